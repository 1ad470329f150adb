/*
 * Reads one page of radio stations in a category from the radio table, ordered by name, and wraps
 * each row's name, image and id.
 */
package myapp.br.ch.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaCategoriaRadiosExibir {

    private String Nome;

    public ListaCategoriaRadiosExibir() {
    }

    public String getTitle() {
        return Nome;
    }

    public void setTitle(String title) {
        this.Nome = title;
    }

    private String imagem;

    public String getImage() {
        return imagem;
    }

    public void setImage(String image) {
        this.imagem = image;
    }

    private String id_xtream;

    /**
     * Exposes id_xtream, which createMovies assigns directly because it has no setter.
     */
    public String getIDVod() {
        return id_xtream;
    }


    public static List<ListaCategoriaRadiosExibir> createMovies(int pagina, String categoria, SQLiteDatabase database, int pagina2) {

        String LimitPage;

        // The offset is pagina-1 (0 when pagina is 0) and the count is pagina2*10; pagina 2 with
        // pagina2 1 gives LIMIT 1, 10.
        if (pagina == 0) {
            LimitPage = "0";
        } else {
            LimitPage = String.valueOf((pagina - 1));
        }

        // The category goes in as a bound argument, and only the computed integers are joined into
        // the SQL text.
        Cursor cursorrcategoriasexibir = database.rawQuery("SELECT id_xtream, imagem, nome FROM radio WHERE categoria = ? ORDER by nome ASC LIMIT " + LimitPage + ", " + pagina2 * 10, new String[]{categoria});
        List<ListaCategoriaRadiosExibir> radios = new ArrayList<>();

        while (cursorrcategoriasexibir.moveToNext()) {
            ListaCategoriaRadiosExibir mat = new ListaCategoriaRadiosExibir();

            String NomeFilme = cursorrcategoriasexibir.getString(cursorrcategoriasexibir.getColumnIndexOrThrow("nome"));
            String imagem = cursorrcategoriasexibir.getString(cursorrcategoriasexibir.getColumnIndexOrThrow("imagem"));
            String id_xtream = cursorrcategoriasexibir.getString(cursorrcategoriasexibir.getColumnIndexOrThrow("id_xtream"));


            mat.setTitle(NomeFilme);
            mat.setImage(imagem);
            mat.id_xtream = id_xtream;

            radios.add(mat);
        }
        cursorrcategoriasexibir.close();

        return radios;
    }
}
