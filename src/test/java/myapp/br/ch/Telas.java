package myapp.br.ch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import myapp.br.ch.servidor.Servidor;

/** What the tests do as a user would: start the app, log in, wait for the server's answers. */
final class Telas {
    private Telas() {
    }

    /** Runs the main thread until the condition holds, as the app's worker threads answer. */
    static void esperar(BooleanSupplier condicao) {
        long limite = System.currentTimeMillis() + 30000;
        while (!condicao.getAsBoolean()) {
            assertTrue("tempo esgotado", System.currentTimeMillis() < limite);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** MainLogin after its opening, with the server up. */
    static MainLogin abrirLogin() throws Exception {
        Servidor.iniciar();
        MainLogin tela = Robolectric.buildActivity(MainLogin.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return tela;
    }

    /** Types the user and password, taps Entrar and waits for the answer. */
    static void entrar(MainLogin tela, String usuario, String senha) {
        ShadowToast.reset();
        ((EditText) tela.findViewById(R.id.login_emailid)).setText(usuario);
        ((EditText) tela.findViewById(R.id.login_password)).setText(senha);
        tela.findViewById(R.id.loginBtn).performClick();
        esperar(() -> ShadowToast.getLatestToast() != null || shadowOf(tela).peekNextStartedActivity() != null);
    }

    /** The text of the last CustomToast shown. */
    static String aviso() {
        Toast toast = ShadowToast.getLatestToast();
        View view = toast.getView();
        return view == null ? ShadowToast.getTextOfLatestToast() : ((TextView) view.findViewById(R.id.toast_error)).getText().toString();
    }

    /** Logs in and opens MainActivity as Login_Fragment starts it, after the catalogue load. */
    static MainActivity entrarNaPrincipal(String usuario, String senha) throws Exception {
        MainLogin login = abrirLogin();
        entrar(login, usuario, senha);
        Intent intent = shadowOf(login).getNextStartedActivity();
        MainActivity tela = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        esperar(() -> tela.getSupportFragmentManager().findFragmentById(R.id.frame_container) != null);
        return tela;
    }

    static <T extends Activity> T iniciada(Activity origem, Class<T> classe) {
        Intent intent = shadowOf(origem).getNextStartedActivity();
        assertTrue(intent != null && intent.getComponent().getClassName().equals(classe.getName()));
        return Robolectric.buildActivity(classe, intent).setup().get();
    }
}
