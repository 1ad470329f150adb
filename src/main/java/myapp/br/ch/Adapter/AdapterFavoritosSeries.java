/*
 * Lists favourite series in a RecyclerView, where the same list can also end with an empty entry
 * that acts as a progress footer. The footer exists only while isLoadingAdded is true, and
 * getItemViewType then reports the last position as LOADING. Selecting a row's image or title
 * swaps frame_container for an AssistirSeries fragment that is given the series id under "idVod".
 * With VerModoTV equal to 1, cards also respond to remote keys and change their look on focus.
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

import myapp.br.ch.Listas.ListaFavoritosSeries;
import myapp.br.ch.R;
import myapp.br.ch.fragment.AssistirSeries;

public class AdapterFavoritosSeries extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Type codes for getItemViewType and onCreateViewHolder: ITEM rows use categoria_filmes_exibir
     * and LOADING uses progress_favoritos_filmes.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private final Context context;
    private final FragmentActivity fragmentActivity;
    private final NestedScrollView nestedScrollView;
    /**
     * Compared only with 1. That value adds the key listener and the focus highlight to each bound
     * card.
     */
    private final int VerModoTV;
    /**
     * Holds the series rows and, when present, the footer entry last. getItemCount and
     * getItemViewType both depend on its size.
     */
    private List<ListaFavoritosSeries> movies;
    /**
     * Marks that the final list entry is the footer. addLoadingFooter sets it, and clear and
     * removeLoadingFooter clear it.
     */
    private boolean isLoadingAdded = false;

    public AdapterFavoritosSeries(Context context, FragmentActivity acitivty, NestedScrollView nestedScrollView, int VerModoTV) {
        this.context = context;
        this.fragmentActivity = acitivty;
        this.nestedScrollView = nestedScrollView;
        this.VerModoTV = VerModoTV;
        movies = new ArrayList<>();
    }

    public List<ListaFavoritosSeries> getMovies() {
        return movies;
    }

    /**
     * Replaces the reference only. No notify call is made, so the view keeps its old rows until
     * the caller refreshes it. A null list shows as empty.
     */
    public void setMovies(List<ListaFavoritosSeries> movies) {
        this.movies = movies;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType yields only ITEM or LOADING, so one of the two cases always assigns
        // this.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                // attachToRoot is false: the parent is used only for layout params, and
                // RecyclerView attaches the row.
                View v2 = inflater.inflate(R.layout.progress_favoritos_filmes, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
        }
        return viewHolder;
    }

    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1 = inflater.inflate(R.layout.categoria_filmes_exibir, parent, false);
        viewHolder = new MovieVH(v1);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Fetched for every position, including the footer's empty entry. Only the ITEM case uses
        // it.
        ListaFavoritosSeries movies_results = movies.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                MovieVH movieVH = (MovieVH) holder;
                // Opens AssistirSeries for this series and pushes the transaction onto the back
                // stack, so Back returns here. The title's click listener below does the same.
                movieVH.thumbnail.setOnClickListener(view -> {
                    Fragment mFragment = new AssistirSeries();
                    Bundle mBundle = new Bundle();
                    mBundle.putString("idVod", movies_results.getid_xtream());
                    mFragment.setArguments(mBundle);
                    FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.frame_container, mFragment);
                    ft.addToBackStack(null);
                    ft.commit();
                });

                movieVH.iDNomeCategoriaExibir.setOnClickListener(view -> {
                    Fragment mFragment = new AssistirSeries();
                    Bundle mBundle = new Bundle();
                    mBundle.putString("idVod", movies_results.getid_xtream());
                    mFragment.setArguments(mBundle);
                    FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.frame_container, mFragment);
                    ft.addToBackStack(null);
                    ft.commit();
                });
                // Shows the full title on a long press. Returning true consumes the long click, so
                // no click follows on release.
                movieVH.thumbnail.setOnLongClickListener(view -> {
                    Toast.makeText(context, movies_results.getTitle(), Toast.LENGTH_LONG).show();
                    return true;
                });
                movieVH.iDNomeCategoriaExibir.setOnLongClickListener(view -> {
                    Toast.makeText(context, movies_results.getTitle(), Toast.LENGTH_LONG).show();
                    return true;
                });

                // Remote handling, set on each bind so a recycled card never keeps the id of a row
                // it showed earlier.
                if (VerModoTV == 1) {
                    movieVH.iDCardCategoriaFilmes.setOnKeyListener((v, keyCode, event) -> {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                            case KeyEvent.KEYCODE_ENTER: {
                                // Reacts only to ACTION_DOWN, so the matching ACTION_UP does not
                                // open a second fragment.
                                if (event.getAction() != KeyEvent.ACTION_DOWN) break;
                                Fragment mFragment = new AssistirSeries();
                                Bundle mBundle = new Bundle();
                                mBundle.putString("idVod", movies_results.getid_xtream());
                                mFragment.setArguments(mBundle);
                                FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
                                ft.replace(R.id.frame_container, mFragment);
                                ft.addToBackStack(null);
                                ft.commit();
                                break;
                            }
                            case KeyEvent.KEYCODE_DPAD_UP:
                            case KeyEvent.KEYCODE_DPAD_DOWN: {
                                // Hands the current scroll position to smoothScrollTo whenever up
                                // or down is pressed on the card.
                                nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                                break;
                            }
                        }

                        // Every key is left unconsumed, so the system still moves focus and
                        // handles keys not matched above.
                        return false;
                    });
                }
                // Cropped to the center, with the button_selectorcolor color shown before the
                // image arrives and on error, at high request priority.
                RequestOptions requestOptions = RequestOptions.centerCropTransform()
                        .placeholder(R.color.button_selectorcolor)
                        .error(R.color.button_selectorcolor)
                        .priority(Priority.HIGH);
                Glide.with(context).load(movies_results.getImage()).apply(requestOptions).into(movieVH.thumbnail);


                movieVH.iDNomeCategoriaExibir.setText(movies_results.getTitle());
                if (VerModoTV == 1) {
                    movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (hasFocus) {
                                // Focused: white OVERLAY filter on the drawable currently in the
                                // image, visible border, and black title background. Unfocused:
                                // filter cleared, border GONE, and the title back on
                                // background_color.
                                movieVH.thumbnail.getDrawable()
                                        .setColorFilter(
                                                BlendModeColorFilterCompat
                                                        .createBlendModeColorFilterCompat(
                                                                Color.WHITE,
                                                                BlendModeCompat.OVERLAY));
                                // Forces a redraw so the filter change is visible without waiting
                                // for another layout pass.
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

                        // Creates a fresh solid black drawable every time focus is gained.
                        public GradientDrawable setBackGroudTextBlack() {

                            GradientDrawable drawable = new GradientDrawable();
                            drawable.setColor(ContextCompat.getColor(context, R.color.black));
                            return drawable;
                        }

                        // Creates a fresh drawable in background_color every time focus is lost.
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
        // Guards against a list set to null through setMovies.
        return (movies == null) ? 0 : movies.size();

    }

    @Override
    public int getItemViewType(int position) {
        // The footer check needs both conditions: with 3 entries and the flag set, only position 2
        // is LOADING, and if the flag is false, position 2 is an ordinary row.
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    public void add(ListaFavoritosSeries r) {
        movies.add(r);
        // Insert is reported at the index the item just took, the end of the list.
        notifyItemInserted(movies.size() - 1);
    }

    public void addAll(List<ListaFavoritosSeries> moveResults) {
        // Delegates to add per element, giving one notifyItemInserted call for each series.
        for (ListaFavoritosSeries result : moveResults) {
            add(result);
        }
    }

    public void remove(ListaFavoritosSeries r) {
        // Looks up by equals, and only the first equal entry is removed and reported.
        int position = movies.indexOf(r);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // Cleared first, so later type queries treat every remaining position as ITEM.
        isLoadingAdded = false;
        // Repeatedly removes the head entry until the count reaches zero, each removal notified at
        // index 0.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    public void addLoadingFooter() {
        // Must be set before the entry is added so that the new last row is created as a LOADING
        // holder.
        isLoadingAdded = true;
        add(new ListaFavoritosSeries());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // Index of the final entry. With no entries it is -1, and getItem(-1) throws. The final
        // entry goes regardless of what it holds, unless it is null.
        int position = movies.size() - 1;

        ListaFavoritosSeries result = getItem(position);

        if (result != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Plain List.get, so invalid positions throw IndexOutOfBoundsException.
     */
    public ListaFavoritosSeries getItem(int position) {
        return movies.get(position);
    }


    /**
     * Caches a categoria_filmes_exibir row's image, title text, card and border view when the row
     * is inflated.
     */
    protected static class MovieVH extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        private final TextView iDNomeCategoriaExibir;
        public CardView iDCardCategoriaFilmes;
        public View ViewBorda;

        public MovieVH(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.IDImagemCategoriaFilmesExibir);
            iDNomeCategoriaExibir = itemView.findViewById(R.id.IDNomeCategoriaExibir);
            iDCardCategoriaFilmes = itemView.findViewById(R.id.IDCardCategoriaFilmes);
            ViewBorda = itemView.findViewById(R.id.ViewBorda);
        }
    }

    /**
     * Holder for the progress footer, which binds no data.
     */
    protected static class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);

        }
    }
}
