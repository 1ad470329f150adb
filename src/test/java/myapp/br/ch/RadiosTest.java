/*
 * Walks the radio screen from its categories to one radio's page, checking row counts, search
 * results and that favouriting writes to the database. All navigation goes through Telas, which
 * taps list rows and waits for the background loads.
 */
package myapp.br.ch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import myapp.br.ch.fragment.OuvirRadio;
import myapp.br.ch.fragment.RadiosCategorias;

@RunWith(RobolectricTestRunner.class)
public class RadiosTest {

    @Test
    public void categoriasRadiosPaginaEPesquisa() throws Exception {
        MainActivity tela = Telas.entrarNaPrincipal("cliente", "1234");
        tela.findViewById(R.id.navigation_radio).performClick();
        RecyclerView categorias = Telas.lista(tela, R.id.IDTodasasCategoriasRadios);
        // Two radio categories, with Música in row 1.
        assertEquals(2, categorias.getAdapter().getItemCount());
        assertEquals("Música", Telas.texto(categorias.findViewHolderForAdapterPosition(1).itemView, R.id.IDNomeCategoriaCanais));
        // On the categories screen the search lists matching radios in IDRadioPesquisa.
        Telas.pesquisar(tela, "Rádio R");
        assertEquals(1, Telas.lista(tela, R.id.IDRadioPesquisa).getAdapter().getItemCount());

        // Opens Música.
        Telas.tocar(categorias, 1, R.id.IDImagemCategoriaCanais);
        assertTrue(Telas.atual(tela) instanceof RadiosCategorias);
        RecyclerView radios = Telas.lista(tela, R.id.IDExibeCategoriaCanais);
        assertEquals(3, radios.getAdapter().getItemCount());
        Telas.pesquisar(tela, "MPB");
        assertEquals(1, Telas.lista(tela, R.id.IDCanaisPesquisa).getAdapter().getItemCount());
        // Clears the search before tapping, so the tap lands on the full list.
        Telas.pesquisar(tela, "");

        // Row 0 of Música is Rádio MPB, radio 812.
        Telas.tocar(radios, 0, R.id.IDImagemCategoriaCanaisExibir);
        assertTrue(Telas.atual(tela) instanceof OuvirRadio);
        View pagina = Telas.atual(tela).requireView();
        assertEquals("Rádio MPB", Telas.texto(pagina, R.id.IDNomeDoCanal));
        assertEquals("Música", Telas.texto(pagina, R.id.IDCategoriaCanais));
        assertEquals(2, Telas.lista(tela, R.id.IDCanaisRelacionados).getAdapter().getItemCount());
        pagina.findViewById(R.id.SerieAssistirOpcoesFavoritar).performClick();
        // Favouriting stores one row of type R for radio 812.
        assertEquals(1, Telas.contar(tela, "favoritos WHERE tipo = 'R' AND id_xtream = 812"));
    }
}
