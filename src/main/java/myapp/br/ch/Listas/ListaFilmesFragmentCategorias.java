/*
 * Builds a page of film categories. On the first page, three fixed entries come first: two release
 * entries labelled from lan_filmes and lan_filmes_nacionais, then a "recentes" entry. These are
 * followed by rows from categoria_filme sorted by nome. Each item keeps a key in the title field,
 * a display label in nome and an image. The fixed entries use the ImgCategoria string resource as
 * their image. When item_adultos is "S", category id '305' is left out.
 */
package myapp.br.ch.Listas;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import myapp.br.ch.R;

public class ListaFilmesFragmentCategorias {

    private String categoria;
    private String imagem;
    private String nome;

    /**
     * getTitle returns the key (a database id_categoria, a lan_ value or "recentes"), not the
     * label; the label comes from getNome.
     */
    public String getTitle() {return categoria;}
    public void setTitle(final String title) {this.categoria = title;}

    public String getImage() {return imagem;}
    public void setImage(final String image) {this.imagem = image;}

    public String getNome() {return nome;}
    public void setNome(final String nome) {this.nome = nome;}

    public static List<ListaFilmesFragmentCategorias> createMovies(final int pagina, final SQLiteDatabase dbCon, final int quantidade, final Context context, final String item_adultos, final String lan_filmes, final String lan_filmes_nacionais) {

        // The offset is pagina minus three, except that pagina 0 maps to 0. Pagina 3 also gives 0,
        // and pagina 5 starts at row 2.
        final int partir_de;

        if (pagina == 0) {
            partir_de = 0;
        } else {
            partir_de = (pagina - 3);
        }

        final String cabecalho_adultos;

        if (item_adultos.equals("S")) {
            cabecalho_adultos = " WHERE id_categoria != '305'";
        } else {
            cabecalho_adultos = "";
        }

        // The row count is quantidade times 10, so quantidade 2 asks for 20 categories. The adult
        // clause starts with WHERE because the query has no other condition.
        final Cursor cur = dbCon.rawQuery("SELECT id_categoria, nome, imagem FROM categoria_filme"+cabecalho_adultos+" ORDER by nome ASC LIMIT "+partir_de+", "+(quantidade * 10), null);

        final List<ListaFilmesFragmentCategorias> movies = new ArrayList<>();

        // Fixed entries placed ahead of the database categories on the first page
        if (partir_de == 0) {

            // The check is on the offset, not on pagina, so any page that maps to offset 0 (pagina
            // 0 or 3) gets the three fixed entries again.
            final ListaFilmesFragmentCategorias listaFilmesFragmentCategorias4 = new ListaFilmesFragmentCategorias();

            listaFilmesFragmentCategorias4.setTitle(lan_filmes);
            listaFilmesFragmentCategorias4.setNome("Lançamentos "+lan_filmes);
            listaFilmesFragmentCategorias4.setImage(context.getString(R.string.ImgCategoria));

            movies.add(listaFilmesFragmentCategorias4);

            final ListaFilmesFragmentCategorias listaFilmesFragmentCategorias2 = new ListaFilmesFragmentCategorias();

            listaFilmesFragmentCategorias2.setTitle(lan_filmes_nacionais);
            listaFilmesFragmentCategorias2.setNome("Lançamentos "+lan_filmes_nacionais);
            listaFilmesFragmentCategorias2.setImage(context.getString(R.string.ImgCategoria));

            movies.add(listaFilmesFragmentCategorias2);

            final ListaFilmesFragmentCategorias listaFilmesFragmentCategorias3 = new ListaFilmesFragmentCategorias();

            listaFilmesFragmentCategorias3.setTitle("recentes");
            listaFilmesFragmentCategorias3.setNome("Recentes Adicionados");
            listaFilmesFragmentCategorias3.setImage(context.getString(R.string.ImgCategoria));

            movies.add(listaFilmesFragmentCategorias3);

        }

        while (cur.moveToNext()) {

            final ListaFilmesFragmentCategorias listaFilmesFragmentCategorias = new ListaFilmesFragmentCategorias();

            final String id_categoria = cur.getString(cur.getColumnIndexOrThrow("id_categoria"));
            final String nome = cur.getString(cur.getColumnIndexOrThrow("nome"));
            final String imagem = cur.getString(cur.getColumnIndexOrThrow("imagem"));

            listaFilmesFragmentCategorias.setTitle(id_categoria);
            listaFilmesFragmentCategorias.setNome(nome);
            listaFilmesFragmentCategorias.setImage(imagem);

            movies.add(listaFilmesFragmentCategorias);

        }

        cur.close();

        return movies;

    }

}
