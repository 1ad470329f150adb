/*
 * Builds the series home screen from a local SQLite database: a horizontal strip of the newest
 * series, a paged grid of series categories, an optional continue-watching row, and a paged
 * search-results grid driven by the action bar SearchView. onCreateView opens the connection,
 * reads grid settings and page counts, and wires each adapter. A listener on the outer
 * NestedScrollView loads the next page one second after the bottom is reached. Paging fields are
 * shared between the scroll listeners and the load methods. Search hides the home sections and
 * restarts its own paging state on each text change. The connection is closed in onDestroy.
 */
package myapp.br.ch.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

import myapp.br.ch.Adapter.AdapterContinueSeries;
import myapp.br.ch.Adapter.AdapterPesquisaSeries;
import myapp.br.ch.Adapter.AdapterSeriesFragmentCategorias;
import myapp.br.ch.Listas.ListaContinueSeries;
import myapp.br.ch.Listas.ListaPesquisaSerie;
import myapp.br.ch.Listas.ListaSeriesFragmentCategorias;
import myapp.br.ch.R;
import myapp.br.ch.database.DadosOpenHelper;
import myapp.br.ch.utils.CheckPacote;

public class SeriesFragment extends Fragment {
    /**
     * Column count of both grids, taken from dados.tela in onCreateView; it is static, so every
     * instance shares the last value read.
     */
    private static int GRID_PAINEL;
    private static final int PAGE_START = 0;
    private static final int PAGE_START_PESQUISAR = 0;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Index of the last page of categories beyond the first, from TotalDePaginas; 0 or less means
     * the first load is the only one.
     */
    private int TOTAL_PAGES;
    /**
     * Raised by the scroll listener before loadNextPage runs and compared with TOTAL_PAGES to
     * decide when paging stops.
     */
    private int currentPage = PAGE_START;
    private boolean isLoadingPesquisa = false;
    private boolean isLastPagePesquisa = false;
    /**
     * Search counterpart of TOTAL_PAGES, recomputed for each new query text; it can be -1 when
     * nothing matches.
     */
    private int TOTAL_PAGES_PESQUISA;
    private int currentPagePesquisa = PAGE_START_PESQUISAR;
    private TextView textViewFilmesDestaque;
    private TextView textViewCategoriasFilmes;
    private RecyclerView recyclerView;
    private AdapterSeriesFragmentCategorias adapter;
    private AdapterPesquisaSeries adapterPesquisa;
    /**
     * Static, so any holder can cancel the toast another holder showed before showing its own, and
     * titles never queue up.
     */
    private static Toast addressToast;
    private LinearLayout loadmore_progress;
    /**
     * Read from player.android_tv; 1 turns on the key and focus handlers for remote control
     * navigation, and it defaults to 1 when no player row exists.
     */
    private int VerModoTV = 1;
    /**
     * Opened by criarConexao, used by every query here and handed to the continue-watching
     * adapter; closed in onDestroy.
     */
    private SQLiteDatabase conexao;
    private RecyclerView rv, rvPesquisa;
    private LinearLayout LinearLayoutContinueAssistindo;
    private AdapterContinueSeries adapterContinueSeries;
    private NestedScrollView nestedScrollView;
    /**
     * Kept so the previous search scroll listener can be removed before a new one is added,
     * leaving at most one active.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListenerPesquisa;

    public SeriesFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments are set to an empty Bundle; nothing here reads them.
     */
    public static SeriesFragment newInstance() {
        SeriesFragment fragment = new SeriesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the search action is added to the toolbar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) requireActivity()).getSupportActionBar().setTitle(getString(R.string.Series));
        // Must run first: SelecionaGrid, TotalDePaginas, VerModoTV and fetchStoreItems all query
        // conexao.
        criarConexao();

        BottomNavigationView BottomNavigationViewFilmes = requireActivity().findViewById(R.id.navigation);
        CheckPacote CP = new CheckPacote();
        CP.Pacotes(getContext(), BottomNavigationViewFilmes);
        // Marks the series entry as the checked bottom navigation item while this screen is shown.
        MenuItem BottomNavigationViewItemFilmes = BottomNavigationViewFilmes.getMenu().findItem(R.id.navigation_series);
        BottomNavigationViewItemFilmes.setCheckable(true);
        BottomNavigationViewItemFilmes.setChecked(true);
        View view = inflater.inflate(R.layout.fragment_filmes, container, false);

        nestedScrollView = view.findViewById(R.id.nestedScrollViewFilmes);

        textViewFilmesDestaque = view.findViewById(R.id.TextViewFilmesDestaque);
        textViewFilmesDestaque.setText(R.string.SeriesDestaque);

        // Index 0 (tela) becomes the column count; index 1 (tela_layout) is only handed on to the
        // category and search adapters.
        int[] SelecionaGrid = SelecionaGrid();
        GRID_PAINEL = SelecionaGrid[0];
        int GRID_PAINEL_TELA = SelecionaGrid[1];
        // Depends on GRID_PAINEL, so it has to follow the assignment above.
        TOTAL_PAGES = TotalDePaginas();
        VerModoTV = VerModoTV();
        recyclerView = view.findViewById(R.id.IDNovidadeFilmes);
        List<ListDestaques> lstAnime = fetchStoreItems();
        final StoreAdapter adapter = new StoreAdapter(getActivity(), lstAnime);
        // The featured strip scrolls sideways and is not paged; it shows at most the 50 rows
        // fetchStoreItems returns.
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        loadmore_progress = view.findViewById(R.id.loadmore_progress);

        rv = view.findViewById(R.id.IDTodasasCategorias);
        this.adapter = new AdapterSeriesFragmentCategorias(getContext(), getActivity(), nestedScrollView, GRID_PAINEL_TELA, VerModoTV, loadmore_progress);
        GridLayoutManager gridLayoutManagerCategorias = new GridLayoutManager(getContext(), GRID_PAINEL, RecyclerView.VERTICAL, false);

        rv.setLayoutManager(gridLayoutManagerCategorias);
        rv.setItemAnimator(new DefaultItemAnimator());
        // Spacing is 8dp converted to pixels, with outer edges included.
        rv.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(), true));
        rv.setAdapter(this.adapter);
        // Inner scrolling is off so the outer NestedScrollView scrolls everything and its listener
        // below can detect the end of content.
        rv.setNestedScrollingEnabled(false);

        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // diff is the bottom of the last child minus the bottom of the visible area; e.g.
                // child bottom 3000, height 1200 and scrollY 1800 give 0, meaning the end was
                // reached.
                View view = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
                int diff = (view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));
                // isLoading blocks repeat triggers while the delayed load is pending; loadNextPage
                // clears it.
                if (!isLoading() && !isLastPage() && diff == 0) {
                    if (TOTAL_PAGES > 0) {
                        isLoading = true;
                        currentPage += 1;
                        // Handler() binds to the current thread's looper, so loadNextPage runs on
                        // the UI thread one second later.
                        new Handler().postDelayed(() -> loadNextPage(), 1000);
                    }
                }
            }

            // These helpers in the anonymous listener only read the fragment's fields.
            public boolean isLastPage() {
                return isLastPage;
            }

            public boolean isLoading() {
                return isLoading;
            }
        });
        // Fills page 0 and decides whether a loading footer is shown.
        loadFirstPage();

        rvPesquisa = view.findViewById(R.id.IDFilmesPesquisa);
        textViewCategoriasFilmes = view.findViewById(R.id.TextViewCategoriasFilmes);
        adapterPesquisa = new AdapterPesquisaSeries(getContext(), getActivity(), nestedScrollView, GRID_PAINEL_TELA, VerModoTV, loadmore_progress);
        GridLayoutManager gridLayoutManagerPesquisa = new GridLayoutManager(getContext(), GRID_PAINEL, RecyclerView.VERTICAL, false);
        rvPesquisa.setLayoutManager(gridLayoutManagerPesquisa);
        rvPesquisa.setItemAnimator(new DefaultItemAnimator());
        rvPesquisa.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(), true));
        rvPesquisa.setAdapter(adapterPesquisa);
        rvPesquisa.setNestedScrollingEnabled(false);

        LinearLayoutContinueAssistindo = view.findViewById(R.id.LinearLayoutContinueAssistindo);
        // The continue-watching row is built only when watched series exist; otherwise
        // adapterContinueSeries stays null and its title and list are hidden.
        int TotalDePaginasContinue = TotalDePaginasContinue();
        if (TotalDePaginasContinue > 0) {
            RecyclerView rvContinueAssistindo = view.findViewById(R.id.RecyclerViewContinueAssistindo);
            rvContinueAssistindo.setNestedScrollingEnabled(false);
            adapterContinueSeries = new AdapterContinueSeries(getContext(), getActivity(), nestedScrollView, conexao, VerModoTV);
            LinearLayoutManager gridLayoutManagerContinueAssistindo = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            rvContinueAssistindo.setLayoutManager(gridLayoutManagerContinueAssistindo);
            rvContinueAssistindo.setItemAnimator(new DefaultItemAnimator());
            rvContinueAssistindo.setAdapter(adapterContinueSeries);
            rvContinueAssistindo.setNestedScrollingEnabled(false);
            loadFirstPageContinue();
        } else {
            view.findViewById(R.id.TextViewContAssistindoFilmes).setVisibility(View.GONE);
            view.findViewById(R.id.RecyclerViewContinueAssistindo).setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Counts watched entries of type S; the ORDER BY has no effect on the count.
     */
    private int TotalDePaginasContinue() {
        String sql = "SELECT id FROM assistidos_vod WHERE tipo = 'S' ORDER by date DESC";
        Cursor cur = conexao.rawQuery(sql, null);
        int total2 = cur.getCount();
        cur.close();
        return total2;
    }

    /**
     * Reads the android_tv flag from the player row with id 1; with no such row the result stays
     * 1.
     */
    protected int VerModoTV() {
        String sql = "SELECT android_tv FROM player WHERE id = '1'";
        Cursor cursor = conexao.rawQuery(sql, null);
        int TV = 1;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            TV = cursor.getInt(cursor.getColumnIndexOrThrow("android_tv"));
        }
        cursor.close();
        return TV;
    }

    private void loadFirstPageContinue() {
        List<ListaContinueSeries> movies = ListaContinueSeries.createMovies(conexao);
        adapterContinueSeries.addAll(movies);
    }

    /**
     * Restarts the results at offset 0. With TOTAL_PAGES_PESQUISA 0 or -1 (one page or no matches)
     * there is no footer and paging is marked finished; only 1 or more adds a footer.
     */
    private void loadFirstPagePesquisa(String Pesquisa) {
        adapterPesquisa.clear();
        List<ListaPesquisaSerie> movies = ListaPesquisaSerie.createMovies(0, conexao, GRID_PAINEL, Pesquisa);
        adapterPesquisa.addAll(movies);
        if (currentPagePesquisa <= TOTAL_PAGES_PESQUISA && TOTAL_PAGES_PESQUISA != 0) {
            adapterPesquisa.addLoadingFooter();
        } else {
            loadmore_progress.setVisibility(View.GONE);
            isLastPagePesquisa = true;
        }
    }

    private void loadNextPagePesquisa(String Pesquisa) {
        // The offset is the adapter's current item count, so each call continues after what is
        // already listed.
        List<ListaPesquisaSerie> movies = ListaPesquisaSerie.createMovies(adapterPesquisa.getItemCount(), conexao, GRID_PAINEL, Pesquisa);
        adapterPesquisa.removeLoadingFooter();
        isLoadingPesquisa = false;
        adapterPesquisa.addAll(movies);
        // Paging ends when the page just loaded equals the total; e.g. a total of 2 loads pages 0,
        // 1 and 2, then stops.
        if (currentPagePesquisa != TOTAL_PAGES_PESQUISA) adapterPesquisa.addLoadingFooter();
        else {
            loadmore_progress.setVisibility(View.GONE);
            isLastPagePesquisa = true;
        }
    }

    /**
     * Same rule as the search version: a footer is added only when TOTAL_PAGES is at least 1.
     */
    private void loadFirstPage() {
        List<ListaSeriesFragmentCategorias> movies = ListaSeriesFragmentCategorias.createMovies(0, conexao, GRID_PAINEL, getContext());
        adapter.addAll(movies);
        if (currentPage <= TOTAL_PAGES && TOTAL_PAGES != 0) adapter.addLoadingFooter();
        else {
            loadmore_progress.setVisibility(View.GONE);
            isLastPage = true;
        }
    }

    private void loadNextPage() {
        // The footer is removed first so getItemCount below counts only real items and serves as
        // the offset for the next query.
        adapter.removeLoadingFooter();
        List<ListaSeriesFragmentCategorias> movies = ListaSeriesFragmentCategorias.createMovies(adapter.getItemCount(), conexao, GRID_PAINEL, getContext());
        isLoading = false;
        adapter.addAll(movies);
        // With TOTAL_PAGES 1, the first scroll raises currentPage to 1, this load matches the
        // total, and the progress view is hidden for good.
        if (currentPage != TOTAL_PAGES) adapter.addLoadingFooter();
        else {
            loadmore_progress.setVisibility(View.GONE);
            isLastPage = true;
        }
    }

    /**
     * Reads the first row of dados; the table must hold at least one row, since moveToFirst is not
     * checked before getInt.
     */
    private int[] SelecionaGrid() {
        int TELA = 0;
        int TELA_LAYOUT = 0;
        String sql = "SELECT tela, tela_layout FROM dados";
        Cursor cur = conexao.rawQuery(sql, null);
        cur.moveToFirst();
        TELA = cur.getInt(cur.getColumnIndexOrThrow("tela"));
        TELA_LAYOUT = cur.getInt(cur.getColumnIndexOrThrow("tela_layout"));
        cur.close();
        int[] Tela = {TELA, TELA_LAYOUT};
        return Tela;
    }

    /**
     * Page count is the category row count plus 2, divided into pages of GRID_PAINEL * 10 items
     * and reduced by one to give the last page index.
     */
    private int TotalDePaginas() {
        String sql = "SELECT id_serie FROM categoria_serie ORDER by nome ASC";
        Cursor cur = conexao.rawQuery(sql, null);
        int total = cur.getCount();
        cur.close();
        total = total + 2;
        double CountTotal = total;
        // each page holds ten rows of the grid
        double Grid = (GRID_PAINEL * 10);
        // Example: 57 categories and 3 columns give 59 / 30, rounded up to 2, minus 1, so
        // TOTAL_PAGES is 1 and pages 0 and 1 exist.
        int TotalPaginas = ((int) Math.ceil(CountTotal / Grid)) - 1;
        return TotalPaginas;
    }

    /**
     * Unlike TotalDePaginas, this adds nothing to the row count. Example: 25 matches with 4
     * columns give ceil(25 / 40) - 1 = 0, and no matches give -1.
     */
    private int TotalDePaginasPesquisa(String PesquisaFilmes) {
        String sql = "SELECT id_serie FROM series WHERE title LIKE ? ORDER by title ASC";
        // The text is bound as a parameter inside %...%, so it matches anywhere in the title; % or
        // _ typed by the user still act as LIKE wildcards.
        Cursor cur = conexao.rawQuery(sql, new String[]{"%" + PesquisaFilmes + "%"});
        int total = cur.getCount();
        cur.close();
        double CountTotal = total;
        double Grid = (GRID_PAINEL * 10);
        int TotalPaginas = ((int) Math.ceil(CountTotal / Grid)) - 1;
        return TotalPaginas;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_pesquisa, menu);
        MenuItem Search = menu.findItem(R.id.buscaNavegacao);
        SearchView searchView = (SearchView) Search.getActionView();
        search(searchView);
    }

    private void search(SearchView searchView) {
        searchView.setOnQueryTextListener(
                new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Returning false leaves submit to the SearchView's default handling;
                        // results are loaded on each text change.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Clearing the text hides the results and restores the featured strip, the
                        // category grid and the continue-watching block.
                        if (newText.isEmpty()) {
                            loadmore_progress.setVisibility(View.GONE);
                            rvPesquisa.setVisibility(View.GONE);
                            textViewFilmesDestaque.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.VISIBLE);
                            textViewCategoriasFilmes.setVisibility(View.VISIBLE);
                            rv.setVisibility(View.VISIBLE);
                            LinearLayoutContinueAssistindo.setVisibility(View.VISIBLE);
                        } else {

                            rvPesquisa.setVisibility(View.VISIBLE);
                            textViewFilmesDestaque.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            textViewCategoriasFilmes.setVisibility(View.GONE);
                            rv.setVisibility(View.GONE);
                            LinearLayoutContinueAssistindo.setVisibility(View.GONE);

                            rvPesquisa.setHasFixedSize(false);
                            // Drops the result views already laid out before the new query's items
                            // are added.
                            rvPesquisa.removeAllViewsInLayout();

                            int TotalDePaginas = TotalDePaginasPesquisa(newText);
                            TOTAL_PAGES_PESQUISA = TotalDePaginas;

                            // Every change in the text starts paging over from page 0 for the new
                            // query.
                            isLoadingPesquisa = false;
                            isLastPagePesquisa = false;
                            currentPagePesquisa = PAGE_START_PESQUISAR;

                            // Without this removal each keystroke would leave another listener
                            // loading pages for older text.
                            if (scrollListenerPesquisa != null) {
                                nestedScrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListenerPesquisa);
                            }
                            scrollListenerPesquisa = new ViewTreeObserver.OnScrollChangedListener() {
                                @Override
                                public void onScrollChanged() {
                                    View view = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
                                    int diff = (view.getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));
                                    if (!isLoadingPesquisa() && !isLastPagePesquisa() && diff == 0) {
                                        if (TOTAL_PAGES_PESQUISA > 0) {
                                            isLoadingPesquisa = true;
                                            currentPagePesquisa += 1;
                                            // The lambda captures newText, so the delayed load
                                            // uses the query this listener was made for.
                                            new Handler().postDelayed(() -> loadNextPagePesquisa(newText), 1000);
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
                        // Returning true marks the text change as handled.
                        return true;
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * An inner, non-static class, so binding can use the fragment's conexao, VerModoTV,
     * nestedScrollView and activity.
     */
    class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.MyViewHolder> {

        private final List<ListDestaques> movieList;
        private final Context context;


        public StoreAdapter(Context context, List<ListDestaques> storeItemsList) {
            this.context = context;
            movieList = storeItemsList;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int popularItem) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.destaques_vod_filmes, viewGroup, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            final ListDestaques movie = movieList.get(position);

            // Tapping a poster opens AssistirSeries with the series id in its arguments, replacing
            // frame_container and adding the change to the back stack so Back returns here.
            holder.thumbnail.setOnClickListener((v) -> {
                Fragment fragment = new AssistirSeries();
                Bundle arguments = new Bundle();
                arguments.putString("idVod", movie.idVod);
                fragment.setArguments(arguments);
                FragmentManager trocarfragmento = requireActivity().getSupportFragmentManager();
                FragmentTransaction transaction = trocarfragmento.beginTransaction();
                transaction.replace(R.id.frame_container, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            });
            // A long press shows the series name, first cancelling any toast still on screen.
            holder.thumbnail.setOnLongClickListener(view -> {
                if (addressToast != null) {
                    addressToast.cancel();
                }
                addressToast = Toast.makeText(getContext(), movie.nome, Toast.LENGTH_LONG);
                addressToast.show();
                return true;
            });

            if (VerModoTV == 1) {
                // With TV mode on, ENTER or DPAD_CENTER on key down opens the series like a tap;
                // the handler returns false, so the system still handles every key, including
                // focus moves.
                holder.card_view.setOnKeyListener((v, keyCode, event) -> {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            if (event.getAction() != KeyEvent.ACTION_DOWN) break;
                            Fragment fragment = new AssistirSeries();
                            Bundle arguments = new Bundle();
                            arguments.putString("idVod", movie.idVod);
                            fragment.setArguments(arguments);
                            FragmentManager trocarfragmento = requireActivity().getSupportFragmentManager();
                            FragmentTransaction transaction = trocarfragmento.beginTransaction();
                            transaction.replace(R.id.frame_container, fragment);
                            transaction.addToBackStack(null);
                            transaction.commit();
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                            break;
                    }
                    return false;
                });
            }

            // The placeholder and error colour both fill the poster area while the image loads or
            // when it fails.
            Glide.with(context).load(movie.image).apply(RequestOptions.centerCropTransform()
                            .placeholder(R.color.button_selectorcolor)
                            .error(R.color.button_selectorcolor)
                            .priority(Priority.HIGH))
                    .into(holder.thumbnail);

            if (VerModoTV == 1) {
                // On focus the poster gets a white OVERLAY filter, the border view appears and the
                // name is shown; losing focus undoes the filter and border.
                holder.card_view.setOnFocusChangeListener((v, hasFocus) -> {
                    if (hasFocus) {
                        holder.thumbnail.getDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.OVERLAY);
                        holder.thumbnail.invalidate();
                        holder.ViewBorda.setVisibility(View.VISIBLE);
                        if (addressToast != null) {
                            addressToast.cancel();
                        }
                        addressToast = Toast.makeText(getContext(), movie.nome, Toast.LENGTH_LONG);
                        addressToast.show();
                    } else {
                        holder.thumbnail.getDrawable().clearColorFilter();
                        holder.thumbnail.invalidate();
                        holder.ViewBorda.setVisibility(View.GONE);
                    }
                });
            }

            // Holders are recycled, so the watched badge is hidden first and shown only when
            // assistidos_vod has a row for this id with an id above 0.
            holder.iDAssistido.setVisibility(View.GONE);
            String sql = "SELECT id FROM assistidos_vod WHERE id_xtream = ?";
            Cursor cursor = conexao.rawQuery(sql, new String[]{String.valueOf(movie.idVod)});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int ID = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                if (ID > 0) {
                    holder.iDAssistido.setVisibility(View.VISIBLE);
                }
            }
            cursor.close();
        }

        @Override
        public int getItemCount() {
            return movieList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public CardView card_view;
            public View ViewBorda;
            public RelativeLayout iDAssistido;

            public MyViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.IDImagemDestaqueFilmes);
                iDAssistido = view.findViewById(R.id.IDAssistido);
                card_view = view.findViewById(R.id.card_view);
                ViewBorda = view.findViewById(R.id.ViewBorda);
            }
        }
    }

    /**
     * Spaces grid cells so gaps come out even across columns. Example with 3 columns and 24 px
     * spacing, edges included: column 0 gets left 24 and right 8, column 1 gets 16 and 16, column
     * 2 gets 8 and 24, so each gap between cells totals 24.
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
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                // With edges included only the first row gets top spacing, and every item gets
                // bottom spacing, so rows never get a double gap.
                if (position < spanCount) outRect.top = spacing;
                outRect.bottom = spacing;
            } else {
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                // Without edges, spacing goes above each row after the first, and the outer sides
                // come out as 0.
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }

    /**
     * Returns up to 50 rows of novidade_serie, highest id_xtream first; an empty table yields an
     * empty list and an empty strip.
     */
    private List<ListDestaques> fetchStoreItems() {
        String sql = "SELECT id_xtream, nome, imagem FROM novidade_serie ORDER by id_xtream DESC LIMIT 50";
        Cursor cursor = conexao.rawQuery(sql, null);
        List<ListDestaques> nameList = new ArrayList<>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ListDestaques item = new ListDestaques();
                item.image = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
                item.idVod = cursor.getString(cursor.getColumnIndexOrThrow("id_xtream"));
                item.nome = cursor.getString(cursor.getColumnIndexOrThrow("nome"));
                nameList.add(item);
            }
        }
        cursor.close();
        return nameList;
    }

    /**
     * Plain holder for one featured series: poster URL, id passed to the detail screen, and the
     * name shown in toasts.
     */
    private static class ListDestaques {
        public String image;
        public String idVod;
        public String nome;
    }

    /**
     * Converts a fixed 8dp to pixels and rounds; e.g. a display density of 2.0 gives 16.
     */
    private int dpToPx() {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8F, r.getDisplayMetrics()));
    }

    private void criarConexao() {
        // Reuses a connection that is still open, e.g. when the view is rebuilt from the back
        // stack without onDestroy having run.
        if (conexao != null && conexao.isOpen()) return;
        try {
            DadosOpenHelper banco = new DadosOpenHelper(getActivity());
            conexao = banco.getWritableDatabase();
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
        // Closing here pairs with criarConexao; a new instance opens its own connection.
        if (conexao != null) {
            ((SQLiteDatabase) conexao).close();
        }
    }

}
