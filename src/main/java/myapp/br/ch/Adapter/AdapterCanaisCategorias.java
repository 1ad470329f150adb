/*
 * Feeds a RecyclerView of channel entries. Each entry is a card with an image and a title, and
 * tapping it opens a channel-playing fragment; in TV mode, selecting it with the remote does the
 * same. All rows live in one list, and the add, remove and clear helpers change that list while
 * sending matching insert and remove notifications. A paging loading row is an empty entry
 * appended at the end plus the isLoadingAdded flag, which getItemViewType checks to give the last
 * position the LOADING type. The grid width passed in picks the item layout, and the TV-mode flag
 * adds key and focus handling to each card.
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

import myapp.br.ch.Listas.ListaCategoriaCanaisExibir;
import myapp.br.ch.R;
import myapp.br.ch.fragment.AssistirCanais;

public class AdapterCanaisCategorias extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the views of one channel card, looked up once per inflated layout so binding does not
     * search the view tree again; every grid layout variant has to define these ids.
     */
    protected static class MovieVH extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public View ViewBorda;
        public CardView iDCardCategoriaFilmes;
        private final TextView iDNomeCategoriaExibirCanais;


        public MovieVH(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.IDImagemCategoriaCanaisExibir);
            iDNomeCategoriaExibirCanais = itemView.findViewById(R.id.IDNomeCategoriaExibirCanais);
            iDCardCategoriaFilmes = itemView.findViewById(R.id.IDCardCategoriaFilmes);
            ViewBorda = itemView.findViewById(R.id.ViewBorda);
        }
    }

    protected static class LoadingVH extends RecyclerView.ViewHolder {
        public LoadingVH(@NonNull View itemView) {
            super(itemView);
        }

    }

    /**
     * Backing list for every row, including the empty placeholder that stands for the loading
     * footer while isLoadingAdded is true.
     */
    private List<ListaCategoriaCanaisExibir> movies;
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * Column setting chosen by the caller; 3 and 2 pick dedicated layouts, and any other value
     * falls back to the default layout.
     */
    private final int GRID_PAINEL_LAYOUT;
    /**
     * Only the value 1 turns on the remote-control key and focus handling in onBindViewHolder.
     */
    private final int VerModoTV;
    private final Context context;
    private final FragmentActivity fragmentActivity;
    private final NestedScrollView scrollViewCanaisCategoria;
    /**
     * True while the last list entry is the loading placeholder; set by addLoadingFooter and reset
     * by removeLoadingFooter and clear.
     */
    private boolean isLoadingAdded = false;

    /**
     * Progress container outside the list, made visible whenever a loading row is created.
     */
    private final LinearLayout loadmore_progress;


    public AdapterCanaisCategorias(Context context, FragmentActivity fragmentActivity, NestedScrollView scrollViewCanaisCategoria, int GRID_PAINEL_LAYOUT, int verModoTV, LinearLayout loadmore_progress) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.scrollViewCanaisCategoria = scrollViewCanaisCategoria;
        this.GRID_PAINEL_LAYOUT = GRID_PAINEL_LAYOUT;
        VerModoTV = verModoTV;
        this.loadmore_progress = loadmore_progress;
        movies = new ArrayList<>();
    }

    /**
     * Returns the live backing list, so changes made through it bypass the adapter's
     * notifications.
     */
    public List<ListaCategoriaCanaisExibir> getMovies() {
        return movies;
    }

    /**
     * Swaps the backing list reference without sending any change notification; a null list is
     * reported as zero rows by getItemCount.
     */
    public void setMovies(List<ListaCategoriaCanaisExibir> movies) {
        this.movies = movies;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        switch (i) {
            case ITEM:
                viewHolder = getViewHolder(viewGroup, layoutInflater);
                break;
            case LOADING:
                View v2 = layoutInflater.inflate(R.layout.item_progress, viewGroup, false);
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
            v1 = inflater.inflate(R.layout.categoria_canais_exibir_3, parent, false);

        } else if (GRID_PAINEL_LAYOUT == 2) {
            v1 = inflater.inflate(R.layout.categoria_canais_exibir_2, parent, false);

        } else {
            v1 = inflater.inflate(R.layout.categoria_canais_exibir, parent, false);
        }

        viewHolder = new MovieVH(v1);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The entry is read before the type is checked, and only ITEM rows are bound; the loading
        // row carries no data to show.
        final ListaCategoriaCanaisExibir movie = movies.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final MovieVH movieVH = (MovieVH) holder;
                // A tap on the image puts the channel player in place of the current screen,
                // passing the entry's id under "idCanal"; addToBackStack lets Back return to this
                // list.
                movieVH.thumbnail.setOnClickListener(v -> {
                    Fragment newFragment = new AssistirCanais();
                    Bundle bundle = new Bundle();
                    bundle.putString("idCanal", movie.getIDVod());
                    newFragment.setArguments(bundle);
                    FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_container, newFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                });
                // The title repeats the same navigation, so either part of the card responds to a
                // tap.
                movieVH.iDNomeCategoriaExibirCanais.setOnClickListener(v -> {
                    Fragment newFragment = new AssistirCanais();
                    Bundle bundle = new Bundle();
                    bundle.putString("idCanal", movie.getIDVod());
                    newFragment.setArguments(bundle);
                    FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_container, newFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                });

                // A long press shows the full title in a toast; returning true consumes the event,
                // so no click follows it.
                movieVH.thumbnail.setOnLongClickListener(v -> {
                    Toast.makeText(context, movie.getTitle(), Toast.LENGTH_LONG).show();
                    return true;
                });

                movieVH.iDNomeCategoriaExibirCanais.setOnLongClickListener(v -> {
                    Toast.makeText(context, movie.getTitle(), Toast.LENGTH_LONG).show();
                    return true;
                });

                if (VerModoTV == 1) {
                    movieVH.iDCardCategoriaFilmes.setOnKeyListener((v, keyCode, event) -> {
                        // Only the ACTION_DOWN half of a center or enter press navigates, so one
                        // press opens the player once instead of on both down and up.
                        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
                            Fragment newFragment = new AssistirCanais();
                            Bundle bundle = new Bundle();
                            bundle.putString("idCanal", movie.getIDVod());
                            newFragment.setArguments(bundle);
                            FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frame_container, newFragment);
                            transaction.addToBackStack(null);
                            transaction.commit();
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            // stop any running scroll and hold the current position
                            scrollViewCanaisCategoria.fling(0);
                            scrollViewCanaisCategoria.smoothScrollTo(scrollViewCanaisCategoria.getScrollX(), scrollViewCanaisCategoria.getScrollY());

                        }
                        // Returning false leaves every key, arrows included, to default handling,
                        // so focus still moves on to the next card.
                        return false;
                    });
                }
                // Placeholder and error share one color, so the card looks the same while loading
                // and after a failed load; HIGH priority ranks these thumbnails ahead of
                // lower-priority Glide requests.
                RequestOptions requestOptions = RequestOptions.centerCropTransform()
                        .placeholder(R.color.button_selectorcolor)
                        .error(R.color.button_selectorcolor)
                        .priority(Priority.HIGH);

                Glide.with(context).load(movie.getImage())
                        .apply(requestOptions)
                        .into(movieVH.thumbnail);

                movieVH.iDNomeCategoriaExibirCanais.setText(movie.getTitle());

                // Focus highlighting is added only in TV mode, where the remote moves focus
                // between cards.
                if (VerModoTV == 1) {
                    movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                        // Each call builds a new drawable filled with black, so no background
                        // object is shared between rows.
                        public GradientDrawable setBackGroudTextBlack() {
                            GradientDrawable shape = new GradientDrawable();
                            shape.setColor(ContextCompat.getColor(context, R.color.black));
                            return shape;
                        }

                        // Builds a fresh drawable in the normal background color, used to undo the
                        // focused look.
                        public GradientDrawable setBackGroudTextNormal() {
                            GradientDrawable shape = new GradientDrawable();
                            shape.setColor(ContextCompat.getColor(context, R.color.background_color));
                            return shape;
                        }

                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            // Gaining focus overlays white on the image, shows the border view and
                            // turns the title background black; losing focus undoes each of these
                            // steps so the card returns to its plain look.
                            if (hasFocus) {
                                movieVH.thumbnail.getDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.WHITE, BlendModeCompat.OVERLAY));
                                movieVH.thumbnail.invalidate();
                                movieVH.ViewBorda.setVisibility(View.VISIBLE);
                                movieVH.iDNomeCategoriaExibirCanais.setBackground(setBackGroudTextBlack());
                            } else {
                                movieVH.thumbnail.getDrawable().clearColorFilter();
                                movieVH.thumbnail.invalidate();
                                movieVH.ViewBorda.setVisibility(View.GONE);
                                movieVH.iDNomeCategoriaExibirCanais.setBackground(setBackGroudTextNormal());
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list, possible after setMovies(null), counts as zero rows.
        return (movies == null) ? 0 : movies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with five entries and the footer added, position 4 is LOADING and positions 0
        // to 3 are ITEM; without the flag all five are ITEM.
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /*
   Helpers
   _________________________________________________________________________________________________
    */

    /**
     * Add a list of all items & continuously incrementing by one item each time
     */

    public void add(ListaCategoriaCanaisExibir r) {
        // The entry is appended, so after the add its position is the last index.
        movies.add(r);
        notifyItemInserted(movies.size() - 1);
    }

    /**
     * Adds entries one by one, sending one insert notification per entry rather than a single
     * range notification.
     */
    public void addAll(List<ListaCategoriaCanaisExibir> moveResults) {
        for (ListaCategoriaCanaisExibir result : moveResults) {
            add(result);
        }
    }

    /**
     * indexOf relies on equals, so only the first matching entry is removed; an entry that is not
     * in the list is ignored.
     */
    public void remove(ListaCategoriaCanaisExibir r) {
        int position = movies.indexOf(r);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Resets the footer flag first, then removes the front entry until none remain, sending one
     * removal notification per row.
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
     * The flag is set before the placeholder is added, so when the RecyclerView asks for the new
     * last row's type it already gets LOADING.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new ListaCategoriaCanaisExibir());
    }

    /**
     * Clears the flag and drops whatever entry is last, which is the placeholder only if nothing
     * was appended after addLoadingFooter.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = movies.size() - 1;
        ListaCategoriaCanaisExibir item = getItem(position);

        if (item != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Reads straight from the list, so an index outside it throws.
     */
    public ListaCategoriaCanaisExibir getItem(int position) {
        return movies.get(position);
    }
}
