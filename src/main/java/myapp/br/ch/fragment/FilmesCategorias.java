/*
 * Shows one movie category as a paged grid read from a local SQLite database, with a horizontal
 * strip of featured items and a search box over the same category. onCreateView opens the
 * connection, reads the grid size, TV mode and content filter from settings tables, counts the
 * pages, then loads the first page; a scroll listener on the NestedScrollView loads each further
 * page when the view reaches the bottom. Typing in the search box swaps the main grid for a second
 * grid that pages the same way with its own counters and listener. The connection opened here is
 * shared with both list adapters and closed in onDestroy.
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.br.ch.Adapter.AdapterFilmesCategorias;
import myapp.br.ch.Adapter.AdapterPesquisaFilmesCategoria;
import myapp.br.ch.Listas.ListaCategoriaFilmesExibir;
import myapp.br.ch.Listas.ListaPesquisarCategoriaFilmes;
import myapp.br.ch.R;
import myapp.br.ch.database.DadosOpenHelper;
import myapp.br.ch.utils.CheckPacote;

/**
 * The Categoria argument selects the mode: "recentes" hides the featured strip and the search
 * menu, the current or previous year string filters by release year, and any other value is
 * matched against the Genero column.
 */
public class FilmesCategorias extends Fragment {

    private LinearLayout loadmore_progress;
    private TextView iDExibeNomeCategoriaFilmes;
    /**
     * rv holds the category grid and iDCategoriaPesquisa holds the search results; only one of the
     * two is visible while a query is typed.
     */
    private RecyclerView rv, iDCategoriaPesquisa;
    /**
     * Four-digit year strings compared against Categoria to detect the year modes and passed to
     * the list builders.
     */
    private String AnoAtualString, AnoAnteriorString;
    /**
     * Assigned only for categories that show the featured strip; the search callback touches it
     * under the same condition, so it is never read while null.
     */
    private View LinearLayoutFilmesCategoria;

    private static final int PAGE_START = 0;
    /**
     * isLoading blocks new page requests between a bottom-reached scroll event and the delayed
     * loadNextPage call, which clears it.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Zero-based index of the last page, as returned by TotalDePaginas; 0 or less means everything
     * fits on the first page.
     */
    private int TOTAL_PAGES;
    /**
     * Incremented once per page request; when it reaches TOTAL_PAGES the list is marked as
     * finished.
     */
    private int currentPage = PAGE_START;

    private NestedScrollView nestedScrollView;

    private String Categoria;

    private static final int PAGE_START_PESQUISAR = 0;
    private int TOTAL_PAGES_PESQUISA;
    /**
     * "S" makes the counting queries skip rows with Genero '305' and is passed on to the list
     * builders; the value comes from the dados table, or is forced to "S" when verPacote is 1000.
     */
    private String TOTAL_CONTROLE_PAIS = "N";
    private boolean isLoadingPesquisa = false;
    private boolean isLastPagePesquisa = false;
    private int currentPagePesquisa = PAGE_START_PESQUISAR;
    /**
     * Kept so the previous search listener can be removed before a new one is added on each query
     * change.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListenerPesquisa;

    private AdapterFilmesCategorias adapter;
    private AdapterPesquisaFilmesCategoria adapterPesquisa;
    private SQLiteDatabase conexao;

    /**
     * Grid column count from the dados table; it is static, so every instance of this fragment
     * shares the last value set.
     */
    private static int GRID_PAINEL;
    /**
     * 1 enables the D-pad key and focus handlers in the featured strip; read from the player table
     * in onCreateView.
     */
    private int VerModoTV = 1;
    public int verPacote;
    /**
     * Static so that a new long-press or focus toast can cancel the one still showing, even across
     * adapter instances.
     */
    private static Toast addressToast;

    /**
     * The returned Bundle is empty, so the caller must put "Categoria" and "nome_categoria" into
     * it before the view is created; onCreateView calls equals on Categoria and fails if it is
     * missing.
     */
    public static FilmesCategorias newInstance() {
        FilmesCategorias fragment = new FilmesCategorias();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which is where the search box is installed.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Sets the action bar title and marks the Filmes tab as checked in the activity's bottom
        // navigation, so the tab matches this screen when it is opened from elsewhere.
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        activity.getSupportActionBar().setTitle(getString(R.string.Filmes));

        BottomNavigationView navigation = ((BottomNavigationView) requireActivity().findViewById(R.id.navigation));
        MenuItem item = navigation.getMenu().findItem(R.id.navigation_filmes);
        item.setCheckable(true);
        item.setChecked(true);

        CheckPacote checkPacote = new CheckPacote();
        // The result picks the content filter below; 1000 forces the "S" filter without reading
        // the settings table.
        verPacote = checkPacote.Pacotes(getContext(), navigation);

        //Inicia conexao com banco
        criarConexao();

        //Cria View inflate
        View root = inflater.inflate(R.layout.filmes_da_categoria, container, false);
        // Both arguments are read with getString, which gives null for a missing key; Categoria
        // must be present, while a null nomeCategoria only leaves the title text empty.
        Categoria = getArguments().getString("Categoria");
        String nomeCategoria = getArguments().getString("nome_categoria");

        // Gets the current year as a string and the previous year by parsing and subtracting one;
        // if the current year parses to N, AnoAnteriorString is the decimal text of N-1.
        DateFormat formato = new SimpleDateFormat("yyyy");
        Date dataAtual = new Date();
        AnoAtualString = formato.format(dataAtual);
        AnoAnteriorString = Integer.toString(Integer.parseInt(AnoAtualString) - 1);

        // SelecionaGrid must run after criarConexao, because it queries conexao; grid[0] is the
        // column count and grid[1] is a layout type passed on to both adapters.
        int[] grid = SelecionaGrid();
        int tela = grid[0];
        int tipoTela = grid[1];

        GRID_PAINEL = tela;
        VerModoTV = VerModoTV();
        loadmore_progress = root.findViewById(R.id.loadmore_progress);

        // The recent and year modes have no featured strip, so its container is hidden; every
        // other category fills the strip with up to 50 items from fetchStoreItems.
        if(Categoria.equals("recentes") || Categoria.equals(AnoAnteriorString) || Categoria.equals(AnoAtualString)){
            // This local variable shadows the field, which stays null in these modes.
            LinearLayout LinearLayoutFilmesCategoria = root.findViewById(R.id.LinearLayoutFilmesCategoria);
            LinearLayoutFilmesCategoria.setVisibility(View.GONE);
        }else{
            LinearLayoutFilmesCategoria = root.findViewById(R.id.LinearLayoutFilmesCategoria);
            LinearLayoutFilmesCategoria.setVisibility(View.VISIBLE);
            RecyclerView IDNovidadeFilmes = root.findViewById(R.id.IDNovidadeFilmes);
            List<ListDestaques> lista = fetchStoreItems();
            StoreAdapter storeAdapter = new StoreAdapter(getActivity(), lista);
            IDNovidadeFilmes.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            IDNovidadeFilmes.setItemAnimator(new DefaultItemAnimator());
            IDNovidadeFilmes.setAdapter(storeAdapter);
            TextView TextViewFilmesDestaque = root.findViewById(R.id.TextViewFilmesDestaque);
            TextViewFilmesDestaque.setText(R.string.emdestaque);
        }

        // The scroll view wraps both grids, so paging is driven by its scroll position rather than
        // by the RecyclerViews, which have nested scrolling turned off.
        nestedScrollView = root.findViewById(R.id.nestedScrollViewFilmes);
        // The search grid is only built for categories that also get the search menu; its adapter
        // gets the same connection, scroll view and progress bar as the main one.
        if(!Categoria.equals("recentes")){
            iDCategoriaPesquisa = root.findViewById(R.id.IDFilmesPesquisa);
            adapterPesquisa = new AdapterPesquisaFilmesCategoria(getContext(), getActivity(), conexao, nestedScrollView, tipoTela, VerModoTV, loadmore_progress);
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), GRID_PAINEL, RecyclerView.VERTICAL, false);
            iDCategoriaPesquisa.setLayoutManager(mLayoutManager);
            iDCategoriaPesquisa.setItemAnimator(new DefaultItemAnimator());
            // The decoration spaces items by 8 dp converted to pixels, with the outer edges
            // included.
            iDCategoriaPesquisa.addItemDecoration(new FilmesFragment.GridSpacingItemDecoration(GRID_PAINEL, dpToPx(), true));
            iDCategoriaPesquisa.setAdapter(adapterPesquisa);
            iDCategoriaPesquisa.setNestedScrollingEnabled(false);
        }

        if(verPacote == 1000){
            TOTAL_CONTROLE_PAIS = "S";
        }else{
            TOTAL_CONTROLE_PAIS = VerificarControlePais();
        }
        // TotalDePaginas reads TOTAL_CONTROLE_PAIS, so it is counted once that field is read.
        TOTAL_PAGES = TotalDePaginas(Categoria);

        rv = root.findViewById(R.id.IDTodasasCategorias);
        iDExibeNomeCategoriaFilmes = root.findViewById(R.id.TextViewCategoriasFilmes);

        // The main grid uses the same column count as the search grid, so a page of GRID_PAINEL *
        // 10 items fills ten full rows.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), GRID_PAINEL, RecyclerView.VERTICAL, false);
        adapter = new AdapterFilmesCategorias(getContext(), getActivity(), conexao, nestedScrollView, tipoTela, VerModoTV, loadmore_progress);

        rv.setLayoutManager(mLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(), true));
        rv.setAdapter(adapter);

        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // diff is the distance in pixels between the bottom of the scroll content and the
                // bottom of the visible area; 0 means the user has scrolled to the very end.
                View view = (View) nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
                int diff = (view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));
                if (!isLoading() && !isLastPage()) {
                    // The flag is set and the page index increased before the one-second delay, so
                    // repeated scroll events during the wait do not queue more loads; TOTAL_PAGES
                    // > 0 stops paging when all rows fit on page 0.
                    if (diff == 0 && TOTAL_PAGES > 0) {
                        isLoading = true;
                        currentPage += 1;
                        // A Handler made here posts to the main looper, so loadNextPage runs on
                        // the UI thread after 1000 ms.
                        Handler handler = new Handler();
                        handler.postDelayed(() -> {
                            loadNextPage();
                        }, 1000);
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
        // Loads page 0 right away, using TOTAL_PAGES computed above to decide whether to show the
        // loading footer.
        loadFirstPage();

        iDExibeNomeCategoriaFilmes.setText(nomeCategoria);
        return root;
    }

    /**
     * Reads the 50 highest id_xtream rows of novidade_filme for this category, newest first, and
     * copies only image and id; an empty result gives an empty list and the strip shows nothing.
     */
    private List<ListDestaques> fetchStoreItems() {
        List<ListDestaques> items;
        String selectQuery = "SELECT id_xtream, nome, imagem FROM novidade_filme WHERE id_categoria = ? ORDER by id_xtream DESC LIMIT 50";
        Cursor cursor = conexao.rawQuery(selectQuery, new String[]{Categoria});
        items = new ArrayList<>();
        ListDestaques item;
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                item = new ListDestaques();
                item.image = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
                item.idVod = cursor.getString(cursor.getColumnIndexOrThrow("id_xtream"));
                items.add(item);
            }
        }
        cursor.close();
        return items;
    }

    /**
     * Adapter for the featured strip; each item opens the player screen on click or Enter, shows
     * the movie name on long press or focus, and shows a watched badge.
     */
    class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.MyViewHolder> {

        private final Context context;
        private final List<ListDestaques> movieList;

        public class MyViewHolder extends RecyclerView.ViewHolder {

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

        public StoreAdapter(Context context, List<ListDestaques> lista) {
            this.context = context;
            this.movieList = lista;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.destaques_vod_filmes, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            ListDestaques item = movieList.get(position);
            // Replaces the main container with AssistirFilmes for this item and adds the change to
            // the back stack, so Back returns to this category.
            holder.thumbnail.setOnClickListener(v -> {
                Fragment fragment = new AssistirFilmes();
                Bundle args = new Bundle();
                args.putString("idVod", item.idVod);
                fragment.setArguments(args);
                FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_container, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            });

            holder.thumbnail.setOnLongClickListener((View v) -> {
                // Looks up the display name by id_xtream; moveToFirst is called without checking,
                // so a matching row in filmes is expected for every featured id.
                String selectQuery = "SELECT NomeFilme FROM filmes WHERE id_xtream = ?";
                Cursor cursor = conexao.rawQuery(selectQuery, new String[]{item.idVod});
                cursor.moveToFirst();
                String nomeFilme = cursor.getString(cursor.getColumnIndexOrThrow("NomeFilme"));
                cursor.close();

                // Cancelling the shared toast first means fast long presses show only the latest
                // name instead of a queue of toasts.
                if (addressToast != null) {
                    addressToast.cancel();
                }
                addressToast = Toast.makeText(getContext(), nomeFilme, Toast.LENGTH_LONG);
                addressToast.show();

                return true;
            });

            if (VerModoTV == 1) {
                // Only TV mode installs the key handler, so Enter or the D-pad center button can
                // open the movie without touch.
                holder.card_view.setOnKeyListener((View v, int keyCode, KeyEvent event) -> {
                    if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
                        Fragment fragment = new AssistirFilmes();
                        Bundle args = new Bundle();
                        args.putString("idVod", item.idVod);
                        fragment.setArguments(args);
                        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame_container, fragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // Scrolling to the current position stops any ongoing smooth scroll of the
                        // outer view while the D-pad moves focus.
                        nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                    }

                    // Returning false, even after handling Enter, lets the framework keep
                    // processing the key, for example moving focus on up and down.
                    return false;
                });
            }

            // Loads the poster into the thumbnail with center crop and HIGH priority; the same
            // color is shown while loading and on failure.
            Glide.with(context)
                    .load(item.image)
                    .apply(RequestOptions.centerCropTransform()
                            .placeholder(R.color.button_selectorcolor)
                            .error(R.color.button_selectorcolor)
                            .priority(Priority.HIGH))
                    .into(holder.thumbnail);

            if (VerModoTV == 1) {
                holder.card_view.setOnFocusChangeListener((View v, boolean hasFocus) -> {
                    if (hasFocus) {
                        // The focused card gets a white overlay tint and a visible border, and the
                        // name is shown as a toast; losing focus removes the tint and hides the
                        // border.
                        holder.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                        holder.thumbnail.invalidate();
                        holder.ViewBorda.setVisibility(View.VISIBLE);

                        String selectQuery = "SELECT NomeFilme FROM filmes WHERE id_xtream = ?";
                        Cursor cursor = conexao.rawQuery(selectQuery, new String[]{item.idVod});
                        cursor.moveToFirst();
                        String nomeFilme = cursor.getString(cursor.getColumnIndexOrThrow("NomeFilme"));
                        cursor.close();

                        if (addressToast != null) {
                            addressToast.cancel();
                        }
                        addressToast = Toast.makeText(getContext(), nomeFilme, Toast.LENGTH_LONG);
                        addressToast.show();
                    } else {
                        holder.thumbnail.getDrawable().clearColorFilter();
                        holder.thumbnail.invalidate();
                        holder.ViewBorda.setVisibility(View.GONE);
                    }
                });
            }

            // Hidden first because view holders are reused, so a badge from an earlier item must
            // not stay on this one.
            holder.iDAssistido.setVisibility(View.GONE);
            String selectQuery = "SELECT id FROM assistidos_vod WHERE id_xtream = ?";
            Cursor cursor = conexao.rawQuery(selectQuery, new String[]{item.idVod});
            // The badge is shown when an assistidos_vod row exists for this id and its id value is
            // above 0.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int totalAssistidos = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                if (totalAssistidos > 0) {
                    holder.iDAssistido.setVisibility(View.VISIBLE);
                }
            }
            cursor.close();
        }

        @Override
        public int getItemCount() {
            return movieList.size();
        }
    }

    /**
     * Returns 1 when the player table has no row with id '1', so TV handlers are on by default.
     */
    protected int VerModoTV(){
        int VerModoTV = 1;
        String selectQuery = "SELECT android_tv FROM player WHERE id = '1'";
        Cursor cursor = conexao.rawQuery(selectQuery, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            VerModoTV = cursor.getInt(cursor.getColumnIndexOrThrow("android_tv"));
        }
        return VerModoTV;
    }

    /**
     * Reads the filter flag from row '1' of dados; the row must exist, since moveToFirst is not
     * checked.
     */
    private String VerificarControlePais() {
        String selectQuery = "SELECT status_controle_pais FROM dados WHERE id = '1'";
        Cursor cursor = conexao.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        return cursor.getString(cursor.getColumnIndexOrThrow("status_controle_pais"));
    }

    /**
     * Reads the first row of dados for the column count and layout type; both start at 0 but are
     * always overwritten by the cursor values.
     */
    private int[] SelecionaGrid() {
        int grid = 0;
        int tipo = 0;
        String selectQuery = "SELECT tela, tela_layout FROM dados";
        Cursor cursor = this.conexao.rawQuery(selectQuery, null);
        cursor.moveToFirst();

        grid = cursor.getInt(cursor.getColumnIndexOrThrow("tela"));
        tipo = cursor.getInt(cursor.getColumnIndexOrThrow("tela_layout"));

        return new int[] {grid, tipo};
    }

    /**
     * Restarts the search grid from offset PAGE_START for the new text; the footer rule is the
     * same as in loadFirstPage, but with the search counters.
     */
    private void loadFirstPagePesquisa(String newText) {
        adapterPesquisa.clear();
        List<ListaPesquisarCategoriaFilmes> items = ListaPesquisarCategoriaFilmes.createMovies(PAGE_START, conexao, GRID_PAINEL, Categoria, newText, TOTAL_CONTROLE_PAIS, AnoAtualString, AnoAnteriorString);
        adapterPesquisa.addAll(items);
        if (currentPagePesquisa <= TOTAL_PAGES_PESQUISA && TOTAL_PAGES_PESQUISA != 0) {
            adapterPesquisa.addLoadingFooter();
        } else {
            loadmore_progress.setVisibility(View.GONE);
            isLastPagePesquisa = true;
        }
    }

    /**
     * The offset is the adapter's item count read before removeLoadingFooter runs, and the loading
     * flag is cleared only after the query so the listener cannot ask again in between.
     */
    private void loadNextPagePesquisa(String newText) {
        List<ListaPesquisarCategoriaFilmes> items = ListaPesquisarCategoriaFilmes.createMovies(adapterPesquisa.getItemCount(), conexao, GRID_PAINEL, Categoria, newText, TOTAL_CONTROLE_PAIS, AnoAtualString, AnoAnteriorString);
        adapterPesquisa.removeLoadingFooter();
        isLoadingPesquisa = false;
        adapterPesquisa.addAll(items);
        // The list is finished once currentPagePesquisa reaches TOTAL_PAGES_PESQUISA; until then a
        // new loading footer is added below the new items.
        if (currentPagePesquisa != TOTAL_PAGES_PESQUISA) {
            adapterPesquisa.addLoadingFooter();
        } else {
            loadmore_progress.setVisibility(View.GONE);
            isLastPagePesquisa = true;
        }
    }

    /**
     * Adds page 0 of the category; the footer is kept while more pages exist. With TOTAL_PAGES 2,
     * currentPage is 0, so 0 <= 2 adds the footer; with TOTAL_PAGES 0 or -1 the list is marked as
     * last right away.
     */
    private void loadFirstPage() {
        List<ListaCategoriaFilmesExibir> items = ListaCategoriaFilmesExibir.createMovies(PAGE_START, Categoria, conexao, GRID_PAINEL, TOTAL_CONTROLE_PAIS, AnoAtualString, AnoAnteriorString);
        adapter.addAll(items);
        if (currentPage <= TOTAL_PAGES && TOTAL_PAGES != 0) {
            adapter.addLoadingFooter();
        } else {
            loadmore_progress.setVisibility(View.GONE);
            isLastPage = true;
        }
    }

    private void loadNextPage() {
        // Uses the current item count as the offset, so each page continues where the previous one
        // ended.
        List<ListaCategoriaFilmesExibir> items = ListaCategoriaFilmesExibir.createMovies(adapter.getItemCount(), Categoria, this.conexao, GRID_PAINEL, TOTAL_CONTROLE_PAIS, AnoAtualString, AnoAnteriorString);
        adapter.removeLoadingFooter();
        isLoading = false;
        adapter.addAll(items);
        // With TOTAL_PAGES 2, the first bottom hit moves currentPage to 1 and adds the footer
        // again, and the second moves it to 2 and ends paging.
        if (currentPage != TOTAL_PAGES) {
            adapter.addLoadingFooter();
        } else {
            loadmore_progress.setVisibility(View.GONE);
            isLastPage = true;
        }
    }

    /**
     * Counts the matching rows and turns them into a zero-based last page index with pages of
     * GRID_PAINEL * 10 rows. With 4 columns (40 per page) and 95 rows, ceil(95/40) = 3, so it
     * returns 2; with 40 rows it returns 0, and with none it returns -1.
     */
    private int TotalDePaginas(String Categoria) {
        double totalPaginas = 0;
        String SelecionaControle = "";
        if (TOTAL_CONTROLE_PAIS.equals("S")) {
            SelecionaControle = " AND Genero != '305'";
        }
        // The year modes count by anolancamento; "recentes" always gives 0, so it never pages past
        // page 0; other values count by Genero.
        if (Categoria.equals(AnoAnteriorString) || Categoria.equals(AnoAtualString)) {
            String selectQuery = "SELECT id FROM filmes WHERE anolancamento = ?" + SelecionaControle + " ORDER by id DESC";
            Cursor cursor = this.conexao.rawQuery(selectQuery, new String[]{Categoria});
            int total = cursor.getCount();
            double paginas = GRID_PAINEL * 10;
            totalPaginas = Math.ceil(total / paginas);
        } else if (Categoria.equals("recentes")) {
            return 0;
        } else {
            String selectQuery = "SELECT id FROM filmes WHERE Genero = ?" + SelecionaControle;
            Cursor cursor = this.conexao.rawQuery(selectQuery, new String[]{Categoria});
            int total = cursor.getCount();
            double paginas = GRID_PAINEL * 10;
            totalPaginas = Math.ceil(total / paginas);
        }
        return (int) totalPaginas - 1;
    }

    /**
     * Uses the same page math as TotalDePaginas, restricted to names containing newText anywhere,
     * through a LIKE pattern with % on both sides.
     */
    private int TotalDePaginasPesquisa(String Categoria, String newText) {
        double totalPaginas = 0;
        String SelecionaControle = "";
        if (TOTAL_CONTROLE_PAIS.equals("S")) {
            SelecionaControle = " AND Genero != '305'";
        }
        if (Categoria.equals(AnoAnteriorString) || Categoria.equals(AnoAtualString)) {
            String selectQuery = "SELECT id_xtream FROM filmes WHERE anolancamento = ? AND NomeFilme LIKE ?" + SelecionaControle + " ORDER by id DESC";
            Cursor cursor = this.conexao.rawQuery(selectQuery, new String[]{Categoria, "%" + newText + "%"});
            double total = cursor.getCount();
            cursor.close();
            double paginas = GRID_PAINEL * 10;
            totalPaginas = Math.ceil(total / paginas);
        } else if (Categoria.equals("recentes")) {
            return 0;
        } else {
            String selectQuery = "SELECT id_xtream FROM filmes WHERE Genero = ? AND NomeFilme LIKE ?" + SelecionaControle + " ORDER by NomeFilme ASC";
            Cursor cursor = this.conexao.rawQuery(selectQuery, new String[]{Categoria, "%" + newText + "%"});
            double total = cursor.getCount();
            cursor.close();
            double paginas = GRID_PAINEL * 10;
            totalPaginas = Math.ceil(total / paginas);
        }
        return (int) totalPaginas - 1;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // The search menu is only inflated outside "recentes", which matches the view code that
        // builds the search grid only in that case.
        if(!Categoria.equals("recentes")){
            inflater.inflate(R.menu.menu_pesquisa, menu);
            MenuItem menuItem = menu.findItem(R.id.buscaNavegacao);
            SearchView searchView = (SearchView) menuItem.getActionView();
            search(searchView);
        }
    }

    /**
     * The listener reacts to each text change, not to submit; onQueryTextSubmit returns false so
     * the SearchView keeps its default submit handling.
     */
    private void search(SearchView searchView) {
        if (!Categoria.equals("recentes")) {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Clearing the text restores the main grid, its title and, where it exists,
                    // the featured strip; the search grid is only hidden, and its contents stay
                    // until the next query.
                    if (newText.isEmpty()) {
                        iDCategoriaPesquisa.setVisibility(View.GONE);
                        iDExibeNomeCategoriaFilmes.setVisibility(View.VISIBLE);
                        loadmore_progress.setVisibility(View.GONE);
                        rv.setVisibility(View.VISIBLE);
                        if(!Categoria.equals("recentes") && !Categoria.equals(AnoAnteriorString) && !Categoria.equals(AnoAtualString)){
                            LinearLayoutFilmesCategoria.setVisibility(View.VISIBLE);
                        }
                    }else{
                        iDCategoriaPesquisa.setVisibility(View.VISIBLE);
                        iDExibeNomeCategoriaFilmes.setVisibility(View.GONE);
                        rv.setVisibility(View.GONE);
                        if(!Categoria.equals("recentes") && !Categoria.equals(AnoAnteriorString) && !Categoria.equals(AnoAtualString)){
                            LinearLayoutFilmesCategoria.setVisibility(View.GONE);
                        }
                        // Each new text recounts the search pages and resets the search paging
                        // state, so a new query always starts at page 0.
                        TOTAL_PAGES_PESQUISA = TotalDePaginasPesquisa(Categoria, newText);

                        isLoadingPesquisa = false;
                        isLastPagePesquisa = false;
                        currentPagePesquisa = PAGE_START_PESQUISAR;

                        // Removes the listener from the previous query first, because each
                        // listener captures its own newText; without this, older queries would
                        // keep loading pages into the grid.
                        if (scrollListenerPesquisa != null) {
                            nestedScrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListenerPesquisa);
                        }
                        scrollListenerPesquisa = new ViewTreeObserver.OnScrollChangedListener() {
                            @Override
                            public void onScrollChanged() {

                                View view = (View) nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
                                int diff = (view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));

                                if (!isLoadingPesquisa() && !isLastPagePesquisa()) {
                                    // Same rule as the main listener: set the flag and step the
                                    // page before the one-second delay, and page only when the
                                    // results span more than page 0.
                                    if (diff == 0 && TOTAL_PAGES_PESQUISA > 0) {
                                        isLoadingPesquisa = true;
                                        currentPagePesquisa += 1;

                                        Handler handler = new Handler();
                                        handler.postDelayed(() -> {
                                            loadNextPagePesquisa(newText);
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
                    return true;
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Gives each grid cell spacing so that columns stay equal in width. With includeEdge, 3
     * columns and 24 px spacing, left and right are 24/8, 16/16 and 8/24, so each inner gap is 24
     * and the outer edges are 24.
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
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, @NonNull RecyclerView.State state) {

            int position = parent.getChildAdapterPosition(view);
            // The column comes from the adapter position modulo the span count, which holds as
            // long as every item takes one span.
            int column = position % spanCount;

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                // With edges included, only the first row gets top spacing and every row gets
                // bottom spacing; without edges, rows after the first get top spacing and no item
                // gets bottom spacing.
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // Without edges, the same 3 columns with 24 px give 0/16, 8/8 and 16/0, so only
                // the gaps between columns get spacing.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }

    /**
     * Converts a fixed 8 dp to whole pixels for the current display; at density 2.0 this gives 16.
     */
    private int dpToPx() {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, r.getDisplayMetrics()));
    }

    /**
     * On an SQLException it shows the error text in a dialog, and conexao stays null.
     */
    private void criarConexao() {
        try {
            DadosOpenHelper banco_dados = new DadosOpenHelper(getActivity());
            conexao = banco_dados.getWritableDatabase();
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
        // Closes the connection that was also handed to both adapters, so they must not query it
        // after the fragment is destroyed.
        if(conexao != null){
            conexao.close();
        }
    }

    /**
     * Holds one featured item: the poster URL or path in image and the id_xtream value in idVod,
     * used for every lookup.
     */
    private static class ListDestaques {
        public String image, idVod, nome;
    }
}
