/*
 * Backs a RecyclerView of category tiles: each tile shows an image loaded with Glide and the
 * category's display name from getNome. A click, or in TV mode a D-pad center or Enter press,
 * replaces frame_container with a FilmesCategorias fragment that gets the item's title under
 * "Categoria" and its name under "nome_categoria". Paging uses a placeholder footer that is
 * appended by addLoadingFooter and reported as LOADING by getItemViewType while isLoadingAdded is
 * true. GRID_PAINEL_LAYOUT picks one of three tile layouts, and VerModoTV == 1 adds key and focus
 * handling.
 */
package myapp.br.ch.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import myapp.br.ch.Listas.ListaFilmesFragmentCategorias;
import myapp.br.ch.R;
import myapp.br.ch.fragment.FilmesCategorias;

public class AdapterFilmesFragmentCategorias extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private final Context context;
    private final NestedScrollView nestedScrollView;
    private final int GRID_PAINEL_LAYOUT;
    /**
     * Only the value 1 turns on the key and focus listeners bound per tile.
     */
    private final int VerModoTV;
    private final LinearLayout loadmore_progress;
    /**
     * Marks that the last entry is the placeholder footer, which getItemViewType then reports as
     * LOADING.
     */
    private boolean isLoadingAdded = false;
    private List<ListaFilmesFragmentCategorias> movies;
    private final FragmentActivity fragmentActivity;

    public AdapterFilmesFragmentCategorias(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, int GRID_PAINEL_LAYOUT, int VerModoTV, LinearLayout loadmore_progress) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.nestedScrollView = nestedScrollView;
        this.GRID_PAINEL_LAYOUT = GRID_PAINEL_LAYOUT;
        this.VerModoTV = VerModoTV;
        movies = new ArrayList<>();
        this.loadmore_progress = loadmore_progress;
    }

    /**
     * Hands out the live list; changes made through it are not announced to the RecyclerView.
     */
    public List<ListaFilmesFragmentCategorias> getMovies() {
        return movies;
    }

    /**
     * Replaces the list reference without notifying; a null list makes getItemCount return 0.
     */
    public void setMovies(List<ListaFilmesFragmentCategorias> movies) {
        this.movies = movies;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                View v3 = inflater.inflate(R.layout.item_progress, parent, false);
                // Uses the loading holder nested in AdapterFilmesCategorias, which is reachable
                // because both classes share a package and it is protected static.
                viewHolder = new AdapterFilmesCategorias.LoadingVH(v3);
                loadmore_progress.setVisibility(View.VISIBLE);
                break;
        }
        return viewHolder;
    }

    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1;
        // A value of 3 or 2 selects the matching numbered layout, and any other value falls back
        // to categoria_filmes.
        if (GRID_PAINEL_LAYOUT == 3) {
            v1 = inflater.inflate(R.layout.categoria_filmes_3, parent, false);
        } else if (GRID_PAINEL_LAYOUT == 2) {
            v1 = inflater.inflate(R.layout.categoria_filmes_2, parent, false);
        } else {
            v1 = inflater.inflate(R.layout.categoria_filmes, parent, false);
        }
        viewHolder = new MovieVH(v1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Read before the view type is checked, so the footer's placeholder is fetched too.
        ListaFilmesFragmentCategorias movie = movies.get(position);

        switch (getItemViewType(position)) {
            case ITEM:

                MovieVH movieVH = (MovieVH) holder;
                // The title travels under "Categoria" and the display name under "nome_categoria";
                // the same pair is sent from the thumbnail, the label and the TV key handler.
                movieVH.thumbnail.setOnClickListener(view -> {
                    Bundle bundle = new Bundle();
                    Fragment categoriaFragment = new FilmesCategorias();
                    bundle.putString("Categoria", movie.getTitle());
                    bundle.putString("nome_categoria", movie.getNome());
                    categoriaFragment.setArguments(bundle);
                    FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_container, categoriaFragment);
                    // Adding to the back stack lets Back return from the category screen to this
                    // grid.
                    transaction.addToBackStack(null);
                    transaction.commit();
                });

                movieVH.iDNomeCategoriaExibir.setOnClickListener(v -> {
                    Bundle bundle = new Bundle();
                    Fragment categoriaFragment = new FilmesCategorias();
                    bundle.putString("Categoria", movie.getTitle());
                    bundle.putString("nome_categoria", movie.getNome());
                    categoriaFragment.setArguments(bundle);
                    FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_container, categoriaFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                });
                movieVH.thumbnail.setOnLongClickListener(v -> {
                    Toast.makeText(context, movie.getNome(), Toast.LENGTH_LONG).show();
                    // Returning true consumes the long click, so no click follows on release.
                    return true;
                });

                movieVH.iDNomeCategoriaExibir.setOnLongClickListener(v -> {
                    Toast.makeText(context, movie.getNome(), Toast.LENGTH_LONG).show();
                    return true;
                });

                if (VerModoTV == 1) {
                    movieVH.iDCardCategoriaFilmes.setOnKeyListener((v, keyCode, event) -> {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                            case KeyEvent.KEYCODE_ENTER:
                                // Acting only on key-down keeps a single press from opening the
                                // category twice.
                                if (event.getAction() != KeyEvent.ACTION_DOWN) break;

                                Bundle bundle = new Bundle();
                                Fragment categoriaFragment = new FilmesCategorias();
                                bundle.putString("Categoria", movie.getTitle());
                                bundle.putString("nome_categoria", movie.getNome());
                                categoriaFragment.setArguments(bundle);
                                FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.frame_container, categoriaFragment);
                                transaction.addToBackStack(null);
                                transaction.commit();
                                break;
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                            case KeyEvent.KEYCODE_DPAD_UP:

                                // Stopping any fling and scrolling to the current offset asks the
                                // outer scroll view to stay put while D-pad focus moves
                                // vertically.
                                nestedScrollView.fling(0);
                                nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());

                                break;
                        }
                        // The key is never consumed, so focus movement and other default handling
                        // still happen.
                        return false;
                    });
                }
                String ImageCategoria = movie.getImage();
                // When the title equals "305", the image URL comes from a string resource instead
                // of the item.
                if (movie.getTitle().equals("305")) {
                    ImageCategoria = context.getString(R.string.ImagemCategoriaFilmeAdulto);
                }
                // Errors and the placeholder share one color, so a failed load stays a plain tile.
                Glide.with(context).load(ImageCategoria)
                        .apply(RequestOptions.centerCropTransform().placeholder(R.color.button_selectorcolor).error(R.color.button_selectorcolor).priority(Priority.HIGH))
                        .into(movieVH.thumbnail);

                // The visible label is the name, while the title is used as the value passed to
                // the next screen.
                movieVH.iDNomeCategoriaExibir.setText(movie.getNome());

                if (VerModoTV == 1) {
                    // Focus gains a white overlay on the image, shows the border view and darkens
                    // the label background; losing focus restores all three.
                    movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                        public GradientDrawable setBackGroudTextBlack() {
                            GradientDrawable gd = new GradientDrawable();
                            gd.setColor(ContextCompat.getColor(context, R.color.black));
                            return gd;
                        }

                        public GradientDrawable setBackGroudTextNormal() {
                            GradientDrawable gd = new GradientDrawable();
                            gd.setColor(ContextCompat.getColor(context, R.color.background_color));
                            return gd;
                        }

                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (hasFocus) {
                                movieVH.thumbnail.getDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.WHITE, BlendModeCompat.OVERLAY));
                                movieVH.thumbnail.invalidate();
                                movieVH.ViewBorda.setVisibility(View.VISIBLE);
                                movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextBlack());
                            } else {
                                movieVH.thumbnail.getDrawable().clearColorFilter();
                                movieVH.thumbnail.invalidate();
                                movieVH.ViewBorda.setVisibility(View.GONE);
                                movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextNormal());
                            }
                        }
                    });
                }
                break;
            case LOADING:
//                Do nothing
                break;
        }
    }

    @Override
    public int getItemCount() {
        return (movies == null) ? 0 : movies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For four entries with the footer added, position 3 is LOADING and 0 to 2 are ITEM.
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /*
  Helpers
  _________________________________________________________________________________________________
   */

    public void add(ListaFilmesFragmentCategorias r) {
        // Appends and notifies only the new last index.
        movies.add(r);
        notifyItemInserted(movies.size() - 1);
    }

    public void addAll(List<ListaFilmesFragmentCategorias> moveResults) {
        // Sends a separate insert notification per element; an empty list is a no-op.
        for (ListaFilmesFragmentCategorias result : moveResults) {
            add(result);
        }
    }

    public void remove(ListaFilmesFragmentCategorias r) {
        // Matches by equals and removes only the first match; an entry that is not present leaves
        // everything unchanged.
        int position = movies.indexOf(r);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // Clearing the flag first means no position maps to the footer once the list is empty;
        // removals are always taken from index 0.
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    public void addLoadingFooter() {
        // The footer must remain last, because any entry appended while this flag is set is the
        // one treated as loading.
        isLoadingAdded = true;
        add(new ListaFilmesFragmentCategorias());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;
        // Removes the current last entry, which is the footer only if nothing was added after it.
        int position = movies.size() - 1;
        ListaFilmesFragmentCategorias result = getItem(position);
        if (result != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public ListaFilmesFragmentCategorias getItem(int position) {
        return movies.get(position);
    }


    /*
   View Holders
   _________________________________________________________________________________________________
    */

    /**
     * Main list's content ViewHolder
     */
    protected static class MovieVH extends RecyclerView.ViewHolder {
        /**
         * Looked up once per inflated tile and reused across binds.
         */
        public ImageView thumbnail;
        private final TextView iDNomeCategoriaExibir;
        public CardView iDCardCategoriaFilmes;
        public View ViewBorda;

        public MovieVH(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.IDImagemCategoriaFilmes);
            iDNomeCategoriaExibir = view.findViewById(R.id.IDNomeCategoria);
            iDCardCategoriaFilmes = view.findViewById(R.id.IDCardCategoriaFilmes);
            ViewBorda = view.findViewById(R.id.ViewBorda);
        }
    }

    protected static class LoadingVH extends RecyclerView.ViewHolder {
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }
}
