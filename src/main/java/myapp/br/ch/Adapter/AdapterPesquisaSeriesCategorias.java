/*
 * Backs a RecyclerView of series returned by a category search, using ListaPesquisaSerieCategoria
 * elements. Three layout variants are chosen by the grid setting, and a tap, or D-pad center or
 * Enter when TV mode is on, opens a TemporadaFragment for the series in R.id.frame_container. The
 * movies list is the single source of rows, and the add, remove and clear helpers pair each change
 * with a notify call so positions stay consistent. Infinite loading relies on a placeholder
 * element plus the isLoadingAdded flag: together they turn the last position into a LOADING row
 * until removeLoadingFooter takes both away.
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

import myapp.br.ch.Listas.ListaPesquisaSerieCategoria;
import myapp.br.ch.R;
import myapp.br.ch.fragment.TemporadaFragment;

public class AdapterPesquisaSeriesCategorias extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Value 3 or 2 selects a matching card layout in getViewHolder; every other value uses the
     * default categoria_filmes.
     */
    private final int GRID_PAINEL_LAYOUT;
    private final Context context;
    private final FragmentActivity fragmentActivity;
    private final NestedScrollView nestedScrollView;
   /**
    * Turned visible each time a LOADING holder is inflated; this adapter never hides it again.
    */
   private final LinearLayout loadmore_progress ;


    /**
     * Holds every row shown, including the trailing placeholder while a footer is present.
     */
    private List<ListaPesquisaSerieCategoria> movies;


    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * Compared with 1 in onBindViewHolder to decide whether cards get remote-key and focus
     * listeners.
     */
    private final int VerModoTV;
    /**
     * Marks that the final element is a placeholder; getItemViewType combines it with the last
     * index.
     */
    private boolean isLoadingAdded = false;

    public List<ListaPesquisaSerieCategoria> getMovies() {
        return movies;
    }

    /**
     * Swaps in a new list reference with no notify call, so displayed rows update only after a
     * later notification or rebind.
     */
    public void setMovies(List<ListaPesquisaSerieCategoria> movies) {
        this.movies = movies;
    }

        public AdapterPesquisaSeriesCategorias(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, int GRID_PAINEL_LAYOUT, int VerModoTV, LinearLayout loadmore_progress) {
            this.context = context;
            this.fragmentActivity = fragmentActivity;
            this.nestedScrollView = nestedScrollView;
            this.GRID_PAINEL_LAYOUT = GRID_PAINEL_LAYOUT;
            this.VerModoTV = VerModoTV;
            this.loadmore_progress = loadmore_progress;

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

            final ListaPesquisaSerieCategoria categoria = movies.get(position);

            switch (getItemViewType(position)) {

                case ITEM:

                    final MovieVH movieVH = (MovieVH) holder;

                    // Tapping the image or the title builds the same arguments, "Serie" with the
                    // title and "id_serie" with the id, replaces the container's fragment and adds
                    // the transaction to the back stack so Back comes back here.
                    movieVH.thumbnail.setOnClickListener(view -> {

                        Fragment fragment = new TemporadaFragment();
                        Bundle args = new Bundle();
                        args.putString("Serie", categoria.getTitle());
                        args.putString("id_serie", categoria.getIDSerie());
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
                        args.putString("Serie", categoria.getTitle());
                        args.putString("id_serie", categoria.getIDSerie());
                        fragment.setArguments(args);
                        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.frame_container, fragment);
                        transaction.addToBackStack(null);
                        transaction.commit();

                    });

                    // A long press shows the title in a long toast; returning true consumes the
                    // press so no click follows it.
                    movieVH.thumbnail.setOnLongClickListener(view -> {

                        Toast.makeText(context, categoria.getTitle(), Toast.LENGTH_LONG).show();

                        return true;
                    });

                    movieVH.iDNomeCategoriaExibir.setOnLongClickListener(view -> {

                        Toast.makeText(context, categoria.getTitle(), Toast.LENGTH_LONG).show();

                        return true;
                    });

                    // Only in TV mode: D-pad center or Enter on the down action opens seasons, so
                    // one press does not also trigger on key-up. Up or down calls smoothScrollTo
                    // with the scroll view's present offsets. Returning false always keeps the
                    // system's own focus movement working.
                    if (VerModoTV == 1) {

                        movieVH.iDCardCategoriaFilmes.setOnKeyListener((v, keyCode, event) -> {
                            if (((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER)) && event.getAction() == KeyEvent.ACTION_DOWN) {

                                Fragment fragment = new TemporadaFragment();
                                Bundle args = new Bundle();
                                args.putString("Serie", categoria.getTitle());
                                args.putString("id_serie", categoria.getIDSerie());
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

                    // Loads the image center-cropped at high priority, with button_selectorcolor
                    // as both the placeholder and the error fallback.
                    Glide.with(context)
                            .load(categoria.getImage())
                            .apply(RequestOptions.centerCropTransform().placeholder(R.color.button_selectorcolor).error(R.color.button_selectorcolor).priority(Priority.HIGH))
                            .into(movieVH.thumbnail);
                    movieVH.iDNomeCategoriaExibir.setText(categoria.getTitle());


                    // When the card gains focus, the image gets a white overlay filter, the border
                    // view appears and the title sits on black. Losing focus clears the filter,
                    // hides the border and restores background_color. invalidate makes the image
                    // redraw with the new filter state.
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

                            // Returns a newly built single-color drawable on every call.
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
                // Nothing to bind for the placeholder row.
                case LOADING:

                    break;
            }

        }

        @Override
        public int getItemCount() {
            // Treats a null list from setMovies as empty.
            return (movies == null) ? 0 : movies.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Example: with 6 elements and the flag set, only position 5 is LOADING; once
            // removeLoadingFooter runs, 5 elements remain and all are ITEM.
            return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
        }

   /*
   Helpers
   _________________________________________________________________________________________________
    */

        public void add(ListaPesquisaSerieCategoria mc) {
            movies.add(mc);
            // Notifies the index just filled; going from 3 to 4 elements notifies position 3.
            notifyItemInserted(movies.size() - 1);
        }

        public void addAll(List<ListaPesquisaSerieCategoria> mcList) {
            // Each element triggers its own insert notification through add.
            for (ListaPesquisaSerieCategoria mc : mcList) {
                add(mc);
            }
        }

        public void remove(ListaPesquisaSerieCategoria mc) {
            // Finds the first element equal to the argument; if none matches, indexOf gives -1 and
            // nothing changes.
            int position = movies.indexOf(mc);
            if (position > -1) {
                movies.remove(position);
                notifyItemRemoved(position);
            }
        }

        public void clear() {
            // Resets the flag, then repeatedly removes element 0 with a per-item removal
            // notification until the list is empty.
            isLoadingAdded = false;
            while (getItemCount() > 0) {
                remove(getItem(0));
            }
        }

        public boolean isEmpty() {
            return getItemCount() == 0;
        }


        public void addLoadingFooter() {
            // The flag goes up before the placeholder is appended, so the appended last row is
            // typed LOADING.
            isLoadingAdded = true;
            add(new ListaPesquisaSerieCategoria());
        }

        public void removeLoadingFooter() {
            isLoadingAdded = false;

            // Expects the last element to be the placeholder. With an empty list, getItem(-1)
            // throws IndexOutOfBoundsException; if the last element is null, it is not removed.
            int position = movies.size() - 1;
            ListaPesquisaSerieCategoria data = getItem(position);

            if (data != null) {
                movies.remove(position);
                notifyItemRemoved(position);
            }
        }

        public ListaPesquisaSerieCategoria getItem(int position) {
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
         * Resolved once in the constructor from the inflated layout; a layout without one of these
         * ids leaves that field null.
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

    protected static class LoadingVH extends RecyclerView.ViewHolder {
        /**
         * Holder that keeps no child view references.
         */
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }



}
