/*
 * Shows the app's settings screen and stores the chosen player options in a local SQLite database.
 * The activity hosts one PrefsFragment, reusing the instance found by its tag, and hands Back to
 * it first, so nested preference screens close before the activity finishes and the app's launch
 * activity starts again. The fragment keeps its own stack of parent screens, saved as preference
 * keys across recreation and rebuilt afterwards. On creation it reads the player row with id 1 and
 * the epg_ativo flag from dados, presets each control, and writes every change straight back to
 * those tables.
 */
package myapp.br.ch;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Stack;

import myapp.br.ch.database.DadosOpenHelper;

public class Configuracoes extends AppCompatActivity {

    /**
     * Kept so onBackPressed can ask the fragment to close a nested screen first; it is set in
     * onCreate, which runs before any Back press.
     */
    private PrefsFragment prefsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);


            // The class name serves as the fragment tag, so after recreation the fragment the
            // manager already restored is found and kept instead of a second copy being built.
            String tag = PrefsFragment.class.getName();
            prefsFragment = (PrefsFragment) getSupportFragmentManager().findFragmentByTag(tag);
            if (prefsFragment == null) {
                prefsFragment = new PrefsFragment();
            }
            // replace clears whatever sits in the content container and shows the fragment under
            // the same tag, so the next lookup finds it again.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, prefsFragment, tag).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, the action bar's up arrow included, lands here and returns to
        // MainActivity; CLEAR_TOP finishes activities above an existing MainActivity instead of
        // stacking another.
        Intent mainActivity = new Intent(getApplicationContext(), MainActivity.class);
        mainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainActivity);
        return true;
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance, and only when it has no parent screen left does the
        // activity finish and start the app's launch activity, with CLEAR_TOP so an existing
        // instance comes forward rather than being stacked.
        if (!prefsFragment.onBackPressed()) {
            super.onBackPressed();
            Intent i = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    public static class PrefsFragment extends PreferenceFragmentCompat {

        /**
         * Parent screens to return to on Back, most recent on top; the screen on display should
         * not be in it, which onResume and onBackPressed enforce after lifecycle calls have pushed
         * it.
         */
        private final Stack<PreferenceScreen> preferenceScreens = new Stack<>();
        /**
         * Static, so every fragment instance shares one connection; criarConexao closes the
         * previous one before opening another.
         */
        private static SQLiteDatabase conexao;
        /**
         * Bundle key for the list of screen keys saved across recreation.
         */
        private static final String PREFERENCE_SCREENS = "PREFERENCE_SCREENS";

        @Override
        public void onNavigateToScreen(PreferenceScreen preferenceScreen) {
            super.onNavigateToScreen(preferenceScreen);
            // The current screen is pushed before switching so Back can restore it; for example,
            // going from the root to a nested screen leaves the stack as [root] while the nested
            // screen shows.
            preferenceScreens.push(getPreferenceScreen());
            setPreferenceScreen(preferenceScreen);
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // The screen on display is pushed too and saved as the last key, so restoring can read
            // it back as the top entry; this also leaves it on the live stack, where onResume
            // removes it again.
            preferenceScreens.push(getPreferenceScreen());
            // Iterating a Stack runs from bottom to top, so keys are saved oldest first and
            // pushing them back in order rebuilds the same stack.
            ArrayList<String> preferenceScreenKeys = new ArrayList<>(preferenceScreens.size());
            for (PreferenceScreen preferenceScreen : preferenceScreens) {
                preferenceScreenKeys.add(preferenceScreen.getKey());
            }
            outState.putStringArrayList(PREFERENCE_SCREENS, preferenceScreenKeys);
        }

        @Override
        public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
            super.onViewStateRestored(savedInstanceState);
            // A null bundle means a fresh start, so the stack stays empty.
            if (savedInstanceState == null) {
                return;
            }
            ArrayList<String> preferenceScreenKeys = savedInstanceState.getStringArrayList(PREFERENCE_SCREENS);
            // A bundle without this list throws here rather than being treated as an empty stack.
            Objects.requireNonNull(preferenceScreenKeys);
            for (String preferenceScreenKey : preferenceScreenKeys) {
                // findPreference resolves each key to the screen object in the current hierarchy;
                // a key it cannot resolve pushes null.
                preferenceScreens.push(findPreference(preferenceScreenKey));
            }
            // This onViewStateRestored method is called after setPreferenceScreen has been called, meaning
            // the preference screen we want to be showing is the one on top of the stack. We'll pop it
            // and set it as the screen we are currently on. So it is pushed back onto the screen try for
            // when we later press the Back button.
            if (!preferenceScreens.isEmpty()) {
                // Example: saved keys [root, nested] push both, the nested screen is popped and
                // shown, and root stays below it for Back.
                PreferenceScreen topPreferenceScreen = preferenceScreens.pop();
                // Skips a redundant switch when the restored top screen is already on display.
                if (topPreferenceScreen != getPreferenceScreen()) {
                    setPreferenceScreen(topPreferenceScreen);
                }
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // This onResume method is called after onStart and after onViewStateRestored. It's possible
            // that one of those methods has added the current preference screen, based on restored
            // instance state, to the stack. In this case, we'll want to remove it so we can glide down
            // to the previous preference screen, rather than staying on this one.
            preferenceScreens.remove(getPreferenceScreen());
        }

        /**
         * @return Whether we were able to move back to a previous preference screen.
         */
        public boolean onBackPressed() {
            // In some cases, it's possible that the current preference screen has managed to get re-added
            // to the stack. This may happen if other lifecycle methods have been called between the
            // onResume and onBackPressed calls, and they added a previous preference screen back to the
            // stack.
            while (preferenceScreens.contains(getPreferenceScreen())) {
                // Stack.remove drops one occurrence per call, so the loop repeats until contains
                // finds none.
                preferenceScreens.remove(getPreferenceScreen());
            }
            // Now that we know the current preference screen isn't on the stack, we can safely pop and
            // load up any previous preference screen to show.
            if (!preferenceScreens.empty()) {
                // Pop the most recent preference screen from the stack. This indicates the previous
                // preference screen we want to navigate back to.
                setPreferenceScreen(preferenceScreens.pop());
                // true tells the activity that Back was consumed, so it neither finishes nor
                // starts the launch activity.
                return true;
            } else {
                // false when no parent remains, for example on the root screen, and the activity
                // then handles Back itself.
                return false;
            }
        }

        /**
         * Reopens the shared connection through a new DadosOpenHelper, closing the old handle
         * first so each new fragment leaves one connection open.
         */
        private void criarConexao() {
            try {
                if (conexao != null) {
                    conexao.close();
                }
                DadosOpenHelper helper = new DadosOpenHelper(getContext());
                conexao = helper.getWritableDatabase();
            } catch (SQLException e) {
                // On failure the error text is shown in a dialog with a single OK button, and the
                // method returns normally.
                AlertDialog.Builder form = new AlertDialog.Builder(getContext());
                form.setTitle("Erro");
                form.setMessage(e.getMessage());
                form.setNeutralButton("OK", null);
                form.show();
            }

        }
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // rootKey names the screen to show, or is null for the root of the configuracoes XML.
            setPreferencesFromResource(R.xml.configuracoes, rootKey);

            // requireActivity throws if the fragment is detached, and the cast expects an
            // AppCompatActivity host such as Configuracoes.
            AppCompatActivity cfg = (AppCompatActivity) requireActivity();

            //ativar botão voltar na  actionbar
            Objects.requireNonNull(cfg.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

            //bd interno
            criarConexao();
            // Defaults used when no player row with id 1 exists: the Android TV switch then starts
            // on, the series acceleration list on index 1 and the TV acceleration list on index 0.
            int playerPadrao = 0;
            int passamento = 0; // Desativado =0   ativo = 1
            int androidTv = 1; // Desativado =0   ativo = 1
            int inicializacao = 0;
            int espelhamento = 0;
            int hw = 0;
            int hw_stream = -1;
            // Only the row whose id is 1 is read, and only its first match if several exist.
            Cursor cursor = conexao.rawQuery("SELECT hw, hw_stream, passamento, inicializacao, android_tv, espelhamento, player_padrao FROM player WHERE id = '1'", null);
            // getColumnIndexOrThrow throws when a column is absent from the result, so every name
            // read here must also appear in the SELECT list.
            if (cursor.getCount() > 0)  {
                cursor.moveToFirst();
                hw = cursor.getInt(cursor.getColumnIndexOrThrow("hw"));
                hw_stream = cursor.getInt(cursor.getColumnIndexOrThrow("hw_stream"));
                passamento = cursor.getInt(cursor.getColumnIndexOrThrow("passamento"));
                inicializacao = cursor.getInt(cursor.getColumnIndexOrThrow("inicializacao"));
                androidTv = cursor.getInt(cursor.getColumnIndexOrThrow("android_tv"));
                espelhamento = cursor.getInt(cursor.getColumnIndexOrThrow("espelhamento"));
                playerPadrao = cursor.getInt(cursor.getColumnIndexOrThrow("player_padrao"));
            }
            // True only when a row with id 1 exists; a player table holding rows with other ids
            // still counts as empty here, so a change inserts.
            final boolean temPlayer = cursor.getCount() > 0;
            cursor.close();


            Cursor cursor2 = conexao.rawQuery("SELECT usuario FROM dados",
                    null);
            cursor2.moveToFirst();
            cursor2.close();

            //DEFINIR PLAYER
            ListPreference definirPlayerPadrao;
            definirPlayerPadrao = findPreference("definirPlayerPadrao");
            // The stored number is used directly as the list index, so stored 2 selects the third
            // entry; the key must exist in the configuracoes XML, because findPreference returns
            // null otherwise.
            definirPlayerPadrao.setValueIndex(playerPadrao);

            // Every listener tests the row count read when the screen was built, so it
            // never changes afterwards. With a row, a change updates it. Without one, the change
            // is inserted and this activity is reopened, so the rebuilt screen sees the row and
            // later changes update instead of inserting again.
            definirPlayerPadrao.setOnPreferenceChangeListener((preference, newValue) -> {
                if (temPlayer)  {
                    ContentValues dados = new ContentValues();
                    // newValue is the selected entry's value, stored as text; the update has no
                    // WHERE clause, so it writes this column in every row of player.
                    dados.put("player_padrao", ""+newValue);
                    conexao.update("player", dados, null, null);
                } else {
                    ContentValues dados = new ContentValues();
                    dados.put("player_padrao", ""+newValue);
                    // Only this column is given, so the new row's other columns take the table's
                    // defaults.
                    conexao.insert("player", null, dados);
                    Intent refresh = new Intent(getContext(), Configuracoes.class);
                    refresh.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(refresh);
                }
                // Returning true lets the preference keep and show the new value.
                return true;
            });

            //ESPELHAMENTO
            ListPreference definirEspelhamento;
            definirEspelhamento = findPreference("espelhamento");
            // As with the player list, the stored number is the list index itself, with no
            // mapping.
            definirEspelhamento.setValueIndex(espelhamento);

            definirEspelhamento.setOnPreferenceChangeListener((preference, newValue) -> {
                if (temPlayer)  {
                    ContentValues dados = new ContentValues();
                    dados.put("espelhamento", ""+newValue);
                    conexao.update("player", dados, null, null);
                } else {
                    ContentValues dados = new ContentValues();
                    dados.put("espelhamento", ""+newValue);
                    conexao.insert("player", null, dados);
                    Intent refresh = new Intent(getContext(), Configuracoes.class);
                    refresh.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(refresh);
                }
                return true;
            });

            //ACELERACAO SERIES
            // stored value -> list index: -1 -> 1, 1 -> 2, 2 -> 3, anything else -> 0
            int hwStreamIndex = hw_stream == -1 ? 1 : hw_stream == 1 ? 2 : hw_stream == 2 ? 3 : 0;
            ListPreference criarAceleracao_hard_stream;
            criarAceleracao_hard_stream = findPreference("aceleracao_hard_stream");
            // Unlike the two lists above, the index goes through the mapping, so stored 1 selects
            // index 2, and with no row the default -1 selects index 1.
            criarAceleracao_hard_stream.setValueIndex(hwStreamIndex);

            criarAceleracao_hard_stream.setOnPreferenceChangeListener((preference, newValue) -> {
                if (temPlayer)  {
                    ContentValues dados = new ContentValues();
                    // The entry value is written, not its index, so the next read passes that
                    // value through the mapping again.
                    dados.put("hw_stream", ""+newValue);
                    conexao.update("player", dados, null, null);
                } else {
                    ContentValues dados = new ContentValues();
                    dados.put("hw_stream", ""+newValue);
                    conexao.insert("player", null, dados);
                    Intent refresh = new Intent(getContext(), Configuracoes.class);
                    refresh.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(refresh);
                }
                return true;
            });

            //ACELERACAO TV
            // same mapping as above
            int hwIndex = hw == -1 ? 1 : hw == 1 ? 2 : hw == 2 ? 3 : 0;
            ListPreference criarAceleracao_hard;
            criarAceleracao_hard = findPreference("aceleracao_hard");
            // With no row, hw defaults to 0, so this list starts at index 0 while the series list
            // starts at index 1.
            criarAceleracao_hard.setValueIndex(hwIndex);

            criarAceleracao_hard.setOnPreferenceChangeListener((preference, newValue) -> {
                if (temPlayer)  {
                    ContentValues dados = new ContentValues();
                    dados.put("hw", ""+newValue);
                    conexao.update("player", dados, null, null);
                } else {
                    ContentValues dados = new ContentValues();
                    dados.put("hw", ""+newValue);
                    conexao.insert("player", null, dados);
                    Intent refresh = new Intent(getContext(), Configuracoes.class);
                    refresh.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(refresh);
                }
                return true;
            });

            //PASSAMENTO
            SwitchPreference passamentoAtivo;
            passamentoAtivo = findPreference("passamentoSerie");

            // Any non-zero stored value turns the switch on.
            boolean passamentoAtivo_estado = passamento != 0;
            passamentoAtivo.setChecked(passamentoAtivo_estado);

            // newValue is the switch's new checked state as a Boolean; true writes "1" and false
            // writes "0", through the same choice between update and insert as the lists.
            passamentoAtivo.setOnPreferenceChangeListener((preference, newValue) -> {
                boolean valor = (Boolean) newValue;
                if (valor) {
                    if (temPlayer)  {
                        ContentValues dados = new ContentValues();
                        dados.put("passamento", "1");
                        conexao.update("player", dados, null, null);
                    } else {
                        ContentValues dados = new ContentValues();
                        dados.put("passamento", "1");
                        conexao.insert("player", null, dados);
                        Intent refresh = new Intent(getContext(), Configuracoes.class);
                        refresh.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(refresh);
                    }
                } else {
                    if (temPlayer)  {
                        ContentValues dados = new ContentValues();
                        dados.put("passamento", "0");
                        conexao.update("player", dados, null, null);
                    } else {
                        ContentValues dados = new ContentValues();
                        dados.put("passamento", "0");
                        conexao.insert("player", null, dados);
                        Intent refresh = new Intent(getContext(), Configuracoes.class);
                        refresh.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(refresh);
                    }
                }
                return true;
            });

            //INICIALIZACAO
            SwitchPreference inicializacaoAutomaticaAtivo;
            inicializacaoAutomaticaAtivo = findPreference("inicializacaoautomatica");

            // A stored 0 or a missing row leaves the switch off.
            boolean inicializacaoAutomaticaAtivo_estado = inicializacao != 0;
            inicializacaoAutomaticaAtivo.setChecked(inicializacaoAutomaticaAtivo_estado);

            // Same 1 and 0 encoding, and the same insert-then-reopen path, as the switch above.
            inicializacaoAutomaticaAtivo.setOnPreferenceChangeListener((preference, newValue) -> {
                boolean valor = (Boolean) newValue;
                if (valor) {
                    if (temPlayer)  {
                        ContentValues dados = new ContentValues();
                        dados.put("inicializacao", "1");
                        conexao.update("player", dados, null, null);
                    } else {
                        ContentValues dados = new ContentValues();
                        dados.put("inicializacao", "1");
                        conexao.insert("player", null, dados);
                        Intent refresh = new Intent(getContext(), Configuracoes.class);
                        refresh.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(refresh);
                    }
                } else {
                    if (temPlayer)  {
                        ContentValues dados = new ContentValues();
                        dados.put("inicializacao", "0");
                        conexao.update("player", dados, null, null);
                    } else {
                        ContentValues dados = new ContentValues();
                        dados.put("inicializacao", "0");
                        conexao.insert("player", null, dados);
                        Intent refresh = new Intent(getContext(), Configuracoes.class);
                        refresh.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(refresh);
                    }
                }
                return true;
            });

            //EPG
            SwitchPreference epgAtivo;
            epgAtivo = findPreference("EPGAtivo");
            //buscar epg
            Cursor cursor3 = conexao.rawQuery("SELECT epg_ativo FROM dados WHERE id = '1'",
                    null);
            // Defaults to off when dados has no row with id 1.
            int epgAtivo_estado2 = 0;
            if (cursor3.getCount() > 0)  {
                cursor3.moveToFirst();
                epgAtivo_estado2 = cursor3.getInt(cursor3.getColumnIndexOrThrow("epg_ativo"));
            }
            cursor3.close();
            boolean epgAtivo_estado = epgAtivo_estado2 != 0;

            epgAtivo.setChecked(epgAtivo_estado);

            //action ao alterar
            epgAtivo.setOnPreferenceChangeListener((preference, newValue) -> {
                    // This listener never inserts and ignores temPlayer: the update writes
                    // epg_ativo in every dados row, and with no row at all nothing is stored.
                    boolean valor = (Boolean) newValue;
                    ContentValues dados = new ContentValues();
                    if (valor){
                            dados.put("epg_ativo", "1");
                    } else {
                            dados.put("epg_ativo", "0");
                    }

                    conexao.update("dados", dados, null, null);

                // true is returned even when no row was updated, so the switch shows the new state
                // either way.
                return true;
            });

            //ANDROID TV
            SwitchPreference androidTV_Ativo;
            androidTV_Ativo = findPreference("modotv");

            // androidTv defaults to 1, so with no player row this switch starts on.
            boolean androidTV_Ativo_estado = androidTv != 0;
            androidTV_Ativo.setChecked(androidTV_Ativo_estado);

            // Mirrors the other switches, writing "1" or "0" into android_tv in every player row
            // when temPlayer holds, and otherwise inserting and reopening the screen.
            androidTV_Ativo.setOnPreferenceChangeListener((preference, newValue) -> {
                boolean valor = (Boolean) newValue;
                if (valor) {
                    if (temPlayer)  {
                        ContentValues dados = new ContentValues();
                        dados.put("android_tv", "1");
                        conexao.update("player", dados, null, null);
                    } else {
                        ContentValues dados = new ContentValues();
                        dados.put("android_tv", "1");
                        conexao.insert("player", null, dados);
                        Intent refresh = new Intent(getContext(), Configuracoes.class);
                        refresh.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(refresh);
                    }
                } else {
                    if (temPlayer)  {
                        ContentValues dados = new ContentValues();
                        dados.put("android_tv", "0");
                        conexao.update("player", dados, null, null);
                    } else {
                        ContentValues dados = new ContentValues();
                        dados.put("android_tv", "0");
                        conexao.insert("player", null, dados);
                        Intent refresh = new Intent(getContext(), Configuracoes.class);
                        refresh.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(refresh);
                    }
                }
                return true;
            });

        }
    }
}
