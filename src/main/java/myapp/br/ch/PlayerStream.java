/*
 * Plays one live radio entry full screen with LibVLC and lets the user hop to other entries of its
 * category, or to neighbouring categories, from an overlay list. onCreate reads the stored
 * credentials and server domain from the local SQLite database, builds the stream URL, records the
 * entry as watched and wires the category arrows. onStart attaches the video surface, loads the
 * URL and starts playback, and onStop stops it again. Picking a row or recovering from a failed
 * stream relaunches this same class with new extras rather than switching media in place, so any
 * state that must outlive a relaunch travels in Intent extras or static fields. Player events
 * drive the loading indicators, and an error starts a background request to the server followed by
 * a timed retry.
 */
package myapp.br.ch;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import myapp.br.ch.database.DadosOpenHelper;

import org.json.JSONObject;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.vlc.util.VLCOptions;

public class PlayerStream extends AppCompatActivity implements IVLCVout.OnNewVideoLayoutListener {
    /** What the list's rows play, as MarcarComoAssistido stores it: PlayerCanal plays "C". */
    protected String tipoAssistir = "R";

    /** The radio tables of a query; PlayerCanal reads the channel tables in their place. */
    protected String tabelas(String sql) {
        return sql;
    }

    /**
     * id_xtream value of the entry being played, taken from the "idCanal" extra; it selects the
     * stream URL, the list row to focus and the fallback title label.
     */
    private String idCanal;
    /**
     * Writable database opened in criarConexao before any query and closed in onDestroy; it stays
     * null if opening throws, since that error is only shown in a dialog.
     */
    private SQLiteDatabase conexao;
    private RelativeLayout relativeLayoutMensagem;
    private TextView textViewIDMensagem;
    /**
     * Countdown that runs before a retry relaunch after a playback error; killActivity and the
     * timer's own onFinish cancel it and set it back to null.
     */
    private CountDownTimer SerieCountDownTimer;
    private ProgressBar progressBar;
    /**
     * Overlay layer shown and hidden together with the list; setupControls hides it again 3 s
     * after the latest counted tap.
     */
    private FrameLayout linearLayout_Aspect;


    private static final int SURFACE_BEST_FIT = 0;
    private static final int SURFACE_FIT_SCREEN = 1;
    private static final int SURFACE_FILL = 2;

    private static final int SURFACE_16_9 = 3;
    private static final int SURFACE_4_3 = 4;
    private static final int SURFACE_ORIGINAL = 5;
    private static final int CURRENT_SIZE = SURFACE_BEST_FIT;
    private RelativeLayout relativeLayoutIDPorcentagemCarregando;
    private TextView textViewIDPorcentagemCarregando;
    private LinearLayout linearLayoutListaCanais;
    /**
     * Static, so it keeps its value across the relaunches this activity makes of itself; true
     * while the overlay list is showing. The back key, Enter/center and taps on the player each
     * flip it together with the visibility of the list, the overlay and the lock button.
     */
    private static boolean StatusLista;
    /**
     * radio.categoria value whose rows the list shows; static like StatusLista. onCreate sets it
     * from the playing entry, and the arrows and D-pad left/right step it through listaCategorias
     * with wrap-around.
     */
    private static String CategoriaCanal;
    private ScrollView nestedScrollView;
    private RecyclerView iDListaCanais;
    private TextView nomeCategoria;
    private ConstraintLayout constraintLayoutPlayer;

    // display surface
    private SurfaceView mUiSurface = null;

    private FrameLayout mVideoSurfaceFrame = null;
    private SurfaceView mVideoSurface = null;
    private final TextureView mVideoTexture = null;

    // Threads
    private final Handler mHandler = new Handler();

    /**
     * Non-null only from onStart until onStop, a row pick, a retry or killActivity, each of which
     * removes it from the frame and clears it.
     */
    private View.OnLayoutChangeListener mOnLayoutChangeListener = null;

    // Media
    private LibVLC mLibVLC = null;
    /**
     * Created in onCreate only when a credentials row exists, otherwise left null; the null checks
     * in killActivity and onDestroy account for that.
     */
    private MediaPlayer mMediaPlayer = null;

    // size
    private int mVideoHeight = 0;
    /**
     * Video geometry reported by onNewVideoLayout; all zero until then, which makes
     * updateVideoSurfaces return early.
     */
    private int mVideoWidth = 0;
    private int mVideoVisibleHeight = 0;
    private int mVideoVisibleWidth = 0;
    private int mVideoSarNum = 0;
    private int mVideoSarDen = 0;

    // scroll
    private int scrollRecyclerView = 0;

    // lock layout
    private ImageView vlc_button_lock;
    /**
     * 0 while the controls are unlocked, 1 while locked; when locked, a tap on the player only
     * shows the overlay and never opens the list.
     */
    private int lock_status = 0;
    /**
     * Posts the delayed hide of the overlay layer; setupControls creates a new one on each start.
     */
    private Handler handlerOverlay;
    private Runnable runnableOverlay;

    // stream url
    private static String videoURL = "";

    // carregando
    private boolean carregamentoAtivo = true;

    /**
     * Defaults to 0 when the launching Intent has no such extra, because Bundle.getInt returns 0
     * for a missing key.
     */
    private int quantTentativas = 0;

    /**
     * Set in onCreate from the dados row; used as ptree in the watched record and as the user sent
     * by the connection-clear request.
     */
    private String MyUsuario;

    /**
     * Flags for the domain that answered in RetornarDominio. Once any is 1, that method returns
     * the matching domain without network calls, so at most one of them is ever 1. They are
     * instance fields, so every relaunched instance probes again.
     */
    private int URL_0 = 0;
    private int URL_1 = 0;
    private int URL_2 = 0;

    // Player Listener
    private final MediaPlayer.EventListener mPlayerListener = new MyPlayerListener();

    /**
     * Back hides an open list or otherwise ends the activity; Enter or D-pad center toggles the
     * list; D-pad left and right move to the previous or next category, refresh its title and
     * rebuild the list. super.onKeyDown runs at the start for every key, and its result is
     * returned at the end on every path except back with the list open, which returns false.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        super.onKeyDown(keycode, event);

        if (keycode == KeyEvent.KEYCODE_BACK) {
            if (StatusLista) {
                linearLayoutListaCanais.setVisibility(View.GONE);
                linearLayout_Aspect.setVisibility(View.GONE);
                vlc_button_lock.setVisibility(View.GONE);
                StatusLista = false;
                return false;
            } else {
                killActivity();
            }
        } else if (keycode == KeyEvent.KEYCODE_DPAD_CENTER || keycode == KeyEvent.KEYCODE_ENTER) {
            if (StatusLista) {
                linearLayoutListaCanais.setVisibility(View.GONE);
                linearLayout_Aspect.setVisibility(View.GONE);
                vlc_button_lock.setVisibility(View.GONE);
                StatusLista = false;
            } else {
                RecycleClass(CategoriaCanal, StatusLista);
                StatusLista = true;
                linearLayoutListaCanais.setVisibility(View.VISIBLE);
                linearLayout_Aspect.setVisibility(View.VISIBLE);
                vlc_button_lock.setVisibility(View.VISIBLE);
            }
        } else if (keycode == KeyEvent.KEYCODE_DPAD_LEFT) {

            // Reset to 0 so that RecycleClass searches the new category for the playing entry and
            // scrolls to it, or leaves the list at the top when the entry is not in that category.
            scrollRecyclerView = 0;

            List<ListaCategorias> categorias = listaCategorias();

            // Category ids equal their list index, because listaCategorias numbers rows from 0, so
            // stepping back is index minus one with wrap-around. With four categories, id 2 goes
            // to index 1, and id 0 takes size, 4, then subtracts one to reach index 3. When
            // CategoriaCanal matches no entry, the loop leaves it unchanged.
            for (int i = 0; i < categorias.size(); i++) {
                if (CategoriaCanal.equals(categorias.get(i).nome)) {

                    int posicao_def;

                    if (categorias.get(i).id == 0) {
                        posicao_def = categorias.size();
                    } else {
                        posicao_def = categorias.get(i).id;
                    }

                    int i_list = posicao_def - 1;

                    CategoriaCanal = categorias.get(i_list).nome;
                    break;
                }
            }

            String sql = "";
            // The category value is looked up as id_categoria in categoria_radios to get a display
            // name; with no match, the label falls back to the nome of the playing entry (idCanal)
            // in the radio table.
            sql = "SELECT nome " +
                    "FROM categoria_radios " +
                    "WHERE id_categoria = ?";
            Cursor cursor1 = conexao.rawQuery(tabelas(sql), new String[]{String.valueOf(CategoriaCanal)});
            if (cursor1.getCount() > 0) {
                cursor1.moveToFirst();
                String name_cat = cursor1.getString(cursor1.getColumnIndexOrThrow("nome"));
                nomeCategoria.setText(name_cat);
            } else {
                String SQLName = "SELECT categoria, nome FROM radio WHERE id_xtream = ?";
                Cursor cursor_cat = conexao.rawQuery(tabelas(SQLName), new String[]{String.valueOf(idCanal)});
                cursor_cat.moveToFirst();
                nomeCategoria.setText(cursor_cat.getString(cursor_cat.getColumnIndexOrThrow("nome")));
                cursor_cat.close();
            }
            cursor1.close();

            // StatusLista is passed unchanged, so after a switch made while the list is open, the
            // new rows relaunch on Enter.
            RecycleClass(CategoriaCanal, StatusLista);

        } else if (keycode == KeyEvent.KEYCODE_DPAD_RIGHT) {

            // As with the left key, this reset makes the new list scroll to the playing entry when
            // that category contains it.
            scrollRecyclerView = 0;

            List<ListaCategorias> categorias = listaCategorias();

            for (int i = 0; i < categorias.size(); i++) {
                if (CategoriaCanal.equals(categorias.get(i).nome)) {

                    int posicao_p;

                    // Stepping forward wraps from the last index to 0: with four categories, id 3
                    // goes to 0 and id 1 goes to 2.
                    if (categorias.get(i).id == categorias.size() - 1) {
                        posicao_p = 0;
                    } else {
                        posicao_p = categorias.get(i).id + 1;
                    }
                    CategoriaCanal = categorias.get(posicao_p).nome;
                    break;
                }
            }

            String sql = "";
            sql = "SELECT nome " +
                    "FROM categoria_radios " +
                    "WHERE id_categoria = ?";
            // Same title lookup and fallback as for the left key.
            Cursor cursor1 = conexao.rawQuery(tabelas(sql), new String[]{String.valueOf(CategoriaCanal)});
            if (cursor1.getCount() > 0) {
                cursor1.moveToFirst();
                String name_cat = cursor1.getString(cursor1.getColumnIndexOrThrow("nome"));
                nomeCategoria.setText(name_cat);
            } else {
                String SQLName = "SELECT categoria, nome FROM radio WHERE id_xtream = ?";
                Cursor cursor_cat = conexao.rawQuery(tabelas(SQLName), new String[]{String.valueOf(idCanal)});
                cursor_cat.moveToFirst();
                nomeCategoria.setText(cursor_cat.getString(cursor_cat.getColumnIndexOrThrow("nome")));
                cursor_cat.close();
            }
            cursor1.close();

            RecycleClass(CategoriaCanal, StatusLista);

        }
        return super.onKeyDown(keycode, event);
    }

    /**
     * Collects the distinct categories of the radio table in query order and numbers them 0, 1, 2
     * in that order, so each id equals its index in the returned list; the category stepping code
     * relies on that. Returns an empty list when the table has no rows, and the cursor is closed
     * either way.
     */
    private List<ListaCategorias> listaCategorias() {
        String sql = "SELECT DISTINCT categoria FROM radio ORDER by nome ASC";
        Cursor cursor = conexao.rawQuery(tabelas(sql), null);

        List<ListaCategorias> categorias = new ArrayList<>();
        if (cursor.getCount() > 0) {
            int id = 0;
            while (cursor.moveToNext()) {

                ListaCategorias new_cat = new ListaCategorias();
                new_cat.id = id;
                new_cat.nome = cursor.getString(cursor.getColumnIndexOrThrow("categoria"));

                categorias.add(new_cat);
                id = id + 1;
            }
        }
        cursor.close();
        return categorias;
    }

    /**
     * Rows of one category sorted by nome, each tagged with its index in the returned list as
     * posicao; RecycleClass uses that index to find the playing entry and scroll to it. Returns an
     * empty list when the category has no rows.
     */
    private List<ListaTrocarCanais> listaTrocarCanais(String categoria) {
        String sql = "";
        sql = "SELECT id_xtream, imagem, nome FROM radio WHERE categoria = ? ORDER by nome ASC";

        Cursor cursor = conexao.rawQuery(tabelas(sql), new String[]{String.valueOf(categoria)});
        List<ListaTrocarCanais> canais = new ArrayList<>();
        if (cursor.getCount() > 0) {
            int i = 0;
            while (cursor.moveToNext()) {
                ListaTrocarCanais SeriesCanal = new ListaTrocarCanais();
                SeriesCanal.idXtream = (cursor.getString(cursor.getColumnIndexOrThrow("id_xtream")));
                SeriesCanal.imagem = (cursor.getString(cursor.getColumnIndexOrThrow("imagem")));
                SeriesCanal.nome = (cursor.getString(cursor.getColumnIndexOrThrow("nome")));
                SeriesCanal.posicao = i;

                canais.add(SeriesCanal);

                i++;
            }
        }
        cursor.close();
        return canais;
    }

    /**
     * One category: id is its zero-based position in listaCategorias, and nome is its categoria
     * value.
     */
    private static class ListaCategorias {
        public int id;
        public String nome;
    }

    /**
     * One list row: its id_xtream, the image reference passed to Glide, its display name, and its
     * zero-based position in the category list.
     */
    private static class ListaTrocarCanais {
        public String idXtream;
        public String imagem;
        public String nome;
        public int posicao;
    }

    /**
     * Replaces the list's layout manager and adapter with fresh ones for categoria, passing status
     * on to the rows. When scrollRecyclerView is 0, it is set to the index of the playing entry
     * (idCanal) in this list, and the list then scrolls there; onBindViewHolder gives focus and
     * the border to the row at that index. A nonzero value carried in from the
     * "scrollRecyclerView" extra is used as is.
     */
    private void RecycleClass(String categoria, boolean status) {
        List<ListaTrocarCanais> canais = listaTrocarCanais(categoria);
        AdapterLista mAdapterLista = new AdapterLista(this, canais, status, nestedScrollView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        iDListaCanais.setLayoutManager(mLayoutManager);
        iDListaCanais.setItemAnimator(new DefaultItemAnimator());
        iDListaCanais.setAdapter(mAdapterLista);
        mAdapterLista.notifyDataSetChanged();

        // Zero doubles as "not yet located": an entry at index 0, or one absent from this
        // category, leaves it at 0, and the list starts at the top.
        if (scrollRecyclerView == 0) {
            for (int i = 0; i < canais.size(); i++) {
                if (canais.get(i).idXtream.equals(idCanal)) {
                    scrollRecyclerView = canais.get(i).posicao;
                    break;
                }
            }
        }
        iDListaCanais.scrollToPosition(scrollRecyclerView);
    }

    /**
     * Adapter for the overlay list; StatusL is the StatusLista value at build time and gates
     * relaunching on Enter or D-pad center. Choosing a row stops playback and relaunches the
     * activity for that entry.
     */
    class AdapterLista extends RecyclerView.Adapter<AdapterLista.MyViewHolder> {

        private final List<ListaTrocarCanais> movieList;
        private final Context context;
        private final boolean StatusL;
        private final ScrollView nestedScrollView;

        public AdapterLista(Context c, List<ListaTrocarCanais> l, boolean status, ScrollView scrollView) {
            this.context = c;
            this.movieList = l;
            this.StatusL = status;
            nestedScrollView = scrollView;

        }

        /**
         * Each row inflates card_lista_canais; the holder keeps the image, card, border and name
         * views.
         */
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_lista_canais, parent, false);
            return new AdapterLista.MyViewHolder(itemView);
        }

        /**
         * Binds one row: it focuses the row when its position equals scrollRecyclerView, wires the
         * click, key and focus listeners, loads the image and sets the name. A click, or a
         * qualifying key, drops the layout listener, stops the player and detaches the VLC views
         * before starting a new instance of this class with CLEAR_TOP and NEW_TASK. The new
         * instance receives the entry id, tipoAssistir and this row's position, so its list
         * scrolls back here. quantTentativas is not passed, so the new instance starts with 0
         * retries.
         */
        @SuppressLint("RecyclerView")
        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // pega o canal com a posicao
            final ListaTrocarCanais movies = movieList.get(position);

            // The row at the playing entry's index takes focus, so D-pad movement starts from the
            // playing entry.
            if (scrollRecyclerView == position) {
                holder.cardListaCanais.setFocusable(true);
                holder.cardListaCanais.setFocusableInTouchMode(true);
                holder.cardListaCanais.requestFocus();

                holder.ViewBorda.setVisibility(View.VISIBLE);
            }

            // Tap path: the same steps as the key path below, but without the StatusL gate.
            holder.cardListaCanais.setOnClickListener(v -> {

                if (mMediaPlayer != null) {
                    if (mOnLayoutChangeListener != null) {
                        mVideoSurfaceFrame.removeOnLayoutChangeListener(mOnLayoutChangeListener);
                        mOnLayoutChangeListener = null;
                    }

                    mMediaPlayer.stop();
                    mMediaPlayer.getVLCVout().detachViews();
                }

                Intent intent = new Intent(PlayerStream.this, PlayerStream.this.getClass());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("idCanal", movies.idXtream);
                intent.putExtra("TipoAssistir", tipoAssistir);
                intent.putExtra("scrollRecyclerView", position);

                startActivity(intent);
            });

            holder.cardListaCanais.setOnKeyListener((view, keyCode, keyEvent) -> {
                // && binds tighter than ||, so this reads as (Enter and StatusL) or (center and
                // StatusL). Up and down stop any fling of the enclosing ScrollView and hold it at
                // its current offset. Returning false lets every key go on to normal focus
                // handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && StatusL || keyCode == KeyEvent.KEYCODE_DPAD_CENTER && StatusL) {

                    if (mMediaPlayer != null) {
                        if (mOnLayoutChangeListener != null) {
                            mVideoSurfaceFrame.removeOnLayoutChangeListener(mOnLayoutChangeListener);
                            mOnLayoutChangeListener = null;
                        }

                        mMediaPlayer.stop();
                        mMediaPlayer.getVLCVout().detachViews();
                    }

                    Intent intent = new Intent(PlayerStream.this, PlayerStream.this.getClass());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("idCanal", movies.idXtream);
                    intent.putExtra("TipoAssistir", tipoAssistir);
                    intent.putExtra("scrollRecyclerView", position);

                    startActivity(intent);

                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    nestedScrollView.fling(0);
                    nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                }
                return false;
            });

            /*
             **
             * carrega a imagem com Glide
             **/
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.color.button_selectorcolor)
                    .error(R.color.button_selectorcolor)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            // Images are center-cropped, show the selector colour while loading or on failure,
            // load at high priority and are cached on disk in both original and transformed form
            // (DiskCacheStrategy.ALL).
            Glide.with(context)
                    .load(movies.imagem)
                    .apply(options)
                    .into(holder.imagemCanal);

            // Gaining focus adds a white OVERLAY tint to the current drawable and shows the
            // border; losing focus clears both, so the highlight follows D-pad focus.
            holder.cardListaCanais.setOnFocusChangeListener((view, hasFocus) -> {
                if (hasFocus) {
                    holder.imagemCanal.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                    holder.imagemCanal.invalidate();
                    holder.ViewBorda.setVisibility(View.VISIBLE);
                } else {
                    holder.imagemCanal.getDrawable().clearColorFilter();
                    holder.imagemCanal.invalidate();
                    holder.ViewBorda.setVisibility(View.GONE);
                }
            });

            // get data and set text to text view
            holder.nomeCanal.setText(movies.nome);
        }

        // conta os registros
        @Override
        public int getItemCount() {
            // Row count equals the size of the list built by listaTrocarCanais; an empty category
            // gives zero rows.
            return movieList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public ImageView imagemCanal;
            public CardView cardListaCanais;
            public View ViewBorda;
            public TextView nomeCanal;


            public MyViewHolder(View view) {
                super(view);
                // declara a imagem do canal
                imagemCanal = view.findViewById(R.id.ImagemCanal);
                cardListaCanais = view.findViewById(R.id.CardListaCanais);
                ViewBorda = view.findViewById(R.id.ViewBorda);
                nomeCanal = view.findViewById(R.id.NomeCanal);

            }
        }
    }

    /**
     * The database must be open before the credential, domain and entry queries, and the views
     * must be found before the listeners below use them. With no row in dados, or when the entry
     * id is missing from the radio table, killActivity runs; calling finish() inside onCreate
     * makes Android skip onStart, so playback never begins. The player and the LibVLC instance are
     * created only in the credentials branch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exoplayer_stream_vlc);

        criarConexao();

        Bundle dados = getIntent().getExtras();

        // scrollRecyclerView and quantTentativas read as 0 when the extra is absent, as on a first
        // launch or a retry relaunch. A 0 here means the entry must still be located in the list
        // and that no retries have happened yet.
        idCanal = dados.getString("idCanal");

        String TipoAssistir = dados.getString("TipoAssistir");

        scrollRecyclerView = dados.getInt("scrollRecyclerView");

        quantTentativas = dados.getInt("quantTentativas");

        // pega dados do usuario

        String sql_dns = "SELECT senha, usuario FROM dados";
        // Only the first row of dados is read.
        Cursor cursor_dns = conexao.rawQuery(sql_dns, null);

        if (cursor_dns.getCount() > 0) {
            cursor_dns.moveToFirst();

            MyUsuario = cursor_dns.getString(cursor_dns.getColumnIndexOrThrow("usuario"));
            String MySenha = cursor_dns.getString(cursor_dns.getColumnIndexOrThrow("senha"));
            cursor_dns.close();

            String sql_opt = "SELECT dominio FROM opcoes";
            Cursor cursor_opt = conexao.rawQuery(sql_opt, null);
            cursor_opt.moveToFirst();
            String dominio = cursor_opt.getString(cursor_opt.getColumnIndexOrThrow("dominio"));
            cursor_opt.close();

            // The stream URL has the form dominio/live/usuario/senha/id.ts: with dominio D, user
            // U, password S and id 42 it becomes D/live/U/S/42.ts. It is stored in a static field
            // that onStart reads when it loads the media.
            videoURL = dominio + "/live/" + MyUsuario + "/" + MySenha + "/" + idCanal + ".ts";

            // The type comes from the "TipoAssistir" extra, not from the tipoAssistir field.
            MarcarComoAssistido(idCanal, MyUsuario, TipoAssistir);

            progressBar = findViewById(R.id.progress_bar_exoplayer);

            relativeLayoutIDPorcentagemCarregando = findViewById(R.id.RelativeLayoutIDPorcentagemCarregando);
            textViewIDPorcentagemCarregando = findViewById(R.id.TextViewIDPorcentagemCarregando);

            iDListaCanais = findViewById(R.id.IDListaCanais);

            ImageView ImageLeft = findViewById(R.id.ImageLeft);
            ImageView ImageRight = findViewById(R.id.ImageRight);

            // mensagem
            relativeLayoutMensagem = findViewById(R.id.RelativeLayoutMensagem);
            textViewIDMensagem = findViewById(R.id.TextViewIDMensagem);

            // lista canais
            linearLayoutListaCanais = findViewById(R.id.LinearLayoutListaCanais);

            nestedScrollView = findViewById(R.id.NestedScrollViewCanais);

            linearLayout_Aspect = findViewById(R.id.LinearLayout_Aspect);
            vlc_button_lock = findViewById(R.id.vlc_button_lock);

            constraintLayoutPlayer = findViewById(R.id.ConstraintLayoutPlayer);

            // vlc player
            // display surface
            mUiSurface = findViewById(R.id.ui_surface);
            mVideoSurfaceFrame = findViewById(R.id.video_surface_frame);
            mVideoSurface = findViewById(R.id.video_surface);

            // Configure the media player
            mLibVLC = new LibVLC(this, VLCOptions.getLibOptions(this, 6000));
            // LibVLC gets its options from VLCOptions and two user-agent strings built from
            // TagStarBR and Versao; the player reports its events to mPlayerListener, which drives
            // the indicators and the retries.
            mLibVLC.setUserAgent(getString(R.string.TagStarBR), getString(R.string.TagStarBR) + " " + getString(R.string.Versao));
            mMediaPlayer = new MediaPlayer(mLibVLC);
            mMediaPlayer.setEventListener(mPlayerListener);

            String SQLRadio = "SELECT categoria, nome FROM radio WHERE id_xtream = ?";
            Cursor cursor_cat = conexao.rawQuery(tabelas(SQLRadio), new String[]{String.valueOf(idCanal)});
            // The entry row supplies the category used by the list and the arrows. nomeCategoria
            // is only looked up in this branch, and its text falls back to the entry's own nome
            // when categoria_radios has no match.
            if (cursor_cat.getCount() > 0) {
                cursor_cat.moveToFirst();

                CategoriaCanal = cursor_cat.getString(cursor_cat.getColumnIndexOrThrow("categoria"));

                nomeCategoria = findViewById(R.id.NomeCategoria);
                String SQLName = "SELECT nome FROM categoria_radios WHERE id_categoria = ?";
                Cursor cursor_name = conexao.rawQuery(tabelas(SQLName), new String[]{String.valueOf(CategoriaCanal)});
                if (cursor_name.getCount() > 0) {
                    cursor_name.moveToFirst();

                    String name_cat = cursor_name.getString(cursor_name.getColumnIndexOrThrow("nome"));
                    nomeCategoria.setText(name_cat);

                } else {
                    nomeCategoria.setText(cursor_cat.getString(cursor_cat.getColumnIndexOrThrow("nome")));
                }
                cursor_name.close();

            } else {
                killActivity();
            }
            cursor_cat.close();

            // The screen arrows repeat the D-pad left and right logic: previous or next category
            // with wrap-around, a title lookup with the same fallback, then a list rebuild.
            ImageLeft.setOnClickListener(view -> {

                scrollRecyclerView = 0;

                List<ListaCategorias> categorias = listaCategorias();

                for (int i = 0; i < categorias.size(); i++) {
                    if (CategoriaCanal.equals(categorias.get(i).nome)) {

                        int posicao_def;

                        // With three categories, index 0 takes size, 3, and so wraps to index 2.
                        if (categorias.get(i).id == 0) {
                            posicao_def = categorias.size();
                        } else {
                            posicao_def = categorias.get(i).id;
                        }

                        int i_list = posicao_def - 1;

                        CategoriaCanal = categorias.get(i_list).nome;
                        break;
                    }
                }

                String sql = "";
                sql = "SELECT nome " +
                        "FROM categoria_radios " +
                        "WHERE id_categoria = ?";
                Cursor cursor1 = conexao.rawQuery(tabelas(sql), new String[]{String.valueOf(CategoriaCanal)});
                if (cursor1.getCount() > 0) {
                    cursor1.moveToFirst();
                    String name_cat = cursor1.getString(cursor1.getColumnIndexOrThrow("nome"));
                    nomeCategoria.setText(name_cat);
                } else {
                    String SQLName = "SELECT categoria, nome FROM radio WHERE id_xtream = ?";
                    Cursor cursor_radio = conexao.rawQuery(tabelas(SQLName), new String[]{String.valueOf(idCanal)});
                    cursor_radio.moveToFirst();
                    nomeCategoria.setText(cursor_radio.getString(cursor_radio.getColumnIndexOrThrow("nome")));
                    cursor_radio.close();
                }
                cursor1.close();

                RecycleClass(CategoriaCanal, StatusLista);
            });

            ImageRight.setOnClickListener(view -> {

                scrollRecyclerView = 0;

                List<ListaCategorias> categorias = listaCategorias();

                for (int i = 0; i < categorias.size(); i++) {
                    if (CategoriaCanal.equals(categorias.get(i).nome)) {

                        int posicao_p;

                        // With three categories, index 2 wraps to 0.
                        if (categorias.get(i).id == categorias.size() - 1) {
                            posicao_p = 0;
                        } else {
                            posicao_p = categorias.get(i).id + 1;
                        }
                        CategoriaCanal = categorias.get(posicao_p).nome;
                        break;
                    }
                }

                String sql = "";
                sql = "SELECT nome " +
                        "FROM categoria_radios " +
                        "WHERE id_categoria = ?";
                Cursor cursor1 = conexao.rawQuery(tabelas(sql), new String[]{String.valueOf(CategoriaCanal)});
                if (cursor1.getCount() > 0) {
                    cursor1.moveToFirst();
                    String name_cat = cursor1.getString(cursor1.getColumnIndexOrThrow("nome"));
                    nomeCategoria.setText(name_cat);
                } else {
                    String SQLName = "SELECT categoria, nome FROM radio WHERE id_xtream = ?";
                    Cursor cursor_radio = conexao.rawQuery(tabelas(SQLName), new String[]{String.valueOf(idCanal)});
                    cursor_radio.moveToFirst();
                    nomeCategoria.setText(cursor_radio.getString(cursor_radio.getColumnIndexOrThrow("nome")));
                    cursor_radio.close();
                }
                cursor1.close();

                RecycleClass(CategoriaCanal, StatusLista);
            });

        } else {
            cursor_dns.close();
            killActivity();
        }
    }

    /**
     * Finds which of three candidate domains (UrlPrincipal_0, _1, _2) answers, and caches the
     * winner in URL_0, URL_1 or URL_2 for this instance. It runs blocking network I/O and is
     * called only from limparConexao, which the error handler runs on a worker thread. Each
     * attempt POSTs to DominioServidor + domain + "/versao.php" and accepts the domain when the
     * reply carries a non-empty "versao". If all three attempts fail, _0 is marked and returned.
     */
    private String RetornarDominio() {
        if (URL_0 == 1) {
            return getString(R.string.UrlPrincipal_0);
        } else if (URL_1 == 1) {
            return getString(R.string.UrlPrincipal_1);
        } else if (URL_2 == 1) {
            return getString(R.string.UrlPrincipal_2);
        }

        HttpURLConnection client = null;
        BufferedReader reader = null;
        int tentativas = 0;
        int verVersao = 0;
        int url_1 = 0;
        int url_2 = 0;

        // Attempt 1 uses _0 and sets verVersao to 1. Attempt 2 uses _1 and attempt 3 uses _2,
        // because url_1 and url_2 flip to 1 as each is tried. indiceUrl records the domain tried,
        // so a success marks the right flag.
        while (tentativas < 3) {
            tentativas++;

            String urlVersao;

            String UrlPrincipal = "";

            // dominio testado nesta tentativa: 0, 1 ou 2
            int indiceUrl = 0;

            try {
                if (verVersao == 0) {
                    UrlPrincipal = getString(R.string.UrlPrincipal_0);
                    verVersao = 1;
                } else {
                    if (url_1 == 0) {

                        UrlPrincipal = getString(R.string.UrlPrincipal_1);
                        url_1 = 1;
                        indiceUrl = 1;

                    } else if (url_2 == 0) {

                        UrlPrincipal = getString(R.string.UrlPrincipal_2);
                        url_2 = 1;
                        indiceUrl = 2;

                    } else {

                        UrlPrincipal = getString(R.string.UrlPrincipal_0);
                    }
                }

                urlVersao = getString(R.string.DominioServidor) + UrlPrincipal + "/versao.php";

                URL url = new URL(urlVersao);
                client = (HttpURLConnection) url.openConnection();
                // Each attempt uses a 15 s connect timeout and a 150 s read timeout.
                client.setReadTimeout(150000);
                client.setConnectTimeout(15000);
                client.setRequestMethod("POST");
                client.setDoInput(true);
                client.setDoOutput(true);
                int responseCode = client.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    // Only the first response line is read, and "}" is appended before parsing, so
                    // that line plus a closing brace must form a JSON object with a "versao" key.
                    // Otherwise JSONObject or get throws, the exception is printed and the next
                    // domain is tried. A response code other than 200 also moves on to the next
                    // attempt.
                    reader = new BufferedReader(new InputStreamReader(client.getInputStream()));
                    StringBuilder test = new StringBuilder();
                    String lineTest = reader.readLine();
                    if (lineTest != null) {
                        test.append(lineTest);
                    }

                    reader.close();

                    test.append("}");

                    JSONObject json = new JSONObject(test.toString());
                    String versao = json.get("versao").toString();

                    if (!versao.isEmpty()) {
                        if (indiceUrl == 0) {
                            UrlPrincipal = getString(R.string.UrlPrincipal_0);
                            URL_0 = 1;
                        } else if (indiceUrl == 1) {
                            UrlPrincipal = getString(R.string.UrlPrincipal_1);
                            URL_1 = 1;
                        } else {
                            UrlPrincipal = getString(R.string.UrlPrincipal_2);
                            URL_2 = 1;
                        }
                        return UrlPrincipal;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (client != null) {
                    client.disconnect();
                }
                try {
                    reader.close();
                } catch (Exception es) {
                    es.printStackTrace();
                }
            }
        }

        // After three failures, _0 becomes the cached answer, so later calls in this instance skip
        // probing.
        URL_0 = 1;
        return getString(R.string.UrlPrincipal_0);
    }

    /**
     * Form-encodes every key/value pair of params as key=value joined by &, with both sides
     * URL-encoded as UTF-8: {"UsuarioOnline": "a b"} becomes UsuarioOnline=a+b, and an empty
     * object gives an empty string. Values go through toString, so numbers and booleans come out
     * as their text, and pair order follows JSONObject.keys().
     */
    public String getPostDataString(JSONObject params) throws Exception {

        StringBuilder result = new StringBuilder();
        boolean first = true;

        Iterator<String> itr = params.keys();

        while (itr.hasNext()) {

            String key = itr.next();
            Object value = params.get(key);

            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value.toString(), "UTF-8"));

        }
        return result.toString();
    }

    /**
     * Asks the server to clear the given user's connection by POSTing UsuarioOnline=UserVer to
     * /_limpar_conexao.php on the resolved domain. It tries up to 10 times back to back and stops
     * at the first HTTP 200; exceptions are printed, other codes are ignored, and the next attempt
     * starts at once. Because the I/O blocks, the error handler calls it from a new Thread.
     */
    public void limparConexao(final String UserVer) {

        URL url;
        HttpURLConnection urlConnection = null;
        int tentativas = 0;

        while (tentativas < 10) {
            tentativas++;
            try {
                // RetornarDominio probes only on its first call in this instance; later attempts
                // reuse its cached domain.
                String DominioAll = getString(R.string.DominioServidor) + RetornarDominio();

                String DominioVerAll = DominioAll + "/_limpar_conexao.php";

                url = new URL(DominioVerAll);

                JSONObject postDataParams = new JSONObject();
                postDataParams.put("UsuarioOnline", UserVer);

                BufferedWriter writer;

                Log.e("params", postDataParams.toString());

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setReadTimeout(150000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                OutputStream os = urlConnection.getOutputStream();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                    writer = new BufferedWriter(
                            new OutputStreamWriter(os, StandardCharsets.UTF_8));
                } else {
                    writer = null;
                }
                // The body is the form-encoded output of getPostDataString, written as UTF-8 and
                // closed before the response code is read.
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (urlConnection != null) {
                    try {
                        urlConnection.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /*
     **
     * marcar como assistido
     **/
    private void MarcarComoAssistido(
            final String idXtream,
            final String m_ptree,
            final String TipoAssistido) {

        // get calendar instance.
        Calendar c = Calendar.getInstance();
        // The date is stored as whole seconds since the epoch, so 12,345 ms becomes 12. An
        // existing row for id_xtream only gets its date refreshed, while a new row also stores the
        // user name as ptree and the type. insertOrThrow throws SQLException if the insert fails,
        // and neither this method nor onCreate catches it.
        TimeZone ian = TimeZone.getTimeZone("America/Sao_Paulo");
        c.setTimeZone(ian);
        long now = c.getTimeInMillis();
        now = now / 1000;

        String sql = "";
        sql = "SELECT id FROM assistidos_vod WHERE id_xtream = ?";

        Cursor cursor_assistidos = conexao.rawQuery(sql, new String[]{String.valueOf(idXtream)});
        //se o curso for maior que 0, então atualiza
        if (cursor_assistidos.getCount() > 0) {
            //recuperar os dados a serem alterados
            ContentValues cv = new ContentValues();
            //atribuir valores
            cv.put("date", now);
            //update
            String[] args = {String.valueOf(idXtream)};
            //where
            conexao.update("assistidos_vod", cv, "id_xtream = ?", args);
        } else {
            //inserir novos dados
            //recuperar os dados a serem inseridos
            ContentValues cv = new ContentValues();
            //atribuir valores
            cv.put("id_xtream", idXtream);
            cv.put("ptree", m_ptree);
            cv.put("tipo", TipoAssistido);
            cv.put("date", now);
            //insert
            conexao.insertOrThrow("assistidos_vod", null, cv);
        }
        cursor_assistidos.close();
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode through flags on the UI
     * surface; onStart calls it after play(), so the bars are hidden again each time the activity
     * starts.
     */
    @SuppressLint("InlinedApi")
    private void hide() {
        mUiSurface.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Releases the player before the LibVLC instance it was built from, then closes the database;
     * the null check covers an instance that finished before the player was created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mLibVLC.release();
        }

        if (conexao != null) {
            conexao.close();
        }
    }

    /**
     * Reads hw_stream from the player row with id 1 and returns it, or -1 when that row is
     * missing; onStart hands the value to VLCOptions.setMediaOptions.
     */
    protected int DecodificarHW() {

        int SQLResult = -1;

        String sql = "SELECT hw_stream FROM player WHERE id = '1'";

        Cursor cursor = conexao.rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            SQLResult = cursor.getInt(cursor.getColumnIndexOrThrow("hw_stream"));
        }

        return SQLResult;
    }

    /**
     * Runs on every start, including a return after onStop has stopped the player. It attaches the
     * surface to the VLC output, loads videoURL as a new Media, starts playback, hides the system
     * bars, and re-adds the frame's layout listener and the controls.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // set up surface views
        final IVLCVout vlcVout = mMediaPlayer.getVLCVout();

        if (mVideoSurface != null) {
            vlcVout.setVideoView(mVideoSurface);
        } else {
            vlcVout.setVideoView(mVideoTexture);
        }

        // attachViews(this) makes LibVLC report video geometry changes to onNewVideoLayout.
        vlcVout.attachViews(this);

        // Load a media file into MediaPlayer
        final Media media = new Media(mLibVLC, Uri.parse(videoURL));
        mMediaPlayer.setMedia(media);
        VLCOptions.setMediaOptions(media, this, 1, DecodificarHW());
        media.release();

        mMediaPlayer.play();

        hide();

        // Setup global layout listener to update video surfaces when layout changes
        if (mOnLayoutChangeListener == null) {
            // Built once and reused until onStop clears it. Frames whose bounds did not change are
            // ignored; otherwise any pending resize runnable is removed before a new one is
            // posted, so at most one updateVideoSurfaces call is queued at a time.
            mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
                private final Runnable mRunnable = PlayerStream.this::updateVideoSurfaces;

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                    if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                        mHandler.removeCallbacks(mRunnable);
                        mHandler.post(mRunnable);
                    }
                }
            };
        }

        // Attach the on layout change listener
        mVideoSurfaceFrame.addOnLayoutChangeListener(mOnLayoutChangeListener);

        // Listeners are set again on each start, and a new overlay Handler replaces the previous
        // one.
        setupControls(); // Player setup
    }

    /**
     * Wires the lock button and taps on the player area. Locking hides the list and swaps the
     * icon; unlocking shows the overlay and the list. A tap does nothing while carregamentoAtivo
     * is true. Otherwise it toggles the list like Enter when unlocked, or only shows the overlay
     * when locked.
     */
    private void setupControls() {

        vlc_button_lock.setOnClickListener(view -> {
            if (lock_status == 0) {
                linearLayoutListaCanais.setVisibility(View.GONE);
                vlc_button_lock.setImageResource(R.drawable.ic_lock_outline_black_24dp);
                lock_status = 1;
            } else {
                vlc_button_lock.setImageResource(R.drawable.ic_baseline_lock_open_24);
                linearLayout_Aspect.setVisibility(View.VISIBLE);
                linearLayoutListaCanais.setVisibility(View.VISIBLE);
                lock_status = 0;
            }
        });

        handlerOverlay = new Handler();
        runnableOverlay = () -> linearLayout_Aspect.setVisibility(View.GONE);

        constraintLayoutPlayer.setOnClickListener(view -> {

            if (!carregamentoAtivo) {
                if (lock_status == 0) {
                    linearLayout_Aspect.setVisibility(View.VISIBLE);
                    if (StatusLista) {
                        linearLayoutListaCanais.setVisibility(View.GONE);
                        linearLayout_Aspect.setVisibility(View.GONE);
                        vlc_button_lock.setVisibility(View.GONE);

                        StatusLista = false;
                    } else {
                        RecycleClass(CategoriaCanal, StatusLista);
                        StatusLista = true;
                        linearLayoutListaCanais.setVisibility(View.VISIBLE);
                        linearLayout_Aspect.setVisibility(View.VISIBLE);
                        vlc_button_lock.setVisibility(View.VISIBLE);
                    }

                } else {
                    linearLayout_Aspect.setVisibility(View.VISIBLE);
                }

                // Removing the pending hide first keeps the overlay up for 3000 ms after the
                // latest tap, not after the first.
                handlerOverlay.removeCallbacks(runnableOverlay);
                handlerOverlay.postDelayed(runnableOverlay, 3000);
            }
        });
    }

    /**
     * Pairs with onStart: it removes and clears the layout listener, so onStart builds and adds a
     * fresh one, then stops playback and detaches the views, so returning to the activity loads
     * the stream again.
     */
    @Override
    protected void onStop() {
        super.onStop();

        // Remove the layout listener
        if (mOnLayoutChangeListener != null) {
            mVideoSurfaceFrame.removeOnLayoutChangeListener(mOnLayoutChangeListener);
            mOnLayoutChangeListener = null;
        }

        // Stop the media player
        mMediaPlayer.stop();
        mMediaPlayer.getVLCVout().detachViews();
    }

    // update
    private void updateVideoSurfaces() {

        // sanity check
        if (mVideoWidth * mVideoHeight == 0) {
            return;
        }

        // Sizes the surface to fill the window while keeping the video's display aspect ratio, and
        // crops any coded area outside the visible one. Nothing happens until onNewVideoLayout has
        // supplied a nonzero size. Width and height are swapped when the decor view's shape
        // disagrees with the reported orientation.
        int sw = getWindow().getDecorView().getWidth();
        int sh = getWindow().getDecorView().getHeight();

        // force surface buffer size
        mMediaPlayer.getVLCVout().setWindowSize(sw, sh);

        double dw = sw, dh = sh;
        final boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        if (sw > sh && isPortrait || sw < sh && !isPortrait) {
            dw = sh;
            dh = sw;
        }

        if (dw * dh == 0) {
            return;
        }

        // calculate display aspect ratio
        double ar;

        // Equal SAR terms, including 0/0 before LibVLC reports them, are treated as square pixels.
        // With a visible 720x576 picture and a SAR of 16:15, the ratio is 720*16/15/576 = 1.333.
        if (mVideoSarDen == mVideoSarNum) {
            /* No indication about the density, assuming 1:1 */
            ar = (double) mVideoVisibleWidth / (double) mVideoVisibleHeight;
        } else {
            /* Use the video's SAR */
            ar = mVideoVisibleWidth * (double) mVideoSarNum / (double) mVideoSarDen / (double) mVideoVisibleHeight;
        }

        /* Match screen forcing */
        if (dw / dh < ar) {
            // This letterboxes or pillarboxes the picture: on a 1280x800 screen (1.6) with a 1.778
            // video, dh becomes 1280 / 1.778 = 720, so the frame is 1280x720; on a wider screen,
            // dw shrinks instead.
            dh = dw / ar;
        } else {
            dw = dh * ar;
        }

        // set display size
        ViewGroup.LayoutParams lp = mVideoSurface.getLayoutParams();

        // The surface is scaled by the coded-to-visible ratio, so that only the visible part fills
        // the frame. A 1920x1088 buffer with 1920x1080 visible, in a 1280x720 frame, gets 1280 x
        // ceil(1088*720/1080) = 1280x726, and the extra rows fall outside the frame.
        lp.width = (int) Math.ceil(mVideoWidth * dw / mVideoVisibleWidth);
        lp.height = (int) Math.ceil(mVideoHeight * dh / mVideoVisibleHeight);

        mVideoSurface.setLayoutParams(lp);

        lp = mVideoSurfaceFrame.getLayoutParams();
        lp.width = (int) Math.floor(dw);
        lp.height = (int) Math.floor(dh);
        mVideoSurfaceFrame.setLayoutParams(lp);

        mVideoSurface.invalidate();
    }

    /**
     * LibVLC calls this through attachViews(this) whenever the video geometry changes; every value
     * is stored and the surface size is recomputed at once.
     */
    @Override
    public void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {

        mVideoWidth = width;
        mVideoHeight = height;
        mVideoVisibleWidth = visibleWidth;
        mVideoVisibleHeight = visibleHeight;
        mVideoSarNum = sarNum;
        mVideoSarDen = sarDen;
        updateVideoSurfaces();
    }

    /*
     **
     * Kill this activity
     **/
    private void killActivity() {
        // finish() only schedules the teardown, so the timer and the player are stopped here
        // directly; the null checks cover calls made from onCreate before the player exists.
        finish();

        if (SerieCountDownTimer != null) {
            SerieCountDownTimer.cancel();
            SerieCountDownTimer = null;
        }

        // Stop the media player
        if (mMediaPlayer != null) {
            if (mOnLayoutChangeListener != null) {
                mVideoSurfaceFrame.removeOnLayoutChangeListener(mOnLayoutChangeListener);
                mOnLayoutChangeListener = null;
            }

            mMediaPlayer.stop();
            mMediaPlayer.getVLCVout().detachViews();
        }
    }

    /*
     **
     * CONEXÃO COM BANCO DE DADOS
     * criar conexão
     **/
    private void criarConexao() {
        // Opens the database through DadosOpenHelper; a SQLException is reported in an "Erro"
        // dialog and leaves conexao null.
        try {
            conexao = new DadosOpenHelper(this).getWritableDatabase();
        } catch (SQLException ex) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(this);
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }
    }

    // Player Listener
    private class MyPlayerListener implements MediaPlayer.EventListener {

        /**
         * Runs for every player event, and the buffering value is rounded to a whole percent, so
         * 42.6 shows as 43%. carregamentoAtivo stays true while the stream is opening or buffering
         * below 100, and taps on the player are ignored during that time.
         */
        @SuppressLint("WrongConstant")
        @Override
        public void onEvent(MediaPlayer.Event event) {

            final int porcentagem = Math.round(event.getBuffering());

            switch (event.type) {
                case MediaPlayer.Event.Opening:
                    // Opening
                    carregamentoAtivo = true;
                    progressBar.setVisibility(View.VISIBLE);
                    break;

                case MediaPlayer.Event.Buffering:
                    // Buffering
                    if (porcentagem == 100) {
                        progressBar.setVisibility(View.GONE);
                        relativeLayoutIDPorcentagemCarregando.setVisibility(View.GONE);
                        carregamentoAtivo = false;
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        relativeLayoutIDPorcentagemCarregando.setVisibility(View.VISIBLE);

                        textViewIDPorcentagemCarregando.setText(porcentagem + "%");
                        carregamentoAtivo = true;
                    }
                    break;

                case MediaPlayer.Event.Playing:
                    // Playing
                    carregamentoAtivo = false;
                    // Reaching Playing clears the retry count, so a later error in this instance
                    // starts the countdown sequence again from 1.
                    quantTentativas = 0;

                    if (porcentagem == 100) {
                        progressBar.setVisibility(View.GONE);
                        relativeLayoutIDPorcentagemCarregando.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        relativeLayoutIDPorcentagemCarregando.setVisibility(View.VISIBLE);

                        textViewIDPorcentagemCarregando.setText(porcentagem + "%");
                    }
                    break;

                case MediaPlayer.Event.EncounteredError:
                    // EncounteredError

                    carregamentoAtivo = false;

                    // An error hides both loading indicators, starts the connection-clear request
                    // on a new thread so its network calls stay off this thread, and shows the
                    // message area.
                    progressBar.setVisibility(View.GONE);
                    relativeLayoutIDPorcentagemCarregando.setVisibility(View.GONE);

                    new Thread(() -> limparConexao(MyUsuario)).start();

                    relativeLayoutMensagem.setVisibility(View.VISIBLE);
                    textViewIDMensagem.setVisibility(View.VISIBLE);
                    // quantTentativas arrives through the "quantTentativas" extra of the relaunch
                    // below, and the Playing event resets it to 0. At 3 the final
                    // message is shown and no relaunch is scheduled.
                    if (quantTentativas == 3) {
                        textViewIDMensagem.setText(getString(R.string.OuEaTRPFtn));
                    } else {
                        // From a first launch at 0, successive errors relaunch with 1, 2 and 3.
                        // The countdown lasts 3000 ms with ticks every 1000 ms, and each tick
                        // shows the problemaCanal text with the whole seconds left, truncated, so
                        // 1999 ms shows 1 with the singular unit.
                        SerieCountDownTimer = new CountDownTimer(3000, 1000) {

                            public void onTick(long millisUntilFinished) {
                                long segundos = millisUntilFinished / 1000;
                                String Segundo;
                                if (segundos > 1) {
                                    Segundo = getString(R.string.segundos);
                                } else {
                                    Segundo = getString(R.string.segundo);
                                }
                                String SegundosCount = getString(R.string.problemaCanal) + " " + segundos + " " + Segundo;
                                textViewIDMensagem.setText(SegundosCount);
                            }

                            // Clears the timer, then drops the layout listener, stops the player
                            // and detaches the views before relaunching this class with the same
                            // entry.
                            public void onFinish() {
                                if (SerieCountDownTimer != null) {
                                    SerieCountDownTimer.cancel();
                                    SerieCountDownTimer = null;
                                }

                                if (mMediaPlayer != null) {
                                    if (mOnLayoutChangeListener != null) {
                                        mVideoSurfaceFrame.removeOnLayoutChangeListener(mOnLayoutChangeListener);
                                        mOnLayoutChangeListener = null;
                                    }

                                    // Stop the media player
                                    mMediaPlayer.stop();
                                    mMediaPlayer.getVLCVout().detachViews();
                                }

                                // The relaunch carries quantTentativas + 1. scrollRecyclerView is
                                // not passed, so the new list locates the entry itself.
                                int incrementar = quantTentativas + 1;

                                Intent intent = new Intent(PlayerStream.this, PlayerStream.this.getClass());
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                                intent.putExtra("idCanal", idCanal);
                                intent.putExtra("TipoAssistir", tipoAssistir);
                                intent.putExtra("quantTentativas", incrementar);

                                startActivity(intent);
                            }
                        }.start();
                    }

                    break;
                default:
                    break;
            }
        }
    }
}
