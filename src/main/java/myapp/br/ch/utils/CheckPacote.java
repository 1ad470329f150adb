/*
 * Reads the pacote value from the first row of the dados table and adapts the navigation to it.
 * Pacotes replaces a bottom navigation's menu with one of four menu resources and returns a code
 * for the case chosen. PacotesMenu hides items in an existing menu using the same groups of
 * values. Both first open the database through criarConexao, which stores the connection in
 * conexao.
 */
package myapp.br.ch.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import myapp.br.ch.R;
import myapp.br.ch.database.DadosOpenHelper;

public class CheckPacote extends AppCompatActivity {
    /**
     * Set by criarConexao on each call to Pacotes or PacotesMenu.
     */
    private SQLiteDatabase conexao;

    /**
     * The values 1000, then 28 or 36, then 45 or 46 each get their own menu, and any other value
     * gets R.menu.navigation. The method returns 1000, 1, 2 or 3 for these cases in that order.
     * For example, a stored 36 inflates navigation_10 and returns 1.
     */
    public int Pacotes(Context context, BottomNavigationView navigationView) {
        criarConexao(context);
        Cursor registro = conexao.rawQuery("SELECT pacote FROM dados", null);
        int recograd;
        try {
            // Only the first row is read. The table must hold at least one row, since reading a
            // column with no current row throws.
            registro.moveToFirst();
            recograd = registro.getInt(registro.getColumnIndexOrThrow("pacote"));
        } finally {
            registro.close();
        }

        if (recograd == 1000) {
            // Clearing first stops the inflated menu from being added on top of the items already
            // shown.
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.navigation_12);
            return 1000;
        }else if (recograd == 28 || recograd == 36) {
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.navigation_10);
            return 1;
        } else if (recograd == 45 || recograd == 46) {
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.navigation_11);
            return 2;
        }else{
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.navigation);
            return 3;
        }
    }

    /**
     * Hides items in an already inflated menu. The value 1000 hides six items, 28 or 36 hides
     * three, and 45 or 46 hides two. Any other value leaves the menu unchanged.
     */
    public void PacotesMenu(Context context, Menu menu) {
        criarConexao(context);
        Cursor registro = conexao.rawQuery("SELECT pacote FROM dados", null);
        int recograd;
        try {
            registro.moveToFirst();
            // The column is read as text and then parsed, so a non-numeric stored value throws
            // NumberFormatException here.
            recograd = Integer.parseInt(registro.getString(registro.getColumnIndexOrThrow("pacote")));
        } finally {
            registro.close();
        }

        if (recograd == 1000) {
            MenuItem Sub_navigation_series = menu.findItem(R.id.Sub_navigation_series);
            MenuItem Sub_navigation_tv = menu.findItem(R.id.Sub_navigation_tv);
            MenuItem Sub_navigation_radio = menu.findItem(R.id.Sub_navigation_radio);
            MenuItem IDControledosPais = menu.findItem(R.id.IDControledosPais);
            MenuItem IDSolicitarVOD = menu.findItem(R.id.IDSolicitarVOD);
            MenuItem IDConfiguracoes = menu.findItem(R.id.IDConfiguracoes);

            // Define a visibilidade dos itens conforme necessário
            Sub_navigation_series.setVisible(false);
            Sub_navigation_tv.setVisible(false);
            Sub_navigation_radio.setVisible(false);
            IDControledosPais.setVisible(false);
            IDSolicitarVOD.setVisible(false);
            IDConfiguracoes.setVisible(false);

        }else if (recograd == 28 || recograd == 36) {
            MenuItem Sub_navigation_filmes = menu.findItem(R.id.Sub_navigation_filmes);
            MenuItem Sub_navigation_series = menu.findItem(R.id.Sub_navigation_series);
            MenuItem Sub_navigation_radio = menu.findItem(R.id.Sub_navigation_radio);

            // Define a visibilidade dos itens conforme necessário
            Sub_navigation_filmes.setVisible(false);
            Sub_navigation_series.setVisible(false);
            Sub_navigation_radio.setVisible(false);

        } else if (recograd == 45 || recograd == 46) {
            MenuItem Sub_navigation_series = menu.findItem(R.id.Sub_navigation_series);
            MenuItem Sub_navigation_radio = menu.findItem(R.id.Sub_navigation_radio);

            // Define a visibilidade dos itens conforme necessário
            Sub_navigation_series.setVisible(false);
            Sub_navigation_radio.setVisible(false);
        }
    }

    /**
     * Opens the app's database with the given context. On SQLException the message is shown in a
     * dialog, and conexao keeps its previous value.
     */
    private void criarConexao(Context context) {
        try {
            DadosOpenHelper openHelper = new DadosOpenHelper(context);
            conexao = openHelper.getWritableDatabase();
        } catch (SQLException ex) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(context);
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }
    }
}
