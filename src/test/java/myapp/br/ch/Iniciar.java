/*
 * A JUnit test, run by hand, that prints and renders whichever screen the app reaches. It reads
 * the launcher activity from the manifest instead of naming it. It starts that activity with the
 * local Servidor running, optionally logs in and moves to the main screen, then passes the final
 * activity to mostrar. mostrar prints the visible texts, lays the window out at 1080 by 1920 and
 * draws it into a PNG; native graphics mode makes that drawing produce real pixels.
 */
package myapp.br.ch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import myapp.br.ch.servidor.Servidor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in, then the app as the launcher would (README: the start command): the
 * launcher's activity, after its 2-second opening; prints the texts the screen shows and saves it
 * to target/tela-inicial.png. With -Dusuario and -Dsenha it logs in and shows the main screen
 * after the catalogue load, and -Dtela (tv, filmes, series, radio or favoritos) taps that item.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Iniciar {

    @Test
    public void iniciar() throws Exception {
        // The class name comes from the launcher intent, so this starts whichever activity the
        // manifest marks as the launcher.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("myapp.br.ch");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> classe = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        // The server is started before the activity so that a stored or typed login can reach it.
        Servidor.iniciar();
        Activity tela = Robolectric.buildActivity(classe, launcher).setup().get();
        // Advancing the main looper two seconds runs the delayed opening, after which the login
        // form is shown.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        String usuario = System.getProperty("usuario");
        if (usuario != null) {
            // The cast assumes the launcher activity is MainLogin. An unset -Dsenha is sent as an
            // empty password.
            Telas.entrar((MainLogin) tela, usuario, System.getProperty("senha", ""));
            // Null when the login did not start another activity, for example after a refusal;
            // then the login screen and its toast are shown.
            Intent principal = shadowOf(tela).getNextStartedActivity();
            if (principal != null) {
                MainActivity main = Robolectric.buildActivity(MainActivity.class, principal).setup().get();
                // Waits until a fragment is placed in the container, which happens once the
                // catalogue load ends.
                Telas.esperar(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame_container) != null);
                String item = System.getProperty("tela");
                if (item != null) {
                    // The resource name is built from the property, for example -Dtela=filmes
                    // looks up navigation_filmes.
                    main.findViewById(main.getResources().getIdentifier("navigation_" + item, "id", main.getPackageName())).performClick();
                    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
                }
                tela = main;
            }
        }
        mostrar(tela);
    }

    /**
     * Also callable from other tests in the package, with any activity.
     */
    static void mostrar(Activity tela) throws Exception {
        View raiz = tela.getWindow().getDecorView();
        System.out.println("== " + tela.getClass().getSimpleName());
        // The latest toast is printed first, so a refusal message appears even though it is not in
        // the view tree.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("(aviso) " + Telas.aviso());
        }
        textos(raiz);
        // Measures and lays out the window at a fixed size so the view fills exactly the bitmap
        // drawn below.
        raiz.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        raiz.layout(0, 0, 1080, 1920);
        Bitmap imagem = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagem));
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // directory does not exist.
        File arquivo = new File("target/tela-inicial.png");
        try (FileOutputStream saida = new FileOutputStream(arquivo)) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
        System.out.println("== tela salva em " + arquivo.getAbsolutePath());
    }

    /**
     * Walks the tree depth first. Once a view is not shown, neither it nor any of its children are
     * printed.
     */
    private static void textos(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof EditText) {
            EditText campo = (EditText) view;
            // An empty field prints its hint instead, in brackets, so input fields can be told
            // apart from labels.
            System.out.println("[" + (campo.getText().length() > 0 ? campo.getText() : campo.getHint()) + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) view;
            for (int i = 0; i < grupo.getChildCount(); i++) {
                textos(grupo.getChildAt(i));
            }
        }
    }
}
