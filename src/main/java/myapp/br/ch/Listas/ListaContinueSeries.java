/*
 * Builds a "continue watching" list of series from the local SQLite database. One query takes the
 * 30 newest assistidos_vod rows of tipo 'S', ordered by date. A second query per id then fetches
 * the cover image and series name from episodio_series. Ids with no matching episode row are
 * dropped, so the list can hold fewer than 30 items.
 */
package myapp.br.ch.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaContinueSeries {

    private String nome;
    private String imagem;
    private String id_xtream;

    public String getTitle() {return nome;}
    public void setTitle(final String title) {this.nome = title;}

    public String getImage() {return imagem;}
    public void setImage(final String image) {this.imagem = image;}

    public String getid_xtream() {return id_xtream;}

    /**
     * Runs one lookup query per history row and closes each inner cursor before moving on. Only
     * the first matching episode row supplies the name and image.
     */
    public static List<ListaContinueSeries> createMovies(final SQLiteDatabase dbCon) {

        final Cursor cur = dbCon.rawQuery("SELECT id_xtream FROM assistidos_vod WHERE tipo = 'S' ORDER by date DESC LIMIT 30", null);

        final List<ListaContinueSeries> movies = new ArrayList<>();

        while (cur.moveToNext()) {

            final ListaContinueSeries listaContinueSeries = new ListaContinueSeries();

            final String id_xtream = cur.getString(cur.getColumnIndexOrThrow("id_xtream"));

            final Cursor cursor = dbCon.rawQuery("SELECT imagem, NomeSerie FROM episodio_series WHERE id_xtream = ?", new String[]{id_xtream});

            if (cursor.getCount() > 0) {

                cursor.moveToFirst();

                final String imagem = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
                final String nome = cursor.getString(cursor.getColumnIndexOrThrow("NomeSerie"));

                listaContinueSeries.id_xtream = id_xtream;
                listaContinueSeries.setTitle(nome);
                listaContinueSeries.setImage(imagem);

                movies.add(listaContinueSeries);

            }

            cursor.close();

        }

        cur.close();

        return movies;

    }

}
