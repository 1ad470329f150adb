/*
 * Shows series entries as poster-and-title cards in a RecyclerView, picking one of three card
 * layouts from GRID_PAINEL_LAYOUT. A click, or ENTER or DPAD_CENTER in TV mode, opens an
 * AssistirSeries fragment carrying the entry's idVod. Paging uses a footer: addLoadingFooter
 * appends a blank entry and sets isLoadingAdded, so getItemViewType reports the last position as
 * LOADING until removeLoadingFooter drops it. Each item bind queries the shared SQLiteDatabase
 * table assistidos_vod to decide whether the IDAssistido overlay shows. With VerModoTV equal to 1,
 * key and focus listeners add remote-control navigation and a focus highlight.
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import myapp.br.ch.Listas.ListaTemporadaSerie;
import myapp.br.ch.R;
import myapp.br.ch.fragment.AssistirSeries;

public class AdapterSerieTemporada extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final FragmentActivity fragmentActivity;
    private final ScrollView scrollViewTemporada;
    /**
     * The adapter only reads through this connection, with one rawQuery per item bind on the
     * thread that binds views, and it never closes it.
     */
    private final SQLiteDatabase conexao;
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * GRID_PAINEL_LAYOUT selects the card layout and VerModoTV equal to 1 turns on TV key and
     * focus handling. Both are final, so every holder of one adapter receives the same set of
     * listeners.
     */
    private final int GRID_PAINEL_LAYOUT, VerModoTV;
    /**
     * True only while a footer placeholder sits at the end of movies; getItemViewType relies on it
     * to tell that placeholder apart from a real entry.
     */
    private      boolean isLoadingAdded = false;
    private List<ListaTemporadaSerie> movies;
    /**
     * Returns the live backing list, so changes made through it skip the notifications that add
     * and remove send.
     */
    public List<ListaTemporadaSerie> getMovies() {
        return movies;
    }

    /**
     * Swaps the backing list without any notify call, so the view shows the new contents only
     * after the caller notifies it. A null list gives a count of 0, but add would then throw.
     */
    public void setMovies(List<ListaTemporadaSerie> movies) {
        this.movies = movies;
    }
    public AdapterSerieTemporada(Context context, FragmentActivity fragmentActivity, SQLiteDatabase conexao, ScrollView scrollViewTemporada, int GRID_PAINEL_LAYOUT, int VerModoTV) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.conexao = conexao;
        this.scrollViewTemporada = scrollViewTemporada;
        this.GRID_PAINEL_LAYOUT = GRID_PAINEL_LAYOUT;
        this.VerModoTV          = VerModoTV;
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
                // The progress row has no bound data; LoadingVH keeps no view references and the
                // LOADING bind branch does nothing.
                View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
        }
        return viewHolder;
    }

    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        // A value of 3 or 2 selects its own card layout, and any other value, for example 0 or 1,
        // falls back to categoria_filmes_exibir. Each of the three layouts must contain the ids
        // that MovieVH looks up.
        if (GRID_PAINEL_LAYOUT == 3) {
            View v1 = inflater.inflate(R.layout.categoria_filmes_exibir_3, parent, false);
            return new MovieVH(v1);
        }else if (GRID_PAINEL_LAYOUT == 2) {
            View v1 = inflater.inflate(R.layout.categoria_filmes_exibir_2, parent, false);
            return new MovieVH(v1);
        }else{
            View v1 = inflater.inflate(R.layout.categoria_filmes_exibir, parent, false);
            return new MovieVH(v1);
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fetched before the type check, so on the footer position this is the blank placeholder;
        // only the ITEM branch reads it.
        ListaTemporadaSerie serie = movies.get(position);
            switch (getItemViewType(position)) {
                case ITEM:
                    final MovieVH movieVH = (MovieVH) holder;
                    // Listeners are reassigned on every bind because holders are recycled, and
                    // each lambda captures this position's entry, so a reused card opens the
                    // series it now shows. The new fragment replaces frame_container and is put on
                    // the back stack, so Back returns to this list.
                    movieVH.thumbnail.setOnClickListener(v -> {
                        Fragment someFragment = new AssistirSeries();
                        Bundle argument = new Bundle();
                        argument.putString("idVod", serie.getIDVod());
                        someFragment.setArguments(argument);
                        FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame_container, someFragment);
                        transaction.addToBackStack(null);
                        transaction.commit();

                    });
                    movieVH.iDNomeCategoriaExibir.setOnClickListener(v -> {
                        Fragment someFragment = new AssistirSeries();
                        Bundle argument = new Bundle();
                        argument.putString("idVod", serie.getIDVod());
                        someFragment.setArguments(argument);
                        FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame_container, someFragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    });
                    // A long press shows the full title in a toast; returning true consumes the
                    // event, so no click follows it.
                    movieVH.thumbnail.setOnLongClickListener(v -> {
                        Toast.makeText(this.context, serie.getTitle(), Toast.LENGTH_LONG).show();
                        return true;
                    });
                    movieVH.iDNomeCategoriaExibir.setOnLongClickListener(v -> {
                        Toast.makeText(this.context, serie.getTitle(), Toast.LENGTH_LONG).show();
                        return true;
                    });
                    // The key listener always returns false, so the default key handling, such as
                    // moving focus, still runs after it.
                    if (VerModoTV == 1) {
                        movieVH.iDCardCategoriaFilmes.setOnKeyListener((v, keyCode, event) -> {
                            // ENTER / DPAD_CENTER open the series, DPAD_DOWN / DPAD_UP stop the scroll fling
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_ENTER:
                                case KeyEvent.KEYCODE_DPAD_CENTER: {
                                    // Only the key-down action opens the fragment, so the key-up
                                    // of the same press does not open a second one.
                                    if (event.getAction() != KeyEvent.ACTION_DOWN) break;
                                    Fragment someFragment = new AssistirSeries();
                                    Bundle argument = new Bundle();
                                    argument.putString("idVod", serie.getIDVod());
                                    someFragment.setArguments(argument);
                                    FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                                    transaction.replace(R.id.frame_container, someFragment);
                                    transaction.addToBackStack(null);
                                    transaction.commit();
                                    break;
                                }
                                case KeyEvent.KEYCODE_DPAD_DOWN:
                                case KeyEvent.KEYCODE_DPAD_UP: {
                                    // Zero-velocity fling plus a smooth scroll to the current
                                    // offset halts any motion of the outer ScrollView where it
                                    // stands.
                                    scrollViewTemporada.fling(0);
                                    scrollViewTemporada.smoothScrollTo(scrollViewTemporada.getScrollX(), scrollViewTemporada.getScrollY());
                                    break;
                                }
                            }
                            return false;
                        });
                    }
                    Glide.with(context)
                            .load(serie.getImage())
                            .apply(RequestOptions
                                    .centerCropTransform()
                                    .placeholder(R.color.button_selectorcolor)
                                    .error(R.color.button_selectorcolor)
                                    .priority(Priority.HIGH))
                            .into(movieVH.thumbnail);
                    movieVH.iDNomeCategoriaExibir.setText(serie.getTitle());
                    if (VerModoTV == 1) {
                        // Gaining focus tints the poster with a white OVERLAY filter, shows
                        // ViewBorda and puts a black background behind the title. Losing focus
                        // clears the filter, hides the border and restores background_color. Each
                        // focus change builds a fresh GradientDrawable.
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

                    // Looks up a row whose id_xtream equals this entry's idVod. The value is bound
                    // as a parameter, not pasted into the SQL.
                    String Stringnew = "SELECT id FROM assistidos_vod WHERE id_xtream = ?";
                    // Reset first, because a recycled holder may still show the overlay from the
                    // entry it displayed before.
                    movieVH.iDAssistido.setVisibility(View.GONE);
                    Cursor cursor = conexao.rawQuery(Stringnew, new String[]{String.valueOf(serie.getIDVod())});
                    // Only the first matching row is read. For example, a row with id 7 shows the
                    // overlay, while a row with id 0, or no row at all, keeps it hidden.
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                        if (id > 0){
                            movieVH.iDAssistido.setVisibility(View.VISIBLE);
                        }
                    }
                    cursor.close();
                    break;
            case LOADING:
                break;
        }

    }

    @Override
    public int getItemCount() {
        // The count includes the footer placeholder while one is present.
        return (movies == null) ? 0 : movies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be LOADING, and only while isLoadingAdded is set. With four
        // entries plus the footer (size 5), position 4 is LOADING and positions 0 to 3 are ITEM.
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /**
     * Appends after whatever is currently last, including a footer placeholder, and notifies only
     * that new position.
     */
    public void add(ListaTemporadaSerie mc) {
        movies.add(mc);
        notifyItemInserted(movies.size() - 1);
    }

    public void addAll(List<ListaTemporadaSerie> moveResults) {
        for (ListaTemporadaSerie result : moveResults) {
            add(result);
        }
    }

    public void remove(ListaTemporadaSerie city) {
        int position = movies.indexOf(city);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * The flag is cleared first, so as the list shrinks the remaining last entry is never taken
     * for the footer. Entries then leave from the front one at a time, each with its own removal
     * notice.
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
     * The default-constructed placeholder is never read beyond the fetch in onBindViewHolder,
     * because the LOADING branch binds nothing.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new ListaTemporadaSerie());
    }

    /**
     * Removes the last element, which is the placeholder when addLoadingFooter ran last. The list
     * must not be empty, because getItem(-1) would throw IndexOutOfBoundsException.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = movies.size() - 1;
        ListaTemporadaSerie item = getItem(position);

        if (item != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public ListaTemporadaSerie getItem(int position) {
        return movies.get(position);
    }


    /**
     * Looks up its views once per holder. ViewBorda and iDCardCategoriaFilmes are used only in TV
     * mode, while iDAssistido is toggled on every bind.
     */
    protected static class MovieVH extends RecyclerView.ViewHolder {
        public   ImageView    thumbnail;
        private final TextView iDNomeCategoriaExibir;
        public    RelativeLayout iDAssistido;
        public CardView iDCardCategoriaFilmes;
        public View ViewBorda;

        public MovieVH(View itemView) {
            super(itemView);
            thumbnail            = itemView.findViewById(R.id.IDImagemCategoriaFilmesExibir);
            iDNomeCategoriaExibir = itemView.findViewById(R.id.IDNomeCategoriaExibir);
            iDAssistido          = itemView.findViewById(R.id.IDAssistido);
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
