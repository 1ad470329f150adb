/*
 * Robolectric tests of the settings screen. Each preference change is checked in the player and
 * dados tables, and then in how the channel page and the boot receiver behave. mudar drives a
 * preference through its change listener, as a user's pick would.
 */
package myapp.br.ch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ConfiguracoesTest {

    /** Changes a preference as the screen does when the user picks a value. */
    static void mudar(Configuracoes tela, String chave, Object valor) {
        Preference preferencia = ControlePaisTest.preferencia(tela, chave);
        // callChangeListener only runs the listener, which is what writes the tables; it does not
        // store the value in the preference itself.
        preferencia.callChangeListener(valor);
    }

    @Test
    public void cadaPreferenciaMudaATabelaEOAppSegue() throws Exception {
        MainActivity tela = Telas.entrarNaPrincipal("cliente", "1234");
        Configuracoes configuracoes = Telas.escolher(tela, R.id.IDConfiguracoes, Configuracoes.class);
        // Without a player row the first change inserts it and reopens the screen
        mudar(configuracoes, "definirPlayerPadrao", "1");
        configuracoes = Telas.iniciada(configuracoes, Configuracoes.class);
        mudar(configuracoes, "espelhamento", "2");
        mudar(configuracoes, "aceleracao_hard", "-1");
        mudar(configuracoes, "aceleracao_hard_stream", "2");
        mudar(configuracoes, "passamentoSerie", false);
        mudar(configuracoes, "inicializacaoautomatica", true);
        mudar(configuracoes, "modotv", false);
        mudar(configuracoes, "EPGAtivo", false);
        // The picks map to columns: passamentoSerie false gives passamento 0,
        // inicializacaoautomatica true gives inicializacao 1 and modotv false gives android_tv
        // '0'.
        assertEquals(1, Telas.contar(tela, "player WHERE id = 1 AND player_padrao = '1' AND espelhamento = '2' AND hw = '-1'"
                + " AND hw_stream = '2' AND passamento = 0 AND inicializacao = 1 AND android_tv = '0'"));
        assertEquals(1, Telas.contar(tela, "dados WHERE epg_ativo = 0"));

        // The channel page follows: its name and category but no EPG lines, the VLC player
        Telas.canal(tela);
        View pagina = Telas.atual(tela).requireView();
        assertEquals(true, pagina.findViewById(R.id.IDNomeDoCanal).isShown() && pagina.findViewById(R.id.IDCategoriaCanais).isShown());
        assertEquals(View.GONE, pagina.findViewById(R.id.RelativeLayoutEPGAtual).getVisibility());
        // With EPG off, the current-EPG block and its spinner take no space at all (GONE), rather
        // than only being invisible.
        assertEquals(View.GONE, pagina.findViewById(R.id.RelativeLayoutSpinnerCanais).getVisibility());
        pagina.findViewById(R.id.IDImagemTopoCanaisAssistir).performClick();
        Telas.iniciada(tela, PlayerCanal.class);

        // The earlier Configuracoes instance keeps its listeners, so turning EPG back on through
        // it still reaches the tables.
        mudar(configuracoes, "EPGAtivo", true);
        Telas.canal(tela);
        assertEquals(View.VISIBLE, Telas.atual(tela).requireView().findViewById(R.id.RelativeLayoutEPGAtual).getVisibility());
    }

    @Test
    public void abrirAoLigarOAparelhoSoComAOpcao() throws Exception {
        MainActivity tela = Telas.entrarNaPrincipal("cliente", "1234");
        Configuracoes configuracoes = Telas.escolher(tela, R.id.IDConfiguracoes, Configuracoes.class);
        // Before the option is on, the boot broadcast starts nothing.
        tela.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the queued broadcast before the check runs.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(tela).getNextStartedActivity());

        mudar(configuracoes, "inicializacaoautomatica", true);
        Telas.iniciada(configuracoes, Configuracoes.class);
        tela.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        Intent aberta = shadowOf(tela).getNextStartedActivity();
        assertEquals(MainLogin.class.getName(), aberta.getComponent().getClassName());
        // Only the NEW_TASK bit is compared; a start from a receiver's context has no task of its
        // own and needs it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, aberta.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
