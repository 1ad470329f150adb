/*
 * Loads one page of favourite radios. It reads up to 10 favoritos ids of tipo 'R', newest id
 * first, and looks each one up in the radio table for its name and image. No adult filter is
 * applied here.
 */
package myapp.br.ch.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaFavoritosRadios {

    private String nome;
    private String imagem;
    private String id_xtream;

    public String getTitle() {return nome;}
    public void setTitle(final String title) {this.nome = title;}

    public String getImage() {return imagem;}
    public void setImage(final String image) {this.imagem = image;}

    public String getid_xtream() {return id_xtream;}

    public static List<ListaFavoritosRadios> createMovies(final int pagina, final SQLiteDatabase dbCon) {

        final int partir_de;

        // The offset is pagina minus one, with 0 and 1 both giving 0; pagina 5 starts at row 4.
        if (pagina == 0) {
            partir_de = 0;
        } else {
            partir_de = (pagina - 1);
        }

        final Cursor cur = dbCon.rawQuery("SELECT id_xtream FROM favoritos WHERE tipo = 'R' ORDER by id DESC LIMIT "+partir_de+", 10", null);

        final List<ListaFavoritosRadios> movies = new ArrayList<>();

        while (cur.moveToNext()) {

            final ListaFavoritosRadios listaFavoritosRadios = new ListaFavoritosRadios();

            final String id_xtream = cur.getString(cur.getColumnIndexOrThrow("id_xtream"));

            final Cursor cursor = dbCon.rawQuery("SELECT imagem, nome FROM radio WHERE id_xtream = ?", new String[]{id_xtream});

            // The first row is read without checking the count, so every favourite id needs a
            // matching radio row for the reads below to succeed.
            cursor.moveToFirst();

            final String imagem = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
            final String nome = cursor.getString(cursor.getColumnIndexOrThrow("nome"));
            cursor.close();

            listaFavoritosRadios.id_xtream = id_xtream;
            listaFavoritosRadios.setTitle(nome);
            listaFavoritosRadios.setImage(imagem);

            movies.add(listaFavoritosRadios);

        }

        cur.close();

        return movies;

    }

}
