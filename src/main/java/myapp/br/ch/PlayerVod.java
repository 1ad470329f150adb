/*
 * A full-screen LibVLC player activity for one movie or series episode. onCreate builds the stream
 * address from the login and domain stored in SQLite and creates the player; onStart attaches the
 * surfaces, starts playback and wires the overlay controls; onStop and onDestroy save the position
 * and tear down. Player events drive the loading display, a one-time resume from the saved
 * position, a 5 s save loop and, for series with auto-advance on, a 15 s next-episode countdown
 * offered in the last 30 s. All methods share one database connection, and videoURL and
 * CURRENT_SIZE are static, so they carry over to the next instance.
 */
package myapp.br.ch;

import android.app.AlertDialog;
import android.content.ContentValues;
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
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import myapp.br.ch.Listas.ListaAssistirRelacionado;
import myapp.br.ch.database.DadosOpenHelper;

import org.json.JSONObject;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.vlc.util.VLCOptions;

public class PlayerVod extends AppCompatActivity implements IVLCVout.OnNewVideoLayoutListener {
    /**
     * Constant true, so onCreate always inflates the subtitles stub and onStart hands that surface
     * to LibVLC.
     */
    private static final boolean ENABLE_SUBTITLES = true;
    /**
     * Aspect modes stored in CURRENT_SIZE. The aspect button cycles them in ascending order from 0
     * to 5 and back to 0, and updateVideoSurfaces maps each one to a frame size.
     */
    private static final int SURFACE_BEST_FIT = 0;
    private static final int SURFACE_FIT_SCREEN = 1;
    private static final int SURFACE_FILL = 2;
    private static final int SURFACE_16_9 = 3;
    private static final int SURFACE_4_3 = 4;
    private static final int SURFACE_ORIGINAL = 5;

    /**
     * True while the stream is opening or buffering below 100%. Taps on the player are ignored
     * while it is set, so the overlay cannot appear over the loading indicator.
     */
    private boolean carregamentoAtivo = true;
    /**
     * Guards the one-time resume from the saved position inside the Playing event. onStop resets
     * it, so each start of the activity resumes again.
     */
    private boolean videoAberto = false;
    /**
     * 0 means unlocked and 1 means locked. The on-screen buttons other than the lock button act
     * only at 0, and while locked a tap on the player shows just the lock button and the aspect
     * frame.
     */
    private int lock_status = 0;
    /**
     * Runnable/Handler pairs. The VLCPlayer pair saves the position every 5 s, the Passamento pair
     * checks every 5 s for the last 30 s of an episode, the Seekbar pair refreshes the time labels
     * every second, and the Overlay pair hides the controls once, 3 s after it is posted.
     */
    private Runnable runnableVLCPlayer;
    private Handler handlerVLCPlayer;
    private Runnable runnablePassamento;
    private Handler handlerPassamento;
    private Runnable runnableSeekbar;
    private Handler handlerSeekbar;
    private Runnable runnableOverlay;
    private Handler handlerOverlay;

    /**
     * The last next-episode card inflated into LinearLayoutInserirContEpi. It is kept so the next
     * call can remove it before adding a new one.
     */
    private View Oldchild = null;
    private SQLiteDatabase conexao;
    private ConstraintLayout constraintLayoutPlayer;
    private LinearLayout linearLayout_Title;
    private FrameLayout linearLayout_Aspect;
    private ImageView vlc_button_aspect;
    private ImageView vlc_button_lock;
    private LinearLayout linearLayout_play;
    private LinearLayout linearLayout_seek;
    private TextView vlc_duration_total;
    private TextView vlcDuration;
    private SeekBar vlcSeekbar;
    private ImageView vlc_button_ffwd;
    private ImageView vlc_button_rew;
    private ImageView vlcButtonPlayPause;
    private FrameLayout vlcOverlay;
    private TextView textViewIDPorcentagemCarregando;
    private RelativeLayout relativeLayoutIDPorcentagemCarregando;
    private RelativeLayout relativeLayoutMensagem;
    private ProgressBar progressBar;
    private TextView textViewIDMensagem;
    private ImageView button_return;
    /**
     * Non-null while the 15 s next-episode countdown runs. Every path that ends the countdown also
     * sets this back to null, and the overlay code shows the small next-episode button only when
     * it is null.
     */
    private CountDownTimer SerieCountDownTimer;
    private LinearLayout linearLayoutContinuarSerie;
    /**
     * Next-episode lookup made once in onCreate, for series only. The next-episode button is shown
     * only when this holds at least one entry, and the button opens entry 0.
     */
    private List<ListaAssistirRelacionado> listaProximoEp;
    private LinearLayout frameProxEp;

    private String MyUsuario;
    private String IdVod;
    /**
     * Read from the launching intent. "S" takes the series path: URL segment, title table and
     * next-episode features. Any other value plays from the movie path, and only "F" and "S" save
     * the position.
     */
    private String TipoAssistir = "F";

    private SurfaceView mUiSurface = null;

    /**
     * Frame around the video surface. updateVideoSurfaces sizes it to the visible video area, so
     * it crops the larger surface inside it.
     */
    private FrameLayout mVideoSurfaceFrame = null;
    private SurfaceView mVideoSurface = null;
    private SurfaceView mSubtitlesSurface = null;
    private final TextureView mVideoTexture = null;


    /**
     * Runs updateVideoSurfaces from the layout listener. Removing a pending post before posting
     * merges a burst of layout changes into one update.
     */
    private final Handler mHandler = new Handler();
    private View.OnLayoutChangeListener mOnLayoutChangeListener = null;
    private LibVLC mLibVLC = null;
    private MediaPlayer mMediaPlayer = null;
    /**
     * Frame size, visible size and sample aspect ratio, copied from onNewVideoLayout. They stay 0
     * until LibVLC reports a layout, and updateVideoSurfaces does nothing until then.
     */
    private int mVideoHeight = 0;
    private int mVideoWidth = 0;
    private int mVideoVisibleHeight = 0;
    private int mVideoVisibleWidth = 0;
    private int mVideoSarNum = 0;
    private int mVideoSarDen = 0;

    /**
     * Cached episode length in ms for the auto-advance check. 0 means not yet known, so the first
     * check reads the length and later checks reuse it.
     */
    private long totalTimePassamentoAtual = 0;


    /**
     * U R L - A U X I L I A R
     */
    private static String videoURL = "";

    /**
     * Static, so its value carries over to the next PlayerVod instance. It is cleared when a video
     * opens and reassigned only when that video has a saved position above 0.
     */
    private static boolean ReiniciarVOD;


    private final long TempoContarVOD = 30000; // inicia contagem ao restar 30 segundos
    /**
     * Set to 1 for whichever server domain RetornarDominio picked. Once any flag is 1, later calls
     * return that domain without a network probe.
     */
    private int URL_0 = 0;
    private int URL_1 = 0;
    private int URL_2 = 0;

    /**
     * Static, so the chosen aspect mode outlives this instance and applies to the next PlayerVod.
     * It starts at 0, SURFACE_BEST_FIT.
     */
    private static int CURRENT_SIZE;


    /**
     * Handles remote and keyboard keys. Play/pause-type keys toggle playback, right and left seek
     * 10 s, and up and down (series only) open the next-episode card or cancel its countdown. Each
     * playback key also shows the overlay and schedules it to hide after 3 s.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY
                || keyCode == KeyEvent.KEYCODE_SPACE
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            // Botao OK
            // Reproduzir/Pausar
            if (mMediaPlayer != null) {
                // Play, Pause, Stop and Space all map to this same toggle, so Stop pauses the
                // player rather than stopping it.
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    vlcButtonPlayPause.setImageResource(R.drawable.ic_baseline_play_arrow_24);
                } else {
                    mMediaPlayer.play();
                    vlcButtonPlayPause.setImageResource(R.drawable.ic_baseline_pause_24);

                    // On resume the save loop and, if auto-advance is on, the end-of-episode check
                    // restart. Both helpers cancel their previous runnable first, so repeated play
                    // presses keep one loop of each.
                    if (TipoAssistir.equals("F") || TipoAssistir.equals("S")) {
                        GravarTempoAssistido();
                    }

                    if (TipoAssistir.equals("S")){
                        // VerificarPassSeries returns the passamento setting. Only the value 1
                        // turns on the automatic next-episode check.
                        if (VerificarPassSeries() == 1){
                            VerificarPassamentoAutomatico();
                        }
                    }
                }

                // The hide runnable is rebuilt on every key press. It hides the controls and
                // reapplies full-screen mode, and it is posted 3 s after the controls are shown
                // below.
                handlerOverlay = new Handler();
                runnableOverlay = () -> {
                    vlcOverlay.setVisibility(View.GONE);
                    if (TipoAssistir.equals("S")) {
                        frameProxEp.setVisibility(View.GONE);
                    }
                    linearLayout_play.setVisibility(View.GONE);
                    linearLayout_seek.setVisibility(View.GONE);
                    linearLayout_Aspect.setVisibility(View.GONE);
                    vlc_button_aspect.setVisibility(View.GONE);
                    linearLayout_Title.setVisibility(View.GONE);
                    toggleFullscreen();
                };
                vlcOverlay.setVisibility(View.VISIBLE);
                if (TipoAssistir.equals("S")) {
                    // The small next-episode button appears only for a series with a known next
                    // episode and no countdown running, so it never shows beside the countdown
                    // card.
                    if (SerieCountDownTimer == null && listaProximoEp.size() > 0){
                        frameProxEp.setVisibility(View.VISIBLE);
                    }
                }
                linearLayout_play.setVisibility(View.VISIBLE);
                linearLayout_seek.setVisibility(View.VISIBLE);
                linearLayout_Aspect.setVisibility(View.VISIBLE);
                vlc_button_aspect.setVisibility(View.VISIBLE);
                linearLayout_Title.setVisibility(View.VISIBLE);
                handlerOverlay.removeCallbacks(runnableOverlay);
                handlerOverlay.postDelayed(runnableOverlay, 3000);
            }

        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT
                || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Avancar
            long media_player_time = mMediaPlayer.getTime() + 10000L;
            // Seeks forward 10 s from the current time. For example, at 95,000 ms the player is
            // set to 105,000 ms, and play() resumes it if it was paused.
            mMediaPlayer.setTime(media_player_time);
            mMediaPlayer.play();

            handlerOverlay = new Handler();
            runnableOverlay = () -> {
                vlcOverlay.setVisibility(View.GONE);
                if (TipoAssistir.equals("S")) {
                    frameProxEp.setVisibility(View.GONE);
                }
                linearLayout_play.setVisibility(View.GONE);
                linearLayout_seek.setVisibility(View.GONE);
                linearLayout_Aspect.setVisibility(View.GONE);
                vlc_button_aspect.setVisibility(View.GONE);
                linearLayout_Title.setVisibility(View.GONE);
                toggleFullscreen();
            };
            vlcOverlay.setVisibility(View.VISIBLE);
            if (TipoAssistir.equals("S")) {
                if (SerieCountDownTimer == null && listaProximoEp.size() > 0){
                    frameProxEp.setVisibility(View.VISIBLE);
                }
            }
            // After a seek only the overlay, the seek row and the title are shown, not the play or
            // aspect controls.
            linearLayout_seek.setVisibility(View.VISIBLE);
            linearLayout_Title.setVisibility(View.VISIBLE);
            handlerOverlay.removeCallbacks(runnableOverlay);
            handlerOverlay.postDelayed(runnableOverlay, 3000);

        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS
                || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // Voltar
            long media_player_time = mMediaPlayer.getTime() - 10000L;
            // Seeks back 10 s, for example from 95,000 ms to 85,000 ms, then play() resumes
            // playback.
            mMediaPlayer.setTime(media_player_time);
            mMediaPlayer.play();

            handlerOverlay = new Handler();
            runnableOverlay = () -> {
                vlcOverlay.setVisibility(View.GONE);
                if (TipoAssistir.equals("S")) {
                    frameProxEp.setVisibility(View.GONE);
                }
                linearLayout_play.setVisibility(View.GONE);
                linearLayout_seek.setVisibility(View.GONE);
                linearLayout_Aspect.setVisibility(View.GONE);
                vlc_button_aspect.setVisibility(View.GONE);
                linearLayout_Title.setVisibility(View.GONE);
                toggleFullscreen();
            };
            vlcOverlay.setVisibility(View.VISIBLE);
            if (TipoAssistir.equals("S")) {
                if (SerieCountDownTimer == null && listaProximoEp.size() > 0){
                    frameProxEp.setVisibility(View.VISIBLE);
                }
            }
            linearLayout_seek.setVisibility(View.VISIBLE);
            linearLayout_Title.setVisibility(View.VISIBLE);
            handlerOverlay.removeCallbacks(runnableOverlay);
            handlerOverlay.postDelayed(runnableOverlay, 3000);


        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && TipoAssistir.equals("S")
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN && TipoAssistir.equals("S")) {
            // In a series, Up or Down toggles the next-episode card. With no countdown it builds
            // the card and starts the countdown; with one running it cancels it and hides the
            // card. If auto-advance is on and the episode is still in its last 30 s, the next 5 s
            // check shows the card again.
            if (SerieCountDownTimer == null) {
                RetornarContinuarAssistindoSeries(IdVod);
            } else {
                if (SerieCountDownTimer != null) {
                    SerieCountDownTimer.cancel();
                    linearLayoutContinuarSerie.setVisibility(View.GONE);
                    SerieCountDownTimer = null;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the item id and type from the intent and loads the login and domain from SQLite to
     * build the stream address. It then sets the title and its size, creates LibVLC and the media
     * player, and records the item as watched. Playback itself starts in onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exoplayer_vlc);

        // The database must be open before any query below. If opening fails, criarConexao shows a
        // dialog and leaves conexao null.
        criarConexao();

        Bundle extras = getIntent().getExtras();
        // The caller must supply both the IdVod and the TipoAssistir extras.
        IdVod = extras.getString("IdVod");
        TipoAssistir = extras.getString("TipoAssistir");

        // Index 0 of SelecionaGrid is the tela setting from dados, used below to scale the title
        // text.
        int MyGrid = SelecionaGrid()[0];

        String sql = "SELECT senha, usuario FROM dados";
        Cursor cursor = conexao.rawQuery(sql, null);
        // Everything else in onCreate, including the player objects, is created only when dados
        // has a row.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            MyUsuario = cursor.getString(cursor.getColumnIndexOrThrow("usuario"));
            String MyLoginStr = cursor.getString(cursor.getColumnIndexOrThrow("senha"));
            String Tipo = "";
            if (TipoAssistir.equals("S")) {
                Tipo = "series";
            } else {
                Tipo = "movie";
            }

            // The first row of opcoes supplies the base domain, so opcoes must have a row.
            String sql2 = "SELECT dominio FROM opcoes";
            Cursor cursor2 = conexao.rawQuery(sql2, null);
            cursor2.moveToFirst();
            String urls = cursor2.getString(cursor2.getColumnIndexOrThrow("dominio"));
            cursor2.close();

            // Example: domain D, type series, user U, password P and id 42 give
            // D/series/U/P/42.mp4. The value is static and is read by onStart when the Media is
            // created.
            videoURL = urls + "/" + Tipo + "/" + MyUsuario + "/" + MyLoginStr + "/" + IdVod + ".mp4";

            // The next-episode lookup runs only here. For movies the list stays null, and every
            // use of it is inside a series check.
            if (TipoAssistir.equals("S")) {
                listaProximoEp = proxEpSerie(IdVod);
            }

            linearLayoutContinuarSerie = findViewById(R.id.LinearLayoutContinuarSerie);

            mVideoSurfaceFrame = findViewById(R.id.video_surface_frame);


            progressBar = findViewById(R.id.progress_bar_exoplayer);
            relativeLayoutIDPorcentagemCarregando = findViewById(R.id.RelativeLayoutIDPorcentagemCarregando);
            textViewIDPorcentagemCarregando = findViewById(R.id.TextViewIDPorcentagemCarregando);
            constraintLayoutPlayer = findViewById(R.id.ConstraintLayoutPlayer);
            relativeLayoutMensagem = findViewById(R.id.RelativeLayoutMensagem);
            textViewIDMensagem = findViewById(R.id.TextViewIDMensagem);
            vlcOverlay = findViewById(R.id.vlc_overlay);
            vlcButtonPlayPause = findViewById(R.id.vlc_button_play_pause);
            vlc_button_rew = findViewById(R.id.vlc_button_rew);
            vlc_button_ffwd = findViewById(R.id.vlc_button_ffwd);
            vlcSeekbar = findViewById(R.id.vlc_seekbar);
            vlcDuration = findViewById(R.id.vlc_duration);
            vlc_duration_total = findViewById(R.id.vlc_duration_total);
            linearLayout_play = findViewById(R.id.LinearLayout_play);
            linearLayout_seek = findViewById(R.id.LinearLayout_seek);
            linearLayout_Aspect = findViewById(R.id.LinearLayout_Aspect);
            vlc_button_lock = findViewById(R.id.vlc_button_lock);
            frameProxEp = findViewById(R.id.frameProxEp);
            vlc_button_aspect = findViewById(R.id.vlc_button_aspect);
            button_return = findViewById(R.id.button_return);

            linearLayout_Title = findViewById(R.id.LinearLayout_Title);
            TextView vlc_title = findViewById(R.id.vlc_title);

            Cursor nome_canal_vod_;
            // The title comes from the episode table or the movie table, matched on id_xtream. If
            // no row matches, the title view keeps its layout text.
            if (TipoAssistir.equals("S")) {
                String sqlPesquisaCanalVod2 = "SELECT NomeSerie FROM episodio_series WHERE id_xtream = ?";
                nome_canal_vod_ = conexao.rawQuery(sqlPesquisaCanalVod2, new String[]{String.valueOf(IdVod)});
                if (nome_canal_vod_.moveToFirst())
                    vlc_title.setText(nome_canal_vod_.getString(nome_canal_vod_.getColumnIndexOrThrow("NomeSerie")));
            } else {
                String sqlPesquisaCanalVod2 = "SELECT NomeFilme FROM filmes WHERE id_xtream = ?";
                nome_canal_vod_ = conexao.rawQuery(sqlPesquisaCanalVod2, new String[]{String.valueOf(IdVod)});
                if (nome_canal_vod_.moveToFirst())
                    vlc_title.setText(nome_canal_vod_.getString(nome_canal_vod_.getColumnIndexOrThrow("NomeFilme")));
            }

            if (nome_canal_vod_.getCount() > 0) {
                // For grid values 1 to 15 the title size in dp is 15 plus the grid value, so grid
                // 4 gives 19 dp. Any other value keeps 20 dp. The size is applied only when a
                // title row was found.
                int title_size = 20;
                if (MyGrid == 1) {
                    title_size = 16;
                } else if (MyGrid == 2) {
                    title_size = 17;
                } else if (MyGrid == 3) {
                    title_size = 18;
                } else if (MyGrid == 4) {
                    title_size = 19;
                } else if (MyGrid == 5) {
                    title_size = 20;
                } else if (MyGrid == 6) {
                    title_size = 21;
                } else if (MyGrid == 7) {
                    title_size = 22;
                } else if (MyGrid == 8) {
                    title_size = 23;
                } else if (MyGrid == 9) {
                    title_size = 24;
                } else if (MyGrid == 10) {
                    title_size = 25;
                } else if (MyGrid == 11) {
                    title_size = 26;
                } else if (MyGrid == 12) {
                    title_size = 27;
                } else if (MyGrid == 13) {
                    title_size = 28;
                } else if (MyGrid == 14) {
                    title_size = 29;
                } else if (MyGrid == 15) {
                    title_size = 30;
                }
                vlc_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, title_size);
            }
            nome_canal_vod_.close();


            // Create LibVLC

                mLibVLC = new LibVLC(this, VLCOptions.getLibOptions(this,6000));
                // The user agent is set on the LibVLC instance before the MediaPlayer is built
                // from it. Both strings come from string resources.
                mLibVLC.setUserAgent(getString(R.string.TagStarBR), getString(R.string.TagStarBR) + " - " + getString(R.string.Versao));
                mMediaPlayer = new MediaPlayer(mLibVLC);
                // mPlayerListener is a field initialised with the instance, so it already exists
                // here. It drives the loading display, the resume from the saved position, and the
                // save and auto-advance loops.
                mMediaPlayer.setEventListener(mPlayerListener);

            mUiSurface = findViewById(R.id.ui_surface);
            mVideoSurfaceFrame = findViewById(R.id.video_surface_frame);
            mVideoSurface = findViewById(R.id.video_surface);
            // The subtitles surface comes from a ViewStub, which can be inflated only once.
            // onStart passes it to LibVLC alongside the video surface.
            if (ENABLE_SUBTITLES)
                mSubtitlesSurface = (SurfaceView) ((ViewStub) findViewById(R.id.subtitles_stub)).inflate();




            // Records or refreshes the watched entry for this item at open time, before any
            // playback event.
            MarcarComoAssistido(IdVod, MyUsuario, TipoAssistir);
        }
    }

    /**
     * Upserts a row in assistidos_vod keyed by id_xtream. An existing row gets only a new date;
     * otherwise a row with the id, the user (ptree), the type and the date is inserted.
     */
    private void MarcarComoAssistido(String id_xtream, String ptree, String tipo) {
        // The calendar time in milliseconds is divided by 1000, truncating it to whole seconds
        // since the epoch.
        long unixTime = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo")).getTimeInMillis() / 1000L;
        String sql = "SELECT id FROM assistidos_vod WHERE id_xtream = ?";
        Cursor cursor = conexao.rawQuery(sql, new String[]{String.valueOf(id_xtream)});

        if (cursor.getCount() > 0) {
            ContentValues dados = new ContentValues();
            dados.put("date", unixTime);

            // valor que será utilizado no filtro
            String[] args = new String[]{String.valueOf(id_xtream)};
            // atualiza e retorna o número de linhas alteradas
            conexao.update("assistidos_vod", dados, "id_xtream = ?", args);
        } else {
            ContentValues dados = new ContentValues();
            dados.put("id_xtream", id_xtream);
            dados.put("ptree", ptree);
            dados.put("tipo", tipo);
            dados.put("date", unixTime);
            // inserir todos os dados de uma vez, e retorna o id
            conexao.insertOrThrow("assistidos_vod", null, dados);
        }
    }

    /**
     * Upserts the watched position for id_xtream into tempo_assistido. tempo_vod is a millisecond
     * count as decimal text and is stored as whole seconds, truncated, so "125900" becomes 125.
     * The Playing handler multiplies it back by 1000 to resume.
     */
    private void SalvarAssistirFunction(final String id_xtream, final String tempo_vod) {
        long ConverterMilisegundos = Long.parseLong(tempo_vod) / 1000;

        String sql = "SELECT id FROM tempo_assistido WHERE id_xtream = ?";
        Cursor cursor = conexao.rawQuery(sql, new String[]{String.valueOf(id_xtream)});
        if (cursor.getCount() > 0) {
            ContentValues dados = new ContentValues();
            dados.put("segundos", ConverterMilisegundos);

            // valor que será utilizado no filtro
            String[] args = new String[]{String.valueOf(id_xtream)};
            // atualiza e retorna o número de linhas alteradas
            conexao.update("tempo_assistido", dados, "id_xtream = ?", args);
        } else {
            ContentValues dados = new ContentValues();
            dados.put("id_xtream", id_xtream);
            dados.put("segundos", ConverterMilisegundos);
            // inserir todos os dados de uma vez, e retorna o id
            conexao.insertOrThrow("tempo_assistido", null, dados);
        }
        cursor.close();
    }

    /**
     * Saves the playback position every 5 s while the activity is started. A position of 0 or less is
     * skipped so an unopened or stopped player does not overwrite a saved resume point.
     */
    private void GravarTempoAssistido() {
        // Each call replaces the previous loop. The old runnable is removed from the old handler
        // before the new pair is made, so repeated calls from play presses and Playing events
        // leave a single save loop.
        if (handlerVLCPlayer != null) handlerVLCPlayer.removeCallbacks(runnableVLCPlayer);
        handlerVLCPlayer = new Handler();
        runnableVLCPlayer = () -> {
            if (mMediaPlayer != null) {
                long media_position = mMediaPlayer.getTime();
                if (media_position > 0) {
                    SalvarAssistirFunction(IdVod, String.valueOf(media_position));
                }
            }

            // The runnable reposts itself, so it runs every 5 s until onStop removes it.
            handlerVLCPlayer.postDelayed(runnableVLCPlayer, 5000);
        };
        handlerVLCPlayer.postDelayed(runnableVLCPlayer, 5000);
    }

    /**
     * Starts a 5 s loop that opens the next-episode card once the current episode has less than
     * TempoContarVOD left. Like GravarTempoAssistido, it first cancels its previous loop.
     */
    private void VerificarPassamentoAutomatico() {
        if (handlerPassamento != null) handlerPassamento.removeCallbacks(runnablePassamento);
        handlerPassamento = new Handler();
        runnablePassamento = () -> {
            if (mMediaPlayer != null) {
                long mediaPlayerTime = mMediaPlayer.getTime();
                // The length is read once and cached. When getLength gives 0, the length is
                // estimated as time divided by the 0-to-1 position, so 600,000 ms at 0.25 gives
                // 2,400,000 ms.
                if (totalTimePassamentoAtual == 0) {
                    totalTimePassamentoAtual = mMediaPlayer.getLength();
                    if (totalTimePassamentoAtual == 0) {
                        totalTimePassamentoAtual = (long) (mediaPlayerTime / mMediaPlayer.getPosition());
                    }
                }

                // Example: a length of 2,700,000 ms and a time of 2,680,000 ms leave 20,000 ms,
                // under 30,000, so the card is shown. A result of 0 or less shows nothing.
                long tempoFinal = totalTimePassamentoAtual - mediaPlayerTime;

                if (tempoFinal < TempoContarVOD && tempoFinal > 0) {
                    // The null check keeps a running countdown from being rebuilt every 5 s. If
                    // the user cancelled it, the next check within the window builds a new one.
                    if (SerieCountDownTimer == null) {
                        runOnUiThread(() -> {
                            RetornarContinuarAssistindoSeries(IdVod);
                        });
                    }
                }
            }
            handlerPassamento.postDelayed(runnablePassamento, 5000);
        };
        handlerPassamento.postDelayed(runnablePassamento, 5000);
    }

    /**
     * Wires every overlay control, starts the 1 s seek-bar refresh and the first 3 s overlay hide,
     * and makes a tap on the player show the overlay. It runs from onStart right after play() is
     * called.
     */
    private void setupControls() {
        // Each press moves CURRENT_SIZE one mode forward (best fit, fit screen, fill, 16:9, 4:3,
        // original, then best fit again) and recomputes the surface sizes at once.
        vlc_button_aspect.setOnClickListener(v -> {
            if (lock_status == 0) {
                if (CURRENT_SIZE == SURFACE_BEST_FIT) {
                    CURRENT_SIZE = SURFACE_FIT_SCREEN;
                    updateVideoSurfaces();
                } else if (CURRENT_SIZE == SURFACE_FIT_SCREEN) {
                    CURRENT_SIZE = SURFACE_FILL;
                    updateVideoSurfaces();
                } else if (CURRENT_SIZE == SURFACE_FILL) {
                    CURRENT_SIZE = SURFACE_16_9;
                    updateVideoSurfaces();
                } else if (CURRENT_SIZE == SURFACE_16_9) {
                    CURRENT_SIZE = SURFACE_4_3;
                    updateVideoSurfaces();
                } else if (CURRENT_SIZE == SURFACE_4_3) {
                    CURRENT_SIZE = SURFACE_ORIGINAL;
                    updateVideoSurfaces();
                } else {
                    CURRENT_SIZE = SURFACE_BEST_FIT;
                    updateVideoSurfaces();
                }
            }
        });

        // For a series with a next episode, the small button switches to it at once. With no next
        // episode the button is hidden for good, since every place that shows it also checks the
        // list size.
        if (TipoAssistir.equals("S")) {
            if (listaProximoEp.size() > 0) {
                frameProxEp.setOnClickListener(v -> {
                    if (lock_status == 0) {
                        if (SerieCountDownTimer != null) {
                            SerieCountDownTimer.cancel();
                            SerieCountDownTimer = null;
                        }
                        // The player is stopped, its views detached and the layout listener
                        // dropped before the new instance starts, so this instance does not keep
                        // playing or resizing alongside it.
                        if (mMediaPlayer != null) {
                            if (mOnLayoutChangeListener != null) {
                                mVideoSurfaceFrame.removeOnLayoutChangeListener(mOnLayoutChangeListener);
                                mOnLayoutChangeListener = null;
                            }

                            // Stop player
                            mMediaPlayer.stop();

                            // Detach views
                            mMediaPlayer.getVLCVout().detachViews();
                        }
                        Intent anotherActivity = new Intent(PlayerVod.this, PlayerVod.class);
                        // The next episode's id_xtream becomes the IdVod extra, so the new
                        // instance builds its own URL, title and next-episode lookup from it.
                        anotherActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        anotherActivity.putExtra("IdVod", listaProximoEp.get(0).id_xtream);
                        anotherActivity.putExtra("TipoAssistir", TipoAssistir);
                        startActivity(anotherActivity);
                    }
                });
            } else {
                frameProxEp.setVisibility(View.GONE);
            }
        }

        button_return.setOnClickListener(v -> {
            if (lock_status == 0) {
                onBackPressed();
            }
        });

        vlc_button_rew.setOnClickListener(v -> {
            if (lock_status == 0) {
                long media_player_time = mMediaPlayer.getTime() - 10_000;
                mMediaPlayer.setTime(media_player_time);
                mMediaPlayer.play();
            }
        });

        vlc_button_ffwd.setOnClickListener(v -> {
            if (lock_status == 0) {
                long media_player_time = mMediaPlayer.getTime() + 10_000;
                mMediaPlayer.setTime(media_player_time);
                mMediaPlayer.play();
            }
        });

        // Locking hides every control, including the return button. Unlocking shows them again,
        // with the small next-episode button shown only under its usual conditions.
        vlc_button_lock.setOnClickListener(v -> {
            if (lock_status == 0) {
                vlcOverlay.setVisibility(View.GONE);
                if (TipoAssistir.equals("S")) {
                    frameProxEp.setVisibility(View.GONE);
                }
                vlc_button_aspect.setVisibility(View.GONE);
                button_return.setVisibility(View.GONE);
                linearLayout_Title.setVisibility(View.GONE);
                linearLayout_play.setVisibility(View.GONE);
                linearLayout_seek.setVisibility(View.GONE);
                vlc_button_lock.setImageResource(R.drawable.ic_lock_outline_black_24dp);
                lock_status = 1;
            } else {
                vlc_button_lock.setImageResource(R.drawable.ic_baseline_lock_open_24);
                vlcOverlay.setVisibility(View.VISIBLE);
                if (TipoAssistir.equals("S")) {
                    if (SerieCountDownTimer == null && listaProximoEp.size() > 0){
                        frameProxEp.setVisibility(View.VISIBLE);
                    }
                }
                linearLayout_Aspect.setVisibility(View.VISIBLE);
                vlc_button_aspect.setVisibility(View.VISIBLE);
                button_return.setVisibility(View.VISIBLE);
                linearLayout_Title.setVisibility(View.VISIBLE);
                linearLayout_play.setVisibility(View.VISIBLE);
                linearLayout_seek.setVisibility(View.VISIBLE);
                lock_status = 0;
            }
        });

        // The same toggle as the play/pause keys, but it respects the lock and does not show the
        // overlay.
        vlcButtonPlayPause.setOnClickListener(v -> {
            if (lock_status == 0) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    vlcButtonPlayPause.setImageResource(R.drawable.ic_baseline_play_arrow_24);
                } else {
                    mMediaPlayer.play();
                    vlcButtonPlayPause.setImageResource(R.drawable.ic_baseline_pause_24);

                    if (TipoAssistir.equals("F") || TipoAssistir.equals("S")) {
                        GravarTempoAssistido();
                    }

                    if (TipoAssistir.equals("S")) {
                        if (VerificarPassSeries() == 1) {
                            VerificarPassamentoAutomatico();
                        }
                    }
                }
            }
        });

        // Refreshes the elapsed and total time labels and the seek bar once per second. The run()
        // call below draws them at once and starts the repeat.
        handlerSeekbar = new Handler();
        runnableSeekbar = () -> {
            if (mMediaPlayer != null) {
                long mediaPlayerTime = mMediaPlayer.getTime();
                long totalDuration = mMediaPlayer.getLength();
                // As in the auto-advance check, a length of 0 is estimated as time divided by
                // position.
                if (totalDuration == 0) {
                    totalDuration = (long) (mediaPlayerTime / mMediaPlayer.getPosition());
                }

                // Example: 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, shown as 1:02:05.
                // Under one hour only minutes and seconds show, so 125,000 ms appears as 02:05.
                long minutes = (mediaPlayerTime / (1000 * 60)) % 60;
                long hours   = (mediaPlayerTime / (1000 * 60)) / 60;
                int seconds = (int) (mediaPlayerTime / 1000 % 60);
                int durationHours = (int) ((totalDuration / (60*1000)) / 60);
                int durationMinutes = (int) ((totalDuration / (60*1000)) % 60);
                int durationSeconds = (int) (totalDuration / 1000 % 60);
                String timeString;

                if (hours > 0) {
                    if (Integer.toString((int) hours).length() == 1) {
                        timeString = String.format("%01d:%02d:%02d", hours, minutes, seconds);
                    } else {
                        timeString = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                    }
                } else {
                    timeString = String.format("%02d:%02d", minutes, seconds);
                }
                vlcDuration.setText(timeString);

                if (durationHours > 0) {
                    if (Integer.toString(durationHours).length() == 1) {
                        timeString = String.format("%01d:%02d:%02d", durationHours, durationMinutes, durationSeconds);
                    } else {
                        timeString = String.format("%02d:%02d:%02d", durationHours, durationMinutes, durationSeconds);
                    }
                } else {
                    timeString = String.format("%02d:%02d", durationMinutes, durationSeconds);
                }
                vlc_duration_total.setText(timeString);

                // Position runs from 0 to 1, so progress is position times 100, truncated: 0.437
                // gives 43. This matches a seek bar whose maximum is 100.
                vlcSeekbar.setProgress((int) (mMediaPlayer.getPosition() * 100));
                vlcSeekbar.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                vlcSeekbar.getThumb().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
            }
            handlerSeekbar.postDelayed(runnableSeekbar, 1_000);
        };
        runnableSeekbar.run();

        vlcSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Checking fromUser keeps the timer's own setProgress calls from seeking. Progress
                // 60 seeks to position 0.6, and a drag to 0 does not seek.
                if (fromUser && progress != 0)
                        mMediaPlayer.setPosition((float)progress / 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The first hide is scheduled 3 s after the controls are set up, so the overlay shown at
        // start disappears without input. This runnable also hides the lock and return buttons,
        // which the key handlers' hide runnables leave visible.
        handlerOverlay = new Handler();
        runnableOverlay = () -> {
            vlcOverlay.setVisibility(View.GONE);
            if (TipoAssistir.equals("S")) {
                frameProxEp.setVisibility(View.GONE);
            }
            linearLayout_Aspect.setVisibility(View.GONE);
            vlc_button_aspect.setVisibility(View.GONE);
            vlc_button_lock.setVisibility(View.GONE);
            linearLayout_play.setVisibility(View.GONE);
            button_return.setVisibility(View.GONE);
            linearLayout_Title.setVisibility(View.GONE);
            linearLayout_seek.setVisibility(View.GONE);
            toggleFullscreen();
        };
        handlerOverlay.postDelayed(runnableOverlay, 3000);

        // A tap does nothing while loading. When unlocked it shows the full overlay; when locked
        // it shows only the aspect frame and the lock button, with the aspect button itself
        // hidden. Either way the 3 s hide restarts.
        constraintLayoutPlayer.setOnClickListener(v -> {
            if (!carregamentoAtivo) {
                if (lock_status == 0) {
                    vlcOverlay.setVisibility(View.VISIBLE);
                    if (TipoAssistir.equals("S")) {
                        if (SerieCountDownTimer == null && listaProximoEp.size() > 0){
                            frameProxEp.setVisibility(View.VISIBLE);
                        }
                    }
                    linearLayout_play.setVisibility(View.VISIBLE);
                    linearLayout_seek.setVisibility(View.VISIBLE);
                    linearLayout_Aspect.setVisibility(View.VISIBLE);
                    vlc_button_aspect.setVisibility(View.VISIBLE);
                    vlc_button_lock.setVisibility(View.VISIBLE);
                    button_return.setVisibility(View.VISIBLE);
                    linearLayout_Title.setVisibility(View.VISIBLE);
                } else {
                    linearLayout_Aspect.setVisibility(View.VISIBLE);
                    vlc_button_lock.setVisibility(View.VISIBLE);
                    vlc_button_aspect.setVisibility(View.GONE);
                }
                handlerOverlay.removeCallbacks(runnableOverlay);
                handlerOverlay.postDelayed(runnableOverlay, 3000);
            }
        });
    }

    /**
     * Sets the window's full-screen flag and the immersive-sticky system UI flags on the UI
     * surface, hiding the status and navigation bars. It is called after each overlay hide and
     * from onStart.
     */
    private void toggleFullscreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        mUiSurface.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Saves the last position, stops the countdown and the seek-bar and overlay callbacks, then
     * releases the player before the LibVLC instance it was built from. The database is closed
     * last because the save above writes to it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only a positive time is saved, so a player that never started does not overwrite the
        // resume point.
        if (mMediaPlayer != null) {
            long media_position = mMediaPlayer.getTime();
            if (media_position > 0) {
                if (TipoAssistir.equals("F") || TipoAssistir.equals("S")) {
                    SalvarAssistirFunction(IdVod, String.valueOf(media_position));
                }
            }
        }

        if (SerieCountDownTimer != null) {
            SerieCountDownTimer.cancel();
            SerieCountDownTimer = null;
        }

        if (handlerSeekbar != null) handlerSeekbar.removeCallbacks(runnableSeekbar);
        if (handlerOverlay != null) handlerOverlay.removeCallbacks(runnableOverlay);

        mMediaPlayer.release();
        mLibVLC.release();
        mMediaPlayer = null;


        if (conexao != null) {
            conexao.close();
        }
    }

    /**
     * Initialised with the instance, so it already exists when onCreate registers it with the
     * player.
     */
    private final MediaPlayer.EventListener mPlayerListener = new MyPlayerListener();

    /**
     * Reacts to four player events. An error shows a message and notifies the server; Playing ends
     * loading, resumes once from the saved position and starts the periodic loops; Opening starts
     * loading; Buffering shows a percentage until it reaches 100.
     */
    private class MyPlayerListener implements MediaPlayer.EventListener {
        @Override
        public void onEvent(MediaPlayer.Event event) {
            if (MediaPlayer.Event.EncounteredError == event.type) {
                carregamentoAtivo = false;
                progressBar.setVisibility(View.GONE);
                relativeLayoutIDPorcentagemCarregando.setVisibility(View.GONE);

                // limparConexao makes blocking HTTP calls with retries, so it runs on its own
                // thread, since Android does not allow network calls on the main thread.
                Thread thread = new Thread(() -> {
                    limparConexao(MyUsuario);
                });
                thread.start();

                relativeLayoutMensagem.setVisibility(View.VISIBLE);
                textViewIDMensagem.setVisibility(View.VISIBLE);
                textViewIDMensagem.setText(getString(R.string.OuEaTRPFtn));
            } else if (MediaPlayer.Event.Playing == event.type) {
                carregamentoAtivo = false;
                progressBar.setVisibility(View.GONE);

                // Runs once per start. It reads the saved seconds for this id and either seeks
                // there or, when that point is within 10 s of the end, pauses without seeking and
                // shows a replay icon.
                if (!videoAberto) {
                    ReiniciarVOD = false;
                    String sql3 = "SELECT segundos FROM tempo_assistido WHERE id_xtream = ?";
                    Cursor cursor3 = conexao.rawQuery(sql3, new String[]{String.valueOf(IdVod)});
                    if (cursor3.getCount() > 0) {
                        cursor3.moveToFirst();

                        long int_tempo_assistido_vod = cursor3.getInt(cursor3.getColumnIndexOrThrow("segundos"));

                        if (int_tempo_assistido_vod > 0) {
                            // Example: 1,790 saved seconds become 1,790,000 ms. With a length of
                            // 1,795,000 ms that is past 1,785,000, so playback pauses for replay.
                            // With 600 saved seconds the player instead seeks to 600,000 ms.
                            int_tempo_assistido_vod = (int_tempo_assistido_vod * 1000L);
                            long tempoDuracaoTotal = mMediaPlayer.getLength();
                            if (tempoDuracaoTotal == 0) {
                                tempoDuracaoTotal = (long) (mMediaPlayer.getTime() / mMediaPlayer.getPosition());
                            }

                            if (int_tempo_assistido_vod > tempoDuracaoTotal - 10_000) { // Reiniciar canal
                                ReiniciarVOD = true;
                                vlcButtonPlayPause.setImageResource(R.drawable.ic_baseline_replay_24);
                                mMediaPlayer.pause();
                            } else {
                                ReiniciarVOD = false;
                                mMediaPlayer.setTime(int_tempo_assistido_vod);
                            }
                        }
                    }
                    cursor3.close();
                    videoAberto = true;
                }

                // When the replay case paused playback, the loops are not started here. Pressing
                // play later starts them through the play handlers.
                if (!ReiniciarVOD) {
                    if (TipoAssistir.equals("F") || TipoAssistir.equals("S")) {
                        GravarTempoAssistido();
                    }

                    if (TipoAssistir.equals("S")){
                        if (VerificarPassSeries() == 1){
                            VerificarPassamentoAutomatico();
                        }
                    }
                }
            } else if (MediaPlayer.Event.Opening == event.type) {
                carregamentoAtivo = true;
                progressBar.setVisibility(View.VISIBLE);
            } else if (MediaPlayer.Event.Buffering == event.type) {
                // The buffering value is a float percentage and is rounded, so 37.6 shows as 38%.
                // Only a value that rounds to 100 ends loading.
                int porcentagem = Math.round(event.getBuffering());
                if (porcentagem == 100) {
                    progressBar.setVisibility(View.GONE);
                    relativeLayoutIDPorcentagemCarregando.setVisibility(View.GONE);
                    carregamentoAtivo = false;
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    relativeLayoutIDPorcentagemCarregando.setVisibility(View.VISIBLE);
                    textViewIDPorcentagemCarregando.setText(porcentagem + "%");
                    // Controls are hidden while buffering, and the tap listener ignores taps until
                    // loading ends.
                    linearLayout_play.setVisibility(View.GONE);
                    linearLayout_Aspect.setVisibility(View.GONE);
                    vlc_button_aspect.setVisibility(View.GONE);
                    linearLayout_Title.setVisibility(View.GONE);
                    carregamentoAtivo = true;
                }
            }
        }
    }


    /**
     * Returns the passamento flag from row 1 of player, or 0 when that row is missing. A value of
     * 1 enables the automatic next-episode check.
     */
    protected int VerificarPassSeries(){
        String sql = "SELECT passamento FROM player WHERE id = '1'";
        Cursor cursor = conexao.rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndexOrThrow("passamento"));
        }
        return 0;
    }


    /**
     * Picks the server domain for limparConexao. If an earlier call already chose one, it is
     * returned at once. Otherwise UrlPrincipal_0, _1 and _2 are probed in that order, and the
     * first whose versao.php answers 200 with a non-empty versao value is chosen. If all three
     * fail, _0 is used.
     */
    private String RetornarDominio() {

        if (URL_0 == 1) {
            return getString(R.string.UrlPrincipal_0);
        } else if (URL_1 == 1) {
            return getString(R.string.UrlPrincipal_1);
        } else if (URL_2 == 1) {
            return getString(R.string.UrlPrincipal_2);
        }

        int remaining = 0;
        String dominio;
        HttpURLConnection conexao_dominio_php = null;
        BufferedReader reader = null;
        String line;
        int i = 0;
        boolean contador1 = false;
        boolean contador2 = false;

        // Three passes. The first uses domain 0 and sets remaining, the second uses domain 1 via
        // contador1, and the third uses domain 2 via contador2.
        while (i < 3) {
            i++;
            // indice do dominio testado nesta tentativa
            int indice;
            try {
                if (remaining == 0) {
                    dominio = getString(R.string.UrlPrincipal_0);
                    remaining = 1;
                    indice = 0;
                } else {
                    if (!contador1) {
                        contador1 = true;
                        dominio = getString(R.string.UrlPrincipal_1);
                        indice = 1;
                    } else if (!contador2) {
                        contador2 = true;
                        dominio = getString(R.string.UrlPrincipal_2);
                        indice = 2;
                    } else {
                        dominio = getString(R.string.UrlPrincipal_0);
                        indice = 0;
                    }
                }

                // The probe address is DominioServidor, then the domain, then /versao.php.
                String localURL = getString(R.string.DominioServidor) + dominio + "/versao.php";
                URL verificarIP = new URL(localURL);

                conexao_dominio_php = (HttpURLConnection) verificarIP.openConnection();
                // A failed or slow connection throws into the catch block, and the loop moves on
                // to the next domain.
                conexao_dominio_php.setReadTimeout(150000);
                conexao_dominio_php.setConnectTimeout(15000);
                conexao_dominio_php.setRequestMethod("POST");
                conexao_dominio_php.setDoInput(true);
                conexao_dominio_php.setDoOutput(true);
                int responseCode2 = conexao_dominio_php.getResponseCode();
                if (responseCode2 == 200) {
                    reader = new BufferedReader(new InputStreamReader(conexao_dominio_php.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    // Only the first response line is read. A closing brace is appended before
                    // parsing, so the parse succeeds only when that line is a JSON object without
                    // its final brace. A parse error is caught and the next domain is tried.
                    if ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                    sb.append("}");
                    JSONObject jObject = new JSONObject(sb.toString());
                    String resultado = jObject.get("versao").toString();
                    if (!resultado.isEmpty()) {
                        // The flag for the domain just tested is set, so later calls skip the
                        // probes.
                        if (indice == 0) {
                            URL_0 = 1;
                            dominio = getString(R.string.UrlPrincipal_0);
                        } else if (indice == 1) {
                            URL_1 = 1;
                            dominio = getString(R.string.UrlPrincipal_1);
                        } else if (indice == 2) {
                            URL_2 = 1;
                            dominio = getString(R.string.UrlPrincipal_2);
                        } else {
                            URL_0 = 1;
                            dominio = getString(R.string.UrlPrincipal_0);
                        }
                        return dominio;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conexao_dominio_php != null)
                    conexao_dominio_php.disconnect();
                try {
                    reader.close();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        }
        // No domain answered, so domain 0 is marked and returned. Every exit from the probes sets
        // a flag, so only the first call does network work.
        URL_0 = 1;
        dominio = getString(R.string.UrlPrincipal_0);
        return dominio;
    }

    /**
     * Encodes the JSON object's top-level keys and values as a form body: each pair becomes
     * key=value, URL-encoded in UTF-8 and joined by &. {"UsuarioOnline": "a b"} gives
     * UsuarioOnline=a+b, and an empty object gives an empty string.
     */
    public String getPostDataString(JSONObject params) throws Exception {

        StringBuilder result = new StringBuilder();
        boolean first = true;

        Iterator<String> itr = params.keys();

        while(itr.hasNext()){

            String key= itr.next();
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
     * Posts the user name as UsuarioOnline to _limpar_conexao.php on the chosen domain. It makes
     * up to 10 attempts and stops at the first 200 response; failures are only logged. It must be
     * called off the main thread, as MyPlayerListener does.
     */
    public void limparConexao(String usuario) {
        HttpURLConnection conn = null;
        int i = 0;
        while (i < 10) {
            i++;
            try {
                // RetornarDominio runs on every attempt but probes only on the first, because it
                // caches its choice.
                String localURL = getString(R.string.DominioServidor) + RetornarDominio() + "/_limpar_conexao.php";
                URL UrbBaseTeste2 = new URL(localURL);

                // Build Parameters
                JSONObject params = new JSONObject();
                params.put("UsuarioOnline", usuario);

                Log.e("params", params.toString());

                // Configuração de Conexão
                conn = (HttpURLConnection) UrbBaseTeste2.openConnection();
                conn.setReadTimeout(150000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // Send POST output.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    writer = new BufferedWriter(
                            new OutputStreamWriter(os, StandardCharsets.UTF_8));
                }
                writer.write(getPostDataString(params));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                if (responseCode == 200) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                if (conn != null) {
                    try {
                        conn.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns the android_tv flag from row 1 of player, or 1 when the row is missing. A value of 0
     * selects the continue_episodio_2 card layout; 1 selects continue_episodio and enables the
     * focus highlight on the card.
     */
    protected int VerModoTV() {
        String sql = "SELECT android_tv FROM player WHERE id = '1'";
        Cursor cursor = conexao.rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndexOrThrow("android_tv"));
        }
        return 1;
    }

    /**
     * Returns the hw setting from row 1 of player, or 0 when the row is missing. onStart passes it
     * to VLCOptions.setMediaOptions for each new Media.
     */
    protected int DecodificarHW() {
        String sql = "SELECT hw FROM player WHERE id = '1'";
        Cursor cursor = conexao.rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndexOrThrow("hw"));
        }
        return 0;
    }

    /**
     * Attaches the video and subtitle surfaces, builds the Media from videoURL and starts
     * playback, then sets up the controls and the layout listener. onStop undoes the attachment
     * and stops the player, so each start repeats all of this.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Set up video output
        final IVLCVout vlcVout = mMediaPlayer.getVLCVout();
        if (mVideoSurface != null) {
            vlcVout.setVideoView(mVideoSurface);
            if (mSubtitlesSurface != null) {
                vlcVout.setSubtitlesView(mSubtitlesSurface);
            }
        } else {
            vlcVout.setVideoView(mVideoTexture);
        }
        // attachViews(this) registers this activity to receive onNewVideoLayout, which supplies
        // the video size updateVideoSurfaces needs.
        vlcVout.attachViews(this);

        Media m = new Media(mLibVLC, Uri.parse(videoURL));

        VLCOptions.setMediaOptions(m, this, 1, DecodificarHW());

        mMediaPlayer.setMedia(m);
        m.release();
        mMediaPlayer.play();
        toggleFullscreen();
        setupControls();
        // The listener is rebuilt only after onStop has removed it. It reacts only when the
        // frame's bounds actually change, then posts a single surface update.
        if (mOnLayoutChangeListener == null) {
            mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
                private final Runnable mRunnable = PlayerVod.this::updateVideoSurfaces;

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                        mHandler.removeCallbacks(mRunnable);
                        mHandler.post(mRunnable);
                    }
                }
            };
        }
        mVideoSurfaceFrame.addOnLayoutChangeListener(mOnLayoutChangeListener);
    }

    /**
     * Saves the position, removes the layout listener, and cancels the countdown and the save and
     * auto-advance loops. It clears videoAberto so the next start resumes from the saved position,
     * then stops the player and detaches the views that onStart attaches again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mMediaPlayer != null) {
            long media_position = mMediaPlayer.getTime();
            if (media_position > 0) {
                if (TipoAssistir.equals("F") || TipoAssistir.equals("S")) {
                    SalvarAssistirFunction(IdVod, String.valueOf(media_position));
                }
            }
        }
        if (mOnLayoutChangeListener != null) {
            mVideoSurfaceFrame.removeOnLayoutChangeListener(mOnLayoutChangeListener);
            mOnLayoutChangeListener = null;
        }
        if (SerieCountDownTimer != null) {
            SerieCountDownTimer.cancel();
            SerieCountDownTimer = null;
        }

        if (handlerVLCPlayer != null) handlerVLCPlayer.removeCallbacks(runnableVLCPlayer);
        if (handlerPassamento != null) handlerPassamento.removeCallbacks(runnablePassamento);
        videoAberto = false;

        // Stop player
        mMediaPlayer.stop();

        // Detach views
        mMediaPlayer.getVLCVout().detachViews();
    }

    /**
     * UPDATE THE VIDEO SURFACES
     */
    private void updateVideoSurfaces() {
        // Sizes the video surface and its frame for the current mode, returning early until there
        // is a player and a video size. Sizes come from the decor view and are swapped when they
        // contradict the orientation, so 1280x800 in portrait becomes 800 wide and 1280 high.
        if (mMediaPlayer == null)
            return;
        if (mVideoWidth * mVideoHeight == 0)
            return;
        int sw = getWindow().getDecorView().getWidth();
        int sh = getWindow().getDecorView().getHeight();
        mMediaPlayer.getVLCVout().setWindowSize(sw, sh);

        double dw = sw, dh = sh;
        boolean isPortrait;

        // getWindow().getDecorView() doesn't always take orientation into
        // account, we have to correct the values
        isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        if (sw > sh && isPortrait || sw < sh && !isPortrait) {
            dw = sh;
            dh = sw;
        }

        // sanity check
        if (dw * dh == 0)
            return;

        // compute the aspect ratio
        double ar, vw;
        // Equal SAR terms, including 0/0, count as square pixels, which also avoids dividing by a
        // zero SarDen. Otherwise the width is stretched: 720x576 with SAR 16:15 gives 768 wide and
        // an aspect ratio of 1.333.
        if (mVideoSarDen == mVideoSarNum) {
            /* No indication about the density, assuming 1:1 */
            vw = mVideoVisibleWidth;
            ar = (double) mVideoVisibleWidth / (double) mVideoVisibleHeight;
        } else {
            /* Use the specified aspect ratio */
            vw = mVideoVisibleWidth * (double) mVideoSarNum / mVideoSarDen;
            ar = vw / mVideoVisibleHeight;
        }

        // compute the display aspect ratio
        double dar = dw / dh;
        // Example: a 1920x1080 square-pixel video (ar 1.778) on a 1280x800 screen (dar 1.6). Best
        // fit gives 1280x720 with bars; fit screen gives about 1422x800 with the sides cropped;
        // fill keeps 1280x800; 16:9 gives 1280x720; 4:3 gives about 1067x800; original gives
        // 1920x1080.
        switch (CURRENT_SIZE) {
            case SURFACE_BEST_FIT:
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case SURFACE_FIT_SCREEN:
                if (dar >= ar)
                    dh = dw / ar; /* horizontal */
                else
                    dw = dh * ar; /* vertical */
                break;
            case SURFACE_FILL:
                break;
            case SURFACE_16_9:
                ar = 16.0 / 9.0;
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case SURFACE_4_3:
                ar = 4.0 / 3.0;
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case SURFACE_ORIGINAL:
                dh = mVideoVisibleHeight;
                dw = vw;
                break;
        }

        // set display size
        ViewGroup.LayoutParams lp = mVideoSurface.getLayoutParams();
        // The surface is scaled by full size over visible size, so padding beyond the visible area
        // extends past the frame. With a height of 1088, a visible height of 1080 and dh of 720,
        // the surface is ceil(725.3) = 726 high while the frame is 720.
        lp.width = (int) Math.ceil(dw * mVideoWidth / mVideoVisibleWidth);
        lp.height = (int) Math.ceil(dh * mVideoHeight / mVideoVisibleHeight);
        mVideoSurface.setLayoutParams(lp);
        if (mSubtitlesSurface != null)
            mSubtitlesSurface.setLayoutParams(lp);

        // set frame size (crop if necessary)
        lp = mVideoSurfaceFrame.getLayoutParams();
        // The frame is rounded down and the surface rounded up, so rounding alone cannot leave the
        // surface smaller than the frame.
        lp.width = (int) Math.floor(dw);
        lp.height = (int) Math.floor(dh);
        mVideoSurfaceFrame.setLayoutParams(lp);

        mVideoSurface.invalidate();
        if (mSubtitlesSurface != null)
            mSubtitlesSurface.invalidate();

    }

    /**
     * LibVLC calls this through attachViews(this) when the video's frame size, visible size or SAR
     * becomes known or changes. It stores them and resizes at once.
     */
    @Override
    public void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth,
                                 int visibleHeight, int sarNum, int sarDen) {
        mVideoWidth = width;
        mVideoHeight = height;
        mVideoVisibleWidth = visibleWidth;
        mVideoVisibleHeight = visibleHeight;
        mVideoSarNum = sarNum;
        mVideoSarDen = sarDen;
        updateVideoSurfaces();
    }

    /**
     * Counts matches of a regular expression, not a literal string. The search restarts one
     * character after each match's start, so overlapping matches count: countMatches("aa", "aaa")
     * is 2. With "(Legendado)" the parentheses form a group, so the word Legendado counts with or
     * without brackets.
     */
    public int countMatches(String substring, String string) {
        Pattern p = Pattern.compile(substring);
        Matcher m = p.matcher(string);
        int i = 0;
        int count = 0;
        while (m.find(i)) {
            i = 1 + m.start();
            count++;
        }
        return count;
    }

    /**
     * Looks up the episode after NomeSerie within series IdSerie. Names ending in a token such as
     * S01E09 are matched by name, in this order: next episode with the same subtitle tag, next
     * episode with the other tag, episode 1 of the next season with the same tag, then with the
     * other tag. Names whose last word is not such a token fall back to sort + 1. Returns every
     * matching row (callers use only the first), or an empty list.
     */
    private List<ListaAssistirRelacionado> ListaAssistirRelacionado(String NomeSerie, String IdSerie, String EpisodeNum) {
        List<ListaAssistirRelacionado> listaNovoArrayList = new ArrayList<>();

        Cursor ListaSeries = null;
        String subtitleLang = "";
        String novoNome = NomeSerie;
        int contagemLegendada = countMatches("(Legendado)", NomeSerie);
        if (contagemLegendada > 0) {
            subtitleLang = " (Legendado)";
            // Only the bracketed "(Legendado)" is removed, and the result is trimmed to give the
            // name from which the token and the base name are taken.
            novoNome = NomeSerie.replace("(Legendado)", "").trim();
        }
        // Example: "Show S01E09 (Legendado)" leaves "Show S01E09". Its last word, S01E09, is the
        // token, so the first query asks for "Show S01E10 (Legendado)".
        String[] keywords = novoNome.split(" ");
        String proximaEp = keywords[keywords.length - 1];

        String sqlPorNome = "SELECT NomeSerie, imagem, id_xtream, tempo FROM episodio_series WHERE id_serie = ? AND NomeSerie = ?";

        // Case-sensitive check that the last word is a token such as S01E09 or S01E05-06.
        if (proximaEp.matches("S\\d+E\\d+(-\\d+)?")) {
            // Splitting on the token yields the base name before it, here "Show"; the token has
            // only letters, digits and a dash, so as a regex it matches itself. Splitting on E
            // gives season 01 and episode 09. For a range such as 05-06, the last number, 06, is
            // the current episode.
            String[] nomeSeries = novoNome.split(proximaEp);
            String[] arrayTesteEp = proximaEp.split("E");
            String temporadaAtual = arrayTesteEp[0].replace("S", "").trim();
            String epAtual = arrayTesteEp[1].trim();
            if (countMatches("-", epAtual) > 0) {
                String[] arrayEpLink = epAtual.split("-");
                epAtual = arrayEpLink[arrayEpLink.length - 1];
            }
            String nomeSerie = nomeSeries[0].trim();
            String SobreNomeSerie;

            // The original digit counts become minimum widths: 09+1 gives 10, S01 gives S02 for
            // the next season, and episode 1 is written E01. A width only pads, so 99+1 gives 100.
            int tamanhoMinimoEp = epAtual.length();
            int tamanhoMinimoTemp = temporadaAtual.length();

            // Proximo Episodio
            int novoEpisodio = Integer.parseInt(epAtual) + 1;
            SobreNomeSerie = nomeSerie + " S" + temporadaAtual + "E" + String.format("%0" + tamanhoMinimoEp + "d", novoEpisodio) + subtitleLang;

            // NomeSerie is compared with = under SQLite's default binary collation, so the built
            // name must match case and spacing exactly. Each empty result closes its cursor before
            // the next attempt.
            ListaSeries = conexao.rawQuery(sqlPorNome, new String[]{String.valueOf(IdSerie), SobreNomeSerie});
            if (ListaSeries.getCount() == 0) {
                ListaSeries.close();
                if (subtitleLang.equals("")) {
                    SobreNomeSerie = nomeSerie + " S" + temporadaAtual + "E" + String.format("%0" + tamanhoMinimoEp + "d", novoEpisodio) + " (Legendado)";
                } else {
                    SobreNomeSerie = nomeSerie + " S" + temporadaAtual + "E" + String.format("%0" + tamanhoMinimoEp + "d", novoEpisodio);
                }
                ListaSeries = conexao.rawQuery(sqlPorNome, new String[]{String.valueOf(IdSerie), SobreNomeSerie});
                if (ListaSeries.getCount() == 0) {
                    ListaSeries.close();
                    // Proxima Temporada
                    int tempo = Integer.parseInt(temporadaAtual) + 1;
                    SobreNomeSerie = nomeSerie + " S" + String.format("%0" + tamanhoMinimoTemp + "d", tempo) + "E" + String.format("%0" + tamanhoMinimoEp + "d", 1) + subtitleLang;

                    ListaSeries = conexao.rawQuery(sqlPorNome, new String[]{String.valueOf(IdSerie), SobreNomeSerie});
                    if (ListaSeries.getCount() == 0) {
                        ListaSeries.close();
                        if (subtitleLang.equals("")) {
                            SobreNomeSerie = nomeSerie + " S" + String.format("%0" + tamanhoMinimoTemp + "d", tempo) + "E" + String.format("%0" + tamanhoMinimoEp + "d", 1) + " (Legendado)";
                        } else {
                            SobreNomeSerie = nomeSerie + " S" + String.format("%0" + tamanhoMinimoTemp + "d", tempo) + "E" + String.format("%0" + tamanhoMinimoEp + "d", 1);
                        }
                        ListaSeries = conexao.rawQuery(sqlPorNome, new String[]{String.valueOf(IdSerie), SobreNomeSerie});
                    }
                }
            }
        } else {
            // Fallback for names without a token: the episode whose sort is this one's sort plus
            // one, so sort 7 finds sort 8. EpisodeNum must be an integer string, or parseInt
            // throws.
            long num = Integer.parseInt(EpisodeNum) + 1;

            String sql = "SELECT NomeSerie, imagem, id_xtream, tempo FROM episodio_series WHERE id_serie = ? AND sort = ?";
            ListaSeries = conexao.rawQuery(sql, new String[]{String.valueOf(IdSerie), String.valueOf(num)});
        }


        if (ListaSeries.getCount() > 0) {
            // Calling moveToNext from the position before the first row reads every row, so
            // duplicate names all end up in the list.
            while (ListaSeries.moveToNext()) {
                ListaAssistirRelacionado novoListaAssistirRelacionado = new ListaAssistirRelacionado();

                String nome = ListaSeries.getString(ListaSeries.getColumnIndexOrThrow("NomeSerie"));
                String imagem = ListaSeries.getString(ListaSeries.getColumnIndexOrThrow("imagem"));
                String id_xtream = ListaSeries.getString(ListaSeries.getColumnIndexOrThrow("id_xtream"));
                String tempo = ListaSeries.getString(ListaSeries.getColumnIndexOrThrow("tempo"));

                novoListaAssistirRelacionado.Nome = nome;
                novoListaAssistirRelacionado.imagem = imagem;
                novoListaAssistirRelacionado.id_xtream = id_xtream;
                novoListaAssistirRelacionado.tempo = tempo;

                listaNovoArrayList.add(novoListaAssistirRelacionado);
            }
        }

        ListaSeries.close();
        return listaNovoArrayList;
    }


    /**
     * Returns {tela, tela_layout} from the first row of dados, so the table must have a row.
     */
    private int[] SelecionaGrid() {
        String sql = "SELECT tela, tela_layout FROM dados";
        Cursor cursor = conexao.rawQuery(sql, null);
        cursor.moveToFirst();

        return new int[]{cursor.getInt(cursor.getColumnIndexOrThrow("tela")), cursor.getInt(cursor.getColumnIndexOrThrow("tela_layout"))};
    }


    /**
     * Removes the previous card, inflates the layout chosen by the TV setting and finds the next
     * episode of id_xtream. If there is one, it shows its image, name and length, starts a 15 s
     * countdown, and opens it on click, Enter or when the countdown ends. With no next episode the
     * card is added but the container's visibility is unchanged.
     */
    protected void RetornarContinuarAssistindoSeries(final String id_xtream) {
        LinearLayout layout = findViewById(R.id.LinearLayoutInserirContEpi);
        if (Oldchild != null) {
            layout.removeView(Oldchild);
        }

        if (VerModoTV() == 0) {
            Oldchild = getLayoutInflater().inflate(R.layout.continue_episodio_2, null);
        } else {
            Oldchild = getLayoutInflater().inflate(R.layout.continue_episodio, null);
        }

        layout.addView(Oldchild);

        // These lookups search the whole activity and run after addView, so they find the views of
        // the card just inflated.
        CardView CardContinuarSerie = findViewById(R.id.CardContinuarSerie);
        ImageView ImagemCanal = findViewById(R.id.ImagemCanal);
        View ViewBorda = findViewById(R.id.ViewBorda);
        TextView InfoSerie = findViewById(R.id.InfoSerie);
        TextView NomeCronometro = findViewById(R.id.NomeCronometro);

        String sql = "SELECT NomeSerie, id_serie, sort FROM episodio_series WHERE id_xtream = ?";
        Cursor cursor = conexao.rawQuery(sql, new String[]{String.valueOf(id_xtream)});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            String NomeSerie = cursor.getString(cursor.getColumnIndexOrThrow("NomeSerie"));
            String IdSerie = cursor.getString(cursor.getColumnIndexOrThrow("id_serie"));
            String EpisodeNum = cursor.getString(cursor.getColumnIndexOrThrow("sort"));

            final List<ListaAssistirRelacionado> listaAssistirRelacionado = ListaAssistirRelacionado(NomeSerie, IdSerie, EpisodeNum);

            if (listaAssistirRelacionado.size() > 0) {
                // Glide loads the thumbnail with centre crop and high priority, showing a solid
                // colour while loading and on failure.
                Glide.with(PlayerVod.this).load(listaAssistirRelacionado.get(0).imagem).apply(RequestOptions.centerCropTransform().placeholder(R.color.button_selectorcolor).error(R.color.button_selectorcolor).priority(Priority.HIGH)).into(ImagemCanal);

                final int[] tempo_proximo_passamento = {15};
                // Ticks once per second for 15 s. onTick shows the whole seconds left, truncated,
                // with the singular label for 1 or 0 and the plural label above that.
                SerieCountDownTimer = new CountDownTimer(15000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        tempo_proximo_passamento[0] = (int) (millisUntilFinished / 1000);
                        String tempos = tempo_proximo_passamento[0] + " " + getString(tempo_proximo_passamento[0] > 1 ? R.string.segundos : R.string.segundo);
                        NomeCronometro.setText(tempos);
                    }

                    // On completion the field is cleared first, so the rest of the activity sees
                    // no running countdown. This player is then stopped and the next episode
                    // opened, as from the small button.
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
                            // Stop player
                            mMediaPlayer.stop();

                            // Detach views
                            mMediaPlayer.getVLCVout().detachViews();
                        }

                        Intent anotherActivity = new Intent(PlayerVod.this, PlayerVod.class);
                        anotherActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        anotherActivity.putExtra("IdVod", listaAssistirRelacionado.get(0).id_xtream);
                        anotherActivity.putExtra("TipoAssistir", TipoAssistir);
                        startActivity(anotherActivity);
                    }
                }.start();

                CardContinuarSerie.setOnClickListener(v -> {
                    if (SerieCountDownTimer != null) {
                        SerieCountDownTimer.cancel();
                        SerieCountDownTimer = null;
                    }
                    if (mMediaPlayer != null) {
                        if (mOnLayoutChangeListener != null) {
                            mVideoSurfaceFrame.removeOnLayoutChangeListener(mOnLayoutChangeListener);
                            mOnLayoutChangeListener = null;
                        }

                        // Stop player
                        mMediaPlayer.stop();

                        // Detach views
                        mMediaPlayer.getVLCVout().detachViews();
                    }

                    Intent anotherActivity = new Intent(PlayerVod.this, PlayerVod.class);
                    anotherActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    anotherActivity.putExtra("IdVod", listaAssistirRelacionado.get(0).id_xtream);
                    anotherActivity.putExtra("TipoAssistir", TipoAssistir);
                    startActivity(anotherActivity);
                });

                // Only Center and Enter open the episode. Returning false lets the key also reach
                // the default handling.
                CardContinuarSerie.setOnKeyListener((v, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (SerieCountDownTimer != null) {
                            SerieCountDownTimer.cancel();
                            SerieCountDownTimer = null;
                        }
                        if (mMediaPlayer != null) {
                            if (mOnLayoutChangeListener != null) {
                                mVideoSurfaceFrame.removeOnLayoutChangeListener(mOnLayoutChangeListener);
                                mOnLayoutChangeListener = null;
                            }

                            // Stop player
                            mMediaPlayer.stop();

                            // Detach views
                            mMediaPlayer.getVLCVout().detachViews();
                        }

                        Intent anotherActivity = new Intent(PlayerVod.this, PlayerVod.class);
                        anotherActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        anotherActivity.putExtra("IdVod", listaAssistirRelacionado.get(0).id_xtream);
                        anotherActivity.putExtra("TipoAssistir", TipoAssistir);
                        startActivity(anotherActivity);
                    }
                    return false;
                });

                InfoSerie.setText(listaAssistirRelacionado.get(0).Nome + "\n " + getString(R.string.Duracao) + ": " + listaAssistirRelacionado.get(0).tempo);


                // In TV mode only, focus puts a white overlay on the image and shows a border.
                if (VerModoTV() == 1) {
                    CardContinuarSerie.setOnFocusChangeListener((v, hasFocus) -> {
                        if (hasFocus) {
                            ImagemCanal.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                            ImagemCanal.invalidate();
                            ViewBorda.setVisibility(View.VISIBLE);
                        } else {
                            ImagemCanal.getDrawable().clearColorFilter();
                            ImagemCanal.invalidate();
                            ViewBorda.setVisibility(View.GONE);
                        }
                    });
                }

                // The small button is hidden while the card shows, matching the rule that it
                // appears only when no countdown is running.
                frameProxEp.setVisibility(View.GONE);
                linearLayoutContinuarSerie.setVisibility(View.VISIBLE);
            }
        }
        cursor.close();
    }

    /**
     * Returns the next-episode list for id_xtream, empty when no next episode is found, or null
     * when id_xtream is not in episodio_series. The cursor is closed before the lookup runs its
     * own queries.
     */
    protected List<ListaAssistirRelacionado> proxEpSerie(String id_xtream) {
        String sql = "SELECT NomeSerie, id_serie, sort FROM episodio_series WHERE id_xtream = ?";
        Cursor cursor = conexao.rawQuery(sql, new String[]{String.valueOf(id_xtream)});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            String NomeSerie = cursor.getString(cursor.getColumnIndexOrThrow("NomeSerie"));
            String IdSerie = cursor.getString(cursor.getColumnIndexOrThrow("id_serie"));
            String EpisodeNum = cursor.getString(cursor.getColumnIndexOrThrow("sort"));

            cursor.close();
            return ListaAssistirRelacionado(NomeSerie, IdSerie, EpisodeNum);
        }
        cursor.close();
        return null;
    }

    /**
     * Opens the app database for reading and writing through DadosOpenHelper. On SQLException it
     * shows the message in a dialog and leaves conexao null.
     */
    private void criarConexao() {
        try {
            //cria ou abre um banco existente
            DadosOpenHelper dados = new DadosOpenHelper(this);
            conexao = dados.getWritableDatabase();
        } catch (SQLException ex) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(this);
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }
    }

}
