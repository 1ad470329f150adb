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

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as the launcher would (README: the start command): the launcher's activity,
 * after its 2-second opening; prints the texts the screen shows and saves it to
 * target/tela-inicial.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Iniciar {

    @Test
    public void iniciar() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("myapp.br.ch");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> classe = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity tela = Robolectric.buildActivity(classe, launcher).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        mostrar(tela);
    }

    static void mostrar(Activity tela) throws Exception {
        View raiz = tela.getWindow().getDecorView();
        System.out.println("== " + tela.getClass().getSimpleName());
        textos(raiz);
        raiz.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        raiz.layout(0, 0, 1080, 1920);
        Bitmap imagem = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagem));
        File arquivo = new File("target/tela-inicial.png");
        try (FileOutputStream saida = new FileOutputStream(arquivo)) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
        System.out.println("== tela salva em " + arquivo.getAbsolutePath());
    }

    private static void textos(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof EditText) {
            EditText campo = (EditText) view;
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
