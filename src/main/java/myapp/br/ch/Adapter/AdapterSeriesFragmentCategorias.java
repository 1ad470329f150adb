/*
 * Shows series categories as image-and-name cards in a RecyclerView, picking one of three card
 * layouts from GRID_PAINEL_LAYOUT. A click, or ENTER or DPAD_CENTER in TV mode, opens a
 * SeriesCategoria fragment. That fragment gets the entry's getSerie value under Categoria and its
 * getNome value under nome_categoria. Paging works through a footer: addLoadingFooter appends a
 * blank entry and sets isLoadingAdded, so getItemViewType treats the last position as LOADING
 * until removeLoadingFooter drops it. Building a loading holder also makes the caller's
 * loadmore_progress layout visible, and nothing in this class hides it again.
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

import myapp.br.ch.Listas.ListaSeriesFragmentCategorias;
import myapp.br.ch.R;
import myapp.br.ch.fragment.SeriesCategoria;

public class AdapterSeriesFragmentCategorias extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final FragmentActivity fragmentActivity;
    /**
     * Outer scroll container whose motion the TV key handler halts on DPAD_UP and DPAD_DOWN.
     */
    private final NestedScrollView nestedScrollView;
    /**
     * Progress layout passed in by the caller; the adapter only ever sets it VISIBLE.
     */
    private final LinearLayout loadmore_progress;
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * GRID_PAINEL_LAYOUT picks the card layout and VerModoTV equal to 1 enables key and focus
     * handling. Both are final, so all holders of one adapter get the same listeners.
     */
    private final int GRID_PAINEL_LAYOUT, VerModoTV;
    /**
     * Set by addLoadingFooter and cleared by removeLoadingFooter or clear. While it is set, the
     * last entry counts as the footer placeholder.
     */
    private      boolean isLoadingAdded = false;
    private List<ListaSeriesFragmentCategorias> movies;
    /**
     * Hands out the live backing list, so changes made through it skip the notifications that add
     * and remove send.
     */
    public List<ListaSeriesFragmentCategorias> getMovies() {
        return movies;
    }

    /**
     * Replaces the list without notifying the view, so the caller has to trigger a refresh. A null
     * list gives a count of 0, but add would then throw.
     */
    public void setMovies(List<ListaSeriesFragmentCategorias> movies) {
        this.movies = movies;
    }
    public AdapterSeriesFragmentCategorias(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, int GRID_PAINEL_LAYOUT, int VerModoTV, LinearLayout loadmore_progress) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.nestedScrollView = nestedScrollView;
        this.GRID_PAINEL_LAYOUT = GRID_PAINEL_LAYOUT;
        this.VerModoTV          = VerModoTV;
        this.loadmore_progress = loadmore_progress;
        movies = new ArrayList<>();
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
                View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                 viewHolder = new AdapterFilmesCategorias.LoadingVH(v2);
                 // Runs when RecyclerView builds a LOADING holder, not each time the footer is
                 // bound, so showing the progress layout depends on holder creation.
                 loadmore_progress.setVisibility(View.VISIBLE);
                break;
        }
        return viewHolder;
    }

    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        // A value of 3 or 2 selects the matching categoria_filmes layout, and any other value, for
        // example 0, uses categoria_filmes.
        if (GRID_PAINEL_LAYOUT == 3) {
            View v1 = inflater.inflate(R.layout.categoria_filmes_3, parent, false);
            return new MovieVH(v1);
        }else if (GRID_PAINEL_LAYOUT == 2) {
            View v1 = inflater.inflate(R.layout.categoria_filmes_2, parent, false);
            return new MovieVH(v1);
        }else{
            View v1 = inflater.inflate(R.layout.categoria_filmes, parent, false);
            return new MovieVH(v1);
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fetched before the type check, so at the footer position this is the blank placeholder,
        // which only the ITEM branch would read.
        ListaSeriesFragmentCategorias categorias = movies.get(position);
            switch (getItemViewType(position)) {
                case ITEM:
                    final MovieVH movieVH = (MovieVH) holder;
                    // Reassigned on every bind because holders are recycled; each lambda captures
                    // this position's entry. Both the Categoria and nome_categoria arguments come
                    // from that entry, and the transaction is put on the back stack so Back
                    // returns here.
                    movieVH.thumbnail.setOnClickListener(v -> {
                        Fragment someFragment = new SeriesCategoria();
                        Bundle   argument     = new Bundle();
                        argument.putString("Categoria", categorias.getSerie());
                        argument.putString("nome_categoria", categorias.getNome());
                        someFragment.setArguments(argument);
                        FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame_container, someFragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    });
                    movieVH.iDNomeCategoriaExibir.setOnClickListener(v -> {
                        Fragment someFragment = new SeriesCategoria();
                        Bundle   argument     = new Bundle();
                        argument.putString("Categoria", categorias.getSerie());
                        argument.putString("nome_categoria", categorias.getNome());
                        someFragment.setArguments(argument);
                        FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame_container, someFragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    });
                    // A long press toasts the category name; returning true consumes it, so no
                    // click follows.
                    movieVH.thumbnail.setOnLongClickListener(v -> {
                        Toast.makeText(this.context, categorias.getNome(), Toast.LENGTH_LONG).show();
                        return true;
                    });
                    movieVH.iDNomeCategoriaExibir.setOnLongClickListener(v -> {
                        Toast.makeText(this.context, categorias.getNome(), Toast.LENGTH_LONG).show();
                        return true;
                    });
                    if (VerModoTV == 1) {
                        // The listener returns false for every key, so default handling such as
                        // moving focus between cards still happens.
                        movieVH.iDCardCategoriaFilmes.setOnKeyListener((v, keyCode, event) -> {
                            // ENTER / DPAD_CENTER open the category, DPAD_UP / DPAD_DOWN stop the scroll fling
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_ENTER:
                                case KeyEvent.KEYCODE_DPAD_CENTER: {
                                    // Acts on key-down only, so one press opens one fragment
                                    // rather than two.
                                    if (event.getAction() != KeyEvent.ACTION_DOWN) break;
                                    Fragment someFragment = new SeriesCategoria();
                                    Bundle argument = new Bundle();
                                    argument.putString("Categoria", categorias.getSerie());
                                    argument.putString("nome_categoria", categorias.getNome());
                                    someFragment.setArguments(argument);
                                    FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                                    transaction.replace(R.id.frame_container, someFragment);
                                    transaction.addToBackStack(null);
                                    transaction.commit();
                                    break;
                                }
                                case KeyEvent.KEYCODE_DPAD_UP:
                                case KeyEvent.KEYCODE_DPAD_DOWN: {
                                    // A zero-velocity fling followed by a smooth scroll to the
                                    // current offset stops the NestedScrollView where it is.
                                    nestedScrollView.fling(0);
                                    nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                                    break;
                                }
                            }
                            return false;
                        });
                    }
                    // The image is center-cropped, and the button_selectorcolor color fills the
                    // card while loading and when the load fails.
                    Glide.with(context)
                            .load(categorias.getImage())
                            .apply(RequestOptions
                                    .centerCropTransform()
                                    .placeholder(R.color.button_selectorcolor)
                                    .error(R.color.button_selectorcolor)
                                    .priority(Priority.HIGH))
                            .into(movieVH.thumbnail);
                    movieVH.iDNomeCategoriaExibir.setText(categorias.getNome());
                    if (VerModoTV == 1){
                        // On focus, the image gets a white OVERLAY filter, ViewBorda appears and
                        // the name sits on black. On blur, each of these is undone and the name
                        // goes back to background_color, with a new GradientDrawable built on
                        // every change.
                        movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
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
                    break;
            }

    }

    @Override
    public int getItemCount() {
        // Counts the footer placeholder while it is present, and returns 0 when setMovies was
        // given null.
        return (movies == null) ? 0 : movies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Yields LOADING only for the last position and only while isLoadingAdded is true. With
        // ten categories plus the footer (size 11), position 10 is LOADING and positions 0 to 9
        // are ITEM.
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /**
     * Appends after the current last element, which may be the footer placeholder, and notifies
     * just that inserted position.
     */
    public void add(ListaSeriesFragmentCategorias mc) {
        movies.add(mc);
        notifyItemInserted(movies.size() - 1);
    }

    /**
     * Adds entries one at a time, so the view receives one insertion notice per entry; an empty
     * input changes nothing.
     */
    public void addAll(List<ListaSeriesFragmentCategorias> moveResults) {
        for (ListaSeriesFragmentCategorias result : moveResults) {
            add(result);
        }
    }

    /**
     * Removes the first element equal to the argument; when none matches, indexOf gives -1 and
     * nothing happens.
     */
    public void remove(ListaSeriesFragmentCategorias city) {
        int position = movies.indexOf(city);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Resets the flag before shrinking, so no real entry is taken for the footer along the way. It
     * then removes index 0 repeatedly, sending one removal notice each time.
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
     * The blank entry exists only to occupy the footer position; the LOADING branch never binds
     * its fields.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new ListaSeriesFragmentCategorias());
    }

    /**
     * Drops the last element, which is the placeholder when addLoadingFooter was the last change.
     * On an empty list getItem(-1) throws IndexOutOfBoundsException.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = movies.size() - 1;
        ListaSeriesFragmentCategorias item = getItem(position);

        if (item != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public ListaSeriesFragmentCategorias getItem(int position) {
        return movies.get(position);
    }


    /**
     * Looks up IDImagemCategoriaFilmes, IDNomeCategoria, IDCardCategoriaFilmes and ViewBorda, so
     * all three categoria_filmes layouts must define those ids.
     */
    protected static class MovieVH extends RecyclerView.ViewHolder {
        public   ImageView    thumbnail;
        private final TextView iDNomeCategoriaExibir;
        public CardView iDCardCategoriaFilmes;
        public View ViewBorda;

        public MovieVH(View itemView) {
            super(itemView);
            thumbnail            = itemView.findViewById(R.id.IDImagemCategoriaFilmes);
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
