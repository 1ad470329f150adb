/*
 * Searches the filmes table within one category for titles containing the search text and returns
 * a page of items with title, image and id_xtream. The category chooses the query. When it equals
 * either the release or the recent category value passed in, it is matched against anolancamento
 * and sorted newest id first. Otherwise it is matched against Genero and sorted by title.
 */
package myapp.br.ch.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaPesquisarCategoriaFilmes {
    private String NomeFilme;
    private String imagem;
    private String id_xtream;

    public String getTitle() {
        return NomeFilme;
    }

    public void setTitle(String NomeFilme) {
        this.NomeFilme = NomeFilme;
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

    public static List<ListaPesquisarCategoriaFilmes> createMovies(int current_page, SQLiteDatabase cursorr, int tela, String categoria, String pesquisa, String ocultar_adulto, String categoria_lancamento, String categoria_recentes) {

        // This value is the LIMIT offset: current_page minus one, or 0 for page 0.
        int Categoria_Filmes =  (current_page == 0 ? 0 : current_page - 1);

        String especial = " ";
        String id_categoria = "305";
        // When ocultar_adulto is exactly "S", rows whose Genero is 305 are excluded. The clause is
        // spliced into the SQL text with spaces on both sides so it fits between LIKE and ORDER
        // BY. A null ocultar_adulto or categoria makes equals throw.
        if(ocultar_adulto.equals("S")) {
            especial = " AND Genero != '"+id_categoria+"' ";
        }

        String query = "";
        if(categoria.equals(categoria_lancamento) || categoria.equals(categoria_recentes)) {
            query = "SELECT NomeFilme, imagem, id_xtream FROM filmes WHERE anolancamento = ? AND NomeFilme LIKE ?"+especial+"ORDER by id DESC" + " LIMIT " + Categoria_Filmes + ", " + tela * 10;
        } else {
            query = "SELECT NomeFilme, imagem, id_xtream FROM filmes WHERE Genero = ? AND NomeFilme LIKE ?"+especial+"ORDER by NomeFilme ASC" + " LIMIT " + Categoria_Filmes + ", " + tela * 10;
        }

        // Both query forms bind the same two arguments, the category and the %-wrapped search
        // text, so only the SQL text differs.
        Cursor cursor = cursorr.rawQuery(
                query, new String[]{categoria, "%" + pesquisa + "%"});

        List<ListaPesquisarCategoriaFilmes> movies = new ArrayList<>();
        while (cursor.moveToNext()) {
            ListaPesquisarCategoriaFilmes movie = new ListaPesquisarCategoriaFilmes();

            String nome = cursor.getString(cursor.getColumnIndexOrThrow("NomeFilme"));
            String imagem = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
            String id_xtream = cursor.getString(cursor.getColumnIndexOrThrow("id_xtream"));

            movie.NomeFilme = nome;
            movie.imagem = imagem;
            movie.id_xtream = id_xtream;
            movies.add(movie);
        }
        cursor.close();
        return movies;
    }
}
