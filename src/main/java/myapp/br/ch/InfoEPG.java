/*
 * Shows the details of one program guide entry whose id comes in the "idEPG" intent extra. It
 * looks up that row in epg_data, formats the start and end epoch seconds as HH:mm, and fills five
 * TextViews. criarConexao opens the database before super.onCreate, and onCreate closes it once
 * the views are filled.
 */
package myapp.br.ch;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;
import java.util.TimeZone;

import myapp.br.ch.database.DadosOpenHelper;

public class InfoEPG extends AppCompatActivity {
    /*
    *
    * Classe para Informcação do EPG
    *
    */
    private SQLiteDatabase conexao;

    /*
    * Método oNcREATE principal, que irá executar
    * as requisições do usuario
    */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Runs before the layout is set so the query has a connection; if opening fails, a dialog
        // is shown and conexao stays null.
        criarConexao();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.epg_info);


        /*
        * Variaveis
        */
        TextView IDCanalEPGExibir;
        TextView IDTituloEPGExibir;
        TextView IDDescricaoEPGExibir;
        TextView IDcategoriaEPGExibir;
        TextView IDPaisEPGExibir;

        String canal, titulo, descricao, categoria, pais;

        IDCanalEPGExibir = findViewById(R.id.IDCanalEPGExibir);
        IDTituloEPGExibir = findViewById(R.id.IDTituloEPGExibir);
        IDDescricaoEPGExibir = findViewById(R.id.IDDescricaoEPGExibir);
        IDcategoriaEPGExibir = findViewById(R.id.IDcategoriaEPGExibir);
        IDPaisEPGExibir = findViewById(R.id.IDPaisEPGExibir);

        /*
         * Pegando valores passado por outra classe através do Bundle
         */
        Bundle bundle = getIntent().getExtras();
        // The caller must supply "idEPG"; the value is bound as the query's ? parameter instead of
        // being joined into the SQL text.
        String id = bundle.getString("idEPG");

        /*
        * Select SQL
        */
        String select = "SELECT DataInicial, DataFinal, canal, titulo, descricao, categoria, pais FROM epg_data WHERE id = ?";
        Cursor cursor = conexao.rawQuery(select, new String[]{id});

        // Expects the id to match a row, since the getString calls below read the first row
        // directly.
        cursor.moveToFirst();
        titulo = cursor.getString(cursor.getColumnIndexOrThrow("titulo"));
        canal = cursor.getString(cursor.getColumnIndexOrThrow("canal"));
        descricao = cursor.getString(cursor.getColumnIndexOrThrow("descricao"));
        categoria = cursor.getString(cursor.getColumnIndexOrThrow("categoria"));
        pais = cursor.getString(cursor.getColumnIndexOrThrow("pais"));

        String TimeStampStrI = cursor.getString(cursor.getColumnIndexOrThrow("DataInicial"));
        String TimeStampStrF = cursor.getString(cursor.getColumnIndexOrThrow("DataFinal"));
        cursor.close();

        // Times are shown in the fixed America/Sao_Paulo zone, whatever the device's zone is.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
        // Stored times are epoch seconds, so they are multiplied by 1000 for milliseconds; for
        // example "60" becomes 60000 ms.
        cal.setTimeInMillis(Long.parseLong(TimeStampStrI) * 1000);
        String inicial = DateFormat.format("HH:mm", cal).toString();

        Calendar cal1 = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
        cal1.setTimeInMillis(Long.parseLong(TimeStampStrF) * 1000);
        String fim = DateFormat.format("HH:mm", cal1).toString();

        // Adds a second line to the title, such as "Title\n20:00 - 21:30".
        titulo += "\n" + inicial + " - " + fim;

        // An empty description is replaced by the localized placeholder text.
        if (descricao.isEmpty())
        {
            descricao = getString(R.string.SemDescricao);
        }

        IDTituloEPGExibir.setText(titulo);
        IDCanalEPGExibir.setText(canal);
        IDDescricaoEPGExibir.setText(descricao);
        IDcategoriaEPGExibir.setText(categoria);
        IDPaisEPGExibir.setText(pais);

        conexao.close();
    }

    private void criarConexao() {
        try {
            DadosOpenHelper dadosOpenHelper = new DadosOpenHelper(this);
            conexao = dadosOpenHelper.getWritableDatabase();
        } catch (SQLException ex) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(this);
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }
    }
}
