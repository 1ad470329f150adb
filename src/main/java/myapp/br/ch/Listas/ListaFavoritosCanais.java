/*
 * Loads one page of favourite channels. The favoritos table gives up to 10 ids of tipo 'C', newest
 * id first, and each id is looked up in the canal table for its name and image. When
 * filtro_adultos is "S", the lookup also excludes channels whose categoria is '44'. Favourites
 * filtered out this way, or missing from canal, are skipped, so a page can come back with fewer
 * than 10 items.
 */
package myapp.br.ch.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaFavoritosCanais {

    private String nome;
    private String imagem;
    private String id_xtream;

    public String getTitle() {return nome;}
    public void setTitle(final String title) {this.nome = title;}

    public String getImage() {return imagem;}
    public void setImage(final String image) {this.imagem = image;}

    public String getid_xtream() {return id_xtream;}

    public static List<ListaFavoritosCanais> createMovies(final int pagina, final SQLiteDatabase dbCon, final String filtro_adultos) {

        final int partir_de;

        // The offset is pagina minus one, and pagina 0 and 1 both map to offset 0; for example,
        // pagina 4 starts at row 3.
        if (pagina == 0) {
            partir_de = 0;
        } else {
            partir_de = (pagina - 1);
        }

        final String adicionar_adultos;

        if (filtro_adultos.equals("S")) {
            adicionar_adultos = " AND categoria != '44'";
        } else {
            adicionar_adultos = "";
        }

        final Cursor cur = dbCon.rawQuery("SELECT id_xtream FROM favoritos WHERE tipo = 'C' ORDER by id DESC LIMIT "+partir_de+", 10", null);

        final List<ListaFavoritosCanais> movies = new ArrayList<>();

        while (cur.moveToNext()) {

            final ListaFavoritosCanais listaFavoritosCanais = new ListaFavoritosCanais();

            final String id_xtream = cur.getString(cur.getColumnIndexOrThrow("id_xtream"));

            // The adult clause is appended after the bound id parameter, so it narrows this
            // per-channel lookup rather than the favourites query.
            final Cursor cursor = dbCon.rawQuery("SELECT imagem, nome FROM canal WHERE id_xtream = ?"+adicionar_adultos, new String[]{id_xtream});

            if (cursor.getCount() > 0) {

                cursor.moveToFirst();

                final String imagem = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
                final String nome = cursor.getString(cursor.getColumnIndexOrThrow("nome"));

                listaFavoritosCanais.id_xtream = id_xtream;
                listaFavoritosCanais.setTitle(nome);
                listaFavoritosCanais.setImage(imagem);

                movies.add(listaFavoritosCanais);

            }

            cursor.close();

        }

        cur.close();

        return movies;

    }

}
