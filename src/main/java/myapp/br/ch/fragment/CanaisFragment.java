/*
 * Shows a paged grid of channel categories from a local SQLite database, a horizontal row of
 * recently watched channels, and a separate paged grid of channels matching text typed into the
 * action-bar search. onCreateView opens the database first, then reads the column count, layout
 * mode, TV flag and status_controle_pais flag, and only then counts pages, because every later
 * query depends on them. Both grids page through scroll listeners on one shared NestedScrollView:
 * reaching the bottom bumps a page counter, sets a loading flag and, one second later, appends the
 * next batch. The connection is closed in onDestroy.
 */
package myapp.br.ch.fragment;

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

import myapp.br.ch.Adapter.AdapterCanalFragmentCategorias;
import myapp.br.ch.Adapter.AdapterContinueCanais;
import myapp.br.ch.Adapter.AdapterPesquisaCanais;
import myapp.br.ch.Listas.ListaCanaisFragmentCategorias;
import myapp.br.ch.Listas.ListaContinueCanais;
import myapp.br.ch.Listas.ListaPesquisaCanais;
import myapp.br.ch.R;
import myapp.br.ch.database.DadosOpenHelper;
import myapp.br.ch.utils.CheckPacote;

public class CanaisFragment extends Fragment {

    private AdapterCanalFragmentCategorias adapter;
    /**
     * Column count read from the tela field; static, so it is shared by every instance, and it
     * also sets the page size (GRID_PAINEL * 10) used by both page counters.
     */
    private static int GRID_PAINEL;
    private LinearLayout loadmore_progress;
    /**
     * Zero-based index of the last category page from TotalDePaginas: -1 when there are no
     * categories, 0 when everything fits on the first page.
     */
    private int TOTAL_PAGES;

    private static final int PAGE_START = 0;
    /**
     * isLoading blocks a second delayed load while one is pending; isLastPage stops further loads
     * once the counter reaches TOTAL_PAGES.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int currentPage = PAGE_START;

    private AdapterPesquisaCanais adapterPesquisa;
    private RecyclerView iDCanaisPesquisa, rv;
    private NestedScrollView nestedScrollView;
    private TextView textViewCategoriaCanais;
    private LinearLayout LinearLayoutContinueAssistindo;

    /**
     * Last-page index for the current search text, recomputed on every non-empty query change.
     */
    private int TOTAL_PAGES_PESQUISA;

    private static final int PAGE_START_PESQUISAR = 0;
    private boolean isLoadingPesquisa = false;
    private boolean isLastPagePesquisa = false;
    private int currentPagePesquisa = PAGE_START_PESQUISAR;

    private AdapterContinueCanais adapterContinueAssistindo;

    /**
     * Kept so the next query can detach this listener before attaching its own.
     */
    private ViewTreeObserver.OnScrollChangedListener listenerPesquisa;

    private SQLiteDatabase conexao;

    /**
     * Holds "N" until onCreateView reads status_controle_pais; when the value is "S", the queries
     * here exclude canal rows whose categoria is '44'.
     */
    private String TOTAL_CONTROLE_PAIS = "N";

    public CanaisFragment() {
    }

    public static CanaisFragment newInstance() {
        CanaisFragment fragment = new CanaisFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu runs and the search view gets its listener.
        this.setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        AppCompatActivity activity = (AppCompatActivity) requireActivity();

        activity.getSupportActionBar().setTitle(getString(R.string.Canais));
        BottomNavigationView navigation = (BottomNavigationView) requireActivity().findViewById(R.id.navigation);
        CheckPacote checkPacote = new CheckPacote();
        checkPacote.Pacotes(getContext(), navigation);

        // Marks the navigation_tv item as the checked tab in the activity's bottom navigation when
        // the view is built.
        MenuItem menuItem = navigation.getMenu().findItem(R.id.navigation_tv);
        menuItem.setCheckable(true);
        menuItem.setChecked(true);

        // Must run before any query below, since SelecionaGrid, VerModoTV, VerificarControlePais
        // and the page counters all read conexao.
        criarConexao();

        final View v = inflater.inflate(R.layout.fragment_canais, container, false);

        // Selecionar o tamanho da tela
        final int[] GRID = SelecionaGrid();
        GRID_PAINEL = GRID[0];
        int TELA_LAYOUT = GRID[1];
        int TV_ANDROID = VerModoTV();

        loadmore_progress = v.findViewById(R.id.loadmore_progress);
        // Read before TotalDePaginas and every list load, because this flag picks which SQL they
        // run.
        TOTAL_CONTROLE_PAIS = VerificarControlePais();

        TOTAL_PAGES = TotalDePaginas();

        //Somente Canais
        rv = v.findViewById(R.id.IDTodasasCategoriasCanais);
        nestedScrollView = v.findViewById(R.id.nestedScrollViewCanais);

        // The grid sits inside the NestedScrollView, so the outer view does the scrolling and its
        // scroll listener, not the RecyclerView, decides when to fetch another page.
        rv.setNestedScrollingEnabled(false);

        adapter = new AdapterCanalFragmentCategorias(getContext(), getActivity(), nestedScrollView, TELA_LAYOUT, TV_ANDROID, loadmore_progress);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), GRID_PAINEL, GridLayoutManager.VERTICAL, false);

        rv.setLayoutManager(gridLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(), true));
        rv.setAdapter(adapter);

        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // dif is the pixel distance between the bottom of the scroll content and the
                // bottom of the visible area; it is 0 only when the user has scrolled to the very
                // end.
                int dif = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1).getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY());
                if (!isLoading() && !isLastPage()) {
                    if (dif == 0) {
                        if (TOTAL_PAGES > 0) {
                            // The flag and counter change before the delay, so scroll events
                            // during the wait cannot queue a second load; loadNextPage clears
                            // isLoading again.
                            isLoading = true;
                            currentPage++;
                            new Handler().postDelayed(() -> {
                                // onDestroy may have closed the connection during the one-second
                                // delay, so the load is skipped in that case.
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
        // Loads page 0 now; with TOTAL_PAGES 2, a footer is added, and two scrolls to the bottom
        // bring currentPage to 2, where loadNextPage marks the last page.
        loadFirstPage();


        iDCanaisPesquisa = v.findViewById(R.id.IDCanaisPesquisa);
        textViewCategoriaCanais = v.findViewById(R.id.TextViewCategoriaCanais);
        adapterPesquisa = new AdapterPesquisaCanais(getContext(), getActivity(), nestedScrollView, TELA_LAYOUT, TV_ANDROID, loadmore_progress);
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(getContext(), GRID_PAINEL, GridLayoutManager.VERTICAL, false);

        iDCanaisPesquisa.setLayoutManager(gridLayoutManager1);
        iDCanaisPesquisa.setItemAnimator(new DefaultItemAnimator());
        iDCanaisPesquisa.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(), true));
        iDCanaisPesquisa.setAdapter(adapterPesquisa);
        iDCanaisPesquisa.setNestedScrollingEnabled(false);

        LinearLayoutContinueAssistindo = v.findViewById(R.id.LinearLayoutContinueAssistindo);

        int QUANTIDADE_ASSISTINDO = TotalDePaginasContinue();

        // With no entries, the title and list are hidden rather than showing an empty row, and
        // adapterContinueAssistindo stays null.
        if (QUANTIDADE_ASSISTINDO > 0) {
            RecyclerView recyclerViewContinue = v.findViewById(R.id.RecyclerViewContinueAssistindo);
            recyclerViewContinue.setNestedScrollingEnabled(false);
            adapterContinueAssistindo = new AdapterContinueCanais(getContext(), getActivity(), conexao, nestedScrollView, TV_ANDROID);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

            recyclerViewContinue.setLayoutManager(linearLayoutManager);
            recyclerViewContinue.setItemAnimator(new DefaultItemAnimator());
            recyclerViewContinue.setAdapter(adapterContinueAssistindo);
            recyclerViewContinue.setNestedScrollingEnabled(false);

            loadFirstPageContinue();
        } else {
            TextView textView = v.findViewById(R.id.TextViewContinueAssistindoCanais);
            textView.setVisibility(View.GONE);
            RecyclerView recyclerViewContinue = v.findViewById(R.id.RecyclerViewContinueAssistindo);
            recyclerViewContinue.setVisibility(View.GONE);
        }

        return v;
    }

    protected int VerModoTV() {

        // Defaults to 1 when the player table has no row with id '1'.
        String select="SELECT android_tv FROM player WHERE id = '1'";
        Cursor cursor=conexao.rawQuery(select,null);
        int TV_ANDROID = 1;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            TV_ANDROID = cursor.getInt(cursor.getColumnIndexOrThrow("android_tv"));
        }
        cursor.close();
        return TV_ANDROID;
    }

    private String VerificarControlePais() {

        // Reads the flag from the dados row with id '1'; the string decides the filter in all
        // three page counters and the list loaders.
        String select="SELECT status_controle_pais FROM dados WHERE id = '1'";
        Cursor cursor=conexao.rawQuery(select,null);
        cursor.moveToFirst();
        String status = cursor.getString(cursor.getColumnIndexOrThrow("status_controle_pais"));
        cursor.close();
        return status;
    }

    private void loadFirstPageContinue() {
        List<ListaContinueCanais> movies = ListaContinueCanais.createMovies(conexao, TOTAL_CONTROLE_PAIS);
        adapterContinueAssistindo.addAll(movies);
    }

    private int TotalDePaginasContinue() {
        int Total = 0;
        String select;
        // With "S", each of the up to 30 most recent 'C' entries counts only if its id_xtream
        // matches a canal row outside categoria '44'; otherwise the row count is used directly.
        if (TOTAL_CONTROLE_PAIS.equals("S")) {
            select = "SELECT id_xtream FROM assistidos_vod WHERE tipo = 'C' ORDER by date DESC LIMIT 30";
            Cursor cursor = conexao.rawQuery(select, null);
            while (cursor.moveToNext()) {

                // Seleciona os CANAIS
                String canais = "SELECT id FROM canal WHERE id_xtream = '" + cursor.getString(cursor.getColumnIndexOrThrow("id_xtream")) + "' AND categoria != '44'";
                Cursor cursorCanais = conexao.rawQuery(canais, null);
                if (cursorCanais.getCount() > 0) {
                    Total = Total + 1;
                }
                cursorCanais.close();
            }
            cursor.close();
        } else {
            select = "SELECT id FROM assistidos_vod WHERE tipo = 'C' ORDER by date DESC LIMIT 30";
            Cursor cursor = conexao.rawQuery(select, null);
            Total = cursor.getCount();
            cursor.close();
        }

        return Total;
    }

    private void loadFirstPagePesquisa(String nome) {
        // Earlier results are cleared because each new query text starts a fresh result set at
        // offset 0.
        adapterPesquisa.clear();
        List<ListaPesquisaCanais> movies = ListaPesquisaCanais.createMovies(0, conexao, GRID_PAINEL, nome, TOTAL_CONTROLE_PAIS);
        adapterPesquisa.addAll(movies);
        // Same end test as loadFirstPage but against TOTAL_PAGES_PESQUISA; 15 matches with
        // GRID_PAINEL 2 give ceil(15 / 20) - 1 = 0, so no footer is added and the search is marked
        // complete.
        if (currentPagePesquisa <= TOTAL_PAGES_PESQUISA && TOTAL_PAGES_PESQUISA != 0) {
            adapterPesquisa.addLoadingFooter();
        } else {
            loadmore_progress.setVisibility(View.GONE);
            isLastPagePesquisa = true;
        }
    }

    private void loadNextPagePesquisa(String nome) {
        // The offset is the adapter's item count taken before the loading footer is removed; the
        // query text comes from the listener that scheduled this call.
        List<ListaPesquisaCanais> movies = ListaPesquisaCanais.createMovies(adapterPesquisa.getItemCount(), conexao, GRID_PAINEL, nome, TOTAL_CONTROLE_PAIS);
        adapterPesquisa.removeLoadingFooter();
        isLoadingPesquisa = false;
        adapterPesquisa.addAll(movies);

        // Paging stops when the counter, bumped once per bottom-reach, equals the last-page index.
        if (currentPagePesquisa != TOTAL_PAGES_PESQUISA) {
            adapterPesquisa.addLoadingFooter();
        } else {
            loadmore_progress.setVisibility(View.GONE);
            isLastPagePesquisa = true;
        }
    }

    private void loadFirstPage() {
        List<ListaCanaisFragmentCategorias> movies = ListaCanaisFragmentCategorias.createMovies(0, conexao, GRID_PAINEL, TOTAL_CONTROLE_PAIS);
        adapter.addAll(movies);
        // A footer appears only when more than one page exists; TOTAL_PAGES of 0 (one page) or -1
        // (no categories) hides the progress bar and ends paging at once.
        if (currentPage <= TOTAL_PAGES && TOTAL_PAGES != 0) {
            adapter.addLoadingFooter();
        } else {
            loadmore_progress.setVisibility(View.GONE);
            isLastPage = true;
        }
    }

    private void loadNextPage() {
        // Runs from the delayed scroll callback; clearing isLoading below lets the next
        // bottom-reach fetch again.
        List<ListaCanaisFragmentCategorias> movies = ListaCanaisFragmentCategorias.createMovies(adapter.getItemCount(), conexao, GRID_PAINEL, TOTAL_CONTROLE_PAIS);
        adapter.removeLoadingFooter();
        isLoading = false;
        adapter.addAll(movies);
        if (currentPage != TOTAL_PAGES) {
            adapter.addLoadingFooter();
        } else {
            loadmore_progress.setVisibility(View.GONE);
            isLastPage = true;
        }
    }

    // Índice da última página, com GRID_PAINEL * 10 itens por página
    private int TotalDePaginas() {

        // For example, 25 distinct categories with GRID_PAINEL 2 give ceil(25 / 20) - 1 = 1,
        // meaning pages 0 and 1; exactly 20 give 0 and none give -1. Doubles keep the division
        // from truncating before ceil.
        String select;
        if (TOTAL_CONTROLE_PAIS.equals("S")) {
            select = "SELECT DISTINCT categoria FROM canal WHERE categoria != '44' ORDER by categoria ASC";
        }else{
            select="SELECT DISTINCT categoria FROM canal ORDER by categoria ASC";
        }

        Cursor cursor=conexao.rawQuery(select,null);
        double TOTAL_PAGINAS = cursor.getCount();
        cursor.close();

        double GRID = GRID_PAINEL * 10;

        return ((int) Math.ceil(TOTAL_PAGINAS / GRID)) - 1;
    }

    private int TotalDePaginasPesquisa(String texto) {

        String select;
        if(TOTAL_CONTROLE_PAIS.equals("S")){
            select="SELECT nome FROM canal WHERE nome LIKE ? AND categoria != '44' ORDER by nome ASC";
        }else{
            select="SELECT nome FROM canal WHERE nome LIKE ? ORDER by nome ASC";
        }

        // The text is bound as a parameter wrapped in %, so any channel whose nome contains it
        // matches; the count feeds the same ceil(count / (GRID_PAINEL * 10)) - 1 formula.
        Cursor cursor=conexao.rawQuery(select,new String[]{"%" + texto + "%"});
        double TOTAL_PAGINAS = cursor.getCount();
        cursor.close();

        double GRID = GRID_PAINEL * 10;

        return ((int) Math.ceil(TOTAL_PAGINAS / GRID)) - 1;
    }


    private int[] SelecionaGrid() {

        // Only the first row of dados is used; tela becomes the column count, and tela_layout the
        // layout mode passed to both grid adapters.
        String select = "SELECT tela, tela_layout FROM dados";
        Cursor cursor = conexao.rawQuery(select, null);
        cursor.moveToFirst();
        int grid_painel = cursor.getInt(cursor.getColumnIndexOrThrow("tela"));
        int grid_layout = cursor.getInt(cursor.getColumnIndexOrThrow("tela_layout"));
        cursor.close();

        return new int[]{grid_painel, grid_layout};
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_pesquisa, menu);
        MenuItem menuItem = menu.findItem(R.id.buscaNavegacao);
        // The search item's action view gets its query listener here each time the menu is
        // created.
        SearchView buscar_id = (SearchView) menuItem.getActionView();
        search(buscar_id);
    }

    private void search(SearchView buscar) {
        buscar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to the SearchView; results already update
                // on every text change.
                return false;
            }


            @Override
            public boolean onQueryTextChange(String newText) {
                // Empty text restores the category grid and continue-watching section and hides
                // the results; search paging state stays as it is until the next non-empty query.
                if (newText.isEmpty()) {

                    iDCanaisPesquisa.setVisibility(View.GONE);
                    textViewCategoriaCanais.setVisibility(View.VISIBLE);
                    rv.setVisibility(View.VISIBLE);

                    LinearLayoutContinueAssistindo.setVisibility(View.VISIBLE);

                } else {

                    iDCanaisPesquisa.setVisibility(View.VISIBLE);
                    textViewCategoriaCanais.setVisibility(View.GONE);
                    rv.setVisibility(View.GONE);

                    LinearLayoutContinueAssistindo.setVisibility(View.GONE);

                    iDCanaisPesquisa.setNestedScrollingEnabled(false);
                    iDCanaisPesquisa.setHasFixedSize(false);
                    // Old result views are detached before the adapter is refilled for the new
                    // text.
                    iDCanaisPesquisa.removeAllViewsInLayout();

                    // Paging state is reset on each keystroke, since the page count and offsets
                    // depend on the text.
                    TOTAL_PAGES_PESQUISA = TotalDePaginasPesquisa(newText);
                    isLoadingPesquisa = false;
                    isLastPagePesquisa = false;
                    currentPagePesquisa = PAGE_START_PESQUISAR;


                    // Only one search listener is attached at a time; without this removal,
                    // listeners from earlier queries would keep loading their pages into the same
                    // adapter.
                    if (listenerPesquisa != null) {
                        nestedScrollView.getViewTreeObserver().removeOnScrollChangedListener(listenerPesquisa);
                    }
                    listenerPesquisa = new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {
                            int dif = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1).getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY());
                            if (!isLoadingPesquisa() && !isLastPagePesquisa()) {
                                if (dif == 0) {
                                    if (TOTAL_PAGES_PESQUISA > 0) {
                                        isLoadingPesquisa = true;
                                        currentPagePesquisa++;
                                        new Handler().postDelayed(() -> {
                                            // newText is captured by this listener, so pages
                                            // loaded later keep using the query that created it.
                                            if (conexao != null && conexao.isOpen()) loadNextPagePesquisa(newText);
                                        }, 1000);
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
                    nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(listenerPesquisa);
                    loadFirstPagePesquisa(newText);

                }
                // Returning true marks the text change as handled.
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private int dpToPx() {
        // Converts a fixed 8 dp to pixels for grid spacing, for example 16 px at a display density
        // of 2.0.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
    }


    /**
     * Spaces the cells of a grid with a fixed column count; the column comes from position modulo
     * spanCount, so each item is assumed to span one column.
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
            int column = position % spanCount;

            if (includeEdge) {
                // With edges, neighbouring insets add up to spacing; spanCount 3 and spacing 24
                // give left/right 24/8, 16/16 and 8/24, so each inner gap and both outer edges are
                // 24.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
                // Only the first row gets top spacing, and every row gets bottom spacing, so rows
                // end up spacing apart.
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // Without edges the outer insets are 0; the same example gives 0/16, 8/8 and 16/0,
                // with top spacing added from the second row down.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }

    private void criarConexao() {
        //Criar a conexão com o banco de dados
        try {
            //Abrir o banco de dados para leitura e escrita
            if (conexao == null || !conexao.isOpen()) {
                conexao = new DadosOpenHelper(getActivity()).getWritableDatabase();
            }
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
        // Because the connection is closed here, the delayed page loads check isOpen before
        // querying.
        if (conexao != null) {
            conexao.close();
        }
    }

}
