/*
 * Lists the series of one category, one page at a time, as items with id_serie, title and cover.
 * The category id picks the query. "lancamento_" plus the current year selects series whose
 * releaseDate equals that year, "recentes" takes the 100 highest id_serie rows, and any other
 * value is matched against category_id.
 */
package myapp.br.ch.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListaSeriesFragmentCategoriasSeries {
    private String id_serie;
    private String imagem;
    private String nome;

    public String getSerie() {
        return id_serie;
    }

    public void setSerie(String id_serie) {
        this.id_serie = id_serie;
    }

    public String getImage() {
        return imagem;
    }


    public void setImage(String image) {
        this.imagem = image;
    }


    public String getNome() {
        return nome;
    }


    public void setNome(String nome) {
        this.nome = nome;
    }

    public static List<ListaSeriesFragmentCategoriasSeries> createMovies(int current_page, SQLiteDatabase cursorr, int tela, String id_categoria) {

        int current_page2;
        if(current_page == 0) {
            current_page2 = 0;
        } else {
            // The offset is current_page minus one (0 for page 0) and the count is tela times ten,
            // so current_page 4 with tela 1 reads LIMIT 3, 10.
            current_page2 = current_page - 1;
        }
        String query;
        String[] args = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        String data = sdf.format(new Date());

        // The year is formatted at call time, so a release id matches only if it was built in the
        // same calendar year. The year is written into the SQL text, not bound.
        if (id_categoria.equals("lancamento_"+data)) {
            query = "SELECT id_serie, title, cover FROM series WHERE releaseDate = '"+data+"' ORDER by title ASC LIMIT "+current_page2+", "+tela * 10;
        } else if (id_categoria.equals("recentes")) {
            // This branch ignores paging: every page returns the same 100 rows, ordered by
            // id_serie descending.
            query = "SELECT id_serie, title, cover FROM series ORDER by id_serie DESC LIMIT 100";
        } else {
            query = "SELECT id_serie, title, cover FROM series WHERE category_id = ? ORDER by title ASC LIMIT "+current_page2+", "+tela * 10;
            args = new String[]{id_categoria};
        }

        // args stays null for the two special branches because their SQL has no placeholders.
        Cursor cursor = cursorr.rawQuery(query, args);

        List<ListaSeriesFragmentCategoriasSeries> movies = new ArrayList<>();

        while (cursor.moveToNext()) {
            ListaSeriesFragmentCategoriasSeries movie = new ListaSeriesFragmentCategoriasSeries();

            String id_serie = cursor.getString(cursor.getColumnIndexOrThrow("id_serie"));
            String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            String image = cursor.getString(cursor.getColumnIndexOrThrow("cover"));


            movie.imagem = image;
            movie.id_serie = id_serie;
            movie.nome = title;

            movies.add(movie);
        }
        cursor.close();
        return movies;
    }
}
