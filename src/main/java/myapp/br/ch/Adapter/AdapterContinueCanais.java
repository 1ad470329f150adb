/*
 * Binds a list of ListaContinueCanais entries to a RecyclerView. Each entry shows as a card with
 * an image and a title, and an optional trailing progress row appears while more entries load. A
 * tap on the image or title plays the entry's id_xtream in one of two in-app player activities or
 * in an external player, chosen from the array MeuPlayerPadrao.VerificarPlayer returns at bind
 * time. Long presses, and some remote keys in TV mode, open a popup menu to play the entry, mirror
 * it through Espelhamento, or delete it from the assistidos_vod table and the shown list. The
 * footer methods and getItemViewType share the list and the isLoadingAdded flag, and they must
 * agree that the last element is the placeholder while the flag is set.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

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
import myapp.br.ch.Listas.ListaContinueCanais;
import myapp.br.ch.MeuPlayerPadrao;
import myapp.br.ch.PlayerCanal;
import myapp.br.ch.PlayerCanalMX;
import myapp.br.ch.R;

/**
 * Serves two row kinds, chosen by getItemViewType: MovieVH for real entries and LoadingVH for the
 * footer placeholder.
 */
public class AdapterContinueCanais extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * When equal to 1, rows also get D-pad key handling and focus highlighting; any other value
     * leaves only the touch listeners.
     */
    private final int VerModoTV;
    private final Context context;
    /**
     * Backing list; not final because setMovies swaps in the caller's list, which the adapter then
     * reads and mutates in place.
     */
    private List<ListaContinueCanais> movies;
    private final FragmentActivity fragmentActivity;
    /**
     * Outer scroll view that the TV-mode up and down key handler holds still.
     */
    private final NestedScrollView nestedScrollView;
    /**
     * Open database used by the delete menu action to remove rows from assistidos_vod.
     */
    private final SQLiteDatabase conexao;

    /**
     * Starts with an empty list, so getItemCount is 0 until entries are added or a list is set.
     */
    public AdapterContinueCanais(Context context, FragmentActivity fragmentActivity, SQLiteDatabase conexao, NestedScrollView nestedScrollView, int VerModoTV) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.nestedScrollView = nestedScrollView;
        this.conexao = conexao;
        this.VerModoTV = VerModoTV;
        movies = new ArrayList<>();
    }

    /**
     * Returns the live list, not a copy; changes made through it send no change notification to
     * the RecyclerView.
     */
    public List<ListaContinueCanais> getMovies() {
        return movies;
    }

    /**
     * Replaces the list reference without notifying, so the RecyclerView reflects it only after a
     * notify call. Later add, remove and delete calls then change this same list object held by
     * the caller.
     */
    public void setMovies(List<ListaContinueCanais> movieResults) {
        this.movies = movieResults;
    }

    /**
     * Inflates continue_stream for ITEM and progress_favoritos_filmes for LOADING; any other type
     * code falls through the switch and returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                View v2 = inflater.inflate(R.layout.progress_favoritos_filmes, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
        }
        return viewHolder;
    }

    /**
     * Each call inflates a fresh item layout without attaching it, leaving attachment to the
     * RecyclerView.
     */
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1 = inflater.inflate(R.layout.continue_stream, parent, false);
        viewHolder = new MovieVH(v1);
        return viewHolder;
    }

    /** Mirrors this channel as the thumbnail's menu does: the TV notice, then install or mirror. */
    private void espelhar(String idXtream) {
        // Espelhar returns a string array, and indexes 0, 2 and 3 drive this method: index 0 equal
        // to "1" adds a notice, index 2 picks install or mirror, and index 3 is handed to either
        // call.
        Espelhamento espelhamento = new Espelhamento();
        String[] infoAndroid = espelhamento.Espelhar(context);
        if (infoAndroid[0].equals("1")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.Atencao));
            builder.setMessage(context.getString(R.string.AndroidTVEspelhamento));
            builder.setPositiveButton("Ok", null);
            builder.setCancelable(false);
            builder.show();
        }
        // This check is not an else of the notice check, so the install prompt or mirroring still
        // follows the notice; with index 0 "1" and index 2 "0", both dialogs show.
        if (infoAndroid[2].equals("0")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.Atencao));
            builder.setMessage(context.getString(R.string.AlertaInstallAPPEspelhamento));
            builder.setPositiveButton(context.getString(R.string.Instalar), (dialog, which) -> espelhamento.InstalarApp(infoAndroid[3], context));
            builder.setCancelable(false);
            builder.show();
        } else {
            // Passes "C", the same value the player paths send as TipoAssistir.
            espelhamento.RealizarEspelhamento(infoAndroid[3], context, idXtream, "C");
        }
    }

    /**
     * Each bind sets new listeners that capture this row's entry, its position and the player
     * choice, replacing those left on a recycled holder; the LOADING case binds nothing.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Read before the type check, so the footer placeholder added by addLoadingFooter is
        // fetched here too and must be present in the list.
        ListaContinueCanais result = movies.get(position);

        switch (getItemViewType(position)) {
            case ITEM:
                final MovieVH movieVH = (MovieVH) holder;

                // Looked up once per bind and shared by every listener below. Index 0 "0" opens
                // PlayerCanalMX and "1" opens PlayerCanal; any other value takes the external
                // path, where index 1 "0" offers to install using index 2, and otherwise index 2
                // starts the external player.
                MeuPlayerPadrao meuPlayerPadrao = new MeuPlayerPadrao();
                String[] Player = meuPlayerPadrao.VerificarPlayer(context);

                // Both activities receive the entry id under "idCanal" and "C" under
                // "TipoAssistir"; the intent is built on fragmentActivity but started through
                // context.
                movieVH.thumbnail.setOnClickListener(view -> {
                    if (Player[0].equals("0")) {
                        Intent intent = new Intent(fragmentActivity, PlayerCanalMX.class);
                        intent.putExtra("idCanal", result.getid_xtream());
                        intent.putExtra("TipoAssistir", "C");
                        context.startActivity(intent);
                    } else if (Player[0].equals("1")) {
                        Intent intent = new Intent(fragmentActivity, PlayerCanal.class);
                        intent.putExtra("idCanal", result.getid_xtream());
                        intent.putExtra("TipoAssistir", "C");
                        context.startActivity(intent);
                    } else {
                        if (Player[1].equals("0")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(context.getString(R.string.Atencao));
                            builder.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                            builder.setPositiveButton(context.getString(R.string.Instalar), (dialog, which) -> meuPlayerPadrao.InstalarApp(Player[2], context));
                            builder.setCancelable(false);
                            builder.show();
                        } else {
                            meuPlayerPadrao.RealizarPLayerExterno(Player[2], context, result.getid_xtream(), "C");
                        }
                    }
                });
                // The title repeats the thumbnail's tap behaviour, so either view starts playback.
                movieVH.iDNomeCategoriaExibir.setOnClickListener(view -> {
                    if (Player[0].equals("0")) {
                        Intent intent = new Intent(fragmentActivity, PlayerCanalMX.class);
                        intent.putExtra("idCanal", result.getid_xtream());
                        intent.putExtra("TipoAssistir", "C");
                        context.startActivity(intent);
                    } else if (Player[0].equals("1")) {
                        Intent intent = new Intent(fragmentActivity, PlayerCanal.class);
                        intent.putExtra("idCanal", result.getid_xtream());
                        intent.putExtra("TipoAssistir", "C");
                        context.startActivity(intent);
                    } else {
                        if (Player[1].equals("0")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(context.getString(R.string.Atencao));
                            builder.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                            builder.setPositiveButton(context.getString(R.string.Instalar), (dialog, which) -> meuPlayerPadrao.InstalarApp(Player[2], context));
                            builder.setCancelable(false);
                            builder.show();
                        } else {
                            meuPlayerPadrao.RealizarPLayerExterno(Player[2], context, result.getid_xtream(), "C");
                        }
                    }
                });

                // Returning true consumes the long press, so no click fires after it.
                movieVH.thumbnail.setOnLongClickListener(view -> {
                    PopupMenu popupMenu = new PopupMenu(context, movieVH.thumbnail);
                    popupMenu.getMenuInflater().inflate(R.menu.menu_opcoes_vod, popupMenu.getMenu());
                    popupMenu.show();

                    // The mirroring array is read fresh on each long press, unlike the player
                    // array taken at bind time.
                    Espelhamento espelhamento = new Espelhamento();
                    final String[] infoAndroid = espelhamento.Espelhar(context);

                    // Hides the mirror entry when index 0 is "1" or index 1 is "0"; only this
                    // thumbnail menu applies the filter, while the title and key menus keep the
                    // entry.
                    if (infoAndroid[0].equals("1") || infoAndroid[1].equals("0")) {
                        popupMenu.getMenu().removeItem(R.id.EspelharAssistidos);
                    }

                    popupMenu.setOnMenuItemClickListener(item -> {
                        switch (item.getItemId()) {
                            case R.id.AssistirAssistidos:
                                if (Player[0].equals("0")) {
                                    Intent intent = new Intent(fragmentActivity, PlayerCanalMX.class);
                                    intent.putExtra("idCanal", result.getid_xtream());
                                    intent.putExtra("TipoAssistir", "C");
                                    context.startActivity(intent);
                                } else if (Player[0].equals("1")) {
                                    Intent intent = new Intent(fragmentActivity, PlayerCanal.class);
                                    intent.putExtra("idCanal", result.getid_xtream());
                                    intent.putExtra("TipoAssistir", "C");
                                    context.startActivity(intent);
                                } else {
                                    if (Player[1].equals("0")) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                        builder.setTitle(context.getString(R.string.Atencao));
                                        builder.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                        builder.setPositiveButton(context.getString(R.string.Instalar), (dialog, which) -> meuPlayerPadrao.InstalarApp(Player[2], context));
                                        builder.setCancelable(false);
                                        builder.show();
                                    } else {
                                        meuPlayerPadrao.RealizarPLayerExterno(Player[2], context, result.getid_xtream(), "C");
                                    }
                                }
                                return true;

                            // Repeats the steps of espelhar inline, using the array already read
                            // for the filter above.
                            case R.id.EspelharAssistidos:

                                if (infoAndroid[0].equals("1")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setTitle(context.getString(R.string.Atencao));
                                    builder.setMessage(context.getString(R.string.AndroidTVEspelhamento));
                                    builder.setPositiveButton("Ok", null);
                                    builder.setCancelable(false);
                                    builder.show();
                                }

                                if (infoAndroid[2].equals("0")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setTitle(context.getString(R.string.Atencao));
                                    builder.setMessage(context.getString(R.string.AlertaInstallAPPEspelhamento));
                                    builder.setPositiveButton(context.getString(R.string.Instalar), (dialog, which) -> espelhamento.InstalarApp(infoAndroid[3], context));
                                    builder.setCancelable(false);
                                    builder.show();
                                } else {
                                    espelhamento.RealizarEspelhamento(infoAndroid[3], context, result.getid_xtream(), "C");
                                }
                                return false;

                            case R.id.DeletarAssistidos:
                                // The bound argument deletes every assistidos_vod row with this
                                // id, and then the entry leaves the shown list at the position
                                // captured at bind time.
                                conexao.execSQL("DELETE FROM assistidos_vod WHERE id_xtream = ?", new Object[]{result.getid_xtream()});
                                movies.remove(position);
                                notifyItemRemoved(position);
                                // After the removal notice, the full refresh rebinds the visible
                                // rows so their listeners capture shifted positions; without it, a
                                // later delete on a row below would use its old index.
                                notifyDataSetChanged();
                                return true;

                            default:
                                return false;
                        }
                    });
                    return true;
                });

                // The popup anchors to the thumbnail even when the title opens it.
                movieVH.iDNomeCategoriaExibir.setOnLongClickListener(view -> {
                    PopupMenu popupMenu = new PopupMenu(context, movieVH.thumbnail);
                    popupMenu.getMenuInflater().inflate(R.menu.menu_opcoes_vod, popupMenu.getMenu());
                    popupMenu.show();
                    popupMenu.setOnMenuItemClickListener(item -> {
                        switch (item.getItemId()) {
                            case R.id.AssistirAssistidos:
                                if (Player[0].equals("0")) {
                                    Intent intent = new Intent(fragmentActivity, PlayerCanalMX.class);
                                    intent.putExtra("idCanal", result.getid_xtream());
                                    intent.putExtra("TipoAssistir", "C");
                                    context.startActivity(intent);
                                } else if (Player[0].equals("1")) {
                                    Intent intent = new Intent(fragmentActivity, PlayerCanal.class);
                                    intent.putExtra("idCanal", result.getid_xtream());
                                    intent.putExtra("TipoAssistir", "C");
                                    context.startActivity(intent);
                                } else {
                                    if (Player[1].equals("0")) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                        builder.setTitle(context.getString(R.string.Atencao));
                                        builder.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                        builder.setPositiveButton(context.getString(R.string.Instalar), (dialog, which) -> meuPlayerPadrao.InstalarApp(Player[2], context));
                                        builder.setCancelable(false);
                                        builder.show();
                                    } else {
                                        meuPlayerPadrao.RealizarPLayerExterno(Player[2], context, result.getid_xtream(), "C");
                                    }
                                }
                                return true;

                            // Uses the shared helper, which reads the mirroring array when the
                            // item is clicked.
                            case R.id.EspelharAssistidos:
                                espelhar(result.getid_xtream());
                                return true;

                            case R.id.DeletarAssistidos:
                                conexao.execSQL("DELETE FROM assistidos_vod WHERE id_xtream = ?", new Object[]{result.getid_xtream()});
                                movies.remove(position);
                                notifyItemRemoved(position);
                                notifyDataSetChanged();
                                return true;
                            default:
                                return false;
                        }
                    });
                    return true;
                });


                // Key handling is attached only in TV mode, on the card rather than on the image
                // or title.
                if (VerModoTV == 1) {
                    movieVH.iDCardCategoriaFilmes.setOnKeyListener((view, keyCode, event) -> {
                        // Acts only on ACTION_DOWN, so each key press triggers once and not again
                        // on key up.
                        if (event.getAction() != KeyEvent.ACTION_DOWN) {
                            return false;
                        }
                        // Center and Enter play the entry as a tap does, up and down hold the
                        // outer scroll, and page and volume keys open the same menu as a long
                        // press.
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                            case KeyEvent.KEYCODE_ENTER:
                                if (Player[0].equals("0")) {
                                    Intent intent = new Intent(fragmentActivity, PlayerCanalMX.class);
                                    intent.putExtra("idCanal", result.getid_xtream());
                                    intent.putExtra("TipoAssistir", "C");
                                    context.startActivity(intent);
                                } else if (Player[0].equals("1")) {
                                    Intent intent = new Intent(fragmentActivity, PlayerCanal.class);
                                    intent.putExtra("idCanal", result.getid_xtream());
                                    intent.putExtra("TipoAssistir", "C");
                                    context.startActivity(intent);
                                } else {
                                    if (Player[1].equals("0")) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                        builder.setTitle(context.getString(R.string.Atencao));
                                        builder.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                        builder.setPositiveButton(context.getString(R.string.Instalar), (dialog, which) -> meuPlayerPadrao.InstalarApp(Player[2], context));
                                        builder.setCancelable(false);
                                        builder.show();
                                    } else {
                                        meuPlayerPadrao.RealizarPLayerExterno(Player[2], context, result.getid_xtream(), "C");
                                    }
                                }
                                break;

                            case KeyEvent.KEYCODE_DPAD_UP:
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                // A zero-velocity fling followed by a smooth scroll to the current
                                // offset keeps the outer scroll view where it is while the arrow
                                // key moves focus between cards.
                                nestedScrollView.fling(0);
                                nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                                break;

                            // The volume keys also open the menu here, but because the listener
                            // returns false the event still reaches other handlers.
                            case KeyEvent.KEYCODE_PAGE_UP:
                            case KeyEvent.KEYCODE_PAGE_DOWN:
                            case KeyEvent.KEYCODE_VOLUME_DOWN:
                            case KeyEvent.KEYCODE_VOLUME_UP:
                                PopupMenu popupMenu = new PopupMenu(context, movieVH.thumbnail);
                                popupMenu.getMenuInflater().inflate(R.menu.menu_opcoes_vod, popupMenu.getMenu());
                                popupMenu.show();
                                popupMenu.setOnMenuItemClickListener(item -> {
                                    switch (item.getItemId()) {
                                        case R.id.AssistirAssistidos:
                                            if (Player[0].equals("0")) {
                                                Intent intent = new Intent(fragmentActivity, PlayerCanalMX.class);
                                                intent.putExtra("idCanal", result.getid_xtream());
                                                intent.putExtra("TipoAssistir", "C");
                                                context.startActivity(intent);
                                            } else if (Player[0].equals("1")) {
                                                Intent intent = new Intent(fragmentActivity, PlayerCanal.class);
                                                intent.putExtra("idCanal", result.getid_xtream());
                                                intent.putExtra("TipoAssistir", "C");
                                                context.startActivity(intent);
                                            } else {
                                                if (Player[1].equals("0")) {
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                                    builder.setTitle(context.getString(R.string.Atencao));
                                                    builder.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                                    builder.setPositiveButton(context.getString(R.string.Instalar), (dialog, which) -> meuPlayerPadrao.InstalarApp(Player[2], context));
                                                    builder.setCancelable(false);
                                                    builder.show();
                                                } else {
                                                    meuPlayerPadrao.RealizarPLayerExterno(Player[2], context, result.getid_xtream(), "C");
                                                }
                                            }
                                            return true;

                                        case R.id.EspelharAssistidos:
                                            espelhar(result.getid_xtream());
                                            return true;

                                        case R.id.DeletarAssistidos:
                                            conexao.execSQL("DELETE FROM assistidos_vod WHERE id_xtream = ?", new Object[]{result.getid_xtream()});
                                            movies.remove(position);
                                            notifyItemRemoved(position);
                                            notifyDataSetChanged();
                                            return true;

                                        default:
                                            return false;
                                    }
                                });
                                break;
                        }
                        // Every path returns false, so no key is marked consumed and default
                        // handling, such as focus movement, still runs.
                        return false;
                    });
                }

                // Loads the image center-cropped at high priority; the same color fills the slot
                // while it loads and if loading fails.
                Glide.with(context)
                        .load(result.getImage())
                        .apply(RequestOptions.centerCropTransform()
                                .placeholder(R.color.button_selectorcolor)
                                .error(R.color.button_selectorcolor)
                                .priority(Priority.HIGH))
                        .into(movieVH.thumbnail);
                // Sets the title on each bind, so a recycled holder never shows the previous
                // entry's text.
                movieVH.iDNomeCategoriaExibir.setText(result.getTitle());


                //SE ACIONE AO MODO TV
                if (VerModoTV == 1) {
                    // Gaining focus overlays the thumbnail in white, shows the border view and
                    // gives the title a black background; losing focus undoes all three. Each
                    // change builds a new GradientDrawable.
                    movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {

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

                        @Override
                        public void onFocusChange(View view, boolean b) {
                            // The color filter goes on the drawable Glide has set, either the
                            // loaded image or the placeholder color, and invalidate redraws it at
                            // once.
                            if (b) {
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

    /**
     * Treats a null list as empty.
     */
    @Override
    public int getItemCount() {
        return (movies == null) ? 0 : movies.size();
    }

    /**
     * Only the last position can be LOADING, and only while isLoadingAdded is set. With 5 elements
     * and the flag on, position 4 gets the progress row and positions 0 to 3 get item rows.
     */
    @Override
    public int getItemViewType(int position) {
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }


    /**
     * Appends the entry and reports one insertion at the new last index.
     */
    public void add(ListaContinueCanais r) {
        movies.add(r);
        notifyItemInserted(movies.size() - 1);
    }

    /**
     * Adds entries one by one, sending one insertion notice per entry; an empty argument changes
     * nothing.
     */
    public void addAll(List<ListaContinueCanais> mcList) {
        for (ListaContinueCanais mc : mcList) {
            add(mc);
        }
    }

    /**
     * Finds the entry by equals; an absent entry is ignored and no notice is sent.
     */
    public void remove(ListaContinueCanais r) {
        int position = movies.indexOf(r);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Clears the flag first so no row counts as the footer during removal, then removes the head
     * entry until none remain, with one removal notice each.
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
     * Appends an empty ListaContinueCanais as the placeholder. The flag is set before add so that
     * getItemViewType already reports LOADING for the inserted last row.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new ListaContinueCanais());
    }

    /**
     * Clears the flag and drops the last element, which it takes to be the placeholder from
     * addLoadingFooter; the null check skips removal if that slot holds null.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = movies.size() - 1;
        ListaContinueCanais result = getItem(position);

        if (result != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Set by addLoadingFooter, cleared by removeLoadingFooter and clear, and read by
     * getItemViewType.
     */
    private boolean isLoadingAdded = false;

    /**
     * Indexes the list directly, with only List.get's own bounds check.
     */
    public ListaContinueCanais getItem(int position) {
        return movies.get(position);
    }

    /**
     * Holds the row views found once at inflation, so binding doesn't search the layout again.
     */
    protected static class MovieVH extends RecyclerView.ViewHolder {
        public CardView iDCardCategoriaFilmes;
        private final TextView iDNomeCategoriaExibir;
        public ImageView thumbnail;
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
     * Wraps the progress layout; no views are looked up because the footer has no data to show.
     */
    protected static class LoadingVH extends RecyclerView.ViewHolder {
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }
}
