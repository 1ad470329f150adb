/*
 * Robolectric tests of parental control through its whole cycle: creating the password, turning it
 * on, changing it, reloading it from the server and turning it off with it. preferencia finds a
 * preference on any settings screen, and enviar fills a form and returns its dialog. confirmar
 * taps Ok on the dialog kept by ContaTest.dialogo, so it must follow an enviar.
 */
package myapp.br.ch;

import static org.junit.Assert.assertEquals;
import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import myapp.br.ch.database.DadosOpenHelper;
import myapp.br.ch.servidor.Servidor;

@RunWith(RobolectricTestRunner.class)
public class ControlePaisTest {

    static <T extends Preference> T preferencia(AppCompatActivity tela, String chave) {
        Telas.esperar(() -> true);
        // Each settings screen is expected to add its fragment under its activity's class name
        // followed by $PrefsFragment.
        PreferenceFragmentCompat fragmento = (PreferenceFragmentCompat) tela.getSupportFragmentManager()
                .findFragmentByTag(tela.getClass().getName() + "$PrefsFragment");
        return fragmento.findPreference(chave);
    }

    /** Types in the fields, taps the button and returns the answer; Ok on a success. */
    static String enviar(Activity tela, int[] campos, String... textos) {
        // Fields and texts pair by index, so there must be at least as many texts as fields.
        for (int i = 0; i < campos.length; i++) {
            ((EditText) tela.findViewById(campos[i])).setText(textos[i]);
        }
        // Every password form here sends with the IDBotaoSolicitarVOD button.
        tela.findViewById(R.id.IDBotaoSolicitarVOD).performClick();
        return ContaTest.dialogo();
    }

    @Test
    public void senhaAtivarAlterarEDesativar() throws Exception {
        MainActivity tela = Telas.entrarNaPrincipal("canais", "1234");
        Map<String, String> conta = Servidor.iniciar().contas.get("canais");
        ControlePais controle = Telas.escolher(tela, R.id.IDControledosPais, ControlePais.class);
        SwitchPreference ativar = preferencia(controle, "habilitarcontrole");
        ativar.callChangeListener(true);
        // Turning the switch on before any password exists only shows a warning.
        assertEquals(tela.getString(R.string.AtivarSenhaAlertaControle), ContaTest.dialogo());

        // Create the password
        preferencia(controle, "senhacontrole").getOnPreferenceClickListener().onPreferenceClick(null);
        ControleCriarSenha criar = Telas.iniciada(controle, ControleCriarSenha.class);
        int[] novaEConfirmacao = {R.id.NewSenha, R.id.ConfirmarNewSenha};
        assertEquals(tela.getString(R.string.Senhasnaocoincidem), enviar(criar, novaEConfirmacao, "4321", "4312"));
        // An empty pair matches itself but still gets the mismatch message.
        assertEquals(tela.getString(R.string.Senhasnaocoincidem), enviar(criar, novaEConfirmacao, "", ""));
        assertEquals(tela.getString(R.string.SenhaDefinidaSucesso), enviar(criar, novaEConfirmacao, "4321", "4321"));
        confirmar();
        // The server's copy of the account changes on a worker, so the test waits for it instead
        // of checking at once.
        Telas.esperar(() -> "4321".equals(conta.get("senha_controle_pais")));

        // Turn it on: status S here and on the server
        controle = Telas.iniciada(criar, ControlePais.class);
        preferencia(controle, "habilitarcontrole").callChangeListener(true);
        Telas.esperar(() -> "S".equals(conta.get("status_controle_pais")));
        assertEquals(1, Telas.contar(tela, "dados WHERE status_controle_pais = 'S'"));

        // Change it
        preferencia(controle, "alterarsenhacontrole").getOnPreferenceClickListener().onPreferenceClick(null);
        ControleAlterarSenha alterar = Telas.iniciada(controle, ControleAlterarSenha.class);
        int[] tres = {R.id.SenhaAtual, R.id.NewSenha, R.id.ConfirmarNewSenha};
        // A wrong current password is rejected even when the new pair matches.
        assertEquals(tela.getString(R.string.SenhaAtualInvalida), enviar(alterar, tres, "0000", "5555", "5555"));
        assertEquals(tela.getString(R.string.Senhasnaocoincidem), enviar(alterar, tres, "4321", "5555", "5556"));
        assertEquals(tela.getString(R.string.Senhasnaocoincidem), enviar(alterar, tres, "4321", "", ""));
        assertEquals(tela.getString(R.string.SenhaAlteradaSucesso), enviar(alterar, tres, "4321", "5555", "5555"));
        confirmar();
        Telas.esperar(() -> "5555".equals(conta.get("senha_controle_pais")));

        // A new login's catalogue load brings both back from the server
        Telas.sql(tela, "UPDATE dados SET status_controle_pais = 'N', senha_controle_pais = ''");
        Telas.sql(tela, "UPDATE tabela_verificacao SET controle_pais = 0");
        MainActivity.carregarCatalogo(new DadosOpenHelper(tela).getWritableDatabase(), "http://localhost:8321/painel");
        assertEquals(1, Telas.contar(tela, "dados WHERE status_controle_pais = 'S' AND senha_controle_pais = '5555'"));

        // Turn it off, with the password
        controle = Telas.escolher(tela, R.id.IDControledosPais, ControlePais.class);
        preferencia(controle, "habilitarcontrole").callChangeListener(false);
        ControlePaisDesativar desativar = Telas.iniciada(controle, ControlePaisDesativar.class);
        // After the change, the first password no longer turns control off.
        assertEquals(tela.getString(R.string.SenhaInvalida), enviar(desativar, new int[]{R.id.NewSenha}, "4321"));
        assertEquals(tela.getString(R.string.ControlePaisDesabilitadoSucesso), enviar(desativar, new int[]{R.id.NewSenha}, "5555"));
        confirmar();
        Telas.esperar(() -> "N".equals(conta.get("status_controle_pais")));
        assertEquals(1, Telas.contar(tela, "dados WHERE status_controle_pais = 'N'"));
    }

    /** Taps Ok on the last dialog. */
    static void confirmar() {
        // ultimo is the dialog that ContaTest.dialogo returned last.
        ContaTest.ultimo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Telas.esperar(() -> true);
    }
}
