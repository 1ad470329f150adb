/*
 * Robolectric test of the trial-account form on the login screen: each rejected input with its
 * message, the new account's login, and the answer when no server is running. enviar fills the
 * form and returns whichever toast or dialog comes back.
 */
package myapp.br.ch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import myapp.br.ch.servidor.Servidor;

@RunWith(RobolectricTestRunner.class)
public class CriarTesteTest {

    /** Fills the trial form and sends it; returns the toast or dialog message that answers. */
    static String enviar(MainLogin tela, String nome, String email, int pacote) {
        // Clearing both shadows makes the next toast or dialog found the answer to this send;
        // pacote is a position in the spinner.
        ShadowToast.reset();
        ShadowAlertDialog.reset();
        ((EditText) tela.findViewById(R.id.testeNome)).setText(nome);
        ((EditText) tela.findViewById(R.id.testeEmail)).setText(email);
        ((Spinner) tela.findViewById(R.id.SpinnerCriarTeste)).setSelection(pacote);
        Telas.esperar(() -> true);
        tela.findViewById(R.id.testeBtn).performClick();
        // Either a toast or a dialog can answer; a ProgressDialog is only the spinner shown during
        // the request, so it does not end the wait.
        Telas.esperar(() -> ShadowToast.getLatestToast() != null
                || ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // When a toast came, its text wins over any dialog.
        return ShadowToast.getLatestToast() != null ? Telas.aviso()
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void testeCriadoEntraERecusasMostramSuasMensagens() throws Exception {
        MainLogin tela = Telas.abrirLogin();
        tela.findViewById(R.id.IDTextViewCriarTeste).performClick();
        Telas.esperar(() -> tela.findViewById(R.id.testeBtn) != null);

        assertEquals(tela.getString(R.string.NomeObrigatorio), enviar(tela, "", "ana@exemplo.com", 0));
        assertEquals(tela.getString(R.string.EmailObrigatorio), enviar(tela, "Ana Lima", "", 0));
        assertEquals(tela.getString(R.string.Erro4), enviar(tela, "Ana Lima", "ana-exemplo.com", 0));
        assertEquals(tela.getString(R.string.Erro3), enviar(tela, "An", "ana@exemplo.com", 0));
        assertEquals(tela.getString(R.string.Erro6), enviar(tela, "Ana Lima", "ana@exemplo.com", 4));

        // The success dialog has the title Sucesso and the Erro21 text as its message.
        assertEquals(tela.getString(R.string.Erro21), enviar(tela, "Ana Lima", "Ana@Exemplo.com", 6));
        AlertDialog sucesso = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(tela.getString(R.string.Sucesso), shadowOf(sucesso).getTitle().toString());
        sucesso.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Telas.esperar(() -> true);
        // Ok starts the login screen again; the login activity below is built from that intent.
        Intent volta = shadowOf(tela).getNextStartedActivity();
        assertEquals(MainLogin.class.getName(), volta.getComponent().getClassName());

        // Sending the same address again, now in lower case, gets Erro5.
        assertEquals(tela.getString(R.string.Erro5), enviar(tela, "Ana Lima", "ana@exemplo.com", 0));

        // The new account logs in with its e-mail as typed, with the package that was chosen
        MainLogin login = Robolectric.buildActivity(MainLogin.class, volta).setup().get();
        Telas.esperar(() -> true);
        Telas.entrar(login, "Ana@Exemplo.com", "Ana Lima");
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Spinner position 6 is stored as pacote '45' in dados.
        assertEquals(1, Telas.contar(login, "dados WHERE pacote = '45'"));

        // No try reaches the server
        Servidor.parar();
        try {
            assertEquals(tela.getString(R.string.SemConexaoInternetServidor), enviar(tela, "Bia Lima", "bia@exemplo.com", 0));
        } finally {
            // The server is started again in finally so that later tests still reach it.
            Servidor.iniciar();
        }
    }
}
