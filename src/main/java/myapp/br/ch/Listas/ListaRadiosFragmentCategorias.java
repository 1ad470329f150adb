/*
 * Builds a page of radio categories. Each distinct categoria in the radio table becomes one item,
 * paired with the image of that category's highest-id radio and with the display name looked up in
 * categoria_radios. getTitle returns the raw categoria value and getNome the looked-up name.
 */
package myapp.br.ch.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaRadiosFragmentCategorias {
    private String categoria;
    private String imagem;
    private String nome;

    public String getTitle() {
        return categoria;
    }

    public void setTitle(String categoria_radio) {
        this.categoria = categoria_radio;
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

    public static List<ListaRadiosFragmentCategorias> createMovies(int current_page, SQLiteDatabase cursorr, int tela) {
        // The offset is current_page minus one (0 for page 0) and the count is tela times ten. The
        // argument array is null because the SQL has no placeholders.
        Cursor cursor = cursorr.rawQuery("SELECT DISTINCT categoria FROM radio ORDER by categoria ASC LIMIT "+(current_page == 0 ? 0: current_page-1) +", "+tela * 10, null);

        List<ListaRadiosFragmentCategorias> movies = new ArrayList<>();

        while (cursor.moveToNext()) {
            ListaRadiosFragmentCategorias movie = new ListaRadiosFragmentCategorias();

            String categoria = cursor.getString(cursor.getColumnIndexOrThrow("categoria"));

            Cursor cursorfilmetitle = cursorr.rawQuery("SELECT imagem FROM radio WHERE categoria = ? ORDER by id DESC LIMIT 1", new String[]{String.valueOf(categoria)});
            cursorfilmetitle.moveToFirst();

            // The categoria value is matched against id_categoria, so it acts as a key into
            // categoria_radios. If no row matches, moveToFirst finds nothing and the later
            // getString throws.
            Cursor cursorfilmetitle2 = cursorr.rawQuery("SELECT nome FROM categoria_radios WHERE id_categoria = ?", new String[]{String.valueOf(categoria)});
            cursorfilmetitle2.moveToFirst();

            String imagem = cursorfilmetitle.getString(cursorfilmetitle.getColumnIndexOrThrow("imagem"));
            String nome = cursorfilmetitle2.getString(cursorfilmetitle2.getColumnIndexOrThrow("nome"));
            cursorfilmetitle.close();
            // Both helper cursors are closed on every pass, so no cursor stays open per category.
            cursorfilmetitle2.close();

            movie.imagem = imagem;
            movie.categoria = categoria;
            movie.nome = nome;
            movies.add(movie);
        }
        cursor.close();
        return movies;
    }
}
