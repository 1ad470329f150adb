/*
 * Shows ListaContinueRadio entries in a RecyclerView as cards with an image and a title, and sends
 * taps, long presses and, when the TV-mode flag is 1, remote-control keys to one of several
 * playback paths. Each bind asks MeuPlayerPadrao.VerificarPlayer for a string array. Its first
 * element picks an in-app player activity ("0" starts PlayerStreamMX, "1" starts PlayerStream).
 * Otherwise the second element decides between an install prompt and RealizarPLayerExterno with
 * the third element. Popup menus can play an entry, delete its row from assistidos_vod through the
 * shared SQLiteDatabase and drop it from the list, or mirror it through Espelhamento. The list
 * also works as a paging buffer: addLoadingFooter appends an empty placeholder and sets
 * isLoadingAdded, so the last row renders as a progress view until removeLoadingFooter takes it
 * off.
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
import myapp.br.ch.Listas.ListaContinueRadio;
import myapp.br.ch.MeuPlayerPadrao;
import myapp.br.ch.PlayerStream;
import myapp.br.ch.PlayerStreamMX;
import myapp.br.ch.R;

public class AdapterContinueRadio extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * True while the last element of movies is the placeholder appended by addLoadingFooter;
     * getItemViewType reads it to decide whether the final row is a LOADING row.
     */
    private boolean isLoadingAdded = false;
    private final Context context;
    private final FragmentActivity fragmentActivity;
    /**
     * Backing list for every adapter position; the delete handlers and the pagination helpers
     * change it in place, and setMovies swaps the whole reference.
     */
    private List<ListaContinueRadio> movies;
    /**
     * Used only by the TV-mode D-pad up/down handler, which calls fling and smoothScrollTo on it.
     */
    private final NestedScrollView nestedScrollView;

    /**
     * Connection the delete menu items run their DELETE statement against; the adapter never opens
     * or closes it.
     */
    private final SQLiteDatabase conexao;
    /**
     * TV-mode flag; only the value 1 installs the card's key listener and focus highlighting, and
     * any other value leaves touch handling alone.
     */
    private final int VerModoTV;

    public AdapterContinueRadio(Context context,
                                FragmentActivity fragmentActivity,
                                SQLiteDatabase conexao,
                                NestedScrollView nestedScrollView, int verModoTV) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.nestedScrollView = nestedScrollView;
        this.conexao = conexao;
        VerModoTV = verModoTV;
        // Starting with an empty list lets getItemCount return 0 and add work before setMovies is
        // ever called.
        movies = new ArrayList<>();
    }

    public List<ListaContinueRadio> getMovies() {
        // Hands out the live list, so callers that change it must notify the adapter themselves
        // for the change to show.
        return movies;
    }

    public void setMovies(List<ListaContinueRadio> movies) {
        // Replaces the list reference without any notify call, so the RecyclerView keeps its old
        // rows until the caller notifies.
        this.movies = movies;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only ITEM and LOADING are handled; any other type would return a null holder, but
        // getItemViewType produces no other value.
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

    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        // Item rows use continue_stream, and MovieVH looks up its child views from that layout
        // once per holder.
        View v1 = inflater.inflate(R.layout.continue_stream, parent, false);
        viewHolder = new MovieVH(v1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The element is read before the type switch, so footer positions also fetch their
        // placeholder object; only the ITEM branch uses it.
        ListaContinueRadio Recebe = movies.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                MovieVH movieVH = (MovieVH) holder;

                MeuPlayerPadrao meuPlayerPadrao = new MeuPlayerPadrao();
                // The player choice is read once per bind and captured by every listener below, so
                // a changed setting reaches a row only when that row is bound again.
                String[] Player = meuPlayerPadrao.VerificarPlayer(context);

                // Tapping the image checks Player[0] first, then Player[1]. For example,
                // ["2","0",x] shows the install dialog, while ["2","1",x] hands the entry to the
                // external player x.
                movieVH.thumbnail.setOnClickListener(v -> {
                    if (Player[0].equals("0")) {

                        // Both in-app players receive the entry's id under "idCanal" and the fixed
                        // type "R" under "TipoAssistir"; the external path passes the same two
                        // values as arguments.
                        Intent iniciarVod = new Intent(fragmentActivity, PlayerStreamMX.class);
                        iniciarVod.putExtra("idCanal", Recebe.getid_xtream());
                        iniciarVod.putExtra("TipoAssistir", "R");
                        context.startActivity(iniciarVod);

                    } else if (Player[0].equals("1")) {

                        Intent iniciarVod = new Intent(fragmentActivity, PlayerStream.class);
                        iniciarVod.putExtra("idCanal", Recebe.getid_xtream());
                        iniciarVod.putExtra("TipoAssistir", "R");
                        context.startActivity(iniciarVod);

                    } else {

                        if (Player[1].equals("0")) {
                            // The dialog has only an install button and is not cancelable, so back
                            // or an outside touch cannot dismiss it; the button calls InstalarApp
                            // with Player[2].
                            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
                            dlgAlert.setTitle(context.getString(R.string.Atencao));
                            dlgAlert.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                            dlgAlert.setPositiveButton(context.getString(R.string.Instalar),
                                    (dialog, which) -> meuPlayerPadrao.InstalarApp(Player[2], context));
                            dlgAlert.setCancelable(false);
                            dlgAlert.show();

                        } else {

                            meuPlayerPadrao.RealizarPLayerExterno(Player[2], context, Recebe.getid_xtream(), "R");
                        }
                    }

                });

                // Tapping the title repeats the image's three-way player choice, so either part of
                // the card starts the same playback.
                movieVH.iDNomeCategoriaExibir.setOnClickListener(v -> {
                    if (Player[0].equals("0")) {

                        Intent iniciarVod = new Intent(fragmentActivity, PlayerStreamMX.class);
                        iniciarVod.putExtra("idCanal", Recebe.getid_xtream());
                        iniciarVod.putExtra("TipoAssistir", "R");
                        context.startActivity(iniciarVod);

                    } else if (Player[0].equals("1")) {

                        Intent iniciarVod = new Intent(fragmentActivity, PlayerStream.class);
                        iniciarVod.putExtra("idCanal", Recebe.getid_xtream());
                        iniciarVod.putExtra("TipoAssistir", "R");
                        context.startActivity(iniciarVod);

                    } else {

                        if (Player[1].equals("0")) {
                            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
                            dlgAlert.setTitle(context.getString(R.string.Atencao));
                            dlgAlert.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                            dlgAlert.setPositiveButton(context.getString(R.string.Instalar),
                                    (dialog, which) -> meuPlayerPadrao.InstalarApp(Player[2], context));
                            dlgAlert.setCancelable(false);
                            dlgAlert.show();

                        } else {

                            meuPlayerPadrao.RealizarPLayerExterno(Player[2], context, Recebe.getid_xtream(), "R");
                        }
                    }

                });

                // A long press on the image opens menu_opcoes_radio anchored to the thumbnail.
                // Returning true consumes the press so no click follows it.
                movieVH.thumbnail.setOnLongClickListener(v -> {

                    PopupMenu popup = new PopupMenu(context, movieVH.thumbnail);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.menu_opcoes_radio, popup.getMenu());
                    popup.show();

                    Espelhamento espelhamento = new Espelhamento();
                    // The mirroring array is read fresh on every long press, unlike the player
                    // array captured at bind time.
                    String[] RecebeEspelhamento = espelhamento.Espelhar(context);

                    // The mirror item stays only when RecebeEspelhamento[0] is not "1" and
                    // RecebeEspelhamento[1] is not "0". For example, ["0","1",...] keeps it, and
                    // ["1","1",...] or ["0","0",...] removes it.
                    if (RecebeEspelhamento[0].equals("1") || RecebeEspelhamento[1].equals("0")) {
                        popup.getMenu().removeItem(R.id.EspelharAssistidos);
                    }

                    // The listener is attached after show(), which still works because menu clicks
                    // only arrive later on the UI thread.
                    popup.setOnMenuItemClickListener(item -> {
                        int itemId = item.getItemId();

                        if (itemId == R.id.AssistirAssistidos) {

                            if (Player[0].equals("0")) {

                                Intent iniciarVod = new Intent(fragmentActivity, PlayerStreamMX.class);
                                iniciarVod.putExtra("idCanal", Recebe.getid_xtream());
                                iniciarVod.putExtra("TipoAssistir", "R");
                                context.startActivity(iniciarVod);

                            } else if (Player[0].equals("1")) {

                                Intent iniciarVod = new Intent(fragmentActivity, PlayerStream.class);
                                iniciarVod.putExtra("idCanal", Recebe.getid_xtream());
                                iniciarVod.putExtra("TipoAssistir", "R");
                                context.startActivity(iniciarVod);
                            } else {
                                if (Player[1].equals("0")) {

                                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
                                    dlgAlert.setTitle(context.getString(R.string.Atencao));
                                    dlgAlert.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                    dlgAlert.setPositiveButton(context.getString(R.string.Instalar),
                                            (dialog, which) -> meuPlayerPadrao.InstalarApp(Player[2], context));
                                    dlgAlert.setCancelable(false);
                                    dlgAlert.show();
                                } else {
                                    meuPlayerPadrao.RealizarPLayerExterno(Player[2], context, Recebe.getid_xtream(), "R");
                                }
                            }

                            return true;

                        } else if (itemId == R.id.DeletarAssistidos) {

                            // The id is passed as a bound argument rather than concatenated. The
                            // removed index is the position captured when this row was bound, and
                            // notifyDataSetChanged then rebinds every row so each row's listeners
                            // capture their new positions.
                            conexao.execSQL("DELETE FROM assistidos_vod WHERE id_xtream = ?",
                                    new Object[]{Recebe.getid_xtream()});
                            movies.remove(position);
                            notifyItemRemoved(position);
                            notifyDataSetChanged();

                            return true;

                        } else if (itemId == R.id.EspelharAssistidos) {

                            // The notice dialog and the check below are independent, so both can
                            // run for a single selection.
                            if (RecebeEspelhamento[0].equals("1")) {

                                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
                                dlgAlert.setTitle(context.getString(R.string.Atencao));
                                dlgAlert.setMessage(context.getString(R.string.AndroidTVEspelhamento));
                                dlgAlert.setPositiveButton("Ok", null);
                                dlgAlert.setCancelable(false);
                                dlgAlert.show();
                            }

                            // When RecebeEspelhamento[2] is "0", an install dialog for the app
                            // named by RecebeEspelhamento[3] appears; otherwise
                            // RealizarEspelhamento receives that same element, the entry id and
                            // "R".
                            if (RecebeEspelhamento[2].equals("0")) {

                                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
                                dlgAlert.setTitle(context.getString(R.string.Atencao));
                                dlgAlert.setMessage(context.getString(R.string.AlertaInstallAPPEspelhamento));
                                dlgAlert.setPositiveButton(context.getString(R.string.Instalar),
                                        (dialog, which) -> espelhamento.InstalarApp(RecebeEspelhamento[3], context));
                                dlgAlert.setCancelable(false);
                                dlgAlert.show();
                            } else {

                                espelhamento.RealizarEspelhamento(RecebeEspelhamento[3], context, Recebe.getid_xtream(), "R");
                            }

                        }
                        // Items not handled above, including the mirror item once its branch
                        // finishes, report false.
                        return false;
                    });

                    return true;
                });

                // A long press on the title opens menu_opcoes_vod, still anchored to the
                // thumbnail, and handles only play and delete, with no mirroring check.
                movieVH.iDNomeCategoriaExibir.setOnLongClickListener(v -> {

                    PopupMenu popup = new PopupMenu(context, movieVH.thumbnail);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.menu_opcoes_vod, popup.getMenu());
                    popup.show();

                    popup.setOnMenuItemClickListener(item -> {
                        int itemId = item.getItemId();

                        if (itemId == R.id.AssistirAssistidos) {
                            if (Player[0].equals("0")) {
                                Intent iniciarVod = new Intent(fragmentActivity, PlayerStreamMX.class);
                                iniciarVod.putExtra("idCanal", Recebe.getid_xtream());
                                iniciarVod.putExtra("TipoAssistir", "R");
                                context.startActivity(iniciarVod);

                            } else if (Player[0].equals("1")) {

                                Intent iniciarVod = new Intent(fragmentActivity, PlayerStream.class);
                                iniciarVod.putExtra("idCanal", Recebe.getid_xtream());
                                iniciarVod.putExtra("TipoAssistir", "R");
                                context.startActivity(iniciarVod);
                            } else {
                                if (Player[1].equals("0")) {

                                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
                                    dlgAlert.setTitle(context.getString(R.string.Atencao));
                                    dlgAlert.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                    // The install button behaves the same as the single-expression
                                    // lambdas elsewhere, only written as a block.
                                    dlgAlert.setPositiveButton(context.getString(R.string.Instalar), (dialog, which) -> {
                                        meuPlayerPadrao.InstalarApp(Player[2], context);
                                    });
                                    dlgAlert.setCancelable(false);
                                    dlgAlert.show();
                                } else {
                                    meuPlayerPadrao.RealizarPLayerExterno(Player[2], context, Recebe.getid_xtream(), "R");
                                }
                            }
                            return true;

                        } else if (itemId == R.id.DeletarAssistidos) {

                            // This delete runs the same statement and list update as the image
                            // menu's delete, including the full rebind.
                            conexao.execSQL("DELETE FROM assistidos_vod WHERE id_xtream = ?",
                                    new Object[]{Recebe.getid_xtream()});
                            movies.remove(position);
                            notifyItemRemoved(position);
                            notifyDataSetChanged();

                            return true;
                        }
                        return false;
                    });

                    return true;
                });

                // In TV mode the card receives remote keys; with any other flag value no key
                // listener is set.
                if (VerModoTV == 1) {

                    // The lambda returns false at its end in every case, so each key also goes on
                    // to the card's default handling, such as focus movement.
                    movieVH.iDCardCategoriaFilmes.setOnKeyListener((v, keyCode, event) -> {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                            case KeyEvent.KEYCODE_ENTER:
                                // Acting only on ACTION_DOWN makes one press start playback once
                                // instead of on both down and up.
                                if (event.getAction() != KeyEvent.ACTION_DOWN) break;

                                if (Player[0].equals("0")) {

                                    Intent iniciarVod = new Intent(fragmentActivity, PlayerStreamMX.class);
                                    iniciarVod.putExtra("idCanal", Recebe.getid_xtream());
                                    iniciarVod.putExtra("TipoAssistir", "R");
                                    context.startActivity(iniciarVod);

                                } else if (Player[0].equals("1")) {

                                    Intent iniciarVod = new Intent(fragmentActivity, PlayerStream.class);
                                    iniciarVod.putExtra("idCanal", Recebe.getid_xtream());
                                    iniciarVod.putExtra("TipoAssistir", "R");
                                    context.startActivity(iniciarVod);

                                } else {

                                    if (Player[1].equals("0")) {
                                        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
                                        dlgAlert.setTitle(context.getString(R.string.Atencao));
                                        dlgAlert.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                        dlgAlert.setPositiveButton(context.getString(R.string.Instalar),
                                                (dialog, which) -> meuPlayerPadrao.InstalarApp(Player[2], context));
                                        dlgAlert.setCancelable(false);
                                        dlgAlert.show();

                                    } else {

                                        meuPlayerPadrao.RealizarPLayerExterno(Player[2], context, Recebe.getid_xtream(), "R");
                                    }
                                }
                                break;

                            // Volume and page keys open the same options menu as a title long
                            // press, giving remotes without long-press a way to reach play and
                            // delete.
                            case KeyEvent.KEYCODE_VOLUME_UP:
                            case KeyEvent.KEYCODE_VOLUME_DOWN:
                            case KeyEvent.KEYCODE_PAGE_UP:
                            case KeyEvent.KEYCODE_PAGE_DOWN:
                                if (event.getAction() != KeyEvent.ACTION_DOWN) break;

                                // The menu is rebuilt on every key-down, so repeated presses
                                // create separate popups.
                                PopupMenu popup = new PopupMenu(context, movieVH.thumbnail);
                                MenuInflater inflater = popup.getMenuInflater();
                                inflater.inflate(R.menu.menu_opcoes_vod, popup.getMenu());
                                popup.show();

                                popup.setOnMenuItemClickListener(item -> {
                                    int itemId = item.getItemId();

                                    if (itemId == R.id.AssistirAssistidos) {
                                        if (Player[0].equals("0")) {

                                            Intent iniciarVod = new Intent(fragmentActivity, PlayerStreamMX.class);
                                            iniciarVod.putExtra("idCanal", Recebe.getid_xtream());
                                            iniciarVod.putExtra("TipoAssistir", "R");
                                            context.startActivity(iniciarVod);

                                        } else if (Player[0].equals("1")) {

                                            Intent iniciarVod = new Intent(fragmentActivity, PlayerStream.class);
                                            iniciarVod.putExtra("idCanal", Recebe.getid_xtream());
                                            iniciarVod.putExtra("TipoAssistir", "R");
                                            context.startActivity(iniciarVod);
                                        } else {
                                            if (Player[1].equals("0")) {
                                                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
                                                dlgAlert.setTitle(context.getString(R.string.Atencao));
                                                dlgAlert.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                                dlgAlert.setPositiveButton(context.getString(R.string.Instalar),
                                                        (dialog, which) -> meuPlayerPadrao.InstalarApp(Player[2], context));
                                                dlgAlert.setCancelable(false);
                                                dlgAlert.show();
                                            } else {
                                                meuPlayerPadrao.RealizarPLayerExterno(Player[2], context, Recebe.getid_xtream(), "R");
                                            }
                                        }
                                        return true;

                                    } else if (itemId == R.id.DeletarAssistidos) {
                                        // The delete path matches the touch menus: SQL delete,
                                        // removal at the bound position, then a full rebind.
                                        conexao.execSQL("DELETE FROM assistidos_vod WHERE id_xtream = ?",
                                                new Object[]{Recebe.getid_xtream()});
                                        movies.remove(position);
                                        notifyItemRemoved(position);
                                        notifyDataSetChanged();

                                        return true;
                                    }

                                    return false;
                                });

                                break;

                            case KeyEvent.KEYCODE_DPAD_UP:
                            case KeyEvent.KEYCODE_DPAD_DOWN:

                                // fling is called with zero velocity, and smoothScrollTo targets
                                // the scroll view's current offsets, so neither call requests
                                // movement to a new position.
                                nestedScrollView.fling(0);
                                nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());

                                break;
                        }
                        return false;
                    });
                }

                // The image is center-cropped, and button_selectorcolor is shown both while
                // loading and on failure; HIGH priority asks Glide to favour these requests.
                Glide.with(context)
                        .load(Recebe.getImage())
                        .apply(RequestOptions.centerCropTransform().placeholder(R.color.button_selectorcolor).error(R.color.button_selectorcolor).priority(Priority.HIGH))
                        .into(movieVH.thumbnail);

                movieVH.iDNomeCategoriaExibir.setText(Recebe.getTitle());
                // Focus styling is set only in TV mode; touch mode cards never get this listener.
                if (VerModoTV == 1) {
                    movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                // When the card gains focus, a white OVERLAY filter goes on the
                                // current drawable, whether placeholder or loaded image, the
                                // border view is shown and the title gets a black background.
                                // Losing focus undoes all three.
                                movieVH.thumbnail.getDrawable().setColorFilter(BlendModeColorFilterCompat
                                        .createBlendModeColorFilterCompat(Color.WHITE, BlendModeCompat.OVERLAY));
                                // invalidate forces a redraw so the filter change appears right
                                // away.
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

                        // A new GradientDrawable is built on each focus change, so rows do not
                        // share one background instance.
                        public GradientDrawable setBackGroudTextBlack() {
                            GradientDrawable DrawableCreate = new GradientDrawable();
                            DrawableCreate.setColor(ContextCompat.getColor(context, R.color.black));
                            return DrawableCreate;
                        }

                        public GradientDrawable setBackGroudTextNormal() {
                            GradientDrawable DrawableCreate = new GradientDrawable();
                            DrawableCreate.setColor(ContextCompat.getColor(context, R.color.background_color));
                            return DrawableCreate;
                        }
                    });
                }
                break;
            // Footer rows have nothing to bind; the progress layout shows as inflated.
            case LOADING:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Guards against setMovies having been given null.
        return movies == null ? 0 : movies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be LOADING, and only while the flag is set. For example, with
        // 5 elements and a footer added, position 4 is LOADING and positions 0 to 3 are ITEM.
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /*
    helpers - pagination
   _________________________________________________________________________________________________
    */
    public void add(ListaContinueRadio r) {
        // The notify index is the new last position, which is size minus one after the add.
        movies.add(r);
        notifyItemInserted(movies.size() - 1);
    }

    /**
     * Each element goes through add, so the RecyclerView gets one insertion notice per element
     * instead of a range notice.
     */
    public void addAll(List<ListaContinueRadio> moveResults) {
        for (ListaContinueRadio result : moveResults) {
            add(result);
        }
    }

    /**
     * indexOf matches by equals, so the first equal element is removed; an absent element leaves
     * the list and adapter untouched.
     */
    public void remove(ListaContinueRadio r) {
        int position = movies.indexOf(r);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // The flag is reset first so the footer placeholder is treated as an ordinary element
        // while the loop removes everything from the front, one notified removal at a time.
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public void addLoadingFooter() {
        // The flag is set before add so that, by the time the new last row is bound,
        // getItemViewType already reports it as LOADING.
        isLoadingAdded = true;
        add(new ListaContinueRadio());
    }

    public void removeLoadingFooter() {
        // This assumes the last element is the footer: it clears the flag and removes that
        // element. The list must not be empty, because getItem(-1) would throw
        // IndexOutOfBoundsException.
        isLoadingAdded = false;
        int position = movies.size() - 1;
        ListaContinueRadio item = getItem(position);
        if (item != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    public ListaContinueRadio getItem(int position) {
        // No bounds check is done here; an out-of-range position throws from List.get.
        return movies.get(position);
    }

    /**
     * Holds the views of one continue_stream row, looked up once when the holder is created and
     * reused on every bind.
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
     * The footer holder needs no view references because its layout is never bound to data.
     */
    protected static class LoadingVH extends RecyclerView.ViewHolder {
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }


}
