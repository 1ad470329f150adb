/*
 * Feeds a RecyclerView with series cards, and uses a blank last item as a load-more footer. The
 * caller adds pages with add or addAll and surrounds each load with addLoadingFooter and
 * removeLoadingFooter. The isLoadingAdded flag makes getItemViewType treat the last position as
 * the footer type. Binding a card sets up tap and long-press handlers, plus remote-key and focus
 * handlers in TV mode. A tap, or releasing the centre or enter key, replaces frame_container with
 * a TemporadaFragment that receives the series name and id and goes on the back stack.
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
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import myapp.br.ch.Listas.ListaSeriesFragmentCategoriasSeries;
import myapp.br.ch.R;
import myapp.br.ch.fragment.TemporadaFragment;

public class AdapterSeriesFragmentCategoriasSeries extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A value of 1 turns on the remote-control key and focus handlers in onBindViewHolder. The
     * field is final, so every recycled holder in one adapter gets the same mode and no handler
     * from the other mode is left behind.
     */
    private final int VerModoTV;
    /**
     * Chooses the card layout in getViewHolder.
     */
    private final int GRID_PAINEL_LAYOUT;
    /**
     * Scroll view that the up and down remote keys act on.
     */
    private final NestedScrollView nestedScrollView;
    /**
     * Progress layout outside the list, made visible each time a footer holder is created.
     */
    private final LinearLayout loadmore_progress;
    private final Context context;
    private final FragmentActivity fragmentActivity;
    /**
     * True while the last list element is the blank footer placeholder; getItemViewType reads it.
     */
    private boolean isLoadingAdded = false;
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * Backing list, shared by reference through getMovies and setMovies. The footer placeholder
     * sits in it as a real element, so sizes and positions count it.
     */
    private List<ListaSeriesFragmentCategoriasSeries> movies;


    public AdapterSeriesFragmentCategoriasSeries(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, int GRID_PAINEL_LAYOUT, int VerModoTV, LinearLayout loadmore_progress ) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.nestedScrollView = nestedScrollView;
        this.GRID_PAINEL_LAYOUT = GRID_PAINEL_LAYOUT;
        this.VerModoTV = VerModoTV;
        this.loadmore_progress = loadmore_progress;
        movies = new ArrayList<>();
    }

    /**
     * Returns the live list, not a copy, so changes made through it send no adapter notifications.
     */
    public List<ListaSeriesFragmentCategoriasSeries> getMovies() {
        return movies;
    }

    /**
     * Swaps the list reference without notifying the RecyclerView, so the caller must trigger a
     * refresh.
     */
    public void setMovies(List<ListaSeriesFragmentCategoriasSeries> movies) {
        this.movies = movies;
    }

    /**
     * Builds a card holder for ITEM and a plain progress holder for LOADING; getItemViewType only
     * ever returns these two types.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                // The footer uses the loading holder class of the films category adapter;
                // onBindViewHolder binds only ITEM, so this holder is never filled.
                viewHolder = new AdapterFilmesCategorias.LoadingVH(v2);
                // Creating a footer view also shows the external progress layout.
                loadmore_progress.setVisibility(View.VISIBLE);
                break;
        }
        return viewHolder;
    }

    /**
     * Picks the card layout from GRID_PAINEL_LAYOUT: 3 gives categoria_filmes_3, 2 gives
     * categoria_filmes_2, and any other value (for example 0 or 4) gives categoria_filmes. All
     * three feed the same MovieVH, so each layout must contain the four view ids it looks up.
     */
    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        View v1;
        if (this.GRID_PAINEL_LAYOUT == 3) {
            v1 = inflater.inflate(R.layout.categoria_filmes_3, parent, false);
        } else if (this.GRID_PAINEL_LAYOUT == 2) {
            v1 = inflater.inflate(R.layout.categoria_filmes_2, parent, false);
        } else {
            v1 = inflater.inflate(R.layout.categoria_filmes, parent, false);
        }

        return new MovieVH(v1);
    }

    /**
     * Reads the element before checking the type, so the footer position also reads the blank
     * placeholder, but only ITEM positions are bound. Listeners are set again on every bind and
     * capture this position's movie, so a recycled holder does not open the series it showed
     * before.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ListaSeriesFragmentCategoriasSeries movie = movies.get(position);

        switch (getItemViewType(position)) {
            case ITEM:
                MovieVH movieVH = (MovieVH) holder;

                // Tapping the image opens the series' season screen.
                movieVH.thumbnail.setOnClickListener(view -> {

                    // The season fragment gets the series name under "Serie" and its id under
                    // "id_serie". Using replace together with addToBackStack lets Back return to
                    // this list.
                    Fragment fragment = new TemporadaFragment();
                    Bundle arguments = new Bundle();
                    arguments.putString("Serie", movie.getNome());
                    arguments.putString("id_serie", movie.getSerie());
                    fragment.setArguments(arguments);
                    FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame_container, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                });

                // The name label opens the same screen as the image.
                movieVH.iDNomeCategoriaExibir.setOnClickListener(view -> {
                    Fragment fragment = new TemporadaFragment();
                    Bundle arguments = new Bundle();
                    arguments.putString("Serie", movie.getNome());
                    arguments.putString("id_serie", movie.getSerie());
                    fragment.setArguments(arguments);
                    FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame_container, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                });

                // A long press shows the full name as a toast. Returning true consumes the press,
                // so no click follows it.
                movieVH.thumbnail.setOnLongClickListener(view -> {
                    Toast.makeText(context, movie.getNome(), Toast.LENGTH_LONG).show();
                    return true;

                });

                movieVH.iDNomeCategoriaExibir.setOnLongClickListener(view -> {
                    Toast.makeText(context, movie.getNome(), Toast.LENGTH_LONG).show();
                    return true;

                });

                // Keys are handled on the card, which also carries the focus listener below, and
                // only in TV mode.
                if (VerModoTV == 1) {
                    movieVH.iDCardCategoriaFilmes.setOnKeyListener((v, keyCode, event) -> {

                        switch (keyCode) {

                            case KeyEvent.KEYCODE_DPAD_CENTER:
                            case KeyEvent.KEYCODE_ENTER:
                                // Opens the series only on key release, so a held key that repeats
                                // ACTION_DOWN does not push several fragments.
                                if (event.getAction() != KeyEvent.ACTION_UP) {
                                    break;
                                }
                                Fragment fragment = new TemporadaFragment();
                                Bundle arguments = new Bundle();
                                arguments.putString("Serie", movie.getNome());
                                arguments.putString("id_serie", movie.getSerie());
                                fragment.setArguments(arguments);
                                FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.frame_container, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();

                                break;
                            // Left and right do nothing here.
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                break;
                            case KeyEvent.KEYCODE_DPAD_UP:
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                // A zero-velocity fling and a smooth scroll to the current offset
                                // both target the position the scroll view already has.
                                nestedScrollView.fling(0);
                                nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                                break;
                        }

                        // Every key returns false and stays unconsumed, so the framework still
                        // handles it after this listener.
                        return false;
                    });
                }

                // Glide loads the poster centre-cropped at high priority, and the selector colour
                // shows while loading and on failure.
                Glide
                        .with(context)
                        .load(movie.getImage())
                        .apply(RequestOptions
                                .centerCropTransform()
                                .placeholder(R.color.button_selectorcolor)
                                .error(R.color.button_selectorcolor)
                                .priority(Priority.HIGH)
                        )
                        .into(movieVH.thumbnail);


                movieVH.iDNomeCategoriaExibir.setText(movie.getNome());

                // Destaque de foco para o controle remoto, só no modo TV
                if (VerModoTV == 1) {

                    // On focus, the poster gets a white overlay filter, the border view appears
                    // and the name gets a black background; losing focus undoes each step. The
                    // filter goes on whatever drawable the image holds at that moment, whether the
                    // placeholder or the loaded poster.
                    movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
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

                        // Each focus change builds a fresh GradientDrawable, coloured from a
                        // resource resolved through the adapter's context.
                        public GradientDrawable setBackGroudTextBlack() {
                            GradientDrawable ShapeBlack = new GradientDrawable();
                            ShapeBlack.setColor(ContextCompat.getColor(context, R.color.black));
                            return ShapeBlack;
                        }

                        public GradientDrawable setBackGroudTextNormal() {
                            GradientDrawable ShapeBranco = new GradientDrawable();
                            ShapeBranco.setColor(ContextCompat.getColor(context, R.color.background_color));
                            return ShapeBranco;
                        }
                    });
                }
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, and the footer placeholder is included in the count.
        return (movies == null) ? 0 : movies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the footer, and only while the flag is set. With 21
        // elements and the flag on, position 20 is LOADING and positions 0 to 19 are ITEM.
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /**
     * Appends the item and notifies only the new last position, so existing rows keep their bound
     * state.
     */
    public void add(ListaSeriesFragmentCategoriasSeries mc) {
        movies.add(mc);
        notifyItemInserted(movies.size() - 1);
    }

    /**
     * Adds items one at a time, so each sends its own insert notification. Call
     * removeLoadingFooter first: while the footer is still in the list, new items land after it
     * and the last of them would be typed LOADING.
     */
    public void addAll(List<ListaSeriesFragmentCategoriasSeries> mcList) {
        for (ListaSeriesFragmentCategoriasSeries mc : mcList) {
            add(mc);
        }
    }

    /**
     * Removes the first element that indexOf matches and notifies that position. An element not in
     * the list is ignored, and only the first of several duplicates is removed.
     */
    public void remove(ListaSeriesFragmentCategoriasSeries r) {
        int position = movies.indexOf(r);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }


    /**
     * Clears the footer flag, then removes the head element one at a time, each with its own
     * removal notification, until the count reaches 0.
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    /**
     * Sets the flag before the insert so the new last position already reports LOADING. The
     * placeholder is a blank element; pair each call with removeLoadingFooter.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new ListaSeriesFragmentCategoriasSeries());
    }

    /**
     * Clears the flag and removes whatever element is last, on the assumption that it is the
     * placeholder. The list must not be empty, because position size-1 is read.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = movies.size() - 1;
        ListaSeriesFragmentCategoriasSeries item = getItem(position);

        if (item != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public ListaSeriesFragmentCategoriasSeries getItem(int position) {
        return movies.get(position);
    }


    /**
     * Holds a card's views, looked up once per inflated layout. The name label is private but
     * still reachable from the enclosing adapter.
     */
    protected static class MovieVH extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public CardView iDCardCategoriaFilmes;
        public View ViewBorda;
        private final TextView iDNomeCategoriaExibir;

        public MovieVH(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.IDImagemCategoriaFilmes);
            iDNomeCategoriaExibir = itemView.findViewById(R.id.IDNomeCategoria);
            iDCardCategoriaFilmes = itemView.findViewById(R.id.IDCardCategoriaFilmes);
            ViewBorda = itemView.findViewById(R.id.ViewBorda);
        }
    }


    protected static class LoadingVH extends RecyclerView.ViewHolder {
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }


}
