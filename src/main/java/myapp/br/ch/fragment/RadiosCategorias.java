/*
 * Shows the radio entries of one category, named by the "Categoria" and "Nome" arguments, in a
 * grid that is read page by page from a local SQLite database. While the toolbar search text is
 * not empty, it shows a second grid of matching entries instead. onCreateView opens the
 * connection, reads the column count and layout code from table dados, computes the page count and
 * loads the first page. Scroll listeners on the NestedScrollView post each later page one second
 * after the bottom is reached. Both lists share GRID_PAINEL, the scroll view, the handler and the
 * loadmore_progress view, and onDestroy drops pending posts and closes the database.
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
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.List;

import myapp.br.ch.Adapter.AdapterPesquisaRadioCategoria;
import myapp.br.ch.Adapter.AdapterRadiosCategorias;
import myapp.br.ch.Listas.ListaCategoriaRadiosExibir;
import myapp.br.ch.Listas.ListaPesquisaCategoriaRadio;
import myapp.br.ch.R;
import myapp.br.ch.database.DadosOpenHelper;

public class RadiosCategorias extends Fragment {

    /**
     * Shared by every query here and by the list factories; opened in onCreateView when null or
     * closed, and closed in onDestroy.
     */
    private SQLiteDatabase conexao;

    private NestedScrollView scrollViewCanaisCategoria;
    private LinearLayout loadmore_progress;
    private RecyclerView rv, iDCategoriaPesquisa;
    private TextView iDExibeNomeCategoriaCanais;
    private AdapterRadiosCategorias adapter;
    private AdapterPesquisaRadioCategoria adapterPesquisa;

    /**
     * Zero-based index of the last page, that is the page count minus one: 0 means a single page
     * and -1 means no rows.
     */
    private int TOTAL_PAGES;
    private static final int PAGE_START = 0;
    /**
     * Set before a delayed load is posted and cleared when it runs, so scroll events during the
     * delay cannot queue another load.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int currentPage = PAGE_START;

    private static final int PAGE_START_PESQUISAR = 0;
    private boolean isLoadingPesquisa = false;
    private boolean isLastPagePesquisa = false;
    private int currentPagePesquisa = PAGE_START_PESQUISAR;
    /**
     * Same meaning as TOTAL_PAGES but for the current search text; recomputed on every query
     * change.
     */
    private int TOTAL_PAGES_PESQUISA;

    /**
     * Static, so all instances share it and each onCreateView overwrites it; the page size is
     * GRID_PAINEL * 10 rows.
     */
    private static int GRID_PAINEL;

    private String Categoria;

    /**
     * Runs the delayed page loads on the thread that created the fragment; its callbacks are
     * removed in onDestroy.
     */
    private final Handler handler = new Handler();
    /**
     * Kept so the next query change can remove this listener before adding its own; otherwise
     * listeners bound to old queries would pile up.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListenerPesquisa;

    public static RadiosCategorias newInstance() {
        RadiosCategorias fragment = new RadiosCategorias();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the search view gets no listener.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //CORRIGINDO NOME DA ACTIONBAR
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        // The host must be an AppCompatActivity with a support action bar and a
        // BottomNavigationView whose id is navigation.
        activity.getSupportActionBar().setTitle(getString(R.string.Radios));

        BottomNavigationView bottomNavigationView = (BottomNavigationView) requireActivity().findViewById(R.id.navigation);
        MenuItem menuItem = bottomNavigationView.getMenu().findItem(R.id.navigation_radio);
        menuItem.setCheckable(true);
        menuItem.setChecked(true);

        // The connection must exist before SelecionaGrid, VerModoTV and TotalDePaginas run below.
        if (conexao == null || !conexao.isOpen()) {
            criarConexao();
        }

        View view = inflater.inflate(R.layout.canais_da_categoria, container, false);

        // newInstance supplies only an empty Bundle, so the caller must put "Categoria" and "Nome"
        // in it.
        Categoria = getArguments().getString("Categoria");
        String Nome = getArguments().getString("Nome");

        // tela[0] is the number of grid columns and tela[1] is a layout code that is passed on to
        // both adapters.
        int tela[] = SelecionaGrid();
        GRID_PAINEL = tela[0];
        int TelaLayout = tela[1];

        int ModoApp = VerModoTV();

        // Must follow the GRID_PAINEL assignment, since the page size is GRID_PAINEL * 10.
        TOTAL_PAGES = TotalDePaginas(Categoria);

        rv = view.findViewById(R.id.IDExibeCategoriaCanais);
        iDExibeNomeCategoriaCanais = view.findViewById(R.id.IDExibeNomeCategoriaCanais);
        scrollViewCanaisCategoria = view.findViewById(R.id.nestedScrollViewCanais);
        loadmore_progress = view.findViewById(R.id.loadmore_progress);

        iDExibeNomeCategoriaCanais.setText(Nome);

        // The adapter gets the scroll view and progress view that the fragment also uses for
        // paging.
        adapter = new AdapterRadiosCategorias(getContext(), getActivity(), scrollViewCanaisCategoria, TelaLayout, ModoApp, loadmore_progress);

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), GRID_PAINEL, GridLayoutManager.VERTICAL, false);
        rv.setLayoutManager(mLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        // Uses 8dp spacing, including the outer edges, for every cell.
        rv.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(), true));

        rv.setAdapter(adapter);

        scrollViewCanaisCategoria.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

                // Grab the last child placed in the ScrollView, we need it to determinate the bottom position.
                View view = (View) RadiosCategorias.this.scrollViewCanaisCategoria.getChildAt(RadiosCategorias.this.scrollViewCanaisCategoria.getChildCount() - 1);

                // Calculate the scrolldiff
                int diff = (view.getBottom() - (RadiosCategorias.this.scrollViewCanaisCategoria.getHeight() + RadiosCategorias.this.scrollViewCanaisCategoria.getScrollY()));


                // if diff is zero, then the bottom has been reached
                if (!isLoading() && !isLastPage() && diff == 0 && TOTAL_PAGES > 0) {

                    // Both fields change before the post, so the guard above rejects further
                    // bottom hits until loadNextPage clears isLoading.
                    isLoading = true;
                    currentPage += 1;

                    handler.postDelayed(() -> loadNextPage(), 1000);

                }

            }

            // Reads the fragment field at call time, not a copy.
            public boolean isLastPage() {

                return isLastPage;

            }

            public boolean isLoading() {

                return isLoading;

            }

        });

        // Runs synchronously here, after TOTAL_PAGES has been set.
        loadFirstPage();

        //PESQUISAR CANAIS RÁDIOS
        iDCategoriaPesquisa = view.findViewById(R.id.IDCanaisPesquisa);
        // The search grid uses the same column count, spacing, scroll view and progress view as
        // the category grid.
        adapterPesquisa = new AdapterPesquisaRadioCategoria(getContext(), getActivity(), scrollViewCanaisCategoria, TelaLayout, ModoApp, loadmore_progress);

        RecyclerView.LayoutManager nLayout = new GridLayoutManager(getContext(), GRID_PAINEL, GridLayoutManager.VERTICAL, false);
        iDCategoriaPesquisa.setLayoutManager(nLayout);
        iDCategoriaPesquisa.setItemAnimator(new DefaultItemAnimator());
        iDCategoriaPesquisa.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(), true));

        iDCategoriaPesquisa.setAdapter(adapterPesquisa);

        return view;

    }

    //CONTROLAR OS MOVIMENTOS NA TV
    protected int VerModoTV() {

        // Returns android_tv from the player row whose id is '1', or 1 when that row does not
        // exist.
        int ModoAndroidTV = 0;
        String sqlTv = "SELECT android_tv FROM player WHERE id = '1'";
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

    //function para selecionar o grid e layout da aplicação
    private int[] SelecionaGrid() {

        // Uses only the first row of dados, which must contain at least one row, because
        // moveToFirst fails on an empty cursor and getInt would then throw.
        String sql = "SELECT tela, tela_layout FROM dados";
        Cursor cursor = conexao.rawQuery(sql, null);

        cursor.moveToFirst();

        //PASSANDO GRID E LAYOUT PARA ARRAY
        int[] grid = new int[]{cursor.getInt(cursor.getColumnIndexOrThrow("tela")), cursor.getInt(cursor.getColumnIndexOrThrow("tela_layout"))};
        cursor.close();
        return grid;

    }

    //FUNCTION PESQUISAR CANAIS RADIO
    //CAPTURANDO PAGINAS DE FORMA PAGINADA
    private void loadFirstPagePesquisa(String s) {

        // Each query change restarts the results from the beginning, so old matches are dropped
        // first.
        adapterPesquisa.clear();
        // The first argument is the start position: 0 here, and the adapter's item count for later
        // pages.
        List<ListaPesquisaCategoriaRadio> results = ListaPesquisaCategoriaRadio.createMovies(PAGE_START_PESQUISAR, conexao, GRID_PAINEL, Categoria, s);

        adapterPesquisa.addAll(results);

        // currentPagePesquisa is 0 here, so a footer is added only when TOTAL_PAGES_PESQUISA is at
        // least 1. For example, with GRID_PAINEL 3, 30 matches give ceil(30/30) - 1 = 0, so the
        // search counts as finished after one page.
        if (currentPagePesquisa <= TOTAL_PAGES_PESQUISA && TOTAL_PAGES_PESQUISA != 0) {

            adapterPesquisa.addLoadingFooter();

        } else {

            loadmore_progress.setVisibility(View.GONE);

            isLastPagePesquisa = true;

        }

    }

    //CARREGANDO PROXIMA PAGINA
    private void loadNextPagePesquisa(String s) {

        // Runs one second after the search scroll listener raised currentPagePesquisa.
        List<ListaPesquisaCategoriaRadio> results = ListaPesquisaCategoriaRadio.createMovies(adapterPesquisa.getItemCount(), conexao, GRID_PAINEL, Categoria, s);

        // The footer comes off and the flag clears before the rows are added, so the listener can
        // fire again once the new bottom is reached.
        adapterPesquisa.removeLoadingFooter();
        isLoadingPesquisa = false;

        adapterPesquisa.addAll(results);

        // Exact equality: with TOTAL_PAGES_PESQUISA 2, the load for page 1 adds the footer back
        // and the load for page 2 marks the last page.
        if (currentPagePesquisa != TOTAL_PAGES_PESQUISA) {

            adapterPesquisa.addLoadingFooter();

        } else {

            loadmore_progress.setVisibility(View.GONE);

            isLastPagePesquisa = true;

        }

    }

    //CAPTURANDO PAGINAS DE FORMA PAGINADA
    private void loadFirstPage() {

        // Starts at position 0 for the category given in the arguments.
        List<ListaCategoriaRadiosExibir> results = ListaCategoriaRadiosExibir.createMovies(PAGE_START, Categoria, conexao, GRID_PAINEL);

        adapter.addAll(results);

        // currentPage is 0 here, so this needs TOTAL_PAGES >= 1; when the value is 0 or -1,
        // everything fits in one page and the progress view is hidden.
        if (currentPage <= TOTAL_PAGES && TOTAL_PAGES != 0) {

            adapter.addLoadingFooter();

        } else {

            loadmore_progress.setVisibility(View.GONE);

            isLastPage = true;

        }

    }

    //CARREGANDO PROXIMA PAGINA
    private void loadNextPage() {

        // The next start position is the adapter's current item count, which is read before the
        // footer is removed.
        List<ListaCategoriaRadiosExibir> results = ListaCategoriaRadiosExibir.createMovies(adapter.getItemCount(), Categoria, conexao, GRID_PAINEL);

        adapter.removeLoadingFooter();
        isLoading = false;

        adapter.addAll(results);

        // The last page is reached when currentPage equals TOTAL_PAGES, for example 2 in the
        // 95-row case.
        if (currentPage != TOTAL_PAGES) {

            adapter.addLoadingFooter();

        } else {

            loadmore_progress.setVisibility(View.GONE);

            isLastPage = true;

        }

    }

    //FAZER CALCULO PARA SABER A QUANTIDADE DE PAGINAS QUE O APLICATIVO IRA TER
    //FORMULA DE PAGINACAO
    private int TotalDePaginas(String categoria) {

        // Counts the rows with the given categoria and divides by the page size, rounding up,
        // minus one. For example, 0 rows give -1, and 40 rows with GRID_PAINEL 4 give 0.
        String sql = "SELECT id FROM radio WHERE categoria = ?";
        Cursor cursor = conexao.rawQuery(sql, new String[]{String.valueOf(categoria)});

        int total = cursor.getCount();
        cursor.close();
        int vizualizacao = GRID_PAINEL * 10; //quantidade de registros a serem exibidos por pagina

        double sum = (double) total;
        double sum2 = (double) vizualizacao;

        return ((int) Math.ceil(Double.valueOf(sum / sum2))) - 1;

    }

    //FAZER CALCULO PARA SABER A QUANTIDADE DE PAGINAS QUE O APLICATIVO IRA TER
    private int TotalDePaginasPesquisa(String categoria, String s) {

        // The text is wrapped in % for a substring match, so any % or _ it contains also acts as a
        // LIKE wildcard; ORDER BY does not change the count.
        String sql = "SELECT id_xtream FROM radio WHERE categoria = ? AND nome LIKE ? ORDER by nome ASC";
        Cursor cursor = conexao.rawQuery(sql, new String[]{String.valueOf(categoria), "%" + s + "%"});

        int total = cursor.getCount();
        cursor.close();
        int vizualizacao = GRID_PAINEL * 10; //quantidade de registros a serem exibidos por pagina

        double sum = (double) total;
        double sum2 = (double) vizualizacao;

        return ((int) Math.ceil(Double.valueOf(sum / sum2))) - 1;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // menu_pesquisa must contain the item buscaNavegacao with a SearchView as its action view.
        inflater.inflate(R.menu.menu_pesquisa, menu);
        MenuItem searchitem = menu.findItem(R.id.buscaNavegacao);
        SearchView search = (SearchView) searchitem.getActionView();
        search(search);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);

    }

    //PESQUISAR NO BANCO
    private void search(SearchView s) {

        s.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                // Returning false leaves submit to the SearchView's default handling; filtering
                // happens on each text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                // An empty query brings back the category grid and its title; the last search
                // listener stays registered.
                if (s.isEmpty()) {

                    iDCategoriaPesquisa.setVisibility(View.GONE);
                    iDExibeNomeCategoriaCanais.setVisibility(View.VISIBLE);
                    rv.setVisibility(View.VISIBLE);

                } else {

                    iDCategoriaPesquisa.setVisibility(View.VISIBLE);
                    iDExibeNomeCategoriaCanais.setVisibility(View.GONE);
                    rv.setVisibility(View.GONE);

                    // Lets the outer NestedScrollView do the scrolling, which the bottom check
                    // relies on.
                    iDCategoriaPesquisa.setNestedScrollingEnabled(false);
                    iDCategoriaPesquisa.setHasFixedSize(false);
                    iDCategoriaPesquisa.removeAllViewsInLayout();

                    // Each keystroke runs a count query and then a first-page query on the calling
                    // thread.
                    TOTAL_PAGES_PESQUISA = TotalDePaginasPesquisa(Categoria, s);

                    isLoadingPesquisa = false;
                    isLastPagePesquisa = false;

                    // Paging state is reset so the new query starts again from page 0.
                    currentPagePesquisa = PAGE_START_PESQUISAR;

                    // Only one search listener stays active; the one being removed holds the
                    // previous text.
                    if (scrollListenerPesquisa != null) {
                        scrollViewCanaisCategoria.getViewTreeObserver().removeOnScrollChangedListener(scrollListenerPesquisa);
                    }
                    scrollListenerPesquisa = new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {

                            // Grab the last child placed in the ScrollView, we need it to determinate the bottom position.
                            View view = (View) RadiosCategorias.this.scrollViewCanaisCategoria.getChildAt(RadiosCategorias.this.scrollViewCanaisCategoria.getChildCount() - 1);

                            // Calculate the scrolldiff
                            int diff = (view.getBottom() - (RadiosCategorias.this.scrollViewCanaisCategoria.getHeight() + RadiosCategorias.this.scrollViewCanaisCategoria.getScrollY()));


                            // if diff is zero, then the bottom has been reached
                            if (!isLoadingPesquisa() && !isLastPagePesquisa() && diff == 0 && TOTAL_PAGES_PESQUISA > 0) {

                                isLoadingPesquisa = true;
                                currentPagePesquisa += 1;

                                // Loads the next page for the text s captured when this listener
                                // was created.
                                handler.postDelayed(() -> loadNextPagePesquisa(s), 1000);

                            }

                        }

                        public boolean isLastPagePesquisa() {

                            return isLastPagePesquisa;

                        }

                        public boolean isLoadingPesquisa() {

                            return isLoadingPesquisa;

                        }

                    };
                    scrollViewCanaisCategoria.getViewTreeObserver().addOnScrollChangedListener(scrollListenerPesquisa);

                    // Runs after the flags and the listener are reset, so its footer decision uses
                    // the new TOTAL_PAGES_PESQUISA.
                    loadFirstPagePesquisa(s);

                }

                // Returning true reports that the change was handled.
                return true;

            }
        });

    }

    private int dpToPx() {

        Resources r = getResources();

        // Converts a fixed 8dp to pixels and rounds, for example 16 at a density of 2.0.
        int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, r.getDisplayMetrics()));
        return px;

    }

    /**
     * Computes per-cell offsets so that every column gap equals spacing. With spanCount 3, spacing
     * 16 and includeEdge, the left and right offsets are 16/5, 11/10 and 6/16, because integer
     * division truncates, giving 5+11 = 16 and 10+6 = 16.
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
            // The column is the position modulo spanCount, which holds because every item takes
            // one span.
            int column = position % spanCount; // item column

            if (includeEdge) {

                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing; every item gets bottom spacing, which
                // separates the rows.
                if (position < spanCount) { // top edge

                    outRect.top = spacing;

                }

                outRect.bottom = spacing; // item bottom

            } else {

                // Without edges, the outer sides get no space: with 3 columns and spacing 16, the
                // offsets are 0/11, 5/6 and 10/0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)

                if (position >= spanCount) {

                    outRect.top = spacing; // item top

                }

            }

        }

    }

    //FECHAR BANCO QUANDO O FRAGMENT FOR DESTRUIDO
    @Override
    public void onDestroy() {

        super.onDestroy();
        // Removes posted page loads so none runs after the connection below is closed.
        handler.removeCallbacksAndMessages(null);
        if (conexao != null) {

            conexao.close();

        }

    }


    /* METODO DE CONECTAR AO BANCO DE DADOS */
    private void criarConexao() {

        // On failure conexao stays null and an alert shows the exception message.
        try {
            //cria ou abre uma base ja existente
            conexao = new DadosOpenHelper(getActivity()).getWritableDatabase();

        } catch (SQLException ex) {

            AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();

        }

    }

}
