/*
 * Screen that turns off parental control once the user types the stored parental-control password.
 * On creation it opens the local SQLite database, reads the user name and password from the dados
 * row with id 1, and wires the button. A matching entry shows a success dialog whose OK starts a
 * background thread that reports status N to the server, sets status_controle_pais to N locally
 * and returns to ControlePais. Server calls first pick a working base domain through
 * RetornarDominio, which remembers its choice in the URL_ flags for the life of the activity, then
 * post form-encoded fields with retries.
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
import android.util.Log;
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

public class ControlePaisDesativar extends AppCompatActivity {

    // Conexão com o banco de dados
    private SQLiteDatabase conexao;
    /**
     * Set to 1 by RetornarDominio for the domain whose probe succeeded; only one is ever set,
     * because any set flag makes later calls return early without probing.
     */
    private int URL_0 = 0,URL_1 = 0, URL_2 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.desativar_controle_pais);
        setTitle(getString(R.string.DesativarControlePais));

        // Must run before the query below, which uses the conexao it assigns.
        criarConexao();

        EditText EdTxtNewSenha     = findViewById(R.id.NewSenha);
        Button BotaoSolicitarVOD = findViewById(R.id.IDBotaoSolicitarVOD);

        // The user name and password are read once here and captured by the click listener, so a
        // password changed elsewhere while this screen is open is not seen.
        final Cursor cursor = conexao.rawQuery(
                "SELECT usuario, senha_controle_pais FROM dados WHERE id = '1'",
                null);
        cursor.moveToFirst();
        String User_db  = cursor.getString (
                cursor.getColumnIndexOrThrow("usuario")
        );
        String SenhaControlePais = cursor.getString (
                cursor.getColumnIndexOrThrow("senha_controle_pais")
        );
        cursor.close();

        BotaoSolicitarVOD.setOnClickListener(v -> {
            String NewSenha     = EdTxtNewSenha.getText().toString();

            AlertDialog.Builder alerta = new AlertDialog.Builder(ControlePaisDesativar.this);


            // Exact, case-sensitive comparison with the stored password; a mismatch only shows a
            // warning and changes nothing.
            if (!NewSenha.equals(SenhaControlePais)) {
                alerta.setTitle(getString(R.string.Atencao));
                alerta.setMessage(getString(R.string.SenhaInvalida));
                alerta.setNeutralButton("OK", null);
            } else {
                alerta.setTitle(getString(R.string.Sucesso));
                alerta.setMessage(getString(R.string.ControlePaisDesabilitadoSucesso));
                alerta.setPositiveButton("Ok", (dialog, which) -> {

                    // Network work runs off the main thread, as Android forbids it there; the
                    // thread keeps running after finish(), so the server update does not depend on
                    // this screen staying open.
                    new Thread(() -> {
                        // Código a ser executado em segundo plano
                        salvarStatusControlePais(User_db, "N");
                    }).start();


                    ContentValues valores = new ContentValues();
                    valores.put("status_controle_pais", "N");
                    // With no where clause, this sets the flag on every row of dados, not only the
                    // row with id 1 read above, and it does not wait for the server call to
                    // succeed.
                    conexao.update("dados", valores, null, null);
                    finish();

                    Intent it = new Intent(ControlePaisDesativar.this, ControlePais.class);
                    // CLEAR_TOP reuses an existing ControlePais lower in the back stack and drops
                    // the activities above it, instead of stacking a new copy.
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(it);

            });
                // Only the success dialog is non-cancelable, so the user must press OK, which is
                // the step that applies the change.
                alerta.setCancelable(false);
            }
            alerta.show();
        });

    }

    /**
     * Returns the first base domain that answers versao.php with a non-empty versao field, trying
     * UrlPrincipal_0, then _1, then _2, and caches the winner in the URL_ fields.
     */
    private String RetornarDominio() {
        // Domínio já validado anteriormente
        if (URL_0 == 1) {
            return getString(R.string.UrlPrincipal_0);
        }
        if (URL_1 == 1) {
            return getString(R.string.UrlPrincipal_1);
        }
        if (URL_2 == 1) {
            return getString(R.string.UrlPrincipal_2);
        }

        HttpURLConnection conn = null;
        BufferedReader reader = null;

        // Try counts probes, URL_get_principal records which domain the current probe uses (2, 3,
        // 4 for domains 0, 1, 2), and the Tentou_ flags mark domains already tried. Traced: try 1
        // uses UrlPrincipal_0, try 2 UrlPrincipal_1, try 3 UrlPrincipal_2, after which the loop
        // ends.
        int Try = 0,
                URL_with_success = 0,
                URL_get_principal = 0,
                Tentou_URL_1 = 0,
                Tentou_URL_2 = 0;

        String Dominio = null;

        loop:
        while (Try < 3) {
            Try++;

            if (URL_get_principal == 0) {
                URL_get_principal = 2;
                Dominio = getString(R.string.UrlPrincipal_0);
            } else {
                if (Tentou_URL_1 == 0) {
                    URL_get_principal = 3;
                    Tentou_URL_1 = 1;
                    Dominio = getString(R.string.UrlPrincipal_1);
                } else {
                    if (Tentou_URL_2 == 0) {
                        URL_get_principal = 4;
                        Tentou_URL_2 = 1;
                        Dominio = getString(R.string.UrlPrincipal_2);
                    } else {
                        Dominio = getString(R.string.UrlPrincipal_0);
                        URL_get_principal = 1;
                    }
                }
            }

            try {
                String cons_dominio_servidor = "versao.php";
                // The full address is DominioServidor, then the domain, then /versao.php.
                URL url = new URL(getString(R.string.DominioServidor) + Dominio + "/" + cons_dominio_servidor);
                conn = (HttpURLConnection) url.openConnection();

                // Read timeout is 150 s and connect timeout 15 s, so an unreachable domain can
                // take up to 15 s to connect before the next one is tried.
                conn.setReadTimeout(150000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);


                int responseCode = conn.getResponseCode();
                if (responseCode == 200) {
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder builder = new StringBuilder();
                    // Only the first line of the response body is used.
                    String linha = reader.readLine();

                    if (linha != null) {
                        builder.append(linha);
                    }
                    reader.close();
                    builder.append("}");

                    JSONObject json = new JSONObject(builder.toString());
                    // get throws if versao is missing, which lands in the catch and moves on to
                    // the next domain, just like a non-200 reply.
                    if(!json.get("versao").toString().isEmpty()){
                        URL_with_success = 1;
                        if (URL_get_principal == 2) {
                            URL_0  = 1;
                            Dominio = getString(R.string.UrlPrincipal_0);
                            break loop;
                        } else if (URL_get_principal == 3) {
                            URL_1  = 1;
                            Dominio = getString(R.string.UrlPrincipal_1);
                            break loop;
                        } else if (URL_get_principal == 4) {
                            URL_2  = 1;
                            Dominio = getString(R.string.UrlPrincipal_2);
                            break loop;
                        } else {
                            URL_0  = 1;
                            Dominio = getString(R.string.UrlPrincipal_0);
                            break loop;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Default Error
        if(URL_with_success != 1){
            // When no probe succeeded, UrlPrincipal_0 is returned without setting any flag, so the
            // next call probes all three domains again.
            Dominio = getString(R.string.UrlPrincipal_0);
        }
        return Dominio;
    }
    /**
     * Builds a form-urlencoded body from the JSON keys in iteration order, UTF-8 encoding each key
     * and value; for example UsuarioOnline "u 1" and Status "N", iterated in that order, give
     * UsuarioOnline=u+1&Status=N. An empty object gives an empty string.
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
     * Sends the user's new parental-control status to _status_controlepais.php, retrying up to 10
     * times until a 200 reply, and returns silently after the last failure, so the caller gets no
     * result. Each attempt calls RetornarDominio again, which probes the servers only while no
     * domain has been cached.
     */
    public void salvarStatusControlePais(String Usuario, String Status) {

        int TentarEnvio = 0;
        HttpURLConnection conn = null;

        while (TentarEnvio<10) {
            TentarEnvio++;
            try {
                String urlStr = getString(R.string.DominioServidor) +
                        RetornarDominio() +
                        "/" + "_status_controlepais.php";

                URL url = new URL(urlStr);
                JSONObject postDataParams = new JSONObject();
                postDataParams.put("UsuarioOnline", Usuario);
                postDataParams.put("Status", Status);

                Log.e ("params",postDataParams.toString());

                conn = (HttpURLConnection) url.openConnection();

                conn.setReadTimeout(150000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = null;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
                }
                writer.write(getPostDataString(postDataParams));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                // Any non-200 code, like an exception, counts as a failed attempt and loops again
                // without a delay.
                if (responseCode == 200) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                if (conn != null) {
                    try {
                        conn.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * Opens the writable database through DadosOpenHelper into conexao; a SQLException is shown to
     * the user in a dialog with its message instead of being thrown.
     */
    private void criarConexao() {
        try {
            DadosOpenHelper dadosOpenHelper = new DadosOpenHelper(this);
            conexao = dadosOpenHelper.getWritableDatabase();
        } catch (SQLException erro) {
            AlertDialog.Builder dialogo = new
                    AlertDialog.Builder(this);
            dialogo.setTitle("Erro");
            dialogo.setMessage(erro.getMessage());
            dialogo.setNeutralButton("OK", null);
            dialogo.show();
        }
    }

}
