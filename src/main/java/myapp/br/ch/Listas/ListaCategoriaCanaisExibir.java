/*
 * Reads one page of channels in a category from the canal table, sorted by name, and wraps each
 * row's name, image and id. The category is passed as a bound argument, so only the computed
 * paging integers enter the SQL text.
 */
package myapp.br.ch.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaCategoriaCanaisExibir {

    private String Nome;

    public ListaCategoriaCanaisExibir() {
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
     * Exposes id_xtream, which has no setter; createMovies writes the field directly.
     */
    public String getIDVod() {
        return id_xtream;
    }


    public static List<ListaCategoriaCanaisExibir> createMovies(int pagina, String categoria, SQLiteDatabase database, int pagina2) {

        String LimitPage;

        // The offset is pagina-1 (0 when pagina is 0) and the count is pagina2*10. For example,
        // pagina 1 with pagina2 3 gives LIMIT 0, 30, which is up to 30 channels.
        if (pagina == 0) {
            LimitPage = "0";
        } else {
            LimitPage = String.valueOf((pagina - 1));
        }

        Cursor cursorfilmescategoriasexibir = database.rawQuery("SELECT id_xtream, imagem, nome FROM canal WHERE categoria = ? ORDER by nome ASC LIMIT " + LimitPage + ", " + pagina2 * 10, new String[]{categoria});
        List<ListaCategoriaCanaisExibir> filmesfiltrados = new ArrayList<>();

        while (cursorfilmescategoriasexibir.moveToNext()) {
            ListaCategoriaCanaisExibir mat = new ListaCategoriaCanaisExibir();

            String NomeFilme = cursorfilmescategoriasexibir.getString(cursorfilmescategoriasexibir.getColumnIndexOrThrow("nome"));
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
