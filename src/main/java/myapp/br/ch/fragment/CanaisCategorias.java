/*
 * Shows the channels of one category as a paged grid, and a second grid for name searches within
 * that category. Both grids read from a local SQLite database opened when the view is created and
 * closed in onDestroy. A page is GRID_PAINEL * 10 rows. Each grid has its own page counter,
 * last-page flag and loading flag. When the NestedScrollView reaches its bottom, a scroll listener
 * waits one second and then appends the next page. Typing in the toolbar SearchView swaps the
 * category grid for the search grid and restarts the search paging.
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

import myapp.br.ch.Adapter.AdapterCanaisCategorias;
import myapp.br.ch.Adapter.AdapterPesquisaCanaisCategoria;
import myapp.br.ch.Listas.ListaCategoriaCanaisExibir;
import myapp.br.ch.Listas.ListaPesquisarCategoriaCanais;
import myapp.br.ch.R;
import myapp.br.ch.database.DadosOpenHelper;

public class CanaisCategorias extends Fragment {

    private static final int PAGE_START = 0;
    /**
     * Index of the last page, not a page count; see TotalDePaginas for how it is derived.
     */
    private int TOTAL_PAGES;
    /**
     * Static, so every instance of this fragment shares one column count, and the most recent
     * onCreateView sets it. It is used for the grid spans, the item spacing and the page size.
     */
    private static int GRID_PAINEL;
    private AdapterCanaisCategorias adapter;

    // Controle Paginação
    private boolean isLoading = false;
    /**
     * Set once the page that equals TOTAL_PAGES has been appended; from then on the scroll
     * listener stops loading.
     */
    private boolean isLastPage = false;
    private RecyclerView rv;

    // Banco de dados
    private SQLiteDatabase conexao;
    /**
     * Category id read from the "Categoria" argument; it filters every channel query in this
     * fragment.
     */
    private String Categoria;

    private NestedScrollView scrollViewCanaisCategoria;
    /**
     * Progress row passed to both adapters; it is hidden when either grid reaches its last page.
     */
    private LinearLayout loadmore_progress;

    //Variaveis
    private RecyclerView iDCategoriaPesquisa;
    private AdapterPesquisaCanaisCategoria adapterPesquisa;
    private TextView iDExibeNomeCategoriaCanais;

    private boolean isLoadingPesquisa = false;
    private boolean isLastPagePesquisa = false;
    private int TOTAL_PAGES_PESQUISA;
    /**
     * Safe to read the constant declared below, because it is a compile-time static constant.
     */
    private int currentPagePesquisa = PAGE_START_PESQUISAR;
    private static final int PAGE_START_PESQUISAR = 0;
    private int currentPage = PAGE_START;
    /**
     * Kept so the next query change can unregister it; otherwise each keystroke would add one more
     * listener.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListenerPesquisa;

    /**
     * The arguments start empty, so the caller must put "Categoria" and "Nome" into them before
     * the fragment is shown, because onCreateView reads both.
     */
    public static CanaisCategorias newInstance() {
        CanaisCategorias fragment = new CanaisCategorias();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the search action appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Título e item marcado na navegação inferior
        ((AppCompatActivity) requireActivity()).getSupportActionBar().setTitle(getString(R.string.Canais));
        // Marks the TV tab in the activity's bottom navigation while this screen is shown.
        MenuItem itemNavegacao = ((BottomNavigationView) requireActivity().findViewById(R.id.navigation)).getMenu()
                .findItem(R.id.navigation_tv);
        itemNavegacao.setCheckable(true);
        itemNavegacao.setChecked(true);

        // Cria banco de dados
        if (conexao == null || !conexao.isOpen()) criarConexao();

        // Retorna layout
        View view = inflater.inflate(R.layout.canais_da_categoria, container, false);

        // The connection must already be open here, because the following helper methods query the
        // database.
        Categoria = getArguments().getString("Categoria");

        // Nome categoria
        String categoria = getArguments().getString("Nome");

        // Seleciona o tamanho do poster da tabela => dados
        int[] SelecionarGrid = SelecionaGrid();
        // Column 0 of the dados row gives the span count; column 1 ("tela") is passed on to both
        // adapters.
        GRID_PAINEL = SelecionarGrid[0];
        int tela = SelecionarGrid[1];

        // Tamanho dos itens baseado tv
        int tvModo = VerModoTV();

        // Seleciona total de paginas
        TOTAL_PAGES = TotalDePaginas(Categoria);

        rv = view.findViewById(R.id.IDExibeCategoriaCanais);

        // Exibe nome categoria
        iDExibeNomeCategoriaCanais = view.findViewById(R.id.IDExibeNomeCategoriaCanais);

        // Layout canais
        scrollViewCanaisCategoria = view.findViewById(R.id.nestedScrollViewCanais);
        loadmore_progress = view.findViewById(R.id.loadmore_progress);

        // Define nome categoria
        iDExibeNomeCategoriaCanais.setText(categoria);

        adapter = new AdapterCanaisCategorias(getContext(), getActivity(), scrollViewCanaisCategoria, tela, tvModo, loadmore_progress);
        // Both grids use GRID_PAINEL columns, so the page size (GRID_PAINEL * 10) fills whole
        // rows.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), GRID_PAINEL, GridLayoutManager.VERTICAL, false);

        rv.setLayoutManager(mLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        // The same 8dp spacing, with edges included, is used by both grids.
        rv.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(), true));
        rv.setAdapter(adapter);

        scrollViewCanaisCategoria.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                // The last child of the scroll view holds all the content, so its bottom marks the
                // end of what can be scrolled.
                View view = scrollViewCanaisCategoria.getChildAt(scrollViewCanaisCategoria.getChildCount() - 1);

                // diff is zero only when the bottom of the viewport reaches the bottom of the
                // content. For example, with a content bottom of 3000, a height of 1000 and
                // scrollY of 2000, diff = 0.
                int diff = (view.getBottom() - (scrollViewCanaisCategoria.getHeight() + scrollViewCanaisCategoria.getScrollY()));

                if (diff == 0) {
                    if (!isLoading() && !isLastPage()) {
                        if(TOTAL_PAGES > 0){
                            // The flag is set before the delayed post, so further scroll events at
                            // the bottom do not queue another load.
                            isLoading = true;
                            currentPage += 1;

                            // Atraso antes de carregar a próxima página
                            new Handler().postDelayed(() -> { if (conexao != null && conexao.isOpen()) loadNextPage(); }, 1000);
                        }
                    }
                }
            }

            public boolean isLastPage() {
                return isLastPage;
            }

            public boolean isLoading() {
                return isLoading;
            }

        });
        // Loads page 0 straight away; the scroll listener loads the later pages.
        loadFirstPage();

        // Pesquisas

        iDCategoriaPesquisa = view.findViewById(R.id.IDCanaisPesquisa);

        // The search grid shares the scroll view and progress row with the category grid, and only
        // one of the two grids is visible at a time.
        adapterPesquisa = new AdapterPesquisaCanaisCategoria(getContext(), getActivity(), scrollViewCanaisCategoria, tela, tvModo,
                loadmore_progress);
        RecyclerView.LayoutManager mLayoutManagerPesquisa = new GridLayoutManager(getContext(), GRID_PAINEL, GridLayoutManager.VERTICAL, false);

        iDCategoriaPesquisa.setLayoutManager(mLayoutManagerPesquisa);
        iDCategoriaPesquisa.setItemAnimator(new DefaultItemAnimator());
        iDCategoriaPesquisa.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(), true));
        iDCategoriaPesquisa.setAdapter(adapterPesquisa);
        return view;
    }

    // Ver modo TV
    protected int VerModoTV() {
        // Reads the TV-mode flag from the player row with id 1.
        String AndroidNaTV = "SELECT android_tv FROM player WHERE id = '1'";
        Cursor Cursor = conexao.rawQuery(AndroidNaTV, null);

        int NaTv;

        // Verifica se existe em banco
        if (Cursor.getCount() > 0) {
            Cursor.moveToFirst();
            NaTv = Cursor.getInt(Cursor.getColumnIndexOrThrow("android_tv"));
        } else {
            // With no player row, TV mode defaults to 1.
            NaTv = 1;
        }
        Cursor.close();
        return NaTv;
    }

    /**
     * Assumes the dados table has at least one row, because moveToFirst is not checked before
     * reading.
     */
    private int[] SelecionaGrid(){
        String[] grid = {"tela", "tela_layout"};
        Cursor c = conexao.rawQuery("SELECT "+grid[0]+", "+grid[1]+" FROM dados", null);
        c.moveToFirst();
        int[] valores = new int[]{c.getInt(c.getColumnIndexOrThrow(grid[0])), c.getInt(c.getColumnIndexOrThrow(grid[1]))};
        c.close();
        return valores;
    }

    // Pesquisar

    private void loadFirstPagePesquisa(String query){
        // Clears the results of the previous query before adding page 0 of the new one.
        adapterPesquisa.clear();
        List<ListaPesquisarCategoriaCanais> movies = ListaPesquisarCategoriaCanais.createMovies(PAGE_START_PESQUISAR, conexao,
                GRID_PAINEL, Categoria, query);
        adapterPesquisa.addAll(movies);

        // A footer is added only if the last page index is 1 or more. An index of 0 (one page) or
        // -1 (no matches) ends the paging at once.
        if (currentPagePesquisa <= TOTAL_PAGES_PESQUISA && TOTAL_PAGES_PESQUISA != 0) adapterPesquisa.addLoadingFooter();
        else {
            loadmore_progress.setVisibility(View.GONE);
            isLastPagePesquisa = true;
        }
    }

    private void loadNextPagePesquisa(String query){
        // The adapter's current item count is used as the offset for the next page. It is read
        // before the footer is removed.
        List<ListaPesquisarCategoriaCanais> movies = ListaPesquisarCategoriaCanais.createMovies(adapterPesquisa.getItemCount(),
                conexao, GRID_PAINEL, Categoria, query);
        adapterPesquisa.removeLoadingFooter();
        isLoadingPesquisa = false;
        adapterPesquisa.addAll(movies);

        // Paging ends when the page counter equals the last page index. The scroll listener
        // increments the counter before each load.
        if (currentPagePesquisa != TOTAL_PAGES_PESQUISA) adapterPesquisa.addLoadingFooter();
        else {
            loadmore_progress.setVisibility(View.GONE);
            isLastPagePesquisa = true;
        }
    }

    private void loadFirstPage() {
        // Resets the counter and the flag, so paging starts from the beginning every time this
        // method is called.
        currentPage = PAGE_START;
        isLastPage = false;
        List<ListaCategoriaCanaisExibir> movies = ListaCategoriaCanaisExibir.createMovies(PAGE_START, Categoria, conexao,
                GRID_PAINEL);

        adapter.addAll(movies);

        // Same rule as the search grid. For example, with TOTAL_PAGES 2 the footer stays on and
        // pages 1 and 2 are loaded on scroll.
        if (currentPage <= TOTAL_PAGES && TOTAL_PAGES != 0) adapter.addLoadingFooter();
        else {
            loadmore_progress.setVisibility(View.GONE);
            isLastPage = true;
        }
    }

    /**
     * Runs on the main thread from the Handler. It clears isLoading so the listener can request
     * the page after this one.
     */
    private void loadNextPage() {
        List<ListaCategoriaCanaisExibir> movies = ListaCategoriaCanaisExibir.createMovies(adapter.getItemCount(),
                Categoria, conexao, GRID_PAINEL);

        adapter.removeLoadingFooter();
        isLoading = false;

        adapter.addAll(movies);

        if (currentPage != TOTAL_PAGES) adapter.addLoadingFooter();
        else {
            loadmore_progress.setVisibility(View.GONE);
            isLastPage = true;
        }
    }

    /**
     * Counts the category's channels and returns the last zero-based page index. For example, 95
     * channels with GRID_PAINEL 4 gives a page size of 40, ceil(95/40) = 3, and 3 - 1 = 2. With 0
     * channels the result is -1.
     */
    private int TotalDePaginas(String ID){
        String SQL = "SELECT id FROM canal WHERE categoria = ?";
        Cursor Cursor = conexao.rawQuery(SQL, new String[]{String.valueOf(ID)});
        double quantidadeDeFilmes = Cursor.getCount();
        Cursor.close();
        double quantidadeExibida = GRID_PAINEL * 10;
        return (int) Math.ceil(quantidadeDeFilmes / quantidadeExibida) - 1;
    }

    private int TotalDePaginasPesquisa(String ID, String pesquisar){
        // Matches names that contain the typed text anywhere. The ordering does not change the
        // count.
        String SQL = "SELECT id_xtream FROM canal WHERE categoria = ? AND nome LIKE ? ORDER by nome ASC";
        Cursor Cursor = conexao.rawQuery(SQL, new String[]{String.valueOf(ID), "%" + pesquisar + "%"});
        double quantidadeDeFilmes = Cursor.getCount();
        Cursor.close();
        double quantidadeExibida = GRID_PAINEL * 10;
        // Same formula as TotalDePaginas. For example, 40 matches with a page size of 40 gives
        // ceil(1) - 1 = 0, so there is a single page.
        return (int) Math.ceil(quantidadeDeFilmes / quantidadeExibida) - 1;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.menu_pesquisa, menu);
        MenuItem item = menu.findItem(R.id.buscaNavegacao);
        SearchView view = (SearchView) item.getActionView();
        // The menu item's action view must be a SearchView for this cast and the listener wiring
        // to work.
        search(view);
    }

    private void search(SearchView view){

        // Pesquisar
        view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; results
                // already update while typing.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the text brings back the category grid and its title. The search
                // results stay in their adapter until the next query clears them.
                if(newText.isEmpty()){
                    iDCategoriaPesquisa.setVisibility(View.GONE);
                    iDExibeNomeCategoriaCanais.setVisibility(View.VISIBLE);
                    rv.setVisibility(View.VISIBLE);
                } else{

                    iDCategoriaPesquisa.setVisibility(View.VISIBLE);
                    iDExibeNomeCategoriaCanais.setVisibility(View.GONE);
                    rv.setVisibility(View.GONE);

                    iDCategoriaPesquisa.setNestedScrollingEnabled(false);
                    iDCategoriaPesquisa.setHasFixedSize(false);
                    // Removes the old search views at once, before the new count and page 0 are
                    // loaded.
                    iDCategoriaPesquisa.removeAllViewsInLayout();

                    // The total is recomputed from the full current text on each change, so each
                    // keystroke restarts the search from page 0.
                    TOTAL_PAGES_PESQUISA = TotalDePaginasPesquisa(Categoria, newText);

                    isLoadingPesquisa = false;
                    isLastPagePesquisa = false;

                    currentPagePesquisa = PAGE_START_PESQUISAR;

                    // Unregisters the listener of the previous query, so only the current query's
                    // text is used for loading more pages.
                    if (scrollListenerPesquisa != null) {
                        scrollViewCanaisCategoria.getViewTreeObserver().removeOnScrollChangedListener(scrollListenerPesquisa);
                    }
                    scrollListenerPesquisa = new ViewTreeObserver.
                            OnScrollChangedListener() {

                        @Override
                        public void onScrollChanged() {
                            View view = scrollViewCanaisCategoria.getChildAt(scrollViewCanaisCategoria.getChildCount() - 1);

                            int diff = (view.getBottom() - (scrollViewCanaisCategoria.getHeight() + scrollViewCanaisCategoria.getScrollY()));

                            if (diff == 0) {
                                if (!isLoadingPesquisa() && !isLastPagePesquisa()) {
                                    if(TOTAL_PAGES_PESQUISA > 0){
                                        isLoadingPesquisa = true;
                                        currentPagePesquisa += 1;

                                        // Atraso antes de carregar a próxima página
                                        new Handler().postDelayed(() -> { if (conexao != null && conexao.isOpen()) loadNextPagePesquisa(newText); }, 1000);
                                    }
                                }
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
                    // Loaded after the listener is registered, so reaching the bottom right away
                    // can trigger page 1.
                    loadFirstPagePesquisa(newText);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Spreads the spacing across columns so that every gap between items, and each outer edge when
     * includeEdge is true, is the same width.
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
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;

            if (includeEdge) {
                // Example with 3 columns and spacing 24: column 0 gets left 24 and right 8, column
                // 1 gets 16 and 16, and column 2 gets 8 and 24. Each inner gap therefore totals
                // 24.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                // Only items in the first row get top spacing; every item gets bottom spacing, so
                // rows are spaced evenly.
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // Without edges, the outer sides get no spacing, and top spacing is added from the
                // second row on.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }

    private int dpToPx() {
        Resources r = getResources();
        // Converts 8dp to pixels for the current screen. For example, a density of 2.0 gives 16.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, r.getDisplayMetrics()));
    }

    private void criarConexao() {
        try {

            // Cria a conexão com o banco de dados:
            DadosOpenHelper auxBD = new DadosOpenHelper(getActivity());
            // On failure the dialog shows the exception message, and conexao keeps its previous
            // value.
            conexao = auxBD.getWritableDatabase();

        } catch (SQLException ex) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the connection opened in onCreateView. The delayed page loads check isOpen before
        // running, so a load scheduled after this point is skipped.
        if (conexao != null) {
            conexao.close();
        }
    }
}
