/*
 * Binds a list of ListaPesquisaCanais entries to a RecyclerView as image-and-title cards. A tap on
 * a card, or in TV mode a D-pad center or Enter press, swaps an AssistirCanais fragment into
 * frame_container, passing the entry's getIDXtream value as "idCanal". The caller pages results in
 * with add or addAll and brackets each page fetch with addLoadingFooter and removeLoadingFooter.
 * The footer is an empty entry at the end of the list; while the shared isLoadingAdded flag is
 * set, getItemViewType reports that last position as LOADING, so onCreateViewHolder inflates a
 * progress row instead of a card. GRID_PAINEL_LAYOUT picks the card layout, and VerModoTV switches
 * on key and focus handling for remote-control use.
 */
package myapp.br.ch.Adapter;

import android.content.Context;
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

import myapp.br.ch.Listas.ListaPesquisaCanais;
import myapp.br.ch.R;
import myapp.br.ch.fragment.AssistirCanais;

public class AdapterPesquisaCanais extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder; only ITEM rows are bound with data.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private final Context context;
    private List<ListaPesquisaCanais> movies;
    private final FragmentActivity fragmentActivity;
    /**
     * True while the last list entry is the loading placeholder; set by addLoadingFooter, cleared
     * by removeLoadingFooter and clear.
     */
    private boolean isLoadingAdded = false;
    private final NestedScrollView nestedScrollView;
    private final int GRID_PAINEL_LAYOUT;
    /**
     * Only the value 1 turns on the D-pad key listener and the focus highlighting in
     * onBindViewHolder.
     */
    private final int VerModoTV;
    /**
     * Progress bar outside the list, made visible whenever a loading row's holder is created;
     * nothing in this adapter hides it again.
     */
    private final LinearLayout loadmore_progress;

    public AdapterPesquisaCanais(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, int GRID_PAINEL_LAYOUT, int VerModoTV, LinearLayout loadmore_progress) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.nestedScrollView = nestedScrollView;
        this.GRID_PAINEL_LAYOUT = GRID_PAINEL_LAYOUT;
        this.VerModoTV = VerModoTV;
        this.loadmore_progress = loadmore_progress;
        movies = new ArrayList<>();
    }

    public List<ListaPesquisaCanais> getMovies() {
        return movies;
    }

    /**
     * Replaces the backing list without notifying the RecyclerView, so the caller must trigger a
     * refresh; a null list makes getItemCount return 0.
     */
    public void setMovies(List<ListaPesquisaCanais> movies) {
        this.movies = movies;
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
                // The progress row uses the LoadingVH type declared in AdapterFilmesCategorias;
                // onBindViewHolder binds nothing for it.
                viewHolder = new AdapterFilmesCategorias.LoadingVH(v2);
                loadmore_progress.setVisibility(View.VISIBLE);
                break;
        }
        return viewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder getViewHolder(@NonNull ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1;
        // Example: 3 inflates categoria_canais_3, 2 inflates categoria_canais_2, and any other
        // value, such as 1 or 0, falls back to categoria_canais.
        if (GRID_PAINEL_LAYOUT == 3) {
            v1 = inflater.inflate(R.layout.categoria_canais_3, parent, false);
        } else if (GRID_PAINEL_LAYOUT == 2) {
            v1 = inflater.inflate(R.layout.categoria_canais_2, parent, false);
        } else {
            v1 = inflater.inflate(R.layout.categoria_canais, parent, false);
        }
        viewHolder = new MovieVH(v1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ListaPesquisaCanais movie = movies.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                // Holders are recycled, so every listener below is set again on each bind; each
                // set call replaces the previous one, which keeps the captured movie in step with
                // the row shown.
                MovieVH movieVH = (MovieVH) holder;

                // exibir canal
                movieVH.thumbnail.setOnClickListener(view -> {
                    // replace removes whatever fragment is in frame_container, and
                    // addToBackStack(null) lets Back return to this list.
                    Fragment newFragment = new AssistirCanais();
                    Bundle bundle = new Bundle();
                    bundle.putString("idCanal", movie.getIDXtream());
                    newFragment.setArguments(bundle);
                    FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_container, newFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                });

                movieVH.iDNomeCategoriaExibir.setOnClickListener(view -> {
                    Fragment newFragment = new AssistirCanais();
                    Bundle bundle = new Bundle();
                    bundle.putString("idCanal", movie.getIDXtream());
                    newFragment.setArguments(bundle);
                    FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_container, newFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                });

                // long clicklistener - canais
                movieVH.thumbnail.setOnLongClickListener(view -> {
                    // Returning true consumes the long press, so the click listener does not also
                    // fire and open the channel.
                    Toast.makeText(context, movie.getTitle(), Toast.LENGTH_LONG).show();
                    return true;
                });
                movieVH.iDNomeCategoriaExibir.setOnLongClickListener(view -> {
                    Toast.makeText(context, movie.getTitle(), Toast.LENGTH_LONG).show();
                    return true;
                });

                // tv controle
                if (VerModoTV == 1) {
                    movieVH.iDCardCategoriaFilmes.setOnKeyListener((v, keyCode, event) -> {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                            case KeyEvent.KEYCODE_ENTER:
                                // A remote press delivers ACTION_DOWN and then ACTION_UP; acting
                                // only on DOWN opens the fragment once per press.
                                if (event.getAction() != KeyEvent.ACTION_DOWN) break;
                                Fragment newFragment = new AssistirCanais();
                                Bundle bundle = new Bundle();
                                bundle.putString("idCanal", movie.getIDXtream());
                                newFragment.setArguments(bundle);
                                FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.frame_container, newFragment);
                                transaction.addToBackStack(null);
                                transaction.commit();
                                break;
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                            case KeyEvent.KEYCODE_DPAD_UP:
                                // Requests a smooth scroll to the view's own current coordinates,
                                // so the target position stays the same.
                                nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                                break;
                        }
                        // Returning false leaves every key unconsumed, so default focus navigation
                        // between cards still runs after the handling above.
                        return false;
                    });
                }

                // The same color is shown while loading and when the load fails, and centerCrop
                // fills the thumbnail's bounds.
                Glide.with(context)
                        .load(movie.getImage())
                        .apply(RequestOptions.centerCropTransform().placeholder(R.color.button_selectorcolor).error(R.color.button_selectorcolor).priority(Priority.HIGH))
                        .into(movieVH.thumbnail);

                movieVH.iDNomeCategoriaExibir.setText(movie.getTitle());

                if (VerModoTV == 1) {
                    // Focus is the cue for which card the remote points at. Gaining focus
                    // brightens the image with a white OVERLAY filter, shows the ViewBorda border
                    // and darkens the title background, and losing focus undoes each step.
                    movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                movieVH.thumbnail.getDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(0xFFFFFFFF, BlendModeCompat.OVERLAY));
                                movieVH.thumbnail.invalidate(); // necessário para que a imagem seja atualizada
                                movieVH.ViewBorda.setVisibility(View.VISIBLE);
                                movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextBlack());
                            } else {
                                movieVH.thumbnail.getDrawable().clearColorFilter();
                                movieVH.thumbnail.invalidate(); // necessário para que a imagem seja atualizada
                                movieVH.ViewBorda.setVisibility(View.GONE);
                                movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextNormal());
                            }
                        }

                        public GradientDrawable setBackGroudTextBlack() {
                            GradientDrawable drawable = new GradientDrawable();
                            drawable.setColor(ContextCompat.getColor(context, R.color.black));
                            return drawable;
                        }

                        public GradientDrawable setBackGroudTextNormal() {
                            GradientDrawable drawable = new GradientDrawable();
                            drawable.setColor(ContextCompat.getColor(context, R.color.background_color));
                            return drawable;
                        }
                    });
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the loading placeholder while it is present.
        return (movies == null ? 0 : movies.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Example: five entries with the footer added give LOADING at position 4 and ITEM at
        // positions 0 to 3. Without the footer, all five are ITEM.
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    public void add(ListaPesquisaCanais mc) {
        movies.add(mc);
        // The new entry lands at size - 1, e.g. index 3 after adding to a list of three.
        notifyItemInserted(movies.size() - 1);
    }

    public void addAll(List<ListaPesquisaCanais> mcList) {
        // Entries are added one by one, giving one insert notification per entry.
        for (ListaPesquisaCanais mc : mcList) {
            add(mc);
        }
    }

    public void remove(ListaPesquisaCanais city) {
        // indexOf matches by equals and returns the first hit, so with duplicates the earliest one
        // is removed; an entry not in the list is ignored.
        int position = movies.indexOf(city);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // Reset first so a leftover flag cannot mark the next list's last entry as LOADING.
        isLoadingAdded = false;
        // Removes index 0 until the list is empty, sending one removal notification per entry,
        // footer included.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    public void addLoadingFooter() {
        // The flag is set before the placeholder goes in, so the new last position is typed
        // LOADING when the RecyclerView asks.
        isLoadingAdded = true;
        add(new ListaPesquisaCanais());
    }

    /**
     * Removes the last entry whatever it is, so it belongs only after addLoadingFooter; on an
     * empty list getItem(-1) throws IndexOutOfBoundsException.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = movies.size() - 1;
        ListaPesquisaCanais item = getItem(position);

        if (item != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public ListaPesquisaCanais getItem(int position) {
        return movies.get(position);
    }

    /**
     * Looks up the card's views by id once per holder, so binding does not search the view tree.
     */
    protected static class MovieVH extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        /**
         * Private, yet onBindViewHolder can read it because an outer class may access its nested
         * class's private members.
         */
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
