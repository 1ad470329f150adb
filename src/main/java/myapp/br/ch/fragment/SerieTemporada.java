/*
 * Shows the rows of table episodio_series for one series id, the "serie" argument, either all of
 * them or, when "temporada" is given, only that season, in a paged grid. onCreateView reads grid
 * settings and TV mode, computes the page count for the chosen scope and posts the first page load
 * one second later on the main looper. A PaginationScrollListener on the RecyclerView calls
 * loadMoreItems for later pages, and each of those also loads after a one-second delay. The
 * first-page post is cancelled in onDestroyView, later posts check that the connection is still
 * open, and onDestroy closes the database.
 */
package myapp.br.ch.fragment;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.List;

import myapp.br.ch.Adapter.AdapterSerieTemporada;
import myapp.br.ch.Listas.ListaTemporadaSerie;
import myapp.br.ch.R;
import myapp.br.ch.database.DadosOpenHelper;
import myapp.br.ch.utils.PaginationScrollListener;

/*
 * Lista sub main series carregando complemento categorias series (temporadas*/

public class SerieTemporada extends Fragment {

    /**
     * Opened in onCreateView only when null, closed in onDestroy, and also handed to the adapter.
     */
    private SQLiteDatabase conexao;

    private AdapterSerieTemporada adapter;
    /**
     * A GridLayoutManager, which is also given to the PaginationScrollListener.
     */
    private GridLayoutManager linearLayoutManager;
    /**
     * Visible until the delayed first page arrives.
     */
    private ProgressBar progressBar;

    /**
     * Zero-based index of the last page: 0 is a single page and -1 means no rows.
     */
    private int TOTAL_PAGES;
    private static final int PAGE_START = 0;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int currentPage = PAGE_START;
    private int GRID_PAINEL;

    /**
     * serie is matched against id_serie; a null TemporadaAtualSerie means all seasons.
     */
    private String serie, TemporadaAtualSerie;

    /**
     * Bound to the main looper and kept as a field so that onDestroyView can cancel the pending
     * first-page load.
     */
    private final Handler firstPageHandler = new Handler(Looper.getMainLooper());

    public static SerieTemporada newInstance() {

        SerieTemporada fragment = new SerieTemporada();
        Bundle args = new Bundle();
        // The caller must add "serie", and optionally "temporada", to this Bundle.
        fragment.setArguments(args);

        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        activity.getSupportActionBar().setTitle(getString(R.string.Series));

        BottomNavigationView bottomNavigationView = (BottomNavigationView) requireActivity().findViewById(R.id.navigation);
        MenuItem menuItem = bottomNavigationView.getMenu().findItem(R.id.navigation_series);
        menuItem.setCheckable(true);
        menuItem.setChecked(true);
        // The connection is needed by SelecionaGrid, VerModoTV and the page counts below.
        if (conexao == null) {
            criarConexao();
        }

        View view = inflater.inflate(R.layout.temporada_selecao, container, false);
        TemporadaAtualSerie = getArguments().getString("temporada");
        serie = getArguments().getString("serie");

        int tela[] = SelecionaGrid();
        GRID_PAINEL = tela[0];
        int telaLayout = tela[1];
        int modoApp = VerModoTV();

        RecyclerView rv = view.findViewById(R.id.IDExibeCategoriaSeries);
        progressBar = view.findViewById(R.id.main_progress_series_categoria);
        ScrollView scrollView = view.findViewById(R.id.ScrollViewTemporada);

        // The count must match the scope that loadFirstPage and loadNextPage query, which both
        // pass TemporadaAtualSerie as well.
        if (TemporadaAtualSerie == null) {

            TOTAL_PAGES = TotalDePaginas(serie);

        } else {

            TOTAL_PAGES = TotalDePaginasTemporada(serie, TemporadaAtualSerie);

        }

        adapter = new AdapterSerieTemporada(getContext(), getActivity(), conexao, scrollView, telaLayout, modoApp);
        linearLayoutManager = new GridLayoutManager(getContext(), GRID_PAINEL, GridLayoutManager.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);

        rv.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(), true));

        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);

        rv.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {

            @Override
            protected void loadMoreItems() {

                // Both values change before the post; the getters below expose them to
                // PaginationScrollListener.
                isLoading = true;
                currentPage += 1;

                // Uses a new Handler that onDestroyView does not cancel, so the open-connection
                // check is what stops a load after onDestroy.
                new Handler().postDelayed(() -> { if (conexao != null && conexao.isOpen()) loadNextPage(); }, 1000);

            }

            @Override
            public int getTotalPageCount() {

                return TOTAL_PAGES;

            }

            @Override
            public boolean isLastPage() {

                return isLastPage;

            }

            @Override
            public boolean isLoading() {

                return isLoading;

            }

        });

        // The first page loads one second later; until then the grid is empty and the progress bar
        // shows.
        firstPageHandler.postDelayed(this::loadFirstPage, 1000);

        return view;

    }

    //CONTROLAR OS MOVIMENTOS NA TV
    protected int VerModoTV() {

        int ModoAndroidTV;
        String sqlTv = "SELECT android_tv FROM player WHERE id = '1'";
        // Returns android_tv from the player row whose id is '1', or 1 when that row is missing.
        Cursor cursorandroidtv = conexao.rawQuery(sqlTv, null);

        if (cursorandroidtv.getCount() > 0) {

            cursorandroidtv.moveToFirst();

            ModoAndroidTV = cursorandroidtv.getInt(cursorandroidtv.getColumnIndexOrThrow("android_tv"));

        } else {

            ModoAndroidTV = 1;

        }

        cursorandroidtv.close();
        return ModoAndroidTV;

    }

    //CAPTURANDO PAGINAS DE FORMA PAGINADA
    private void loadFirstPage() {

        // The first argument is the start position, 0 here.
        List<ListaTemporadaSerie> results = ListaTemporadaSerie.createMovies(PAGE_START, serie, TemporadaAtualSerie, conexao, GRID_PAINEL);

        progressBar.setVisibility(View.GONE);

        adapter.addAll(results);

        // currentPage is 0 here, so the footer needs TOTAL_PAGES >= 1. For example, with
        // GRID_PAINEL 2 the page size is 20, and 45 rows give ceil(2.25) - 1 = 2.
        if (currentPage <= TOTAL_PAGES && TOTAL_PAGES != 0) {

            adapter.addLoadingFooter();

        } else {

            isLastPage = true;

        }

    }

    private void loadNextPage() {

        // The next start position is the adapter's item count, read before the footer is removed.
        List<ListaTemporadaSerie> results = ListaTemporadaSerie.createMovies(adapter.getItemCount(), serie, TemporadaAtualSerie, conexao, GRID_PAINEL);

        adapter.removeLoadingFooter();
        // Cleared before the rows are added, so the scroll listener may request again.
        isLoading = false;

        adapter.addAll(results);

        // In the 45-row case, the load for page 1 re-adds the footer and the load for page 2 marks
        // the last page.
        if (currentPage != TOTAL_PAGES) {

            adapter.addLoadingFooter();

        } else {

            isLastPage = true;

        }

    }

    //FAZER CALCULO PARA SABER A QUANTIDADE DE PAGINAS QUE O APLICATIVO IRA TER
    private int TotalDePaginasTemporada(String id_series, String temporada) {

        // Both values are bound as strings and only the row count is used; for example, 0 rows
        // give ceil(0) - 1 = -1, so loadFirstPage marks the last page.
        String sql = "SELECT NomeSerie FROM episodio_series WHERE id_serie = ? AND season_num = ? ORDER by NomeSerie ASC";
        Cursor cursor = conexao.rawQuery(sql, new String[]{String.valueOf(id_series), String.valueOf(temporada)});
        int total = cursor.getCount();
        cursor.close();

        int vizualizacao = GRID_PAINEL * 10; //quantidade de registros a serem exibidos por pagina

        double sum = (double) total;
        double sum2 = (double) vizualizacao;

        return ((int) Math.ceil(sum / sum2)) - 1;

    }

    //FAZER CALCULO PARA SABER A QUANTIDADE DE PAGINAS QUE O APLICATIVO IRA TER
    private int TotalDePaginas(String id_series) {

        // Same formula as the season count, but over every season of the series.
        String sql = "SELECT NomeSerie FROM episodio_series WHERE id_serie = ? ORDER by NomeSerie ASC";
        Cursor cursor = conexao.rawQuery(sql, new String[]{String.valueOf(id_series)});
        int total = cursor.getCount();
        cursor.close();

        int vizualizacao = GRID_PAINEL * 10; //quantidade de registros a serem exibidos por pagina

        double sum = (double) total;
        double sum2 = (double) vizualizacao;

        return ((int) Math.ceil(sum / sum2)) - 1;

    }

    //Arrays ira armazenar o grid e layout que o usuario escolheu do banco de dados
    private int[] SelecionaGrid() {

        // dados must contain at least one row; [0] is the column count and [1] is the layout code.
        String sql = "SELECT tela, tela_layout FROM dados";
        Cursor cursor = conexao.rawQuery(sql, null);
        cursor.moveToFirst();
        int[] grid = new int[]{cursor.getInt(cursor.getColumnIndexOrThrow("tela")), cursor.getInt(cursor.getColumnIndexOrThrow("tela_layout"))};
        cursor.close();
        return grid;

    }

    private int dpToPx() {

        Resources r = getResources();
        // Fixed 8dp converted to pixels and rounded, for example 24 at a density of 3.0.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, r.getDisplayMetrics()));

    }

    /**
     * Gives equal gaps between columns. With spanCount 2, spacing 16 and includeEdge, the
     * left/right offsets are 16/8 and 8/16.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private final int spanCount;
        private final int spacing;
        private final boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {

            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;

        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

            int position = parent.getChildAdapterPosition(view); // item position
            // Each item takes one span, so the column is the position modulo spanCount.
            int column = position % spanCount; // item column

            if (includeEdge) {

                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing; with includeEdge, every item also gets
                // bottom spacing.
                if (position < spanCount) { // top edge

                    outRect.top = spacing;

                }

                outRect.bottom = spacing; // item bottom

            } else {

                // Without edges, the outer sides get 0: with 2 columns and spacing 16, the offsets
                // are 0/8 and 8/0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)

                if (position >= spanCount) {

                    outRect.top = spacing; // item top

                }

            }

        }

    }

    @Override
    public void onDestroyView() {

        // Cancels a first-page load that has not run yet, so it cannot reach the progress bar of a
        // destroyed view.
        firstPageHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();

    }

    //FECHAR BANCO QUANDO O FRAGMENT FOR DESTRUIDO
    @Override
    public void onDestroy() {

        super.onDestroy();
        // Null when criarConexao failed.
        if (conexao != null) {

            conexao.close();

        }

    }

    /* METODO DE CONECTAR AO BANCO DE DADOS */
    private void criarConexao() {

        // On SQLException conexao stays null and an alert shows the message.
        try {

            //cria ou abre uma base ja existente
            conexao = new DadosOpenHelper(getActivity()).getWritableDatabase();

        } catch (SQLException ex) {

            AlertDialog.Builder alerta = new AlertDialog.Builder(getActivity());
            alerta.setTitle("Erro");
            alerta.setMessage(ex.getMessage());
            alerta.setNeutralButton("OK", null);
            alerta.show();

        }

    }

}
