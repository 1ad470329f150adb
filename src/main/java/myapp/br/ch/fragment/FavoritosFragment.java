/*
 * Shows the user's favorite channels, radios, films and series as four horizontal lists, each read
 * from a local SQLite database and filled one page at a time. onCreateView opens the shared
 * connection and reads the parental-control flag and TV mode. For each category it counts the
 * favorites to get a last page index, and only builds a RecyclerView, adapter and scroll listener
 * when that count is above zero. The scroll listener marks the category as loading, advances its
 * page and, one second later, appends the next page if the connection is still open. The
 * connection field is used by every query, is handed to the list loaders, and is closed in
 * onDestroy.
 */
package myapp.br.ch.fragment;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.List;

import myapp.br.ch.Adapter.AdapterFavoritosCanais;
import myapp.br.ch.Adapter.AdapterFavoritosFilmes;
import myapp.br.ch.Adapter.AdapterFavoritosRadios;
import myapp.br.ch.Adapter.AdapterFavoritosSeries;
import myapp.br.ch.Listas.ListaFavoritosCanais;
import myapp.br.ch.Listas.ListaFavoritosFilmes;
import myapp.br.ch.Listas.ListaFavoritosRadios;
import myapp.br.ch.Listas.ListaFavoritosSeries;
import myapp.br.ch.R;
import myapp.br.ch.database.DadosOpenHelper;
import myapp.br.ch.utils.CheckPacote;
import myapp.br.ch.utils.PaginacaoFavoritosCanais;
import myapp.br.ch.utils.PaginacaoFavoritosFilmes;
import myapp.br.ch.utils.PaginacaoFavoritosRadios;
import myapp.br.ch.utils.PaginacaoFavoritosSeries;

@SuppressWarnings("ALL")
public class FavoritosFragment extends Fragment {

    /**
     * Opened in onCreateView through DadosOpenHelper and closed in onDestroy. Every count query
     * and page loader reads through it, so it must be open before any of them runs.
     */
    private SQLiteDatabase conexao;

    /**
     * All four categories start at page 0, and the first load reads from this offset.
     */
    private static final int PAGE_START_CANAIS = 0, PAGE_START_RADIOS = 0, PAGE_START_FILMES = 0, PAGE_START_SERIES = 0;
    /**
     * Shared with the anonymous scroll listeners. isLoading* is set when a load is scheduled and
     * cleared in loadNextPage*, so a category never has two loads queued. isLastPage* is set once
     * the final page is in the adapter.
     */
    private boolean isLoadingCanais = false, isLastPageCanais = false, isLoadingRadios = false, isLastPageRadios = false,isLoadingFilmes = false,  isLastPageFilmes = false, isLoadingSeries = false,isLastPageSeries = false ;
    /**
     * Each holds the last zero-based page index, not a page count. It is computed at ten favorites
     * per page, so 23 favorites give 2 and zero favorites give -1.
     */
    private int TOTAL_PAGES_CANAIS, TOTAL_PAGES_RADIOS, TOTAL_PAGES_FILMES, TOTAL_PAGES_SERIES;
    /**
     * Advanced by the scroll listener before the delayed load runs, so loadNextPage* compares the
     * page being added against TOTAL_PAGES_*.
     */
    private int currentPageCanais = PAGE_START_CANAIS, currentPageRadios = PAGE_START_RADIOS, currentPageFilmes = PAGE_START_FILMES, currentPageSeries = PAGE_START_SERIES;

    /**
     * Each adapter is created only when its category has at least one favorite, and its loaders
     * run only in that case.
     */
    private AdapterFavoritosCanais adapterFavoritosCanais;
    private AdapterFavoritosRadios adapterFavoritosRadios;
    private AdapterFavoritosFilmes adapterFavoritosFilmes;
    private AdapterFavoritosSeries adapterFavoritosSeries;

    /**
     * Holds the parental-control status, replaced in onCreateView from the dados table. The value
     * "S" makes the channel and film counts skip blocked categories, and it is passed on to the
     * channel and film loaders.
     */
    private String TOTAL_CONTROLE_PAIS = "N";
    /**
     * The arguments Bundle is empty; it is set so the fragment has one.
     */
    public static FavoritosFragment newInstance() {
        FavoritosFragment fragment = new FavoritosFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opts the fragment into the options menu callbacks.
        setHasOptionsMenu(true);

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_favoritos, container,false);

        // The fragment can outlive its view, so the connection may already exist; a closed one is
        // reopened because every query below needs it.
        if (conexao == null || !conexao.isOpen()) criarConexao();

        NestedScrollView nestedScrollView = view.findViewById(R.id.nestedScrollViewFavoritos);

        ((AppCompatActivity)requireActivity()).getSupportActionBar().setTitle(getString(R.string.Favoritos));

        // The bottom navigation lives in the host activity, not in this fragment's layout.
        final BottomNavigationView bottomNavigation = requireActivity().findViewById(R.id.navigation);

        new CheckPacote().Pacotes(getContext(),bottomNavigation);
        // Marks the favorites tab as checked so the bar reflects this screen.
        final MenuItem bottomMenuItem = bottomNavigation.getMenu().findItem(R.id.navigation_favoritos);
        bottomMenuItem.setCheckable(true);
        bottomMenuItem.setChecked(true);

        // Must run before the counts below, which branch on this value.
        TOTAL_CONTROLE_PAIS = VerificarControlePais();

        //iniciar os Canais
        int TotalDePaginas[] = TotalDePaginasCanal();
        TOTAL_PAGES_CANAIS = TotalDePaginas[0];
        // Read once and passed to all four adapters.
        int ModoTV = VerModoTV();
        // Index 1 is the raw favorite count. With none, the whole channel section is hidden and no
        // adapter or listener is created.
        if(TotalDePaginas[1] > 0){
            RecyclerView ListaFavoritosCanais = view.findViewById(R.id.RecyclerViewFavoritosCanais);
            ListaFavoritosCanais.setHasFixedSize(true);
            ListaFavoritosCanais.setNestedScrollingEnabled(false);
            // The adapter gets the outer NestedScrollView along with the TV mode.
            adapterFavoritosCanais = new AdapterFavoritosCanais(getContext(),getActivity(),nestedScrollView,ModoTV);

            final LinearLayoutManager LayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            ListaFavoritosCanais.setLayoutManager(LayoutManager);

            ListaFavoritosCanais.setItemAnimator(new DefaultItemAnimator());

            ListaFavoritosCanais.setAdapter(adapterFavoritosCanais);
            ListaFavoritosCanais.setNestedScrollingEnabled(false);
            // Bridges the pagination helper to this fragment's per-category fields, so the helper
            // reads the same loading, last-page and total values the loaders update.
            ListaFavoritosCanais.addOnScrollListener(new PaginacaoFavoritosCanais(LayoutManager) {
                @Override
                protected void loadMoreItemsCanais() {
                    // Set before the delay so that further scrolling during the one-second wait
                    // does not schedule a second load.
                    isLoadingCanais = true;
                    currentPageCanais += 1;

                    // The posted task can fire after onDestroy has closed the database, hence the
                    // open check before loading.
                    new Handler().postDelayed(() -> { if (conexao != null && conexao.isOpen()) loadNextPageCanais(); }, 1000);
                }

                @Override
                public int getTotalPageCountCanais() {
                    return TOTAL_PAGES_CANAIS;
                }

                @Override
                public boolean isLastPageCanais() {
                    return isLastPageCanais;
                }

                @Override
                public boolean isLoadingCanais() {
                    return isLoadingCanais;
                }
            });
            // The first page is loaded synchronously while the view is built. Later pages come
            // only from scrolling.
            loadFirstPageCanais();
        }else{
            view.findViewById(R.id.LinearLayoutFavoritosCanais).setVisibility(View.GONE);
        }
        //Fim

        int TotalDePaginas2[] = TotalDePaginasRadios();
        // Radios use the plain favorite count, with no parental-control filtering.
        TOTAL_PAGES_RADIOS = TotalDePaginas2[0];
        if(TotalDePaginas2[1] > 0){
            RecyclerView ListaFavoritosRadios = view.findViewById(R.id.RecyclerViewFavoritosRadios);
            ListaFavoritosRadios.setHasFixedSize(true);
            ListaFavoritosRadios.setNestedScrollingEnabled(false);
            adapterFavoritosRadios = new AdapterFavoritosRadios(getContext(),getActivity(),nestedScrollView,ModoTV);

            final LinearLayoutManager LayoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            ListaFavoritosRadios.setLayoutManager(LayoutManager2);

            ListaFavoritosRadios.setItemAnimator(new DefaultItemAnimator());

            ListaFavoritosRadios.setAdapter(adapterFavoritosRadios);
            ListaFavoritosRadios.setNestedScrollingEnabled(false);
            // Same wiring as the channel list, using the radio fields and adapter.
            ListaFavoritosRadios.addOnScrollListener(new PaginacaoFavoritosRadios(LayoutManager2) {
                @Override
                protected void loadMoreItemsRadios() {
                    isLoadingRadios = true;
                    currentPageRadios += 1;

                    new Handler().postDelayed(() -> { if (conexao != null && conexao.isOpen()) loadNextPageRadios(); }, 1000);
                }

                @Override
                public int getTotalPageCountRadios() {
                    return TOTAL_PAGES_RADIOS;
                }

                @Override
                public boolean isLastPageRadios() {
                    return isLastPageRadios;
                }

                @Override
                public boolean isLoadingRadios() {
                    return isLoadingRadios;
                }
            });
            loadFirstPageRadios();
        }else{
            view.findViewById(R.id.LinearLayoutFavoritosRadios).setVisibility(View.GONE);
        }

        //Iniciar os Filmes
        int TotalDePaginas3[] = TotalDePaginasFilmes();
        // Films are counted with the parental-control filter, like channels.
        TOTAL_PAGES_FILMES = TotalDePaginas3[0];
        if(TotalDePaginas3[1] > 0 ){


            RecyclerView ListaFavoritosFilmes = view.findViewById(R.id.RecyclerViewFavoritosFilmes);
            ListaFavoritosFilmes.setHasFixedSize(true);
            ListaFavoritosFilmes.setNestedScrollingEnabled(false);
            adapterFavoritosFilmes = new AdapterFavoritosFilmes(getContext(),getActivity(),nestedScrollView,ModoTV);

            final LinearLayoutManager LayoutManager3 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            ListaFavoritosFilmes.setLayoutManager(LayoutManager3);

            ListaFavoritosFilmes.setItemAnimator(new DefaultItemAnimator());

            ListaFavoritosFilmes.setAdapter(adapterFavoritosFilmes);
            ListaFavoritosFilmes.setNestedScrollingEnabled(false);
            // Same pattern as channels, with the film state and a one-second delayed load.
            ListaFavoritosFilmes.addOnScrollListener(new PaginacaoFavoritosFilmes(LayoutManager3) {
                @Override
                protected void loadMoreItemsFilmes() {
                    isLoadingFilmes = true;
                    currentPageFilmes += 1;

                    new Handler().postDelayed(() -> { if (conexao != null && conexao.isOpen()) loadNextPageFilmes(); }, 1000);
                }

                @Override
                public int getTotalPageCountFilmes() {
                    return TOTAL_PAGES_FILMES;
                }

                @Override
                public boolean isLastPageFilmes() {
                    return isLastPageFilmes;
                }

                @Override
                public boolean isLoadingFilmes() {
                    return isLoadingFilmes;
                }
            });
            loadFirstPageFilmes();

        } else {
            view.findViewById(R.id.LinearLayoutFavoritosFilmes).setVisibility(View.GONE);
        }
        //Fim

        //Iniciar as Séries
        int TotalDePaginas4[] = TotalDePaginasSeries();
        // Series, like radios, count every 'S' favorite without filtering.
        TOTAL_PAGES_SERIES = TotalDePaginas4[0];
        if(TotalDePaginas4[1] > 0){
            RecyclerView ListaFavoritosSeries = view.findViewById(R.id.RecyclerViewFavoritosSeries);
            ListaFavoritosSeries.setHasFixedSize(true);
            ListaFavoritosSeries.setNestedScrollingEnabled(false);
            adapterFavoritosSeries = new AdapterFavoritosSeries(getContext(),getActivity(),nestedScrollView,ModoTV);

            final LinearLayoutManager LayoutManager4 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            ListaFavoritosSeries.setLayoutManager(LayoutManager4);

            ListaFavoritosSeries.setItemAnimator(new DefaultItemAnimator());

            ListaFavoritosSeries.setAdapter(adapterFavoritosSeries);
            ListaFavoritosSeries.setNestedScrollingEnabled(false);
            // Same pattern again, using the series fields and adapter.
            ListaFavoritosSeries.addOnScrollListener(new PaginacaoFavoritosSeries(LayoutManager4) {
                @Override
                protected void loadMoreItemsSeries() {
                    isLoadingSeries = true;
                    currentPageSeries += 1;

                    new Handler().postDelayed(() -> { if (conexao != null && conexao.isOpen()) loadNextPageSeries(); }, 1000);
                }

                @Override
                public int getTotalPageCountSeries() {
                    return TOTAL_PAGES_SERIES;
                }

                @Override
                public boolean isLastPageSeries() {
                    return isLastPageSeries;
                }

                @Override
                public boolean isLoadingSeries() {
                    return isLoadingSeries;
                }
            });
            loadFirstPageSeries();
        } else {
            view.findViewById(R.id.LinearLayoutFavoritosSeries).setVisibility(View.GONE);
        }
        //Fim

        if((TotalDePaginas[1] == 0) && (TotalDePaginas2[1] == 0) && (TotalDePaginas3[1] == 0) && (TotalDePaginas4[1] == 0) ) {
            view.findViewById(R.id.LinearLayoutNenhumFavorito).setVisibility(View.VISIBLE);
        }

        return view;


    }

    /**
     * Returns 1 when the player table has no row with id 1; otherwise returns the stored
     * android_tv value.
     */
    protected int VerModoTV(){
        int ModoTV = 1; //Padrão
        final Cursor cursor = conexao.rawQuery("SELECT android_tv FROM player WHERE id = '1'", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            ModoTV = cursor.getInt(cursor.getColumnIndexOrThrow("android_tv"));
        }
        cursor.close();
        return ModoTV;
    }

    /**
     * Requires a dados row with id 1. Unlike VerModoTV there is no fallback, so the result is
     * whatever status_controle_pais holds.
     */
    private String VerificarControlePais(){
        String resultado;
        final Cursor cursor = conexao.rawQuery("SELECT status_controle_pais FROM dados WHERE id = '1'", null);
        cursor.moveToFirst();
        resultado = cursor.getString(cursor.getColumnIndexOrThrow("status_controle_pais"));
        cursor.close();
        return resultado;
    }

    /**
     * Returns {last page index, total}. Example: 23 counted favorites give ceil(2.3) - 1 = 2, and
     * zero give -1.
     */
    private int[] TotalDePaginasCanal(){
        int Total = 0;
        int[] Total_Paginas_And_Total_Canais = new int[2];

        // With "S", a favorite counts only if a matching canal row exists outside the '44'
        // category, so favorites missing from canal are not counted either. This runs one query
        // per favorite.
        if(TOTAL_CONTROLE_PAIS.equals("S")){

            // Each favorite id is checked against the canal table one at a time; Total counts only
            // those that match.
            final Cursor cursor = conexao.rawQuery("SELECT id_xtream FROM favoritos WHERE tipo = 'C' ORDER by id DESC", null);

            try{
                while (cursor.moveToNext()){
                    String id_canal = cursor.getString(cursor.getColumnIndexOrThrow("id_xtream"));
                    String query = "SELECT id FROM canal WHERE id_xtream = ? AND categoria != '44'";
                    final Cursor c = conexao.rawQuery(query, new String[]{String.valueOf(id_canal)});
                    if(c.getCount()> 0){
                        Total++;
                    }
                    c.close();
                }

            }finally {
                // The outer cursor is closed even if an inner query throws.
                if(cursor != null){
                    cursor.close();
                }
            }

        }else {
            // Without the "S" flag, the row count of favorites of type 'C' is used directly.
            final Cursor cursor = conexao.rawQuery("SELECT id_xtream FROM favoritos WHERE tipo = 'C' ORDER by id DESC", null);
            Total = cursor.getCount();
            cursor.close();
        }
        // Dividing by 10 as a double keeps the remainder, so a partial last page is still counted:
        // 10 favorites give 0, and 11 give 1.
        Total_Paginas_And_Total_Canais[0] = (int) Math.ceil((double) Total / 10) - 1;
        Total_Paginas_And_Total_Canais[1] = Total;
        return Total_Paginas_And_Total_Canais;
    }

    private int[] TotalDePaginasRadios(){
        int Total = 0;
        int[] Total_Paginas_And_Total_Canais = new int[2];
        // The ordering does not affect the count; only getCount is used.
        final Cursor cursor = conexao.rawQuery("SELECT id_xtream FROM favoritos WHERE tipo = 'R' ORDER by id DESC", null);

        Total = cursor.getCount();
        cursor.close();
        Total_Paginas_And_Total_Canais[0] = (int) Math.ceil((double) Total / 10) - 1;
        Total_Paginas_And_Total_Canais[1] = Total;
        return Total_Paginas_And_Total_Canais;

    }

    private int[] TotalDePaginasFilmes(){
        int Total = 0;
        int[] Total_Paginas_And_Total_Canais = new int[2];
        // With "S", a favorite counts only if a matching filmes row exists whose Genero is not
        // '305'; otherwise every 'F' favorite counts.
        if(TOTAL_CONTROLE_PAIS.equals("S")){

            // Like the channel count, this runs one filmes lookup per favorite, but without a
            // try/finally around the loop.
            final Cursor cursor = conexao.rawQuery("SELECT id_xtream FROM favoritos WHERE tipo = 'F' ORDER by id DESC", null);
            while (cursor.moveToNext()){
                String id_filme = cursor.getString(cursor.getColumnIndexOrThrow("id_xtream"));
                String query = "SELECT id FROM filmes WHERE id_xtream = ? AND Genero != '305' ";
                final Cursor c = conexao.rawQuery(query, new String[]{String.valueOf(id_filme)});
                if(c.getCount()> 0){
                    Total++;
                }
                c.close();
            }
            cursor.close();

        }else {
            final Cursor cursor = conexao.rawQuery("SELECT id_xtream FROM favoritos WHERE tipo = 'F' ORDER by id DESC", null);
            Total = cursor.getCount();
            cursor.close();
        }

        // Same formula as the other counts: 30 films give index 2, and 31 give index 3.
        Total_Paginas_And_Total_Canais[0] = (int) Math.ceil((double) Total / 10) - 1;
        Total_Paginas_And_Total_Canais[1] = Total;


        return Total_Paginas_And_Total_Canais;
   }

    private int[] TotalDePaginasSeries(){
        int Total = 0;
        int[] Total_Paginas_And_Total_Canais = new int[2];
        final Cursor cursor = conexao.rawQuery("SELECT id_xtream FROM favoritos WHERE tipo = 'S' ORDER by id DESC", null);

        Total = cursor.getCount();
        cursor.close();
        Total_Paginas_And_Total_Canais[0] = (int) Math.ceil((double) Total / 10) - 1;
        Total_Paginas_And_Total_Canais[1] = Total;
        return Total_Paginas_And_Total_Canais;
    }

      //iniciar FAvoritos Canais
    private void loadFirstPageCanais() {
        // Starts at offset PAGE_START_CANAIS and passes the parental-control flag, so the listed
        // items follow the same filter the count used.
        List<ListaFavoritosCanais> Canais = ListaFavoritosCanais.createMovies(PAGE_START_CANAIS,conexao,TOTAL_CONTROLE_PAIS);
        adapterFavoritosCanais.addAll(Canais);

        // A footer is added only when more pages remain. With 1 to 10 favorites the last index is
        // 0, so the category is marked last at once and scrolling loads nothing. Example: with 15
        // favorites the index is 1, and page 0 gets a footer.
        if (currentPageCanais <= TOTAL_PAGES_CANAIS && TOTAL_PAGES_CANAIS != 0) adapterFavoritosCanais.addLoadingFooter();
        else isLastPageCanais = true;
    }
    /**
     * Called from the delayed task. The starting position for the query is the adapter's item
     * count.
     */
    private void loadNextPageCanais() {

        List<ListaFavoritosCanais> Canais = ListaFavoritosCanais.createMovies(adapterFavoritosCanais.getItemCount(),conexao,TOTAL_CONTROLE_PAIS);

        // The footer is removed before the new items are appended, so that a re-added footer stays
        // at the end.
        adapterFavoritosCanais.removeLoadingFooter();
        isLoadingCanais = false;

        adapterFavoritosCanais.addAll(Canais);

        // Equality with the last index ends paging. With 15 favorites, the first scroll moves
        // currentPageCanais to 1, which equals TOTAL_PAGES_CANAIS, so no footer is added and
        // isLastPageCanais becomes true.
        if (currentPageCanais != TOTAL_PAGES_CANAIS) adapterFavoritosCanais.addLoadingFooter();
        else isLastPageCanais = true;
    }
    //Fim

    //Iniciar FAvoritos Radios
    private void loadFirstPageRadios() {
        // The radio loader takes no parental-control flag, which matches its unfiltered count.
        List<ListaFavoritosRadios> Radios = ListaFavoritosRadios.createMovies(PAGE_START_RADIOS,conexao);
        adapterFavoritosRadios.addAll(Radios);

        // Same rule as channels: a last index of 0 or less means a single page and no footer.
        if (currentPageRadios <= TOTAL_PAGES_RADIOS && TOTAL_PAGES_RADIOS != 0) adapterFavoritosRadios.addLoadingFooter();
        else isLastPageRadios = true;
    }
    private void loadNextPageRadios() {

        // Radio paging follows the channel flow exactly, using the radio fields.
        List<ListaFavoritosRadios> Radios = ListaFavoritosRadios.createMovies(adapterFavoritosRadios.getItemCount(),conexao);

        adapterFavoritosRadios.removeLoadingFooter();
        isLoadingRadios = false;

        adapterFavoritosRadios.addAll(Radios);

        if (currentPageRadios != TOTAL_PAGES_RADIOS) adapterFavoritosRadios.addLoadingFooter();
        else isLastPageRadios = true;
    }
    //Fim

    //Iniciar FAvoritos Filmes
    private void loadFirstPageFilmes() {
        // Films pass the flag so the loaded items agree with the filtered count.
        List<ListaFavoritosFilmes> Filmes = ListaFavoritosFilmes.createMovies(PAGE_START_FILMES,conexao,TOTAL_CONTROLE_PAIS);
        adapterFavoritosFilmes.addAll(Filmes);

        if (currentPageFilmes <= TOTAL_PAGES_FILMES && TOTAL_PAGES_FILMES != 0) adapterFavoritosFilmes.addLoadingFooter();
        else isLastPageFilmes = true;
    }
    private void loadNextPageFilmes() {
        // Starting position is the adapter's item count, read before the footer is removed.
        List<ListaFavoritosFilmes> Filmes = ListaFavoritosFilmes.createMovies(adapterFavoritosFilmes.getItemCount(),conexao,TOTAL_CONTROLE_PAIS);

        adapterFavoritosFilmes.removeLoadingFooter();
        isLoadingFilmes = false;

        adapterFavoritosFilmes.addAll(Filmes);

        // Paging stops when currentPageFilmes reaches TOTAL_PAGES_FILMES. With 25 films that
        // happens after the second scroll, at page 2.
        if (currentPageFilmes != TOTAL_PAGES_FILMES) adapterFavoritosFilmes.addLoadingFooter();
        else isLastPageFilmes = true;
    }
    //Fim

    //Iniciar Favoritos Séries
    private void loadFirstPageSeries() {
        // Series load without the parental-control flag, in step with their count.
        List<ListaFavoritosSeries> Series = ListaFavoritosSeries.createMovies(PAGE_START_SERIES,conexao);
        adapterFavoritosSeries.addAll(Series);

        if (currentPageSeries <= TOTAL_PAGES_SERIES && TOTAL_PAGES_SERIES != 0) adapterFavoritosSeries.addLoadingFooter();
        else isLastPageSeries = true;
    }
    private void loadNextPageSeries() {
        // Same removal, append and footer order as the other categories.
        List<ListaFavoritosSeries> Series = ListaFavoritosSeries.createMovies(adapterFavoritosSeries.getItemCount(),conexao);

        adapterFavoritosSeries.removeLoadingFooter();
        isLoadingSeries = false;

        adapterFavoritosSeries.addAll(Series);

        // The last page is reached when currentPageSeries equals TOTAL_PAGES_SERIES.
        if (currentPageSeries != TOTAL_PAGES_SERIES) adapterFavoritosSeries.addLoadingFooter();
        else isLastPageSeries = true;
    }

    //Fim

    private void criarConexao() {
        // If opening the database throws SQLException, the error message is shown in a dialog and
        // conexao is left as it was.
        try {

            DadosOpenHelper dados = new DadosOpenHelper(getActivity());
            conexao = dados.getWritableDatabase();

        } catch (SQLException ex) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }
    }

    /**
     * Closing here stops any pending delayed loads, since each one checks isOpen before querying.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (conexao != null) {
            conexao.close();
        }
    }

}
