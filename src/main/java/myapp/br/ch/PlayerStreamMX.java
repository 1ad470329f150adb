/*
 * A full-screen live-stream player activity that plays one channel chosen by the "idCanal" extra
 * and lets the user browse other channels by category. onCreate reads stored credentials and the
 * domain from the local SQLite database, builds the stream URL, records the channel as watched,
 * starts ExoPlayer and shows the current category name. Key presses, clicks on the player and the
 * arrow images open or close the channel list and step through categories; each change rebuilds
 * the RecyclerView through RecycleClass. A playback failure or end notifies a remote server,
 * counts down three seconds and restarts this activity with a higher retry count, stopping once
 * the count reaches three. Picking a channel in the list likewise releases the player and
 * relaunches this activity for the new channel.
 */
package myapp.br.ch;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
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
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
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

@SuppressWarnings("deprecation")
public class PlayerStreamMX extends AppCompatActivity {

/**
 * Writable database opened by criarConexao; every query in this class goes through it, so it must
 * be set before any other method runs.
 */
private SQLiteDatabase conexao;
private ProgressBar progressBar;
private ScrollView nestedScrollView;
/**
 * scrollRecyclerView is the list row to highlight and scroll to, and 0 asks RecycleClass to find
 * the current channel. lock_status is 0 when unlocked and 1 when locked. URL_0..URL_2 are set to 1
 * by RetornarDominio to cache the domain that answered. quantTentativas counts automatic restarts
 * after playback failures.
 */
private int scrollRecyclerView = 0, lock_status = 0, URL_2 = 0, URL_1 = 0, URL_0 = 0, quantTentativas = 0;
private RecyclerView iDListaCanais;
/**
 * Static, so it is shared by every instance of this activity, including the one relaunched on a
 * channel change; true means the channel list is open.
 */
private static boolean StatusLista = false;
/**
 * Starts true and stays true until the player first reports a non-buffering state; while true,
 * clicks on the player area are ignored.
 */
private boolean carregamentoAtivo = true;
/**
 * Category value of the channel being browsed, also static; the left and right steps move it
 * through the list returned by listaCategorias.
 */
private static String CategoriaCanal = null;
private LinearLayout linearLayoutListaCanais;
private FrameLayout linearLayout_Aspect;
private String MyUsuario, idCanal, videoURL;
private TextView textViewIDPorcentagemCarregando, textViewIDMensagem, nomeCategoria;
private RelativeLayout relativeLayoutIDPorcentagemCarregando, relativeLayoutMensagem;
/**
 * Countdown shown before an automatic restart; it is cancelled in onStop and killActivity so that
 * no restart is launched after leaving.
 */
private CountDownTimer SerieCountDownTimer;
private ImageView vlc_button_lock;
private ConstraintLayout constraintLayoutPlayer;
/**
 * Handler and runnable that hide linearLayout_Aspect three seconds after the last click on the
 * player area.
 */
private Handler handlerOverlay;
private Runnable runnableOverlay;
private StyledPlayerView playerView;
private ExoPlayer player;

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
// super.onKeyDown runs here and again at the end, so the base handling sees each key twice except
// when the early return below is taken.
super.onKeyDown(keyCode, event);

// Back first closes an open channel list and consumes nothing else; only with the list closed does
// it finish the activity.
if (keyCode == KeyEvent.KEYCODE_BACK) {
if (StatusLista) {
linearLayoutListaCanais.setVisibility(View.GONE);
linearLayout_Aspect.setVisibility(View.GONE);
vlc_button_lock.setVisibility(View.GONE);
StatusLista = false;
return false;
} else {
killActivity();
}
} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
// Enter or D-pad center toggles the list. The list is rebuilt before StatusLista becomes true, so
// the adapter it creates is given false.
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
} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
// CATEGORIA ANTERIOR
scrollRecyclerView = 0;
// The id of each entry equals its index, so the previous entry is id - 1. At id 0 it wraps: with 4
// categories, id becomes 4 and get(3) picks the last one. If the current category is not found, it
// stays unchanged.
List<ListaCategorias> listaCa = listaCategorias();
for (int i = 0; i < listaCa.size(); i++) {
if (CategoriaCanal.equals(listaCa.get(i).nome)) {
int id = listaCa.get(i).id;
if (id == 0) {
id = listaCa.size();
CategoriaCanal = listaCa.get(id - 1).nome;
} else {
CategoriaCanal = listaCa.get(id - 1).nome;
}
break;
}
}
// The header shows the category's name from categoria_radios when one exists; otherwise it falls
// back to the name of the channel now playing.
String sql = "SELECT nome FROM categoria_radios WHERE id_categoria = ?";
Cursor cursor = conexao.rawQuery(sql, new String[]{String.valueOf(CategoriaCanal)});
if (cursor.getCount() > 0) {
cursor.moveToFirst();
String Nome = cursor.getString(cursor.getColumnIndexOrThrow("nome"));
nomeCategoria.setText(Nome);
} else {
String sql00 = "SELECT categoria, nome FROM radio WHERE id_xtream = ?";
Cursor cursorCanal = conexao.rawQuery(sql00, new String[]{String.valueOf(idCanal)});
cursorCanal.moveToFirst();
String Nome = cursorCanal.getString(cursorCanal.getColumnIndexOrThrow("nome"));
nomeCategoria.setText(Nome);
cursorCanal.close();
}
cursor.close();
RecycleClass(CategoriaCanal, StatusLista);

} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
// PROXIMA CATEGORIA
scrollRecyclerView = 0;
// Steps forward with wrap-around: with 4 categories, id 3 equals size - 1, so the first category
// (index 0) is chosen; otherwise id + 1.
List<ListaCategorias> listaCa = listaCategorias();
for (int i = 0; i < listaCa.size(); i++) {
if (CategoriaCanal.equals(listaCa.get(i).nome)) {
int id = listaCa.get(i).id;
if (id == listaCa.size() - 1) {
CategoriaCanal = listaCa.get(0).nome;
} else {
CategoriaCanal = listaCa.get(id + 1).nome;
}
break;
}
}
String sql = "SELECT nome FROM categoria_radios WHERE id_categoria = ?";
Cursor cursor = conexao.rawQuery(sql, new String[]{String.valueOf(CategoriaCanal)});
if (cursor.getCount() > 0) {
cursor.moveToFirst();
String Nome = cursor.getString(cursor.getColumnIndexOrThrow("nome"));
nomeCategoria.setText(Nome);
} else {
String sql00 = "SELECT categoria, nome FROM radio WHERE id_xtream = ?";
Cursor cursorCanal = conexao.rawQuery(sql00, new String[]{String.valueOf(idCanal)});
cursorCanal.moveToFirst();
String Nome = cursorCanal.getString(cursorCanal.getColumnIndexOrThrow("nome"));
nomeCategoria.setText(Nome);
cursorCanal.close();
}
cursor.close();
RecycleClass(CategoriaCanal, StatusLista);
}
return super.onKeyDown(keyCode, event);
}

/**
 * Returns the distinct category values from the radio table. Each entry's id is its 0-based
 * position, which the category-stepping code uses as a list index.
 */
private List<ListaCategorias> listaCategorias() {
String CategoriasL = "SELECT DISTINCT categoria FROM radio ORDER by nome ASC";
Cursor ResultC = conexao.rawQuery(CategoriasL, null);
List<ListaCategorias> listaCategorias = new ArrayList<>();
if (ResultC.getCount() > 0) {
int contador = 0;
while (ResultC.moveToNext()) {
ListaCategorias lista = new ListaCategorias();
lista.id = contador;
lista.nome = ResultC.getString(ResultC.getColumnIndexOrThrow("categoria"));
listaCategorias.add(lista);
contador++;
}
}
ResultC.close();
return listaCategorias;
}

/**
 * Loads the channels of one category sorted by name. posicao holds each row's index, so it matches
 * the adapter position of that channel.
 */
private List<ListaTrocarCanais> listaTrocarCanais(String categoria) {
String sql = "SELECT id_xtream, imagem, nome FROM radio WHERE categoria = ? ORDER by nome ASC";
Cursor ResultC = conexao.rawQuery(sql, new String[]{String.valueOf(categoria)});
List<ListaTrocarCanais> listaTrocarCanais = new ArrayList<>();
if (ResultC.getCount() > 0) {
int contador = 0;
while (ResultC.moveToNext()) {
ListaTrocarCanais lista = new ListaTrocarCanais();
lista.idXtream = ResultC.getString(ResultC.getColumnIndexOrThrow("id_xtream"));
lista.imagem = ResultC.getString(ResultC.getColumnIndexOrThrow("imagem"));
lista.nome = ResultC.getString(ResultC.getColumnIndexOrThrow("nome"));
lista.posicao = contador;
listaTrocarCanais.add(lista);
contador++;
}
}
ResultC.close();
return listaTrocarCanais;
}

/**
 * Replaces the adapter and layout manager on each call instead of updating the data. The
 * statusLista value is copied into the adapter at this moment and does not follow later changes.
 */
private void RecycleClass(String CTG, boolean statusLista) {
List<ListaTrocarCanais> movieList = listaTrocarCanais(CTG);
AdapterLista adapter = new AdapterLista(this, movieList, statusLista, nestedScrollView);
LinearLayoutManager layoutManager = new LinearLayoutManager(PlayerStreamMX.this, RecyclerView.VERTICAL, false);
iDListaCanais.setLayoutManager(layoutManager);
iDListaCanais.setItemAnimator(new DefaultItemAnimator());
iDListaCanais.setAdapter(adapter);
adapter.notifyDataSetChanged();

// When no row was requested, the current channel's position in this category is used. If the
// channel is not in the category, or sits at row 0, the list stays at 0.
if (scrollRecyclerView == 0) {
for (int i = 0; i < movieList.size(); i++) {
if (movieList.get(i).idXtream.equals(idCanal)) {
scrollRecyclerView = movieList.get(i).posicao;
break;
}
}
}

// The adapter reads scrollRecyclerView at bind time to draw the border and request focus on the
// same row.
iDListaCanais.scrollToPosition(scrollRecyclerView);
}

@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
setContentView(R.layout.exoplayer_stream); // Usando o ExoPlayer

criarConexao();

// Extras come from the launcher or from this activity's own relaunches. A missing int extra reads
// as 0, so a first launch starts with no retries and lets RecycleClass locate the row.
Bundle bundle1 = getIntent().getExtras();
idCanal = bundle1.getString("idCanal");
String TipoAssistir = bundle1.getString("TipoAssistir");
scrollRecyclerView = bundle1.getInt("scrollRecyclerView");
quantTentativas = bundle1.getInt("quantTentativas");
String sql = "SELECT senha, usuario FROM dados";
Cursor ResultSet = conexao.rawQuery(sql, null);
if (ResultSet.getCount() > 0) {
ResultSet.moveToFirst();
MyUsuario = ResultSet.getString(ResultSet.getColumnIndexOrThrow("usuario"));
String Mysenha = ResultSet.getString(ResultSet.getColumnIndexOrThrow("senha"));
ResultSet.close();
String sql1 = "SELECT dominio FROM opcoes";
Cursor ResultSet1 = conexao.rawQuery(sql1, null);
ResultSet1.moveToFirst();
String Urlporta = ResultSet1.getString(ResultSet1.getColumnIndexOrThrow("dominio"));
ResultSet1.close();
// Stream URL in the form domain + "/live/" + user + "/" + password + "/" + channel id + ".ts",
// taken from the first rows of the dados and opcoes tables.
videoURL = Urlporta + "/live/" + MyUsuario + "/" + Mysenha + "/" + idCanal + ".ts";
// Runs before the views are looked up; the "TipoAssistir" extra is stored as the type only when a
// new watched row is inserted.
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

// Inicialização do ExoPlayerView
playerView = findViewById(R.id.player_view);
linearLayout_Aspect = findViewById(R.id.LinearLayout_Aspect);

vlc_button_lock = findViewById(R.id.vlc_button_lock);

constraintLayoutPlayer = findViewById(R.id.ConstraintLayoutPlayer);

String sql3 = "SELECT categoria, nome FROM radio WHERE id_xtream = ?";
Cursor cursorCanal = conexao.rawQuery(sql3, new String[]{String.valueOf(idCanal)});

// Playback starts before the channel row is checked, so the player exists even when the activity
// then finishes for an unknown channel.
startPlay();

// The channel's category drives both the header text and which channel list opens first.
if (cursorCanal.getCount() > 0) {
cursorCanal.moveToFirst();
CategoriaCanal = cursorCanal.getString(cursorCanal.getColumnIndexOrThrow("categoria"));
nomeCategoria = findViewById(R.id.NomeCategoria);
String sql1111 = "SELECT nome FROM categoria_radios WHERE id_categoria = ?";
Cursor cursor = conexao.rawQuery(sql1111, new String[]{String.valueOf(CategoriaCanal)});
if (cursor.getCount() > 0) {
cursor.moveToFirst();
String Nome = cursor.getString(cursor.getColumnIndexOrThrow("nome"));
nomeCategoria.setText(Nome);
} else {
nomeCategoria.setText(cursorCanal.getString(cursorCanal.getColumnIndexOrThrow("nome")));
}
cursor.close();
} else {
// No radio row matches this id, so the activity closes.
killActivity();
}
// Reads the channel name once for use as the header text whenever a category has no row in
// categoria_radios.
String nomeCanalFallback = cursorCanal.getCount() > 0 ? cursorCanal.getString(cursorCanal.getColumnIndexOrThrow("nome")) : null;
cursorCanal.close();

// Bloqueia ou libera a lista de canais, trocando o ícone
vlc_button_lock.setOnClickListener(v -> {
// Locking hides only the channel list and switches the icon. Unlocking also shows the aspect
// overlay again, and the click on the player area later honours the new state.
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

// CATEGORIA ANTERIOR
imageLeft.setOnClickListener(v -> {
scrollRecyclerView = 0;
List<ListaCategorias> listaCa = listaCategorias();
for (int i = 0; i < listaCa.size(); i++) {
if (CategoriaCanal.equals(listaCa.get(i).nome)) {
int id = listaCa.get(i).id;
if (id == 0) {
id = listaCa.size();
CategoriaCanal = listaCa.get(id - 1).nome;
} else {
CategoriaCanal = listaCa.get(id - 1).nome;
}
break;
}
}
String sql111 = "SELECT nome FROM categoria_radios WHERE id_categoria = ?";
Cursor cursor = conexao.rawQuery(sql111, new String[]{String.valueOf(CategoriaCanal)});
if (cursor.getCount() > 0) {
cursor.moveToFirst();
String Nome = cursor.getString(cursor.getColumnIndexOrThrow("nome"));
nomeCategoria.setText(Nome);
} else {
// The channel's own name, read when the activity was created, is the fallback name.
nomeCategoria.setText(nomeCanalFallback);
}
cursor.close();
RecycleClass(CategoriaCanal, StatusLista);
});

// PROXIMA CATEGORIA
imageRight.setOnClickListener(v -> {
scrollRecyclerView = 0;
List<ListaCategorias> listaCa = listaCategorias();
for (int i = 0; i < listaCa.size(); i++) {
if (CategoriaCanal.equals(listaCa.get(i).nome)) {
int id = listaCa.get(i).id;
if (id == listaCa.size() - 1) {
CategoriaCanal = listaCa.get(0).nome;
} else {
CategoriaCanal = listaCa.get(id + 1).nome;
}
break;
}
}
String sql111 = "SELECT nome FROM categoria_radios WHERE id_categoria = ?";
Cursor cursor = conexao.rawQuery(sql111, new String[]{String.valueOf(CategoriaCanal)});
if (cursor.getCount() > 0) {
cursor.moveToFirst();
String Nome = cursor.getString(cursor.getColumnIndexOrThrow("nome"));
nomeCategoria.setText(Nome);
} else {
nomeCategoria.setText(nomeCanalFallback);
}
cursor.close();
RecycleClass(CategoriaCanal, StatusLista);
});
}else {
ResultSet.close();
killActivity();
}
}

/**
 * Builds the player in this order: the HTTP factory with its user agent and cross-protocol
 * redirects, the DefaultDataSource wrapping it for non-HTTP URIs, and the renderers with the
 * extension mode from DecodificarHW. It then attaches the listener, binds the view and starts
 * playing videoURL.
 */
private void startPlay() {
// Construindo o MediaSource usando MediaItem
MediaItem mediaItem = MediaItem.fromUri(videoURL);

// Configurar o DataSource Factory pra streams HTTP
DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory()
.setAllowCrossProtocolRedirects(true)
.setUserAgent(getString(R.string.TagStarBR) + " " + getString(R.string.Versao));

// The HTTP factory set above handles http and https URIs, so the custom user agent and redirect
// setting apply only to those.
DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(this, httpDataSourceFactory);

// Configurar o Renderer
DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this)
.setExtensionRendererMode(DecodificarHW());

// Inicializar o ExoPlayer
player = new ExoPlayer.Builder(this, renderersFactory)
.setMediaSourceFactory(new DefaultMediaSourceFactory(dataSourceFactory))
.build();

// Adicionar o listener
player.addListener(new PlayerEventListener());

// Associar o player ao PlayerView
playerView.setPlayer(player);

// Preparar o player
player.addMediaItem(mediaItem);
// prepare must come before play. The listener added above then reports buffering, ready, idle and
// ended through onPlaybackStateChanged.
player.prepare();
player.play();

// Click handling on the player area is set up only after the player exists.
setupControls();
}

// Configuração dos controles personalizados (menu, etc.)
private void setupControls() {
// The handler is bound to the looper of the thread creating it, here the main thread, so the
// runnable may change views.
handlerOverlay = new Handler();
runnableOverlay = () -> {
linearLayout_Aspect.setVisibility(View.GONE);
};

// Mostrar o menu ao clicar no player
constraintLayoutPlayer.setOnClickListener(v -> {
// Clicks do nothing while loading. When unlocked they toggle the channel list; when locked they
// only show the aspect overlay.
if (!carregamentoAtivo) {
if (lock_status == 0) {
linearLayout_Aspect.setVisibility(View.VISIBLE);
// Toggle de StatusLista ao clicar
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
// Removing the pending hide before posting it again restarts the three-second delay on each click,
// so the overlay stays visible while the user keeps clicking.
handlerOverlay.removeCallbacks(runnableOverlay);
handlerOverlay.postDelayed(runnableOverlay, 3000);
}
});
}

// Classe privada pra lidar com eventos do player
private class PlayerEventListener implements Player.Listener {
/**
 * Maps each ExoPlayer state to the loader, the message panel and the retry flow; IDLE and ENDED
 * are handled the same way.
 */
@Override
public void onPlaybackStateChanged(int state) {
if (state == Player.STATE_IDLE) {
carregamentoAtivo = false;
progressBar.setVisibility(View.GONE);
relativeLayoutIDPorcentagemCarregando.setVisibility(View.GONE);
// The notice to the server is sent on a new thread because it does network I/O and retries for a
// long time.
new Thread(() -> limparConexao(MyUsuario)).start();
relativeLayoutMensagem.setVisibility(View.VISIBLE);
textViewIDMensagem.setVisibility(View.VISIBLE);
// After three restarts the final message stays on screen and no new restart is scheduled.
if (quantTentativas == 3) {
textViewIDMensagem.setText(getString(R.string.OuEaTRPFtn));
} else {
// Counts down three seconds in one-second ticks, then restarts this activity for the same channel.
SerieCountDownTimer = new CountDownTimer(3000, 1000) {
@Override
public void onTick(long milisegundosRestantes) {
// Integer division truncates: a tick at 2400 ms shows 2 with the plural string, and one at 1400 ms
// shows 1 with the singular string.
long segundosRestantes = milisegundosRestantes / 1000;
String segundo = getString(segundosRestantes > 1 ? R.string.segundos : R.string.segundo);
String mensagem = getString(R.string.problemaCanal) + " " + segundosRestantes + " " + segundo;
textViewIDMensagem.setText(mensagem);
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
}

// The restart passes no "scrollRecyclerView", so the new instance reads it as 0 and locates the
// channel again. CLEAR_TOP together with NEW_TASK brings the launch to the existing task.
int tentativas = quantTentativas + 1;
Intent i = new Intent(PlayerStreamMX.this, PlayerStreamMX.class);
i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
i.putExtra("idCanal", idCanal);
i.putExtra("TipoAssistir", "R");
i.putExtra("quantTentativas", tentativas);
startActivity(i);
}
};
SerieCountDownTimer.start();
}
} else if (state == Player.STATE_BUFFERING) {
// The percentage is read once, when buffering starts; it is not refreshed while the state stays
// BUFFERING.
carregamentoAtivo = true;
progressBar.setVisibility(View.VISIBLE);
relativeLayoutIDPorcentagemCarregando.setVisibility(View.VISIBLE);
int progressoBuffer = player.getBufferedPercentage();
textViewIDPorcentagemCarregando.setText(progressoBuffer + "%");
} else if (state == Player.STATE_READY) {
carregamentoAtivo = false;
// Reaching READY resets the retry count, so a later failure again gets the full three restarts.
quantTentativas = 0;
progressBar.setVisibility(View.GONE);
relativeLayoutIDPorcentagemCarregando.setVisibility(View.GONE);
} else if (state == Player.STATE_ENDED) {
// End of stream is handled like an error: server notice, message, then the same restart countdown.
carregamentoAtivo = false;
progressBar.setVisibility(View.GONE);
relativeLayoutIDPorcentagemCarregando.setVisibility(View.GONE);
new Thread(() -> limparConexao(MyUsuario)).start();
relativeLayoutMensagem.setVisibility(View.VISIBLE);
textViewIDMensagem.setVisibility(View.VISIBLE);
if (quantTentativas == 3) {
textViewIDMensagem.setText(getString(R.string.OuEaTRPFtn));
} else {
SerieCountDownTimer = new CountDownTimer(3000, 1000) {
@Override
public void onTick(long milisegundosRestantes) {
long segundosRestantes = milisegundosRestantes / 1000;
String segundo = getString(segundosRestantes > 1 ? R.string.segundos : R.string.segundo);
String mensagem = getString(R.string.problemaCanal) + " " + segundosRestantes + " " + segundo;
textViewIDMensagem.setText(mensagem);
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
}

int tentativas = quantTentativas + 1;
Intent i = new Intent(PlayerStreamMX.this, PlayerStreamMX.class);
i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
i.putExtra("idCanal", idCanal);
i.putExtra("TipoAssistir", "R");
i.putExtra("quantTentativas", tentativas);
startActivity(i);
}
};
SerieCountDownTimer.start();
}
}
}
}

/**
 * Encodes every key and value of the JSON object as UTF-8 form data joined by "&". For example,
 * {"UsuarioOnline":"a b"} gives "UsuarioOnline=a+b", and an empty object gives "".
 */
public String getPostDataString(JSONObject params) throws Exception {
StringBuilder result = new StringBuilder();
boolean first = true;
Iterator<String> itr = params.keys();
while (itr.hasNext()) {
String key = itr.next();
Object value = params.get(key);
// The separator goes before every pair except the first, so the result has no leading or trailing
// "&".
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
 * Tells the server this user's connection has ended by POSTing UsuarioOnline to
 * _limpar_conexao.php. It tries up to 10 times, with a 15-second connect and a 150-second read
 * timeout, and stops at the first HTTP 200. Exceptions are printed and the next attempt follows.
 */
public void limparConexao(String MyUsuario){
int TimeOut = 15000; // 15s
int ReadTimeOut = 150000; // 150s
int numberOfRequest = 10;
for (int a = 0; a < numberOfRequest; a++) {
HttpURLConnection connection = null;
try {
// Each attempt resolves the domain again, but RetornarDominio returns its cached choice after its
// first success or fallback.
String UrlDominio = getString(R.string.DominioServidor) + RetornarDominio();
String Url = UrlDominio + "/_limpar_conexao.php";

URL urllP = new URL(Url);
JSONObject postDataParams = new JSONObject();

postDataParams.put("UsuarioOnline", MyUsuario);
connection = (HttpURLConnection) urllP.openConnection();
connection.setReadTimeout(ReadTimeOut);
connection.setConnectTimeout(TimeOut);
connection.setRequestMethod("POST");
connection.setDoInput(true);
connection.setDoOutput(true);
OutputStream os = connection.getOutputStream();
BufferedWriter writer = null;

if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
}

writer.write(getPostDataString(postDataParams));
writer.flush();
writer.close();
os.close();
int responseCode = connection.getResponseCode();
// Setting the counter to the limit ends the loop after this iteration's finally block disconnects.
if (responseCode == HttpURLConnection.HTTP_OK) {
a = numberOfRequest;
} else {
if (connection != null) {
try {
connection.disconnect();
} catch (Exception e5) {
e5.printStackTrace();
}
}
}
} catch (Exception e) {
e.printStackTrace();
} finally {
if (connection != null) {
try {
connection.disconnect();
} catch (Exception e3) {
e3.printStackTrace();
}
}
}
}
}

/**
 * Picks the server domain. A domain that answered before is returned at once, checked in the order
 * 0, 1, 2. Otherwise each attempt probes versao.php on one candidate and accepts the first that
 * returns a non-empty "versao". When none answers, candidate 0 is chosen and cached anyway.
 */
private String RetornarDominio() {
if(URL_0 == 1) {
return getString(R.string.UrlPrincipal_0);
} else if(URL_1 == 1) {
return getString(R.string.UrlPrincipal_1);
} else if(URL_2 == 1) {
return getString(R.string.UrlPrincipal_2);
}
BufferedReader reader = null;
HttpURLConnection connection = null;
// Concat, Per1 and Per2 mark candidates already tried. With three attempts the order is 0, then 1,
// then 2.
int numberOfRequest = 3, TimeOut = 15000, ReadTimeOut = 150000, Per1 = 0, Per2 = 0, Concat = 0;
for (int a = 0; a < numberOfRequest; a++) {
try {
// Índice da URL testada nesta tentativa
int Atual;
String PreUrl;
if (Concat == 0) {
PreUrl = getString(R.string.UrlPrincipal_0);
Concat = 1;
Atual = 0;
} else {
if (Per1 == 0) {
Per1 = 1;
Atual = 1;
PreUrl = getString(R.string.UrlPrincipal_1);
} else if (Per2 == 0) {
Per2 = 1;
Atual = 2;
PreUrl = getString(R.string.UrlPrincipal_2);
} else {
Atual = 0;
PreUrl = getString(R.string.UrlPrincipal_0);
}
}
String UrlDominio = getString(R.string.DominioServidor) + PreUrl;
URL url = new URL(UrlDominio + "/versao.php");

connection = (HttpURLConnection) url.openConnection();
connection.setReadTimeout(ReadTimeOut); // 150s
connection.setConnectTimeout(TimeOut); // 15s
connection.setRequestMethod("POST");
connection.setDoInput(true);
connection.setDoOutput(true);
int responseCode = connection.getResponseCode();
if (responseCode == HttpURLConnection.HTTP_OK) {
reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
StringBuilder responseSB = new StringBuilder();
String line = reader.readLine();
if (line != null) {
responseSB.append(line);
}
reader.close();
// Only the first response line is read. A closing brace is appended before parsing, so that line
// must become a JSON object once the brace is added.
responseSB.append("}");
JSONObject jsonObject1 = new JSONObject(responseSB.toString());
String Update = jsonObject1.get("versao").toString();
// Atual records which candidate this attempt used, so the matching flag is cached and the same
// domain is returned.
if (!Update.isEmpty()) {
String urlDominio;
if (Atual == 0) {
URL_0 = 1;
urlDominio = getString(R.string.UrlPrincipal_0);
} else if (Atual == 1) {
URL_1 = 1;
urlDominio = getString(R.string.UrlPrincipal_1);
} else if (Atual == 2) {
URL_2 = 1;
urlDominio = getString(R.string.UrlPrincipal_2);
} else {
URL_0 = 1;
urlDominio = getString(R.string.UrlPrincipal_0);
}
return urlDominio;
}
}
} catch (Exception e) {
e.printStackTrace();
} finally {
if (connection != null) {
connection.disconnect();
}
try {
reader.close();
} catch (Exception e) {
e.printStackTrace();
}
}
}
// Reached only when no probe succeeded; candidate 0 is cached so later calls skip probing.
URL_0 = 1;
return getString(R.string.UrlPrincipal_0);
}

/**
 * Inserts the channel into assistidos_vod or, when a row with its id already exists, only updates
 * its date. The user and type are written only on insert.
 */
private void MarcarComoAssistido(String idRadio, String myUsuario, String tipo) {
Calendar cd = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
// Stored in seconds since the epoch; getTimeInMillis does not depend on the calendar's time zone.
long dataAtual = (cd.getTimeInMillis() / 1000);
//VERIFICA SE O ID JA É EXISTENTE
String sql = "SELECT id FROM assistidos_vod WHERE id_xtream = ?";
Cursor ResultSet = conexao.rawQuery(sql, new String[]{String.valueOf(idRadio)});
if (ResultSet.getCount() > 0) {
ContentValues ctt2 = new ContentValues();
ctt2.put("date", dataAtual);
String whereClause = "id_xtream = ?";
String[] whereAgrs = {String.valueOf(idRadio)};
conexao.update("assistidos_vod", ctt2, whereClause, whereAgrs);
} else {
ContentValues cs = new ContentValues();
cs.put("id_xtream", idRadio);
cs.put("ptree", myUsuario);
cs.put("tipo", tipo);
cs.put("date", dataAtual);
conexao.insertOrThrow("assistidos_vod", null, cs);
}
ResultSet.close();
}

/**
 * Requests immersive sticky full screen with the navigation and status bars hidden; onStart calls
 * it each time the activity becomes visible.
 */
private void hide() {
if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
| View.SYSTEM_UI_FLAG_FULLSCREEN);
}
}

/**
 * Frees the decoder and network resources held by the player when the activity is destroyed.
 */
protected void onDestroy() {
super.onDestroy();
if (player != null) {
player.release();
}
}

/**
 * Returns hw_stream from the player row with id '1', used as the ExoPlayer extension renderer
 * mode, where 0 is off, 1 is on and 2 is prefer. It returns 1 when that row is absent.
 */
protected int DecodificarHW() {
String SqlP = "SELECT hw_stream FROM player WHERE id = '1'";
Cursor ResultSetP = conexao.rawQuery(SqlP, null);
if (ResultSetP.getCount() > 0) {
ResultSetP.moveToFirst();
int hwStream = ResultSetP.getInt(ResultSetP.getColumnIndexOrThrow("hw_stream"));
ResultSetP.close();
return hwStream;
} else {
ResultSetP.close();
return 1;
}
}

/**
 * After onStop has stopped the player, it sits in STATE_IDLE; coming back hides the error panel
 * and prepares and plays the same media item again.
 */
@Override
protected void onStart() {
super.onStart();
hide();
if (player != null && player.getPlaybackState() == Player.STATE_IDLE) {
relativeLayoutMensagem.setVisibility(View.GONE);
player.prepare();
player.play();
}
}

@Override
protected void onStop() {
super.onStop();
// Stopping is paired with cancelling the countdown so that no restart is launched while the
// activity is not visible.
player.stop();
if (SerieCountDownTimer != null) {
SerieCountDownTimer.cancel();
SerieCountDownTimer = null;
}
}

/**
 * finish only schedules the close, so the countdown is cancelled as well to keep it from launching
 * a new instance.
 */
private void killActivity() {
finish();
if (SerieCountDownTimer != null) {
SerieCountDownTimer.cancel();
SerieCountDownTimer = null;
}
}

/**
 * Opens or creates the database through DadosOpenHelper. On SQLException it shows the message in a
 * dialog and conexao stays unset.
 */
private void criarConexao() {
try {
//abre ou cria o banco
DadosOpenHelper dadosOpenHelper = new DadosOpenHelper(this);
//cria um banco para ler e gravar
conexao = dadosOpenHelper.getWritableDatabase();
} catch (SQLException ex) {
AlertDialog.Builder dlg = new AlertDialog.Builder(this);
dlg.setTitle("Erro");
dlg.setMessage(ex.getMessage());
dlg.setNeutralButton("OK", null);
dlg.show();
}
}

/**
 * One category entry: id is its index in the list and nome is the stored category value.
 */
private static class ListaCategorias {
public int id;
public String nome;
}

/**
 * One channel row: the channel id used for playback, its image URL, its name and its index in the
 * list.
 */
private static class ListaTrocarCanais {
public String idXtream, imagem, nome;
public int posicao;
}

/**
 * Inner (non-static) adapter, so it reads and changes the activity's scrollRecyclerView and player
 * directly.
 */
class AdapterLista extends RecyclerView.Adapter<AdapterLista.MyViewHolder> {
private final List<ListaTrocarCanais> movieList;
private final Context context;
private final boolean StatusL;
private final ScrollView nestedScrollView;

public class MyViewHolder extends RecyclerView.ViewHolder {
public ImageView imagemCanal;
public TextView nomeCanal;
public View ViewBorda;
public CardView cardListaCanais;

public MyViewHolder(View view) {
super(view);
imagemCanal = view.findViewById(R.id.ImagemCanal);
cardListaCanais = view.findViewById(R.id.CardListaCanais);
ViewBorda = view.findViewById(R.id.ViewBorda);
nomeCanal = view.findViewById(R.id.NomeCanal);
}
}

/**
 * statusLista is a snapshot of whether the list was open when RecycleClass ran; it only gates the
 * Enter and center keys in onBindViewHolder.
 */
public AdapterLista(Context context, List<ListaTrocarCanais> movieList, boolean statusLista, ScrollView nestedScrollView) {
this.context = context;
this.movieList = movieList;
this.StatusL = statusLista;
this.nestedScrollView = nestedScrollView;
}

/**
 * Each row is inflated from card_lista_canais without attaching it, since the RecyclerView
 * attaches it itself.
 */
public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_lista_canais, parent, false);
return new MyViewHolder(itemView);
}

public void onBindViewHolder(final MyViewHolder holder, final int position) {
final ListaTrocarCanais mo = movieList.get(position);

// The row matching scrollRecyclerView becomes focusable, takes focus and shows its border; every
// other row has the border hidden, because recycled holders may keep it from an earlier bind.
if (scrollRecyclerView == position) {
holder.cardListaCanais.setFocusable(true);
holder.cardListaCanais.setFocusableInTouchMode(true);
holder.cardListaCanais.requestFocus();
holder.ViewBorda.setVisibility(View.VISIBLE);
} else {
holder.ViewBorda.setVisibility(View.GONE);
}

// Choosing a channel releases the current player before relaunching this activity, passing the row
// position so the new list opens on the same row.
holder.cardListaCanais.setOnClickListener(v -> {
if (player != null) {
player.stop();
player.release();
}
Intent i = new Intent(PlayerStreamMX.this, PlayerStreamMX.class);
i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
i.putExtra("idCanal", mo.idXtream);
i.putExtra("TipoAssistir", "R");
i.putExtra("scrollRecyclerView", position);
startActivity(i);
});

holder.cardListaCanais.setOnKeyListener((v, keyCode, event) -> {
// The Enter and center keys open the channel only when the adapter was built while the list was
// open.
if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER && StatusL) || (keyCode == KeyEvent.KEYCODE_ENTER && StatusL)) {
if (player != null) {
player.stop();
player.release();
}
Intent i = new Intent(PlayerStreamMX.this, PlayerStreamMX.class);
i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
i.putExtra("idCanal", mo.idXtream);
i.putExtra("TipoAssistir", "R");
i.putExtra("scrollRecyclerView", position);
startActivity(i);
} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
// On up and down, fling(0) followed by smoothScrollTo to the current offset stops the outer scroll
// view from moving on its own.
nestedScrollView.fling(0);
nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
}
// Returning false leaves the key unconsumed, so the RecyclerView still moves focus between rows.
return false;
});

// The image is center-cropped. A solid color shows while it loads and when it fails, and both
// source and transformed images are disk-cached.
Glide.with(context)
.load(mo.imagem)
.apply(RequestOptions.centerCropTransform()
.placeholder(R.color.button_selectorcolor)
.error(R.color.button_selectorcolor)
.priority(Priority.HIGH)
.diskCacheStrategy(DiskCacheStrategy.ALL))
.into(holder.imagemCanal);

// A focused row gets a white overlay tint on its image and a visible border; losing focus clears
// both.
holder.cardListaCanais.setOnFocusChangeListener((v, hasFocus) -> {
if (hasFocus) {
final Drawable drawing = holder.imagemCanal.getDrawable();
drawing.setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
holder.imagemCanal.invalidate();
holder.ViewBorda.setVisibility(View.VISIBLE);
} else {
final Drawable drawing = holder.imagemCanal.getDrawable();
drawing.clearColorFilter();
holder.imagemCanal.invalidate();
holder.ViewBorda.setVisibility(View.GONE);
}
});

holder.nomeCanal.setText(mo.nome);
}

/**
 * One row per channel in the category passed to RecycleClass.
 */
public int getItemCount() {
return movieList.size();
}
}
}
