/*
 * Loads one page of favourite films. The favoritos table gives up to 10 ids of tipo 'F', newest id
 * first, and each id is looked up in the filmes table for its NomeFilme and image. When
 * filtro_adultos is "S", films whose Genero is '305' are excluded from the lookup. Favourites
 * excluded this way, or missing from filmes, are skipped, so a page can hold fewer than 10 items.
 */
package myapp.br.ch.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaFavoritosFilmes {

    private String nome;
    private String imagem;
    private String id_xtream;

    public String getTitle() {return nome;}
    public void setTitle(final String title) {this.nome = title;}

    public String getImage() {return imagem;}
    public void setImage(final String image) {this.imagem = image;}

    public String getid_xtream() {return id_xtream;}

    public static List<ListaFavoritosFilmes> createMovies(final int pagina, final SQLiteDatabase dbCon, final String filtro_adultos) {

        final int partir_de;

        // The offset is pagina minus one, with 0 and 1 both giving 0; pagina 3 starts at row 2.
        if (pagina == 0) {
            partir_de = 0;
        } else {
            partir_de = (pagina - 1);
        }

        final String adicionar_adultos;

        if (filtro_adultos.equals("S")) {
            adicionar_adultos = " AND Genero != '305'";
        } else {
            adicionar_adultos = "";
        }

        final Cursor cur = dbCon.rawQuery("SELECT id_xtream FROM favoritos WHERE tipo = 'F' ORDER by id DESC LIMIT "+partir_de+", 10", null);

        final List<ListaFavoritosFilmes> movies = new ArrayList<>();

        while (cur.moveToNext()) {

            final ListaFavoritosFilmes listaFavoritosFilmes = new ListaFavoritosFilmes();

            final String id_xtream = cur.getString(cur.getColumnIndexOrThrow("id_xtream"));

            final Cursor cursor = dbCon.rawQuery("SELECT imagem, NomeFilme FROM filmes WHERE id_xtream = ?"+adicionar_adultos, new String[]{id_xtream});

            // A zero count means the film is absent or removed by the Genero filter, and that
            // favourite is left out of the page.
            if (cursor.getCount() > 0) {

                cursor.moveToFirst();

                final String imagem = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
                final String nome = cursor.getString(cursor.getColumnIndexOrThrow("NomeFilme"));

                listaFavoritosFilmes.id_xtream = id_xtream;
                listaFavoritosFilmes.setTitle(nome);
                listaFavoritosFilmes.setImage(imagem);

                movies.add(listaFavoritosFilmes);

            }

            cursor.close();

        }

        cur.close();

        return movies;

    }

}
