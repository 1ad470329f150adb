/*
 * Robolectric tests that the external player and the mirroring option hand each stream's address
 * to an outside app. Without the app's package an alert asks for the install. Once instalar has
 * added the package to the package manager, a tap sends a VIEW intent aimed at it. tocarComODedo
 * delivers real touch events through the window so that touch listeners run, and enviado reads the
 * intent that the tap started.
 */
package myapp.br.ch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ExternoTest {

    private static final String BASE = "http://localhost:8321";

    /**
     * Registers the package with Robolectric's package manager, paired with an enabled
     * ApplicationInfo.
     */
    static void instalar(MainActivity tela, String pacote) {
        PackageInfo info = new PackageInfo();
        info.packageName = pacote;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pacote;
        info.applicationInfo.enabled = true;
        shadowOf(tela.getPackageManager()).installPackage(info);
    }

    static String aviso() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** A finger's tap on the middle of the view with this id, sent through the window. */
    static void tocarComODedo(MainActivity tela, int id) {
        tocarComODedo(tela, Telas.atual(tela).requireView().findViewById(id), 50);
    }

    /** Touches the middle of the view through the window, and lifts the finger after segurar ms. */
    static void tocarComODedo(MainActivity tela, View alvo, long segurar) {
        int[] xy = new int[2];
        alvo.getLocationInWindow(xy);
        // getLocationInWindow gives the top-left corner, and adding half the size aims at the
        // centre, in the window coordinates the decor view expects.
        float x = xy[0] + alvo.getWidth() / 2f;
        float y = xy[1] + alvo.getHeight() / 2f;
        long agora = SystemClock.uptimeMillis();
        View janela = tela.getWindow().getDecorView();
        janela.dispatchTouchEvent(MotionEvent.obtain(agora, agora, MotionEvent.ACTION_DOWN, x, y, 0));
        // The main looper runs for segurar ms between DOWN and UP, and the UP's event time is set
        // that far after the DOWN, so the press lasts that long.
        ShadowLooper.idleMainLooper(segurar, TimeUnit.MILLISECONDS);
        janela.dispatchTouchEvent(MotionEvent.obtain(agora, agora + segurar, MotionEvent.ACTION_UP, x, y, 0));
        // A last idle runs what the UP posted, such as the click itself.
        ShadowLooper.idleMainLooper();
    }

    /** Taps the view with a finger and returns the address of the VIEW intent that it sent to this package. */
    static String enviado(MainActivity tela, int id, String pacote) {
        tocarComODedo(tela, id);
        Intent intent = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(pacote, intent.getPackage());
        return intent.getDataString();
    }

    @Test
    public void playerExternoPedeAInstalacaoEDepoisRecebeOEndereco() throws Exception {
        MainActivity tela = Telas.entrarNaPrincipal("cliente", "1234");
        // Player choice 3 sends streams to the outside app.
        Telas.escolherPlayer(tela, "3");
        Telas.canal(tela);
        Telas.atual(tela).requireView().findViewById(R.id.IDImagemTopoCanaisAssistir).performClick();
        // Before the install, only the alert comes up.
        assertEquals(tela.getString(R.string.AlertaInstallAPPlayer), aviso());

        String mx = "com.mxtech.videoplayer.ad";
        instalar(tela, mx);
        Telas.canal(tela);
        // Channel and radio addresses end in .m3u8 and movie and episode addresses in .mp4, each
        // following the user, the password and the stream id.
        assertEquals(BASE + "/live/cliente/1234/103.m3u8", enviado(tela, R.id.IDImagemTopoCanaisAssistir, mx));

        Telas.radio(tela);
        assertEquals(BASE + "/live/cliente/1234/812.m3u8", enviado(tela, R.id.IDImagemTopoCanaisAssistir, mx));

        Telas.filme(tela);
        assertEquals(BASE + "/movie/cliente/1234/501.mp4", enviado(tela, R.id.IDImagemTopoFilmeAssistir, mx));

        Telas.episodio(tela);
        assertEquals(BASE + "/series/cliente/1234/7011.mp4", enviado(tela, R.id.IDImagemTopoSerieAssistir, mx));

        // The series screen's continue row hands on the episode's address too
        Telas.sql(tela, "INSERT INTO assistidos_vod (id_xtream, tipo) VALUES (7011, 'S')");
        tela.findViewById(R.id.navigation_series).performClick();
        Telas.tocar(Telas.lista(tela, R.id.RecyclerViewContinueAssistindo), 0, R.id.IDImagemCategoriaFilmesExibir);
        assertEquals(BASE + "/series/cliente/1234/7011.mp4", shadowOf(tela).getNextStartedActivity().getDataString());
    }

    @Test
    public void espelhamentoPedeAInstalacaoEDepoisRecebeOEndereco() throws Exception {
        MainActivity tela = Telas.entrarNaPrincipal("cliente", "1234");
        // Mirroring is turned on by writing the player row directly.
        Telas.sql(tela, "INSERT OR REPLACE INTO player (id, espelhamento, android_tv) VALUES (1, '1', '0')");
        Telas.filme(tela);
        tocarComODedo(tela, R.id.FilmeAssistirOpcoesCast);
        assertEquals(tela.getString(R.string.AlertaInstallAPPEspelhamento), aviso());

        String cast = "com.koushikdutta.cast";
        instalar(tela, cast);
        Telas.filme(tela);
        assertEquals(BASE + "/movie/cliente/1234/501.mp4", enviado(tela, R.id.FilmeAssistirOpcoesCast, cast));
        Telas.canal(tela);
        assertEquals(BASE + "/live/cliente/1234/103.m3u8", enviado(tela, R.id.FilmeAssistirOpcoesCast, cast));
    }
}
