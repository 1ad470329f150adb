/*
 * Robolectric tests of the account screens: the information text of a valid and of an expired
 * account, and the VOD request form with and without text. dialogo waits for the answer dialog and
 * keeps it in ultimo, where other tests reach it.
 */
package myapp.br.ch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import myapp.br.ch.servidor.Servidor;

@RunWith(RobolectricTestRunner.class)
public class ContaTest {

    private static AlertDialog ultimo;

    /** The message of the next dialog that the screen shows, once its worker has answered. */
    static String dialogo() {
        // ProgressDialog is also an AlertDialog, so without the instanceof check the spinner shown
        // while the worker runs would be taken for the answer.
        Telas.esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ultimo = ShadowAlertDialog.getLatestAlertDialog();
        // Resetting makes the next call wait for a new dialog instead of returning this one again.
        ShadowAlertDialog.reset();
        return shadowOf(ultimo).getMessage().toString().trim();
    }

    static AlertDialog ultimo() {
        return ultimo;
    }

    @Test
    public void informacoesDaConta() throws Exception {
        MainActivity tela = Telas.entrarNaPrincipal("cliente", "1234");
        Informacoes info = Telas.escolher(tela, R.id.IDInformacoes, Informacoes.class);
        assertEquals("Usuário: cliente\nValidade: 31/12/2030\nPacote: Completo\n\n\nVersão 7.4",
                Telas.texto(info.getWindow().getDecorView(), R.id.InfoClientes));

        // Deleting the dados database makes the second login start from empty tables.
        RuntimeEnvironment.getApplication().deleteDatabase("dados");
        tela = Telas.entrarNaPrincipal("vencido", "1234");
        info = Telas.escolher(tela, R.id.IDInformacoes, Informacoes.class);
        assertTrue(Telas.texto(info.getWindow().getDecorView(), R.id.InfoClientes).contains("Validade: Vencido\n"));
    }

    @Test
    public void pedidoDeVod() throws Exception {
        MainActivity tela = Telas.entrarNaPrincipal("filmes", "1234");
        SolicitarVOD pedido = Telas.escolher(tela, R.id.IDSolicitarVOD, SolicitarVOD.class);
        pedido.findViewById(R.id.IDBotaoSolicitarVOD).performClick();
        // Sending with an empty field answers with the required-field message.
        assertEquals(pedido.getString(R.string.MensagemObrigatorio), dialogo());

        ((EditText) pedido.findViewById(R.id.IDTextoSolicitarVOD)).setText("Cartas ao Mar 2");
        pedido.findViewById(R.id.IDBotaoSolicitarVOD).performClick();
        assertEquals(pedido.getString(R.string.VODSolicitadoSucesso), dialogo());
        // The server keeps requests per user, so the typed title is listed under filmes.
        assertEquals(List.of("Cartas ao Mar 2"), Servidor.iniciar().pedidosVod.get("filmes"));
    }
}
