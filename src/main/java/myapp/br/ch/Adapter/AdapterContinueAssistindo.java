/*
 * Shows a RecyclerView row list of partly watched videos, each with its cover image and title, and
 * starts playback, removal or mirroring from taps, long presses and, in TV mode, remote-control
 * keys. A list of ListaContinue entries backs the rows. The add, remove and footer methods change
 * that list and send the matching RecyclerView notifications. onBindViewHolder reads the player
 * settings from MeuPlayerPadrao once per bind. Every play action then uses that array to choose
 * between the built-in PlayerVod activity, an install prompt, or an external player. Deleting a
 * row removes it both from the assistidos_vod table and from the backing list.
 */
package myapp.br.ch.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import myapp.br.ch.Espelhamento;
import myapp.br.ch.Listas.ListaContinue;
import myapp.br.ch.MeuPlayerPadrao;
import myapp.br.ch.PlayerVod;
import myapp.br.ch.R;

/**
 * Uses two view types: normal movie rows and a loading footer row. The footer is a placeholder
 * entry appended to the same list.
 */
public class AdapterContinueAssistindo extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list for every row, the loading placeholder included. It is not final because
     * setMovies can swap in another list.
     */
    private List<ListaContinue> movies;
    private final Context context;
    private final FragmentActivity fragmentActivity;
    private final NestedScrollView nestedScrollView;
    /**
     * Database connection used only by the delete menu action, which removes rows from
     * assistidos_vod by id_xtream.
     */
    private final SQLiteDatabase conexao;
    /**
     * Set to 1 to turn on the remote-control key handling and the focus highlighting in
     * onBindViewHolder. Any other value leaves only touch handling.
     */
    private final int VerModoTV;
    /**
     * View type returned for every row except a trailing loading footer.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;

    /**
     * True while the last list entry is a loading placeholder. getItemViewType reads it to decide
     * whether that last position is a footer.
     */
    private boolean isLoadingAdded = false;

    public AdapterContinueAssistindo(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, SQLiteDatabase connection, int VerModoTV) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.nestedScrollView = nestedScrollView;
        conexao = connection;
        this.VerModoTV = VerModoTV;
        this.movies = new ArrayList<>();
    }

    public List<ListaContinue> getMovies() {
        return movies;
    }

    /**
     * Replaces the list reference without sending any notification, so the caller has to refresh
     * the adapter itself.
     */
    public void setMovies(List<ListaContinue> movies) {
        this.movies = movies;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null if viewType is neither ITEM nor LOADING. Only those two values come from
        // getItemViewType.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                // Inflates the footer layout, which LoadingVH wraps without binding anything to
                // it.
                View v2 = inflater.inflate(R.layout.progress_favoritos_filmes, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
        }
        return viewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1 = inflater.inflate(R.layout.continue_assistindo, parent, false);
        viewHolder = new MovieVH(v1);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Read before the type check, so the loading footer also fetches its placeholder entry,
        // although only the ITEM branch uses it.
        final ListaContinue lc = movies.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                MovieVH movieVH = (MovieVH) holder;

                // The settings array is fetched once per bind and shared by every listener below.
                // Element 0 equal to "0" or "1" selects the internal PlayerVod. Otherwise, element
                // 1 equal to "0" shows the install prompt. Any other value hands element 2 to
                // RealizarPLayerExterno.
                MeuPlayerPadrao meuPlayerPadrao = new MeuPlayerPadrao();
                final String[] dadosPLayer = meuPlayerPadrao.VerificarPlayer(context);

                // A tap on the cover starts playback of this entry's id_xtream with watch type
                // "F", following the three-way choice described above.
                movieVH.thumbnail.setOnClickListener(v -> {
                    if (dadosPLayer[0].equals("0") || dadosPLayer[0].equals("1")) {
                        Intent PlayerMediaContnue = new Intent(fragmentActivity, PlayerVod.class);
                        PlayerMediaContnue.putExtra("IdVod", lc.getid_xtream());
                        PlayerMediaContnue.putExtra("TipoAssistir", "F");
                        context.startActivity(PlayerMediaContnue);
                    } else {
                        if(dadosPLayer[1].equals("0")){
                            // Non-cancelable dialog: the user can only leave it by pressing
                            // Instalar, which passes element 2 to InstalarApp.
                            AlertDialog.Builder MensagemSair = new AlertDialog.Builder(context);
                            MensagemSair.setTitle(context.getString(R.string.Atencao));
                            MensagemSair.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                            MensagemSair.setPositiveButton(context.getString(R.string.Instalar), (dialog, which) -> {
                                meuPlayerPadrao.InstalarApp(dadosPLayer[2], context);
                            });
                            MensagemSair.setCancelable(false);
                            MensagemSair.show();
                        }else{
                            meuPlayerPadrao.RealizarPLayerExterno(dadosPLayer[2], context, lc.getid_xtream(), "F");
                        }
                    }
                });

                // A tap on the title runs the same playback choice as a tap on the cover.
                movieVH.iDNomeCategoriaExibir.setOnClickListener(v -> {
                    if (dadosPLayer[0].equals("0") || dadosPLayer[0].equals("1")) {
                        Intent PlayerMediaContnue = new Intent(fragmentActivity, PlayerVod.class);
                        PlayerMediaContnue.putExtra("IdVod", lc.getid_xtream());
                        PlayerMediaContnue.putExtra("TipoAssistir", "F");
                        context.startActivity(PlayerMediaContnue);
                    } else {
                        if(dadosPLayer[1].equals("0")){
                            AlertDialog.Builder MensagemSair = new AlertDialog.Builder(context);
                            MensagemSair.setTitle(context.getString(R.string.Atencao));
                            MensagemSair.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                            MensagemSair.setPositiveButton(context.getString(R.string.Instalar), (dialog, which) -> {
                                meuPlayerPadrao.InstalarApp(dadosPLayer[2], context);
                            });
                            MensagemSair.setCancelable(false);
                            MensagemSair.show();
                        }else{
                            meuPlayerPadrao.RealizarPLayerExterno(dadosPLayer[2], context, lc.getid_xtream(), "F");
                        }
                    }
                });

                // A long press on the cover opens the options menu anchored to the cover. The menu
                // offers delete, watch and, depending on the mirroring settings, mirror.
                movieVH.thumbnail.setOnLongClickListener(v12 -> {
                    final PopupMenu MyPopupMenu = new PopupMenu(context, movieVH.thumbnail);
                    final MenuInflater inflater = MyPopupMenu.getMenuInflater();
                    inflater.inflate(R.menu.menu_opcoes_vod, MyPopupMenu.getMenu());
                    MyPopupMenu.show();
                    final Espelhamento espelhamento = new Espelhamento();
                    // Mirroring settings are read at press time, not at bind time, so each long
                    // press sees the current values.
                    final String[] dados = espelhamento.Espelhar(context);
                    // The mirror entry is dropped when element 0 is "1" or element 1 is "0". For
                    // example, with {"0","1",...} it stays, and with {"1","1",...} it is removed.
                    if (dados[0].equals("1") || dados[1].equals("0")) {
                        MyPopupMenu.getMenu().removeItem(R.id.EspelharAssistidos);
                    }
                    MyPopupMenu.setOnMenuItemClickListener(item -> {
                        switch (item.getItemId()) {
                            case R.id.DeletarAssistidos: {
                                // Deletes by id_xtream passed as a bound string argument. The row
                                // is then removed from the list at the position captured when this
                                // row was bound.
                                conexao.execSQL("DELETE FROM assistidos_vod WHERE id_xtream = ?", new Object[]{String.valueOf(lc.getid_xtream())});
                                movies.remove(position);
                                // Notifies the single removal and then a full refresh, so every
                                // visible row is bound again along with its listeners.
                                notifyItemRemoved(position);
                                notifyDataSetChanged();
                                return true;
                            }
                            case R.id.AssistirAssistidos: {
                                if (dadosPLayer[0].equals("0") || dadosPLayer[0].equals("1")) {
                                    Intent PlayerMediaContnue = new Intent(fragmentActivity, PlayerVod.class);
                                    PlayerMediaContnue.putExtra("IdVod", lc.getid_xtream());
                                    PlayerMediaContnue.putExtra("TipoAssistir", "F");
                                    context.startActivity(PlayerMediaContnue);
                                } else {
                                    if(dadosPLayer[1].equals("0")){
                                        AlertDialog.Builder MensagemSair = new AlertDialog.Builder(context);
                                        MensagemSair.setTitle(context.getString(R.string.Atencao));
                                        MensagemSair.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                        MensagemSair.setPositiveButton(context.getString(R.string.Instalar), (dialog, which) -> {
                                            meuPlayerPadrao.InstalarApp(dadosPLayer[2], context);
                                        });
                                        MensagemSair.setCancelable(false);
                                        MensagemSair.show();
                                    }else{
                                        meuPlayerPadrao.RealizarPLayerExterno(dadosPLayer[2], context, lc.getid_xtream(), "F");
                                    }
                                }
                                return true;
                            }
                            // Mirror action. The element 0 check and the element 2 check run one
                            // after the other, so the TV message can be followed by the install
                            // prompt or by the mirroring call. Element 3 is the value passed to
                            // both InstalarApp and RealizarEspelhamento.
                            case R.id.EspelharAssistidos: {
                                if (dados[0].equals("1")) {
                                    AlertDialog.Builder MensagemSair = new AlertDialog.Builder(context);
                                    MensagemSair.setTitle(context.getString(R.string.Atencao));
                                    MensagemSair.setMessage(context.getString(R.string.AndroidTVEspelhamento));
                                    MensagemSair.setPositiveButton("Ok", null);
                                    MensagemSair.setCancelable(false);
                                    MensagemSair.show();
                                }
                                if (dados[2].equals("0")) {
                                    AlertDialog.Builder MensagemSair = new AlertDialog.Builder(context);
                                    MensagemSair.setTitle(context.getString(R.string.Atencao));
                                    MensagemSair.setMessage(context.getString(R.string.AlertaInstallAPPEspelhamento));
                                    MensagemSair.setPositiveButton(context.getString(R.string.Instalar), (dialog, which) -> {
                                        espelhamento.InstalarApp(dados[3], context);
                                    });
                                    MensagemSair.setCancelable(false);
                                    MensagemSair.show();
                                } else {
                                    espelhamento.RealizarEspelhamento(dados[3], context, lc.getid_xtream(), "F");
                                }
                                // Returns false even though the action ran, unlike the delete and
                                // watch cases, which return true.
                                return false;
                            }
                            default:
                                return false;
                        }
                    });
                    // Returns true, so the long press is reported as consumed.
                    return true;
                });

                // A long press on the title opens the same menu, also anchored to the cover. The
                // mirror entry is never removed here, and choosing it falls through to the default
                // case and returns false.
                movieVH.iDNomeCategoriaExibir.setOnLongClickListener(v1 -> {
                    final PopupMenu MyPopupMenu = new PopupMenu(context, movieVH.thumbnail);
                    final MenuInflater inflater = MyPopupMenu.getMenuInflater();
                    inflater.inflate(R.menu.menu_opcoes_vod, MyPopupMenu.getMenu());
                    MyPopupMenu.show();
                    MyPopupMenu.setOnMenuItemClickListener(item -> {
                        switch (item.getItemId()) {
                            case R.id.DeletarAssistidos: {
                                conexao.execSQL("DELETE FROM assistidos_vod WHERE id_xtream = ?", new Object[]{String.valueOf(lc.getid_xtream())});
                                movies.remove(position);
                                notifyItemRemoved(position);
                                notifyDataSetChanged();
                                return true;
                            }
                            case R.id.AssistirAssistidos: {
                                if (dadosPLayer[0].equals("0") || dadosPLayer[0].equals("1")) {
                                    Intent PlayerMediaContnue = new Intent(fragmentActivity, PlayerVod.class);
                                    PlayerMediaContnue.putExtra("IdVod", lc.getid_xtream());
                                    PlayerMediaContnue.putExtra("TipoAssistir", "F");
                                    context.startActivity(PlayerMediaContnue);
                                } else {
                                    if(dadosPLayer[1].equals("0")){
                                        AlertDialog.Builder MensagemSair = new AlertDialog.Builder(context);
                                        MensagemSair.setTitle(context.getString(R.string.Atencao));
                                        MensagemSair.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                        MensagemSair.setPositiveButton(context.getString(R.string.Instalar), (dialog, which) -> {
                                            meuPlayerPadrao.InstalarApp(dadosPLayer[2], context);
                                        });
                                        MensagemSair.setCancelable(false);
                                        MensagemSair.show();
                                    }else{
                                        meuPlayerPadrao.RealizarPLayerExterno(dadosPLayer[2], context, lc.getid_xtream(), "F");
                                    }
                                }
                                return true;
                            }
                            default:
                                return false;
                        }
                    });
                    return true;
                });


                // Remote-control handling on the card, attached only in TV mode. Centre and Enter
                // play, volume and page keys open the menu, and up and down act on the outer
                // scroll view.
                if (VerModoTV == 1) {

                    movieVH.iDCardCategoriaFilmes.setOnKeyListener((v, keyCode, event) -> {
                        // Only key-down events are handled, so one press does not run its action
                        // again on key-up.
                        if (event.getAction() != KeyEvent.ACTION_DOWN) {
                            return false;
                        }
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                            if (dadosPLayer[0].equals("0") || dadosPLayer[0].equals("1")) {
                                Intent PlayerMediaContnue = new Intent(fragmentActivity, PlayerVod.class);
                                PlayerMediaContnue.putExtra("IdVod", lc.getid_xtream());
                                PlayerMediaContnue.putExtra("TipoAssistir", "F");
                                context.startActivity(PlayerMediaContnue);
                            } else {
                                if (dadosPLayer[1].equals("0")) {
                                    AlertDialog.Builder MensagemSair = new AlertDialog.Builder(context);
                                    MensagemSair.setTitle(context.getString(R.string.Atencao));
                                    MensagemSair.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                    MensagemSair.setPositiveButton(context.getString(R.string.Instalar), (dialog, which) -> {
                                        meuPlayerPadrao.InstalarApp(dadosPLayer[2], context);
                                    });
                                    MensagemSair.setCancelable(false);
                                    MensagemSair.show();
                                } else {
                                    meuPlayerPadrao.RealizarPLayerExterno(dadosPLayer[2], context, lc.getid_xtream(), "F");
                                }
                            }
                        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_PAGE_UP || keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
                            final PopupMenu MyPopupMenu = new PopupMenu(context, movieVH.thumbnail);
                            final MenuInflater inflater = MyPopupMenu.getMenuInflater();
                            inflater.inflate(R.menu.menu_opcoes_vod, MyPopupMenu.getMenu());
                            MyPopupMenu.getMenu().removeItem(R.id.EspelharAssistidos);
                            MyPopupMenu.show();
                            MyPopupMenu.setOnMenuItemClickListener(item -> {
                                switch (item.getItemId()) {
                                    case R.id.DeletarAssistidos: {
                                        conexao.execSQL("DELETE FROM assistidos_vod WHERE id_xtream = ?", new Object[]{String.valueOf(lc.getid_xtream())});
                                        movies.remove(position);
                                        notifyItemRemoved(position);
                                        notifyDataSetChanged();
                                        return true;
                                    }
                                    case R.id.AssistirAssistidos: {
                                        if (dadosPLayer[0].equals("0") || dadosPLayer[0].equals("1")) {
                                            Intent PlayerMediaContnue = new Intent(fragmentActivity, PlayerVod.class);
                                            PlayerMediaContnue.putExtra("IdVod", lc.getid_xtream());
                                            PlayerMediaContnue.putExtra("TipoAssistir", "F");
                                            context.startActivity(PlayerMediaContnue);
                                        } else {
                                            if (dadosPLayer[1].equals("0")) {
                                                AlertDialog.Builder MensagemSair = new AlertDialog.Builder(context);
                                                MensagemSair.setTitle(context.getString(R.string.Atencao));
                                                MensagemSair.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                                MensagemSair.setPositiveButton(context.getString(R.string.Instalar), (dialog, which) -> {
                                                    meuPlayerPadrao.InstalarApp(dadosPLayer[2], context);
                                                });
                                                MensagemSair.setCancelable(false);
                                                MensagemSair.show();
                                            } else {
                                                meuPlayerPadrao.RealizarPLayerExterno(dadosPLayer[2], context, lc.getid_xtream(), "F");
                                            }
                                        }
                                        return true;
                                    }
                                    default:
                                        return false;
                                }
                            });
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            nestedScrollView.fling(0);
                            nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                        }
                        // Returns false for every key, so the key event is reported as not
                        // consumed, even after a play or menu action.
                        return false;
                    });

                }

                // Loads the cover with centre cropping. The same colour resource serves as
                // placeholder and error image, and the request has high priority.
                Glide.with(context)
                        .load(lc.getImage())
                        .apply(RequestOptions.centerCropTransform().placeholder(R.color.button_selectorcolor).error(R.color.button_selectorcolor)
                                .priority(Priority.HIGH)).into(movieVH.thumbnail);
                movieVH.iDNomeCategoriaExibir.setText(lc.getTitle());

                // Focus highlighting, attached only in TV mode, toggles the cover tint, the border
                // view and the title background together.
                if (VerModoTV == 1) {
                    movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                        // Builds a new drawable on each call, so no background instance is shared
                        // between rows.
                        public GradientDrawable setBackGroudTextBlack() {
                            GradientDrawable myGrad = new GradientDrawable();
                            myGrad.setColor(ContextCompat.getColor(context, R.color.black));
                            return myGrad;
                        }

                        // Same as above with the normal background colour, used when focus leaves
                        // the card.
                        public GradientDrawable setBackGroudTextNormal() {
                            GradientDrawable myGrad = new GradientDrawable();
                            myGrad.setColor(ContextCompat.getColor(context, R.color.background_color));
                            return myGrad;
                        }

                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            // On focus, the cover's current drawable gets a white OVERLAY blend
                            // filter and is invalidated to redraw. The border becomes visible and
                            // the title gets a black background.
                            if (hasFocus) {
                                movieVH.thumbnail.getDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.WHITE, BlendModeCompat.OVERLAY));
                                movieVH.thumbnail.invalidate();
                                movieVH.ViewBorda.setVisibility(View.VISIBLE);
                                movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextBlack());
                            } else {
                                // Losing focus clears the filter, hides the border with GONE and
                                // restores the normal title background.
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

                // The footer row has no data to bind.
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return movies == null ? 0 : movies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be a footer, and only while isLoadingAdded is set. With five
        // entries and the flag on, position 4 is LOADING and positions 0 to 3 are ITEM.
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /**
     * Appends and notifies the insertion at the new last index. With three entries, the new item
     * lands at index 3.
     */
    public void add(ListaContinue mc) {
        movies.add(mc);
        notifyItemInserted(movies.size() - 1);
    }

    /**
     * Adds entries one at a time, so each one sends its own insertion notification.
     */
    public void addAll(List<ListaContinue> mcList) {
        for (ListaContinue mc : mcList) {
            add(mc);
        }
    }

    /**
     * Finds the entry with indexOf, so equals decides which entry matches and the first match is
     * removed. An entry not in the list gives -1 and changes nothing.
     */
    public void remove(ListaContinue city) {
        int position = movies.indexOf(city);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Clears the footer flag first, then removes the head entry until none remain, sending one
     * removal notification per entry.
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
     * The flag is set before the placeholder is appended. The placeholder is an empty
     * ListaContinue, identified as a footer only by its position and the flag.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new ListaContinue());
    }

    /**
     * Clears the flag and removes the last entry. With six entries, position 5 is the one checked
     * and removed.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = movies.size() - 1;
        ListaContinue item = getItem(position);

        if (item != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Returns the entry at that index. List.get throws IndexOutOfBoundsException for an index
     * outside the list.
     */
    public ListaContinue getItem(int position) {
        return movies.get(position);
    }

    /**
     * Looks up the row's views once when the holder is created, so binding does not search the
     * layout again.
     */
    protected static class MovieVH extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        /**
         * Private, but still reachable from the enclosing adapter, because Java lets an outer
         * class access the private members of its nested classes.
         */
        private final TextView iDNomeCategoriaExibir;
        public CardView iDCardCategoriaFilmes;
        /**
         * Border view. The focus listener makes it visible on focus and sets it to GONE on blur.
         */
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
     * Holder for the footer row. It keeps no view references because nothing is bound to it.
     */
    protected static class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);
        }
    }
}
