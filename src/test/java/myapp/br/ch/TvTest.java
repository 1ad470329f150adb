/*
 * Tests the TV screen: channel categories, a channel's page with its programme guide and favourite
 * toggle, long press and remote-control OK, search and parental control. Each test logs in through
 * Telas, which taps rows and waits for background loads. The private ok helper counts the back
 * stack of MainActivity's fragment manager around one OK press, so that a press opening a screen
 * on both key down and key up would fail.
 */
package myapp.br.ch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import myapp.br.ch.fragment.AssistirCanais;
import myapp.br.ch.fragment.CanaisCategorias;
import myapp.br.ch.fragment.CanaisFragment;

@RunWith(RobolectricTestRunner.class)
public class TvTest {

    @Test
    public void categoriasCanaisEPaginaDoCanal() throws Exception {
        MainActivity tela = Telas.entrarNaPrincipal("cliente", "1234");
        RecyclerView categorias = Telas.lista(tela, R.id.IDTodasasCategoriasCanais);
        // The TV screen opens first after login, with 4 channel categories.
        assertEquals(4, categorias.getAdapter().getItemCount());

        Telas.tocar(categorias, 0, R.id.IDImagemCategoriaCanais);
        assertTrue(Telas.atual(tela) instanceof CanaisCategorias);
        RecyclerView canais = Telas.lista(tela, R.id.IDExibeCategoriaCanais);
        // Notícias holds 3 channels.
        assertEquals(3, canais.getAdapter().getItemCount());

        Telas.tocar(canais, 0, R.id.IDImagemCategoriaCanaisExibir);
        assertTrue(Telas.atual(tela) instanceof AssistirCanais);
        View pagina = Telas.atual(tela).requireView();
        assertEquals("Canal da Cidade", Telas.texto(pagina, R.id.IDNomeDoCanal));
        assertEquals("Notícias", Telas.texto(pagina, R.id.IDCategoriaCanais));
        // The guide's current programme is one of two titles, then a line with a start and end
        // time in HH:MM form.
        assertTrue(Telas.texto(pagina, R.id.TextViewEPGAgora).matches("(?s)(Trânsito Agora|Cultura Local)\\n\\d\\d:\\d\\d - \\d\\d:\\d\\d"));
        Spinner dias = pagina.findViewById(R.id.SpinnerCanaisEPG);
        // The guide's day selector holds 3 days.
        assertEquals(3, dias.getAdapter().getCount());
        RecyclerView relacionados = Telas.lista(tela, R.id.IDCanaisRelacionados);
        assertEquals(2, relacionados.getAdapter().getItemCount());

        // The day's programmes, and one's details in InfoEPG
        RecyclerView programas = pagina.findViewById(R.id.IDExibeSelecaoEPG);
        assertTrue(programas.getAdapter().getItemCount() > 10);
        // Tapping a programme's title starts InfoEPG.
        Telas.tocar(programas, 0, R.id.IDTituloEPG);
        InfoEPG info = Telas.iniciada(tela, InfoEPG.class);
        // InfoEPG's title text begins with the programme name and a newline.
        assertTrue(Telas.texto(info.getWindow().getDecorView(), R.id.IDTituloEPGExibir).startsWith("Trânsito Agora\n"));

        // Favourite on, then off
        pagina.findViewById(R.id.SerieAssistirOpcoesFavoritar).performClick();
        assertEquals(1, Telas.contar(tela, "favoritos WHERE tipo = 'C' AND id_xtream = 103"));
        // A second tap removes the favourite; no favourite row remains.
        pagina.findViewById(R.id.SerieAssistirOpcoesFavoritar).performClick();
        assertEquals(0, Telas.contar(tela, "favoritos"));
    }

    @Test
    public void toqueLongoMostraONomeEOkNoModoTvAbreUmaVez() throws Exception {
        MainActivity tela = Telas.entrarNaPrincipal("cliente", "1234");
        RecyclerView categorias = Telas.lista(tela, R.id.IDTodasasCategoriasCanais);
        View primeira = categorias.findViewHolderForAdapterPosition(0).itemView;
        // A 1000 ms press on the first category image shows the category name in a toast and
        // leaves the screen unchanged.
        ExternoTest.tocarComODedo(tela, primeira.findViewById(R.id.IDImagemCategoriaCanais), 1000);
        assertEquals("Notícias", ShadowToast.getTextOfLatestToast());
        assertTrue(Telas.atual(tela) instanceof CanaisFragment);

        // In TV mode, one press of OK on a card opens one screen
        Telas.sql(tela, "INSERT OR REPLACE INTO player (id, player_padrao, android_tv) VALUES (1, '0', '1')");
        // Switching to radio and back rebuilds the TV screen, so it reads the new setting.
        tela.findViewById(R.id.navigation_radio).performClick();
        tela.findViewById(R.id.navigation_tv).performClick();
        ok(tela, Telas.lista(tela, R.id.IDTodasasCategoriasCanais));
        assertTrue(Telas.atual(tela) instanceof CanaisCategorias);
        // OK on the first channel opens that channel's page.
        ok(tela, Telas.lista(tela, R.id.IDExibeCategoriaCanais));
        assertTrue(Telas.atual(tela) instanceof AssistirCanais);
    }

    /** Focuses the first card, presses and releases OK, and checks that one screen was pushed. */
    private static void ok(MainActivity tela, RecyclerView lista) {
        int antes = tela.getSupportFragmentManager().getBackStackEntryCount();
        // OK goes to the focused view, so focusing the first card must succeed.
        assertTrue(lista.findViewHolderForAdapterPosition(0).itemView.requestFocus());
        tela.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        tela.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        ShadowLooper.idleMainLooper();
        // Exactly one screen was pushed for the down and up pair.
        assertEquals(antes + 1, tela.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void pesquisaEControleDosPais() throws Exception {
        MainActivity tela = Telas.entrarNaPrincipal("cliente", "1234");
        Telas.pesquisar(tela, "Not");
        assertEquals(1, Telas.lista(tela, R.id.IDCanaisPesquisa).getAdapter().getItemCount());
        // "i" matches 7 channels across all categories.
        Telas.pesquisar(tela, "i");
        assertEquals(7, Telas.lista(tela, R.id.IDCanaisPesquisa).getAdapter().getItemCount());

        // Within a category
        Telas.tocar(Telas.lista(tela, R.id.IDTodasasCategoriasCanais), 1, R.id.IDImagemCategoriaCanais);
        Telas.pesquisar(tela, "Futebol");
        assertEquals(1, Telas.lista(tela, R.id.IDCanaisPesquisa).getAdapter().getItemCount());

        // Parental control on: category 44 is gone
        Telas.controlePais(tela, "S");
        tela.findViewById(R.id.navigation_tv).performClick();
        // One category of the 4 is hidden.
        assertEquals(3, Telas.lista(tela, R.id.IDTodasasCategoriasCanais).getAdapter().getItemCount());
        Telas.pesquisar(tela, "i");
        // With category 44 hidden, "i" matches 5 channels instead of 7.
        assertEquals(5, Telas.lista(tela, R.id.IDCanaisPesquisa).getAdapter().getItemCount());
    }
}
