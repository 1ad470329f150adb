/*
 * Loads one page of favourite series. It reads up to 10 favoritos ids of tipo 'S', newest id
 * first, and looks each one up in episodio_series for its NomeSerie and image. No adult filter is
 * applied.
 */
package myapp.br.ch.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaFavoritosSeries {

    private String nome;
    private String imagem;
    private String id_xtream;

    public String getTitle() {return nome;}
    public void setTitle(final String title) {this.nome = title;}

    public String getImage() {return imagem;}
    public void setImage(final String image) {this.imagem = image;}

    public String getid_xtream() {return id_xtream;}

    public static List<ListaFavoritosSeries> createMovies(final int pagina, final SQLiteDatabase dbCon) {

        final int partir_de;

        // The offset is pagina minus one, with 0 and 1 both giving 0; pagina 2 starts at row 1.
        if (pagina == 0) {
            partir_de = 0;
        } else {
            partir_de = (pagina - 1);
        }

        final Cursor cur = dbCon.rawQuery("SELECT id_xtream FROM favoritos WHERE tipo = 'S' ORDER by id DESC LIMIT "+partir_de+", 10", null);

        final List<ListaFavoritosSeries> movies = new ArrayList<>();

        while (cur.moveToNext()) {

            final ListaFavoritosSeries listaFavoritosSeries = new ListaFavoritosSeries();

            final String id_xtream = cur.getString(cur.getColumnIndexOrThrow("id_xtream"));

            final Cursor cursor = dbCon.rawQuery("SELECT imagem, NomeSerie FROM episodio_series WHERE id_xtream = ?", new String[]{id_xtream});

            // The first row is read without a count check, so every favourite series id needs at
            // least one episodio_series row for the reads below to succeed.
            cursor.moveToFirst();

            final String imagem = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
            final String nome = cursor.getString(cursor.getColumnIndexOrThrow("NomeSerie"));
            cursor.close();

            listaFavoritosSeries.id_xtream = id_xtream;
            listaFavoritosSeries.setTitle(nome);
            listaFavoritosSeries.setImage(imagem);

            movies.add(listaFavoritosSeries);

        }

        cur.close();

        return movies;

    }

}
