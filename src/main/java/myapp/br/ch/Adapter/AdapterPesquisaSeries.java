/*
 * Feeds series search results into a RecyclerView. Each card uses one of three layouts chosen by
 * the grid setting, and a tap on the image or title opens a TemporadaFragment in
 * R.id.frame_container. In TV mode, D-pad center or Enter on a card opens it the same way. Rows
 * live in the movies list, and every helper that changes that list also sends the matching notify
 * call so the RecyclerView stays in step. Paging works by appending a placeholder element and
 * setting isLoadingAdded, which makes the last position report the LOADING view type until
 * removeLoadingFooter drops it.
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import myapp.br.ch.Listas.ListaPesquisaSerie;
import myapp.br.ch.R;
import myapp.br.ch.fragment.TemporadaFragment;

public class AdapterPesquisaSeries extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read by getViewHolder: 3 and 2 each pick their own layout, and any other value falls back to
     * categoria_filmes.
     */
    private final int GRID_PAINEL_LAYOUT;
    private final Context context;
    private final FragmentActivity fragmentActivity;
    private final NestedScrollView nestedScrollView;
    /**
     * Only the value 1 turns on the key and focus listeners in onBindViewHolder; any other value
     * leaves cards with touch and long-press handling only.
     */
    private final int VerModoTV;
    /**
     * Made visible whenever a LOADING holder is created; nothing in this adapter sets it back to
     * hidden.
     */
    private final LinearLayout loadmore_progress;

    private List<ListaPesquisaSerie> movies;
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * True while the last list element is the placeholder added by addLoadingFooter;
     * getItemViewType reads it to decide which row is the footer.
     */
    private boolean isLoadingAdded = false;
    public List<ListaPesquisaSerie> getMovies() {
        return movies;
    }
    /**
     * Replaces the list reference without calling any notify method, so rows already on screen
     * change only on a later notification or rebind.
     */
    public void setMovies(List<ListaPesquisaSerie> movies) {
        this.movies = movies;
    }
    public AdapterPesquisaSeries(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, int GRID_PAINEL_LAYOUT, int VerModoTV, LinearLayout loadmore_progress)
    {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.nestedScrollView = nestedScrollView;
        this.GRID_PAINEL_LAYOUT = GRID_PAINEL_LAYOUT;
        this.VerModoTV = VerModoTV;
        this.loadmore_progress = loadmore_progress;
        //Here, we initialize the list of movies
        movies = new ArrayList<>();
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new AdapterFilmesCategorias.LoadingVH(v2);
                loadmore_progress.setVisibility(View.VISIBLE);
                break;
        }
        return viewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1;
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
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final ListaPesquisaSerie serie = movies.get(position);

        switch (getItemViewType(position)) {

            case ITEM:

                final MovieVH movieVH = (MovieVH) holder;
                // Image and title open the same screen. The title and id travel in the fragment
                // arguments under "Serie" and "id_serie", and addToBackStack lets Back return to
                // these results.
                movieVH.thumbnail.setOnClickListener(view -> {
                    Fragment fragment = new TemporadaFragment();
                    Bundle args = new Bundle();
                    args.putString("Serie", serie.getTitle());
                    args.putString("id_serie", serie.getIDSerie());
                    fragment.setArguments(args);
                    FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.frame_container, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                });

                movieVH.iDNomeCategoriaExibir.setOnClickListener(view -> {
                    Fragment fragment = new TemporadaFragment();
                    Bundle args = new Bundle();
                    args.putString("Serie", serie.getTitle());
                    args.putString("id_serie", serie.getIDSerie());
                    fragment.setArguments(args);
                    FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.frame_container, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                });

                // Long press shows the title in a toast; returning true marks the event consumed
                // so the click listener does not also fire.
                movieVH.thumbnail.setOnLongClickListener(view -> {
                    Toast.makeText(context, serie.getTitle(), Toast.LENGTH_LONG).show();
                    return true;
                });

                movieVH.iDNomeCategoriaExibir.setOnLongClickListener(view -> {
                    Toast.makeText(context, serie.getTitle(), Toast.LENGTH_LONG).show();
                    return true;
                });

                // In TV mode, D-pad center or Enter opens the seasons screen on key-down only, so
                // the matching key-up does not open it a second time. Up or down asks the scroll
                // view to smooth-scroll to its current offsets. Every branch returns false, so
                // default focus navigation still receives the key.
                if (VerModoTV == 1) {
                    movieVH.iDCardCategoriaFilmes.setOnKeyListener((v, keyCode, event) -> {
                        if (((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER)) && event.getAction() == KeyEvent.ACTION_DOWN) {

                            Fragment fragment = new TemporadaFragment();
                            Bundle args = new Bundle();
                            args.putString("Serie", serie.getTitle());
                            args.putString("id_serie", serie.getIDSerie());
                            fragment.setArguments(args);
                            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.frame_container, fragment);
                            transaction.addToBackStack(null);
                            transaction.commit();

                        } else if ((keyCode == KeyEvent.KEYCODE_DPAD_UP) || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                            nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                        }
                        return false;
                    });
                }

                // Center-crops the image at high priority and shows the button_selectorcolor color
                // both while loading and when the load fails.
                Glide.with(context)
                        .load(serie.getImage())
                        .apply(RequestOptions.centerCropTransform().placeholder(R.color.button_selectorcolor).error(R.color.button_selectorcolor).priority(Priority.HIGH))
                        .into(movieVH.thumbnail);
                movieVH.iDNomeCategoriaExibir.setText(serie.getTitle());

                // Focus highlight for TV mode. Gaining focus tints the image with a white overlay,
                // shows the border view and puts a black background behind the title; losing focus
                // undoes each of these. invalidate forces the image to redraw with the changed
                // filter.
                if (VerModoTV == 1) {

                    movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {

                            if (hasFocus) {

                                movieVH.thumbnail.getDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.WHITE,
                                        BlendModeCompat.OVERLAY));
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

                        // Builds a new solid-color drawable on each focus change instead of
                        // reusing one.
                        public GradientDrawable setBackGroudTextBlack() {
                            GradientDrawable gd = new GradientDrawable();
                            gd.setColor(ContextCompat.getColor(context, R.color.black));// Changes this drawbale to use a single color instead of a gradient
                            return gd;
                        }

                        public GradientDrawable setBackGroudTextNormal() {
                            GradientDrawable gd = new GradientDrawable();
                            gd.setColor(ContextCompat.getColor(context, R.color.background_color));// Changes this drawbale to use a single color instead of a gradient
                            return gd;
                        }
                    });

                }

                break;

            // Placeholder rows bind nothing.
            case LOADING:

                break;
        }

    }

    @Override
    public int getItemCount() {

        // Reports zero when setMovies was given null.
        return (movies == null) ? 0 : movies.size();
    }

    @Override
    public int getItemViewType(int position) {
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }
    /*
   Helpers
   _________________________________________________________________________________________________
    */
    public void add(ListaPesquisaSerie mc) {
        movies.add(mc);
        // Position of the element just appended; for example, a list that reaches size 5 notifies
        // position 4.
        notifyItemInserted(movies.size() - 1);
    }
    public void addAll(List<ListaPesquisaSerie> mcList) {
        // Sends one insert notification per element rather than a single range notification.
        for (ListaPesquisaSerie mc : mcList) {
            add(mc);
        }
    }
    public void remove(ListaPesquisaSerie mc) {
        // indexOf compares with equals, so the first equal element is removed; an element that is
        // not in the list causes no change and no notification.
        int position = movies.indexOf(mc);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }
    public void clear() {
        // Clears the footer flag first, then removes the front element one at a time, each with
        // its own removal notification, until getItemCount reaches zero.
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }
    public boolean isEmpty() {
        return getItemCount() == 0;
    }
    public void addLoadingFooter() {
        // The flag is set before the placeholder is appended so the new last position already
        // reports LOADING.
        isLoadingAdded = true;
        add(new ListaPesquisaSerie());
    }
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // Treats the last element as the placeholder from addLoadingFooter. On an empty list,
        // getItem(-1) throws IndexOutOfBoundsException, and a null last element stays in the list.
        int position = movies.size() - 1;
        ListaPesquisaSerie data = getItem(position);

        if (data != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }
    public ListaPesquisaSerie getItem(int position) {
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
         * Looked up once per holder from whichever of the three layouts was inflated; findViewById
         * yields null for any id a layout lacks.
         */
        public ImageView thumbnail;
        private final TextView iDNomeCategoriaExibir;
        public CardView iDCardCategoriaFilmes;
        public View ViewBorda;

        public MovieVH(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.IDImagemCategoriaFilmes);
            iDNomeCategoriaExibir = itemView.findViewById(R.id.IDNomeCategoria);
            iDCardCategoriaFilmes = itemView.findViewById(R.id.IDCardCategoriaFilmes);
            ViewBorda = itemView.findViewById(R.id.ViewBorda);
        }
    }

    /**
     * Wraps a row without looking up any child views.
     */
    protected static class LoadingVH extends RecyclerView.ViewHolder {
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }
}
