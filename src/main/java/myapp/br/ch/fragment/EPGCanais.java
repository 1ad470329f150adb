/*
 * Shows in a vertical list the EPG entries of one channel for a given day and month, taken from
 * the DiaNumero, MesNumero and canal arguments. It opens its own database connection when the view
 * is built, fills the whole list with one call to ListaSelecaoEPG.createMovies, and closes the
 * connection in onDestroy.
 */
package myapp.br.ch.fragment;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import myapp.br.ch.Adapter.AdapterSelecaoEPG;
import myapp.br.ch.Listas.ListaSelecaoEPG;
import myapp.br.ch.R;
import myapp.br.ch.database.DadosOpenHelper;

//Fragmento da Guia Programação
public class EPGCanais extends Fragment {

    private SQLiteDatabase conexao;

    public EPGCanais() {
        //Váriavel com construtor vázio obrigátorio.
    }

    /**
     * The bundle starts empty, so the caller must put DiaNumero, MesNumero and canal into it, or
     * each getString in onCreateView returns null.
     */
    public static EPGCanais newInstance() {
        EPGCanais fragment = new EPGCanais();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.epg_selecao, container, false);

        // Opening is skipped when a connection from an earlier view of this instance is still
        // open.
        if (conexao == null || !conexao.isOpen()) criarConexao();

        // requireArguments throws IllegalStateException if no bundle was set.
        final Bundle FILME = this.requireArguments();
        final String DiaNumero = FILME.getString("DiaNumero");
        final String MesNumero = FILME.getString("MesNumero");
        final String canal = FILME.getString("canal");

        RecyclerView rv = view.findViewById(R.id.IDExibeSelecaoEPG);

        // The list is built once with no paging, so every entry returned for that day loads before
        // the view is shown.
        List<ListaSelecaoEPG> movies = ListaSelecaoEPG.createMovies(DiaNumero, MesNumero, canal, conexao);
        AdapterSelecaoEPG adapter = new AdapterSelecaoEPG(getContext(), getActivity(), movies);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);

        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);

        return view;
    }

    private void criarConexao() {
        //Criar a conexão com o banco de dados
        try {
            // On SQLException the message is shown in a dialog and conexao keeps its previous
            // value.
            conexao = new DadosOpenHelper(getActivity()).getWritableDatabase();
        } catch (SQLException erro) {
            android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(getActivity());
            dialog.setTitle("Erro");
            dialog.setMessage(erro.getMessage());
            dialog.setNeutralButton("OK", null);
            dialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (conexao != null) {
            conexao.close();
        }
    }

}
