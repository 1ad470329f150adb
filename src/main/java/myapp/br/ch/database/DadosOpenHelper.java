/*
 * Opens the app's SQLite database through SQLiteOpenHelper and, the first time the database file
 * is created, builds the whole schema by executing every CREATE TABLE string that ScriptDLL
 * returns.
 */
package myapp.br.ch.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DadosOpenHelper extends SQLiteOpenHelper {
    public DadosOpenHelper(Context context) {
        // Android calls onUpgrade rather than onCreate when an existing file has an older version,
        // so a table added to onCreate reaches existing installs only through onUpgrade once this
        // number is raised.
        super(context, "dados", null, 1); // nome do banco e versão
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every statement uses IF NOT EXISTS and none declares a foreign key, so the order of
        // these calls does not matter and an existing table is left untouched.
        db.execSQL(ScriptDLL.getCreateTableFilme());
        db.execSQL(ScriptDLL.getCreateTableDestaqueFilme());
        db.execSQL(ScriptDLL.getCreateTableCategoriaFilme());
        db.execSQL(ScriptDLL.getCreateTableSerie());
        db.execSQL(ScriptDLL.getCreateTableEpisodiosSerie());
        db.execSQL(ScriptDLL.getCreateTableDestaqueSerie());
        db.execSQL(ScriptDLL.getCreateTableCategoriaSerie());
        db.execSQL(ScriptDLL.getCreateTableCategoriaDestaqueSerie());
        db.execSQL(ScriptDLL.getCreateTableCliente());
        db.execSQL(ScriptDLL.getCreateTableFavoritos());
        db.execSQL(ScriptDLL.getCreateTableVerificacao());
        db.execSQL(ScriptDLL.getCreateTableCanais());
        db.execSQL(ScriptDLL.getCreateTableCanaisEpg());
        db.execSQL(ScriptDLL.getCreateTableRadios());
        db.execSQL(ScriptDLL.getCreateTableAssistidos());
        db.execSQL(ScriptDLL.getCreateTableAssistidosMarcados());
        db.execSQL(ScriptDLL.getCreateTablePlayer());
        db.execSQL(ScriptDLL.getCreateTableOpcoes());
        db.execSQL(ScriptDLL.getCreateTableCategoriaCanais());
        db.execSQL(ScriptDLL.getCreateTableCategoriaRadios());
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
