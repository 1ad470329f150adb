/*
 * Shows radio content from a local SQLite database in three lists: a paged grid of categories, a
 * horizontal list built from up to 30 `assistidos_vod` rows of type 'R', and a paged search grid.
 * While the search text is non-empty, the search grid replaces the other two. `onCreateView` opens
 * the connection, reads the grid settings, computes the last page index, and wires the category
 * grid with its scroll listener before building the search grid and the horizontal list. In both
 * grids, reaching the bottom of the `NestedScrollView` posts the next page load one second later,
 * guarded by loading and last-page flags. The connection lives as long as the fragment and is
 * closed in `onDestroy`.
 */
package myapp.br.ch.fragment;

import android.app.AlertDialog;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.List;

import myapp.br.ch.Adapter.AdapterContinueRadio;
import myapp.br.ch.Adapter.AdapterPesquisaRadios;
import myapp.br.ch.Adapter.AdapterRadiosFragmentCategorias;
import myapp.br.ch.Listas.ListaContinueRadio;
import myapp.br.ch.Listas.ListaPesquisaRadios;
import myapp.br.ch.Listas.ListaRadiosFragmentCategorias;
import myapp.br.ch.R;
import myapp.br.ch.database.DadosOpenHelper;
import myapp.br.ch.utils.CheckPacote;

public class RadioFragment extends Fragment {
    private static final int PAGE_START = 0;
    private TextView textViewCategoriaRadios;
    private RecyclerView rv;
    private AdapterRadiosFragmentCategorias adapter;
    /**
     * Static, so every instance of this fragment shares it; each `onCreateView` overwrites it with
     * the `tela` value from `dados`, and the page counts and list queries use it as the span.
     */
    private static int GRID_PAINEL;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Index of the last category page, not a count: 0 means a single page and -1 means no
     * categories.
     */
    private int TOTAL_PAGES;
    private int currentPage = PAGE_START;
    private SQLiteDatabase conexao;
    private RecyclerView iDRadioPesquisa;
    private AdapterPesquisaRadios adapterPesquisa;
    private AdapterContinueRadio adapterContinueAssistindo;
    private LinearLayout LinearLayoutContinueAssistindo;
    private NestedScrollView nestedScrollView;
    private static final int PAGE_START_PESQUISAR = 0;
    private boolean isLoadingPesquisa = false;
    private boolean isLastPagePesquisa = false;
    /**
     * Index of the last search page for the current query, recomputed on every text change.
     */
    private int TOTAL_PAGES_PESQUISA;
    private int currentPagePesquisa = PAGE_START_PESQUISAR;
    private LinearLayout loadmore_progress;
    /**
     * Kept so the listener from the previous query can be removed before a new one is added;
     * without this, one listener per typed character would pile up.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListenerPesquisa;

    /**
     * Attaches an empty argument bundle; the fragment reads nothing from it.
     */
    public static RadioFragment newInstance() {
        RadioFragment fragment = new RadioFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the connection cannot be opened, `criarConexao` has already shown an error dialog
        // and `conexao` stays null. Hiding the search menu and returning no view then keeps every
        // later query from running on a null connection.
        if (conexao == null) criarConexao();
        setHasOptionsMenu(conexao != null);
        if (conexao == null) return null;

        ((AppCompatActivity) requireActivity()).getSupportActionBar().setTitle(getString(R.string.Radios));

        BottomNavigationView navigation = requireActivity().findViewById(R.id.navigation);
        new CheckPacote().Pacotes(getContext(), navigation);
        MenuItem RadiosPesquisa = navigation.getMenu().findItem(R.id.navigation_radio);
        RadiosPesquisa.setCheckable(true);
        RadiosPesquisa.setChecked(true);

        View layout = inflater.inflate(R.layout.fragment_radios, container, false);

        // Element 0 is the grid span and element 1 is a layout flag passed through to the
        // adapters.
        int[] Selecionagrid = SelecionaGrid();
        GRID_PAINEL = Selecionagrid[0];
        int tela_layout = Selecionagrid[1];
        int android_tv = VerModoTV();

        // This must run after `GRID_PAINEL` is set, because the page size is 10 rows of
        // `GRID_PAINEL` items.
        TOTAL_PAGES = TotalDePaginas();

        rv = layout.findViewById(R.id.IDTodasasCategoriasRadios);
        nestedScrollView = layout.findViewById(R.id.nestedScrollViewRadios);
        loadmore_progress = layout.findViewById(R.id.loadmore_progress);
        // Scrolling is left to the enclosing `NestedScrollView`, whose scroll position drives
        // paging below.
        rv.setNestedScrollingEnabled(false);
        adapter = new AdapterRadiosFragmentCategorias(getContext(), getActivity(), nestedScrollView,
                tela_layout, android_tv, loadmore_progress);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), GRID_PAINEL, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(layoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(), true));
        rv.setAdapter(adapter);

        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // `diff` is the distance from the content's bottom to the viewport's bottom. It is
                // 0 only when the view is scrolled exactly to the end; for example, with a child
                // bottom of 2400, a height of 1600 and a scrollY of 800, it gives 0.
                View view = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
                int diff = (view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView
                        .getScrollY()));
                if (!isLoading() && !isLastPage()) {
                    if (diff == 0) {
                        // With `TOTAL_PAGES` 0 or -1 there is nothing beyond page 0, so no load is
                        // scheduled.
                        if (TOTAL_PAGES > PAGE_START) {
                            // Setting `isLoading` before the delay makes further scroll events
                            // during the wait skip this block. `loadNextPage` clears the flag once
                            // the page is added.
                            isLoading = true;
                            currentPage += 1;
                            new Handler().postDelayed(() -> {
                                // The load runs after one second on the handler's thread. It is
                                // skipped if `onDestroy` has closed the connection in the
                                // meantime.
                                if (conexao != null && conexao.isOpen()) loadNextPage();
                            }, 1000);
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

        // Page 0 is loaded directly; later pages come only from the scroll listener above.
        loadFirstPage();

        iDRadioPesquisa = layout.findViewById(R.id.IDRadioPesquisa);
        textViewCategoriaRadios = layout.findViewById(R.id.TextViewCategoriaRadios);

        adapterPesquisa = new AdapterPesquisaRadios(getContext(), getActivity(), nestedScrollView,
                tela_layout, android_tv, loadmore_progress);
        GridLayoutManager GridPesquisaRadio = new GridLayoutManager(getContext(), GRID_PAINEL, LinearLayoutManager.VERTICAL, false);
        iDRadioPesquisa.setLayoutManager(GridPesquisaRadio);
        iDRadioPesquisa.setItemAnimator(new DefaultItemAnimator());
        iDRadioPesquisa.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(), true));
        iDRadioPesquisa.setAdapter(adapterPesquisa);
        iDRadioPesquisa.setNestedScrollingEnabled(false);

        LinearLayoutContinueAssistindo = layout.findViewById(R.id.LinearLayoutContinueOuvindoRadio);
        // The count is capped at 30 by the query's LIMIT. At 0 the horizontal list is never set up
        // and its title and list are hidden, so `adapterContinueAssistindo` stays null.
        if (TotalDePaginasContinue() > PAGE_START) {
            RecyclerView FilmesAssistidos = layout.findViewById(R.id.RecyclerViewContinueAssistindo);
            FilmesAssistidos.setNestedScrollingEnabled(false);
            adapterContinueAssistindo = new AdapterContinueRadio(getContext(), getActivity(), conexao,
                    nestedScrollView, android_tv);
            LinearLayoutManager LinearLayoutAssistidos = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            FilmesAssistidos.setLayoutManager(LinearLayoutAssistidos);
            FilmesAssistidos.setItemAnimator(new DefaultItemAnimator());
            FilmesAssistidos.setAdapter(adapterContinueAssistindo);
            FilmesAssistidos.setNestedScrollingEnabled(false);
            loadFirstPageContinue();

        } else {
            //ocultar os itens
            layout.findViewById(R.id.TextViewContinueOuvindo).setVisibility(View.GONE);
            layout.findViewById(R.id.RecyclerViewContinueAssistindo).setVisibility(View.GONE);
        }

        return layout;

    }

    protected int VerModoTV() {
        // Reads the flag from the `player` row with id '1'. If there is no such row, it returns 1.
        Cursor cur = conexao.rawQuery("SELECT android_tv FROM player WHERE id = '1'", null);
        int TvApp;
        if (cur.getCount() > 0) {
            cur.moveToFirst();
            TvApp = cur.getInt(cur.getColumnIndexOrThrow("android_tv"));
        } else {
            TvApp = 1;
        }
        cur.close();
        return TvApp;
    }

    private void loadFirstPageContinue() {
        List<ListaContinueRadio> movies = ListaContinueRadio.createMovies(PAGE_START, conexao);
        adapterContinueAssistindo.addAll(movies);
    }

    private int TotalDePaginasContinue() {
        // Only the number of rows is used; LIMIT 30 caps it, so the result is between 0 and 30.
        Cursor cur = conexao.rawQuery("SELECT id FROM assistidos_vod WHERE tipo = 'R' ORDER by date DESC LIMIT 30", null);
        int total = cur.getCount();
        cur.close();
        return total;
    }

    /**
     * The adapter is cleared first so that a new query does not append to the results of the
     * previous one.
     */
    private void loadFirstPagePesquisa(String newText) {
        // limpar
        adapterPesquisa.clear();
        List<ListaPesquisaRadios> movies = ListaPesquisaRadios.createMovies(PAGE_START, conexao, GRID_PAINEL, newText);
        adapterPesquisa.addAll(movies);

        // `currentPagePesquisa` was reset to 0 just before this, so a footer is shown only when
        // the last page index is at least 1. An index of 0 or -1 hides the progress view and stops
        // paging.
        if (currentPagePesquisa <= TOTAL_PAGES_PESQUISA && TOTAL_PAGES_PESQUISA != 0) {
            adapterPesquisa.addLoadingFooter();
        } else {
            loadmore_progress.setVisibility(View.GONE);
            isLastPagePesquisa = true;
        }
    }

    private void loadNextPagePesquisa(String newText) {
        // The start position passed to the query is the adapter's current item count, taken before
        // the loading footer is removed.
        List<ListaPesquisaRadios> movies = ListaPesquisaRadios.createMovies(adapterPesquisa.getItemCount(), conexao, GRID_PAINEL, newText);
        adapterPesquisa.removeLoadingFooter();
        isLoadingPesquisa = false;
        adapterPesquisa.addAll(movies);

        // `currentPagePesquisa` was already incremented by the scroll listener. When it reaches
        // the last page index, paging ends; for example, with an index of 2 the footer stays after
        // page 1 and is dropped after page 2.
        if (currentPagePesquisa != TOTAL_PAGES_PESQUISA) {
            adapterPesquisa.addLoadingFooter();
        } else {
            loadmore_progress.setVisibility(View.GONE);
            isLastPagePesquisa = true;
        }
    }

    private void loadFirstPage() {
        List<ListaRadiosFragmentCategorias> movies = ListaRadiosFragmentCategorias.createMovies(PAGE_START, conexao, GRID_PAINEL);
        adapter.addAll(movies);
        // `currentPage` is still 0 here, so this adds the footer whenever at least a second page
        // exists. With 43 categories and span 3 the index is 1, so a footer is added.
        if (currentPage <= TOTAL_PAGES && TOTAL_PAGES != 0) {
            adapter.addLoadingFooter();
        } else {
            loadmore_progress.setVisibility(View.GONE);
            isLastPage = true;
        }
    }

    private void loadNextPage() {
        // The start position for the query is the adapter's item count, taken before the loading
        // footer is removed.
        List<ListaRadiosFragmentCategorias> movies = ListaRadiosFragmentCategorias.createMovies(adapter.getItemCount(), conexao, GRID_PAINEL);
        adapter.removeLoadingFooter();
        isLoading = false;
        adapter.addAll(movies);

        // This ends paging when the incremented `currentPage` equals `TOTAL_PAGES`. With
        // `TOTAL_PAGES` 1, the first scroll load sets `currentPage` to 1 and marks the last page.
        if (currentPage != TOTAL_PAGES) {
            adapter.addLoadingFooter();
        } else {
            loadmore_progress.setVisibility(View.GONE);
            isLastPage = true;
        }
    }

    private int[] SelecionaGrid() {
        // Only the first row of `dados` is read, and the method expects that row to exist.
        Cursor cur = conexao.rawQuery("SELECT tela, tela_layout FROM dados", null);
        cur.moveToFirst();
        int[] grid = new int[]{cur.getInt(cur.getColumnIndexOrThrow("tela")), cur.getInt(cur.getColumnIndexOrThrow("tela_layout"))};
        cur.close();
        return grid;
    }

    private int TotalDePaginas() {
        Cursor cur = conexao.rawQuery("SELECT DISTINCT categoria FROM radio ORDER by categoria ASC", null);
        // A page holds 10 rows of GRID_PAINEL items, as the list loads them, and the result is the
        // index of the last page. With 43 categories and a span of 3: ceil(43 / 30) - 1 = 1, so
        // pages 0 and 1. With no categories the result is -1.
        int total = (int) Math.ceil((double) cur.getCount() / (10 * GRID_PAINEL)) - 1;
        cur.close();
        return total;
    }

    private int TotalDePaginasPesquisa(String text) {
        String QUERY = "SELECT nome FROM radio WHERE nome LIKE ? ORDER by nome ASC";
        // The text is bound as a parameter and wrapped in % for a substring match. The page index
        // uses the same formula as `TotalDePaginas`; for example, 5 matches with span 3 give
        // ceil(5 / 30) - 1 = 0, a single page.
        Cursor cur = conexao.rawQuery(QUERY, new String[]{"%" + text + "%"});
        int total = (int) Math.ceil((double) cur.getCount() / (10 * GRID_PAINEL)) - 1;
        cur.close();
        return total;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // `search` is called with this menu's `SearchView`, which connects the search text to the
        // lists built in `onCreateView`.
        inflater.inflate(R.menu.menu_pesquisa, menu);
        MenuItem CategoriaPesquisa = menu.findItem(R.id.buscaNavegacao);
        SearchView searchView = (SearchView) CategoriaPesquisa.getActionView();
        search(searchView);
    }

    private void search(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to the `SearchView` itself; results
                // update on every text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                // Clearing the text restores the category grid, its title and the horizontal list
                // section. The search grid keeps its last results while hidden.
                if (newText.isEmpty()) {
                    // Esconde o iDRadioPesquisa
                    iDRadioPesquisa.setVisibility(View.GONE);
                    textViewCategoriaRadios.setVisibility(View.VISIBLE);
                    rv.setVisibility(View.VISIBLE);
                    LinearLayoutContinueAssistindo.setVisibility(View.VISIBLE);
                } else {
                    // Mostra o iDRadioPesquisa
                    iDRadioPesquisa.setVisibility(View.VISIBLE);
                    textViewCategoriaRadios.setVisibility(View.GONE);
                    rv.setVisibility(View.GONE);
                    LinearLayoutContinueAssistindo.setVisibility(View.GONE);

                    iDRadioPesquisa.setNestedScrollingEnabled(false);
                    iDRadioPesquisa.setHasFixedSize(false);
                    // Drops the old result views at once, before the adapter is cleared in
                    // `loadFirstPagePesquisa`.
                    iDRadioPesquisa.removeAllViewsInLayout();

                    // The paging state is reset for the new query before its listener is attached
                    // and page 0 is loaded.
                    TOTAL_PAGES_PESQUISA = TotalDePaginasPesquisa(newText);
                    isLoadingPesquisa = false;
                    isLastPagePesquisa = false;
                    currentPagePesquisa = PAGE_START_PESQUISAR;
                    if (scrollListenerPesquisa != null)
                        nestedScrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListenerPesquisa);
                    // The new listener captures `newText`, so later pages always query the text
                    // that was current when it was created.
                    scrollListenerPesquisa = new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {
                            View view = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
                            int diff = (view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView
                                    .getScrollY()));
                            if (!isLoadingPesquisa() && !isLastPagePesquisa()) {
                                // The same bottom-of-scroll test as the category grid, with no
                                // load scheduled when the search has only one page or no matches.
                                if (diff == 0 && TOTAL_PAGES_PESQUISA > PAGE_START) {
                                    isLoadingPesquisa = true;
                                    currentPagePesquisa += 1;
                                    new Handler().postDelayed(() -> {
                                        if (conexao != null && conexao.isOpen()) loadNextPagePesquisa(newText);
                                    }, 1000);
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
                    nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListenerPesquisa);
                    loadFirstPagePesquisa(newText);
                }
                // Returning true marks the text change as handled by this listener.
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Converts a fixed 8 dp gap to pixels using the display density; for example, a density of 2.0
     * gives 16 px.
     */
    private int dpToPx() {
        int spacingInPixels = 8;
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingInPixels, getResources().getDisplayMetrics()));
    }

    /**
     * Spreads one spacing value across the columns so that the visible gap between columns is
     * always close to `spacing`, whatever the column.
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
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // `column` assumes that items fill the grid one cell each, in adapter order.
            int column = position % spanCount;
            if (includeEdge) {
                // With edges, each cell's left and right insets still add up to `spacing` between
                // neighbours. For span 3 and spacing 16, the columns get left/right insets of
                // 16/5, 11/10 and 6/16, so the inner gaps are 5+11 and 10+6.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
                // Only the first row gets a top inset, while every item gets a bottom inset, so
                // the gap between rows is `spacing` and not double.
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // Without edges, the outer sides get no inset. The first row gets no top inset,
                // and later rows get one above them.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }

    /*================================
    =            DATABASE            =
    ================================*/

    private void criarConexao() {
        try {
            // If opening fails, the error message is shown in a dialog and `conexao` is left null,
            // which `onCreateView` checks.
            conexao = new DadosOpenHelper(getActivity()).getWritableDatabase();
        } catch (SQLException e) {
            AlertDialog.Builder erro = new AlertDialog.Builder(getActivity());
            erro.setTitle("Erro");
            erro.setMessage(e.getMessage());
            erro.setNeutralButton("OK", null);
            erro.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing here is why the delayed page loads check `isOpen` before querying.
        if (conexao != null)
            conexao.close();
    }

    /*=====  End of DATABASE  ======*/

}
