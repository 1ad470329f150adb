/*
 * Searches the series table for titles containing the given text and returns a page sorted by
 * title. Each item carries title, cover and id_serie, mapped into the title, image and id fields.
 */
package myapp.br.ch.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaPesquisaSerie {

    private String Nome;
    private String imagem;
    private String id_serie;

    public String getTitle() {return Nome;}
    public void setTitle(final String title) {this.Nome = title;}

    public String getImage() {return imagem;}
    public void setImage(final String image) {this.imagem = image;}

    public String getIDSerie() {return id_serie;}

    public static List<ListaPesquisaSerie> createMovies(final int pagina, final SQLiteDatabase dbCon, final int quantidade, final String nome) {

        final int partir_de;

        // The offset is pagina minus one, with 0 and 1 both giving 0; pagina 2 starts at row 1.
        if (pagina == 0) {
            partir_de = 0;
        } else {
            partir_de = (pagina - 1);
        }

        // The text is bound inside % wildcards, and the row count is quantidade times 10, so
        // quantidade 1 gives up to 10 series.
        final Cursor cur = dbCon.rawQuery("SELECT id_serie, title, cover FROM series WHERE title LIKE ? ORDER by title ASC LIMIT "+partir_de+", "+(quantidade * 10), new String[]{"%"+nome+"%"});

        final List<ListaPesquisaSerie> movies = new ArrayList<>();

        while (cur.moveToNext()) {

            final ListaPesquisaSerie listaPesquisaPrimaria = new ListaPesquisaSerie();

            final String Nome = cur.getString(cur.getColumnIndexOrThrow("title"));

            final String imagem = cur.getString(cur.getColumnIndexOrThrow("cover"));

            final String id_serie = cur.getString(cur.getColumnIndexOrThrow("id_serie"));

            listaPesquisaPrimaria.setTitle(Nome);
            listaPesquisaPrimaria.setImage(imagem);
            listaPesquisaPrimaria.id_serie = id_serie;

            movies.add(listaPesquisaPrimaria);

        }

        cur.close();

        return movies;

    }

}
