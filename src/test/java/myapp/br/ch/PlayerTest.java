/*
 * Exercises the channel and radio players under Robolectric, from the page's watch button to
 * playback, the in-player channel list, the lifecycle and refused streams. Each test logs in
 * through Telas, stores the default player in the player table (in these tests "0" starts
 * PlayerCanalMX or PlayerStreamMX and "1" starts PlayerCanal or PlayerStream), then builds the
 * player from the intent the page recorded. The static helpers below poll the player's views
 * through Telas.esperar rather than sleeping a fixed time. Playback is checked against the stream
 * path that the server from Servidor.iniciar() stores in conexoes under the user name.
 */
package myapp.br.ch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import myapp.br.ch.servidor.Servidor;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Writes the default player before navigating, so the watch button on the channel page that
     * Telas.canal opens starts that player.
     */
    static MainActivity paginaDoCanal(String playerPadrao) throws Exception {
        MainActivity tela = Telas.entrarNaPrincipal("cliente", "1234");
        Telas.escolherPlayer(tela, playerPadrao);
        Telas.canal(tela);
        return tela;
    }

    /** Waits until the player is past loading: playing, or showing its message. */
    static boolean tocando(Activity player) {
        // Either condition ends the wait: a hidden progress bar means loading finished, and a
        // visible message means it failed; Telas.esperar fails the test after 30 seconds.
        Telas.esperar(() -> player.findViewById(R.id.progress_bar_exoplayer).getVisibility() == View.GONE
                || player.findViewById(R.id.RelativeLayoutMensagem).getVisibility() == View.VISIBLE);
        // True only when no message is showing, so a refused stream yields false even though the
        // progress bar has also gone.
        return player.findViewById(R.id.RelativeLayoutMensagem).getVisibility() != View.VISIBLE;
    }

    /**
     * Taps the picture until the channel list shows: StatusLista is static, so a player started
     * while another's list was open takes its first tap as closing the list.
     */
    static void abrirLista(Activity player) {
        // Each failed check taps once and lets the looper run; performClick returns false when the
        // view has no click listener, and negating it ends the loop instead of tapping until the
        // 30-second limit.
        Telas.esperar(() -> player.findViewById(R.id.LinearLayoutListaCanais).getVisibility() == View.VISIBLE
                || !player.findViewById(R.id.ConstraintLayoutPlayer).performClick());
    }

    /** Opens the player's list and taps its second row, with started activities checked against the manifest. */
    static <T extends Activity> T trocarPelaLista(Activity player, Class<T> classe) {
        // Robolectric then throws for a started activity the manifest does not declare, instead of
        // recording the intent silently.
        shadowOf(player.getApplication()).checkActivities(true);
        abrirLista(player);
        // Row 1 is a different channel from the one playing, as the callers' assertions on idCanal
        // confirm.
        Telas.tocar(player.findViewById(R.id.IDListaCanais), 1, R.id.CardListaCanais);
        // Telas.iniciada asserts that the next recorded intent targets classe, so a tap that
        // starts another player class fails here.
        return Telas.iniciada(player, classe);
    }

    @Test
    public void canalNoPlayerPadraoListaEContinueAssistindo() throws Exception {
        // Player "0" makes the watch button start PlayerCanalMX.
        MainActivity tela = paginaDoCanal("0");
        Telas.atual(tela).requireView().findViewById(R.id.IDImagemTopoCanaisAssistir).performClick();
        PlayerCanalMX player = Telas.iniciada(tela, PlayerCanalMX.class);
        assertEquals(true, tocando(player));
        // The path carries user, password and channel 103, the first channel of Notícias.
        assertEquals("/live/cliente/1234/103.ts", Servidor.iniciar().conexoes.get("cliente"));

        // A tap shows the channel list: the category's channels with the programme on now; the
        // arrows change category
        abrirLista(player);
        RecyclerView lista = player.findViewById(R.id.IDListaCanais);
        // Notícias holds 3 channels.
        assertEquals(3, lista.getAdapter().getItemCount());
        assertFalse(Telas.texto(lista.findViewHolderForAdapterPosition(0).itemView, R.id.NomeEPG).isEmpty());
        String categoria = Telas.texto(player.getWindow().getDecorView(), R.id.NomeCategoria);
        assertEquals("Notícias", categoria);
        player.findViewById(R.id.ImageRight).performClick();
        // The category change loads in the background, so the test waits for the title to change
        // before counting rows.
        Telas.esperar(() -> !Telas.texto(player.getWindow().getDecorView(), R.id.NomeCategoria).equals(categoria));
        // The next category has a different number of channels from Notícias' 3, which shows the
        // list was reloaded.
        assertNotEquals(3, lista.getAdapter().getItemCount());

        // The TV screen's continue row
        tela.findViewById(R.id.navigation_tv).performClick();
        // Watching channel 103 puts one entry in the TV screen's continue row.
        assertEquals(1, Telas.lista(tela, R.id.RecyclerViewContinueAssistindo).getAdapter().getItemCount());
    }

    @Test
    public void voltarComAListaAbertaSoAFechaEOCanalVoltaATocarNoRetorno() throws Exception {
        MainActivity tela = paginaDoCanal("0");
        Telas.atual(tela).requireView().findViewById(R.id.IDImagemTopoCanaisAssistir).performClick();
        // Built through a controller, not Telas.iniciada, so the test can drive pause, stop,
        // restart and destroy itself.
        ActivityController<PlayerCanalMX> controle = Robolectric.buildActivity(PlayerCanalMX.class,
                shadowOf(tela).getNextStartedActivity()).setup();
        PlayerCanalMX player = controle.get();
        assertEquals(true, tocando(player));
        abrirLista(player);
        // Both halves of the back press are sent, as a real key press does.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Runs the work the key handling posted before the list's visibility is read.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, player.findViewById(R.id.LinearLayoutListaCanais).getVisibility());
        // The back press only closed the list; the activity is still running.
        assertFalse(player.isFinishing());

        // Leaving the app stops the stream; coming back plays it again
        controle.pause().stop();
        Player exo = ((StyledPlayerView) player.findViewById(R.id.player_view)).getPlayer();
        // The ExoPlayer instance is read from the view once and reused, so the next assertion
        // checks that the same player restarted.
        assertEquals(Player.STATE_IDLE, exo.getPlaybackState());
        controle.restart().resume();
        assertNotEquals(Player.STATE_IDLE, exo.getPlaybackState());
        // Destroys the activity so the player it holds is released before the test ends.
        controle.pause().stop().destroy();
    }

    @Test
    public void streamRecusadoMostraAMensagemELiberaAConexao() throws Exception {
        MainActivity tela = Telas.entrarNaPrincipal("cliente", "1234");
        // A wrong password in dados makes the server refuse the stream.
        Telas.sql(tela, "UPDATE dados SET senha = 'errada'");
        Servidor servidor = Servidor.iniciar();
        // Pre-registers a connection for cliente so the test can see the player release it after
        // the refusal.
        servidor.conexoes.put("cliente", "/live/cliente/1234/101.ts");
        // quantTentativas starts at 3, the value at which the retry test below sees the message
        // stay.
        Intent intent = new Intent(tela, PlayerCanalMX.class).putExtra("idCanal", "101").putExtra("TipoAssistir", "C")
                .putExtra("quantTentativas", 3);
        PlayerCanalMX player = Robolectric.buildActivity(PlayerCanalMX.class, intent).setup().get();
        assertEquals(false, tocando(player));
        // The message text is compared with the app's string resource.
        assertEquals(tela.getString(R.string.OuEaTRPFtn), Telas.texto(player.getWindow().getDecorView(), R.id.TextViewIDMensagem));
        // The connection entry is removed asynchronously, hence the wait.
        Telas.esperar(() -> !servidor.conexoes.containsKey("cliente"));
    }

    @Test
    public void canalNoVlc() throws Exception {
        // Player "1" makes the watch button start PlayerCanal.
        MainActivity tela = paginaDoCanal("1");
        Telas.atual(tela).requireView().findViewById(R.id.IDImagemTopoCanaisAssistir).performClick();
        PlayerCanal player = Telas.iniciada(tela, PlayerCanal.class);
        assertEquals(true, tocando(player));
        assertEquals("/live/cliente/1234/103.ts", Servidor.iniciar().conexoes.get("cliente"));
        abrirLista(player);
        RecyclerView lista = player.findViewById(R.id.IDListaCanais);
        assertEquals(3, lista.getAdapter().getItemCount());
        assertEquals("Notícias", Telas.texto(player.getWindow().getDecorView(), R.id.NomeCategoria));
        // Playing channel 103 records exactly one watched row of type C.
        assertEquals(1, Telas.contar(tela, "assistidos_vod WHERE tipo = 'C' AND id_xtream = 103"));

        PlayerCanal outro = trocarPelaLista(player, PlayerCanal.class);
        assertEquals(true, tocando(outro));
        // The new player's connection path ends with the channel id from its own intent, so it
        // replaced the earlier stream.
        assertEquals("/live/cliente/1234/" + outro.getIntent().getStringExtra("idCanal") + ".ts", Servidor.iniciar().conexoes.get("cliente"));
        assertNotEquals("103", outro.getIntent().getStringExtra("idCanal"));
    }

    @Test
    public void streamRecusadoNoVlcTentaTresVezes() throws Exception {
        MainActivity tela = Telas.entrarNaPrincipal("cliente", "1234");
        Telas.sql(tela, "UPDATE dados SET senha = 'errada'");
        // Each retry starts a new activity, so the manifest check applies to the restarts as well.
        shadowOf(tela.getApplication()).checkActivities(true);
        Intent intent = new Intent(tela, PlayerCanal.class).putExtra("idCanal", "101").putExtra("TipoAssistir", "C");
        PlayerCanal player = Robolectric.buildActivity(PlayerCanal.class, intent).setup().get();
        // Each round sees a refusal, runs the main looper 3 seconds so the player restarts itself,
        // and checks that the new intent counts the attempt: 1, 2, then 3.
        for (int tentativa = 1; tentativa <= 3; tentativa++) {
            assertEquals(false, tocando(player));
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            player = Telas.iniciada(player, PlayerCanal.class);
            assertEquals(tentativa, player.getIntent().getIntExtra("quantTentativas", 0));
        }
        // After the third restart the player shows the message and starts no further copy.
        assertEquals(false, tocando(player));
        assertEquals(tela.getString(R.string.OuEaTRPFtn), Telas.texto(player.getWindow().getDecorView(), R.id.TextViewIDMensagem));
    }

    @Test
    public void radioNosDoisPlayersEContinueOuvindo() throws Exception {
        MainActivity tela = Telas.entrarNaPrincipal("cliente", "1234");
        // The same walk runs once per player: "0" uses PlayerStreamMX, "1" PlayerStream.
        for (String playerPadrao : new String[]{"0", "1"}) {
            Telas.escolherPlayer(tela, playerPadrao);
            Telas.radio(tela);
            Telas.atual(tela).requireView().findViewById(R.id.IDImagemTopoCanaisAssistir).performClick();
            // The class to expect is chosen from the player value, because radios use the stream
            // players rather than the channel ones.
            Class<? extends Activity> classe = playerPadrao.equals("0") ? PlayerStreamMX.class : PlayerStream.class;
            Activity player = Telas.iniciada(tela, classe);
            assertEquals(true, tocando(player));
            // Radio 812 is the first radio of Música, reached through Telas.radio.
            assertEquals("/live/cliente/1234/812.ts", Servidor.iniciar().conexoes.get("cliente"));
            Activity outra = trocarPelaLista(player, classe);
            assertEquals(true, tocando(outra));
            assertNotEquals("812", outra.getIntent().getStringExtra("idCanal"));
            // Both activities are finished before the next player value is tried.
            player.finish();
            outra.finish();
        }
        tela.findViewById(R.id.navigation_radio).performClick();
        // Both rounds play 812 and the same second-row radio, and the continue row holds two
        // entries.
        assertEquals(2, Telas.lista(tela, R.id.RecyclerViewContinueAssistindo).getAdapter().getItemCount());
    }
}
