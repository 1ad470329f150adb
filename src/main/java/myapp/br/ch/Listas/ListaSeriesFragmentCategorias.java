/*
 * Builds a page of series categories from categoria_serie, sorted by name. On the first page it
 * prepends two synthetic entries: a current-year releases category and a recent category. Their
 * ids, "lancamento_" plus the year and "recentes", are the values
 * ListaSeriesFragmentCategoriasSeries.createMovies checks to switch its query. Real categories
 * follow with their id_serie, nome and imagem.
 */
package myapp.br.ch.Listas;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.br.ch.R;

public class ListaSeriesFragmentCategorias {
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

    public static List<ListaSeriesFragmentCategorias> createMovies(int current_page, SQLiteDatabase cursorr, int tela, Context contextsr) {
        int current_page2;
        if(current_page == 0) {
            current_page2 = 0;
        } else {
            // Non-zero pages use an offset of current_page minus two. Current_page 2 gives offset
            // 0, current_page 5 gives offset 3, and current_page 1 gives -1.
            current_page2 = current_page - 2;
        }
        Cursor cursor = cursorr.rawQuery("SELECT id_serie, nome, imagem FROM categoria_serie ORDER by nome ASC LIMIT "+current_page2+", "+tela * 10, null);
        List<ListaSeriesFragmentCategorias> movies = new ArrayList<>();

        // The synthetic entries are added only when the computed offset is 0, which happens for
        // current_page 0 and 2. They are placed before the database rows.
        if (current_page2 == 0) {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
            // The year comes from the device clock in the default time zone, so the release id
            // changes when the year does.
            String data = sdf.format(new Date());

            ListaSeriesFragmentCategorias movieb = new ListaSeriesFragmentCategorias();
            // Both synthetic entries use the same image string resource.
            movieb.imagem = contextsr.getString(R.string.ImgCategoria);
            movieb.id_serie = "lancamento_"+data;
            movieb.nome = "Lançamentos "+data;
            movies.add(movieb);

            ListaSeriesFragmentCategorias movieo = new ListaSeriesFragmentCategorias();
            movieo.imagem = contextsr.getString(R.string.ImgCategoria);
            movieo.id_serie = "recentes";
            movieo.nome = "Recentes Adicionados";
            movies.add(movieo);
        }

        while (cursor.moveToNext()) {
            ListaSeriesFragmentCategorias movie = new ListaSeriesFragmentCategorias();
            String imagem = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
            String id_serie = cursor.getString(cursor.getColumnIndexOrThrow("id_serie"));
            String nome = cursor.getString(cursor.getColumnIndexOrThrow("nome"));
            movie.imagem = imagem;
            movie.id_serie = id_serie;
            movie.nome = nome;

            movies.add(movie);
        }
        cursor.close();
        return movies;
    }


}
