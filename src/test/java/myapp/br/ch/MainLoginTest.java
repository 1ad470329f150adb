/*
 * Checks that the login form stays hidden during the opening and, two seconds of looper time
 * later, is shown together with the close button while the other view is made invisible.
 */
package myapp.br.ch;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;


@RunWith(RobolectricTestRunner.class)
public class MainLoginTest {

    @Test
    public void mostraOLoginDepoisDaAbertura() {
        MainLogin tela = Robolectric.buildActivity(MainLogin.class).setup().get();
        View login = tela.findViewById(R.id.login_layout);
        assertEquals(View.GONE, login.getVisibility());

        // Runs the main looper's tasks due within two seconds, which includes the delayed switch
        // to the form.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(View.INVISIBLE, tela.findViewById(R.id.TopStarBR).getVisibility());
        assertEquals(View.VISIBLE, tela.findViewById(R.id.close_activity).getVisibility());
    }
}
