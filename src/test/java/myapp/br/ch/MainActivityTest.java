/*
 * Tests MainActivity after a login: that the catalogue load fills the database and opens the first
 * tab, even when the screen is recreated mid-load; that each account's package decides which
 * bottom tabs and option items are visible; and that the load skips steps already marked done and
 * reports a refusal. carregarCatalogo is called directly on a database and base URL, without a
 * screen, to test that resume and refusal. The helpers read visible menu ids, count table rows,
 * and delete the database so another account can log in from scratch.
 */
package myapp.br.ch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Menu;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import myapp.br.ch.database.DadosOpenHelper;
import myapp.br.ch.fragment.CanaisFragment;
import myapp.br.ch.fragment.FilmesFragment;
import myapp.br.ch.servidor.Servidor;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Only visible items are collected, in menu order, since hidden ones stay in the menu.
     */
    private static List<Integer> itens(Menu menu) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                ids.add(menu.getItem(i).getItemId());
            }
        }
        return ids;
    }

    /**
     * Without deleting the database the stored login of the previous account would open the main
     * screen again.
     */
    private static MainActivity entrarDeNovo(String usuario, String senha) throws Exception {
        RuntimeEnvironment.getApplication().deleteDatabase("dados");
        return Telas.entrarNaPrincipal(usuario, senha);
    }

    /**
     * The table name is joined into the SQL as given, and callers pass fixed names only.
     */
    private static int contar(SQLiteDatabase db, String tabela) {
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + tabela, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void girarDuranteACargaAindaAbreOPrimeiroItem() throws Exception {
        MainLogin login = Telas.abrirLogin();
        Telas.entrar(login, "cliente", "1234");
        ActivityController<MainActivity> controle = Robolectric.buildActivity(MainActivity.class,
                shadowOf(login).getNextStartedActivity()).setup();
        // recreate rebuilds the activity as a rotation would, while the load started by setup may
        // still be running.
        MainActivity girada = controle.recreate().get();
        // The first tab must still appear in the new instance.
        Telas.esperar(() -> girada.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof CanaisFragment);
    }

    @Test
    public void aposOLoginCarregaOCatalogoEAbreOPrimeiroItem() throws Exception {
        MainActivity tela = Telas.entrarNaPrincipal("cliente", "1234");

        assertTrue(tela.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof CanaisFragment);
        SQLiteDatabase db = new DadosOpenHelper(tela).getReadableDatabase();
        // Row counts after the full load: 9 channels, 9 films, 8 episodes and 5 radios.
        assertEquals(9, contar(db, "canal"));
        assertEquals(9, contar(db, "filmes"));
        assertEquals(8, contar(db, "episodio_series"));
        assertEquals(5, contar(db, "radio"));
        assertTrue(contar(db, "epg_data") > 0);
        Cursor opcoes = db.rawQuery("SELECT dominio FROM opcoes", null);
        opcoes.moveToFirst();
        // The stored domain is the local server's address and port.
        assertEquals("http://localhost:" + Servidor.PORTA, opcoes.getString(0));
        opcoes.close();
    }

    @Test
    public void cadaPacoteTemOsSeusMenus() throws Exception {
        MainActivity tela = Telas.entrarNaPrincipal("cliente", "1234");
        BottomNavigationView navegacao = tela.findViewById(R.id.navigation);
        assertEquals(List.of(R.id.navigation_tv, R.id.navigation_filmes, R.id.navigation_series, R.id.navigation_radio,
                R.id.navigation_favoritos), itens(navegacao.getMenu()));
        // The "cliente" account shows all five bottom tabs and 8 visible option items.
        assertEquals(8, itens(Telas.opcoes(tela)).size());

        tela = entrarDeNovo("tv", "1234");
        navegacao = tela.findViewById(R.id.navigation);
        assertEquals(List.of(R.id.navigation_tv, R.id.navigation_favoritos), itens(navegacao.getMenu()));
        assertEquals(List.of(R.id.Sub_navigation_tv, R.id.IDControledosPais, R.id.IDSolicitarVOD, R.id.IDConfiguracoes,
                R.id.IDInformacoes), itens(Telas.opcoes(tela)));

        tela = entrarDeNovo("filmes", "1234");
        navegacao = tela.findViewById(R.id.navigation);
        assertEquals(List.of(R.id.navigation_tv, R.id.navigation_filmes, R.id.navigation_favoritos), itens(navegacao.getMenu()));
        assertEquals(List.of(R.id.Sub_navigation_tv, R.id.Sub_navigation_filmes, R.id.IDControledosPais, R.id.IDSolicitarVOD,
                R.id.IDConfiguracoes, R.id.IDInformacoes), itens(Telas.opcoes(tela)));

        tela = entrarDeNovo("google", "google");
        navegacao = tela.findViewById(R.id.navigation);
        assertEquals(List.of(R.id.navigation_filmes, R.id.navigation_favoritos), itens(navegacao.getMenu()));
        // With no TV tab, this account starts on the films page instead of channels.
        assertTrue(tela.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof FilmesFragment);
        assertEquals(List.of(R.id.Sub_navigation_filmes, R.id.IDInformacoes), itens(Telas.opcoes(tela)));
    }

    @Test
    public void aCargaSegueDeOndeParouEParaNaRecusa() throws Exception {
        // The server must be running for the direct load call below, which goes through no login
        // screen.
        Servidor.iniciar();
        SQLiteDatabase db = new DadosOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues conta = new ContentValues();
        conta.put("id", 1);
        conta.put("usuario", "cliente");
        conta.put("senha", "1234");
        db.insert("dados", null, conta);
        ContentValues feito = new ContentValues();
        feito.put("id", 1);
        feito.put("criar_filmes", 1);
        // Marks the film step done in tabela_verificacao before any load, so that step must be
        // skipped.
        db.insert("tabela_verificacao", null, feito);
        String base = "http://localhost:" + Servidor.PORTA + "/painel";

        // The load succeeds and fills channels (9 rows) but leaves films at 0 rows, because their
        // step was already marked done.
        assertTrue(MainActivity.carregarCatalogo(db, base));
        assertEquals(0, contar(db, "filmes"));
        assertEquals(9, contar(db, "canal"));

        // Done steps are not asked again: a refused account changes nothing more.
        ContentValues vencido = new ContentValues();
        vencido.put("usuario", "vencido");
        db.update("dados", vencido, "id = 1", null);
        // With every step done, the load returns true without asking the server, even for the
        // refused account.
        assertTrue(MainActivity.carregarCatalogo(db, base));
        // Clearing criar_canais makes the channel step ask the server again. The server refuses
        // "vencido", so the load returns false and the channel rows stay at 9.
        db.execSQL("UPDATE tabela_verificacao SET criar_canais = 0");
        assertFalse(MainActivity.carregarCatalogo(db, base));
        assertEquals(9, contar(db, "canal"));
    }
}
