/*
 * Searches series by title within one category of the series table and returns a page sorted by
 * title, each with its cover and id_serie. One category value is handled differently:
 * "lancamento_" followed by the current year. For that value, the query selects series whose
 * releaseDate equals that year instead of matching category_id.
 */
package myapp.br.ch.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListaPesquisaSerieCategoria {

    private String id_serie;
    private String imagem;
    private String Nome;

    public String getTitle() {return Nome;}
    public void setTitle(final String title) {this.Nome = title;}

    public String getImage() {return imagem;}
    public void setImage(final String image) {this.imagem = image;}

    public String getIDSerie() {return id_serie;}

    public static List<ListaPesquisaSerieCategoria> createMovies(final int pagina, final SQLiteDatabase dbCon, final int quantidade, final String nome, final String id_categoria) {

        // The year comes from the device clock in the default time zone, formatted as four digits,
        // and is recomputed on every call.
        final DateFormat formatoAnos = new SimpleDateFormat("yyyy");
        final String AnoAtual = formatoAnos.format(new Date());

        final int partir_de;

        // The offset is pagina minus one, with 0 and 1 both giving 0; pagina 3 starts at row 2.
        if (pagina == 0) {
            partir_de = 0;
        } else {
            partir_de = (pagina - 1);
        }

        final Cursor cur;

        // equals is called on id_categoria, so a null category throws. Any other value, including
        // a lancamento_ key for another year, falls through to the category_id query.
        if (id_categoria.equals("lancamento_"+AnoAtual)) {
            cur = dbCon.rawQuery("SELECT id_serie, title, cover FROM series WHERE title LIKE ? AND releaseDate = ? ORDER by title ASC LIMIT "+partir_de+", "+(quantidade * 10), new String[]{"%"+nome+"%", AnoAtual});
        } else {
            cur = dbCon.rawQuery("SELECT id_serie, title, cover FROM series WHERE title LIKE ? AND category_id = ? ORDER by title ASC LIMIT "+partir_de+", "+(quantidade * 10), new String[]{"%"+nome+"%", id_categoria});
        }

        final List<ListaPesquisaSerieCategoria> movies = new ArrayList<>();

        while (cur.moveToNext()) {

            final ListaPesquisaSerieCategoria listaPesquisaPrimaria = new ListaPesquisaSerieCategoria();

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
