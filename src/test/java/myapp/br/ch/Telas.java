package myapp.br.ch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import myapp.br.ch.database.DadosOpenHelper;
import myapp.br.ch.servidor.Servidor;

/** What the tests do as a user would: start the app, log in, wait for the server's answers. */
final class Telas {
    private Telas() {
    }

    /** Runs the main thread until the condition holds, as the app's worker threads answer. */
    static void esperar(BooleanSupplier condicao) {
        long limite = System.currentTimeMillis() + 30000;
        while (!condicao.getAsBoolean()) {
            assertTrue("tempo esgotado", System.currentTimeMillis() < limite);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** MainLogin after its opening, with the server up. */
    static MainLogin abrirLogin() throws Exception {
        Servidor.iniciar();
        MainLogin tela = Robolectric.buildActivity(MainLogin.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return tela;
    }

    /** Types the user and password, taps Entrar and waits for the answer. */
    static void entrar(MainLogin tela, String usuario, String senha) {
        ShadowToast.reset();
        ((EditText) tela.findViewById(R.id.login_emailid)).setText(usuario);
        ((EditText) tela.findViewById(R.id.login_password)).setText(senha);
        tela.findViewById(R.id.loginBtn).performClick();
        esperar(() -> ShadowToast.getLatestToast() != null || shadowOf(tela).peekNextStartedActivity() != null);
    }

    /** The text of the last CustomToast shown. */
    static String aviso() {
        Toast toast = ShadowToast.getLatestToast();
        View view = toast.getView();
        return view == null ? ShadowToast.getTextOfLatestToast() : ((TextView) view.findViewById(R.id.toast_error)).getText().toString();
    }

    /** Logs in and opens MainActivity as Login_Fragment starts it, after the catalogue load. */
    static MainActivity entrarNaPrincipal(String usuario, String senha) throws Exception {
        MainLogin login = abrirLogin();
        entrar(login, usuario, senha);
        Intent intent = shadowOf(login).getNextStartedActivity();
        MainActivity tela = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        esperar(() -> tela.getSupportFragmentManager().findFragmentById(R.id.frame_container) != null);
        return tela;
    }

    /** The screen now in MainActivity's frame_container. */
    static Fragment atual(AppCompatActivity tela) {
        ShadowLooper.idleMainLooper();
        return tela.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    static RecyclerView lista(AppCompatActivity tela, int id) {
        RecyclerView lista = atual(tela).requireView().findViewById(id);
        ShadowLooper.idleMainLooper();
        return lista;
    }

    /** Taps the view with this id in the row at this position of a list, and lets the app act. */
    static void tocar(RecyclerView lista, int posicao, int id) {
        lista.scrollToPosition(posicao);
        ShadowLooper.idleMainLooper();
        lista.findViewHolderForAdapterPosition(posicao).itemView.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Binds the row at posicao into the holder that showed the row at anterior, as a scrolled list
     * recycles it, and returns the visibility of that row's view with this id.
     */
    @SuppressWarnings("unchecked")
    static int reciclada(RecyclerView lista, int anterior, int posicao, int id) {
        RecyclerView.ViewHolder holder = lista.findViewHolderForAdapterPosition(anterior);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) lista.getAdapter()).onBindViewHolder(holder, posicao);
        return holder.itemView.findViewById(id).getVisibility();
    }

    static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    /** Types in the screen's search box, as in the action bar. */
    static void pesquisar(AppCompatActivity tela, String texto) {
        Menu menu = new PopupMenu(tela, tela.findViewById(R.id.navigation)).getMenu();
        atual(tela).onCreateOptionsMenu(menu, tela.getMenuInflater());
        ((SearchView) menu.findItem(R.id.buscaNavegacao).getActionView()).setQuery(texto, false);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** Turns parental control on or off in dados, as ControlePais does. */
    static void controlePais(Activity tela, String status) {
        sql(tela, "UPDATE dados SET status_controle_pais = '" + status + "'");
    }

    /** Chooses the player as Configuracoes stores it. */
    static void escolherPlayer(Activity tela, String playerPadrao) {
        sql(tela, "INSERT OR REPLACE INTO player (id, player_padrao) VALUES (1, '" + playerPadrao + "')");
    }

    static void sql(Activity tela, String sql) {
        new DadosOpenHelper(tela).getWritableDatabase().execSQL(sql);
    }

    static int contar(Activity tela, String tabelaEFiltro) {
        Cursor c = new DadosOpenHelper(tela).getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + tabelaEFiltro, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /** The page of channel 103 (Notícias, first channel), from the TV screen. */
    static void canal(MainActivity tela) {
        tela.findViewById(R.id.navigation_tv).performClick();
        tocar(lista(tela, R.id.IDTodasasCategoriasCanais), 0, R.id.IDImagemCategoriaCanais);
        tocar(lista(tela, R.id.IDExibeCategoriaCanais), 0, R.id.IDImagemCategoriaCanaisExibir);
    }

    /** The page of radio 812 (Música, first radio), from the radio screen. */
    static void radio(MainActivity tela) {
        tela.findViewById(R.id.navigation_radio).performClick();
        tocar(lista(tela, R.id.IDTodasasCategoriasRadios), 1, R.id.IDImagemCategoriaCanais);
        tocar(lista(tela, R.id.IDExibeCategoriaCanais), 0, R.id.IDImagemCategoriaCanaisExibir);
    }

    /** The page of film 501 (Ação, Resgate no Porto), from the films screen. */
    static void filme(MainActivity tela) {
        tela.findViewById(R.id.navigation_filmes).performClick();
        tocar(lista(tela, R.id.IDTodasasCategorias), 4, R.id.IDImagemCategoriaFilmes);
        tocar(lista(tela, R.id.IDTodasasCategorias), 2, R.id.IDImagemCategoriaFilmesExibir);
    }

    /** The page of episode 7011 (Drama, Hospital Central, season 1), from the series screen. */
    static View episodio(MainActivity tela) {
        tela.findViewById(R.id.navigation_series).performClick();
        tocar(lista(tela, R.id.IDTodasasCategorias), 3, R.id.IDImagemCategoriaFilmes);
        tocar(lista(tela, R.id.IDTodasasCategorias), 1, R.id.IDImagemCategoriaFilmes);
        View temporada = atual(tela).requireView();
        esperar(() -> ((RecyclerView) temporada.findViewById(R.id.IDExibeCategoriaSeries)).getAdapter().getItemCount() == 3);
        tocar(temporada.findViewById(R.id.IDExibeCategoriaSeries), 0, R.id.IDImagemCategoriaFilmesExibir);
        return atual(tela).requireView();
    }

    /** The main options menu, as the action bar builds it. */
    static Menu opcoes(MainActivity tela) {
        Menu menu = new android.widget.PopupMenu(tela, tela.findViewById(R.id.navigation)).getMenu();
        tela.onCreateOptionsMenu(menu);
        return menu;
    }

    /** Picks an item of the main options menu and opens the screen that it starts. */
    static <T extends Activity> T escolher(MainActivity tela, int item, Class<T> classe) {
        tela.onOptionsItemSelected(opcoes(tela).findItem(item));
        return iniciada(tela, classe);
    }

    static <T extends Activity> T iniciada(Activity origem, Class<? extends T> classe) {
        Intent intent = shadowOf(origem).getNextStartedActivity();
        assertTrue(intent != null && intent.getComponent().getClassName().equals(classe.getName()));
        return Robolectric.buildActivity(classe, intent).setup().get();
    }
}
