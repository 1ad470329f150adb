/*
 * Builds a page of films from the filmes table for one category key, newest id first. The key
 * selects one of three queries. The two recent-category keys passed in are matched against
 * anolancamento. The literal "recentes" returns the latest 100 films without paging. Any other key
 * is matched against Genero. When FiltrarAdult is "S", genre '305' is left out in every branch.
 */
package myapp.br.ch.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaCategoriaFilmesExibir {

    private String NomeFilme;

    public ListaCategoriaFilmesExibir() {
    }

    public String getTitle() {
        return NomeFilme;
    }

    public void setTitle(String title) {
        this.NomeFilme = title;
    }

    private String imagem;

    public String getImage() {
        return imagem;
    }

    public void setImage(String image) {
        this.imagem = image;
    }

    private String id_xtream;

    public String getIDVod() {
        return id_xtream;
    }


    public static List<ListaCategoriaFilmesExibir> createMovies(int pagina, String categoria, SQLiteDatabase database, int pagina2, String FiltrarAdult, String recentescomnumero, String Recentes) {

        String LimitPage;
        String FiltrarAdultMaisGeneros;

        // The offset is pagina-1 (0 when pagina is 0) and the count is pagina2*10; pagina 2 with
        // pagina2 2 gives LIMIT 1, 20.
        if (pagina == 0) {
            LimitPage = "0";
        } else {
            LimitPage = String.valueOf((pagina - 1));
        }

        // The else value is a single space, not empty, so a space still separates the bound
        // parameter from the ORDER clause that follows.
        if (FiltrarAdult.equals("S")) {
            FiltrarAdultMaisGeneros = " AND Genero != '305' ";
        } else {
            FiltrarAdultMaisGeneros = " ";
        }

        //Carregando a categoria de Recentes
        Cursor cursorfilmescategoriasexibir;

        // This check runs before the literal "recentes", so if either passed key equals
        // "recentes", this branch wins. categoria must not be null.
        if (categoria.equals(recentescomnumero) || categoria.equals(Recentes)) {

            cursorfilmescategoriasexibir = database.rawQuery("SELECT NomeFilme, imagem, id_xtream FROM filmes WHERE anolancamento = ?" + FiltrarAdultMaisGeneros + "ORDER by id DESC LIMIT " + LimitPage + ", " + pagina2 * 10, new String[]{categoria});

        } else if (categoria.equals("recentes")) {

            String FiltrarAdultGER;

            // Uses WHERE rather than AND because this query has no other condition.
            if (FiltrarAdult.equals("S")) {
                FiltrarAdultGER = " WHERE Genero != '305'";
            } else {
                FiltrarAdultGER = "";
            }
            // The fixed LIMIT 100 ignores both paging parameters.
            cursorfilmescategoriasexibir = database.rawQuery("SELECT NomeFilme, imagem, id_xtream FROM filmes" + FiltrarAdultGER + " ORDER by id DESC LIMIT 100", null);

        } else {

            cursorfilmescategoriasexibir = database.rawQuery("SELECT NomeFilme, imagem, id_xtream FROM filmes WHERE Genero = ?" + FiltrarAdultMaisGeneros + "ORDER by id DESC LIMIT " + LimitPage + ", " + pagina2 * 10, new String[]{categoria});

        }


        List<ListaCategoriaFilmesExibir> filmesfiltrados = new ArrayList<>();

        while (cursorfilmescategoriasexibir.moveToNext()) {
            ListaCategoriaFilmesExibir mat = new ListaCategoriaFilmesExibir();

            String NomeFilme = cursorfilmescategoriasexibir.getString(cursorfilmescategoriasexibir.getColumnIndexOrThrow("NomeFilme"));
            String imagem = cursorfilmescategoriasexibir.getString(cursorfilmescategoriasexibir.getColumnIndexOrThrow("imagem"));
            String id_xtream = cursorfilmescategoriasexibir.getString(cursorfilmescategoriasexibir.getColumnIndexOrThrow("id_xtream"));


            mat.setTitle(NomeFilme);
            mat.setImage(imagem);
            mat.id_xtream = id_xtream;

            filmesfiltrados.add(mat);
        }

        cursorfilmescategoriasexibir.close();

        return filmesfiltrados;
    }
}
