/*
 * Builds a page of channel category tiles from the local SQLite database. The outer query lists
 * distinct categoria values from the canal table in ascending order and can leave out category
 * '44'. For each category, a second query takes the image of the channel with the highest id, and
 * a third reads the display name from categoria_canais. Each tile keeps the category id as its
 * title and stores the display name separately.
 */
package myapp.br.ch.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaCanaisFragmentCategorias {

    private String categoria;

    public ListaCanaisFragmentCategorias() {
    }

    /**
     * Returns the raw category id, not the display name that getNome returns.
     */
    public String getTitle() {
        return categoria;
    }

    public void setTitle(String title) {
        this.categoria = title;
    }

    private String imagem;

    public String getImage() {
        return imagem;
    }

    public void setImage(String image) {
        this.imagem = image;
    }

    private String nome;

    public String getNome() {
        return nome;
    }

    public void setNome(String title) {
        this.nome = title;
    }


    public static List<ListaCanaisFragmentCategorias> createMovies(int pagina, SQLiteDatabase database, int pagina2, String ZerarAdult) {

        String LimitPage;
        String ZerarAdultFilter;

        // The offset is pagina-1 (0 when pagina is 0) and the count is pagina2*10. For example,
        // pagina 3 with pagina2 2 gives "LIMIT 2, 20".
        if (pagina == 0) {
            LimitPage = "0";
        } else {
            LimitPage = String.valueOf((pagina - 1));
        }

        // ZerarAdult must not be null; only the exact value "S" adds the exclusion.
        if (ZerarAdult.equals("S")) {
            ZerarAdultFilter = " WHERE categoria != '44'";
        } else {
            ZerarAdultFilter = "";
        }

        Cursor cursorcategoriacanais = database.rawQuery("SELECT DISTINCT categoria FROM canal" + ZerarAdultFilter + " ORDER by categoria ASC LIMIT " + LimitPage + ", " + pagina2 * 10, null);
        List<ListaCanaisFragmentCategorias> canais = new ArrayList<>();

        while (cursorcategoriacanais.moveToNext()) {
            ListaCanaisFragmentCategorias mat = new ListaCanaisFragmentCategorias();

            String categoria = cursorcategoriacanais.getString(cursorcategoriacanais.getColumnIndexOrThrow("categoria"));

            // This query always finds a row, because the category was just read from the same
            // table; the newest channel by id supplies the picture.
            Cursor cursorcategoriaimagecanais = database.rawQuery("SELECT imagem FROM canal WHERE categoria = ? ORDER by id DESC LIMIT 1", new String[]{categoria});
            cursorcategoriaimagecanais.moveToFirst();

            String imagem = cursorcategoriaimagecanais.getString(cursorcategoriaimagecanais.getColumnIndexOrThrow("imagem"));
            cursorcategoriaimagecanais.close();

            Cursor cursorcategoriaNome = database.rawQuery("SELECT nome FROM categoria_canais WHERE id_categoria = ?", new String[]{categoria});
            // The category must have a row in categoria_canais, because moveToFirst's result is
            // not checked before getString.
            cursorcategoriaNome.moveToFirst();

            String nome = cursorcategoriaNome.getString(cursorcategoriaNome.getColumnIndexOrThrow("nome"));
            cursorcategoriaNome.close();

            mat.setImage(imagem);
            mat.setTitle(categoria);
            mat.setNome(nome);

            canais.add(mat);
        }

        cursorcategoriacanais.close();
        return canais;
    }


}
