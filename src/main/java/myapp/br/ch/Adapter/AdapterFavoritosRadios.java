/*
 * Shows favourite radio stations in a RecyclerView, with an optional progress footer kept as an
 * extra empty entry at the end of the same list. The isLoadingAdded flag and that last entry work
 * together: getItemViewType reports the last position as LOADING only while the flag is set.
 * Tapping a row's image or title replaces frame_container with an OuvirRadio fragment that is
 * given the station's id. When VerModoTV is 1, each card also handles remote keys and draws a
 * highlight while it has focus.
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

import myapp.br.ch.Listas.ListaFavoritosRadios;
import myapp.br.ch.R;
import myapp.br.ch.fragment.OuvirRadio;

public class AdapterFavoritosRadios extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType: 0 is a favourite row and 1 is the progress
     * footer row.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private final Context context;
    private final FragmentActivity fragmentActivity;
    private final NestedScrollView nestedScrollView;
    /**
     * Only the value 1 turns on the key and focus listeners in onBindViewHolder. Any other value
     * leaves rows with touch clicks and long presses only.
     */
    private final int VerModoTV;
    /**
     * Backing list, shared by binding and by every add and remove method. While the footer is
     * shown, its empty entry is stored here too, so size() counts it.
     */
    private List<ListaFavoritosRadios> movies;
    /**
     * True while the last list entry is the footer. getItemViewType reads it, and clear and
     * removeLoadingFooter reset it.
     */
    private boolean isLoadingAdded = false;

    public AdapterFavoritosRadios(Context context, FragmentActivity acitivty, NestedScrollView nestedScrollView, int VerModoTV) {
        this.context = context;
        this.fragmentActivity = acitivty;
        this.nestedScrollView = nestedScrollView;
        this.VerModoTV = VerModoTV;
        movies = new ArrayList<>();
    }

    public List<ListaFavoritosRadios> getMovies() {
        return movies;
    }

    /**
     * Swaps the list reference without notifying the RecyclerView, so the caller has to trigger a
     * refresh. Passing null makes getItemCount report 0.
     */
    public void setMovies(List<ListaFavoritosRadios> movies) {
        this.movies = movies;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the two codes produced by getItemViewType reach this switch.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                // Inflated with attachToRoot false: the parent supplies layout params and the
                // RecyclerView attaches the view itself.
                View v2 = inflater.inflate(R.layout.progress_favoritos, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
        }
        return viewHolder;
    }

    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1 = inflater.inflate(R.layout.categoria_canais, parent, false);
        viewHolder = new MovieVH(v1);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Read before the type check, so the footer's empty entry is fetched as well. The LOADING
        // case binds nothing, and the progress layout shows as inflated.
        ListaFavoritosRadios radios = movies.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                MovieVH movieVH = (MovieVH) holder;

                // Opens OuvirRadio with the station id under "idCanal", replacing whatever
                // frame_container holds. addToBackStack lets Back return to this list. The title
                // below repeats the same navigation, so either view opens the station.
                movieVH.thumbnail.setOnClickListener(view -> {
                    Fragment mFragment = new OuvirRadio();
                    Bundle mBundle = new Bundle();
                    mBundle.putString("idCanal", radios.getid_xtream());
                    mFragment.setArguments(mBundle);
                    FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.frame_container, mFragment);
                    ft.addToBackStack(null);
                    ft.commit();
                });

                movieVH.iDNomeCategoriaExibir.setOnClickListener(view -> {
                    Fragment mFragment = new OuvirRadio();
                    Bundle mBundle = new Bundle();
                    mBundle.putString("idCanal", radios.getid_xtream());
                    mFragment.setArguments(mBundle);
                    FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.frame_container, mFragment);
                    ft.addToBackStack(null);
                    ft.commit();
                });
                // A long press shows the full title. Returning true reports the long click as
                // consumed.
                movieVH.thumbnail.setOnLongClickListener(view -> {
                    Toast.makeText(context, radios.getTitle(), Toast.LENGTH_LONG).show();
                    return true;
                });
                movieVH.iDNomeCategoriaExibir.setOnLongClickListener(view -> {
                    Toast.makeText(context, radios.getTitle(), Toast.LENGTH_LONG).show();
                    return true;
                });

                // TV mode: keys pressed while the card has focus. Listeners are set again on every
                // bind, so a recycled holder always points at the current position's station.
                if (VerModoTV == 1) {
                    movieVH.iDCardCategoriaFilmes.setOnKeyListener((v, keyCode, event) -> {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                            case KeyEvent.KEYCODE_ENTER: {
                                // Only the ACTION_DOWN event opens the player. A full press, with
                                // its down and up events, therefore opens it once.
                                if (event.getAction() != KeyEvent.ACTION_DOWN) break;
                                Fragment mFragment = new OuvirRadio();
                                Bundle mBundle = new Bundle();
                                mBundle.putString("idCanal", radios.getid_xtream());
                                mFragment.setArguments(mBundle);
                                FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
                                ft.replace(R.id.frame_container, mFragment);
                                ft.addToBackStack(null);
                                ft.commit();
                                break;
                            }
                            case KeyEvent.KEYCODE_DPAD_UP:
                            case KeyEvent.KEYCODE_DPAD_DOWN: {
                                // Passes the scroll view's current offsets back to smoothScrollTo
                                // on each up or down key.
                                nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                                break;
                            }
                        }

                        // Returning false leaves every key unconsumed, so default handling such as
                        // focus movement still runs after the branches above.
                        return false;
                    });
                }
                // Center-crops the image. The button_selectorcolor color shows while loading and
                // when loading fails, and the request runs at high priority.
                RequestOptions requestOptions = RequestOptions.centerCropTransform()
                        .placeholder(R.color.button_selectorcolor)
                        .error(R.color.button_selectorcolor)
                        .priority(Priority.HIGH);
                Glide.with(context).load(radios.getImage()).apply(requestOptions).into(movieVH.thumbnail);


                movieVH.iDNomeCategoriaExibir.setText(radios.getTitle());

                if (VerModoTV == 1) {
                    movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (hasFocus) {
                                // On focus: a white OVERLAY color filter on the thumbnail's
                                // current drawable, the border view shown and a black title
                                // background. Losing focus undoes all three.
                                movieVH.thumbnail.getDrawable()
                                        .setColorFilter(
                                                BlendModeColorFilterCompat
                                                        .createBlendModeColorFilterCompat(
                                                                Color.WHITE,
                                                                BlendModeCompat.OVERLAY));
                                // Redraws the image so the changed filter on its drawable appears
                                // at once.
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

                        // Each call builds a new drawable filled with the black color resource,
                        // used as the focused title background.
                        public GradientDrawable setBackGroudTextBlack() {

                            GradientDrawable drawable = new GradientDrawable();
                            drawable.setColor(ContextCompat.getColor(context, R.color.black));
                            return drawable;
                        }

                        // Builds the unfocused title background from the background_color
                        // resource, with a new drawable on each focus loss.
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
        // A null list, possible after setMovies(null), counts as empty.
        return (movies == null) ? 0 : movies.size();

    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 5 entries and the flag set, position 4 is LOADING and positions 0 to 3 are
        // ITEM. With the flag clear, all five are ITEM.
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    public void add(ListaFavoritosRadios r) {
        movies.add(r);
        // Notifies only the new last index, so existing rows are not rebound.
        notifyItemInserted(movies.size() - 1);
    }

    /**
     * Each element goes through add, which sends one insert notification per item rather than one
     * range.
     */
    public void addAll(List<ListaFavoritosRadios> moveResults) {
        for (ListaFavoritosRadios result : moveResults) {
            add(result);
        }
    }

    public void remove(ListaFavoritosRadios r) {
        // indexOf compares with equals and returns the first match. An absent item leaves the list
        // and the view untouched.
        int position = movies.indexOf(r);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        isLoadingAdded = false;
        // Empties from the front one entry at a time. Three entries give three removals at index
        // 0, each notified separately.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    public void addLoadingFooter() {
        // Set before add, so once the insert is laid out, the new last position already reports
        // LOADING.
        isLoadingAdded = true;
        add(new ListaFavoritosRadios());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // Last index. On an empty list this is -1 and getItem throws IndexOutOfBoundsException.
        // The last entry is removed whether or not it is the footer.
        int position = movies.size() - 1;

        ListaFavoritosRadios result = getItem(position);

        if (result != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * No bounds check of its own: an out-of-range position throws from List.get.
     */
    public ListaFavoritosRadios getItem(int position) {
        return movies.get(position);
    }


    /**
     * Holds a categoria_canais row's image, title, card and border view, looked up once when the
     * row is inflated.
     */
    protected static class MovieVH extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public CardView iDCardCategoriaFilmes;
        public View ViewBorda;
        private final TextView iDNomeCategoriaExibir;


        public MovieVH(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.IDImagemCategoriaCanais);
            iDNomeCategoriaExibir = itemView.findViewById(R.id.IDNomeCategoriaCanais);
            iDCardCategoriaFilmes = itemView.findViewById(R.id.IDCardCategoriaFilmes);
            ViewBorda = itemView.findViewById(R.id.ViewBorda);
        }
    }

    /**
     * Footer holder with nothing to bind.
     */
    protected static class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);

        }
    }
}
