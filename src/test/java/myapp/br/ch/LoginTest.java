/*
 * Logs in through MainLogin against the local Servidor. It checks that a correct login stores the
 * account in the dados table and opens MainActivity. It checks that each kind of refusal shows its
 * own string resource as a toast and opens nothing. Tests that change the server's shared static
 * state restore it in finally blocks, so later tests find it as before.
 */
package myapp.br.ch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import myapp.br.ch.database.DadosOpenHelper;
import myapp.br.ch.servidor.Servidor;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginCertoGuardaAContaEAbreAPrincipal() throws Exception {
        MainLogin tela = Telas.abrirLogin();
        Telas.entrar(tela, "cliente", "1234");

        // The started intent is read from the activity's shadow; it is null when nothing was
        // started.
        Intent intent = shadowOf(tela).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        SQLiteDatabase db = new DadosOpenHelper(tela).getReadableDatabase();
        // The account lives in the row with id 1, and the package and expiry date come from the
        // server's reply.
        Cursor c = db.rawQuery("SELECT usuario, pacote, nomepacote, data_premium FROM dados WHERE id = 1", null);
        c.moveToFirst();
        assertEquals("cliente", c.getString(0));
        assertEquals("50", c.getString(1));
        assertEquals("31/12/2030", c.getString(3));
        c.close();

        // A stored login opens the main screen straight away.
        MainLogin deNovo = Robolectric.buildActivity(MainLogin.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(deNovo).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recusasMostramAMensagemDoCodigo() throws Exception {
        MainLogin tela = Telas.abrirLogin();
        // Three refusals are checked in turn on the same screen: wrong password, empty user, then
        // empty password, each with its own message.
        Telas.entrar(tela, "cliente", "errada");
        assertEquals(tela.getString(R.string.UsuarioSenhaIncorreto), Telas.aviso());
        Telas.entrar(tela, "", "1234");
        assertEquals(tela.getString(R.string.UsuarioObrigatorio), Telas.aviso());
        Telas.entrar(tela, "cliente", "");
        assertEquals(tela.getString(R.string.SenhaObrigatorio), Telas.aviso());
        assertNull(shadowOf(tela).getNextStartedActivity());
    }

    @Test
    public void versaoAntigaEServidorForaMostramAMensagemDoCodigo() throws Exception {
        MainLogin tela = Telas.abrirLogin();
        // Raising the minimum version the server accepts makes this login get the outdated-version
        // message. The finally block puts back 74 even if the login throws.
        Servidor.versaoMinima = 75;
        try {
            Telas.entrar(tela, "cliente", "1234");
        } finally {
            Servidor.versaoMinima = 74;
        }
        assertEquals(tela.getString(R.string.VersaoDesatualizada), Telas.aviso());

        // With the server stopped the login gets the no-connection message. It is started again in
        // finally so later tests can reach it.
        Servidor.parar();
        try {
            Telas.entrar(tela, "cliente", "1234");
        } finally {
            Servidor.iniciar();
        }
        assertEquals(tela.getString(R.string.SemConexaoInternetServidor), Telas.aviso());
        assertNull(shadowOf(tela).getNextStartedActivity());
    }
}
