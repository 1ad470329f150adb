/*
 * Builds a page of search results from the series table grouped by Genero. Each distinct Genero
 * that contains the search text becomes one item. Its image is taken from the highest-id row of
 * that Genero, and the values are read back through getTitle and getImage.
 */
package myapp.br.ch.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaPesquisaSerieFragment {
    private String Serie;
    private String imagem;

    public ListaPesquisaSerieFragment(){}

    public ListaPesquisaSerieFragment(String Serie, String image) {
        this.Serie = Serie;
        this.imagem = image;
    }

    public String getTitle() {
        return Serie;
    }

    public void setTitle(String Serie) {
        this.Serie = Serie;
    }

    public String getImage() {
        return imagem;
    }

    public void setImage(String image) {
        this.imagem = image;
    }

    public static List<ListaPesquisaSerieFragment> createMovies(int current_page, SQLiteDatabase cursorr, int tela, String pesquisa) {
        // The offset is current_page minus one, so page 0 and page 1 both start at 0. The row
        // count is tela times ten: current_page 3 with tela 2 reads LIMIT 2, 20. The search text
        // is wrapped in % so it matches anywhere in Genero.
        Cursor cursor = cursorr.rawQuery(
                ("SELECT DISTINCT Genero FROM series WHERE Genero LIKE ?"+
                " ORDER by Genero ASC" + " LIMIT " + (current_page == 0 ? 0 : current_page - 1) + ", " + tela * 10).toString(),
                new String[]{"%" + pesquisa + "%"});

        List<ListaPesquisaSerieFragment> movies = new ArrayList<>();

        while (cursor.moveToNext()) {
            ListaPesquisaSerieFragment movie = new ListaPesquisaSerieFragment();

            String genero = cursor.getString(cursor.getColumnIndexOrThrow("Genero"));

            // One extra query per Genero fetches the image of that Genero's highest-id row. A row
            // exists because the Genero value came from this same table.
            Cursor cursorfilmetitle = cursorr.rawQuery(
                    ("SELECT imagem FROM series WHERE Genero = ?" +
                    " ORDER by id DESC LIMIT 1").toString(), new String[]{String.valueOf(genero)});
            cursorfilmetitle.moveToFirst();

            String NomeSerie = cursorfilmetitle.getString(cursorfilmetitle.getColumnIndexOrThrow("imagem"));
            cursorfilmetitle.close();

            // The title holds the Genero value, not a series name.
            movie.imagem = NomeSerie;
            movie.Serie = genero;



            movies.add(movie);
        }
        cursor.close();
        return movies;
    }


}
