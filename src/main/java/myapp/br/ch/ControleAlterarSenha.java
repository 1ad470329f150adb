/*
 * Lets a user change the parental-control password stored locally. The save button reads the
 * current password and user from the dados row with id 1. It checks the typed current password,
 * and that the new one is non-empty and typed the same twice. After the user confirms a success
 * dialog, it writes the new value locally and sends it to a server on a background thread. The
 * server path is chosen by probing up to three configured paths for a version endpoint and caching
 * the first that answers. The database connection opened in onCreate is shared by the click
 * handler and closed in onDestroy.
 */
package myapp.br.ch;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import myapp.br.ch.database.DadosOpenHelper;

import org.json.JSONObject;

public class ControleAlterarSenha extends AppCompatActivity {
    /**
     * Writable database opened by criarConexao; stays null if opening throws SQLException.
     */
    private SQLiteDatabase conexao;

    /**
     * Set to 1 once the matching server path passed the version check; RetornarDominio then
     * returns that path without probing, checking 0 before 1 before 2, and nothing resets these
     * flags while the activity lives.
     */
    private int urlValida0 = 0;
    private int urlValida1 = 0;
    private int urlValida2 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alterar_senha_controle);
        setTitle(getString(R.string.AlterarSenha));

        // The connection must exist before the click handler below queries it.
        criarConexao();

        final EditText edSenhaAtual = findViewById(R.id.SenhaAtual);
        final EditText edNewSenha = findViewById(R.id.NewSenha);
        final EditText edConfirmarNewSenha = findViewById(R.id.ConfirmarNewSenha);
        final Button salvar = findViewById(R.id.IDBotaoSolicitarVOD);

        salvar.setOnClickListener(v -> {
            // The stored password is read fresh on each click; moveToFirst assumes a row with id 1
            // exists.
            Cursor cursor = conexao.rawQuery("SELECT usuario, senha_controle_pais FROM dados" +
                    " WHERE id = '1'", null);
            cursor.moveToFirst();
            String senha_controle = cursor.getString(cursor.getColumnIndexOrThrow("senha_controle_pais"));
            String usuario_online = cursor.getString(cursor.getColumnIndexOrThrow("usuario"));
            cursor.close();

            String sa = edSenhaAtual.getText().toString();
            String nsa = edNewSenha.getText().toString();
            String cnsa = edConfirmarNewSenha.getText().toString();

            // A wrong current password is reported before any check of the new entries, so only
            // one warning dialog appears per click.
            if (!sa.equals(senha_controle)) {
                AlertDialog.Builder alert = new AlertDialog.Builder(ControleAlterarSenha.this);
                alert.setTitle(getString(R.string.Atencao));
                alert.setMessage(getString(R.string.SenhaAtualInvalida));
                alert.setNeutralButton("OK", null);
                alert.show();
            } else if (nsa.isEmpty() || !nsa.equals(cnsa)) {
                AlertDialog.Builder alert = new AlertDialog.Builder(ControleAlterarSenha.this);
                alert.setTitle(getString(R.string.Atencao));
                alert.setMessage(getString(R.string.Senhasnaocoincidem));
                alert.setNeutralButton("OK", null);
                alert.show();
            } else{
                AlertDialog.Builder alert = new AlertDialog.Builder(ControleAlterarSenha.this);
                alert.setTitle(getString(R.string.Sucesso));
                alert.setMessage(getString(R.string.SenhaAlteradaSucesso));
                // Nothing is saved until Ok is pressed on this non-cancelable dialog, so the
                // success message appears before the save and regardless of the server's answer.
                alert.setPositiveButton("Ok", (dialog, which) -> {
                    // Network work runs on its own thread because Android rejects network calls on
                    // the main thread; the local update below does not wait for it.
                    new Thread(() -> salvarAlterarSenha(usuario_online, nsa)).start();
                    ContentValues ctv = new ContentValues();
                    ctv.put("senha_controle_pais", nsa);
                    // With a null where clause the new password is written to every row of dados,
                    // not only id 1.
                    conexao.update("dados", ctv, null, null);
                    finish();
                    Intent mudarTelaControlepais = new Intent(ControleAlterarSenha.this, ControlePais.class);
                    // CLEAR_TOP drops activities above an existing ControlePais in the back stack
                    // instead of stacking another copy.
                    mudarTelaControlepais.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mudarTelaControlepais);
                });
                alert.setCancelable(false);
                alert.show();
            }
        });
    }

    /**
     * Returns the path of a server that answers its version check. A set flag returns at once;
     * otherwise three passes try paths 0, 1 and 2 in turn, each POSTing to versao.php, and the
     * first with a non-empty versao field gets its flag set and is returned. If none succeeds,
     * path 0 is returned without setting a flag, so the next call probes again. For example, if
     * path 0 times out and path 1 answers, urlValida1 becomes 1 and later calls return path 1
     * directly.
     */
    private String RetornarDominio() {
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        int v = 0;
        int indice;
        String urlTeste;

        boolean v0 = false;
        boolean v1 = false;
        boolean v2 = false;

        if(urlValida0 == 1){
            return getString(R.string.UrlPrincipal_0);
        }
        if(urlValida1 == 1){
            return getString(R.string.UrlPrincipal_1);
        }
        if(urlValida2 == 1){
            return getString(R.string.UrlPrincipal_2);
        }

        // Tries each server once and remembers the first one whose version check answers
        while (v < 3) {
            v++;
            if (!v0) {
                v0 = true;
                indice = 0;
                urlTeste = getString(R.string.UrlPrincipal_0);
            } else if (!v1) {
                v1 = true;
                indice = 1;
                urlTeste = getString(R.string.UrlPrincipal_1);
            } else if (!v2) {
                v2 = true;
                indice = 2;
                urlTeste = getString(R.string.UrlPrincipal_2);
            } else {
                indice = 0;
                urlTeste = getString(R.string.UrlPrincipal_0);
            }

            try {
                String dominio = getString(R.string.DominioServidor) + urlTeste;
                String urlImagens = dominio + "/versao" + ".php";
                URL url = new URL(urlImagens);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setReadTimeout(150000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                if (urlConnection.getResponseCode() == 200) {
                    reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String linha = reader.readLine();

                    if (linha != null) {
                        sb.append(linha);
                    }
                    reader.close();
                    // Only the first line is read and a closing brace is appended before parsing,
                    // so the parse expects that line to be a JSON object without its final brace;
                    // a parse failure or a missing versao key lands in the catch and the loop
                    // tries the next path.
                    sb.append("}");

                    if (!new JSONObject(sb.toString()).get("versao").toString().isEmpty()) {
                        if (indice == 0) {
                            this.urlValida0 = 1;
                            return getString(R.string.UrlPrincipal_0);
                        } else if (indice == 1) {
                            this.urlValida1 = 1;
                            return getString(R.string.UrlPrincipal_1);
                        } else if (indice == 2) {
                            this.urlValida2 = 1;
                            return getString(R.string.UrlPrincipal_2);
                        } else {
                            this.urlValida0 = 1;
                            return getString(R.string.UrlPrincipal_0);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every pass, including those that return, so each probe's connection is
                // released.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return getString(R.string.UrlPrincipal_0);
    }

    /**
     * Builds a form-urlencoded body: each key and value is URL-encoded as UTF-8 and written as
     * key=value, in the order keys() yields them. For UsuarioOnline "user 1" and Senha "a&b" it
     * gives UsuarioOnline=user+1&Senha=a%26b; an empty object gives an empty string.
     */
    public String getPostDataString(JSONObject params) throws Exception {

        StringBuilder result = new StringBuilder();
        boolean first = true;

        Iterator<String> itr =params.keys();

        while(itr.hasNext()){
            String key= itr.next();
            Object value = params.get(key);

            // The separator goes before every pair except the first, so there is no leading or
            // trailing &.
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
     * Sends the new password to the server in at most ten attempts. It stops at the first 200
     * response; any other code or any exception counts as one failed attempt. Each attempt calls
     * RetornarDominio again, so while no path is cached one attempt may also probe all three
     * paths. The result is not reported back to the screen.
     */
    public void salvarAlterarSenha(String usu, String nss) {
        HttpURLConnection urlConnection = null;
        int vv = 0;

        while (vv < 10) {
            try {
                // Resolved on each attempt, so a path cached by an earlier probe is reused.
                String dominio = getString(R.string.DominioServidor) + RetornarDominio();
                String atualizar_senha = dominio + "/_atualizar_senha_controlepais.php";
                URL url = new URL(atualizar_senha);

                JSONObject params = new JSONObject();
                params.put("UsuarioOnline", usu);
                params.put("Senha", nss);

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setReadTimeout(150000);
                urlConnection.setConnectTimeout(15000);

                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = null;
                if (Build.VERSION.SDK_INT >= 19) {
                    writer = new BufferedWriter(
                            new OutputStreamWriter(os, StandardCharsets.UTF_8));
                }
                writer.write(getPostDataString(params));
                writer.flush();
                writer.close();
                os.close();

                // Reading the code completes the request; a non-200 code increments the counter
                // and the loop retries.
                int responseCode = urlConnection.getResponseCode(); // To Check for 200
                if (responseCode == 200) {
                    break;
                }
                vv++;
            } catch (Exception e) {
                e.printStackTrace();
                vv++;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                try {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                } catch (Exception io) {
                    io.printStackTrace();
                }
            }
        }
    }

    /**
     * On SQLException the error message is shown in a dialog and conexao stays null.
     */
    private void criarConexao() {
        try {
            conexao = new DadosOpenHelper(this).getWritableDatabase();
        } catch (SQLException ex) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(this);
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Skips closing when criarConexao failed and no database was opened.
        if (conexao != null) {
            conexao.close();
        }
        super.onDestroy();
    }
}
