/*
 * Feeds a RecyclerView with movie search results, drawing each entry as a card whose layout
 * depends on the grid setting. It can also append one blank entry, drawn as a progress row while
 * more results load. Callers fill the list through add or addAll, wrap each page load in
 * addLoadingFooter and removeLoadingFooter, and empty it with clear. Every change is reported to
 * the RecyclerView one item at a time. Binding attaches click and long-click handlers, plus key
 * and focus handlers in TV mode, which either open the playback fragment for the bound entry's
 * identifier or show its title.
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

import myapp.br.ch.Listas.ListaPesquisaFilmes;
import myapp.br.ch.R;
import myapp.br.ch.fragment.AssistirFilmes;

public class AdapterPesquisaFilmes extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * Selects the card layout: 3 and 2 pick their own layouts, and any other value picks the
     * default one.
     */
    private final int GRID_PAINEL_LAYOUT;
    private final Context context;
    private final NestedScrollView nestedScrollView;
    /**
     * Equal to 1 enables the D-pad key and focus handlers; any other value leaves cards with touch
     * handlers only.
     */
    private final int VerModoTV;
    /**
     * Container outside the list that is made visible whenever a progress row's holder is created.
     */
    private final LinearLayout loadmore_progress;
    /**
     * Backing list, also reachable through getMovies and setMovies; while the loading flag is set,
     * its last element is the blank footer entry.
     */
    private List<ListaPesquisaFilmes> movies;
    /**
     * True while the last list entry is the progress footer; getItemViewType reads it on every
     * lookup.
     */
    private boolean isLoadingAdded = false;
    private final FragmentActivity fragmentActivity;

    public AdapterPesquisaFilmes(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, int GRID_PAINEL_LAYOUT, int VerModoTV, LinearLayout loadmore_progress) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.nestedScrollView = nestedScrollView;
        this.GRID_PAINEL_LAYOUT = GRID_PAINEL_LAYOUT;
        this.VerModoTV = VerModoTV;
        this.loadmore_progress = loadmore_progress;
        movies = new ArrayList<>();
    }

    public List<ListaPesquisaFilmes> getMovies() {
        return movies;
    }

    /**
     * Swaps the list reference without notifying the RecyclerView, and leaves the loading flag as
     * it was.
     */
    public void setMovies(List<ListaPesquisaFilmes> movieList) {
        this.movies = movieList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new AdapterFilmesCategorias.LoadingVH(v2);
                // Ties the outer progress container's visibility to the moment a footer row's
                // holder is inflated.
                loadmore_progress.setVisibility(View.VISIBLE);
                break;
        }
        return viewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        View v1;
        // Example: a value of 4 or 0 matches neither branch and gets the plain categoria_filmes
        // layout.
        if (GRID_PAINEL_LAYOUT == 3) {
            v1 = inflater.inflate(R.layout.categoria_filmes_3, parent, false);
        } else if (GRID_PAINEL_LAYOUT == 2) {
            v1 = inflater.inflate(R.layout.categoria_filmes_2, parent, false);
        } else {
            v1 = inflater.inflate(R.layout.categoria_filmes, parent, false);
        }
        return new MovieVH(v1);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ListaPesquisaFilmes filmes = movies.get(position);
        switch (getItemViewType(position)) {

            case ITEM:
                final MovieVH movieVH = (MovieVH) holder;
                // Listeners are set again on every bind because holders are recycled; each setter
                // replaces the one left by the previous entry, so the lambda acts on this
                // position's entry.
                movieVH.thumbnail.setOnClickListener(view -> {
                    Fragment fragment = new AssistirFilmes();
                    Bundle args = new Bundle();
                    // The playback fragment receives the identifier under the key idVod. Replacing
                    // frame_container and adding to the back stack lets Back return to these
                    // results.
                    args.putString("idVod", filmes.getIDXtream());
                    fragment.setArguments(args);
                    FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_container, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                });

                movieVH.iDNomeCategoriaExibir.setOnClickListener(view -> {
                    Fragment fragment = new AssistirFilmes();
                    Bundle args = new Bundle();
                    args.putString("idVod", filmes.getIDXtream());
                    fragment.setArguments(args);
                    FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_container, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                });

                // Returning true consumes the long press, so no click or navigation follows it.
                movieVH.thumbnail.setOnLongClickListener(view -> {
                    Toast.makeText(context, filmes.getTitle(), Toast.LENGTH_LONG).show();
                    return true;
                });

                movieVH.iDNomeCategoriaExibir.setOnLongClickListener(view -> {
                    Toast.makeText(context, filmes.getTitle(), Toast.LENGTH_LONG).show();
                    return true;
                });

                // Attached only in TV mode; because the mode is fixed for the adapter's lifetime,
                // every holder is bound the same way.
                if (VerModoTV == 1) {
                    movieVH.iDCardCategoriaFilmes.setOnKeyListener((view, keyCode, event) -> {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                            case KeyEvent.KEYCODE_ENTER: {
                                // Only the key press is handled; the matching key-up breaks out,
                                // so one press opens the fragment once.
                                if (event.getAction() != KeyEvent.ACTION_DOWN) break;
                                Fragment fragment = new AssistirFilmes();
                                Bundle args = new Bundle();
                                args.putString("idVod", filmes.getIDXtream());
                                fragment.setArguments(args);
                                FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.frame_container, fragment);
                                transaction.addToBackStack(null);
                                transaction.commit();
                                break;
                            }
                            case KeyEvent.KEYCODE_DPAD_UP:
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                // Targets the scroll view's current offsets, so no new scroll
                                // distance is requested.
                                nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                                break;
                        }
                        // Returning false leaves the event unconsumed, so the framework still
                        // performs its own focus movement for these keys.
                        return false;
                    });
                }

                // Centre-cropped image, with the selector colour shown while loading and on
                // failure; high priority lets Glide favour it over normal-priority requests.
                RequestOptions requestOptions = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.color.button_selectorcolor)
                        .error(R.color.button_selectorcolor)
                        .priority(Priority.HIGH);

                Glide.with(context)
                        .load(filmes.getImage())
                        .apply(requestOptions)
                        .into(movieVH.thumbnail);
                movieVH.iDNomeCategoriaExibir.setText(filmes.getTitle());

                // Highlights the focused card with a white OVERLAY filter on the image, the border
                // view shown and a black title background; losing focus undoes each step and
                // restores the normal background colour.
                if (VerModoTV == 1) {
                    movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                        // Builds a new solid-colour drawable on each call, so no background
                        // instance is shared between cards.
                        public GradientDrawable setBackGroudTextBlack() {
                            GradientDrawable gradientDrawble = new GradientDrawable();
                            gradientDrawble.setColor(ContextCompat.getColor(context, R.color.black));
                            return gradientDrawble;
                        }

                        public GradientDrawable setBackGroudTextNormal() {
                            GradientDrawable gradientDrawble = new GradientDrawable();
                            gradientDrawble.setColor(ContextCompat.getColor(context, R.color.background_color));
                            return gradientDrawble;
                        }

                        @Override
                        public void onFocusChange(final View v, final boolean hasFocus) {
                            if (hasFocus) {
                                // Filters whatever drawable the ImageView currently holds, which
                                // is the placeholder colour if the image has not arrived yet;
                                // invalidate forces the redraw.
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
        // Reports zero items when setMovies was given null.
        return (movies == null) ? 0 : movies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 21 entries and the flag set, position 20 is LOADING and 0 to 19 are ITEM;
        // with the flag clear, every position is ITEM.
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    public void add(ListaPesquisaFilmes mc) {
        movies.add(mc);
        // The notified index is the slot just filled, equal to the size before the append.
        notifyItemInserted(movies.size() - 1);
    }

    /**
     * Sends one insert notification per element rather than a single range notification.
     */
    public void addAll(@NonNull List<ListaPesquisaFilmes> moveResults) {
        for (ListaPesquisaFilmes result : moveResults) {
            add(result);
        }
    }

    public void remove(ListaPesquisaFilmes city) {
        // indexOf matches by equals, so only the first equal entry is removed; an entry not in the
        // list is ignored.
        int position = movies.indexOf(city);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // The flag is cleared first so no remaining entry counts as the footer. Example: three
        // entries give three removals at position 0, each with its own notification.
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    /**
     * The flag is set before the blank entry is appended, so the new last position is already
     * classified LOADING. While the flag stays set, entries appended later push the footer away
     * from the end and the last real entry is drawn as LOADING instead.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new ListaPesquisaFilmes());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;
        // Removes the last entry, whatever it is, so it relies on the footer still being last; on
        // an empty list the index is -1 and getItem throws.
        int position = movies.size() - 1;
        ListaPesquisaFilmes result = getItem(position);

        if (result != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public ListaPesquisaFilmes getItem(int position) {
        return movies.get(position);
    }

    /**
     * Caches the card's views found by id; every layout chosen in getViewHolder has to contain
     * these ids for binding to reach them.
     */
    protected static class MovieVH extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public View ViewBorda;
        public CardView iDCardCategoriaFilmes;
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
