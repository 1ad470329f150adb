/*
 * Builds the continue-watching channel row. It takes the 30 most recent history entries of type
 * 'C' from assistidos_vod and looks up each id in canal, keeping the history order. Entries with
 * no matching channel, or whose channel is in the excluded category, are skipped, so fewer than 30
 * items may come back.
 */
package myapp.br.ch.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaContinueCanais {

    private String nome;

    public ListaContinueCanais() {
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

    public static List<ListaContinueCanais> createMovies(SQLiteDatabase database, String ZerarAdult) {

        String FiltrarAdult;
        // ZerarAdult must not be null; only the exact value "S" leaves out category '44'.
        if (ZerarAdult.equals("S")) {
            FiltrarAdult = " AND categoria != '44'";
        } else {
            FiltrarAdult = "";
        }

        Cursor cursorcontinuarcanais = database.rawQuery("SELECT id_xtream FROM assistidos_vod WHERE tipo = 'C' ORDER by date DESC LIMIT 30", null);
        List<ListaContinueCanais> canais = new ArrayList<>();
        while (cursorcontinuarcanais.moveToNext()) {
            ListaContinueCanais mat = new ListaContinueCanais();

            String id_xtream = cursorcontinuarcanais.getString(cursorcontinuarcanais.getColumnIndexOrThrow("id_xtream"));

            // The category filter is applied per lookup, so an excluded channel simply drops out
            // instead of shrinking the history query.
            Cursor cursorcanal = database.rawQuery("SELECT imagem, nome FROM canal WHERE id_xtream = ?" + FiltrarAdult, new String[]{id_xtream});

            // An id that appears in several history rows yields several entries; nothing here
            // removes duplicates.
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
        cursorcontinuarcanais.close();

        return canais;
    }


}
