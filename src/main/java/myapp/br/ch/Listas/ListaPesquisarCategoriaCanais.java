/*
 * Lists channels from the canal table that belong to one category and whose nome contains the
 * search text, sorted by nome, one page at a time. Each row becomes an item carrying name, image
 * and the id_xtream value returned by getIDVod.
 */
package myapp.br.ch.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaPesquisarCategoriaCanais {
    private String Nome;
    private String imagem;
    private String id_xtream;

    public String getTitle() {
        return Nome;
    }

    public void setTitle(String Nome) {
        this.Nome = Nome;
    }

    public String getImage() {
        return imagem;
    }

    public void setImage(String image) {
        this.imagem = image;
    }

    public String getIDVod() {
        return id_xtream;
    }

    public static List<ListaPesquisarCategoriaCanais> createMovies(int current_page, SQLiteDatabase cursorr, int tela, String categoria, String pesquisa) {
        // The category and the %-wrapped search text are bound as arguments. The offset is
        // current_page minus one (0 for page 0) and the count is tela times ten, so current_page 1
        // with tela 3 reads LIMIT 0, 30.
        Cursor cursor = cursorr.rawQuery(
                ("SELECT id_xtream, imagem, nome FROM canal WHERE categoria = ? AND nome LIKE ? ORDER by nome ASC" + " LIMIT " + (current_page == 0 ? 0 : current_page - 1) + ", " + tela * 10).toString(),
                new String[]{String.valueOf(categoria), "%" + pesquisa + "%"});

        List<ListaPesquisarCategoriaCanais> movies = new ArrayList<>();

        while (cursor.moveToNext()) {
            ListaPesquisarCategoriaCanais movie = new ListaPesquisarCategoriaCanais();

            // Columns are looked up by name, so getColumnIndexOrThrow throws if the select list
            // stops including them.
            String nome = cursor.getString(cursor.getColumnIndexOrThrow("nome"));
            String imagem = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
            String id_xtream = cursor.getString(cursor.getColumnIndexOrThrow("id_xtream"));

            movie.Nome = nome;
            movie.imagem = imagem;
            movie.id_xtream = id_xtream;
            movies.add(movie);
        }
        cursor.close();
        return movies;
    }
}
