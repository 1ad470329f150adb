/*
 * Feeds a RecyclerView with the movies of a searched category, drawing each as a card in the
 * layout picked by the grid setting. It can also append one blank last entry, drawn as a progress
 * row during paging. Binding attaches the same click, long-click and TV-mode key and focus
 * handlers that open the playback fragment. Each bind also queries the assistidos_vod table
 * through the shared SQLite connection to decide whether the card's watched marker appears.
 * Callers append with add or addAll, wrap each page load in addLoadingFooter and
 * removeLoadingFooter, and empty the list with clear, with every change notified one item at a
 * time.
 */
package myapp.br.ch.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import myapp.br.ch.Listas.ListaPesquisarCategoriaFilmes;
import myapp.br.ch.R;
import myapp.br.ch.fragment.AssistirFilmes;

public class AdapterPesquisaFilmesCategoria extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * Database read by onBindViewHolder for the watched lookup on every bound card; the adapter
     * only queries it and never closes it.
     */
    private final SQLiteDatabase conexao;
    /**
     * 3 and 2 select the matching categoria_filmes_exibir layout; any other value selects the base
     * one.
     */
    private final int GRID_PAINEL_LAYOUT;
    private final Context context;
    private final NestedScrollView nestedScrollView;
    /**
     * Value 1 turns on D-pad key handling and the focus highlight; other values keep touch
     * handling only.
     */
    private final int VerModoTV;
    /**
     * Progress container outside the list, shown when a footer holder is created.
     */
    private final LinearLayout loadmore_progress;
    /**
     * Backing list; while isLoadingAdded is true, its final element is the blank footer entry.
     */
    private List<ListaPesquisarCategoriaFilmes> movies;
    /**
     * Marks whether the last entry is the footer; getItemViewType consults it for every position.
     */
    private boolean isLoadingAdded = false;
    private final FragmentActivity fragmentActivity;

    public AdapterPesquisaFilmesCategoria(Context context, FragmentActivity fragmentActivity, SQLiteDatabase conexao, NestedScrollView nestedScrollView, int GRID_PAINEL_LAYOUT, int VerModoTV, LinearLayout loadmore_progress) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.conexao = conexao;
        this.nestedScrollView = nestedScrollView;
        this.GRID_PAINEL_LAYOUT = GRID_PAINEL_LAYOUT;
        this.VerModoTV = VerModoTV;
        this.loadmore_progress = loadmore_progress;
        movies = new ArrayList<>();
    }

    public List<ListaPesquisarCategoriaFilmes> getMovies() {
        return movies;
    }

    /**
     * Replaces the list reference without any change notification and without touching the loading
     * flag.
     */
    public void setMovies(List<ListaPesquisarCategoriaFilmes> movieList) {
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
                // Makes the outer progress container visible as soon as a footer row is inflated.
                loadmore_progress.setVisibility(View.VISIBLE);
                break;
        }
        return viewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        View v1;
        // Example: a value of 1 matches neither branch and inflates categoria_filmes_exibir.
        if (GRID_PAINEL_LAYOUT == 3) {
            v1 = inflater.inflate(R.layout.categoria_filmes_exibir_3, parent, false);
        } else if (GRID_PAINEL_LAYOUT == 2) {
            v1 = inflater.inflate(R.layout.categoria_filmes_exibir_2, parent, false);
        } else {
            v1 = inflater.inflate(R.layout.categoria_filmes_exibir, parent, false);
        }
        return new MovieVH(v1);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The entry is fetched before the view type is checked, so footer positions also read
        // their blank entry.
        final ListaPesquisarCategoriaFilmes filmes = movies.get(position);
        switch (getItemViewType(position)) {

            case ITEM:
                final MovieVH movieVH = (MovieVH) holder;

                // Rebinding a recycled holder replaces its previous listeners, so each lambda
                // works with the entry bound at this position.
                movieVH.thumbnail.setOnClickListener(view -> {
                    Fragment fragment = new AssistirFilmes();
                    Bundle args = new Bundle();
                    // Passes the identifier under idVod; the replace goes on the back stack so
                    // Back returns to this category.
                    args.putString("idVod", filmes.getIDVod());
                    fragment.setArguments(args);
                    FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_container, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                });

                movieVH.iDNomeCategoriaExibir.setOnClickListener(view -> {
                    Fragment fragment = new AssistirFilmes();
                    Bundle args = new Bundle();
                    args.putString("idVod", filmes.getIDVod());
                    fragment.setArguments(args);
                    FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_container, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                });

                // The true result consumes the long press, so the click handler does not also
                // fire.
                movieVH.thumbnail.setOnLongClickListener(view -> {
                    Toast.makeText(context, filmes.getTitle(), Toast.LENGTH_LONG).show();
                    return true;
                });

                movieVH.iDNomeCategoriaExibir.setOnLongClickListener(view -> {
                    Toast.makeText(context, filmes.getTitle(), Toast.LENGTH_LONG).show();
                    return true;
                });

                // Only added in TV mode, which stays fixed for this adapter, so all holders get
                // the same set of handlers.
                if (VerModoTV == 1) {
                    movieVH.iDCardCategoriaFilmes.setOnKeyListener((view, keyCode, event) -> {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                            case KeyEvent.KEYCODE_ENTER: {
                                // Acts on the key-down only, so the key-up of the same press does
                                // not open a second fragment.
                                if (event.getAction() != KeyEvent.ACTION_DOWN) break;
                                Fragment fragment = new AssistirFilmes();
                                Bundle args = new Bundle();
                                args.putString("idVod", filmes.getIDVod());
                                fragment.setArguments(args);
                                FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.frame_container, fragment);
                                transaction.addToBackStack(null);
                                transaction.commit();
                                break;
                            }
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                            case KeyEvent.KEYCODE_DPAD_UP:
                                // Calls fling with zero velocity, then scrolls to the current
                                // offsets; neither call requests a new position. Because false is
                                // returned, the key still goes on to the framework's focus
                                // handling.
                                nestedScrollView.fling(0);
                                nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                                break;
                        }
                        // Leaves the event unconsumed so default handling still runs after this
                        // listener.
                        return false;
                    });
                }


                // Centre crop, with the selector colour as placeholder and error image, requested
                // at high priority.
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

                // Focus adds a white OVERLAY filter, the border and a black title background; blur
                // clears the filter, hides the border and restores background_color.
                if (VerModoTV == 1) {
                    movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                        // Returns a new drawable each time, so cards never share one background
                        // instance.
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
                                // Applies to the drawable currently in the ImageView, which is
                                // still the placeholder colour if the image has not loaded;
                                // invalidate triggers the redraw.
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

                //VIDEOS ASSISTIDOS
                String selectVOD = "SELECT id FROM assistidos_vod WHERE id_xtream = ?";
                // Hidden before the lookup so a recycled holder never keeps the marker of the
                // entry it showed before.
                movieVH.iDAssistido.setVisibility(View.GONE);
                // The identifier is bound to the ? placeholder instead of being written into the
                // SQL text, and is matched against id_xtream. Example: an identifier with no row
                // gives a count of 0, and the marker stays hidden.
                Cursor cursorVOD = conexao.rawQuery(selectVOD, new String[]{String.valueOf(filmes.getIDVod())});
                if (cursorVOD.getCount() > 0) {
                    cursorVOD.moveToFirst();
                    // Only the first row is read, and its id column must be positive to show the
                    // marker, so a matching row whose id is 0 leaves it hidden.
                    int timeSeconds = cursorVOD.getInt(cursorVOD.getColumnIndexOrThrow("id"));
                    if (timeSeconds > 0) {
                        movieVH.iDAssistido.setVisibility(View.VISIBLE);
                    }
                }
                // Closed whether or not a row matched, so each bind releases its own cursor.
                cursorVOD.close();
                break;

            case LOADING:
//                Do nothing
                break;

        }
    }

    @Override
    public int getItemCount() {
        // Returns zero when setMovies was given null instead of failing on the size call.
        return (movies == null) ? 0 : movies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 11 entries and the flag set, position 10 is LOADING and 0 to 9 are ITEM;
        // with the flag clear, all are ITEM.
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    public void add(ListaPesquisarCategoriaFilmes mc) {
        movies.add(mc);
        // Notifies the index just filled, which equals the list size before the append.
        notifyItemInserted(movies.size() - 1);
    }

    public void addAll(@NonNull List<ListaPesquisarCategoriaFilmes> moveResults) {
        // Adds one element at a time, so the RecyclerView receives one insert event per element.
        for (ListaPesquisarCategoriaFilmes result : moveResults) {
            add(result);
        }
    }

    public void remove(ListaPesquisarCategoriaFilmes city) {
        // Finds the first entry equal to the argument; when none matches, nothing is removed or
        // notified.
        int position = movies.indexOf(city);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // Resets the footer flag, then removes from the head until empty. Example: four entries
        // give four removals at position 0, each with its own notification.
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    /**
     * Sets the flag before appending so the new last slot is typed LOADING. Appending real entries
     * while it stays set would leave the last real entry typed LOADING.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new ListaPesquisarCategoriaFilmes());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;
        // Takes the last entry, whichever it is, so the footer must still be last; with an empty
        // list the index is -1 and getItem throws.
        int position = movies.size() - 1;
        ListaPesquisarCategoriaFilmes result = getItem(position);
        if (result != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public ListaPesquisarCategoriaFilmes getItem(int position) {
        return movies.get(position);
    }

    /**
     * Caches the card's views by id, including the watched marker IDAssistido; each
     * categoria_filmes_exibir layout has to define these ids.
     */
    protected static class MovieVH extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public View ViewBorda;
        public RelativeLayout iDAssistido;
        public CardView iDCardCategoriaFilmes;
        private final TextView iDNomeCategoriaExibir;

        public MovieVH(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.IDImagemCategoriaFilmesExibir);
            iDNomeCategoriaExibir = itemView.findViewById(R.id.IDNomeCategoriaExibir);
            iDAssistido = itemView.findViewById(R.id.IDAssistido);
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
