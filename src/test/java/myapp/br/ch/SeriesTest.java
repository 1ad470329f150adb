/*
 * Walks the series screen from categories to series, seasons and one episode's page, and checks
 * the watched badge on recycled list cells. Watched state is seeded by inserting into
 * assistidos_vod before a list binds, and Telas.reciclada then binds another row into the same
 * holder to show that a badge set for one row is cleared for the next. The private episodios
 * helper finds the season's episode list by id on each call.
 */
package myapp.br.ch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import myapp.br.ch.fragment.AssistirSeries;
import myapp.br.ch.fragment.SeriesCategoria;
import myapp.br.ch.fragment.TemporadaFragment;

@RunWith(RobolectricTestRunner.class)
public class SeriesTest {

    @Test
    public void categoriasSeriesTemporadasEpisodios() throws Exception {
        MainActivity tela = Telas.entrarNaPrincipal("cliente", "1234");
        tela.findViewById(R.id.navigation_series).performClick();
        // The new-releases list holds 2 series.
        assertEquals(2, Telas.lista(tela, R.id.IDNovidadeFilmes).getAdapter().getItemCount());
        RecyclerView categorias = Telas.lista(tela, R.id.IDTodasasCategorias);
        assertEquals(4, categorias.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so row 3
        // is scrolled into view first.
        categorias.scrollToPosition(3);
        assertEquals("Drama", Telas.texto(categorias.findViewHolderForAdapterPosition(3).itemView, R.id.IDNomeCategoria));

        // Row 3 is Drama.
        Telas.tocar(categorias, 3, R.id.IDImagemCategoriaFilmes);
        assertTrue(Telas.atual(tela) instanceof SeriesCategoria);
        RecyclerView series = Telas.lista(tela, R.id.IDTodasasCategorias);
        assertEquals(2, series.getAdapter().getItemCount());

        Telas.tocar(series, 1, R.id.IDImagemCategoriaFilmes);
        assertTrue(Telas.atual(tela) instanceof TemporadaFragment);
        View temporada = Telas.atual(tela).requireView();
        assertEquals("Hospital Central", Telas.texto(temporada, R.id.IDExibeNomeCategoriaSerie));
        Spinner temporadas = temporada.findViewById(R.id.SpinnerSerieTemporada);
        // Hospital Central has 2 seasons.
        assertEquals(2, temporadas.getAdapter().getCount());
        // Episode 7021 is marked watched before season 2 is selected, so its episodes bind with
        // that state.
        Telas.sql(tela, "INSERT INTO assistidos_vod (id_xtream, tipo) VALUES (7021, 'S')");
        temporadas.setSelection(1);
        // The season's episodes load in the background; season 2 holds 2.
        Telas.esperar(() -> episodios(temporada).getAdapter().getItemCount() == 2);
        // A recycled cell loses the watched badge of the episode it showed before
        assertEquals(View.VISIBLE, Telas.reciclada(episodios(temporada), 0, 0, R.id.IDAssistido));
        assertEquals(View.GONE, Telas.reciclada(episodios(temporada), 0, 1, R.id.IDAssistido));
        // Binds row 0 back into its holder, so the cell shows its own episode before it is tapped.
        Telas.reciclada(episodios(temporada), 0, 0, R.id.IDAssistido);

        Telas.tocar(episodios(temporada), 0, R.id.IDImagemCategoriaFilmesExibir);
        assertTrue(Telas.atual(tela) instanceof AssistirSeries);
        View pagina = Telas.atual(tela).requireView();
        // Season 2, episode 1 of Hospital Central.
        assertEquals("Hospital Central S02E01", Telas.texto(pagina, R.id.IDNomeDaSerie));
        assertEquals("0:47:00", Telas.texto(pagina, R.id.SerieTempo));
        assertTrue(Telas.texto(pagina, R.id.SerieAssistirDescricao).contains("Emissora: Canal Um"));
        // One related episode follows S02E01.
        assertEquals(1, Telas.lista(tela, R.id.IDSeriesRelacionados).getAdapter().getItemCount());
        pagina.findViewById(R.id.SerieAssistirOpcoesFavoritar).performClick();
        // Favouriting stores one row of type S for episode 7021.
        assertEquals(1, Telas.contar(tela, "favoritos WHERE tipo = 'S' AND id_xtream = 7021"));
    }

    @Test
    public void marcaDeAssistidoSaiDaCelulaRecicladaNosDestaquesENosProximos() throws Exception {
        MainActivity tela = Telas.entrarNaPrincipal("cliente", "1234");
        // Series 601 and episode 7012 are marked watched.
        Telas.sql(tela, "INSERT INTO assistidos_vod (id_xtream, tipo) VALUES (601, 'S'), (7012, 'S')");
        // Adds 603 to category 20's highlights, so Drama shows 603 and 601.
        Telas.sql(tela, "INSERT INTO novidade_categoria_serie (id_xtream, id_categoria, nome) VALUES (603, 20, 'Detetives do Sul')");
        tela.findViewById(R.id.navigation_series).performClick();
        Telas.tocar(Telas.lista(tela, R.id.IDTodasasCategorias), 3, R.id.IDImagemCategoriaFilmes);
        // Drama's highlights: 603 and 601
        RecyclerView destaques = Telas.lista(tela, R.id.IDNovidadeFilmes);
        // Binding row 1 (601, watched) into row 0's holder shows the badge; binding row 0 (603)
        // back into it hides the badge again.
        assertEquals(View.VISIBLE, Telas.reciclada(destaques, 0, 1, R.id.IDAssistido));
        assertEquals(View.GONE, Telas.reciclada(destaques, 0, 0, R.id.IDAssistido));

        // Row 1 of Drama is Hospital Central; its first season holds 3 episodes.
        Telas.tocar(Telas.lista(tela, R.id.IDTodasasCategorias), 1, R.id.IDImagemCategoriaFilmes);
        View temporada = Telas.atual(tela).requireView();
        Telas.esperar(() -> episodios(temporada).getAdapter().getItemCount() == 3);
        Telas.tocar(episodios(temporada), 0, R.id.IDImagemCategoriaFilmesExibir);
        // After S01E01: S01E02 and S01E03
        RecyclerView proximos = Telas.lista(tela, R.id.IDSeriesRelacionados);
        // Row 0 is S01E02 (7012, watched); binding row 1 into that holder clears the badge.
        assertEquals(View.VISIBLE, Telas.reciclada(proximos, 0, 0, R.id.IDAssistido));
        assertEquals(View.GONE, Telas.reciclada(proximos, 0, 1, R.id.IDAssistido));
    }

    private static RecyclerView episodios(View temporada) {
        return temporada.findViewById(R.id.IDExibeCategoriaSeries);
    }

    @Test
    public void pesquisa() throws Exception {
        MainActivity tela = Telas.entrarNaPrincipal("cliente", "1234");
        tela.findViewById(R.id.navigation_series).performClick();
        Telas.pesquisar(tela, "Fam");
        // On the series screen "Fam" matches one series.
        assertEquals(1, Telas.lista(tela, R.id.IDFilmesPesquisa).getAdapter().getItemCount());
        Telas.tocar(Telas.lista(tela, R.id.IDTodasasCategorias), 3, R.id.IDImagemCategoriaFilmes);
        // Inside Drama the search covers that category; "Sul" matches one series.
        Telas.pesquisar(tela, "Sul");
        assertEquals(1, Telas.lista(tela, R.id.IDFilmesPesquisa).getAdapter().getItemCount());
    }
}
