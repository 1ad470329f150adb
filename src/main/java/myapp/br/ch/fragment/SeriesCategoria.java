/*
 * Shows the series of one category as a paged grid, read from a local SQLite database, with an
 * optional horizontal strip of featured series and a search grid that pages the same way.
 * onCreateView opens the database, reads the grid and TV-mode settings, counts pages and builds
 * the RecyclerViews. A scroll listener on the NestedScrollView loads the next page whenever the
 * scroll reaches the bottom. The key "recentes" gets only the main grid, with no further pages and
 * no search, and "lancamento_" plus the current year hides the featured strip and filters by
 * release year instead of category id. Paging state lives in fields shared by the listeners,
 * loaders and search callbacks, and onDestroy closes the database that the delayed loads check.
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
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

import myapp.br.ch.Adapter.AdapterPesquisaSeriesCategorias;
import myapp.br.ch.Adapter.AdapterSeriesFragmentCategoriasSeries;
import myapp.br.ch.Listas.ListaPesquisaSerieCategoria;
import myapp.br.ch.Listas.ListaSeriesFragmentCategoriasSeries;
import myapp.br.ch.R;
import myapp.br.ch.database.DadosOpenHelper;
import myapp.br.ch.utils.CheckPacote;

public class SeriesCategoria extends Fragment {
	private TextView textViewCategoriasFilmes;
	private RecyclerView rvPesquisa;
	/**
	 * Column count of both grids, from the tela setting; it is static, so every instance of this
	 * fragment shares it, and it also sets the page size in the page counts.
	 */
	private static int GRID_PAINEL;
	/**
	 * Static so that a new name toast can cancel whichever one any holder showed last, leaving at
	 * most one on screen.
	 */
	private static Toast addressToast;
	private static final int PAGE_START = 0;
	private boolean isLoading = false;
	private boolean isLastPage = false;
	/**
	 * Zero-based index of the last page of the main grid: pages run from 0 to TOTAL_PAGES, so 0
	 * means a single page and -1 means no rows.
	 */
	private int TOTAL_PAGES;
	/**
	 * Index of the page most recently requested; the scroll listener raises it before loadNextPage
	 * compares it with TOTAL_PAGES.
	 */
	private int currentPage = PAGE_START;
	private static final int PAGE_START_PESQUISAR = 0;
	private boolean isLoadingPesquisa = false;
	private boolean isLastPagePesquisa = false;
	/**
	 * Same zero-based last-page index as TOTAL_PAGES, recomputed for each new search text.
	 */
	private int TOTAL_PAGES_PESQUISA;
	private int currentPagePesquisa = PAGE_START_PESQUISAR;
	private AdapterSeriesFragmentCategoriasSeries adapter;
	private AdapterPesquisaSeriesCategorias adapterPesquisa;
	private SQLiteDatabase conexao;
	private TextView textViewFilmesDestaque;
	/**
	 * A value of 1 turns on D-pad key and focus handling in the featured strip; onCreateView
	 * overwrites it from the player table.
	 */
	private int VerModoTV = 1;
	private RecyclerView rv;
	/**
	 * Current year as four digits, used to recognise the release-year category key.
	 */
	private String AnoAtualString;
    private RecyclerView recyclerView;
    private NestedScrollView nestedScrollView;
    private LinearLayout loadmore_progress;
	private String Categoria;
	/**
	 * The search scroll listener now attached, kept so that the next search text can detach it
	 * before adding its own.
	 */
	private ViewTreeObserver.OnScrollChangedListener listenerPesquisa;

	/**
	 * The bundle is empty, but onCreateView reads "Categoria" and "nome_categoria" from it, so
	 * callers must put both there before the view is created.
	 */
	public static SeriesCategoria newInstance() {
		SeriesCategoria fragment = new SeriesCategoria();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so that onCreateOptionsMenu is called and the search menu can be added.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
		// Category key: a category id, "recentes" or "lancamento_" plus a year; it picks the
		// queries, the page counts and which views appear.
		Categoria = getArguments().getString("Categoria");
		String nome_categoria = getArguments().getString("nome_categoria");
		actionBar.setTitle(nome_categoria);
		// The database must be open before the settings reads below, which all go through conexao.
		criarConexao();
		BottomNavigationView navigation = requireActivity().findViewById(R.id.navigation);
		CheckPacote checkPacote = new CheckPacote();
		// Hands the bottom navigation to CheckPacote, then marks the series tab as selected.
		checkPacote.Pacotes(getContext(),navigation);
		MenuItem navItem = navigation.getMenu().findItem(R.id.navigation_series);
		navItem.setCheckable(true);
		navItem.setChecked(true);
		View rootView = inflater.inflate(R.layout.fragment_serie_categoria, container, false);
		nestedScrollView = rootView.findViewById(R.id.nestedScrollViewFilmes);
		// Settings must be read before the page count, because TotalDePaginas divides by
		// GRID_PAINEL.
		int[] grids = SelecionaGrid();
		GRID_PAINEL = grids[0];
		int MSGrid = grids[1];
		VerModoTV = VerModoTV();
		DateFormat AnoAtual = new SimpleDateFormat("yyyy");
		Date currentDate = new Date();
		// Must be set before TotalDePaginas, which compares Categoria with "lancamento_" plus this
		// year.
		AnoAtualString = AnoAtual.format(currentDate);
		TOTAL_PAGES = TotalDePaginas(Categoria);
		loadmore_progress = rootView.findViewById(R.id.loadmore_progress);
		// The featured strip is built only for plain category ids; for the recent and release-year
		// lists its container is hidden, and recyclerView and textViewFilmesDestaque stay null, so
		// the search callback checks this same condition before touching them.
		if (!Categoria.equals("recentes") && !Categoria.equals("lancamento_"+AnoAtualString)){
            recyclerView = rootView.findViewById(R.id.IDNovidadeFilmes);
            List<ListDestaques> movies = fetchStoreItems();
            StoreAdapter mAdapter = new StoreAdapter(getActivity(),movies);
            RecyclerView.LayoutManager firstLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(firstLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);
            textViewFilmesDestaque = rootView.findViewById(R.id.TextViewFilmesDestaque);
            textViewFilmesDestaque.setText(getString(R.string.destaqueem)+" "+nome_categoria);
        }else{
            LinearLayout LinearLayoutFilmesDestaque = rootView.findViewById(R.id.LinearLayoutFilmesDestaque);
            LinearLayoutFilmesDestaque.setVisibility(View.GONE);
        }
		// The search grid is prepared here but filled only once search text is entered; "recentes"
		// has no search menu, so it skips this.
		if (!Categoria.equals("recentes")){
			rvPesquisa = rootView.findViewById(R.id.IDFilmesPesquisa);
			textViewCategoriasFilmes = rootView.findViewById(R.id.TextViewCategoriasFilmes);
			adapterPesquisa = new AdapterPesquisaSeriesCategorias(getContext(),getActivity(), nestedScrollView,MSGrid,VerModoTV,loadmore_progress);
			RecyclerView.LayoutManager firstLayoutManager;
			firstLayoutManager = new GridLayoutManager(getContext(), GRID_PAINEL, GridLayoutManager.VERTICAL, false);
			rvPesquisa.setLayoutManager(firstLayoutManager);
			rvPesquisa.setItemAnimator(new DefaultItemAnimator());
			// Item spacing is 8 dp converted to pixels, with the outer edges included.
			rvPesquisa.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(), true));
			rvPesquisa.setAdapter(adapterPesquisa);
			// Nested scrolling is off, so the outer NestedScrollView does all the scrolling that
			// the bottom-detecting listener watches.
			rvPesquisa.setNestedScrollingEnabled(false);
		}
		rv = rootView.findViewById(R.id.IDTodasasCategorias);
		adapter = new AdapterSeriesFragmentCategoriasSeries(getContext(),getActivity(), nestedScrollView,MSGrid,VerModoTV,loadmore_progress);
		RecyclerView.LayoutManager firstLayoutManager;
		firstLayoutManager = new GridLayoutManager(getContext(), GRID_PAINEL, GridLayoutManager.VERTICAL, false);
		rv.setLayoutManager(firstLayoutManager);
		rv.setItemAnimator(new DefaultItemAnimator());
		rv.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(), true));
		rv.setAdapter(adapter);
		rv.setNestedScrollingEnabled(false);
        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				// Pixel distance between the bottom of the scroll content and the bottom of the
				// visible area, where 0 means scrolled to the end; for example, a content bottom
				// of 2400 with height 1600 and scrollY 800 gives 0.
				int diff = (nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1).getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));
				if (!isLoading() && !isLastPage() && diff == 0) {
					if (TOTAL_PAGES > 0) {
						// isLoading is set before posting, so repeated scroll events at the bottom
						// queue only one load; the page index is raised now, and loadNextPage
						// compares it with TOTAL_PAGES.
						isLoading = true;
						currentPage += 1;
						// Runs one second later on the main thread; the isOpen check skips the
						// load if onDestroy has closed the database in the meantime.
						new Handler().postDelayed(() -> { if (conexao != null && conexao.isOpen()) loadNextPage(); }, 1000);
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
		// Loads page 0 at once; later pages come only from the scroll listener.
		loadFirstPage();
		return rootView;
	}

	//pegar vista correta
	protected int VerModoTV() {
		//carrega prefereincias
		String GetConfigs = "SELECT android_tv FROM player WHERE id = '1'";
		// Returns android_tv from the player row with id 1, or 1 when that row is missing; the
		// loop reads the first row once and breaks.
		Cursor vGetConfigs = conexao.rawQuery(GetConfigs, null);
		int VerModo = 1;
		if ( vGetConfigs.getCount() > 0) {
			while (vGetConfigs.moveToFirst()) {
				VerModo = vGetConfigs.getInt(vGetConfigs.getColumnIndexOrThrow("android_tv"));
				break;
			}
		}
		vGetConfigs.close();
		return VerModo;
	}

	//-----------------------------------PESQUISA---------------------------------------------//
	private void loadFirstPagePesquisa(String search) {
		// Cleared first because each change of search text restarts the results at offset 0.
		adapterPesquisa.clear();
		List<ListaPesquisaSerieCategoria> movies = ListaPesquisaSerieCategoria.createMovies(0, conexao, GRID_PAINEL, search,Categoria);
		adapterPesquisa.addAll(movies);
		// A footer is added while more pages exist; a TOTAL_PAGES_PESQUISA of 0 (one page) or -1
		// (no match) ends paging at once and hides the progress bar.
		if (currentPagePesquisa <= TOTAL_PAGES_PESQUISA && TOTAL_PAGES_PESQUISA != 0) {
			adapterPesquisa.addLoadingFooter();
		} else {
			loadmore_progress.setVisibility(View.GONE);
			isLastPagePesquisa = true;
		}
	}
	
	private void loadNextPagePesquisa(String search) {
		// The offset is the adapter's current item count, so the query continues after the rows
		// already shown.
		List<ListaPesquisaSerieCategoria> movies = ListaPesquisaSerieCategoria.createMovies(adapterPesquisa.getItemCount(), conexao, GRID_PAINEL, search,Categoria);
		adapterPesquisa.removeLoadingFooter();
		isLoadingPesquisa = false;
		adapterPesquisa.addAll(movies);
		// Paging stops when the page just requested equals the last index.
		if (currentPagePesquisa != TOTAL_PAGES_PESQUISA) {
			adapterPesquisa.addLoadingFooter();
		} else {
			loadmore_progress.setVisibility(View.GONE);
			isLastPagePesquisa = true;
		}
	}
	//-----------------------------------PESQUISA---------------------------------------------//

	//-----------------------------------SERIES CATEGORIAS---------------------------------------------//
	private void loadFirstPage() {
		List<ListaSeriesFragmentCategoriasSeries> movies = ListaSeriesFragmentCategoriasSeries.createMovies(0, conexao, GRID_PAINEL,Categoria);
		adapter.addAll(movies);
		// Example: 35 rows with GRID_PAINEL 3 give TOTAL_PAGES 1, so page 0 gets a footer; one
		// scroll to the bottom raises currentPage to 1, and loadNextPage finds it equal to
		// TOTAL_PAGES and stops.
		if (currentPage <= TOTAL_PAGES && TOTAL_PAGES != 0) {
			adapter.addLoadingFooter();
		} else {
			loadmore_progress.setVisibility(View.GONE);
			isLastPage = true;
		}
	}

	private void loadNextPage() {
		List<ListaSeriesFragmentCategoriasSeries> movies = ListaSeriesFragmentCategoriasSeries.createMovies(adapter.getItemCount(), conexao, GRID_PAINEL,Categoria);
		adapter.removeLoadingFooter();
		// isLoading is cleared here, not in the listener, so no further load can start until this
		// one has run.
		isLoading = false;
		adapter.addAll(movies);
		if (currentPage != TOTAL_PAGES) {
			adapter.addLoadingFooter();
		} else {
			loadmore_progress.setVisibility(View.GONE);
			isLastPage = true;
		}
	}
	//-----------------------------------SERIES CATEGORIAS---------------------------------------------//

	//pegar configs
	private int[] SelecionaGrid () {
		// Reads the first row of dados, so at least one row must exist; tela gives the column
		// count, and tela_layout is passed to both grid adapters.
		String dados = "SELECT tela, tela_layout FROM dados";
		Cursor c = conexao.rawQuery(dados, null);
		c.moveToFirst();
		int grid = c.getInt(c.getColumnIndexOrThrow("tela"));
		int MSGrid = c.getInt(c.getColumnIndexOrThrow("tela_layout"));
		c.close();
		return new int[] {grid, MSGrid};
	}
	//pegar configs

	//calcular pagina
	private int TotalDePaginas(String Categoria) {
		// Returns the zero-based index of the last page by counting the matching rows and dividing
		// by GRID_PAINEL * 10 rows per page.
		double totalPaginas;
		if (Categoria.equals("lancamento_"+AnoAtualString)) {
			String GetselectSeries = "SELECT id_serie, title, cover FROM series WHERE releaseDate = ? ORDER by title ASC";
			Cursor selectSeries = conexao.rawQuery(GetselectSeries, new String[] {AnoAtualString});
			double count = selectSeries.getCount();
			selectSeries.close();
			// Example: 35 rows with GRID_PAINEL 3 give ceil(35 / 30) = 2, minus 1 is 1; exactly 30
			// rows give 0, and no rows give -1.
			totalPaginas = Math.ceil(count / (GRID_PAINEL * 10));
			totalPaginas = totalPaginas - 1;
			return (int) totalPaginas;
		} else if (Categoria.equals("recentes")) {
			// The recent list gets no pages beyond its first load.
			int totalPaginaszero = 0;
			return totalPaginaszero;
		} else {
			String GetselectSeries = "SELECT id_serie, title, cover FROM series WHERE category_id = ? ORDER by title ASC";
			Cursor selectSeries = conexao.rawQuery(GetselectSeries, new String[] {Categoria});
			double count = selectSeries.getCount();
			selectSeries.close();
			totalPaginas = Math.ceil(count / (GRID_PAINEL * 10));
			totalPaginas = totalPaginas - 1;
			return (int) totalPaginas;
		}
	}

	/**
	 * Same page count as TotalDePaginas, but only for titles that contain the search text
	 * anywhere; the term is bound as a parameter, not pasted into the SQL.
	 */
	private int TotalDePaginasPesquisa(String Search) {
		String GetselectSeries;
		String[] args;
		if (Categoria.equals("lancamento_"+AnoAtualString)) {
			GetselectSeries = "SELECT id_serie, title, cover FROM series WHERE title LIKE ? AND releaseDate = ? ORDER by title ASC";
			args = new String[] {"%" + Search + "%", AnoAtualString};
		} else {
			GetselectSeries = "SELECT id_serie, title, cover FROM series WHERE title LIKE ? AND category_id = ? ORDER by title ASC";
			args = new String[] {"%" + Search + "%", Categoria};
		}
		Cursor selectSeries = conexao.rawQuery(GetselectSeries, args);
		double count = selectSeries.getCount();
		selectSeries.close();
		double totalPaginas = Math.ceil(count / (GRID_PAINEL * 10));
		totalPaginas = totalPaginas - 1;
		return (int) totalPaginas;
	}
	//calcular pagina

	
	//pesquisar
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The recent list gets no search menu, so the search callbacks below never run for it.
		if (!Categoria.equals("recentes")){
			inflater.inflate(R.menu.menu_pesquisa, menu);
            MenuItem itemBuscaNavegacao;
			itemBuscaNavegacao = menu.findItem(R.id.buscaNavegacao);
			SearchView searchView = (SearchView) itemBuscaNavegacao.getActionView();
			search(searchView);
		}
	}

	private void search(SearchView searchView) {
		if (!Categoria.equals("recentes")){
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String query) {
					// Returning false leaves submit to SearchView's default handling; results
					// already follow each keystroke.
					return false;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					// Clearing the text switches back to the category views; any text hides them
					// and shows the search grid.
					if (newText.isEmpty()) {
						rvPesquisa.setVisibility(View.GONE);
						// The same condition that decided in onCreateView whether the featured
						// strip views were found.
						if (!Categoria.equals("recentes") && !Categoria.equals("lancamento_"+AnoAtualString)){
							textViewFilmesDestaque.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
						textViewCategoriasFilmes.setVisibility(View.VISIBLE);
						rv.setVisibility(View.VISIBLE);
					} else {
						rvPesquisa.setVisibility(View.VISIBLE);
                        if (!Categoria.equals("recentes") && !Categoria.equals("lancamento_"+AnoAtualString)) {
							textViewFilmesDestaque.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                        }
						textViewCategoriasFilmes.setVisibility(View.GONE);
						rv.setVisibility(View.GONE);
						rvPesquisa.setHasFixedSize(false);
						rvPesquisa.removeAllViewsInLayout();
						// Search paging is reset for the new text, starting with its own page
						// count.
						TOTAL_PAGES_PESQUISA = TotalDePaginasPesquisa(newText);
						isLoadingPesquisa = false;
						isLastPagePesquisa = false;
						currentPagePesquisa = PAGE_START_PESQUISAR;
                        // Detaching the previous listener keeps only one search listener, since
                        // its captured text would otherwise keep loading pages for an older query.
                        if (listenerPesquisa != null) {
                            nestedScrollView.getViewTreeObserver().removeOnScrollChangedListener(listenerPesquisa);
                        }
                        listenerPesquisa = new ViewTreeObserver.OnScrollChangedListener() {
                            @Override
                            public void onScrollChanged() {
                                int diff = (nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1).getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY()));
                                if (!isLoadingPesquisa() && !isLastPagePesquisa() && diff == 0) {
                                    if (TOTAL_PAGES_PESQUISA > 0) {
                                        isLoadingPesquisa = true;
                                        currentPagePesquisa += 1;
                                        // newText is captured, so every later page uses the text
                                        // that created this listener.
                                        new Handler().postDelayed(() -> { if (conexao != null && conexao.isOpen()) loadNextPagePesquisa(newText); }, 1000);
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
	}
	// pesquisar

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Adapter for the horizontal featured strip; it is an inner class so it can use the fragment's
	 * database, scroll view, TV mode and activity.
	 */
	class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.MyViewHolder> {
		private final Context context;

		public class MyViewHolder extends RecyclerView.ViewHolder {
			public ImageView thumbnail;
			public View ViewBorda;
			public CardView card_view;
			public RelativeLayout iDAssistido;

			public MyViewHolder(View view) {
				super(view);
				thumbnail = view.findViewById(R.id.IDImagemDestaqueFilmes);
				iDAssistido = view.findViewById(R.id.IDAssistido);
				card_view = view.findViewById(R.id.card_view);
				ViewBorda = view.findViewById(R.id.ViewBorda);
			}
		}

		private final List<ListDestaques> movieList;

		public StoreAdapter(Context context, List<ListDestaques> moviesList) {
			this.context = context;
			this.movieList = moviesList;
		}

		@Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.destaques_vod_filmes, parent, false);
            return new MyViewHolder(itemView);
        }


		@Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            final ListDestaques movie = movieList.get(position);
			// A tap opens TemporadaFragment for this series, passing its name as "Serie" and its
			// id as "id_serie", and keeps this fragment on the back stack.
			holder.thumbnail.setOnClickListener(view -> {
				Fragment fragment = new TemporadaFragment();
				Bundle bundle = new Bundle();
				bundle.putString("Serie", movie.nome);
				bundle.putString("id_serie", movie.idVod);
				fragment.setArguments(bundle);
				requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();
			});

			// A long press shows the series name; returning true consumes the press.
			holder.thumbnail.setOnLongClickListener(view -> {
				if (addressToast != null) {
					addressToast.cancel();
				}
				addressToast = Toast.makeText(getContext(), movie.nome, Toast.LENGTH_LONG);
				addressToast.show();
				return true;
			});

			// In TV mode the card also reacts to remote keys.
			if (VerModoTV == 1) {
				holder.card_view.setOnKeyListener((v, keyCode, event) -> {
					switch (keyCode) {
						case KeyEvent.KEYCODE_ENTER:
						case KeyEvent.KEYCODE_DPAD_CENTER:
							// Only the key-down half opens the series, so one press does not open
							// it twice.
							if (event.getAction() != KeyEvent.ACTION_DOWN) break;
							Fragment fragment = new TemporadaFragment();
							Bundle bundle = new Bundle();
							bundle.putString("Serie", movie.nome);
							bundle.putString("id_serie", movie.idVod);
							fragment.setArguments(bundle);
							requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();
							break;
						case KeyEvent.KEYCODE_DPAD_UP:
						case KeyEvent.KEYCODE_DPAD_DOWN:
							nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
							break;
					}
					// Returning false lets the default key handling run as well, so focus still
					// moves between cards.
					return false;
				});
			}

			// The placeholder and the error image use the same color while the cover loads or when
			// it fails.
			Glide.with(context)
					.load(movie.image)
					.apply(RequestOptions.centerCropTransform().placeholder(R.color.button_selectorcolor).error(R.color.button_selectorcolor).priority(Priority.HIGH))
					.into(holder.thumbnail);

			if (VerModoTV == 1) {
				holder.card_view.setOnFocusChangeListener((view, hasFocus) -> {
					// Focus lightens the cover with a white overlay, shows the border and shows
					// the name toast; losing focus removes the filter and the border.
					if (hasFocus) {
						holder.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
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

			// Hidden first because holders are reused, so the mark of a previous series must not
			// remain.
			holder.iDAssistido.setVisibility(View.GONE);
			String VerificarAssistido = "SELECT id FROM assistidos_vod WHERE id_xtream = ?";
			// Looks up this series id in assistidos_vod and shows the watched mark when the first
			// matching row has an id above 0.
			Cursor GetassistidoVerificar = conexao.rawQuery(VerificarAssistido, new String[] {String.valueOf(movie.idVod)});
			if (GetassistidoVerificar.getCount() > 0) {
				while (GetassistidoVerificar.moveToFirst()) {
					int ID = GetassistidoVerificar.getInt(GetassistidoVerificar.getColumnIndexOrThrow("id"));
					if (ID > 0) {
						holder.iDAssistido.setVisibility(View.VISIBLE);
					}
					break;
				}
			}
			GetassistidoVerificar.close();
		}
		@Override
		public int getItemCount() {
			return movieList.size();
		}
	}

	/**
	 * Spreads the spacing so that every column keeps equal width; with includeEdge the outer edges
	 * also get full spacing.
	 */
	public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
		private final boolean includeEdge;
		private final int spacing;
		private final int spanCount;
		//espacamento
		public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
			this.spanCount = spanCount;
			this.spacing = spacing;
			this.includeEdge = includeEdge;
		}

		//espacamento
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			int position = parent.getChildAdapterPosition(view);
			int column = position % spanCount;
			if (includeEdge) {
				// Example with 3 columns and 24 px: the left/right offsets are 24/8, 16/16 and
				// 8/24, so each inner gap is 8 + 16 = 24 and both outer edges are 24.
				outRect.left = spacing - column * spacing / spanCount;
				outRect.right = (column + 1) * spacing / spanCount;
				// Only the first row gets top spacing, while every row gets bottom spacing, so
				// rows stay one spacing apart.
				if (position < spanCount) {
					outRect.top = spacing;
				}
				outRect.bottom = spacing;
			} else {
				// Without edges, 3 columns and 24 px give 0/16, 8/8 and 16/0, which keeps 24 px
				// gaps with no outer margin.
				outRect.left = column * spacing / spanCount;
				outRect.right = spacing - (column + 1) * spacing / spanCount;
				// Every row except the first gets top spacing.
				if (position >= spanCount) {
					outRect.top = spacing;
				}
			}
		}
	}

	//pegar resolucao, tamanho e dpi
	private int dpToPx() {
		Resources r = getResources();
		// Converts 8 dp to pixels using the screen density and rounds the result; at density 3.0
		// that is 24.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, r.getDisplayMetrics()));
	}
	//pegar resolucao, tamanho e dpi

	private static class ListDestaques {
		public String nome;
		public String image;
		public String idVod;
	}

	private List<ListDestaques> fetchStoreItems() {
		// Up to 50 featured rows of this category, highest id_xtream first; if there are none, the
		// list is empty and the strip shows nothing.
		String vSQL = "SELECT id_xtream, nome, imagem FROM novidade_categoria_serie WHERE id_categoria = ? ORDER by id_xtream DESC LIMIT 50";
		Cursor vDados = conexao.rawQuery(vSQL, new String[] {Categoria});
		List<ListDestaques> vArray = new ArrayList<>();
		if (vDados.getCount() > 0) {
			while (vDados.moveToNext()) {
				ListDestaques listDestaques = new ListDestaques();
				listDestaques.image = vDados.getString(vDados.getColumnIndexOrThrow("imagem"));
				listDestaques.idVod = vDados.getString(vDados.getColumnIndexOrThrow("id_xtream"));
				listDestaques.nome = vDados.getString(vDados.getColumnIndexOrThrow("nome"));
				vArray.add(listDestaques);
			}
		}
		vDados.close();
		return vArray;
	}

	//conectar
	private void criarConexao() {
		// Keeps a connection that is already open, so calling this again does not open a second
		// one.
		if (conexao != null && conexao.isOpen()) {
			return;
		}
		try {
			conexao = new DadosOpenHelper(getActivity()).getWritableDatabase();
		} catch (SQLException ex) {
			AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
			dlg.setTitle("Erro");
			dlg.setMessage(ex.getMessage());
			dlg.setNeutralButton("OK", null);
			dlg.show();
		}
	}
	//conectar

	//fechar conexao
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closing here is why the delayed page loads check isOpen before they run.
		if (conexao != null) {
			conexao.close();
		}
	}
}
