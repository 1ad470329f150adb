/*
 * Feeds a RecyclerView with radio categories, plus an optional trailing loading row for paged
 * loading. The movies list holds every row. The helper methods edit it and issue the matching
 * notify calls, and the footer is a placeholder element at its end that getItemViewType recognizes
 * through isLoadingAdded. Each category row opens a RadiosCategorias fragment in frame_container,
 * passing the entry's title as "Categoria" and its name as "Nome". When VerModoTV is 1, cards also
 * react to D-pad keys and show a focus highlight.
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

import myapp.br.ch.Listas.ListaRadiosFragmentCategorias;
import myapp.br.ch.R;
import myapp.br.ch.fragment.RadiosCategorias;

public class AdapterRadiosFragmentCategorias extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final FragmentActivity fragmentActivity;
    /**
     * Backing list for every row, including the placeholder footer. setMovies replaces the
     * reference without notifying, so the caller must refresh the view.
     */
    private List<ListaRadiosFragmentCategorias> movies;
    private final NestedScrollView nestedScrollView;
    /**
     * Chooses among three row layouts in getViewHolder. Values other than 3 and 2 use the default
     * layout.
     */
    private final int GRID_PAINEL_LAYOUT;
    /**
     * Only 1 attaches the key and focus listeners. Every other value leaves touch input only.
     */
    private final int VerModoTV;
    /**
     * Marks that the last element of movies is the loading placeholder rather than a category.
     */
    private boolean isLoadingAdded = false;
    /**
     * Progress view outside the list, shown whenever a loading row holder is created.
     */
    private final LinearLayout loadmore_progress;
    public AdapterRadiosFragmentCategorias(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, int GRID_PAINEL_LAYOUT, int VerModoTV, LinearLayout loadmore_progress) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.nestedScrollView = nestedScrollView;
        this.GRID_PAINEL_LAYOUT = GRID_PAINEL_LAYOUT;
        this.VerModoTV = VerModoTV;
        this.loadmore_progress = loadmore_progress;
        movies = new ArrayList<>();
    }
    public List<ListaRadiosFragmentCategorias> getMovies() {
        return movies;
    }

    public void setMovies(List<ListaRadiosFragmentCategorias> movieList) {
        this.movies = movieList;
    }

    /**
     * View type codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder.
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
                // A loading row holds only the item_progress layout, and onBindViewHolder leaves
                // it untouched.
                View viewLoading = layoutInflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new AdapterFilmesCategorias.LoadingVH(viewLoading);
                loadmore_progress.setVisibility(View.VISIBLE);
                break;
        }
        return viewHolder;
    }

    /**
     * Example: a value of 2 inflates categoria_canais_2, and a value of 1 falls through to
     * categoria_canais. The chosen layout must hold every id MovieVH reads.
     */
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1;
        if(GRID_PAINEL_LAYOUT == 3){
            v1 = inflater.inflate(R.layout.categoria_canais_3, parent, false);
        }else if(GRID_PAINEL_LAYOUT == 2){
            v1 = inflater.inflate(R.layout.categoria_canais_2, parent, false);
        }else {
            v1 = inflater.inflate(R.layout.categoria_canais, parent, false);
        }
        viewHolder = new MovieVH(v1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Captured per bind, so the listeners set below always refer to the entry now at this
        // position, even in a recycled holder.
        ListaRadiosFragmentCategorias result = movies.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final AdapterRadiosFragmentCategorias.MovieVH movieVH = (AdapterRadiosFragmentCategorias.MovieVH) holder;
                // The image and the name label both navigate. The title goes in as "Categoria" and
                // the display name as "Nome", and addToBackStack lets Back return here.
                movieVH.thumbnail.setOnClickListener(v -> {

                    Fragment newFragment = new RadiosCategorias();
                    Bundle args = new Bundle();
                    args.putString("Categoria", result.getTitle());
                    args.putString("Nome", result.getNome());
                    newFragment.setArguments(args);

                    FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager()
                            .beginTransaction();

                    transaction.replace(R.id.frame_container, newFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();

                });

                movieVH.iDNomeCategoriaExibir.setOnClickListener(v -> {
                    Fragment newFragment = new RadiosCategorias();
                    Bundle args = new Bundle();
                    args.putString("Categoria", result.getTitle());
                    args.putString("Nome", result.getNome());
                    newFragment.setArguments(args);

                    FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager()
                            .beginTransaction();

                    transaction.replace(R.id.frame_container, newFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                });


                // Long press shows the category name. Returning true consumes it, so no tap
                // navigation follows.
                movieVH.thumbnail.setOnLongClickListener(v -> {
                    Toast.makeText(context, result.getNome(), Toast.LENGTH_LONG).show();
                    return true;
                });

                movieVH.iDNomeCategoriaExibir.setOnLongClickListener(v -> {
                    Toast.makeText(context, result.getNome(), Toast.LENGTH_LONG).show();
                    return true;
                });

                if(VerModoTV==1){

                    // D-pad keys reach the card only in TV mode. The key handler opens the
                    // category on center or enter, just as a tap does.
                    movieVH.iDCardCategoriaFilmes.setOnKeyListener((v, keyCode, event) -> {
                        // DPAD center or enter opens the category
                        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {

                            Fragment newFragment = new RadiosCategorias();
                            Bundle args = new Bundle();
                            args.putString("Categoria", result.getTitle());
                            args.putString("Nome", result.getNome());
                            newFragment.setArguments(args);

                            FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager()
                                    .beginTransaction();

                            transaction.replace(R.id.frame_container, newFragment);
                            transaction.addToBackStack(null);
                            transaction.commit();

                        }else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            // DPAD up/down: hold the current scroll position
                            nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                        }
                        // Not consuming the key lets the framework still move focus and perform
                        // its own click handling.
                        return false;
                    });

                }

                // Center-cropped image with the button_selectorcolor color shown while loading and
                // on failure. HIGH priority moves the request ahead in Glide's queue.
                Glide.with(context)
                        .load(result.getImage())
                        .apply(RequestOptions.centerCropTransform()
                                .placeholder(R.color.button_selectorcolor)
                                .error(R.color.button_selectorcolor)
                                .priority(Priority.HIGH))
                        .into(movieVH.thumbnail);

                if(VerModoTV==1) {

                    // When the card gains focus, the image is lightened, the ViewBorda border
                    // appears and the name background turns black. When focus is lost, all three
                    // are reverted.
                    movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                        // Builds a new drawable on every call, so rows never share one background
                        // object.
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
                                // An OVERLAY blend with white brightens the loaded image.
                                // invalidate is needed because the drawable was changed in place.
                                movieVH.thumbnail.getDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.WHITE, BlendModeCompat.OVERLAY));
                                movieVH.thumbnail.invalidate();

                                movieVH.ViewBorda.setVisibility(View.VISIBLE);

                                movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextBlack());

                            } else {
                                // Drops the tint so the unfocused card shows the original image.
                                movieVH.thumbnail.getDrawable().clearColorFilter();
                                movieVH.thumbnail.invalidate();

                                movieVH.ViewBorda.setVisibility(View.GONE);

                                movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextNormal());

                            }
                        }
                    });
                }

                // The label shows the name, while navigation sends both title and name.
                movieVH.iDNomeCategoriaExibir.setText(result.getNome());

                break;

            case LOADING:
//                Do nothing
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return movies == null ? 0 : movies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 8 elements with the footer flag set makes position 7 LOADING and positions 0 to
        // 6 ITEM. Without the flag, all 8 are ITEM.
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /*
   Helpers
   _________________________________________________________________________________________________
    */

    public void add(ListaRadiosFragmentCategorias r) {
        // Notifies with the new element's index, which equals the list size before the add.
        movies.add(r);
        notifyItemInserted(movies.size() - 1);
    }

    /**
     * One insert notification per entry, in list order.
     */
    public void addAll(List<ListaRadiosFragmentCategorias> moveResults) {
        for (ListaRadiosFragmentCategorias result : moveResults) {
            add(result);
        }
    }

    /**
     * Removes the first entry equal to r and notifies its old position. Nothing happens when r is
     * absent.
     */
    public void remove(ListaRadiosFragmentCategorias r) {
        int position = movies.indexOf(r);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Resets the footer flag, then drains the list from index 0, so each removal notifies position
     * 0.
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
     * Sets the flag before appending the empty placeholder, so its position already reads as
     * LOADING when bound.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new ListaRadiosFragmentCategorias());
    }

    /**
     * Always targets the last element, so it must follow addLoadingFooter. On an empty list,
     * getItem throws IndexOutOfBoundsException.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = movies.size() - 1;
        ListaRadiosFragmentCategorias result = getItem(position);

        if (result != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public ListaRadiosFragmentCategorias getItem(int position) {
        return movies.get(position);
    }

    /**
     * Caches the row's image, name label, card and border views. The card and border are used only
     * by the TV-mode listeners.
     */
    protected static class MovieVH extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        private final TextView iDNomeCategoriaExibir;
        public CardView iDCardCategoriaFilmes;
        public View ViewBorda;

        public MovieVH(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.IDImagemCategoriaCanais);
            iDNomeCategoriaExibir = itemView.findViewById(R.id.IDNomeCategoriaCanais);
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
