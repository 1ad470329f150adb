/*
 * Lets the user send a VOD request message to a server. On a button press it reads the stored user
 * name from the local SQLite table dados, checks that both the message and the user are non-empty,
 * and posts them from a background thread. The target URL joins a base server string with a domain
 * picked by RetornarDominio, which probes up to three configured domains through versao.php and
 * remembers the first one that answers. tarefaCarregamentoPrincipal returns the server's STATUS
 * field or ERRO, and the UI thread turns that into a success dialog that closes the screen, or
 * into an error dialog.
 */
package myapp.br.ch;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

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

public class SolicitarVOD extends AppCompatActivity {

    /**
     * Opened by criarConexao in onCreate and closed in onDestroy; it stays null if opening throws
     * SQLException.
     */
    private SQLiteDatabase conexao;

    /**
     * Flags that cache the domain RetornarDominio found reachable: 1 means that domain is returned
     * directly on later calls, 0 means not chosen. The shown code sets at most one of them to 1,
     * because RetornarDominio returns as soon as it sets one and skips probing once any is set.
     */
    private int URL_0 = 0;
    private int URL_1 = 0;
    private int URL_2 = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.solicitar_vod);

        // Opened before the click listener is attached, because the handler queries conexao for
        // the user name.
        criarConexao();

        Button btnSolicitarVOD = findViewById(R.id.IDBotaoSolicitarVOD);
        btnSolicitarVOD.setOnClickListener(v -> {
            TextView txtMensagem = findViewById(R.id.IDTextoSolicitarVOD);
            String Mensagem = txtMensagem.getText().toString();

            // Only the usuario column of the first row of dados is used; with no rows usuario
            // becomes an empty string, which the second check below reports as an error.
            Cursor cursor = conexao.rawQuery(" SELECT usuario " +
                    " FROM dados ", null);
            String usuario = cursor.moveToFirst()
                    ? cursor.getString(cursor.getColumnIndexOrThrow("usuario")) : "";
            cursor.close();


            // The message is checked before the user, so an empty message is reported even when
            // the user is also missing.
            if (Mensagem.equals("") || Mensagem.length() == 0) {
                AlertDialog.Builder dialogo = new AlertDialog.Builder(SolicitarVOD.this);
                dialogo.setTitle(getString(R.string.Erro));
                dialogo.setIcon(R.drawable.icon_error)
                        .setPositiveButton(getString(R.string.Ok), null)
                        .setMessage("\n" + getString(R.string.MensagemObrigatorio))
                        .setCancelable(true);
                dialogo.create().show();
            }else if(usuario.equals("") || usuario.length() == 0){
                AlertDialog.Builder dialogo = new AlertDialog.Builder(SolicitarVOD.this);
                dialogo.setTitle(getString(R.string.Erro));
                dialogo.setIcon(R.drawable.icon_error)
                        .setPositiveButton(getString(R.string.Ok), null)
                        .setMessage("\n" + getString(R.string.OcorreuUmErroTenteMaistarde))
                        .setCancelable(true);
                dialogo.create().show();
            }else{




                // A non-cancelable spinner blocks further taps until the background request
                // finishes and the UI callback dismisses it.
                ProgressDialog dialog = new ProgressDialog(SolicitarVOD.this);
                dialog.setMessage("Enviando...");
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setCancelable(false);
                dialog.show();

                // Network work runs off the main thread, since Android throws
                // NetworkOnMainThreadException for HTTP there; the result is shown back on the UI
                // thread through runOnUiThread.
                new Thread(() -> {
                    String result = tarefaCarregamentoPrincipal(usuario, Mensagem);

                    runOnUiThread(() -> {

                        dialog.dismiss();

                        // Any STATUS other than SUCESSO, including ERRO, ends in the same error
                        // dialog.
                        if (result.equals("ERRO")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(SolicitarVOD.this);
                            builder.setTitle(getString(R.string.Erro));
                            builder.setIcon(R.drawable.icon_error)
                                    .setPositiveButton(getString(R.string.Ok), null)
                                    .setMessage("\n" + getString(R.string.OcorreuUmErroTenteMaistarde))
                                    .setCancelable(true);
                            builder.create().show();
                        } else if (result.equals("SUCESSO")){
                            // Not cancelable, so the OK button, which finishes the activity, is
                            // the only way out after a successful send.
                            AlertDialog.Builder builder = new AlertDialog.Builder(SolicitarVOD.this);
                            builder.setTitle(getString(R.string.Sucesso));
                            builder.setIcon(R.drawable.ic_check_black_24dp)
                                    .setMessage("\n" + getString(R.string.VODSolicitadoSucesso))
                                    .setCancelable(false);
                            builder.setPositiveButton(getString(R.string.Ok), (dialog1, which) -> {
                                finish();//finishing activity
                            });
                            builder.create().show();
                        }else{
                            AlertDialog.Builder builder = new AlertDialog.Builder(SolicitarVOD.this);
                            builder.setTitle(getString(R.string.Erro));
                            builder.setIcon(R.drawable.icon_error)
                                    .setPositiveButton(getString(R.string.Ok), null)
                                    .setMessage("\n" + getString(R.string.OcorreuUmErroTenteMaistarde))
                                    .setCancelable(true);
                            builder.create().show();
                        }
                    });
                }).start();
            }
        });
    }

    /**
     * Returns the cached domain if a flag is already set. Otherwise it tries UrlPrincipal_0, then
     * _1, then _2, one per loop pass, posting to versao.php and accepting the first that answers
     * HTTP 200 with a non-empty versao. Example: if domain 0 times out and domain 1 answers, URL_1
     * becomes 1 and every later call returns UrlPrincipal_1 without probing.
     */
    private String RetornarDominio() {
        if (URL_0 == 1) {
            return getString(R.string.UrlPrincipal_0);
        } else if (URL_1 == 1) {
            return getString(R.string.UrlPrincipal_1);
        } else if (URL_2 == 1) {
            return getString(R.string.UrlPrincipal_2);
        } else {
            BufferedReader reader = null;
            HttpURLConnection urlConnection = null;
            boolean incremento = false;
            boolean incremento_0 = false;
            boolean incremento_1 = false;

            for (int i = 0; i < 3; i++) {
                try {
                    String Dominio = "";
                    // index of the domain being tested: 0, 1 or 2
                    int indiceDominio = 0;
                    // The three booleans record which domains were already tried, so each loop
                    // pass picks the next untried one in the order 0, 1, 2.
                    if (!incremento) {
                        incremento = true;
                        Dominio = getString(R.string.UrlPrincipal_0);
                        indiceDominio = 0;
                    } else if (!incremento_0) {
                        Dominio = getString(R.string.UrlPrincipal_1);
                        incremento_0 = true;
                        indiceDominio = 1;
                    } else if (!incremento_1) {
                        Dominio = getString(R.string.UrlPrincipal_2);
                        incremento_1 = true;
                        indiceDominio = 2;
                    }else {
                        Dominio = getString(R.string.UrlPrincipal_0);
                        indiceDominio = 0;
                    }
                    String domDomain = getString(R.string.DominioServidor);
                    URL url = new URL(domDomain + Dominio + "/versao.php");
                    urlConnection = (HttpURLConnection) url.openConnection();
                    // Connecting waits up to 15 seconds and reading up to 150 seconds per domain,
                    // so probing three unresponsive domains can take minutes.
                    urlConnection.setReadTimeout(150000);
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                        reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        StringBuilder sb = new StringBuilder();

                        String line = null;
                        // Only the first line of the response body is read.
                        if ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                        reader.close();

                        // A closing brace is appended to the first response line before it is
                        // parsed as JSON.
                        JSONObject jsonObj = new JSONObject(sb.append("}").toString());

                        // JSONObject.get throws when versao is missing, and the catch then treats
                        // this domain like an unreachable one and moves on to the next.
                        String str_versao = jsonObj.get("versao").toString();

                        if (!str_versao.isEmpty()) {
                            if (indiceDominio == 0) {
                                URL_0 = 1;
                                return getString(R.string.UrlPrincipal_0);
                            } else if (indiceDominio == 1) {
                                URL_1 = 1;
                                return getString(R.string.UrlPrincipal_1);
                            } else if (indiceDominio == 2) {
                                URL_2 = 1;
                                return getString(R.string.UrlPrincipal_2);
                            } else {
                                URL_0 = 1;
                                return getString(R.string.UrlPrincipal_0);
                            }
                        }
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                } finally {

                    // Runs on every pass, including the return paths, so each probe's connection
                    // and reader are released before the next domain is tried.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                    try {
                        if (reader != null) {
                            reader.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached only when all three probes failed; domain 0 is then cached so later calls
            // skip probing.
            URL_0 = 1;
            return getString(R.string.UrlPrincipal_0);
        }
    }


    /**
     * Builds a form-encoded body from every key of params, joined by &, in the order the key
     * iterator yields them. Keys and values are URL-encoded as UTF-8, so spaces become +. Example:
     * usuario=user1 and mensagem=oi tudo give usuario=user1&mensagem=oi+tudo. An empty object
     * yields an empty string.
     */
    public String getPostDataString(JSONObject params) throws Exception {

        StringBuilder result = new StringBuilder();
        boolean first = true;

        Iterator<String> itr = params.keys();

        while (itr.hasNext()) {

            String key = itr.next();
            Object value = params.get(key);

            // The separator goes before every pair except the first, so the result has no leading
            // or trailing &.
            if (first) {
                first = false;
            } else {
                result.append("&");
            }


            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value.toString(), "UTF-8"));


        }
        return result.toString();
    }

    /**
     * Posts usuario and mensagem to _solicitar_vod.php on the domain from RetornarDominio and
     * returns the reply's STATUS field. A non-200 response is retried, up to 10 attempts in all.
     * Any exception, including a reply without STATUS, returns ERRO at once, and running out of
     * attempts also gives ERRO.
     */
    protected String tarefaCarregamentoPrincipal(String usuario, String Mensagem) {
        String result = "";
        int i = 0;
        while (i < 10) {
            i += 1;
            HttpURLConnection conn = null;
            try {

                String dom_part_1 = getString(R.string.DominioServidor);
                // Called on each attempt, but after the first call it returns the cached domain,
                // so retries go to the same host.
                String dom_part_2 = RetornarDominio();
                URL url = new URL(dom_part_1 + dom_part_2 + "/_solicitar_vod.php");

                JSONObject jsonParam = new JSONObject();
                jsonParam.put("usuario", usuario);
                jsonParam.put("mensagem", Mensagem);

                Log.e("params", jsonParam.toString());
                conn = (HttpURLConnection) url.openConnection();

                conn.setReadTimeout(150000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");

                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = null;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
                }
                writer.write(getPostDataString(jsonParam));

                // The body is flushed and closed before getResponseCode, which completes the
                // request and waits for the reply.
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));

                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    if ((line = in.readLine()) != null) {
                        sb.append(line);
                    }

                    in.close();
                    // Only the first response line is parsed, so the server's JSON reply must fit
                    // on one line.
                    JSONObject json = new JSONObject(sb.toString());

                    result = json.get("STATUS").toString();

                    return result;

                } else {
                    result = "ERRO";
                }
            } catch (Exception e) {
                return "ERRO";
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return "ERRO";
    }

    /**
     * Opens the writable database through DadosOpenHelper; on SQLException it shows the exception
     * message in a dialog and leaves conexao unchanged.
     */
    private void criarConexao() {
        try {
            DadosOpenHelper dadosOpenHelper = new DadosOpenHelper(this);
            conexao = dadosOpenHelper.getWritableDatabase();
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
        // The null check covers the case where criarConexao failed to open the database.
        if (conexao != null) {
            conexao.close();
        }
        super.onDestroy();
    }
}
