/*
 * Backs a RecyclerView of video items: each row shows a poster loaded with Glide and a title, and
 * marks the row as watched when its id is found in the assistidos_vod table. A click, or in TV
 * mode a D-pad center or Enter press, replaces frame_container with an AssistirFilmes fragment
 * that receives the item's id. Paging works through a placeholder footer: addLoadingFooter sets
 * isLoadingAdded and appends an empty item, getItemViewType then reports the last position as
 * LOADING, and onCreateViewHolder inflates item_progress for it. GRID_PAINEL_LAYOUT picks the row
 * layout, and VerModoTV == 1 adds the key and focus handling.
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

import myapp.br.ch.Listas.ListaCategoriaFilmesExibir;
import myapp.br.ch.R;
import myapp.br.ch.fragment.AssistirFilmes;

public class AdapterFilmesCategorias extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private final Context context;
    /**
     * Queried each time an item row is bound; the adapter reads from it and never closes it.
     */
    private final SQLiteDatabase conexao;
    private final NestedScrollView nestedScrollView;
    private final int GRID_PAINEL_LAYOUT;
    /**
     * Only the value 1 turns on the key and focus listeners set in onBindViewHolder; any other
     * value leaves rows touch-only.
     */
    private final int VerModoTV;
    /**
     * True while the last list entry is the placeholder footer; getItemViewType reads it to map
     * that last position to LOADING.
     */
    private boolean isLoadingAdded = false;
    private List<ListaCategoriaFilmesExibir> movies;
    private final FragmentActivity fragmentActivity;
    /**
     * External view that is made visible when a loading holder is created; nothing in this adapter
     * hides it again.
     */
    private final LinearLayout loadmore_progress;

    public AdapterFilmesCategorias(Context context, FragmentActivity fragmentActivity, SQLiteDatabase conexao, NestedScrollView nestedScrollView, int GRID_PAINEL_LAYOUT, int VerModoTV, LinearLayout loadmore_progress) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.conexao = conexao;
        this.nestedScrollView = nestedScrollView;
        this.GRID_PAINEL_LAYOUT = GRID_PAINEL_LAYOUT;
        this.VerModoTV = VerModoTV;
        movies = new ArrayList<>();
        this.loadmore_progress = loadmore_progress;
    }

    /**
     * Returns the live backing list, so edits made through it reach the adapter without any
     * RecyclerView notification.
     */
    public List<ListaCategoriaFilmesExibir> getMovies() {
        return movies;
    }

    /**
     * Swaps the backing list without notifying the RecyclerView; a null list makes getItemCount
     * report 0.
     */
    public void setMovies(List<ListaCategoriaFilmesExibir> movies) {
        this.movies = movies;
    }

    // Here we inflate the corresponding
    // the layout of the movie item if
    // the view type is Item and inflate
    // the loading.xml if the view type is
    // loading
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                View v3 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v3);
                // Creating the footer holder is the point where the outer progress indicator is
                // shown.
                loadmore_progress.setVisibility(View.VISIBLE);
                break;
        }
        return viewHolder;
    }

    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1;
        // Chooses the row layout: 3 and 2 use their numbered layouts, and any other value (for
        // example 1 or 0) uses the default one.
        if (GRID_PAINEL_LAYOUT == 3) {
            v1 = inflater.inflate(R.layout.categoria_filmes_exibir_3, parent, false);
        } else if (GRID_PAINEL_LAYOUT == 2) {
            v1 = inflater.inflate(R.layout.categoria_filmes_exibir_2, parent, false);
        } else {
            v1 = inflater.inflate(R.layout.categoria_filmes_exibir, parent, false);
        }
        viewHolder = new MovieVH(v1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The entry is read before the view type is checked, so the footer position also reads its
        // placeholder object.
        ListaCategoriaFilmesExibir exibir = movies.get(position);
        switch (getItemViewType(position)) {
            case ITEM:

                MovieVH movieVH = (MovieVH) holder;
                // Listeners are set again on every bind, replacing those left by the item this
                // recycled holder showed before, so each lambda captures the current entry.
                movieVH.thumbnail.setOnClickListener(view -> {

                    Bundle bundle = new Bundle();
                    Fragment assistir = new AssistirFilmes();
                    bundle.putString("idVod", exibir.getIDVod());
                    assistir.setArguments(bundle);
                    FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_container, assistir);
                    // Adding to the back stack lets the Back key return from AssistirFilmes to
                    // this list.
                    transaction.addToBackStack(null);
                    transaction.commit();
                });

                movieVH.iDNomeCategoriaExibir.setOnClickListener(v -> {
                    Bundle bundle = new Bundle();
                    Fragment assistir = new AssistirFilmes();
                    bundle.putString("idVod", exibir.getIDVod());
                    assistir.setArguments(bundle);
                    FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_container, assistir);
                    transaction.addToBackStack(null);
                    transaction.commit();
                });
                movieVH.thumbnail.setOnLongClickListener(v -> {
                    Toast.makeText(context, exibir.getTitle(), Toast.LENGTH_LONG).show();
                    // Returning true consumes the long click, so no normal click follows.
                    return true;
                });

                movieVH.iDNomeCategoriaExibir.setOnLongClickListener(v -> {
                    Toast.makeText(context, exibir.getTitle(), Toast.LENGTH_LONG).show();
                    return true;
                });
                if (VerModoTV == 1) {

                    movieVH.IDCardCategoriaFilmes.setOnKeyListener((v, keyCode, event) -> {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                            case KeyEvent.KEYCODE_ENTER:
                                // Only the key-down half of the press opens the fragment, so one
                                // press does not commit the transaction twice.
                                if (event.getAction() != KeyEvent.ACTION_DOWN) break;

                                Bundle bundle = new Bundle();
                                Fragment assistir = new AssistirFilmes();
                                bundle.putString("idVod", exibir.getIDVod());
                                assistir.setArguments(bundle);
                                FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.frame_container, assistir);
                                transaction.addToBackStack(null);
                                transaction.commit();

                                break;
                            case KeyEvent.KEYCODE_DPAD_UP:
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                // A zero-velocity fling followed by a smooth scroll to the current
                                // offset asks the outer scroll view to stay where it is while
                                // focus moves up or down.
                                nestedScrollView.fling(0);
                                nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                                break;
                        }
                        // Returning false leaves the key unconsumed, so default handling,
                        // including focus movement, still runs.
                        return false;
                    });
                }
                // The placeholder and error drawables are the same color, so a missing or failed
                // image looks like a still-loading one.
                Glide.with(context).load(exibir.getImage())
                        .apply(RequestOptions.centerCropTransform().placeholder(R.color.button_selectorcolor).error(R.color.button_selectorcolor).priority(Priority.HIGH))
                        .into(movieVH.thumbnail);

                movieVH.iDNomeCategoriaExibir.setText(exibir.getTitle());

                if (VerModoTV == 1) {
                    // On focus the poster gets a white overlay filter, the border view appears and
                    // the title gets a black background; losing focus undoes all three.
                    movieVH.IDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                        private GradientDrawable setBackGroudTextBlack() {
                            GradientDrawable gd = new GradientDrawable();
                            gd.setColor(ContextCompat.getColor(context, R.color.black));
                            return gd;
                        }

                        private GradientDrawable setBackGroudTextNormal() {
                            GradientDrawable gd = new GradientDrawable();
                            gd.setColor(ContextCompat.getColor(context, R.color.background_color));
                            return gd;
                        }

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
                    });
                }

                String selectSQL = "SELECT id FROM assistidos_vod WHERE id_xtream = ?";
                // The badge is reset first because holders are recycled; otherwise a watched mark
                // from an earlier item could stay on this row.
                movieVH.iDAssistido.setVisibility(View.GONE);
                // The id is passed as a bound argument instead of being joined into the SQL text.
                Cursor cursorSQL = conexao.rawQuery(selectSQL, new String[]{String.valueOf(exibir.getIDVod())});
                if (cursorSQL.getCount() > 0) {
                    cursorSQL.moveToFirst();
                    int retorno = cursorSQL.getInt(cursorSQL.getColumnIndexOrThrow("id"));
                    // Only a row whose id is above 0 shows the badge; with no matching row it
                    // stays hidden.
                    if (retorno > 0) {
                        movieVH.iDAssistido.setVisibility(View.VISIBLE);
                    }
                }
                cursorSQL.close();
                break;
            case LOADING:
//                Do nothing
                break;
        }
    }

    @Override
    public int getItemCount() {
        return (movies == null) ? 0 : movies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With five entries and the footer added, position 4 is LOADING and positions 0 to 3 are
        // ITEM; without the flag every position is ITEM.
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /*
  Helpers
  _________________________________________________________________________________________________
   */

    public void add(ListaCategoriaFilmesExibir r) {
        // Appends at the end and notifies that single index, so existing rows are not rebound.
        movies.add(r);
        notifyItemInserted(movies.size() - 1);
    }

    /**
     * Sends one insert notification per element; an empty list changes nothing.
     */
    public void addAll(List<ListaCategoriaFilmesExibir> moveResults) {
        for (ListaCategoriaFilmesExibir result : moveResults) {
            add(result);
        }
    }

    /**
     * Finds the first entry equal to r; if none matches, the list and the RecyclerView are left
     * unchanged.
     */
    public void remove(ListaCategoriaFilmesExibir r) {
        int position = movies.indexOf(r);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // The flag is cleared first so that once the list is emptied no position is mapped to the
        // footer; for three entries the loop sends three removals at index 0.
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    public void addLoadingFooter() {
        // The flag is set before the placeholder is appended, and the footer has to stay last: an
        // item appended while the flag is true is itself treated as the loading row.
        isLoadingAdded = true;
        add(new ListaCategoriaFilmesExibir());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;
        // Drops whatever entry is last, which is the placeholder as long as nothing was appended
        // after addLoadingFooter.
        int position = movies.size() - 1;
        ListaCategoriaFilmesExibir result = getItem(position);
        if (result != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public ListaCategoriaFilmesExibir getItem(int position) {
        return movies.get(position);
    }


    /*
   View Holders
   _________________________________________________________________________________________________
    */

    /**
     * Main list's content ViewHolder
     */
    protected static class MovieVH extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once when the row is inflated and reused on every bind; iDAssistido
         * is the watched badge.
         */
        public ImageView thumbnail;
        private final TextView iDNomeCategoriaExibir;
        public RelativeLayout iDAssistido;
        public CardView IDCardCategoriaFilmes;
        public View ViewBorda;

        public MovieVH(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.IDImagemCategoriaFilmesExibir);
            iDNomeCategoriaExibir = view.findViewById(R.id.IDNomeCategoriaExibir);
            iDAssistido = view.findViewById(R.id.IDAssistido);
            IDCardCategoriaFilmes = view.findViewById(R.id.IDCardCategoriaFilmes);
            ViewBorda = view.findViewById(R.id.ViewBorda);
        }
    }

    /**
     * Holds the item_progress view; onBindViewHolder does nothing with it.
     */
    protected static class LoadingVH extends RecyclerView.ViewHolder {
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }
}
