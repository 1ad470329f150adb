/*
 * Returns the programme guide entries of one channel that fall on a given day and month. All
 * epg_data rows for the channel are read in start-time order and filtered in Java. Each start time
 * is converted to the America/Sao_Paulo zone, formatted as two-digit day and month, and compared
 * with the requested strings. Matches keep id, title, category and the start time as HH:mm.
 */
package myapp.br.ch.Listas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class ListaSelecaoEPG {
    private String DataInicial;
    private String Titulo;
    private String IDEpg;
    private String Categoria;

    public String getDataInicial() {
        return DataInicial;
    }

    public String getTitulo() {
        return Titulo;
    }

    public String getCategoria() {
        return Categoria;
    }

    public void setCategoria(String categoria) {
        Categoria = categoria;
    }

    public String getIDEpg() {
        return IDEpg;
    }

    /**
     * dia and mes must be zero-padded two-digit strings such as "05", because they are compared as
     * text with the "dd" and "MM" output. The year is not checked, so the same day and month in
     * any year matches.
     */
    public static List<ListaSelecaoEPG> createMovies(String dia, String mes, String id_xtream, SQLiteDatabase cursorr) {
        Cursor cursor = cursorr.rawQuery("SELECT id, DataInicial, DataFinal, titulo, descricao, categoria, pais, episodio FROM epg_data WHERE canal = ? ORDER by DataInicial ASC", new String[]{String.valueOf(id_xtream)});
        List<ListaSelecaoEPG> movies = new ArrayList<>();
        Calendar calendario;
        // One Calendar is reused for all rows; each pass overwrites its time before formatting.
        calendario = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
        while (cursor.moveToNext()) {
            ListaSelecaoEPG movie = new ListaSelecaoEPG();
            // DataInicial is stored as a text count of seconds. It is parsed and multiplied by
            // 1000 for milliseconds, so "60" becomes 60000. A non-numeric value makes parseLong
            // throw.
            calendario.setTimeInMillis(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("DataInicial"))) * 1000L);

            String dia_epg = DateFormat.format("dd", calendario).toString();
            String mes_epg = DateFormat.format("MM", calendario).toString();
            if(dia_epg.equals(dia) && mes_epg.equals(mes)) {
                String titulo = cursor.getString(cursor.getColumnIndexOrThrow("titulo"));
                String categoria = cursor.getString(cursor.getColumnIndexOrThrow("categoria"));
                String data_inicial = DateFormat.format("HH:mm", calendario).toString();
                String id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                movie.Categoria = categoria;
                movie.DataInicial = data_inicial;
                movie.Titulo = titulo;
                movie.IDEpg = id;
                movies.add(movie);
            }
        }
        cursor.close();
        return movies;
    }
}
