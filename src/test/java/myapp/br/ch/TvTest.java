package myapp.br.ch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import myapp.br.ch.fragment.AssistirCanais;
import myapp.br.ch.fragment.CanaisCategorias;

@RunWith(RobolectricTestRunner.class)
public class TvTest {

    @Test
    public void categoriasCanaisEPaginaDoCanal() throws Exception {
        MainActivity tela = Telas.entrarNaPrincipal("cliente", "1234");
        RecyclerView categorias = Telas.lista(tela, R.id.IDTodasasCategoriasCanais);
        assertEquals(4, categorias.getAdapter().getItemCount());

        Telas.tocar(categorias, 0, R.id.IDImagemCategoriaCanais);
        assertTrue(Telas.atual(tela) instanceof CanaisCategorias);
        RecyclerView canais = Telas.lista(tela, R.id.IDExibeCategoriaCanais);
        assertEquals(3, canais.getAdapter().getItemCount());

        Telas.tocar(canais, 0, R.id.IDImagemCategoriaCanaisExibir);
        assertTrue(Telas.atual(tela) instanceof AssistirCanais);
        View pagina = Telas.atual(tela).requireView();
        assertEquals("Canal da Cidade", Telas.texto(pagina, R.id.IDNomeDoCanal));
        assertEquals("Notícias", Telas.texto(pagina, R.id.IDCategoriaCanais));
        assertTrue(Telas.texto(pagina, R.id.TextViewEPGAgora).matches("(?s)(Trânsito Agora|Cultura Local)\\n\\d\\d:\\d\\d - \\d\\d:\\d\\d"));
        Spinner dias = pagina.findViewById(R.id.SpinnerCanaisEPG);
        assertEquals(3, dias.getAdapter().getCount());
        RecyclerView relacionados = Telas.lista(tela, R.id.IDCanaisRelacionados);
        assertEquals(2, relacionados.getAdapter().getItemCount());

        // The day's programmes, and one's details in InfoEPG
        RecyclerView programas = pagina.findViewById(R.id.IDExibeSelecaoEPG);
        assertTrue(programas.getAdapter().getItemCount() > 10);
        Telas.tocar(programas, 0, R.id.IDTituloEPG);
        InfoEPG info = Telas.iniciada(tela, InfoEPG.class);
        assertTrue(Telas.texto(info.getWindow().getDecorView(), R.id.IDTituloEPGExibir).startsWith("Trânsito Agora\n"));

        // Favourite on, then off
        pagina.findViewById(R.id.SerieAssistirOpcoesFavoritar).performClick();
        assertEquals(1, Telas.contar(tela, "favoritos WHERE tipo = 'C' AND id_xtream = 103"));
        pagina.findViewById(R.id.SerieAssistirOpcoesFavoritar).performClick();
        assertEquals(0, Telas.contar(tela, "favoritos"));
    }

    @Test
    public void pesquisaEControleDosPais() throws Exception {
        MainActivity tela = Telas.entrarNaPrincipal("cliente", "1234");
        Telas.pesquisar(tela, "Not");
        assertEquals(1, Telas.lista(tela, R.id.IDCanaisPesquisa).getAdapter().getItemCount());
        Telas.pesquisar(tela, "i");
        assertEquals(7, Telas.lista(tela, R.id.IDCanaisPesquisa).getAdapter().getItemCount());

        // Within a category
        Telas.tocar(Telas.lista(tela, R.id.IDTodasasCategoriasCanais), 1, R.id.IDImagemCategoriaCanais);
        Telas.pesquisar(tela, "Futebol");
        assertEquals(1, Telas.lista(tela, R.id.IDCanaisPesquisa).getAdapter().getItemCount());

        // Parental control on: category 44 is gone
        Telas.controlePais(tela, "S");
        tela.findViewById(R.id.navigation_tv).performClick();
        assertEquals(3, Telas.lista(tela, R.id.IDTodasasCategoriasCanais).getAdapter().getItemCount());
        Telas.pesquisar(tela, "i");
        assertEquals(5, Telas.lista(tela, R.id.IDCanaisPesquisa).getAdapter().getItemCount());
    }
}
