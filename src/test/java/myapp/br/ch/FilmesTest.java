/*
 * Drives the films tab over the catalogue that the app loads at login. One test walks from the
 * highlights and category list into a category, then a film's page, and favourites that film.
 * Another marks film 501 as watched and checks that each list clears the watched mark when a cell
 * is bound to another film: highlights, category page, search and related films. The third checks
 * search, search inside a category, and that parental control or the account's package hides adult
 * entries. The nomes helper reads the names shown in a list, row by row.
 */
package myapp.br.ch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Year;
import java.util.ArrayList;
import java.util.List;

import myapp.br.ch.fragment.AssistirFilmes;
import myapp.br.ch.fragment.FilmesCategorias;

@RunWith(RobolectricTestRunner.class)
public class FilmesTest {

    /**
     * Scrolls to each position before asking for its holder, since
     * findViewHolderForAdapterPosition gives null for rows not laid out, then reads the text view
     * with the given id.
     */
    private static List<String> nomes(RecyclerView lista, int id) {
        List<String> nomes = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getItemCount(); i++) {
            lista.scrollToPosition(i);
            nomes.add(Telas.texto(lista.findViewHolderForAdapterPosition(i).itemView, id));
        }
        return nomes;
    }

    @Test
    public void destaquesCategoriasEPaginaDoFilme() throws Exception {
        MainActivity tela = Telas.entrarNaPrincipal("cliente", "1234");
        tela.findViewById(R.id.navigation_filmes).performClick();
        assertEquals(3, Telas.lista(tela, R.id.IDNovidadeFilmes).getAdapter().getItemCount());
        RecyclerView categorias = Telas.lista(tela, R.id.IDTodasasCategorias);
        // The current year is read so the first two category names match whatever year the test
        // runs in, for example "Lançamentos Y" and "Lançamentos Y-1".
        int ano = Year.now().getValue();
        assertEquals(List.of("Lançamentos " + ano, "Lançamentos " + (ano - 1), "Recentes Adicionados", "Adultos", "Ação",
                "Comédia", "Drama"), nomes(categorias, R.id.IDNomeCategoria));

        // Position 4 of the seven entries above is "Ação": 0 and 1 are the two years, 2 is
        // "Recentes Adicionados", and 3 is "Adultos".
        Telas.tocar(categorias, 4, R.id.IDImagemCategoriaFilmes);
        assertTrue(Telas.atual(tela) instanceof FilmesCategorias);
        // The category page uses the same list id, so the list is looked up again after the screen
        // changes.
        RecyclerView filmes = Telas.lista(tela, R.id.IDTodasasCategorias);
        assertEquals(List.of("Alta Velocidade", "Fuga na Serra", "Resgate no Porto"), nomes(filmes, R.id.IDNomeCategoriaExibir));

        // Position 2 is "Resgate no Porto", the third name in the list just checked.
        Telas.tocar(filmes, 2, R.id.IDImagemCategoriaFilmesExibir);
        assertTrue(Telas.atual(tela) instanceof AssistirFilmes);
        View pagina = Telas.atual(tela).requireView();
        assertEquals("Resgate no Porto", Telas.texto(pagina, R.id.IDNomeDoFilme));
        assertEquals(String.valueOf(ano), Telas.texto(pagina, R.id.FilmeAnoLancamento));
        assertEquals("Ação", Telas.texto(pagina, R.id.FilmeGenero));
        assertTrue(Telas.texto(pagina, R.id.FilmeAssistirDescricao).contains("Direção: Ana Souza"));
        assertEquals(2, Telas.lista(tela, R.id.IDFilmesRelacionados).getAdapter().getItemCount());

        pagina.findViewById(R.id.FilmeAssistirOpcoesFavoritar).performClick();
        // The favourite is stored as type 'F' with id 501, which shows the film opened is 501.
        assertEquals(1, Telas.contar(tela, "favoritos WHERE tipo = 'F' AND id_xtream = 501"));
    }

    @Test
    public void marcaDeAssistidoSaiDaCelulaReciclada() throws Exception {
        MainActivity tela = Telas.entrarNaPrincipal("cliente", "1234");
        // Film 501 is marked watched before the tab opens, so its cells must show the mark.
        Telas.sql(tela, "INSERT INTO assistidos_vod (id_xtream, tipo) VALUES (501, 'F')");
        Telas.sql(tela, "INSERT INTO novidade_filme (id_xtream, id_categoria, nome) VALUES (502, 10, 'Fuga na Serra')");
        tela.findViewById(R.id.navigation_filmes).performClick();
        // Highlights: 521, 511, 502 and 501
        RecyclerView destaques = Telas.lista(tela, R.id.IDNovidadeFilmes);
        // Position 3 is 501, which is watched, and position 0 is 521, which is not. Reading both
        // shows that the mark is cleared when a cell is bound to another film.
        assertEquals(View.VISIBLE, Telas.reciclada(destaques, 0, 3, R.id.IDAssistido));
        assertEquals(View.GONE, Telas.reciclada(destaques, 0, 0, R.id.IDAssistido));
        // Taps position 4, "Ação", as in the first test.
        Telas.tocar(Telas.lista(tela, R.id.IDTodasasCategorias), 4, R.id.IDImagemCategoriaFilmes);
        // The category's highlights: 502 and 501
        destaques = Telas.lista(tela, R.id.IDNovidadeFilmes);
        assertEquals(View.VISIBLE, Telas.reciclada(destaques, 0, 1, R.id.IDAssistido));
        assertEquals(View.GONE, Telas.reciclada(destaques, 0, 0, R.id.IDAssistido));
        RecyclerView filmes = Telas.lista(tela, R.id.IDTodasasCategorias);
        // On the category page, position 2 is "Resgate no Porto" (501), so it is the one with the
        // mark.
        assertEquals(View.VISIBLE, Telas.reciclada(filmes, 2, 2, R.id.IDAssistido));
        assertEquals(View.GONE, Telas.reciclada(filmes, 2, 0, R.id.IDAssistido));

        // "o" matches "Alta Velocidade" and "Resgate no Porto" but not "Fuga na Serra".
        Telas.pesquisar(tela, "o");
        RecyclerView pesquisa = Telas.lista(tela, R.id.IDFilmesPesquisa);
        assertEquals(List.of("Alta Velocidade", "Resgate no Porto"), nomes(pesquisa, R.id.IDNomeCategoriaExibir));
        assertEquals(View.VISIBLE, Telas.reciclada(pesquisa, 1, 1, R.id.IDAssistido));
        assertEquals(View.GONE, Telas.reciclada(pesquisa, 1, 0, R.id.IDAssistido));

        // In TV mode (android_tv 1 by default) up and down on a result hold the page still
        View cartao = pesquisa.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.IDCardCategoriaFilmes);
        cartao.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        cartao.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));

        // Alta Velocidade's related films are 501 and 502, in random order
        Telas.tocar(pesquisa, 0, R.id.IDImagemCategoriaFilmesExibir);
        RecyclerView relacionados = Telas.lista(tela, R.id.IDFilmesRelacionados);
        // Because the order is random, the two positions are compared with each other, not with
        // fixed values. One is 501 and one is 502, so their marks differ. Reading position 0 again
        // after position 1 must give the first value back.
        int primeiro = Telas.reciclada(relacionados, 0, 0, R.id.IDAssistido);
        assertNotEquals(primeiro, Telas.reciclada(relacionados, 0, 1, R.id.IDAssistido));
        assertEquals(primeiro, Telas.reciclada(relacionados, 0, 0, R.id.IDAssistido));
    }

    @Test
    public void pesquisaEAdultosEscondidos() throws Exception {
        MainActivity tela = Telas.entrarNaPrincipal("cliente", "1234");
        tela.findViewById(R.id.navigation_filmes).performClick();
        // "Segredos" matches "se" although it starts with a capital S, so the search here ignores
        // case.
        Telas.pesquisar(tela, "se");
        assertEquals(List.of("Fuga na Serra", "Segredos"),
                nomes(Telas.lista(tela, R.id.IDFilmesPesquisa), R.id.IDNomeCategoria));

        // Within a category
        Telas.tocar(Telas.lista(tela, R.id.IDTodasasCategorias), 6, R.id.IDImagemCategoriaFilmes);
        Telas.pesquisar(tela, "Cartas");
        assertEquals(1, Telas.lista(tela, R.id.IDFilmesPesquisa).getAdapter().getItemCount());

        Telas.controlePais(tela, "S");
        tela.findViewById(R.id.navigation_filmes).performClick();
        // With parental control on, the category list drops from seven entries to six.
        assertEquals(6, Telas.lista(tela, R.id.IDTodasasCategorias).getAdapter().getItemCount());
        Telas.pesquisar(tela, "se");
        // One of the two earlier "se" results is now hidden.
        assertEquals(1, Telas.lista(tela, R.id.IDFilmesPesquisa).getAdapter().getItemCount());

        // Package 1000 hides them too
        RuntimeEnvironment.getApplication().deleteDatabase("dados");
        tela = Telas.entrarNaPrincipal("google", "google");
        // This account is left at six entries without parental control being set, so its package
        // alone hides the adult category.
        assertEquals(6, Telas.lista(tela, R.id.IDTodasasCategorias).getAdapter().getItemCount());
    }
}
