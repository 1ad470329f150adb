/*
 * Builds a movies screen from a local SQLite database: a horizontal row of featured titles, an
 * optional "continue watching" row, a paged grid of categories and, while search text is typed, a
 * paged grid of matching titles that replaces the other sections. onCreateView opens the
 * connection first, then reads the column count, the parental-control flag, the page counts and
 * the TV mode from the database, because the adapters and queries built after them depend on those
 * values. Both grids page through scroll listeners on the shared NestedScrollView. Reaching the
 * bottom sets a loading flag, advances a page counter and posts the next load one second later.
 * The flags, counters and the progress row are fields shared by the listeners and the load
 * methods, and the connection is closed in onDestroy.
 */
package myapp.br.ch.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.br.ch.Adapter.AdapterContinueAssistindo;
import myapp.br.ch.Adapter.AdapterFilmesFragmentCategorias;
import myapp.br.ch.Adapter.AdapterPesquisaFilmes;
import myapp.br.ch.Listas.ListaContinue;
import myapp.br.ch.Listas.ListaFilmesFragmentCategorias;
import myapp.br.ch.Listas.ListaPesquisaFilmes;
import myapp.br.ch.R;
import myapp.br.ch.database.DadosOpenHelper;
import myapp.br.ch.utils.CheckPacote;

public class FilmesFragment extends Fragment {

    /**
     * Single connection shared by every query in this fragment, by StoreAdapter bindings and by
     * the continue-watching adapter. It is opened by criarConexao at the start of onCreateView and
     * closed in onDestroy.
     */
    private SQLiteDatabase conexao;

    /**
     * Last toast shown with a title name. It is kept so that a new long press or focus change can
     * cancel it before showing its own.
     */
    private Toast addressToast;

    /**
     * rv is the category grid, recyclerView the featured row and rvPesquisa the search grid. The
     * search listener switches visibility between rvPesquisa and the other sections.
     */
    private RecyclerView rv,recyclerView,rvPesquisa;
    private AdapterPesquisaFilmes adapterPesquisa;
    /**
     * Progress row shared by both grids. It is hidden when either paged list reaches its last page
     * and when the search text is cleared.
     */
    private LinearLayout loadmore_progress;


    private AdapterFilmesFragmentCategorias adapter;
    private AdapterContinueAssistindo adapterContinueAssistindo;
    /**
     * Column count read from the dados table in onCreateView before the grids, item decorations
     * and page counts use it. It also sets the page size, GRID_PAINEL * 10 items, in the
     * page-count calculations.
     */
    private static int GRID_PAINEL;
    private static final int PAGE_START = 0;
    private static final int PAGE_START_PESQUISAR = 0;
    /**
     * isLoading blocks further scroll-triggered loads while one is pending, and isLastPage stops
     * them for good. currentPage counts the pages requested so far and is compared with
     * TOTAL_PAGES.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int TOTAL_PAGES;
    private int currentPage = PAGE_START;
    /**
     * Holds "S" or "N". When it is "S", the count queries exclude the category or genre '305', and
     * the value is also passed to the list builders.
     */
    private String TOTAL_CONTROLE_PAIS = "N";

    /**
     * Current and previous year as strings, passed to the category list builder on every page
     * load.
     */
    private String AnoAtualString,AnoAnteriorString;

    /**
     * Search paging state that mirrors the category paging fields. It is reset on every non-empty
     * text change.
     */
    private boolean isLoadingPesquisa = false;
    private boolean isLastPagePesquisa = false;
    private int TOTAL_PAGES_PESQUISA;
    private int currentPagePesquisa = PAGE_START_PESQUISAR;

    private NestedScrollView nestedScrollView;
    private TextView textViewCategoriasFilmes,textViewFilmesDestaque;
    private LinearLayout LinearLayoutContinueAssistindo;
    /**
     * Kept so the previous search listener can be removed before a new one is added. Without this,
     * each keystroke would leave another listener bound to its own query text.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListenerPesquisa;

    /**
     * Result of CheckPacote. A value of 1000 forces parental control on in onCreateView.
     */
    public int verPacote;

    /**
     * A value of 1 turns on the D-pad key and focus handlers on featured cards. It is overwritten
     * from the player table in onCreateView.
     */
    private int VerModoTV = 1;

    /**
     * Creates the fragment with an empty arguments bundle; nothing in this fragment reads
     * arguments.
     */
    public static FilmesFragment newInstance() {
        FilmesFragment fragment = new FilmesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public FilmesFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the search view gets its listener.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ((AppCompatActivity) requireActivity()).getSupportActionBar().setTitle(getString(R.string.Filmes));

        // Must run before anything else here, because SelecionaGrid, VerificarControlePais,
        // TotalDePaginas, VerModoTV and fetchStoreItems all query conexao.
        criarConexao();

        final BottomNavigationView navigation = (BottomNavigationView) requireActivity().findViewById(R.id.navigation);

        CheckPacote checkPacote = new CheckPacote();
        // The navigation view is handed to CheckPacote, and the returned value decides the
        // parental-control setting below.
        verPacote = checkPacote.Pacotes(getContext(),navigation);

        // Marks the movies tab as checked each time this view is built, for example when returning
        // from the back stack.
        MenuItem menuItem = navigation.getMenu().findItem(R.id.navigation_filmes);
        menuItem.setCheckable(true);
        menuItem.setChecked(true);

        View view = inflater.inflate(R.layout.fragment_filmes, container, false);

        nestedScrollView = view.findViewById(R.id.nestedScrollViewFilmes);

        textViewFilmesDestaque = view.findViewById(R.id.TextViewFilmesDestaque);

        textViewFilmesDestaque.setText(R.string.FilmesDestaque);

        loadmore_progress = view.findViewById(R.id.loadmore_progress);

        // valores[0] is the column count and valores[1] the row-size value passed to both grid
        // adapters.
        int[] valores = SelecionaGrid();
        GRID_PAINEL = valores[0];
        int tamanho_linha_grid = valores[1];

        // TOTAL_CONTROLE_PAIS must be settled before the page count, the "continue watching" count
        // and loadFirstPage, because they filter on it. A verPacote of 1000 forces "S" without reading
        // the stored setting.
        if(verPacote == 1000){
            TOTAL_CONTROLE_PAIS = "S";
        }else{
            TOTAL_CONTROLE_PAIS = VerificarControlePais();
        }
        // TotalDePaginas reads both TOTAL_CONTROLE_PAIS and GRID_PAINEL, so it must come after
        // both are set.
        TOTAL_PAGES = TotalDePaginas();

        VerModoTV = VerModoTV();

        //Recyclerview filmes em Destaques
        recyclerView = view.findViewById(R.id.IDNovidadeFilmes);

        // Featured items are loaded once into a fixed list; search and paging never change this
        // row.
        List<ListDestaques> storeItems = fetchStoreItems();

        StoreAdapter mAdapter = new StoreAdapter(getActivity(),storeItems);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(),RecyclerView.HORIZONTAL, false);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        //Pegar o Ano Atual
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
        // Formats only the year, for example a four-digit string, so the next line can parse it
        // back to an int and subtract one.
        AnoAtualString = simpleDateFormat.format(new Date());
        //Pegar o Ano Anterior
        AnoAnteriorString = Integer.toString(Integer.parseInt(AnoAtualString)-1);

        //Recycleview todas as categorias
        rv = view.findViewById(R.id.IDTodasasCategorias);

        // Both grid adapters receive the scroll view and the shared progress row, along with the
        // row size and TV mode read above.
        adapter = new AdapterFilmesFragmentCategorias(getContext(),getActivity(),nestedScrollView,tamanho_linha_grid,VerModoTV,loadmore_progress);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),GRID_PAINEL, RecyclerView.VERTICAL, false);

        rv.setLayoutManager(layoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        // Spacing is 8dp converted to pixels, and edges are included, so outer columns get
        // full-width margins.
        rv.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(), true));
        rv.setAdapter(adapter);
        // With nested scrolling off, the outer NestedScrollView does the scrolling, and that
        // scrolling is what the paging listener below watches.
        rv.setNestedScrollingEnabled(false);

        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The last child of the scroll view is its content. diff is the gap between that
                // content's bottom and the bottom of the visible area. For example, a bottom of
                // 3000 with a height of 1200 and scrollY of 1800 gives diff 0, meaning the end is
                // reached.
                View view = (View) nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
                int diff = (view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));
                if (!isLoading() && !isLastPage()) {
                    if (diff == 0) {
                        // The flag is set and the page advanced before the delayed post, so scroll
                        // events during the one-second wait queue no extra loads. A TOTAL_PAGES of
                        // 0 means everything fit in the first page.
                        if(TOTAL_PAGES > 0) {
                            isLoading = true;
                            currentPage += 1;
                            Handler handler = new Handler();
                            handler.postDelayed(() -> FilmesFragment.this.loadNextPage(), 1000);
                        }
                    }
                }
            }

            public boolean isLastPage() {
                return FilmesFragment.this.isLastPage;
            }

            public boolean isLoading() {
                return FilmesFragment.this.isLoading;
            }
        });

        // Loads page 0 after the listener is registered. The loading footer is added only when
        // TOTAL_PAGES is at least 1.
        loadFirstPage();

        rvPesquisa = view.findViewById(R.id.IDFilmesPesquisa);
        textViewCategoriasFilmes = view.findViewById(R.id.TextViewCategoriasFilmes);

        adapterPesquisa = new AdapterPesquisaFilmes(getContext(),getActivity(),nestedScrollView,tamanho_linha_grid,VerModoTV,loadmore_progress);
        GridLayoutManager layoutManagerPesquisa = new GridLayoutManager(getContext(),GRID_PAINEL, RecyclerView.VERTICAL, false);

        rvPesquisa.setLayoutManager(layoutManagerPesquisa);
        rvPesquisa.setItemAnimator(new DefaultItemAnimator());
        rvPesquisa.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(), true));
        rvPesquisa.setAdapter(adapterPesquisa);
        rvPesquisa.setNestedScrollingEnabled(false);

        LinearLayoutContinueAssistindo = view.findViewById(R.id.LinearLayoutContinueAssistindo);

        // The continue row is built only when at least one watched movie is counted. Otherwise its
        // header and list are hidden and adapterContinueAssistindo stays null.
        int TotalDePaginasContiue = TotalDePaginasContinue();
        if(TotalDePaginasContiue > 0) {

            RecyclerView recyclerViewContinueAssistindo = view.findViewById(R.id.RecyclerViewContinueAssistindo);
            recyclerViewContinueAssistindo.setNestedScrollingEnabled(false);
            // Unlike the grid adapters, this adapter receives the shared database connection
            // itself.
            adapterContinueAssistindo = new AdapterContinueAssistindo(getContext(), getActivity(), nestedScrollView, conexao, VerModoTV);
            RecyclerView.LayoutManager LayoutManagerContinueAssistindo = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);

            recyclerViewContinueAssistindo.setLayoutManager(LayoutManagerContinueAssistindo);
            recyclerViewContinueAssistindo.setItemAnimator(new DefaultItemAnimator());
            recyclerViewContinueAssistindo.setAdapter(adapterContinueAssistindo);
            recyclerViewContinueAssistindo.setNestedScrollingEnabled(false);

            loadFirstPageContinue();

        }else{
            view.findViewById(R.id.TextViewContAssistindoFilmes).setVisibility(View.GONE);
            view.findViewById(R.id.RecyclerViewContinueAssistindo).setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Reads android_tv from the player row with id 1. When that row is missing it returns 1, so
     * the TV handlers are on by default.
     */
    protected int VerModoTV() {

        int verTV;

        Cursor cursor = conexao.rawQuery("SELECT android_tv FROM player WHERE id = '1'",null);

        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            verTV = cursor.getInt(cursor.getColumnIndexOrThrow("android_tv"));
        }else {
            verTV = 1;
        }

        cursor.close();
        return verTV;
    }


    /**
     * Reads status_controle_pais from the dados row with id 1 and returns it as stored. It expects
     * that row to exist, because moveToFirst is not checked.
     */
    private String VerificarControlePais(){

        String TotalControl = "N";

        Cursor cursor = conexao.rawQuery("SELECT status_controle_pais FROM dados WHERE id = '1'",null);
        cursor.moveToFirst();
        TotalControl = cursor.getString(cursor.getColumnIndexOrThrow("status_controle_pais"));
        cursor.close();

        return TotalControl;

    }



    /**
     * Fills the continue row in a single call with no paging. It is only called after the adapter
     * was created in onCreateView.
     */
    private void loadFirstPageContinue() {

        List<ListaContinue> movies = ListaContinue.createMovies(conexao,TOTAL_CONTROLE_PAIS);

            adapterContinueAssistindo.addAll(movies);

    }

    /**
     * Counts watched movies (tipo 'F'). With parental control off, it is the plain row count. With
     * "S", each watched id_xtream is looked up in filmes while excluding genre '305', and only
     * matches are counted, so a watched id absent from filmes counts only when control is off. The
     * "S" branch runs one extra query per watched row.
     */
    private int TotalDePaginasContinue() {

        String query;
        int quantidade = 0;

            query = "SELECT id FROM assistidos_vod WHERE tipo = 'F' ORDER by date DESC";

            if(TOTAL_CONTROLE_PAIS.equals("S")) {

                //Instanciar o Cursor
                Cursor cursor = conexao.rawQuery("SELECT id_xtream FROM assistidos_vod WHERE tipo = 'F' ORDER by date DESC",null);

                //Passar por todos os itens
                while (cursor.moveToNext()) {

                    //Pegar o ID dos filmes Assistidos
                    String AssistidosFilmes = cursor.getString(cursor.getColumnIndexOrThrow("id_xtream"));

                    String query2 = "SELECT id FROM filmes WHERE id_xtream = ? AND Genero != '305'";

                    //Instanciar o Cursor 2
                    Cursor cursor2 = conexao.rawQuery(query2, new String[]{AssistidosFilmes});

                    //Pegar o ID do filmes
                    if (cursor2.getCount() > 0) {
                        quantidade++;
                    }
                    cursor2.close();
                }
                cursor.close();

            }else{
                Cursor cursor = conexao.rawQuery(query, null);
                quantidade = cursor.getCount();
                cursor.close();
            }

        return quantidade;
    }

    /**
     * Clears old results, then loads from offset 0. Because currentPagePesquisa is 0 here, the
     * footer is added only when TOTAL_PAGES_PESQUISA is at least 1. A search with no hits gives
     * -1, which marks the last page at once.
     */
    private void loadFirstPagePesquisa(String text) {
        adapterPesquisa.clear();

        List<ListaPesquisaFilmes> movies = ListaPesquisaFilmes.createMovies(PAGE_START_PESQUISAR,conexao, GRID_PAINEL,text,TOTAL_CONTROLE_PAIS);

        adapterPesquisa.addAll(movies);

        if (currentPagePesquisa <= TOTAL_PAGES_PESQUISA && TOTAL_PAGES_PESQUISA != 0){
            adapterPesquisa.addLoadingFooter();
        } else {
            loadmore_progress.setVisibility(View.GONE);
            isLastPagePesquisa = true;
        }
    }

    /**
     * The offset is the adapter's current item count. When the page counter reaches
     * TOTAL_PAGES_PESQUISA this load is the last one. For example, with a total of 1, the listener
     * moves the counter to 1 and this call then sets isLastPagePesquisa.
     */
    private void loadNextPagePesquisa(String text) {

        List<ListaPesquisaFilmes> movies = ListaPesquisaFilmes.createMovies(adapterPesquisa.getItemCount(),conexao, GRID_PAINEL,text,TOTAL_CONTROLE_PAIS);

        adapterPesquisa.removeLoadingFooter();
        isLoadingPesquisa = false;

        adapterPesquisa.addAll(movies);

        if (currentPagePesquisa != TOTAL_PAGES_PESQUISA){
            adapterPesquisa.addLoadingFooter();
        } else {
            loadmore_progress.setVisibility(View.GONE);
            isLastPagePesquisa = true;
        }
    }

    /**
     * Loads categories from offset 0. The footer is added only if TOTAL_PAGES counts at least one
     * more page; otherwise the progress row is hidden and paging stops.
     */
    private void loadFirstPage() {

        final List<ListaFilmesFragmentCategorias> movies = ListaFilmesFragmentCategorias.createMovies(PAGE_START,conexao, GRID_PAINEL,getContext(), TOTAL_CONTROLE_PAIS,AnoAtualString,AnoAnteriorString);

        adapter.addAll(movies);

        if (currentPage <= TOTAL_PAGES && TOTAL_PAGES != 0){
            adapter.addLoadingFooter();
        } else {
            loadmore_progress.setVisibility(View.GONE);
            isLastPage = true;
        }
    }

    private void loadNextPage() {

        // The offset comes from the adapter's current item count, not from currentPage. It is read
        // after the loading footer is removed.
        adapter.removeLoadingFooter();
        final List<ListaFilmesFragmentCategorias> movies = ListaFilmesFragmentCategorias.createMovies(adapter.getItemCount(),conexao, GRID_PAINEL,getContext(), TOTAL_CONTROLE_PAIS,AnoAtualString,AnoAnteriorString);

        // Clearing the flag after the load lets the scroll listener request the next page.
        isLoading = false;

        adapter.addAll(movies);

        // Paging ends once the counter equals TOTAL_PAGES; any other value leaves a footer for the
        // next load.
        if (currentPage != TOTAL_PAGES){
            adapter.addLoadingFooter();
        } else {
            loadmore_progress.setVisibility(View.GONE);
            isLastPage = true;
        }
    }

    /**
     * Reads the first row of dados, with no WHERE clause. tela is the column count and tela_layout
     * the row size handed to the grid adapters.
     */
    private int[] SelecionaGrid() {

        Cursor cursor = conexao.rawQuery("SELECT tela, tela_layout FROM dados",null);
        cursor.moveToFirst();

        int Grid = cursor.getInt(cursor.getColumnIndexOrThrow("tela"));
        int tamanho_linha = cursor.getInt(cursor.getColumnIndexOrThrow("tela_layout"));
        cursor.close();


        return new int[]{Grid,tamanho_linha};
    }

    /**
     * Returns the number of pages after the first. It counts categories, excluding '305' under
     * parental control, adds 2, divides by GRID_PAINEL * 10, rounds up and subtracts one. For
     * example, 37 categories with 3 columns give 39 / 30 = 1.3, ceil 2, result 1. 18 categories
     * with 2 columns give 20 / 20 = 1, result 0, so there is no paging.
     */
    private int TotalDePaginas() {

        double controller,limit;

        String restrito = "";

        if(TOTAL_CONTROLE_PAIS.equals("S")){
            restrito = " WHERE id_categoria != '305'";
        }

        Cursor cursor = conexao.rawQuery("SELECT id_categoria FROM categoria_filme" + restrito + " ORDER by nome ASC",null);
        controller = cursor.getCount() + 2;
        cursor.close();

        limit = GRID_PAINEL * 10;


        return (int) Math.ceil(controller / limit) - 1;
    }

    /**
     * Same formula over matching titles without the +2. The text is bound inside %…% as a LIKE
     * parameter, so it matches anywhere in NomeFilme, and typed % or _ act as wildcards. For
     * example, 25 hits with 2 columns give ceil(1.25) - 1 = 1, while zero hits give -1.
     */
    private int TotalDePaginasPesquisa(String text) {

        double controller,limit;

        String restrito = "";

        if(TOTAL_CONTROLE_PAIS.equals("S")){
            restrito = " AND Genero != '305'";
        }

        Cursor cursor = conexao.rawQuery("SELECT id FROM filmes WHERE NomeFilme LIKE ?" + restrito + " ORDER by NomeFilme ASC",
                new String[]{"%" + text + "%"});
        controller = cursor.getCount();
        cursor.close();

        limit = GRID_PAINEL * 10;

        return (int) Math.ceil(controller / limit) - 1;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The search view gets its listener each time the menu is created.
        inflater.inflate(R.menu.menu_pesquisa, menu);

        final MenuItem item = menu.findItem(R.id.buscaNavegacao);
        SearchView searchView = (SearchView) item.getActionView();
        search(searchView);
    }

    /**
     * Every change of the search text is handled here. Empty text restores the normal sections.
     * Non-empty text recounts pages, resets paging, replaces the scroll listener and reloads page
     * 0.
     */
    private void search(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {

                if(newText.isEmpty()){

                    rvPesquisa.setVisibility(View.GONE);
                    loadmore_progress.setVisibility(View.GONE);
                    textViewFilmesDestaque.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    textViewCategoriasFilmes.setVisibility(View.VISIBLE);
                    rv.setVisibility(View.VISIBLE);
                    LinearLayoutContinueAssistindo.setVisibility(View.VISIBLE);
                }else {

                    rvPesquisa.setVisibility(View.VISIBLE);
                    textViewFilmesDestaque.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    textViewCategoriasFilmes.setVisibility(View.GONE);
                    rv.setVisibility(View.GONE);
                    LinearLayoutContinueAssistindo.setVisibility(View.GONE);

                    // Clears the grid's child views before the new query's first page is added.
                    rvPesquisa.setHasFixedSize(false);
                    rvPesquisa.removeAllViewsInLayout();

                    TOTAL_PAGES_PESQUISA = TotalDePaginasPesquisa(newText);

                    isLoadingPesquisa = false;
                    isLastPagePesquisa = false;
                    currentPagePesquisa = PAGE_START_PESQUISAR;

                    // Only one search listener stays registered at a time, and it is tied to the
                    // latest text.
                    if (scrollListenerPesquisa != null) {
                        nestedScrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListenerPesquisa);
                    }
                    scrollListenerPesquisa = new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {
                            View view = (View) nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);

                            int diff = (view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));

                            if (!isLoadingPesquisa() && !isLastPagePesquisa()) {

                                if (diff == 0) {
                                    if (TOTAL_PAGES_PESQUISA > 0) {
                                        isLoadingPesquisa = true;
                                        currentPagePesquisa += 1;
                                        Handler handler = new Handler();
                                        // The lambda captures newText, so the delayed load always
                                        // uses the query this listener was created for.
                                        handler.postDelayed(() -> FilmesFragment.this.loadNextPagePesquisa(newText), 1000);
                                    }
                                }
                            }
                        }

                        public boolean isLastPagePesquisa() {
                            return FilmesFragment.this.isLastPagePesquisa;
                        }

                        public boolean isLoadingPesquisa() {
                            return FilmesFragment.this.isLoadingPesquisa;
                        }
                    };
                    nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListenerPesquisa);

                    // Runs after the paging state is reset and the listener registered, because it
                    // reads TOTAL_PAGES_PESQUISA and currentPagePesquisa.
                    loadFirstPagePesquisa(newText);
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView; results are already
                // driven by text changes.
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns up to 50 featured titles with the highest id_xtream first. Category '305' is always
     * excluded here, whatever the parental setting. With no rows it returns an empty list.
     */
    private List<ListDestaques> fetchStoreItems(){

        Cursor cursor = conexao.rawQuery("SELECT id_xtream, nome, imagem FROM novidade_filme WHERE id_categoria != '305' ORDER by id_xtream DESC LIMIT 50",null);
        List<ListDestaques> storeItemList = new ArrayList<>();

        if(cursor.getCount() > 0) {
            while (cursor.moveToNext()) {

                ListDestaques item = new ListDestaques();
                item.image = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
                item.idVod = cursor.getString(cursor.getColumnIndexOrThrow("id_xtream"));
                item.nome = cursor.getString(cursor.getColumnIndexOrThrow("nome"));
                storeItemList.add(item);
            }
        }
        cursor.close();
        return storeItemList;
    }

    /**
     * Inner adapter for the featured row. It reads the fragment's conexao, addressToast, VerModoTV
     * and nestedScrollView directly.
     */
    class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.MyViewHolder> {

        private final Context context;
        private final List<ListDestaques> movieList;

        public  class MyViewHolder extends RecyclerView.ViewHolder {

            public ImageView thumbnail;
            public RelativeLayout iDAssistido;
            public CardView card_view;
            public View ViewBorda;

            public MyViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.IDImagemDestaqueFilmes);
                iDAssistido = view.findViewById(R.id.IDAssistido);
                card_view = view.findViewById(R.id.card_view);
                ViewBorda = view.findViewById(R.id.ViewBorda);
            }
        }

        public StoreAdapter(Context context, List<ListDestaques> movieList) {
            this.context = context;
            this.movieList = movieList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.destaques_vod_filmes, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            final ListDestaques items = movieList.get(position);

            // A tap opens AssistirFilmes with the title's idVod, replacing frame_container and
            // adding the change to the back stack so Back returns here.
            holder.thumbnail.setOnClickListener(v -> {
                Fragment fragment = new AssistirFilmes();
                Bundle bundle = new Bundle();
                bundle.putString("idVod", items.idVod);
                fragment.setArguments(bundle);
                final FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_container, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            });

            holder.thumbnail.setOnLongClickListener(v -> {
                // The toast is shared, so only one name toast shows at a time across all holders.
                // The previous one is cancelled before the new one is shown.
                if (addressToast != null) addressToast.cancel();
                addressToast = android.widget.Toast.makeText(getContext(), items.nome, Toast.LENGTH_LONG);
                addressToast.show();
                return true;
            });

            // Key handling runs only in TV mode. ENTER and DPAD_CENTER act only on ACTION_DOWN, so
            // one press opens the screen once. Returning false lets the default key handling
            // continue.
            if(VerModoTV == 1){
                holder.card_view.setOnKeyListener((v, keyCode, event) -> {

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER: {
                            if (event.getAction() != KeyEvent.ACTION_DOWN) break;
                            Fragment fragment = new AssistirFilmes();
                            Bundle bundle = new Bundle();
                            bundle.putString("idVod",items.idVod);
                            fragment.setArguments(bundle);
                            final FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frame_container, fragment);
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                        break;
                        case KeyEvent.KEYCODE_DPAD_UP: case KeyEvent.KEYCODE_DPAD_DOWN:{
                            nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(),nestedScrollView.getScrollY());
                        }break;
                        default: break;
                    }
                    return false;
                });
            }

            // Center-crops the image and shows the button_selectorcolor color as both placeholder
            // and error image.
            Glide.with(context).load(items.image).apply((RequestOptions) RequestOptions.centerCropTransform()
                    .placeholder(R.color.button_selectorcolor)
                    .error(R.color.button_selectorcolor)
                    .priority(Priority.HIGH)).into(holder.thumbnail);

            if(VerModoTV == 1){
                // In TV mode, a focused card gets a white overlay filter, a visible border and a
                // toast with its name. Losing focus removes the filter and border.
                holder.card_view.setOnFocusChangeListener((v, hasFocus) -> {
                    if (hasFocus) {
                        holder.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                        holder.thumbnail.invalidate();
                        holder.ViewBorda.setVisibility(View.VISIBLE);
                        if (addressToast != null) addressToast.cancel();
                        addressToast = Toast.makeText(getContext(), items.nome, Toast.LENGTH_LONG);
                        addressToast.show();
                    } else {
                        holder.thumbnail.getDrawable().clearColorFilter();
                        holder.thumbnail.invalidate();
                        holder.ViewBorda.setVisibility(View.GONE);
                    }
                });
            }
            //Verificar se ja foi assistido
            holder.iDAssistido.setVisibility(View.GONE);
            String queryMostrarAssistido = "SELECT id FROM assistidos_vod WHERE id_xtream = ?";

            //Pegar items
            Cursor cursor = conexao.rawQuery(queryMostrarAssistido,new String[]{items.idVod});

            //Se tiver items
            if(cursor.getCount() > 0) {

                //Mover para primeita posicao do cursor
                cursor.moveToFirst();

               int idAssistido = cursor.getInt(cursor.getColumnIndexOrThrow("id"));

                //Verificar se estar vazio
                if(idAssistido > 0)
                    holder.iDAssistido.setVisibility(View.VISIBLE);
            }
            cursor.close();
        }
        @Override
        public int getItemCount() {
            return movieList.size();
        }
    }

    /**
     * Splits spacing across the columns so every gap comes out equal. For example, with 3 columns
     * and spacing 24 with edges included, column 0 gets left 24 and right 8, column 1 gets 16 and
     * 16, and column 2 gets 8 and 24. Each inner gap is 8 + 16 = 24. The first row also gets top
     * spacing, and every row gets bottom spacing.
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
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {

                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                if (position < spanCount) outRect.top = spacing;

                outRect.bottom = spacing;

            } else {
                // Without edges, the outer sides get 0. For example, with 3 columns and spacing
                // 24, the left/right pairs are 0/16, 8/8 and 16/0, and the top is set from the
                // second row on.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;

                if (position >= spanCount) outRect.top = spacing;
            }
        }
    }

    /**
     * Converts a fixed 8dp to pixels using the display density and rounds it. For example, a
     * density of 2.0 gives 16.
     */
    private int dpToPx() {
        Resources r = getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, r.getDisplayMetrics());
        return Math.round(px);
    }

    /**
     * Closes any connection still open before opening a new one, which matters when onCreateView
     * runs again for a fragment kept on the back stack. On SQLException it shows the message in a
     * dialog and leaves conexao null.
     */
    private void criarConexao() {

        try {
            if (conexao != null) { conexao.close(); conexao = null; }
            conexao = new DadosOpenHelper(getActivity()).getWritableDatabase();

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
        // Closes the connection from the last onCreateView. Views still bound to it should not
        // query after this.
        if (conexao != null) {
            conexao.close();
        }
    }

    /**
     * One featured title: the image passed to Glide, the id sent as idVod and the name shown in
     * toasts.
     */
    private static class ListDestaques {
        public String image;
        public String idVod;
        public String nome;
    }
}
