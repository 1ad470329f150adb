/*
 * Shows the seasons of one series and swaps the matching episode fragment into the activity's
 * IDContenerSerie container. onCreateView opens the database through criarConexao, reads the
 * series name and id from the arguments, and asks SpinnerTemporada for the distinct season
 * numbers. With no seasons it hides the spinner row and loads SerieTemporada at once with a null
 * season. Otherwise each spinner selection strips the label back to its number and loads
 * SerieTemporada for that season. The connection opened here is kept in conexao and closed in
 * onDestroy.
 */
package myapp.br.ch.fragment;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import myapp.br.ch.R;
import myapp.br.ch.database.DadosOpenHelper;

public class TemporadaFragment extends Fragment {
    /**
     * Series id from the arguments, read again inside the spinner listener.
     */
    private String id_serie;
    /**
     * Opened in onCreateView; stays null if opening failed.
     */
    private SQLiteDatabase conexao;
    /**
     * Spinner labels such as "3 Temporada"; the listener maps a selected position back to its
     * label here.
     */
    private ArrayList<String> arrayNumeroTemporada;

    /**
     * The arguments start empty, so callers must put "Serie" and "id_serie" before the fragment is
     * shown, since Bundle.getString returns null for a missing key.
     */
    public static TemporadaFragment newInstance() {
        TemporadaFragment fragment = new TemporadaFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        criarConexao();
        View myFragmentView = inflater.inflate(R.layout.serie_temporada, container, false);
        String NomeSerie = getArguments().getString("Serie");
        id_serie = getArguments().getString("id_serie");
        ((TextView) myFragmentView.findViewById(R.id.IDExibeNomeCategoriaSerie)).setText(NomeSerie);
        Spinner spinnerValor = myFragmentView.findViewById(R.id.SpinnerSerieTemporada);
        RelativeLayout relativelayoutrodape = myFragmentView.findViewById(R.id.RelativeLayoutSpinnerSerieTemporada);

        // criarConexao leaves conexao null when opening fails, so the view is returned with only
        // the name set and no query is run.
        if (conexao == null) {
            return myFragmentView;
        }
        arrayNumeroTemporada = SpinnerTemporada(id_serie);

        // With no season rows, the spinner row is hidden and SerieTemporada gets a null
        // "temporada", so it is the only fragment shown.
        if (arrayNumeroTemporada.size() == 0) {
            relativelayoutrodape.setVisibility(View.GONE);
            Fragment primeiroFragment = new SerieTemporada();
            Bundle bundle = new Bundle();
            bundle.putString("temporada", null);
            bundle.putString("serie", id_serie);
            primeiroFragment.setArguments(bundle);
            FragmentTransaction transaction1 = requireActivity().getSupportFragmentManager().beginTransaction();
            transaction1.replace(R.id.IDContenerSerie, primeiroFragment);
            // Because of the back stack entry, Back restores what IDContenerSerie held before.
            transaction1.addToBackStack(null);
            transaction1.commit();
        } else {

            ArrayAdapter arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, arrayNumeroTemporada);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerValor.setAdapter(arrayAdapter);
            spinnerValor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Undoes the label built in SpinnerTemporada: "3 Temporada" becomes "3" once
                    // the word is removed and the space trimmed.
                    String valorSpinner = arrayNumeroTemporada.get(position).replace("Temporada", "").trim();
                    Fragment primeiroFragment = new SerieTemporada();
                    Bundle bundle = new Bundle();
                    bundle.putString("temporada", valorSpinner);
                    bundle.putString("serie", id_serie);
                    primeiroFragment.setArguments(bundle);
                    FragmentTransaction transaction1 = requireActivity().getSupportFragmentManager().beginTransaction();
                    transaction1.replace(R.id.IDContenerSerie, primeiroFragment);
                    transaction1.addToBackStack(null);
                    transaction1.commit();

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        return myFragmentView;
    }

    /**
     * Returns one label per distinct season_num of the series, in numeric order. The CAST sorts
     * seasons 1, 2, 10 as numbers, where a text sort would give 1, 10, 2. An empty list means the
     * series has no episode rows.
     */
    private ArrayList<String> SpinnerTemporada(String id_serie) {
        Cursor registro1 = null;
        String query;
        query = "SELECT DISTINCT season_num FROM episodio_series WHERE id_serie = ? ORDER by CAST(season_num AS INTEGER) ASC";
        registro1 = conexao.rawQuery(query, new String[]{String.valueOf(id_serie)});
        ArrayList<String> list = new ArrayList<>();
        while (registro1.moveToNext()) {
            String recograd = registro1.getString(registro1.getColumnIndexOrThrow("season_num"));
            list.add(recograd + " Temporada");
        }
        registro1.close();
        return list;
    }

    /**
     * Opens the app's database for this fragment. On SQLException it shows the message in a
     * dialog, and conexao keeps its prior value.
     */
    private void criarConexao() {
        try {
            DadosOpenHelper openHelper = new DadosOpenHelper(getActivity());
            conexao = openHelper.getWritableDatabase();
        } catch (SQLException ex) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }
    }

    /**
     * Closes the connection opened in onCreateView; this is skipped when opening failed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (conexao != null) {
            conexao.close();
        }
    }
}
