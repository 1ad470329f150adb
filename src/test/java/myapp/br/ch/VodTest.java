/*
 * Drives the films and series pages end to end under Robolectric. Each test logs in as
 * cliente/1234 and walks to a film or episode page through Telas. It then taps play and checks the
 * address the server saw and the rows the app writes to assistidos_vod, tempo_assistido and
 * favoritos. Idle time on the main looper moves the clock that the player's getTime reads, so 65
 * idle seconds count as 65 seconds watched. Trailers are checked through the video id given to the
 * YouTube view.
 */
package myapp.br.ch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupMenu;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.Test;
import org.videolan.libvlc.MediaPlayer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import myapp.br.ch.servidor.Servidor;

@RunWith(RobolectricTestRunner.class)
public class VodTest {

    static MainActivity paginaDoFilme() throws Exception {
        MainActivity tela = Telas.entrarNaPrincipal("cliente", "1234");
        Telas.filme(tela);
        return tela;
    }

    /**
     * getNextStartedActivity consumes the intent the page just started, so each tap on play needs
     * exactly one call here, before any other activity is started.
     */
    static ActivityController<PlayerVod> abrir(MainActivity tela) {
        ActivityController<PlayerVod> player = Robolectric.buildActivity(PlayerVod.class, shadowOf(tela).getNextStartedActivity()).setup();
        assertTrue(PlayerTest.tocando(player.get()));
        return player;
    }

    @Test
    public void filmeGuardaAPosicaoERetoma() throws Exception {
        MainActivity tela = paginaDoFilme();
        Telas.atual(tela).requireView().findViewById(R.id.IDImagemTopoFilmeAssistir).performClick();
        ActivityController<PlayerVod> player = abrir(tela);
        // conexoes holds, per user, the path the player asked for, built from the user, the
        // password and film id 501.
        assertEquals("/movie/cliente/1234/501.mp4", Servidor.iniciar().conexoes.get("cliente"));
        assertEquals(1, Telas.contar(tela, "assistidos_vod WHERE tipo = 'F' AND id_xtream = 501"));
        // Sixty-five idle seconds move the play time past one minute, so the position saved on
        // stop falls inside the 60 to 70 second range checked below.
        ShadowLooper.idleMainLooper(65, TimeUnit.SECONDS);
        // The lifecycle runs in Android's order, and the saved position is read only after destroy
        // has run.
        player.pause().stop().destroy();
        assertEquals(1, Telas.contar(tela, "tempo_assistido WHERE id_xtream = 501 AND segundos BETWEEN 60 AND 70"));

        // The page shows the progress, and playing again resumes there
        tela.onBackPressed();
        // Position 2 of IDTodasasCategorias is film 501, the same row Telas.filme opens.
        Telas.tocar(Telas.lista(tela, R.id.IDTodasasCategorias), 2, R.id.IDImagemCategoriaFilmesExibir);
        View pagina = Telas.atual(tela).requireView();
        assertTrue(((ProgressBar) pagina.findViewById(R.id.VodProgresso)).getProgress() > 0);
        pagina.findViewById(R.id.IDImagemTopoFilmeAssistir).performClick();
        player = abrir(tela);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After one more second the time label must read 01:0x, which happens only if play went
        // back to the saved 65 s rather than starting from zero.
        assertTrue(Telas.texto(player.get().getWindow().getDecorView(), R.id.vlc_duration).startsWith("01:0"));
        player.pause().stop().destroy();

        // The films screen's continue row plays it again, and its long-press menu deletes it
        tela.findViewById(R.id.navigation_filmes).performClick();
        RecyclerView continuar = Telas.lista(tela, R.id.RecyclerViewContinueAssistindo);
        // The one film watched gives exactly one row in the continue-watching list.
        assertEquals(1, continuar.getAdapter().getItemCount());
        Telas.tocar(continuar, 0, R.id.IDImagemCategoriaFilmesExibir);
        abrir(tela).pause().stop().destroy();
        continuar = Telas.lista(tela, R.id.RecyclerViewContinueAssistindo);
        // Robolectric keeps the PopupMenu that the long press created, so the delete item is fired
        // through that menu's click listener instead of a tap.
        continuar.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.IDImagemCategoriaFilmesExibir).performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.DeletarAssistidos));
        ShadowLooper.idleMainLooper();
        assertEquals(0, Telas.contar(tela, "assistidos_vod WHERE id_xtream = 501"));
    }

    @Test
    public void filmeRetomaDoPontoAoVoltarParaOApp() throws Exception {
        MainActivity tela = paginaDoFilme();
        Telas.atual(tela).requireView().findViewById(R.id.IDImagemTopoFilmeAssistir).performClick();
        ActivityController<PlayerVod> player = abrir(tela);
        ShadowLooper.idleMainLooper(65, TimeUnit.SECONDS);
        // Stop and restart without destroy, as when the user leaves the app and returns, so the
        // same activity must seek back to its own position.
        player.pause().stop();
        player.restart().resume();
        MediaPlayer vlc = ReflectionHelpers.getField(player.get(), "mMediaPlayer");
        // Play starts only after the server answers on a worker thread, so the test waits for
        // isPlaying before it reads the time.
        Telas.esperar(vlc::isPlaying);
        // At least 65 000 ms means play resumed where it stopped and did not restart from zero.
        assertTrue(vlc.getTime() >= 65_000);
        player.pause().stop().destroy();
    }

    @Test
    public void episodioOfereceOProximoETrailers() throws Exception {
        MainActivity tela = Telas.entrarNaPrincipal("cliente", "1234");
        Telas.escolherPlayer(tela, "0");
        // The player gives every media a length of one hour (3600 s). A saved position of 3575 s
        // therefore leaves 25 s, which is the point where the next episode is offered.
        Telas.sql(tela, "INSERT INTO tempo_assistido (id_xtream, segundos) VALUES (7011, 3575)");
        View pagina = Telas.episodio(tela);

        pagina.findViewById(R.id.SerieAssistirOpcoesTrailer).performClick();
        PlayerYoutube trailer = Telas.iniciada(tela, PlayerYoutube.class);
        assertEquals("trl601", ((YouTubePlayerView) trailer.findViewById(R.id.youtube_player_view)).videoId);
        // Back on the page the favourite still works
        pagina.findViewById(R.id.SerieAssistirOpcoesFavoritar).performClick();
        // The favourite row for episode 7011 is written even though the trailer screen was opened
        // first.
        assertEquals(1, Telas.contar(tela, "favoritos WHERE tipo = 'S' AND id_xtream = 7011"));

        pagina.findViewById(R.id.IDImagemTopoSerieAssistir).performClick();
        ActivityController<PlayerVod> player = abrir(tela);
        assertEquals("/series/cliente/1234/7011.mp4", Servidor.iniciar().conexoes.get("cliente"));
        assertEquals(1, Telas.contar(tela, "assistidos_vod WHERE tipo = 'S' AND id_xtream = 7011"));
        // 25 s before the end the next episode is offered, by its SxxEyy name
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        View proximo = player.get().findViewById(R.id.LinearLayoutInserirContEpi);
        // The next episode is named as series title plus S01E02, one past this episode's number in
        // season 1.
        assertTrue(Telas.texto(proximo, R.id.InfoSerie).startsWith("Hospital Central S01E02"));
    }

    @Test
    public void trailerDoFilme() throws Exception {
        MainActivity tela = paginaDoFilme();
        Telas.atual(tela).requireView().findViewById(R.id.FilmeAssistirOpcoesTrailer).performClick();
        PlayerYoutube trailer = Telas.iniciada(tela, PlayerYoutube.class);
        assertEquals("trl501", ((YouTubePlayerView) trailer.findViewById(R.id.youtube_player_view)).videoId);
    }
}
