/*
 * Shows the parental-control settings screen and keeps its switch in step with a local SQLite
 * table and a remote server. The activity hosts a single preference fragment, which reads the
 * stored status and password from the `dados` row with id '1' when it builds its preferences.
 * Turning the switch on saves "S" locally and posts the status on a background thread. Before each
 * post, the fragment finds a reachable server domain by trying up to three configured addresses.
 * It also keeps its own stack of nested preference screens so that Back steps through sub-screens
 * before leaving the activity.
 */
package myapp.br.ch;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import myapp.br.ch.database.DadosOpenHelper;

import org.json.JSONObject;

import static java.util.Objects.requireNonNull;

public class ControlePais extends AppCompatActivity {

    private PrefsFragment prefsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String tag = PrefsFragment.class.getName();

        // Reuses a fragment the fragment manager already holds under this tag, such as one
        // restored after recreation, so replace() does not stack a second instance with an empty
        // screen stack.
        prefsFragment = (PrefsFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (prefsFragment == null) {
            prefsFragment = new PrefsFragment();
        }

        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, prefsFragment, tag)
                .commit();

    }
    /**
     * Every menu item, including the Up arrow enabled in onCreatePreferences, goes to MainActivity
     * with CLEAR_TOP and reports the event as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent it;
        it = new Intent(getApplicationContext(), MainActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);//star activity home
        return true;
    }

    @Override
    public void onBackPressed() {
        // The fragment returns true when it moved back to a parent preference screen. Only when it
        // has no parent left does the activity finish and start the app's launch intent with
        // CLEAR_TOP.
        if (!prefsFragment.onBackPressed()) {
                super.onBackPressed();
                Context context = getBaseContext();
                Intent it = context.getPackageManager()
                        .getLaunchIntentForPackage(context.getPackageName());
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);//star activity home
        }
    }

    /**
     * Keeps its own Stack of parent PreferenceScreens: opening a nested screen pushes the one
     * being left, and onBackPressed pops to it. Across recreation the stack is saved as preference
     * keys and rebuilt through findPreference, so every screen on it needs a key.
     */
    public static class PrefsFragment extends PreferenceFragmentCompat {
        private static final String PREFERENCE_SCREENS = "PREFERENCE_SCREENS";
        private final Stack<PreferenceScreen> preferenceScreens = new Stack<>();

        @Override
        public void onNavigateToScreen(PreferenceScreen preferenceScreen) {
            super.onNavigateToScreen(preferenceScreen);
            // Pushes the current screen before replacing it; onBackPressed later pops this entry
            // to return to it.
            preferenceScreens.push(getPreferenceScreen());
            setPreferenceScreen(preferenceScreen);
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);

            // Also pushes the screen on display, so the saved key list ends with the visible
            // screen. onViewStateRestored pops that last key to reopen it, and onResume removes
            // the pushed copy if the fragment simply resumes.
            preferenceScreens.push(getPreferenceScreen());

            final List<String> preferenceScreenKeys = new ArrayList<>(preferenceScreens.size());
            for (PreferenceScreen preferenceScreen : preferenceScreens) {
                String key = preferenceScreen.getKey();
                preferenceScreenKeys.add(key);
            }
            outState.putStringArrayList(PREFERENCE_SCREENS, (ArrayList<String>) preferenceScreenKeys);
        }

        @Override
        public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
            super.onViewStateRestored(savedInstanceState);

            if (savedInstanceState == null) {
                return;
            }

            final ArrayList<String> preferenceScreenKeys = savedInstanceState.getStringArrayList(PREFERENCE_SCREENS);
            // A non-null bundle without this key fails here with NullPointerException instead of
            // restoring a partial stack.
            requireNonNull(preferenceScreenKeys);

            for (String preferenceScreenKey : preferenceScreenKeys) {
                PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference(preferenceScreenKey);
                preferenceScreens.push(preferenceScreen);
            }

            if (preferenceScreens.empty()) {
                return;
            }

            // The last restored key is the screen that was showing when state was saved. It is
            // popped so it is set as the display and not left as its own parent.
            PreferenceScreen screen = preferenceScreens.pop();

            if (screen != getPreferenceScreen()) {
                setPreferenceScreen(screen);
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // Drops the copy of the visible screen that onSaveInstanceState pushed, so Back does
            // not return to the screen already shown.
            preferenceScreens.remove(getPreferenceScreen());
        }

        public boolean onBackPressed() {
            // Removes every entry equal to the visible screen first. Otherwise a stale copy could
            // be popped, and Back would seem to do nothing.
            while (preferenceScreens.contains(getPreferenceScreen())) {
                preferenceScreens.remove(getPreferenceScreen());
            }

            if (!preferenceScreens.empty()) {
                setPreferenceScreen(preferenceScreens.pop());
                return true;
            } else {
                return false;
            }

        }
        //private variaveis globais
        private static SQLiteDatabase conexao;
        /**
         * Each flag is set to 1 once its domain has answered, or URL_0 as the fallback. Later
         * calls to RetornarDominio then return that domain without probing the network again. The
         * flags live in the fragment instance, so a recreated fragment probes again.
         */
        private int URL_0 = 0, URL_1 = 0, URL_2 = 0;

        /**
         * Blocks on network I/O, so it runs only on the background thread started from the switch
         * listener. Example: attempt 1 throws, and attempt 2 returns 200 with a non-empty
         * "versao". contador is then 2, so URL_1 becomes 1 and UrlPrincipal_1 is returned, both
         * now and on later calls.
         */
        private String RetornarDominio()
        {
            try{
                if(URL_0 == 1){
                    return requireContext().getString(R.string.UrlPrincipal_0);
                }else if(URL_1 == 1){
                    return requireContext().getString(R.string.UrlPrincipal_1);
                }else if(URL_2 == 1){
                    return requireContext().getString(R.string.UrlPrincipal_2);
                }else{
                    int contador = 0, verificaurl_1=0, verificaurl_2=0;
                    boolean enderecodominio = true;
                    String DominioServidorOne, retorno_dominio;
                    HttpURLConnection urlConnection2 = null;
                    BufferedReader reader_2 = null;

                    // Attempt 1 uses UrlPrincipal_0, attempt 2 UrlPrincipal_1 and attempt 3
                    // UrlPrincipal_2. The verificaurl flags ensure each domain is tried once, and
                    // the success branch maps contador back to the same domain.
                    while (contador < 3) { //3 acessos
                        contador++;
                        try {
                            URL url;
                            if (enderecodominio) {
                                enderecodominio = false;
                                DominioServidorOne = requireContext().getString(R.string.UrlPrincipal_0);
                            } else {
                                if (verificaurl_1 == 0) {
                                    DominioServidorOne = requireContext().getString(R.string.UrlPrincipal_1);
                                    verificaurl_1 = 1;
                                } else if (verificaurl_2 == 0) {
                                    DominioServidorOne = requireContext().getString(R.string.UrlPrincipal_2);
                                    verificaurl_2 = 1;
                                } else {
                                    DominioServidorOne = requireContext().getString(R.string.UrlPrincipal_0);
                                }
                            }

                            String dominio_principal = getString(R.string.DominioServidor) + DominioServidorOne;
                            url = new URL(dominio_principal + "/versao.php");

                            urlConnection2 = (HttpURLConnection) url.openConnection();
                            {
                                urlConnection2.setReadTimeout(150000);
                                urlConnection2.setConnectTimeout(15000);
                                urlConnection2.setRequestMethod("POST");
                                urlConnection2.setDoInput(true);
                                urlConnection2.setDoOutput(true);
                            }
                            // A non-200 response or any exception just moves on to the next
                            // attempt. An exception is caught by the catch below and printed.
                            if (urlConnection2.getResponseCode() == 200) //code = 200 conectou com o servidor
                            {
                                reader_2 = new BufferedReader(new InputStreamReader(urlConnection2.getInputStream()));
                                StringBuilder builder = new StringBuilder();
                                String line;

                                // Only the first line of the body is read. A closing brace is
                                // appended to it before it is parsed as JSON.
                                if ((line = reader_2.readLine()) != null)
                                {
                                    builder.append(line);
                                }

                                reader_2.close();
                                builder.append("}");
                                JSONObject jsonObject = new JSONObject(builder.toString());
                                String checar = jsonObject.get("versao").toString(); // versão retornada pelo servidor
                                // Any non-empty "versao" value counts as success; the value itself
                                // is not compared to anything.
                                if(!checar.isEmpty()) //pega a resposta do servidor
                                {
                                    if(contador == 1){
                                        URL_0 = 1;
                                        retorno_dominio = getString(R.string.UrlPrincipal_0);
                                    }else if(contador == 2){
                                        URL_1 = 1;
                                        retorno_dominio = getString(R.string.UrlPrincipal_1);
                                    }else if(contador == 3){
                                        URL_2 = 1;
                                        retorno_dominio = getString(R.string.UrlPrincipal_2);
                                    }else{
                                        URL_0 = 1;
                                        retorno_dominio = getString(R.string.UrlPrincipal_0);
                                    }

                                    return retorno_dominio;
                                }
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        } finally {
                            // Runs after every attempt, including the return path, so each
                            // connection is released before the next domain is tried. A failure to
                            // close the reader is caught and printed, so it never stops the loop.
                            if (urlConnection2 != null) {
                                urlConnection2.disconnect();
                            }
                            try
                            {
                                reader_2.close();
                            }
                            catch (final Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }

                    // When all three attempts fail, the code falls back to the first domain and
                    // caches it, so later calls no longer probe.
                    URL_0 = 1;
                    return getString(R.string.UrlPrincipal_0);
                }
            } finally {

            }

        }

        /**
         * Builds an application/x-www-form-urlencoded body by URL-encoding each key and value as
         * UTF-8, in the order keys() yields them. Example: {"UsuarioOnline":"a b","Status":"S"}
         * gives "UsuarioOnline=a+b&Status=S". An empty object gives "".
         */
        public String getPostDataString(JSONObject params) throws Exception {

            StringBuilder result = new StringBuilder();
            boolean first = true;

            Iterator<String> itr = params.keys();
            while(itr.hasNext()){
                String key= itr.next();
                Object value = params.get(key);

                if (first)
                    first = false;
                else
                    result.append("&");
                result.append(URLEncoder.encode(key, "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(value.toString(), "UTF-8"));
            }
            return result.toString();
        }

        /**
         * Runs on a worker thread because it performs network I/O. It posts the user and status up
         * to 10 times and stops at the first HTTP 200. After 10 failed attempts it returns
         * silently, and nothing is reported to the UI.
         */
        public void salvarStatusControlePais(final String UsuarioOnline, final String Status) {

            try {
                boolean url = true; //false retorno normal, true repetir metodo

                HttpURLConnection urlConnection3 = null;
                int repetirTratamentoUrls = 0;

                while (repetirTratamentoUrls < 10) {
                    repetirTratamentoUrls++;
                    try {

                        // Resolves the domain on every attempt. After the first call this comes
                        // from the cached flags, so retries go to the same server.
                        String dominio_principal = getString(R.string.DominioServidor) + RetornarDominio();
                        URL url_2 = new URL(dominio_principal + "/_status_controlepais.php");

                        JSONObject postDataParams = new JSONObject();
                        postDataParams.put("UsuarioOnline", UsuarioOnline);
                        postDataParams.put("Status", Status);

                        Log.e("params", postDataParams.toString());

                        urlConnection3 = (HttpURLConnection) url_2.openConnection();
                        {
                            urlConnection3.setReadTimeout(150000);
                            urlConnection3.setConnectTimeout(15000);
                            urlConnection3.setRequestMethod("POST");
                            urlConnection3.setDoInput(true);
                            urlConnection3.setDoOutput(true);
                        }

                        OutputStream os = urlConnection3.getOutputStream();
                        BufferedWriter writer = null;
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                            writer = new BufferedWriter(
                                    new OutputStreamWriter(os, StandardCharsets.UTF_8));
                        }
                        // The body is written and the stream closed before getResponseCode(),
                        // which sends the POST and waits for the reply.
                        writer.write(getPostDataString(postDataParams));
                        writer.flush();
                        writer.close();
                        os.close();

                        int responseCode = urlConnection3.getResponseCode();

                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            url = false;
                        } else {
                            url = true;
                        }

                        // Any non-200 status falls through to the next attempt, just like an
                        // exception.
                        if (!url) {
                            return;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {

                        // Disconnects after every attempt, whether it succeeded or failed, so no
                        // connection is kept open across retries.
                        if (urlConnection3 != null) {
                            urlConnection3.disconnect();
                        }
                        try {
                            if (urlConnection3 != null) {
                                urlConnection3.disconnect();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } finally {

            }

        }

        /**
         * Opens a writable database through DadosOpenHelper. If the helper returns a different
         * handle from the stored one, the old handle is closed so only one stays open. On
         * SQLException an error dialog is shown and conexao keeps its previous value.
         */
        private void criarConexao()
        {
            try
            {
                //chama DadosOpenHelper do arquivo DadosOpenHelper
                DadosOpenHelper dadosOpenHelper = new DadosOpenHelper(getContext());

                //abre o banco para leitura e escrita
                SQLiteDatabase anterior = conexao;
                conexao = dadosOpenHelper.getWritableDatabase();
                if (anterior != null && anterior != conexao) {
                    anterior.close();
                }
            }
            catch(SQLException ex)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Erro");
                builder.setMessage(ex.getMessage());
                builder.setNeutralButton("OK",null);
                builder.show();
            }
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // rootKey selects which screen of pref_general is shown as the root.
            setPreferencesFromResource(R.xml.pref_general, rootKey);

           ((AppCompatActivity) requireActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            criarConexao();
            // Assumes the row with id '1' exists. If the table is empty, moveToFirst() fails and
            // the getString calls below throw.
            String sql = "SELECT usuario, status_controle_pais, senha_controle_pais FROM dados WHERE id = '1'";
            Cursor cursor = conexao.rawQuery(sql, null);
            cursor.moveToFirst();

            String status_controle_pais = cursor.getString(cursor.getColumnIndexOrThrow("status_controle_pais"));
            String senha_controle_pais = cursor.getString(cursor.getColumnIndexOrThrow("senha_controle_pais"));
            String user = cursor.getString(cursor.getColumnIndexOrThrow("usuario"));
            cursor.close();

            //monitorar press do botao//
            SwitchPreference habilitarcontrole = findPreference("habilitarcontrole");

            // Any value other than "S", including an empty string, shows the switch as off.
            if (status_controle_pais.equals("S")) {
                habilitarcontrole.setChecked(true);
            } else {
                habilitarcontrole.setChecked(false);
            }

            SwitchPreference mySwitchPreference=findPreference("habilitarcontrole");
            if (mySwitchPreference != null)
            {
                // Returning true lets the switch change before the handler's work runs.
                // senha_controle_pais is the value read when the preferences were built, so a
                // password created later is seen only after the screen is rebuilt.
                mySwitchPreference.setOnPreferenceChangeListener((preference, newValue) ->{
                    if ((Boolean) newValue)
                    {
                        Vibrator mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        mVibrator.vibrate(400);

                        // With no password set, enabling is refused: the switch flips on, and the
                        // non-cancelable dialog's OK button sets it back off.
                        if(senha_controle_pais.isEmpty()){
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());// Construtor alerta
                            builder.setTitle(getString(R.string.Atencao));
                            //set msg
                            builder.setMessage(getString(R.string.AtivarSenhaAlertaControle));
                            //set ok
                            builder.setPositiveButton("Ok", (dialog, id) -> {
                                ((SwitchPreference) findPreference("habilitarcontrole")).setChecked(false);
                            });
                            //set cancelavel
                            builder.setCancelable(false);
                            //gerar e escutar dialog
                            builder.show();
                        }else{
                            //-------salval status controle pais no servidor online----------
                            new Thread(() -> salvarStatusControlePais(user, "S")).start();
                            //-------salval status controle pais no servidor online----------

                            //status controle pais
                            ContentValues valores = new ContentValues();
                            valores.put("status_controle_pais", "S");
                            // The update has no WHERE clause, so every row in dados gets "S", not
                            // only the row with id '1' read above. The local write does not wait
                            // for the server thread.
                            conexao.update("dados", valores, null, null);
                        }

                    }
                    else
                    {
                        // Turning the switch off changes nothing here. Deactivation is left to
                        // ControlePaisDesativar, which is opened for that step.
                        Intent it = new Intent(getContext(), ControlePaisDesativar.class);
                        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(it);
                    }
                    return true; // return true to update the state of Switch widget
                });
            }
            //monitorar press do botao//

            //abrir senha de controle pais
            Preference navSensor = findPreference("senhacontrole");
            navSensor.setOnPreferenceClickListener(preference -> {
                Intent it = new Intent(getContext(), ControleCriarSenha.class);
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);

                return true;
            });

            //abrir alteração de senha de controle pais
            Preference navSenhaControle = findPreference("alterarsenhacontrole");
            navSenhaControle.setOnPreferenceClickListener(preference -> {
                Intent it = new Intent(getContext(), ControleAlterarSenha.class);
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
                return true;
            });

            // Only one password entry is kept: "create" when no password exists, "change" once one
            // does. Both click listeners are attached first, so the entry that stays already
            // works.
            if(senha_controle_pais.isEmpty()){
                Preference navAlterarSenhaControle = getPreferenceManager().findPreference("alterarsenhacontrole");
                getPreferenceScreen().removePreference(navAlterarSenhaControle);
            }else{
                Preference navCriarSenhaControle = getPreferenceManager().findPreference("senhacontrole");
                getPreferenceScreen().removePreference(navCriarSenhaControle);
            }

        }
    }
}
