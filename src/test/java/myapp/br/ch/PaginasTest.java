/*
 * Tests paged lists by inserting rows with Telas.sql until a list needs a second page. The test
 * then scrolls the screen to the end so each next page loads, through rolar and rolarAteOFim.
 * Counts are checked for categories, releases, radios, parental-control filtering and repeated
 * searches. Each expected total is the rows already in the catalogue plus those inserted, so a
 * page that is skipped, loaded twice or left with a loading footer changes the count.
 */
package myapp.br.ch;

import static org.junit.Assert.assertEquals;

import android.view.ViewTreeObserver;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import myapp.br.ch.Adapter.AdapterPesquisaFilmes;
import myapp.br.ch.Adapter.AdapterPesquisaFilmesCategoria;
import myapp.br.ch.Listas.ListaPesquisaFilmes;
import myapp.br.ch.Listas.ListaPesquisarCategoriaFilmes;

/** Lists that span more than one page (30 rows a page: dados.tela 3). */
@RunWith(RobolectricTestRunner.class)
public class PaginasTest {

    /** Scrolls the screen to its end until the list stops growing, as each page loads. */
    static int rolarAteOFim(MainActivity tela, int scroll, int lista) throws Exception {
        // Starting at -1 makes the loop run at least once. It stops when a scroll leaves the item
        // count unchanged.
        int antes = -1;
        RecyclerView rv = Telas.lista(tela, lista);
        while (rv.getAdapter().getItemCount() != antes) {
            antes = rv.getAdapter().getItemCount();
            rolar(tela, scroll);
        }
        return rv.getAdapter().getItemCount();
    }

    /** Scrolls the screen to its end once; the list's rows then count its loading footer too. */
    static void rolar(MainActivity tela, int scroll) throws Exception {
        {
            NestedScrollView rolagem = Telas.atual(tela).requireView().findViewById(scroll);
            rolagem.scrollTo(0, rolagem.getChildAt(0).getHeight());
            // What the next frame does after a scroll
            java.lang.reflect.Method avisar = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
            avisar.setAccessible(true);
            avisar.invoke(rolagem.getViewTreeObserver());
            // Two seconds of looper time let the next page load and be added to the list.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }
    }

    @Test
    public void categoriasDeFilmesESeriesNaoPulamNenhuma() throws Exception {
        MainActivity tela = Telas.entrarNaPrincipal("cliente", "1234");
        for (int i = 0; i < 40; i++) {
            // Ids from 1000 and names from "Z100" mark these rows apart from the catalogue's.
            Telas.sql(tela, "INSERT INTO categoria_filme (id_categoria, nome) VALUES (" + (1000 + i) + ", 'Z" + (100 + i) + "')");
            Telas.sql(tela, "INSERT INTO categoria_serie (id_serie, nome) VALUES (" + (1000 + i) + ", 'Z" + (100 + i) + "')");
        }
        tela.findViewById(R.id.navigation_filmes).performClick();
        // 3 entries of their own (this year, last year, recent) and 44 categories
        assertEquals(47, rolarAteOFim(tela, R.id.nestedScrollViewFilmes, R.id.IDTodasasCategorias));
        tela.findViewById(R.id.navigation_series).performClick();
        // 2 of their own (this year, recent) and 42 categories
        assertEquals(44, rolarAteOFim(tela, R.id.nestedScrollViewFilmes, R.id.IDTodasasCategorias));
    }

    @Test
    public void radiosNaoCarregamPaginasVazias() throws Exception {
        MainActivity tela = Telas.entrarNaPrincipal("cliente", "1234");
        for (int i = 0; i < 40; i++) {
            Telas.sql(tela, "INSERT INTO radio (id_xtream, nome, categoria) VALUES (" + (900 + i) + ", 'R" + i + "', " + (100 + i) + ")");
            Telas.sql(tela, "INSERT INTO categoria_radios (id_categoria, nome) VALUES (" + (100 + i) + ", 'R" + i + "')");
        }
        tela.findViewById(R.id.navigation_radio).performClick();
        // The second page is the last: no loading footer stays after it
        rolar(tela, R.id.nestedScrollViewRadios);
        // 40 inserted plus 2 existing is 42 after one scroll. No loading footer is counted, so no
        // empty third page is asked for.
        assertEquals(42, Telas.lista(tela, R.id.IDTodasasCategoriasRadios).getAdapter().getItemCount());
    }

    @Test
    public void lancamentosDeSeriesCarregamTodasAsPaginas() throws Exception {
        MainActivity tela = Telas.entrarNaPrincipal("cliente", "1234");
        for (int i = 0; i < 40; i++) {
            // strftime('%Y', 'now') gives the current year, so all 40 series fall under this
            // year's releases.
            Telas.sql(tela, "INSERT INTO series (id_serie, title, category_id, releaseDate) VALUES (" + (2000 + i) + ", 'S" + (100 + i)
                    + "', 20, strftime('%Y', 'now'))");
        }
        tela.findViewById(R.id.navigation_series).performClick();
        Telas.tocar(Telas.lista(tela, R.id.IDTodasasCategorias), 0, R.id.IDImagemCategoriaFilmes);
        // 40 inserted plus the 1 existing release is 41, across two pages.
        assertEquals(41, rolarAteOFim(tela, R.id.nestedScrollViewFilmes, R.id.IDTodasasCategorias));
    }

    @Test
    public void controleDosPaisContaAsPaginasDeCanaisEFilmes() throws Exception {
        MainActivity tela = Telas.entrarNaPrincipal("cliente", "1234");
        for (int i = 0; i < 27; i++) {
            Telas.sql(tela, "INSERT INTO canal (id_xtream, nome, categoria) VALUES (" + (5000 + i) + ", 'C" + i + "', " + (100 + i) + ")");
            Telas.sql(tela, "INSERT INTO categoria_canais (id_categoria, nome) VALUES (" + (100 + i) + ", 'C" + i + "')");
        }
        for (int i = 0; i < 25; i++) {
            Telas.sql(tela, "INSERT INTO categoria_filme (id_categoria, nome) VALUES (" + (1000 + i) + ", 'Z" + (100 + i) + "')");
        }
        for (int i = 0; i < 28; i++) {
            Telas.sql(tela, "INSERT INTO filmes (NomeFilme, Genero, id_xtream, anolancamento) VALUES ('F" + i + "', 1000, "
                    + (6000 + i) + ", strftime('%Y', 'now'))");
        }
        Telas.controlePais(tela, "S");
        // Without the adult category they fit one page: no loading footer after it
        tela.findViewById(R.id.navigation_filmes).performClick();
        tela.findViewById(R.id.navigation_tv).performClick();
        // 30 rows fill a single page once the adult category is left out, so no loading footer is
        // added.
        assertEquals(30, Telas.lista(tela, R.id.IDTodasasCategoriasCanais).getAdapter().getItemCount());
        tela.findViewById(R.id.navigation_filmes).performClick();
        // Worked: 4 existing categories minus the adult one is 3, plus 25 inserted is 28
        // categories, plus 3 own entries.
        assertEquals(3 + 28, Telas.lista(tela, R.id.IDTodasasCategorias).getAdapter().getItemCount());
        // This year's films: 30 without the adult one
        Telas.tocar(Telas.lista(tela, R.id.IDTodasasCategorias), 0, R.id.IDImagemCategoriaFilmes);
        // This year's list holds the 28 inserted films plus existing ones, 30 in all once the
        // adult film is left out.
        assertEquals(30, Telas.lista(tela, R.id.IDTodasasCategorias).getAdapter().getItemCount());
    }

    @Test
    public void pesquisaDeFilmesTrazCadaResultadoSoDaUltimaBusca() throws Exception {
        MainActivity tela = Telas.entrarNaPrincipal("cliente", "1234");
        for (int i = 0; i < 40; i++) {
            Telas.sql(tela, "INSERT INTO filmes (NomeFilme, Genero, id_xtream) VALUES ('Yota " + (100 + i) + "', 10, " + (6000 + i) + ")");
            Telas.sql(tela, "INSERT INTO filmes (NomeFilme, Genero, id_xtream) VALUES ('Zeta " + (100 + i) + "', 10, " + (7000 + i) + ")");
        }
        tela.findViewById(R.id.navigation_filmes).performClick();
        // The second search follows the first at once, so results of the first must not stay in
        // the list or be added to it.
        Telas.pesquisar(tela, "Yota");
        Telas.pesquisar(tela, "Zeta");
        assertEquals(40, rolarAteOFim(tela, R.id.nestedScrollViewFilmes, R.id.IDFilmesPesquisa));
        AdapterPesquisaFilmes resultados = (AdapterPesquisaFilmes) Telas.lista(tela, R.id.IDFilmesPesquisa).getAdapter();
        // 40 distinct titles starting with "Zeta" show that the two pages hold no duplicates and
        // no leftover "Yota" rows.
        assertEquals(40, resultados.getMovies().stream().map(ListaPesquisaFilmes::getTitle).filter(t -> t.startsWith("Zeta")).distinct().count());

        // Within a category (Ação) too
        tela.findViewById(R.id.navigation_filmes).performClick();
        // Position 4 is the category the inserted films' Genero 10 falls in, so the same 40
        // results are expected within it.
        Telas.tocar(Telas.lista(tela, R.id.IDTodasasCategorias), 4, R.id.IDImagemCategoriaFilmes);
        Telas.pesquisar(tela, "Yota");
        Telas.pesquisar(tela, "Zeta");
        assertEquals(40, rolarAteOFim(tela, R.id.nestedScrollViewFilmes, R.id.IDFilmesPesquisa));
        AdapterPesquisaFilmesCategoria naCategoria = (AdapterPesquisaFilmesCategoria) Telas.lista(tela, R.id.IDFilmesPesquisa).getAdapter();
        assertEquals(40, naCategoria.getMovies().stream().map(ListaPesquisarCategoriaFilmes::getTitle).filter(t -> t.startsWith("Zeta")).distinct().count());
    }
}
