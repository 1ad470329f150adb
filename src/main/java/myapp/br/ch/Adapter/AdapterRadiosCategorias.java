/*
 * Feeds a RecyclerView with the radio entries of one category, plus an optional trailing loading
 * row used while further pages load. All rows live in the movies list. The add, addAll, remove,
 * clear and footer helpers change that list and send the matching notify call so the view stays in
 * step. onCreateViewHolder picks a row layout from GRID_PAINEL_LAYOUT. onBindViewHolder wires taps
 * that swap the frame_container fragment for an OuvirRadio fragment that carries the entry's id
 * under "idCanal". The loading row is a real element at the end of the list, so addLoadingFooter
 * must come before removeLoadingFooter.
 */
package myapp.br.ch.Adapter;

import android.annotation.SuppressLint;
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

import myapp.br.ch.Listas.ListaCategoriaRadiosExibir;
import myapp.br.ch.R;
import myapp.br.ch.fragment.OuvirRadio;

public class AdapterRadiosCategorias extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final FragmentActivity fragmentActivity;
    /**
     * Backing list for every row, including the placeholder footer while isLoadingAdded is true.
     * setMovies swaps the reference without any notify call, so the caller has to refresh the
     * adapter itself.
     */
    private List<ListaCategoriaRadiosExibir> movies;
    private final NestedScrollView scrollViewCanaisCategoria;
    /**
     * Read only by getViewHolder: 3 and 2 choose their own row layouts, and any other value falls
     * back to the default layout.
     */
    private final int GRID_PAINEL_LAYOUT;
    /**
     * Only the value 1 turns on the D-pad key listener and the focus highlight in
     * onBindViewHolder. Any other value leaves the rows with touch handling only.
     */
    private final int VerModoTV;
    /**
     * True while the last element of movies is the loading placeholder. getItemViewType reads it
     * to report that last position as LOADING.
     */
    private boolean isLoadingAdded = false;
    /**
     * External progress view that is made visible each time a loading row holder is created.
     */
    private final LinearLayout loadmore_progress;
    public AdapterRadiosCategorias(Context context, FragmentActivity fragmentActivity, NestedScrollView scrollViewCanaisCategoria, int GRID_PAINEL_LAYOUT, int VerModoTV, LinearLayout loadmore_progress) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.scrollViewCanaisCategoria = scrollViewCanaisCategoria;
        this.GRID_PAINEL_LAYOUT = GRID_PAINEL_LAYOUT;
        this.VerModoTV = VerModoTV;
        this.loadmore_progress = loadmore_progress;
        movies = new ArrayList<>();
    }
    public List<ListaCategoriaRadiosExibir> getMovies() {
        return movies;
    }

    public void setMovies(List<ListaCategoriaRadiosExibir> movieList) {
        this.movies = movieList;
    }

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, layoutInflater);
                break;
            case LOADING:
                // The loading row is just the item_progress layout. The LOADING branch of
                // onBindViewHolder binds nothing to it.
                View viewLoading = layoutInflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new AdapterFilmesCategorias.LoadingVH(viewLoading);
                loadmore_progress.setVisibility(View.VISIBLE);
                break;
        }
        return viewHolder;
    }

    /**
     * Example: GRID_PAINEL_LAYOUT 3 inflates categoria_canais_exibir_3, while 0 or 4 fall to
     * categoria_canais_exibir. Each of the three layouts must contain the four ids that MovieVH
     * looks up.
     */
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1;
        if(GRID_PAINEL_LAYOUT == 3){
            v1 = inflater.inflate(R.layout.categoria_canais_exibir_3, parent, false);
        }else if(GRID_PAINEL_LAYOUT == 2){
            v1 = inflater.inflate(R.layout.categoria_canais_exibir_2, parent, false);
        }else {
            v1 = inflater.inflate(R.layout.categoria_canais_exibir, parent, false);
        }
        viewHolder = new MovieVH(v1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Fetched before the switch so the lambdas below capture this position's entry. Every bind
        // replaces the holder's listeners, so a recycled row opens its new entry, not the one it
        // showed before.
        @SuppressLint("RecyclerView") ListaCategoriaRadiosExibir result = movies.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final MovieVH movieVH = (MovieVH) holder;
                // Tapping the image or the title opens the same OuvirRadio screen. replace plus
                // addToBackStack lets Back return to this list.
                movieVH.thumbnail.setOnClickListener(v -> {

                    Fragment newFragment = new OuvirRadio();
                    Bundle args = new Bundle();
                    args.putString("idCanal", result.getIDVod());
                    newFragment.setArguments(args);

                    FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager()
                            .beginTransaction();

                    transaction.replace(R.id.frame_container, newFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();

                });

                movieVH.iDNomeCategoriaExibirCanais.setOnClickListener(v -> {
                    Fragment newFragment = new OuvirRadio();
                    Bundle args = new Bundle();
                    args.putString("idCanal", result.getIDVod());
                    newFragment.setArguments(args);

                    FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager()
                            .beginTransaction();

                    transaction.replace(R.id.frame_container, newFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                });


                // Long press shows the full title as a toast. Returning true consumes the press,
                // so the tap listener does not also open the radio.
                movieVH.thumbnail.setOnLongClickListener(v -> {
                    Toast.makeText(context, result.getTitle(), Toast.LENGTH_LONG).show();
                    return true;
                });

                movieVH.iDNomeCategoriaExibirCanais.setOnLongClickListener(v -> {
                    Toast.makeText(context, result.getTitle(), Toast.LENGTH_LONG).show();
                    return true;
                });

                if(VerModoTV==1){

                    // Key handling is attached to the card only in TV mode, since only there does
                    // the card take D-pad focus events from this code.
                    movieVH.iDCardCategoriaFilmes.setOnKeyListener((v, keyCode, event) -> {
                        // DPAD center or enter opens the radio
                        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {

                            Fragment newFragment = new OuvirRadio();
                            Bundle args = new Bundle();
                            args.putString("idCanal", result.getIDVod());
                            newFragment.setArguments(args);

                            FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager()
                                    .beginTransaction();

                            transaction.replace(R.id.frame_container, newFragment);
                            transaction.addToBackStack(null);
                            transaction.commit();

                        }else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            // DPAD up/down: stop any fling and hold the current scroll position
                            scrollViewCanaisCategoria.fling(0);
                            scrollViewCanaisCategoria.smoothScrollTo(scrollViewCanaisCategoria.getScrollX(), scrollViewCanaisCategoria.getScrollY());
                        }
                        // Returning false leaves every key unconsumed, so the framework's normal
                        // focus movement and click handling still run after this code.
                        return false;
                    });

                }

                // Center-crops the entry's image into the thumbnail. The button_selectorcolor
                // color fills the slot while loading and when the load fails. HIGH priority asks
                // Glide to schedule this request ahead of lower-priority ones.
                Glide.with(context)
                        .load(result.getImage())
                        .apply(RequestOptions.centerCropTransform()
                                .placeholder(R.color.button_selectorcolor)
                                .error(R.color.button_selectorcolor)
                                .priority(Priority.HIGH))
                        .into(movieVH.thumbnail);

                movieVH.iDNomeCategoriaExibirCanais.setText(result.getTitle());

                if(VerModoTV==1) {

                    // Focus styling for D-pad use: the focused card gets a lightened image, a
                    // visible border view and a black title background, and losing focus undoes
                    // all three.
                    movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                        // Each call builds a fresh drawable, so no background instance is shared
                        // between rows.
                        public GradientDrawable setBackGroudTextBlack(){
                            GradientDrawable shape = new GradientDrawable();
                            shape.setColor(ContextCompat.getColor(context, R.color.black));
                            return shape;
                        }

                        public GradientDrawable setBackGroudTextNormal(){
                            GradientDrawable shape = new GradientDrawable();
                            shape.setColor(ContextCompat.getColor(context, R.color.background_color));
                            return shape;
                        }

                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                // An OVERLAY blend with white lightens the current image in place.
                                // invalidate forces the redraw, because the drawable changed
                                // without the view being told.
                                movieVH.thumbnail.getDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.WHITE, BlendModeCompat.OVERLAY));
                                movieVH.thumbnail.invalidate();

                                movieVH.ViewBorda.setVisibility(View.VISIBLE);

                                movieVH.iDNomeCategoriaExibirCanais.setBackground(setBackGroudTextBlack());

                            } else {
                                // Removes the tint so the card shows the plain image again once
                                // focus moves on.
                                movieVH.thumbnail.getDrawable().clearColorFilter();
                                movieVH.thumbnail.invalidate();

                                movieVH.ViewBorda.setVisibility(View.GONE);

                                movieVH.iDNomeCategoriaExibirCanais.setBackground(setBackGroudTextNormal());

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
        // A null list passed to setMovies counts as zero rows here.
        return movies == null ? 0 : movies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be LOADING, and only while the footer flag is set. Example:
        // with 5 elements and the footer added, position 4 is LOADING and positions 0 to 3 are
        // ITEM.
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /*
   Helpers
   _________________________________________________________________________________________________
    */

    public void add(ListaCategoriaRadiosExibir r) {
        // Appends the item and notifies with its index, the old size.
        movies.add(r);
        notifyItemInserted(movies.size() - 1);
    }

    /**
     * Sends one insert notification per entry. Example: adding 20 entries to 10 existing ones
     * notifies positions 10 through 29 in turn.
     */
    public void addAll(List<ListaCategoriaRadiosExibir> moveResults) {
        for (ListaCategoriaRadiosExibir result : moveResults) {
            add(result);
        }
    }

    /**
     * indexOf matches by equals and removes only the first match. An entry that is not in the list
     * is ignored.
     */
    public void remove(ListaCategoriaRadiosExibir r) {
        int position = movies.indexOf(r);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Clears the flag first, then removes from the head until empty, which sends one
     * notifyItemRemoved(0) per element, footer included.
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
     * The flag is set before the placeholder is appended, so when RecyclerView asks for the new
     * last position's type it already gets LOADING.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new ListaCategoriaRadiosExibir());
    }

    /**
     * Removes whatever element is last, so call it only after addLoadingFooter, or it removes a
     * real entry. On an empty list, getItem throws IndexOutOfBoundsException. The null check skips
     * only a null last element.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = movies.size() - 1;
        ListaCategoriaRadiosExibir result = getItem(position);

        if (result != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public ListaCategoriaRadiosExibir getItem(int position) {
        return movies.get(position);
    }

    /**
     * Looks up the row's views once per holder, so binding does not repeat findViewById. The ids
     * must exist in every layout chosen by getViewHolder.
     */
    protected static class MovieVH extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        private final TextView iDNomeCategoriaExibirCanais;
        public CardView iDCardCategoriaFilmes;
        public View ViewBorda;


        public MovieVH(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.IDImagemCategoriaCanaisExibir);
            iDNomeCategoriaExibirCanais = itemView.findViewById(R.id.IDNomeCategoriaExibirCanais);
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
