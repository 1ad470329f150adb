/*
 * Builds the continue-watching film row. It takes the 30 most recent history entries of type 'F'
 * from assistidos_vod and looks up each id in filmes, keeping the history order. Entries whose
 * film is missing or excluded by the genre filter are skipped, so fewer than 30 items may come
 * back.
 */
package myapp.br.ch.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ListaContinue {

    private String nome;

    public ListaContinue() {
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

    public static List<ListaContinue> createMovies(SQLiteDatabase database, String FiltrarAdult) {

        String FiltrarGeneros;
        // FiltrarAdult must not be null; only the exact value "S" adds the genre '305' exclusion.
        if (FiltrarAdult.equals("S")) {
            FiltrarGeneros = " AND Genero != '305'";
        } else {
            FiltrarGeneros = "";
        }

        //continuar de onde parou
        Cursor cursorcontinuar = database.rawQuery("SELECT id_xtream FROM assistidos_vod WHERE tipo = 'F' ORDER by date DESC LIMIT 30", null);
        List<ListaContinue> filmes = new ArrayList<>();
        while (cursorcontinuar.moveToNext()) {
            ListaContinue mat = new ListaContinue();

            String id_xtream = cursorcontinuar.getString(cursorcontinuar.getColumnIndexOrThrow("id_xtream"));

            // One lookup runs per history entry. The filter is applied here rather than to the
            // history query, so a filtered film simply drops out of the row.
            Cursor cursorfilme = database.rawQuery("SELECT imagem, NomeFilme FROM filmes WHERE id_xtream = ?" + FiltrarGeneros, new String[]{id_xtream});

            // An id that appears in several history rows yields several entries, because nothing
            // here removes duplicates.
            if (cursorfilme.getCount() > 0) {

                cursorfilme.moveToFirst();

                String imagem = cursorfilme.getString(cursorfilme.getColumnIndexOrThrow("imagem"));
                String NomeFilme = cursorfilme.getString(cursorfilme.getColumnIndexOrThrow("NomeFilme"));

                mat.id_xtream = id_xtream;
                mat.setTitle(NomeFilme);
                mat.setImage(imagem);

                filmes.add(mat);
            }
            // Closed whether or not a film was found, once per entry.
            cursorfilme.close();
        }
        cursorcontinuar.close();

        return filmes;
    }


}
