/*
 * Shows the account summary from row id 1 of dados (user, premium expiry and package name),
 * followed by the version string, in one TextView. It opens the database through criarConexao,
 * reads the row, then closes both the cursor and the connection before building the text.
 */
package myapp.br.ch;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import myapp.br.ch.database.DadosOpenHelper;

public class Informacoes extends AppCompatActivity
{
    /*
     *
     * Classe que ira gerar informações gerais do APP
     *
     */

    private SQLiteDatabase conexao;

    /*
     * OnCreate Geral
     */

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.informacoes);
        TextView InfoClientes;

        criarConexao();
        InfoClientes = findViewById(R.id.InfoClientes);

        /*
         * Criando String que irá contruir informações do Usuario
         */
        String select = "SELECT usuario, data_premium, nomepacote FROM dados WHERE id = '1'";
        Cursor cursor = conexao.rawQuery(select, null);

        // Expects row id 1 to exist, because the result of moveToFirst is not checked.
        cursor.moveToFirst();
        String usuario = cursor.getString(cursor.getColumnIndexOrThrow("usuario"));
        String data = cursor.getString(cursor.getColumnIndexOrThrow("data_premium"));
        String nomepacote = cursor.getString(cursor.getColumnIndexOrThrow("nomepacote"));
        cursor.close();
        conexao.close();

        // The value "E" in data_premium marks an expired account and is shown as the localized
        // expired message instead of the raw value.
        if(data.equals("E"))
        {
            data = getString(R.string.UsuarioVencido);
        }

        String versao = getString(R.string.Versao);

        // Builds three labelled lines, then two blank lines, then the version.
        String texto = getString(R.string.Usuario) +": "+ usuario + "\n" + getString(R.string.Validade) +": "+ data + "\n" + getString(R.string.Pacote) +": "+ nomepacote + "\n\n\n" + versao;
        InfoClientes.setText(texto);
    }

    private void criarConexao()
    {
        try
        {
            DadosOpenHelper dadosOpenHelper = new DadosOpenHelper(this);
            conexao = dadosOpenHelper.getWritableDatabase();
        }
        catch (SQLException ex)
        {
            AlertDialog.Builder dlg = new AlertDialog.Builder(this);
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }
    }
}
