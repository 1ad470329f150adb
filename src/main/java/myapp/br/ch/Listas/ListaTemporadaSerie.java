/*
 * Lists the episodes of one series from episodio_series, one page at a time, sorted by NomeSerie,
 * and optionally limited to a single season. Each item carries the episode name, its image and the
 * id_xtream value returned by getIDVod.
 */
package myapp.br.ch.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaTemporadaSerie {
    private String NomeSerie;
    private  String imagem;
    private String IDVod;

    public String getTitle() {
        return NomeSerie;
    }

    public void setTitle(String NomeSerie) {
        this.NomeSerie = NomeSerie;
    }

    public String getImage() {
        return imagem;
    }

    public void setImage(String image) {
        this.imagem = image;
    }

    public String getIDVod() {
        return IDVod;
    }

    /**
     * Genero is bound to id_serie and Tempo to season_num. Paging uses offset current_page minus
     * one (0 for page 0) and count tela times ten, so current_page 2 with tela 2 reads LIMIT 1,
     * 20.
     */
    public static List<ListaTemporadaSerie> createMovies(int current_page, String Genero, String Tempo, SQLiteDatabase cursorr, int tela) {

        Cursor cursor;

        // A null Tempo selects every season of the series. Any non-null value, even an empty
        // string, filters season_num by it.
        if(Tempo != null) {
            cursor = cursorr.rawQuery("SELECT NomeSerie, imagem,"
                    + " id_xtream FROM episodio_series "
                    +
                    "WHERE id_serie = ?" +
                    " AND season_num = ?" +
                    " ORDER by NomeSerie ASC LIMIT " +
                    (current_page == 0 ? 0 : current_page - 1) + ", " + tela * 10, new String[]{String.valueOf(Genero), Tempo});

        } else {
            // Same query without the season filter, binding only the series id.
            cursor = cursorr.rawQuery("SELECT NomeSerie, imagem,"
                    + " id_xtream FROM episodio_series "
                    +
                    "WHERE id_serie = ?" +
                    " ORDER by NomeSerie ASC LIMIT " +
                    (current_page == 0 ? 0 : current_page - 1) + ", " + tela * 10, new String[]{String.valueOf(Genero)});

        }

        List<ListaTemporadaSerie> movies = new ArrayList<>();

        while (cursor.moveToNext()) {
            ListaTemporadaSerie movie = new ListaTemporadaSerie();

            // Columns are fetched by name, so getColumnIndexOrThrow throws if the select list
            // drops one of them.
            String imagem = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
            String serie = cursor.getString(cursor.getColumnIndexOrThrow("NomeSerie"));
            String idVOD = cursor.getString(cursor.getColumnIndexOrThrow("id_xtream"));

            movie.imagem = imagem;
            movie.NomeSerie = serie;
            movie.IDVod = idVOD;

            movies.add(movie);
        }
        cursor.close();
        return movies;
    }
}
