/*
 * Searches the radio table for names containing the given text and returns a page sorted by nome,
 * each with its image and id_xtream. The text is bound inside % wildcards, and no category or
 * adult filter is applied.
 */
package myapp.br.ch.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaPesquisaRadios {

    private String imagem;
    private String id_xtream;
    private String Nome;

    public String getTitle() {return Nome;}
    public void setTitle(final String title) {this.Nome = title;}

    public String getImage() {return imagem;}
    public void setImage(final String image) {this.imagem = image;}

    public String getIDXtream() {return id_xtream;}

    public static List<ListaPesquisaRadios> createMovies(final int pagina, final SQLiteDatabase dbCon, final int quantidade, final String nome) {

        final int partir_de;

        // The offset is pagina minus one, with 0 and 1 both giving 0; pagina 3 starts at row 2.
        if (pagina == 0) {
            partir_de = 0;
        } else {
            partir_de = (pagina - 1);
        }

        // quantidade sets the row count in tens; quantidade 4 gives up to 40 radios.
        final Cursor cur = dbCon.rawQuery("SELECT nome, imagem, id_xtream FROM radio WHERE nome LIKE ? ORDER by nome ASC LIMIT "+partir_de+", "+(quantidade * 10), new String[]{"%"+nome+"%"});

        final List<ListaPesquisaRadios> movies = new ArrayList<>();

        while (cur.moveToNext()) {

            final ListaPesquisaRadios listaPesquisaPrimaria = new ListaPesquisaRadios();

            final String Nome = cur.getString(cur.getColumnIndexOrThrow("nome"));

            final String imagem = cur.getString(cur.getColumnIndexOrThrow("imagem"));

            final String id_xtream = cur.getString(cur.getColumnIndexOrThrow("id_xtream"));

            listaPesquisaPrimaria.setTitle(Nome);
            listaPesquisaPrimaria.setImage(imagem);
            listaPesquisaPrimaria.id_xtream = id_xtream;

            movies.add(listaPesquisaPrimaria);

        }

        cur.close();

        return movies;

    }

}
