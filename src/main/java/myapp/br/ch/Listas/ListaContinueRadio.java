/*
 * Builds one page of recently played radio stations from history entries of type 'R' in
 * assistidos_vod, newest first, each looked up in the radio table. Entries with no matching
 * station are skipped, so a page may hold fewer than its 20 history rows. No content filter is
 * applied.
 */
package myapp.br.ch.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaContinueRadio {

    private String nome;

    public ListaContinueRadio() {
    }

    public String getTitle() {
        return nome;
    }

    public void setTitle(String title) {
        this.nome = title;
    }

    private String imagem;

    public String getImage() {
        return imagem;
    }

    public void setImage(String image) {
        this.imagem = image;
    }

    private String id_xtream;

    public String getid_xtream() {
        return id_xtream;
    }

    public static List<ListaContinueRadio> createMovies(int pagina, SQLiteDatabase database) {

        String LimitPage;

        // The offset is pagina-1 (0 for pagina 0) with a fixed count of 20; pagina 4 gives LIMIT
        // 3, 20.
        if (pagina == 0) {
            LimitPage = "0";
        } else {
            LimitPage = String.valueOf((pagina - 1));
        }

        Cursor cursorcontinuarradio = database.rawQuery("SELECT id_xtream FROM assistidos_vod WHERE tipo = 'R' ORDER by date DESC LIMIT " + LimitPage + ", " + 20, null);
        List<ListaContinueRadio> canais = new ArrayList<>();
        while (cursorcontinuarradio.moveToNext()) {
            ListaContinueRadio mat = new ListaContinueRadio();

            String id_xtream = cursorcontinuarradio.getString(cursorcontinuarradio.getColumnIndexOrThrow("id_xtream"));

            // One lookup per history row; the cursor is closed in both branches.
            Cursor cursorcanal = database.rawQuery("SELECT imagem, nome FROM radio WHERE id_xtream = ?", new String[]{id_xtream});

            if (cursorcanal.getCount() > 0) {

                cursorcanal.moveToFirst();

                String imagem = cursorcanal.getString(cursorcanal.getColumnIndexOrThrow("imagem"));
                String nome = cursorcanal.getString(cursorcanal.getColumnIndexOrThrow("nome"));

                mat.id_xtream = id_xtream;
                mat.setTitle(nome);
                mat.setImage(imagem);

                canais.add(mat);
            }
            cursorcanal.close();


        }

        cursorcontinuarradio.close();
        return canais;
    }


}
