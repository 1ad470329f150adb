/*
 * Plays one live channel full screen and lets the user switch channels from an overlay list.
 * onCreate opens the local SQLite database and reads the credentials and server domain to build an
 * HLS address. The P2P engine turns that address into the one ExoPlayer plays, and the engine's
 * statistics callbacks fill a panel. The overlay lists the channels of one category with now/next
 * guide entries from epg_data; remote keys, taps and the arrow images move between categories and
 * open channels. Picking a channel, or a playback failure, relaunches this same activity with
 * extras. A failure also starts a background POST to a server whose domain RetornarDominio probes
 * for and pins.
 */
package myapp.br.ch;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.galvilor.core.p2p.P2pConfig;
import com.galvilor.core.p2p.P2pStatisticsListener;
import com.galvilor.core.p2p.PlayerInteractor;
import com.galvilor.sdk.P2pEngine;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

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

/**
 * Each channel change or retry starts a new instance through an Intent carrying idCanal,
 * TipoAssistir, scrollRecyclerView and quantTentativas. Only the static fields StatusLista,
 * CategoriaCanal and CURRENT_SIZE carry over from one instance to the next without extras.
 */
public class PlayerCanalMX extends AppCompatActivity {

    /**
     * criarConexao opens this at the start of onCreate and onDestroy closes it. Every query in the
     * class goes through it, including those in the adapter, the key handlers and the arrow
     * listeners.
     */
    private SQLiteDatabase conexao;
    private String idCanal;
    private RecyclerView iDListaCanais;
    /**
     * This flag is static, so whether the list overlay was last shown is shared by every instance,
     * including the one started when a channel is picked. True means the overlay is open.
     */
    private static boolean StatusLista;
    /**
     * Adapter position to focus and scroll to. Zero means no position has been chosen yet:
     * RecycleClass then replaces it with the playing channel's position. Category changes reset it
     * to zero so that lookup runs again.
     */
    private int scrollRecyclerView = 0;
    /**
     * This static value is the canal table's categoria column for the category now listed. The
     * same value is also bound as id_categoria when the display name is looked up in
     * categoria_canais.
     */
    private static String CategoriaCanal;
    private TextView nomeCategoria;
    private LinearLayout linearLayoutListaCanais;
    private ScrollView nestedScrollView;
    /**
     * onCreate builds this from the domain, user, password and channel id. startPlay passes it to
     * the P2P engine together with idCanal.
     */
    private String videoURL;
    private ProgressBar progressBar;
    private RelativeLayout relativeLayoutIDPorcentagemCarregando;
    private TextView textViewIDPorcentagemCarregando;
    private StyledPlayerView playerView;
    private FrameLayout linearLayout_Aspect;
    private ImageView vlc_button_aspect;
    private static int CURRENT_SIZE = 1; // 1 = Ajustar, 2 = Esticado, 3 = Zoom
    private static final int RESIDE_1 = 1;
    private static final int RESIDE_2 = 2;
    private static final int RESIDE_3 = 3;
    /**
     * The retry countdown started on playback failure. onStop, killActivity and its own onFinish
     * cancel it and set it to null.
     */
    private CountDownTimer SerieCountDownTimer;
    private RelativeLayout relativeLayoutMensagem;
    private TextView textViewIDMensagem;
    private ExoPlayer player;
    private String MyUsuario;
    /**
     * 0 means unlocked and 1 means locked. While locked, taps on the player show only the aspect
     * container, and the aspect button and the list stay hidden.
     */
    private int lock_status = 0;
    private ImageView vlc_button_lock;
    /**
     * setupControls creates this handler and the runnable below; together they hide the aspect
     * controls 3 seconds after the last tap on the player.
     */
    private Handler handlerOverlay;
    private Runnable runnableOverlay;
    private ConstraintLayout constraintLayoutPlayer;

    /**
     * Stays true until the player first reports a state other than buffering. While it is true,
     * taps on the player area are ignored.
     */
    private boolean carregamentoAtivo = true;

    /**
     * These flags record which of the three server domains RetornarDominio found answering. At
     * most one is set to 1, and once it is set later calls return that domain without probing.
     * They are instance fields, so each new instance probes again.
     */
    private int URL_0 = 0;
    private int URL_1 = 0;
    private int URL_2 = 0;

    /**
     * The retry count travels between relaunches in the quantTentativas extra. The failure handler
     * stops relaunching once it equals 3, and STATE_READY sets it back to 0.
     */
    private int quantTentativas = 0;

    /**
     * 0 means the P2P statistics panel is hidden and 1 means it is shown; p2p_button toggles it.
     */
    private int ativeEstatisP2P = 0;
    private FrameLayout LinearLayout_P2P;

    /**
     * Running sums of the values the P2P statistics callbacks report. They are shown divided by
     * 1024, and clearData sets them back to zero whenever a player is stopped or released.
     */
    private double totalHttpDownloaded = 0;
    private double totalP2pDownloaded = 0;
    private double totalP2pUploaded = 0;


    /**
     * super.onKeyDown runs on entry and again for the return value, except in the branch where
     * BACK closes the list, which returns false directly. BACK closes the list, or finishes the
     * activity if the list is already hidden. Centre/Enter toggles the list, and left/right step
     * through the categories.
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {

        // ############################ LISTAR CANAIS X UP E DOWN BUTTONS XX

        super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // With the list open, BACK only hides the overlay and its buttons and the activity
            // keeps playing.
            if (StatusLista) {

                linearLayoutListaCanais.setVisibility(View.GONE);
                linearLayout_Aspect.setVisibility(View.GONE);
                vlc_button_aspect.setVisibility(View.GONE);
                vlc_button_lock.setVisibility(View.GONE);
                StatusLista = false;
                return false;

            } else {

                killActivity();

            }

        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {

            // Centre/Enter here toggles the overlay the same way a tap on the player does in
            // setupControls.
            if (StatusLista) {

                linearLayoutListaCanais.setVisibility(View.GONE);
                linearLayout_Aspect.setVisibility(View.GONE);
                vlc_button_aspect.setVisibility(View.GONE);
                vlc_button_lock.setVisibility(View.GONE);
                StatusLista = false;

            } else {

                // The adapter is built with StatusLista as it was before this toggle, and it keeps
                // that value for its centre/Enter key handling on cards.
                RecycleClass(CategoriaCanal, StatusLista);
                StatusLista = true;

                linearLayoutListaCanais.setVisibility(View.VISIBLE);
                linearLayout_Aspect.setVisibility(View.VISIBLE);
                vlc_button_aspect.setVisibility(View.VISIBLE);
                vlc_button_lock.setVisibility(View.VISIBLE);

            }

        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {

            // Reset so that RecycleClass searches the new category for the playing channel; if
            // that channel is not there, the list starts at position 0.
            scrollRecyclerView = 0;
            List<ListaCategorias> list = listaCategorias();
            // Each ListaCategorias id equals its index in the list, so id - 1 is the previous
            // entry, wrapping from index 0 to the last: with four categories, index 0 gives p = 3.
            // If the current category is not in the list, for example because parental control
            // filtered it out, CategoriaCanal stays unchanged.
            for (int i = 0; i < list.size(); i++) {
                if (CategoriaCanal.equals(list.get(i).nome)) {
                    int p = list.get(i).id - 1;
                    if(list.get(i).id == 0){
                        p = list.size() - 1;
                    }
                    CategoriaCanal = list.get(p).nome;
                    break;
                }
            }

            // ################################################ ID DA CATEGORIA ################################################

            String categoryName = "SELECT nome FROM categoria_canais WHERE id_categoria = ?";
            // The categoria value is also the key of categoria_canais. When no row matches, the
            // label falls back to the name of the playing channel read from the canal table.
            Cursor cursorCategoryName = conexao.rawQuery(categoryName, new String[]{String.valueOf(CategoriaCanal)});

            if (cursorCategoryName.getCount() > 0) {

                cursorCategoryName.moveToFirst();
                String nomeDaCategoria = cursorCategoryName.getString(cursorCategoryName.getColumnIndexOrThrow("nome"));
                nomeCategoria.setText(nomeDaCategoria);

            } else {

                String nomeDoCanal = "SELECT categoria, nome FROM canal WHERE id_xtream = ?";
                Cursor cursorNomeDoCanal = conexao.rawQuery(nomeDoCanal, new String[]{String.valueOf(idCanal)});
                cursorNomeDoCanal.moveToFirst();
                nomeCategoria.setText(cursorNomeDoCanal.getString(cursorNomeDoCanal.getColumnIndexOrThrow("nome")));
                cursorNomeDoCanal.close();
            }
            cursorCategoryName.close();

            // Rebuilds the list for the new category; the visibility of the overlay is not changed
            // here.
            RecycleClass(CategoriaCanal, StatusLista);

        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {

            scrollRecyclerView = 0;
            List<ListaCategorias> list = listaCategorias();
            for (int i = 0; i < list.size(); i++) {
                if (CategoriaCanal.equals(list.get(i).nome)) {
                    // Forward step with wrap-around: with four categories, index 3 gives p = 0 and
                    // index 1 gives p = 2.
                    int p = list.get(i).id < list.size() - 1 ? list.get(i).id + 1 : 0;
                    CategoriaCanal = list.get(p).nome;

                    break;
                }
            }

            // ################################################ ID DA CATEGORIA ################################################

            String categoryName = "SELECT nome FROM categoria_canais WHERE id_categoria = ?";
            // Same label lookup as for the left key: first categoria_canais, then the playing
            // channel's name as the fallback.
            Cursor cursorCategoryName = conexao.rawQuery(categoryName, new String[]{String.valueOf(CategoriaCanal)});

            if (cursorCategoryName.getCount() > 0) {

                cursorCategoryName.moveToFirst();
                String nomeDaCategoria = cursorCategoryName.getString(cursorCategoryName.getColumnIndexOrThrow("nome"));
                nomeCategoria.setText(nomeDaCategoria);

            } else {

                String nomeDoCanal = "SELECT categoria, nome FROM canal WHERE id_xtream = ?";
                Cursor cursorNomeDoCanal = conexao.rawQuery(nomeDoCanal, new String[]{String.valueOf(idCanal)});
                cursorNomeDoCanal.moveToFirst();
                nomeCategoria.setText(cursorNomeDoCanal.getString(cursorNomeDoCanal.getColumnIndexOrThrow("nome")));
                cursorNomeDoCanal.close();
            }
            cursorCategoryName.close();

            RecycleClass(CategoriaCanal, StatusLista);

        }

        return super.onKeyDown(keyCode, event);
    }

    // ########################## LISTA CATEGORIAS XX

    private List<ListaCategorias> listaCategorias() {

        // Builds the ordered category list that left/right cycling walks. The position in this
        // list, not the stored value, decides what counts as previous and next.
        String whereConditions = "";

        // Parental control: when VerificarControlePais returns "S", rows whose categoria is '44'
        // are excluded here and in listaTrocarCanais, so that category never appears in the cycle
        // or the list.
        if (VerificarControlePais().equals("S")) {

            whereConditions += " WHERE categoria != '44'";

        }

        // DISTINCT keeps one entry per category value, and rows come back ordered by the canal
        // name column. An empty result gives an empty list, and the handlers then leave
        // CategoriaCanal as it was.
        String queryCategoria = "SELECT DISTINCT categoria FROM canal" + whereConditions + " ORDER by nome ASC";
        Cursor cursorCategoria = conexao.rawQuery(queryCategoria, null);
        List<ListaCategorias> list = new ArrayList<ListaCategorias>();

        if (cursorCategoria.getCount() > 0) {

            // contFor gives each entry its zero-based position, which the key and arrow handlers
            // use as an index into this same list.
            int contFor = 0;

            while (cursorCategoria.moveToNext()) {

                ListaCategorias obj = new ListaCategorias();

                obj.id = contFor;

                obj.nome = cursorCategoria.getString(cursorCategoria.getColumnIndexOrThrow("categoria"));

                list.add(obj);

                contFor++;

            }

        }
        cursorCategoria.close();

        return list;

    }

    /**
     * Holder only: id is the position in listaCategorias' result and nome is the raw categoria
     * value, not a display name.
     */
    private static class ListaCategorias {

        public int id;
        public String nome;

    }

    // ########################## LISTAR CANAIS , EPG GRID XX

    private List<ListaTrocarCanais> listaTrocarCanais(String CategoriaCanal) {

        // Loads the channels of one category ordered by name. The parental-control clause comes
        // after the bound categoria parameter, so it narrows that selection further.
        String whereConditions = "";

        if (VerificarControlePais().equals("S")) {

            whereConditions += " AND categoria != '44'";

        }

        String queryCanal = "SELECT id_xtream, imagem, nome, epg FROM canal WHERE categoria = ?" + whereConditions + " ORDER by nome ASC";
        Cursor cursorCanal = conexao.rawQuery(queryCanal, new String[]{String.valueOf(CategoriaCanal)});
        List<ListaTrocarCanais> list = new ArrayList<ListaTrocarCanais>();

        if (cursorCanal.getCount() > 0) {

            // posicao is the zero-based row index. It equals the adapter position of the same
            // channel because the adapter shows this list unchanged.
            int pos = 0;

            while (cursorCanal.moveToNext()) {

                ListaTrocarCanais obj = new ListaTrocarCanais();

                obj.idXtream = cursorCanal.getString(cursorCanal.getColumnIndexOrThrow("id_xtream"));

                obj.imagem = cursorCanal.getString(cursorCanal.getColumnIndexOrThrow("imagem"));

                obj.nome = cursorCanal.getString(cursorCanal.getColumnIndexOrThrow("nome"));

                obj.epg = cursorCanal.getString(cursorCanal.getColumnIndexOrThrow("epg"));

                obj.posicao = pos;

                list.add(obj);

                pos++;

            }

        }
        cursorCanal.close();

        return list;

    }

    /**
     * epg holds the key matched against the canal column of epg_data; an empty string means the
     * channel has no programme guide.
     */
    private static class ListaTrocarCanais {

        public String idXtream;
        public String imagem;
        public String nome;
        public String epg;
        public int posicao;

    }

    // ########################## RECYCLER VIEW CANAIS

    private void RecycleClass(String CategoriaCanal, boolean StatusLista) {

        // Each call creates a fresh adapter and layout manager, so the cards and listeners of the
        // previous category are dropped.
        List<ListaTrocarCanais> movieList = listaTrocarCanais(CategoriaCanal);
        AdapterLista mAdapter = new AdapterLista(this, movieList, StatusLista, nestedScrollView);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        iDListaCanais.setLayoutManager(mLayoutManager);
        iDListaCanais.setItemAnimator(new DefaultItemAnimator());
        iDListaCanais.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        // Posiciona a lista no canal atual
        if (scrollRecyclerView == 0) {
            // This search runs only when no position was carried in. A match on id_xtream sets
            // scrollRecyclerView to the playing channel's posicao, and onBindViewHolder also uses
            // that value to pick which card takes focus.
            for (int i = 0; i < movieList.size(); i++) {
                if (movieList.get(i).idXtream.equals(idCanal)) {
                    scrollRecyclerView = movieList.get(i).posicao;
                    break;
                }
            }
        }

        // When the playing channel is not in this category the value stays 0, so the list shows
        // its first entry.
        iDListaCanais.scrollToPosition(scrollRecyclerView);

    }

    /**
     * Binds the channel cards. For the card at scrollRecyclerView, or for whichever card gains
     * focus, it also fills the activity's shared now/next guide panels from epg_data.
     */
    class AdapterLista extends RecyclerView.Adapter<AdapterLista.MyViewHolder> {
        /**
         * StatusL is a snapshot of StatusLista at construction time. Centre/Enter on a card opens
         * the channel only when it is true, while a click opens it in every case.
         */
        private final boolean StatusL;
        private final List<ListaTrocarCanais> movieList;
        private final Context context;
        private final ScrollView nestedScrollView;

        public AdapterLista(Context context, List<ListaTrocarCanais> moviesList, boolean StatusLista, ScrollView nestedScrollView) {
            this.context = context;
            this.movieList = moviesList;
            this.StatusL = StatusLista;
            this.nestedScrollView = nestedScrollView;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_lista_canais, parent, false);

            return new MyViewHolder(itemView);
        }

        /**
         * DataInicial, DataFinal and DataAtual hold epoch seconds. DataAtual is set only on
         * results of SelecionarEPGAgora.
         */
        public class ListaEPGAgora {
            public String titulo;
            public long DataFinal;
            public long DataInicial;
            public long DataAtual;
            public String canal;
            public String descricao;
            public String categoria;
            public String pais;
        }

        /**
         * Returns zero or one programme: the first epg_data row for the channel whose interval
         * contains the current time. The comparison uses epoch seconds and includes both ends.
         */
        public List<ListaEPGAgora> SelecionarEPGAgora(String canal) {
            List<ListaEPGAgora> list = new ArrayList<ListaEPGAgora>();
            Calendar calendar1 = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));// Retorna o horário local para São Paulo
            // getTimeInMillis gives epoch time whatever the Calendar's zone, so the zone does not
            // change DataAtual. The value is stored on the result so the progress bar can use it.
            long DataAtual = calendar1.getTimeInMillis() / 1000;
            String queryEPG = "SELECT * FROM epg_data WHERE canal = ? AND DataInicial <= ? AND DataFinal >= ?";
            Cursor cursorEPG = conexao.rawQuery(queryEPG, new String[]{canal, String.valueOf(DataAtual), String.valueOf(DataAtual)});
            if (cursorEPG.getCount() > 0) {
                cursorEPG.moveToFirst();
                ListaEPGAgora obj = new ListaEPGAgora();
                String titulo = cursorEPG.getString(cursorEPG.getColumnIndexOrThrow("titulo"));
                long DataFinal = cursorEPG.getLong(cursorEPG.getColumnIndexOrThrow("DataFinal"));
                long DataInicial = cursorEPG.getLong(cursorEPG.getColumnIndexOrThrow("DataInicial"));
                String CanalT = cursorEPG.getString(cursorEPG.getColumnIndexOrThrow("canal"));
                String Descricao = cursorEPG.getString(cursorEPG.getColumnIndexOrThrow("descricao"));
                String categoria = cursorEPG.getString(cursorEPG.getColumnIndexOrThrow("categoria"));
                String pais = cursorEPG.getString(cursorEPG.getColumnIndexOrThrow("pais"));
                obj.DataFinal = DataFinal;
                obj.DataAtual = DataAtual;
                obj.DataInicial = DataInicial;
                obj.titulo = titulo;
                obj.canal = CanalT;
                obj.descricao = Descricao;
                obj.categoria = categoria;
                obj.pais = pais;
                list.add(obj);
            }
            cursorEPG.close();
            return list;
        }

        /**
         * Finds the earliest programme starting at or after the given end time, so a programme
         * that starts exactly when the current one ends counts as next. DataAtual is left at 0 on
         * this result.
         */
        public List<ListaEPGAgora> SelecionarEPGProximo(String canal, long DataFinal) {
            List<ListaEPGAgora> list = new ArrayList<ListaEPGAgora>();
            String queryEPG = "SELECT * FROM epg_data WHERE canal = ? AND DataInicial >= ? ORDER by DataInicial ASC LIMIT 1";
            Cursor cursorEPG = conexao.rawQuery(queryEPG, new String[]{canal, String.valueOf(DataFinal)});
            if (cursorEPG.getCount() > 0) {
                cursorEPG.moveToFirst();
                ListaEPGAgora obj = new ListaEPGAgora();
                String titulo = cursorEPG.getString(cursorEPG.getColumnIndexOrThrow("titulo"));
                long DataFinal1 = cursorEPG.getLong(cursorEPG.getColumnIndexOrThrow("DataFinal"));
                long DataInicial = cursorEPG.getLong(cursorEPG.getColumnIndexOrThrow("DataInicial"));
                String CanalT = cursorEPG.getString(cursorEPG.getColumnIndexOrThrow("canal"));
                String Descricao = cursorEPG.getString(cursorEPG.getColumnIndexOrThrow("descricao"));
                String categoria = cursorEPG.getString(cursorEPG.getColumnIndexOrThrow("categoria"));
                String pais = cursorEPG.getString(cursorEPG.getColumnIndexOrThrow("pais"));
                obj.DataFinal = DataFinal1;
                obj.DataInicial = DataInicial;
                obj.titulo = titulo;
                obj.canal = CanalT;
                obj.descricao = Descricao;
                obj.categoria = categoria;
                obj.pais = pais;
                list.add(obj);
            }
            return list;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {

            // EPGAgora is null when the channel has no epg key. Every later use of it is guarded
            // by a check of movie.epg.isEmpty().
            final ListaTrocarCanais movie = movieList.get(position);
            final List<ListaEPGAgora> EPGAgora;
            if (!movie.epg.isEmpty()) {
                EPGAgora = SelecionarEPGAgora(movie.epg);
            } else {
                EPGAgora = null;
            }

            // Only the card at the chosen position takes focus and fills the guide panels when it
            // is bound. Other cards fill the panels only when they gain focus.
            if (scrollRecyclerView == position) {
                holder.cardListaCanais.setFocusable(true);
                holder.cardListaCanais.setFocusableInTouchMode(true);
                holder.cardListaCanais.requestFocus();
                holder.ViewBorda.setVisibility(View.VISIBLE);

                if (!movie.epg.isEmpty()) {

                    if (EPGAgora.size() > 0) {

                        long DataFinal = EPGAgora.get(0).DataFinal;
                        long DataInicial = EPGAgora.get(0).DataInicial;
                        String titulo = EPGAgora.get(0).titulo;
                        String descricao = EPGAgora.get(0).descricao;
                        String categoria = EPGAgora.get(0).categoria;
                        String pais = EPGAgora.get(0).pais;

                        Calendar siteDate = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));// Retorna o horário local para São Paulo
                        // Stored times are seconds, so they are multiplied by 1000 into
                        // milliseconds before being formatted as HH:mm.
                        siteDate.setTimeInMillis(DataInicial * 1000);
                        String horaDataInicial = DateFormat.format("HH:mm", siteDate).toString();

                        Calendar siteDate2 = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));// Retorna o horário local para São Paulo
                        siteDate2.setTimeInMillis(DataFinal * 1000);
                        String horaDataFinal = DateFormat.format("HH:mm", siteDate2).toString();

                        // The panel text is the title, a newline, then "start - end", for example
                        // "News\n20:00 - 21:00".
                        String bodyString2 = titulo + "\n" + horaDataInicial + " - " + horaDataFinal;

                        String descricao_epg;
                        // An empty description is replaced by the SemDescricao string resource.
                        if (descricao.isEmpty()) {

                            descricao_epg = getString(R.string.SemDescricao);

                        } else {

                            descricao_epg = descricao;

                        }

                        holder.iDTituloEPGExibir.setText(bodyString2);

                        holder.IDDescricaoEPGExibir.setText(descricao_epg);

                        holder.IDcategoriaEPGExibir.setText(categoria);

                        holder.IDPaisEPGExibir.setText(pais);

                        holder.exibirEPG_1.setVisibility(View.VISIBLE);

                        final List<ListaEPGAgora> EPGProximo;
                        // The next programme is searched from the current one's end time, so a gap
                        // between programmes is skipped rather than shown.
                        EPGProximo = SelecionarEPGProximo(movie.epg, DataFinal);

                        if (EPGProximo.size() > 0) {

                            long DataFinal1 = EPGProximo.get(0).DataFinal;
                            long DataInicial1 = EPGProximo.get(0).DataInicial;
                            String titulo1 = EPGProximo.get(0).titulo;
                            String descricao1 = EPGProximo.get(0).descricao;
                            String categoria1 = EPGProximo.get(0).categoria;
                            String pais1 = EPGProximo.get(0).pais;

                            Calendar siteDate1 = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));// Retorna o horário local para São Paulo
                            siteDate1.setTimeInMillis(DataInicial1 * 1000);
                            String horaDataInicial1 = DateFormat.format("HH:mm", siteDate1).toString();

                            Calendar siteDate3 = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));// Retorna o horário local para São Paulo
                            siteDate3.setTimeInMillis(DataFinal1 * 1000);
                            String horaDataFinal1 = DateFormat.format("HH:mm", siteDate3).toString();

                            String bodyString3 = titulo1 + "\n" + horaDataInicial1 + " - " + horaDataFinal1;

                            String descricao_epg1;
                            if (descricao1.isEmpty()) {

                                descricao_epg1 = getString(R.string.SemDescricao);

                            } else {

                                descricao_epg1 = descricao1;

                            }

                            holder.iDTituloEPGExibir_2.setText(bodyString3);

                            holder.IDDescricaoEPGExibir_2.setText(descricao_epg1);

                            holder.IDcategoriaEPGExibir_2.setText(categoria1);

                            holder.IDPaisEPGExibir_2.setText(pais1);

                            holder.exibirEPG_2.setVisibility(View.VISIBLE);

                        } else {

                            holder.exibirEPG_2.setVisibility(View.GONE);

                        }

                    } else {

                        // The guide panels are hidden when the channel has an epg key but nothing
                        // airs now, and also when it has no key at all.
                        holder.exibirEPG_1.setVisibility(View.GONE);
                        holder.exibirEPG_2.setVisibility(View.GONE);
                    }

                } else {

                    holder.exibirEPG_1.setVisibility(View.GONE);
                    holder.exibirEPG_2.setVisibility(View.GONE);
                }

            } // SCROLL POSITION

            // Picking a channel releases the player and resets the statistics, then relaunches
            // this activity for the chosen channel. The clicked position becomes
            // scrollRecyclerView. No quantTentativas extra is sent, so the new instance reads 0.
            holder.cardListaCanais.setOnClickListener(v -> {

                if (player != null) {
                    player.stop();
                    player.release();
                    clearData();
                }

                Intent intent = new Intent(PlayerCanalMX.this, PlayerCanalMX.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("idCanal", movie.idXtream);
                intent.putExtra("TipoAssistir", "C");
                intent.putExtra("scrollRecyclerView", position);
                startActivity(intent);


            });

            holder.cardListaCanais.setOnKeyListener((v, keyCode, event) -> {

                // && binds tighter than ||, so this reads as (centre && StatusL) || (Enter &&
                // StatusL).
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && StatusL || keyCode == KeyEvent.KEYCODE_ENTER && StatusL) {

                    if (player != null) {
                        player.stop();
                        player.release();
                        clearData();
                    }

                    Intent intent = new Intent(PlayerCanalMX.this, PlayerCanalMX.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("idCanal", movie.idXtream);
                    intent.putExtra("TipoAssistir", "C");
                    intent.putExtra("scrollRecyclerView", position);
                    startActivity(intent);

                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {

                    // Up/down stop any fling of the outer ScrollView and scroll it to its current
                    // position, which leaves movement to the RecyclerView's focus search.
                    // Returning false lets the key go on to normal handling.
                    nestedScrollView.fling(0); // Reseta o Scroll
                    nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY()); // Move o Scroll

                }

                return false;
            });

            // The colour resource shows while the logo loads and when loading fails;
            // DiskCacheStrategy.ALL caches both the source image and the transformed one.
            Glide.with(context).load(movie.imagem).apply(new RequestOptions().centerCrop().placeholder(R.color.button_selectorcolor).error(R.color.button_selectorcolor).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.imagemCanal);

            // Gaining focus adds a white OVERLAY tint to the logo, shows the border and rewrites
            // the shared guide panels for this channel. Losing focus removes the tint and border
            // but leaves the panels as they are.
            holder.cardListaCanais.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    holder.imagemCanal.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                    holder.imagemCanal.invalidate();

                    holder.ViewBorda.setVisibility(View.VISIBLE);

                    if (!movie.epg.isEmpty()) {

                        if (EPGAgora.size() > 0) {

                            long DataFinal = EPGAgora.get(0).DataFinal;
                            long DataInicial = EPGAgora.get(0).DataInicial;
                            String titulo = EPGAgora.get(0).titulo;
                            String descricao = EPGAgora.get(0).descricao;
                            String categoria = EPGAgora.get(0).categoria;
                            String pais = EPGAgora.get(0).pais;

                            Calendar siteDate = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));// Retorna o horário local para São Paulo
                            siteDate.setTimeInMillis(DataInicial * 1000);
                            String horaDataInicial = DateFormat.format("HH:mm", siteDate).toString();

                            Calendar siteDate2 = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));// Retorna o horário local para São Paulo
                            siteDate2.setTimeInMillis(DataFinal * 1000);
                            String horaDataFinal = DateFormat.format("HH:mm", siteDate2).toString();

                            String bodyString2 = titulo + "\n" + horaDataInicial + " - " + horaDataFinal;

                            String descricao_epg;
                            if (descricao.isEmpty()) {

                                descricao_epg = getString(R.string.SemDescricao);

                            } else {

                                descricao_epg = descricao;

                            }

                            holder.iDTituloEPGExibir.setText(bodyString2);

                            holder.IDDescricaoEPGExibir.setText(descricao_epg);

                            holder.IDcategoriaEPGExibir.setText(categoria);

                            holder.IDPaisEPGExibir.setText(pais);

                            holder.exibirEPG_1.setVisibility(View.VISIBLE);

                            final List<ListaEPGAgora> EPGProximo;
                            EPGProximo = SelecionarEPGProximo(movie.epg, DataFinal);

                            if (EPGProximo.size() > 0) {

                                long DataFinal1 = EPGProximo.get(0).DataFinal;
                                long DataInicial1 = EPGProximo.get(0).DataInicial;
                                String titulo1 = EPGProximo.get(0).titulo;
                                String descricao1 = EPGProximo.get(0).descricao;
                                String categoria1 = EPGProximo.get(0).categoria;
                                String pais1 = EPGProximo.get(0).pais;

                                Calendar siteDate1 = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));// Retorna o horário local para São Paulo
                                siteDate1.setTimeInMillis(DataInicial1 * 1000);
                                String horaDataInicial1 = DateFormat.format("HH:mm", siteDate1).toString();

                                Calendar siteDate3 = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));// Retorna o horário local para São Paulo
                                siteDate3.setTimeInMillis(DataFinal1 * 1000);
                                String horaDataFinal1 = DateFormat.format("HH:mm", siteDate3).toString();

                                String bodyString3 = titulo1 + "\n" + horaDataInicial1 + " - " + horaDataFinal1;

                                String descricao_epg1;
                                if (descricao1.isEmpty()) {

                                    descricao_epg1 = getString(R.string.SemDescricao);

                                } else {

                                    descricao_epg1 = descricao1;

                                }

                                holder.iDTituloEPGExibir_2.setText(bodyString3);

                                holder.IDDescricaoEPGExibir_2.setText(descricao_epg1);

                                holder.IDcategoriaEPGExibir_2.setText(categoria1);

                                holder.IDPaisEPGExibir_2.setText(pais1);

                                holder.exibirEPG_2.setVisibility(View.VISIBLE);

                            } else {

                                holder.exibirEPG_2.setVisibility(View.GONE);

                            }

                        } else {

                            holder.exibirEPG_1.setVisibility(View.GONE);
                            holder.exibirEPG_2.setVisibility(View.GONE);
                        }

                    } else {

                        holder.exibirEPG_1.setVisibility(View.GONE);
                        holder.exibirEPG_2.setVisibility(View.GONE);
                    }

                } else {
                    // Drawables without the filter
                    // have the color filter removed
                    holder.imagemCanal.getDrawable().clearColorFilter();
                    holder.imagemCanal.invalidate();
                    holder.ViewBorda.setVisibility(View.GONE);

                }
            });

            holder.nomeCanal.setText(movie.nome);
            // Progress is hidden first on every bind because holders are reused. It is shown again
            // only when a current programme exists.
            holder.epgProgresso.setVisibility(View.GONE);

            if (movie.epg.isEmpty()) {

                holder.nomeEPG.setText("");

            } else if (EPGAgora.size() > 0) {

                holder.epgProgresso.getProgressDrawable().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN);
                long DataFinal = EPGAgora.get(0).DataFinal;
                long DataAtual = EPGAgora.get(0).DataAtual;
                // Progress is elapsed seconds out of the programme's length. For example,
                // DataInicial 1000, DataFinal 4600 and DataAtual 2800 give max 3600 and progress
                // 3600 - 1800 = 1800, which is half.
                int ColunaTime = (int) (DataFinal - EPGAgora.get(0).DataInicial);
                holder.epgProgresso.setMax(ColunaTime);
                holder.epgProgresso.setProgress(ColunaTime - ((int) (DataFinal - DataAtual)));

                String titulo = EPGAgora.get(0).titulo;
                holder.nomeEPG.setText(titulo);
                holder.epgProgresso.setVisibility(View.VISIBLE);

            } else {

                holder.nomeEPG.setText("");

            }

        }

        @Override
        public int getItemCount() {
            return movieList.size();
        }

        /**
         * Item views come from the card layout, but the guide panel views are looked up on the
         * activity. Every holder therefore points at the same panel views, and whichever card
         * writes last decides what they show.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView imagemCanal;
            public TextView iDTituloEPGExibir, IDDescricaoEPGExibir, iDTituloEPGExibir_2, IDDescricaoEPGExibir_2, IDcategoriaEPGExibir, IDcategoriaEPGExibir_2, IDPaisEPGExibir, IDPaisEPGExibir_2;
            public TextView nomeCanal;
            public TextView nomeEPG;
            public ProgressBar epgProgresso;
            public LinearLayout exibirEPG_1, exibirEPG_2;
            public View ViewBorda;
            public CardView cardListaCanais;

            public MyViewHolder(View view) {
                super(view);
                imagemCanal = view.findViewById(R.id.ImagemCanal);
                cardListaCanais = view.findViewById(R.id.CardListaCanais);
                ViewBorda = view.findViewById(R.id.ViewBorda);
                nomeCanal = view.findViewById(R.id.NomeCanal);
                nomeEPG = view.findViewById(R.id.NomeEPG);
                epgProgresso = view.findViewById(R.id.EpgProgresso);

                exibirEPG_1 = PlayerCanalMX.this.findViewById(R.id.exibirEPG_1);
                exibirEPG_2 = PlayerCanalMX.this.findViewById(R.id.exibirEPG_2);
                iDTituloEPGExibir = PlayerCanalMX.this.findViewById(R.id.IDTituloEPGExibir);
                IDDescricaoEPGExibir = PlayerCanalMX.this.findViewById(R.id.IDDescricaoEPGExibir);
                IDcategoriaEPGExibir = PlayerCanalMX.this.findViewById(R.id.IDcategoriaEPGExibir);
                IDPaisEPGExibir = PlayerCanalMX.this.findViewById(R.id.IDPaisEPGExibir);

                iDTituloEPGExibir_2 = PlayerCanalMX.this.findViewById(R.id.IDTituloEPGExibir_2);
                IDDescricaoEPGExibir_2 = PlayerCanalMX.this.findViewById(R.id.IDDescricaoEPGExibir_2);
                IDcategoriaEPGExibir_2 = PlayerCanalMX.this.findViewById(R.id.IDcategoriaEPGExibir_2);
                IDPaisEPGExibir_2 = PlayerCanalMX.this.findViewById(R.id.IDPaisEPGExibir_2);

            }
        }

    }

    /**
     * Used as the engine's HLS segment id: the text after the last slash, so "a/b/seg12.ts" gives
     * "seg12.ts". Two URLs that differ only before that slash get the same id. With no slash,
     * lastIndexOf returns -1 and the whole string is kept.
     */
    private String extractIdFromSegment(String segment) {
        return segment.substring(segment.lastIndexOf('/') + 1);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls, and criarConexao must run before
        // any query below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exoplayer_canal);

        criarConexao();

        Bundle extras = getIntent().getExtras();
        idCanal = extras.getString("idCanal");
        String TipoAssistir = extras.getString("TipoAssistir");
        // Missing extras read as 0, so a first launch focuses the playing channel and starts the
        // retry count at 0.
        scrollRecyclerView = extras.getInt("scrollRecyclerView");
        quantTentativas = extras.getInt("quantTentativas");

        // The engine is set up here, before startPlay asks it to parse the stream address, with
        // peer waiting enabled and a timeout of 4500.
        P2pEngine.init(this, "YOUR_GALVILOR_TOKEN",
                new P2pConfig.Builder()
                        .wsSignalerAddr("wss://opensignal.galvilor.com")
                        .waitForPeer(true)
                        .waitForPeerTimeout(4500)
                        .build());

        // Custom segment id generator
        P2pEngine.getInstance().setHlsSegmentIdGenerator((streamId, sn, segmentUrl, range) -> extractIdFromSegment(segmentUrl));

        String queryDados = "SELECT senha, usuario FROM dados";
        Cursor cursorDados = conexao.rawQuery(queryDados, null);

        // When the dados table has no credentials row the activity finishes; otherwise every view
        // and listener below is set up.
        if (cursorDados.getCount() > 0) {

            cursorDados.moveToFirst();
            MyUsuario = cursorDados.getString(cursorDados.getColumnIndexOrThrow("usuario"));
            String MySenha = cursorDados.getString(cursorDados.getColumnIndexOrThrow("senha"));
            cursorDados.close();

            String queryOpcoes = "SELECT dominio FROM opcoes";
            Cursor cursorOpcoes = conexao.rawQuery(queryOpcoes, null);
            cursorOpcoes.moveToFirst();
            String dominio = cursorOpcoes.getString(cursorOpcoes.getColumnIndexOrThrow("dominio"));
            cursorOpcoes.close();

            String videoURL1 = "/live/";
            // For domain D, user u, password p and channel 42 this gives D/live/u/p/42.m3u8.
            videoURL = dominio + videoURL1 + MyUsuario + "/" + MySenha + "/" + idCanal + ".m3u8";

            // Records the channel in assistidos_vod with the user and the TipoAssistir extra
            // before playback starts.
            MarcarComoAssistido(idCanal, MyUsuario, TipoAssistir);

            iDListaCanais = findViewById(R.id.IDListaCanais);

            ImageView imageLeft = findViewById(R.id.ImageLeft);
            ImageView imageRight = findViewById(R.id.ImageRight);

            relativeLayoutMensagem = findViewById(R.id.RelativeLayoutMensagem);
            textViewIDMensagem = findViewById(R.id.TextViewIDMensagem);

            linearLayoutListaCanais = findViewById(R.id.LinearLayoutListaCanais);
            nestedScrollView = findViewById(R.id.NestedScrollViewCanais);
            progressBar = findViewById(R.id.progress_bar_exoplayer);
            relativeLayoutIDPorcentagemCarregando = findViewById(R.id.RelativeLayoutIDPorcentagemCarregando);
            textViewIDPorcentagemCarregando = findViewById(R.id.TextViewIDPorcentagemCarregando);

            playerView = findViewById(R.id.player_view);

            linearLayout_Aspect = findViewById(R.id.LinearLayout_Aspect);
            vlc_button_aspect = findViewById(R.id.vlc_button_aspect);
            vlc_button_lock = findViewById(R.id.vlc_button_lock);

            constraintLayoutPlayer = findViewById(R.id.ConstraintLayoutPlayer);

            ImageView p2p_button = findViewById(R.id.p2p_button);
            LinearLayout_P2P = findViewById(R.id.LinearLayout_P2P);

            // This cursor stays open until after nomeCanalFallback is read, and is then closed.
            String queryCategoria = "SELECT categoria, nome FROM canal WHERE id_xtream = ?";
            Cursor cursorCategoria = conexao.rawQuery(queryCategoria, new String[]{String.valueOf(idCanal)});

            // The engine asks the player for positions in milliseconds; the time buffered ahead is
            // bufferedPosition minus currentPosition. Both methods read the player field, which
            // startPlay assigns a few lines later.
            P2pEngine.getInstance().setPlayerInteractor(new PlayerInteractor() {
                @Override
                public long onBufferedDuration() {
                    // Must use milliseconds
                    return player.getBufferedPosition() - player.getCurrentPosition();
                }
                @Override
                public long onCurrentPosition() {
                    // Must use milliseconds
                    return player.getCurrentPosition();
                }
            });

            // Each callback updates one line of the P2P panel. The download callbacks also refresh
            // the ratio, and the HTTP one also refreshes the combined total.
            P2pEngine.getInstance().addP2pStatisticsListener(new P2pStatisticsListener() {
                @Override
                public void onPeers(List<String> peers) {
                    TextView textView = findViewById(R.id.peers);
                    textView.setText(String.format("Peers: %d", peers.size()));
                }
                @Override
                public void onHttpDownloaded(long speed) {
                    // Values are summed without any unit conversion and shown divided by 1024.
                    totalHttpDownloaded += speed;
                    TextView textView = findViewById(R.id.download);
                    textView.setText(String.format("Server Down: %.2fMB", totalHttpDownloaded/1024.0));
                    refreshRatio();
                    refreshDownTotal();
                }

                @Override
                public void onP2pDownloaded(long speed, int peers) {
                    totalP2pDownloaded += speed;
                    TextView textView = findViewById(R.id.offload);
                    textView.setText(String.format("P2P Down: %.2fMB", totalP2pDownloaded/1024.0));
                    refreshRatio();
                }
                @Override
                public void onP2pUploaded(long speed, int peers) {
                    totalP2pUploaded += speed;
                    TextView textView = findViewById(R.id.upload);
                    textView.setText(String.format("P2P Up: %.2fMB", totalP2pUploaded/1024.0));
                }
                @Override
                public void onServerConnected(boolean connected) {
                    TextView textView = findViewById(R.id.connected);
                    // Shows "Sim" or "Não" for the signalling connection and the engine's current
                    // peer id.
                    textView.setText(String.format("Conectado: %s", connected ? "Sim" : "Não"));
                    TextView peerView = findViewById(R.id.peerId);
                    peerView.setText(String.format("Peer ID: %s", P2pEngine.getInstance().getPeerId()));
                }
            });

            // Playback starts before the category label is resolved; the category only feeds the
            // list overlay.
            startPlay();

            if (cursorCategoria.getCount() > 0) {

                cursorCategoria.moveToFirst();

                // CategoriaCanal is set from the playing channel, so the list opens on that
                // channel's category.
                CategoriaCanal = cursorCategoria.getString(cursorCategoria.getColumnIndexOrThrow("categoria"));

                // ################################################ ID DA CATEGORIA ################################################

                nomeCategoria = findViewById(R.id.NomeCategoria);

                String categoryName = "SELECT nome FROM categoria_canais WHERE id_categoria = ?";
                Cursor cursorCategoryName = conexao.rawQuery(categoryName, new String[]{String.valueOf(CategoriaCanal)});

                if (cursorCategoryName.getCount() > 0) {

                    cursorCategoryName.moveToFirst();
                    String nomeDaCategoria = cursorCategoryName.getString(cursorCategoryName.getColumnIndexOrThrow("nome"));
                    nomeCategoria.setText(nomeDaCategoria);

                } else {

                    nomeCategoria.setText(cursorCategoria.getString(cursorCategoria.getColumnIndexOrThrow("nome")));

                }
                cursorCategoryName.close();

            } else {

                // A channel id missing from the canal table finishes the activity.
                killActivity();

            }
            // Read while the cursor is still open and kept in an effectively final local, so both
            // arrow listeners can use it as the label fallback.
            String nomeCanalFallback = cursorCategoria.getCount() > 0 ? cursorCategoria.getString(cursorCategoria.getColumnIndexOrThrow("nome")) : null;
            cursorCategoria.close();

            // The arrow images repeat the left/right key logic: they reset the position, step with
            // wrap-around, update the label and rebuild the list.
            imageLeft.setOnClickListener(v -> {

                scrollRecyclerView = 0;
                List<ListaCategorias> list = listaCategorias();
                for (int i = 0; i < list.size(); i++) {
                    if (CategoriaCanal.equals(list.get(i).nome)) {
                        int p = list.get(i).id - 1;
                        if(list.get(i).id == 0){
                            p = list.size() - 1;
                        }
                        CategoriaCanal = list.get(p).nome;
                        break;
                    }
                }

                // ################################################ ID DA CATEGORIA ################################################

                String categoryName = "SELECT nome FROM categoria_canais WHERE id_categoria = ?";
                Cursor cursorCategoryName = conexao.rawQuery(categoryName, new String[]{String.valueOf(CategoriaCanal)});

                if (cursorCategoryName.getCount() > 0) {

                    cursorCategoryName.moveToFirst();
                    String nomeDaCategoria = cursorCategoryName.getString(cursorCategoryName.getColumnIndexOrThrow("nome"));
                    nomeCategoria.setText(nomeDaCategoria);

                } else {

                    // The playing channel's own name, read in onCreate, is the fallback.
                    nomeCategoria.setText(nomeCanalFallback);
                }
                cursorCategoryName.close();

                RecycleClass(CategoriaCanal, StatusLista);

            });


            // Forward step with wrap-around, the same as the right key.
            imageRight.setOnClickListener(v1 -> {

                scrollRecyclerView = 0;
                List<ListaCategorias> list = listaCategorias();
                for (int i = 0; i < list.size(); i++) {
                    if (CategoriaCanal.equals(list.get(i).nome)) {
                        int p = list.get(i).id < list.size() - 1 ? list.get(i).id + 1 : 0;
                        CategoriaCanal = list.get(p).nome;
                        break;
                    }
                }

                // ################################################ ID DA CATEGORIA ################################################

                String categoryName = "SELECT nome FROM categoria_canais WHERE id_categoria = ?";
                Cursor cursorCategoryName = conexao.rawQuery(categoryName, new String[]{String.valueOf(CategoriaCanal)});

                if (cursorCategoryName.getCount() > 0) {

                    cursorCategoryName.moveToFirst();
                    String nomeDaCategoria = cursorCategoryName.getString(cursorCategoryName.getColumnIndexOrThrow("nome"));
                    nomeCategoria.setText(nomeDaCategoria);

                } else {

                    nomeCategoria.setText(nomeCanalFallback);

                }
                cursorCategoryName.close();

                RecycleClass(CategoriaCanal, StatusLista);

            });

            // Toggles the statistics panel; the statistics keep accumulating while it is hidden.
            p2p_button.setOnClickListener(v -> {
                if(ativeEstatisP2P == 0){
                    LinearLayout_P2P.setVisibility(View.VISIBLE);
                    ativeEstatisP2P = 1;
                } else {
                    LinearLayout_P2P.setVisibility(View.GONE);
                    ativeEstatisP2P = 0;
                }
            });

            // Cycles CURRENT_SIZE through RESIDE_1, RESIDE_2 and RESIDE_3, and any other value
            // goes back to RESIDE_1. Each click shows the aspect controls and hides the lock
            // button and the list. CURRENT_SIZE is static, and updateVideoSurfaces runs only from
            // this listener.
            vlc_button_aspect.setOnClickListener(v2 -> {

                if (CURRENT_SIZE == RESIDE_1) {

                    CURRENT_SIZE = RESIDE_2;

                    updateVideoSurfaces();
                    linearLayout_Aspect.setVisibility(View.VISIBLE);
                    vlc_button_aspect.setVisibility(View.VISIBLE);
                    vlc_button_lock.setVisibility(View.GONE);
                    linearLayoutListaCanais.setVisibility(View.GONE);

                } else if (CURRENT_SIZE == RESIDE_2) {

                    CURRENT_SIZE = RESIDE_3;

                    updateVideoSurfaces();
                    linearLayout_Aspect.setVisibility(View.VISIBLE);
                    vlc_button_aspect.setVisibility(View.VISIBLE);
                    vlc_button_lock.setVisibility(View.GONE);
                    linearLayoutListaCanais.setVisibility(View.GONE);

                } else if (CURRENT_SIZE == RESIDE_3) {

                    CURRENT_SIZE = RESIDE_1;

                    updateVideoSurfaces();
                    linearLayout_Aspect.setVisibility(View.VISIBLE);
                    vlc_button_aspect.setVisibility(View.VISIBLE);
                    vlc_button_lock.setVisibility(View.GONE);
                    linearLayoutListaCanais.setVisibility(View.GONE);

                } else {

                    CURRENT_SIZE = RESIDE_1;

                    updateVideoSurfaces();
                    linearLayout_Aspect.setVisibility(View.VISIBLE);
                    vlc_button_aspect.setVisibility(View.VISIBLE);
                    vlc_button_lock.setVisibility(View.GONE);
                    linearLayoutListaCanais.setVisibility(View.GONE);

                }

            });

        } else {

            killActivity();

        }

    }

    /**
     * The P2P share of everything downloaded. For example, HTTP 300 and P2P 100 give 0.25, shown
     * as "25%". When both totals are zero the division is skipped and 0% is shown.
     */
    private void refreshRatio() {
        double ratio = 0;
        if (totalHttpDownloaded+totalP2pDownloaded != 0) {
            ratio = totalP2pDownloaded / (totalHttpDownloaded+totalP2pDownloaded);
        }
        TextView textView = findViewById(R.id.ratio);
        textView.setText(String.format("P2P Ratio: %.0f%%", ratio*100));
    }

    /**
     * Total of both download sources. For example, 1024 + 512 = 1536 is shown as "1.50MB".
     */
    private void refreshDownTotal() {
        double total = 0;
        if (totalHttpDownloaded+totalP2pDownloaded != 0) {
            total = totalHttpDownloaded + totalP2pDownloaded;
        }
        TextView textView = findViewById(R.id.download_total);
        textView.setText(String.format("Down Total: %.2fMB", total/1024.0));
    }

    /**
     * Only the ratio text is refreshed here; the other statistics texts keep their last values
     * until the next callback.
     */
    private void clearData() {
        totalHttpDownloaded = 0;
        totalP2pDownloaded = 0;
        totalP2pUploaded = 0;
        refreshRatio();
    }

    /**
     * Releases any existing player and resets the statistics first, so one player at most is alive
     * and its totals start from zero.
     */
    private void startPlay() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            clearData();
        }

        // The P2P engine turns videoURL and the channel id into the URI that ExoPlayer actually
        // loads.
        MediaItem mediaItem = MediaItem.fromUri(P2pEngine.getInstance().parseStreamUrl(videoURL, idCanal));

        // The HTTP source follows redirects between http and https and sends a user agent built
        // from two string resources.
        DefaultHttpDataSource.Factory DataSourceFactory = new DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true)
                .setUserAgent((getString(R.string.TagStarBR)) + " " + getString(R.string.Versao));

        // DefaultDataSource uses the HTTP factory for network URIs and its own handlers for other
        // schemes.
        DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(this, DataSourceFactory);

        // The database value is passed straight through as ExoPlayer's extension renderer mode (0
        // off, 1 on, 2 prefer).
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this)
                .setExtensionRendererMode(DecodificarHW());

        player = new ExoPlayer.Builder(this, renderersFactory)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(dataSourceFactory))
                .build();

        // The listener is attached before prepare so it sees the first buffering and ready
        // changes.
        player.addListener(new PlayerEventListener());

        playerView.setPlayer(player);

        player.addMediaItem(mediaItem);
        player.prepare();
        player.play();

        // Listeners are registered again on every call, replacing those of any earlier call.
        setupControls();

    }

    /**
     * Sets up the lock button and the tap-to-show overlay with its 3-second auto-hide.
     */
    private void setupControls() {

        vlc_button_lock.setOnClickListener(v -> {

            // Locking hides the aspect button and the list and swaps the icon; unlocking shows
            // them again and restores the open-lock icon.
            if(lock_status == 0) {

                vlc_button_aspect.setVisibility(View.GONE);
                linearLayoutListaCanais.setVisibility(View.GONE);
                vlc_button_lock.setImageResource(R.drawable.ic_lock_outline_black_24dp);
                lock_status = 1;

            } else {

                vlc_button_lock.setImageResource(R.drawable.ic_baseline_lock_open_24);
                linearLayout_Aspect.setVisibility(View.VISIBLE);
                vlc_button_aspect.setVisibility(View.VISIBLE);
                linearLayoutListaCanais.setVisibility(View.VISIBLE);
                lock_status = 0;

            }

        });

        // ############################## EXIBIR E CANCELAR EXIBIÇÃO DOS BUTTON USANDO HANDLER

        handlerOverlay = new Handler();
        // The auto-hide covers only the aspect container and button; the list and lock button stay
        // as they are.
        runnableOverlay = () -> {
            linearLayout_Aspect.setVisibility(View.GONE);
            vlc_button_aspect.setVisibility(View.GONE);
        };

        // Unlocked taps show the aspect controls and then toggle the list exactly as centre/Enter
        // does. Locked taps show only the aspect container.
        constraintLayoutPlayer.setOnClickListener(v -> {
            if (!carregamentoAtivo) {
                if (lock_status == 0) {
                    linearLayout_Aspect.setVisibility(View.VISIBLE);
                    vlc_button_aspect.setVisibility(View.VISIBLE);

                    if (StatusLista) {

                        linearLayoutListaCanais.setVisibility(View.GONE);
                        linearLayout_Aspect.setVisibility(View.GONE);
                        vlc_button_aspect.setVisibility(View.GONE);
                        vlc_button_lock.setVisibility(View.GONE);
                        StatusLista = false;

                    } else {

                        RecycleClass(CategoriaCanal, StatusLista);
                        StatusLista = true;

                        linearLayoutListaCanais.setVisibility(View.VISIBLE);
                        linearLayout_Aspect.setVisibility(View.VISIBLE);
                        vlc_button_aspect.setVisibility(View.VISIBLE);
                        vlc_button_lock.setVisibility(View.VISIBLE);

                    }

                } else {
                    linearLayout_Aspect.setVisibility(View.VISIBLE);
                    vlc_button_aspect.setVisibility(View.GONE);
                }

                // Removing the pending runnable before posting means only the last tap's 3-second
                // timer hides the controls.
                handlerOverlay.removeCallbacks(runnableOverlay);
                handlerOverlay.postDelayed(runnableOverlay, 3000);

            }
        });

    }

    /**
     * RESIDE_1 fits the video, RESIDE_2 fills the view and RESIDE_3 zooms; any other value leaves
     * the current mode.
     */
    private void updateVideoSurfaces() {
        switch (CURRENT_SIZE) {
            case RESIDE_1:
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                break;
            case RESIDE_2:
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                break;
            case RESIDE_3:
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                break;
            default:
                break;
        }

    }

    // ############################################ LIMPAR CONEXAO XX

    public String getPostDataString(JSONObject params) throws Exception {
        // Builds an application/x-www-form-urlencoded body from the JSON keys. For example,
        // {"UsuarioOnline":"a b"} gives "UsuarioOnline=a+b", since URLEncoder encodes a space as
        // '+'.
        StringBuilder result = new StringBuilder();
        boolean first = true;
        Iterator<String> itr = params.keys();
        while (itr.hasNext()) {
            String key = itr.next();
            Object value = params.get(key);
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value.toString(), "UTF-8"));
        }
        return result.toString();
    }

    /**
     * Runs on a background thread started by the player listener. It POSTs the user to
     * _limpar_conexao.php on the domain chosen by RetornarDominio and stops on the first HTTP 200.
     */
    public void limparConexao(final String MyUsuario) {

        int quantidade = 0;

        boolean executarWebView = true;

        while (executarWebView) {

            quantidade++;
            // The flag is cleared when quantidade reaches 10, but that iteration still runs, so at
            // most 10 POSTs are made.
            if (quantidade > 9) {

                executarWebView = false;

            }

            HttpURLConnection conn = null;

            try {

                // The first call may block while RetornarDominio probes; later calls in this
                // instance reuse the pinned domain.
                String dominio = getString(R.string.DominioServidor) + RetornarDominio();
                String link = dominio + "/_limpar_conexao.php";
                URL url = new URL(link);

                JSONObject postDataParams = new JSONObject();
                postDataParams.put("UsuarioOnline", MyUsuario);

                conn = (HttpURLConnection) url.openConnection();
                // Connect timeout 15 s and read timeout 150 s per attempt.
                conn.setReadTimeout(150000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = null;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    writer = new BufferedWriter(
                            new OutputStreamWriter(os, StandardCharsets.UTF_8));
                }
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                // Any other status, or an exception, leads straight to another attempt with no
                // delay between them.
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    executarWebView = false;

                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (conn != null)
                        conn.disconnect();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }

    }

    // ############################################ Criar Conexao XX

    private void criarConexao() {
        // Opens the database that every other method queries. On SQLException a dialog shows the
        // message and conexao stays unassigned.
        try {

            DadosOpenHelper openHelper = new DadosOpenHelper(this);

            conexao = openHelper.getWritableDatabase();

        } catch (SQLException ex) {

            AlertDialog.Builder dlg = new AlertDialog.Builder(this);

            dlg.setTitle("Erro");

            dlg.setMessage(ex.getMessage());

            dlg.setNeutralButton("OK", null);

            dlg.show();

        }
    }

    // ############################ CONTROLLER BUILD

    private String RetornarDominio() {
        // A domain pinned by an earlier call is returned at once without network access.
        if(URL_0 == 1){
            return getString(R.string.UrlPrincipal_0);
        } else if(URL_1 == 1){
            return getString(R.string.UrlPrincipal_1);
        } else if(URL_2 == 1){
            return getString(R.string.UrlPrincipal_2);
        }

        boolean executarWebView = true;
        boolean ativarUrl_0 = false;
        boolean ativarUrl_1 = false;
        boolean ativarUrl_2 = false;
        int quantidade = 0;
        // Attempts 1, 2 and 3 probe domains 0, 1 and 2 in order. On the fourth pass quantidade is
        // 4, so domain 0 is pinned and returned without another request.
        while (executarWebView) {
            quantidade++;
            if (quantidade > 3) {
                executarWebView = false;
                URL_0 = 1;
                return getString(R.string.UrlPrincipal_0);
            }
            HttpURLConnection urlConnection_2 = null;
            BufferedReader reader = null;
            try {
                String dominio = "";
                int urlAtual;
                int resposta;
                if(!ativarUrl_0){
                    ativarUrl_0 = true;
                    urlAtual = 0;
                    dominio = getString(R.string.UrlPrincipal_0);
                } else if(!ativarUrl_1){
                    ativarUrl_1 = true;
                    urlAtual = 1;
                    dominio = getString(R.string.UrlPrincipal_1);
                } else if(!ativarUrl_2){
                    ativarUrl_2 = true;
                    urlAtual = 2;
                    dominio = getString(R.string.UrlPrincipal_2);
                } else {
                    urlAtual = 0;
                    dominio = getString(R.string.UrlPrincipal_0);
                }
                String versaoUrl = getString(R.string.DominioServidor) + dominio;
                String link = versaoUrl + "/versao.php";
                URL url = new URL(link);
                urlConnection_2 = (HttpURLConnection) url.openConnection();
                // The same 15 s connect and 150 s read timeouts as limparConexao.
                urlConnection_2.setReadTimeout(150000);
                urlConnection_2.setConnectTimeout(15000);
                urlConnection_2.setRequestMethod("POST");
                urlConnection_2.setDoInput(true);
                urlConnection_2.setDoOutput(true);
                resposta = urlConnection_2.getResponseCode();
                if (resposta == HttpURLConnection.HTTP_OK) {
                    reader = new BufferedReader(new InputStreamReader(urlConnection_2.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // Only the first line is read, and a '}' is appended before parsing. The
                    // body's first line must therefore form a JSON object once that brace is
                    // added; otherwise parsing throws and the probe counts as failed.
                    if ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                    sb.append("}");
                    JSONObject reader_obj = new JSONObject(sb.toString());
                    String versaoRetornar = reader_obj.get("versao").toString();
                    // A non-empty "versao" pins the domain that was just probed and returns it.
                    if (!versaoRetornar.isEmpty()){
                        executarWebView = false;
                        // Fixa o domínio que respondeu nesta tentativa
                        if (urlAtual == 0){
                            URL_0 = 1;
                            return getString(R.string.UrlPrincipal_0);
                        } else if (urlAtual == 1){
                            URL_1 = 1;
                            return getString(R.string.UrlPrincipal_1);
                        } else if (urlAtual == 2){
                            URL_2 = 1;
                            return getString(R.string.UrlPrincipal_2);
                        } else {
                            URL_0 = 1;
                            return getString(R.string.UrlPrincipal_0);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (urlConnection_2 != null)
                        urlConnection_2.disconnect();
                    if (reader != null)
                        reader.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        URL_0 = 1;
        return getString(R.string.UrlPrincipal_0);
    }

    // ############################ VERIFICAR CONTROLE DE PAIS

    private String VerificarControlePais() {

        // Reads the parental-control flag from the dados row with id '1'; "S" turns on the filter
        // on category '44'.
        String queryDados = "SELECT status_controle_pais FROM dados WHERE id = '1'";
        Cursor cursorDados = conexao.rawQuery(queryDados, null);
        cursorDados.moveToFirst();
        String status = cursorDados.getString(cursorDados.getColumnIndexOrThrow("status_controle_pais"));
        cursorDados.close();
        return status;
    }

    // ############################# MARCAR COMO ASSISTIDO XX

    private void MarcarComoAssistido(String idXtream, String ptree, String tipo) {

        // Stores an epoch-seconds timestamp; getTimeInMillis does not depend on the chosen zone.
        Calendar calendar_4 = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));// Retorna o horário local para São Paulo
        long timestamp = calendar_4.getTimeInMillis() / 1000;

        String queryDados = "SELECT id FROM assistidos_vod WHERE id_xtream = ?";
        Cursor cursorDados = conexao.rawQuery(queryDados, new String[]{String.valueOf(idXtream)});

        // Upsert keyed by id_xtream: an existing row only gets its date updated, while a new row
        // stores ptree (the user passed in), tipo and date.
        if (cursorDados.getCount() > 0) {

            ContentValues values = new ContentValues();
            values.put("date", timestamp);
            String[] args = {String.valueOf(idXtream)};
            conexao.update("assistidos_vod", values, "id_xtream = ?", args);

        } else {

            ContentValues values = new ContentValues();
            values.put("id_xtream", idXtream);
            values.put("ptree", ptree);
            values.put("tipo", tipo);
            values.put("date", timestamp);
            conexao.insertOrThrow("assistidos_vod", null, values);

        }
        cursorDados.close();

    }

    // ############################ HIDE NAVIGATION BAR

    @SuppressLint("InlinedApi")
    private void hide() {

        // Immersive sticky flags on the player view hide the status and navigation bars; onStart
        // calls this, so they are applied again whenever the activity becomes visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

    }

    @Override
    protected void onDestroy() {
        // Releases the player and closes the database shared by every query in this instance.
        super.onDestroy();

        //EXOPLAYER X
        if (player != null) {
            player.release();
        }
        if (conexao != null) {
            conexao.close();
        }

    }

    // ############################# LISTENER EXOPLAYER
    
    private class PlayerEventListener implements Player.Listener {

        /**
         * IDLE and ENDED are handled the same way: the loading UI is hidden, the server cleanup
         * runs, and either a final message or a retry countdown follows. BUFFERING shows a
         * percentage and READY clears the retry count.
         */
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            if (playbackState == Player.STATE_IDLE) {
                carregamentoAtivo = false;
                progressBar.setVisibility(View.GONE);
                relativeLayoutIDPorcentagemCarregando.setVisibility(View.GONE);

                // The cleanup runs off the main thread because limparConexao and RetornarDominio
                // make blocking network calls.
                new java.lang.Thread(() -> limparConexao(MyUsuario)).start();

                relativeLayoutMensagem.setVisibility(View.VISIBLE);
                textViewIDMensagem.setVisibility(View.VISIBLE);
                // With three retries used, the OuEaTRPFtn string is shown and no countdown starts.
                // Starting from 0, instances with counts 0, 1 and 2 each relaunch once, and the
                // instance with count 3 stops.
                if(quantTentativas == 3) {

                    textViewIDMensagem.setText(getString(R.string.OuEaTRPFtn));

                } else {

                    // A 3-second countdown that ticks once a second and updates the message with
                    // the seconds left.
                    SerieCountDownTimer = new CountDownTimer(3000, 1000) { // ### 3s
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Integer division floors the remainder to whole seconds; values above
                            // 1 use the plural string, and 1 or 0 use the singular one.
                            long segundosRestantes = millisUntilFinished / 1000;

                            String textoSegundos;
                            if (segundosRestantes > 1) {
                                textoSegundos = getString(R.string.segundos);

                            } else {
                                textoSegundos = getString(R.string.segundo);

                            }

                            String bodyString = getString(R.string.problemaCanal) + " " + segundosRestantes + " " + textoSegundos;
                            textViewIDMensagem.setText(bodyString);

                        }

                        @Override
                        public void onFinish() {
                            if (SerieCountDownTimer != null) {
                                SerieCountDownTimer.cancel();
                                SerieCountDownTimer = null;
                            }

                            // The player is released and the statistics reset before the relaunch,
                            // the same as a manual channel pick.
                            if (player != null) {
                                player.stop();
                                player.release();
                                clearData();
                            }

                            // The next instance receives the current count plus one; because READY
                            // sets the count to 0, a channel that played before failing starts
                            // again at 1.
                            int quantTentativasInt = quantTentativas + 1;

                            Intent intent = new Intent(PlayerCanalMX.this, PlayerCanalMX.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("idCanal", idCanal);
                            intent.putExtra("TipoAssistir", "C");
                            intent.putExtra("quantTentativas", quantTentativasInt);
                            startActivity(intent);

                        }

                    }.start();

                }

            } else if (playbackState == Player.STATE_BUFFERING) {
                carregamentoAtivo = true;
                progressBar.setVisibility(View.VISIBLE);
                relativeLayoutIDPorcentagemCarregando.setVisibility(View.VISIBLE);

                // getBufferedPercentage is read at the moment buffering starts and is not updated
                // while buffering continues.
                int videoProgress = (int) player.getBufferedPercentage();
                textViewIDPorcentagemCarregando.setText(videoProgress + "%");

            } else if (playbackState == Player.STATE_READY) {
                carregamentoAtivo = false;
                // A successful start clears the retry count, so a later failure gets the full set
                // of retries again.
                quantTentativas = 0;
                progressBar.setVisibility(View.GONE);
                relativeLayoutIDPorcentagemCarregando.setVisibility(View.GONE);

            } else if (playbackState == Player.STATE_ENDED) {
                carregamentoAtivo = false;
                progressBar.setVisibility(View.GONE);
                relativeLayoutIDPorcentagemCarregando.setVisibility(View.GONE);

                // The end of the stream is treated like a failure: cleanup, message and countdown.
                new java.lang.Thread(() -> limparConexao(MyUsuario)).start();

                relativeLayoutMensagem.setVisibility(View.VISIBLE);
                textViewIDMensagem.setVisibility(View.VISIBLE);
                if(quantTentativas == 3) {

                    textViewIDMensagem.setText(getString(R.string.OuEaTRPFtn));

                } else {

                    SerieCountDownTimer = new CountDownTimer(3000, 1000) { // ### 3s
                        @Override
                        public void onTick(long millisUntilFinished) {
                            long segundosRestantes = millisUntilFinished / 1000;

                            String textoSegundos;
                            if (segundosRestantes > 1) {
                                textoSegundos = getString(R.string.segundos);

                            } else {
                                textoSegundos = getString(R.string.segundo);

                            }

                            String bodyString = getString(R.string.problemaCanal) + " " + segundosRestantes + " " + textoSegundos;
                            textViewIDMensagem.setText(bodyString);

                        }

                        @Override
                        public void onFinish() {
                            if (SerieCountDownTimer != null) {
                                SerieCountDownTimer.cancel();
                                SerieCountDownTimer = null;
                            }

                            if (player != null) {
                                player.stop();
                                player.release();
                                clearData();
                            }

                            int quantTentativasInt = quantTentativas + 1;

                            Intent intent = new Intent(PlayerCanalMX.this, PlayerCanalMX.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("idCanal", idCanal);
                            intent.putExtra("TipoAssistir", "C");
                            intent.putExtra("quantTentativas", quantTentativasInt);
                            startActivity(intent);

                        }

                    }.start();

                }

            }
        }

    }

    // ############################ VERIFICAR D HW STREAM

    protected int DecodificarHW() {

        // The default of 1 is used when the player table has no row with id '1'.
        int decodificacao = 1;

        String queryDados = "SELECT hw_stream FROM player WHERE id = '1'";
        Cursor cursorDados = conexao.rawQuery(queryDados, null);

        if (cursorDados.getCount() > 0) {

            cursorDados.moveToFirst();
            decodificacao = cursorDados.getInt(cursorDados.getColumnIndexOrThrow("hw_stream"));

        }
        cursorDados.close();

        return decodificacao;

    }

    // ############################ ON START

    @Override
    protected void onStart() {
        // Applies the immersive flags each time the activity becomes visible.
        super.onStart();

        hide();

        // A player left idle by onStop is prepared and played again, and the failure message is
        // hidden.
        if (player != null && player.getPlaybackState() == Player.STATE_IDLE) {
            relativeLayoutMensagem.setVisibility(View.GONE);
            player.prepare();
            player.play();
        }

    }

    // ############################ STOP ACTIVITY XX

    @Override
    protected void onStop() {
        // Stops the player without releasing it, so onStart can prepare it again, and cancels any
        // pending retry countdown.
        super.onStop();
        if (player != null) {
            player.stop();
        }
        clearData();

        if (SerieCountDownTimer != null) { // Para interromper o timer quando necessário.

            SerieCountDownTimer.cancel();
            SerieCountDownTimer = null;

        } // Para interromper o timer quando necessário.

    }

    // ############################ KILL ACTIVITY XX

    private void killActivity() {
        // finish() does not stop the countdown by itself, so the timer is cancelled here to keep
        // it from relaunching the activity after it has finished.
        finish();
        if (SerieCountDownTimer != null) { // Para interromper o timer quando necessário.

            SerieCountDownTimer.cancel();
            SerieCountDownTimer = null;

        } // Para interromper o timer quando necessário.

    }

}
