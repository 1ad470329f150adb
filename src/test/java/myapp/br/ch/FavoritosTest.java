/*
 * Checks the favourites tab against rows written straight into the app's SQLite database. It first
 * sees the empty message on a fresh login, then inserts marks of four kinds and re-enters the tab
 * so the page is built again from the table. Each kind gets its own row, whose item count must
 * match the inserts. Last, it turns parental control on and checks that added entries do not raise
 * the counts.
 */
package myapp.br.ch;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import myapp.br.ch.database.DadosOpenHelper;

@RunWith(RobolectricTestRunner.class)
public class FavoritosTest {

    @Test
    public void asQuatroLinhasEOVazio() throws Exception {
        MainActivity tela = Telas.entrarNaPrincipal("cliente", "1234");
        tela.findViewById(R.id.navigation_favoritos).performClick();
        View vazio = Telas.atual(tela).requireView();
        assertEquals(View.VISIBLE, vazio.findViewById(R.id.LinearLayoutNenhumFavorito).getVisibility());

        // What the pages of channels, radios, films and series mark
        SQLiteDatabase db = new DadosOpenHelper(tela).getWritableDatabase();
        // Each pair is a type letter and an id_xtream: two 'C', one 'R', three 'F' and one 'S',
        // which give the counts asserted below.
        String[][] marcados = {{"C", "101"}, {"C", "201"}, {"R", "811"}, {"F", "501"}, {"F", "521"}, {"F", "511"}, {"S", "7011"}};
        for (String[] m : marcados) {
            // The String[] is passed as the Object[] of bound arguments, so each pair fills the
            // two placeholders in order.
            db.execSQL("INSERT INTO favoritos (tipo, id_xtream) VALUES (?, ?)", m);
        }
        // Going to another tab and back makes the favourites page be built again after the
        // inserts.
        tela.findViewById(R.id.navigation_tv).performClick();
        tela.findViewById(R.id.navigation_favoritos).performClick();
        View pagina = Telas.atual(tela).requireView();
        assertEquals(View.GONE, pagina.findViewById(R.id.LinearLayoutNenhumFavorito).getVisibility());
        // The empty message is gone and each row holds only its own type, for example 3 films from
        // the three 'F' inserts.
        assertEquals(2, Telas.lista(tela, R.id.RecyclerViewFavoritosCanais).getAdapter().getItemCount());
        assertEquals(1, Telas.lista(tela, R.id.RecyclerViewFavoritosRadios).getAdapter().getItemCount());
        assertEquals(3, Telas.lista(tela, R.id.RecyclerViewFavoritosFilmes).getAdapter().getItemCount());
        assertEquals(1, Telas.lista(tela, R.id.RecyclerViewFavoritosSeries).getAdapter().getItemCount());

        // With parental control on, adult channels (44) and films (305) leave the rows
        db.execSQL("INSERT INTO favoritos (tipo, id_xtream) VALUES ('C', 4401), ('F', 591)");
        Telas.controlePais(tela, "S");
        tela.findViewById(R.id.navigation_tv).performClick();
        tela.findViewById(R.id.navigation_favoritos).performClick();
        // The counts stay at 2 and 3 although one 'C' and one 'F' row were just added, so with the
        // switch set to "S" the new entries are left out.
        assertEquals(2, Telas.lista(tela, R.id.RecyclerViewFavoritosCanais).getAdapter().getItemCount());
        assertEquals(3, Telas.lista(tela, R.id.RecyclerViewFavoritosFilmes).getAdapter().getItemCount());
    }
}
