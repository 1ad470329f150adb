/*
 * Builds a form where the user enters a name and an email, picks a package label, and asks a
 * remote server to create a test account. A click on the submit button runs checkValidation, which
 * rejects empty fields with a shake and a toast, or else shows a blocking progress dialog and
 * starts a worker thread. That thread calls tarefaCriarTeste, which posts the form as URL-encoded
 * text up to ten times and builds each address from RetornarDominio. RetornarDominio probes up to
 * three server addresses once and stores its choice in the URL_0, URL_1 and URL_2 flags, which
 * later calls reuse. The reply's status code is then handled on the UI thread as a toast or as a
 * dialog that leads to MainLogin, while a local SQLite connection is opened with the view and
 * closed in onDestroy.
 */
package myapp.br.ch;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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

import myapp.br.ch.database.DadosOpenHelper;

import org.json.JSONObject;

/**
 * Implements OnClickListener so the fragment itself can be registered as the submit button's
 * listener.
 */
public class CriarTeste extends Fragment implements View.OnClickListener {

    /**
     * Writable database handle opened by criarConexao when the view is created and closed in
     * onDestroy; it stays null if opening threw SQLException.
     */
    private SQLiteDatabase conexao;
    /**
     * Root of the inflated layout, kept because CustomToast looks up its toast_root container
     * inside this view.
     */
    private View view;
    private Spinner spinnerCriarTeste;
    private EditText testeNome, testeEmail;
    /**
     * Loaded once in onCreateView and reused for every error shake on loginLayout.
     */
    private Animation shakeAnimation;
    /**
     * Container that receives the shake animation on each validation or server error.
     */
    private LinearLayout loginLayout;
    /**
     * Flags set to 1 to mark which server address RetornarDominio has chosen. They start at 0 and
     * are checked in the order 0, 1, 2. Once one is set, its address is returned on every later
     * call for the life of this fragment instance.
     */
    private int URL_0=0;
    private int URL_1=0;
    private int URL_2=0;

    /**
     * Inflates the form, opens the database, binds the fields and the button, and fills the
     * spinner. checkValidation later reads the fields bound here, so this must run before any
     * click.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /* Inflating layout */
        view = inflater.inflate(R.layout.criar_teste, container, false);

        /* CONEXAO */
        criarConexao();

        /* ANIMAÇÃO */
        loginLayout = view.findViewById(R.id.login_layout);

        /* CAMPOS */
        testeNome = view.findViewById(R.id.testeNome);
        testeEmail = view.findViewById(R.id.testeEmail);

        /* SPINNER */
        spinnerCriarTeste = view.findViewById(R.id.SpinnerCriarTeste);

        // The spinner shows these eight labels. The text of the selected label, not its index, is
        // what the server later receives as the package.
        ArrayList<String> arrayTeste = new ArrayList<String>();
        arrayTeste.add("Completo");
        arrayTeste.add("Completo (Sem Adultos)");
        arrayTeste.add("Canais");
        arrayTeste.add("Canais (Sem Adultos)");
        arrayTeste.add("Completo - Lançamentos");
        arrayTeste.add("Completo - Lançamentos (Sem Adultos)");
        arrayTeste.add("Canais e Filmes");
        arrayTeste.add("Canais e Filmes (Sem Adultos)");

        // spinner_item styles the closed spinner, while the platform's simple dropdown layout
        // styles the open list.
        ArrayAdapter<String> arrayAdapter2=new ArrayAdapter<String>(getActivity(),R.layout.spinner_item,arrayTeste);
        arrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCriarTeste.setAdapter(arrayAdapter2);

        // Setting submit button
        Button login = view.findViewById(R.id.testeBtn);
        // Clicks arrive in onClick, which filters them by view id.
        login.setOnClickListener(this);

        // modelo de animação shake.xml
        shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);

        return view;
    }

    /**
     * Only the submit button triggers validation and the server request; clicks from any other
     * view are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.testeBtn) {
            checkValidation();
        }
    }

    // Check Validation Method
    private void checkValidation() {

        // Get name and email
        String getNome = testeNome.getText().toString();
        // Both values are read here on the UI thread and captured as effectively final locals by
        // the worker lambda below.
        String getEmail = testeEmail.getText().toString();

        // Check for required name and email
        if (getNome.equals("") || getNome.length() == 0) {
            // The name is checked first, so when both fields are empty only the name message
            // appears. Each failure shakes the form and returns without contacting the server.
            loginLayout.startAnimation(shakeAnimation);
            // CustomToast inflates its layout against view, so view must be the root that was
            // inflated in onCreateView.
            new CustomToast().Show_Toast(getActivity(), view, getString(R.string.NomeObrigatorio));
        } else
        if (getEmail.equals("") || getEmail.length() == 0) {
            loginLayout.startAnimation(shakeAnimation);
            new CustomToast().Show_Toast(getActivity(), view, getString(R.string.EmailObrigatorio));
        }

        // Else create the test account on the server
        else {

            // Takes the label from the spinner's currently displayed row, so the server receives
            // display text such as "Canais (Sem Adultos)".
            String pacoteNome = ((TextView)spinnerCriarTeste.getSelectedView()).getText().toString();
            // The revendedor value comes from a fixed string resource and is the same for every
            // request.
            String pacoteRevendedor = getString(R.string.IntegracaoUrlTeste);

            // The dialog is not cancelable, so the user cannot use the form until the worker posts
            // its result back and dismisses the dialog.
            ProgressDialog pd = new ProgressDialog(getActivity());
            pd.setMessage(getString(R.string.Processando));
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setCancelable(false);
            pd.show();

            // Iniciando Thread de Trabalho Assincrono
            Thread tarefa = new Thread(() -> {

                    // Chamando Tarefa para enviar os dados ao servidor
                    String[] resultado = tarefaCriarTeste(getNome,getEmail,pacoteNome,pacoteRevendedor);

                    // By this point tarefaCriarTeste has returned, possibly after many retries.
                    // Views can only be touched on the main thread, so the result is posted there.
                    // The catch covers failures of that hand-off, for example getActivity()
                    // returning null once the fragment has detached, and only prints them.
                    try {
                        getActivity().runOnUiThread(() -> {

                                // Fechando caixa de dialogo progressiva
                                pd.dismiss();
                                pd.dismiss();

                                // tarefaCriarTeste reports that all ten attempts failed only by
                                // returning an empty array, so this is checked before resultado[0]
                                // is read.
                                if (resultado.length == 0) {
                                    loginLayout.startAnimation(shakeAnimation);
                                    new CustomToast().Show_Toast(getActivity(), view, getString(R.string.SemConexaoInternetServidor));
                                    return;
                                }
                                // resultado[0] is the server's STATUS value as text. Codes 1 to 25
                                // show a toast and keep the user on the form. Codes 26, 27, 28 and
                                // any unlisted value show a modal dialog whose OK button opens
                                // MainLogin.
                                switch (resultado[0]) {
                                    case "1" :
                                        loginLayout.startAnimation(shakeAnimation);
                                        new CustomToast().Show_Toast(getActivity(), view, getString(R.string.Erro1));
                                        break;
                                    case "2" :
                                        loginLayout.startAnimation(shakeAnimation);
                                        new CustomToast().Show_Toast(getActivity(), view, getString(R.string.Erro2));
                                        break;
                                    case "3" :
                                        loginLayout.startAnimation(shakeAnimation);
                                        new CustomToast().Show_Toast(getActivity(), view, getString(R.string.Erro3));
                                        break;
                                    case "4" :
                                        loginLayout.startAnimation(shakeAnimation);
                                        new CustomToast().Show_Toast(getActivity(), view, getString(R.string.Erro4));
                                        break;
                                    case "5" :
                                        loginLayout.startAnimation(shakeAnimation);
                                        new CustomToast().Show_Toast(getActivity(), view, getString(R.string.Erro5));
                                        break;
                                    case "6" :
                                        loginLayout.startAnimation(shakeAnimation);
                                        new CustomToast().Show_Toast(getActivity(), view, getString(R.string.Erro6));
                                        break;
                                    case "7" :
                                        loginLayout.startAnimation(shakeAnimation);
                                        new CustomToast().Show_Toast(getActivity(), view, getString(R.string.Erro7));
                                        break;
                                    case "8" :
                                        loginLayout.startAnimation(shakeAnimation);
                                        new CustomToast().Show_Toast(getActivity(), view, getString(R.string.Erro8));
                                        break;
                                    case "9" :
                                        loginLayout.startAnimation(shakeAnimation);
                                        new CustomToast().Show_Toast(getActivity(), view, getString(R.string.Erro9));
                                        break;
                                    case "10" :
                                        loginLayout.startAnimation(shakeAnimation);
                                        new CustomToast().Show_Toast(getActivity(), view, getString(R.string.Erro10));
                                        break;
                                    case "11" :
                                        loginLayout.startAnimation(shakeAnimation);
                                        // Only code 11 uses the second element, the server's
                                        // STATUS2 text. For example, STATUS "11" with STATUS2
                                        // "abc" shows the Erro11 text followed by " abc".
                                        new CustomToast().Show_Toast(getActivity(), view, getString(R.string.Erro11) + " " + resultado[1]);
                                        break;
                                    case "12" :
                                        loginLayout.startAnimation(shakeAnimation);
                                        new CustomToast().Show_Toast(getActivity(), view, getString(R.string.Erro12));
                                        break;
                                    case "13" :
                                        loginLayout.startAnimation(shakeAnimation);
                                        new CustomToast().Show_Toast(getActivity(), view, getString(R.string.Erro13));
                                        break;
                                    case "14" :
                                        loginLayout.startAnimation(shakeAnimation);
                                        new CustomToast().Show_Toast(getActivity(), view, getString(R.string.Erro14));
                                        break;
                                    case "15" :
                                        loginLayout.startAnimation(shakeAnimation);
                                        new CustomToast().Show_Toast(getActivity(), view, getString(R.string.Erro15));
                                        break;
                                    case "16" :
                                        loginLayout.startAnimation(shakeAnimation);
                                        new CustomToast().Show_Toast(getActivity(), view, getString(R.string.Erro16));
                                        break;
                                    case "17" :
                                        loginLayout.startAnimation(shakeAnimation);
                                        new CustomToast().Show_Toast(getActivity(), view, getString(R.string.Erro17));
                                        break;
                                    case "18" :
                                        loginLayout.startAnimation(shakeAnimation);
                                        new CustomToast().Show_Toast(getActivity(), view, getString(R.string.Erro18));
                                        break;
                                    // Six codes, 19 through 24, fall through to one shared
                                    // message.
                                    case "19" :
                                    case "20" :
                                    case "21" :
                                    case "22" :
                                    case "23" :
                                    case "24" :
                                        loginLayout.startAnimation(shakeAnimation);
                                        new CustomToast().Show_Toast(getActivity(), view, getString(R.string.Erro19));
                                        break;
                                    // From here on, the resource number no longer matches the
                                    // code: 25 uses Erro20, 26 to 28 use Erro21 to Erro23, and the
                                    // default uses Erro24.
                                    case "25" :
                                        loginLayout.startAnimation(shakeAnimation);
                                        new CustomToast().Show_Toast(getActivity(), view, getString(R.string.Erro20));
                                        break;
                                    case "26" :
                                        // setCancelable(false) means back and outside touches do
                                        // not close the dialog, so OK is the only way out, and it
                                        // always leads to MainLogin.
                                        AlertDialog.Builder alertDialogO1 = new AlertDialog.Builder(getActivity());
                                        alertDialogO1.setTitle(getString(R.string.Sucesso));
                                        alertDialogO1.setMessage(getString(R.string.Erro21));
                                        alertDialogO1.setPositiveButton("Ok", (dialog, which) -> {
                                            Intent mainIntent = new Intent(getActivity(), MainLogin.class);
                                            // With FLAG_ACTIVITY_CLEAR_TOP, if MainLogin is
                                            // already in the task, the activities above it are
                                            // finished and it comes to the front instead of a new
                                            // copy stacking on top.
                                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(mainIntent);
                                        });
                                        alertDialogO1.setCancelable(false);
                                        alertDialogO1.show();
                                        break;
                                    case "27" :
                                        AlertDialog.Builder alertDialogO2 = new AlertDialog.Builder(getActivity());
                                        alertDialogO2.setTitle(getString(R.string.Sucesso));
                                        alertDialogO2.setMessage(getString(R.string.Erro22));
                                        alertDialogO2.setPositiveButton("Ok", (dialog, which) -> {
                                            Intent mainIntent = new Intent(getActivity(), MainLogin.class);
                                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(mainIntent);
                                        });
                                        alertDialogO2.setCancelable(false);
                                        alertDialogO2.show();
                                        break;
                                    case "28" :
                                        AlertDialog.Builder alertDialogO3 = new AlertDialog.Builder(getActivity());
                                        // Code 28 is the only dialog titled with the Erro
                                        // resource, yet it still returns to MainLogin like the
                                        // success cases.
                                        alertDialogO3.setTitle(getString(R.string.Erro));
                                        alertDialogO3.setMessage(getString(R.string.Erro23));
                                        alertDialogO3.setPositiveButton("Ok", (dialog, which) -> {
                                            Intent mainIntent = new Intent(getActivity(), MainLogin.class);
                                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(mainIntent);
                                        });
                                        alertDialogO3.setCancelable(false);
                                        alertDialogO3.show();
                                        break;
                                    // Any status not listed above, including non-numeric text,
                                    // gets a success-titled dialog with the Erro24 message.
                                    default:
                                        AlertDialog.Builder alertDialogO4 = new AlertDialog.Builder(getActivity());
                                        alertDialogO4.setTitle(getString(R.string.Sucesso));
                                        alertDialogO4.setMessage(getString(R.string.Erro24));
                                        alertDialogO4.setPositiveButton("Ok", (dialog, which) -> {
                                            Intent mainIntent = new Intent(getActivity(), MainLogin.class);
                                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(mainIntent);
                                        });
                                        alertDialogO4.setCancelable(false);
                                        alertDialogO4.show();
                                        break;

                                }
                            });
                        } catch (Throwable t) {
                            // Impressao Stacktrace em caso de Erro
                            t.printStackTrace();
                        }
                    });

                    // Iniciando a tarefa em segundo plano
                    tarefa.start();

        }

    }

    /**
     * Returns the path segment that is appended to DominioServidor. The first call probes the
     * three addresses in order through versao.php and keeps the first that answers HTTP 200 with a
     * non-empty versao. If none qualifies, it falls back to address 0 and stores that. Every
     * return path sets a flag first, so probing happens at most once per fragment instance and
     * later calls return at once.
     */
    private String RetornarDominio() {

        // ====================================================================== //
        //
        // Se a URL 1 ja estiver setada, manter la, para evitar loop de busca
        if (URL_0 == 1) {
            return getString(R.string.UrlPrincipal_0);
        }

        // Se a URL 2 ja estiver setada, manter la, para evitar loop de busca
        if (URL_1 == 1) {
            return getString(R.string.UrlPrincipal_1);
        }

        // Se a URL 3 ja estiver setada, manter la, para evitar loop de busca
        if (URL_2 == 1) {
            return getString(R.string.UrlPrincipal_2);
        }

        // ====================================================================== //
        //

        // "1" quando a URL 1 ja foi tentada
        String urlPrincipal = "0";

        // "1" quando a URL 2 ja foi tentada
        String urlReserva1 = "0";

        // "1" quando a URL 3 ja foi tentada
        String urlReserva2 = "0";

        // VARIAVEIS EXTERNAS - INPUT e OUTPUT
        HttpURLConnection con = null;
        BufferedReader reader = null;

        // Sistema de Tentativas: uma URL por tentativa
        for (int tempo = 0; tempo < 3; tempo++) {

            try {

                String dominio;
                int urlAtual;

                // The three local string flags mark which addresses this call has tried, so
                // iteration 0 tries address 0, iteration 1 address 1 and iteration 2 address 2.
                // urlAtual tells the success branch which class flag to set.
                if (urlPrincipal.equals("0")) {
                    // URL VALOR 1
                    dominio = getString(R.string.UrlPrincipal_0);
                    urlAtual = 0;
                    urlPrincipal = "1";
                } else if (urlReserva1.equals("0")) {
                    // URL VALOR 2
                    dominio = getString(R.string.UrlPrincipal_1);
                    urlAtual = 1;
                    urlReserva1 = "1";
                } else if (urlReserva2.equals("0")) {
                    // URL VALOR 3
                    dominio = getString(R.string.UrlPrincipal_2);
                    urlAtual = 2;
                    urlReserva2 = "1";
                } else {
                    // Todas ja tentadas: voltar para a URL 1
                    dominio = getString(R.string.UrlPrincipal_0);
                    urlAtual = 0;
                    urlPrincipal = "1";
                }

                // The probe target is DominioServidor, then the candidate segment, then
                // /versao.php. With a 15 s connect timeout and a 150 s read timeout, one
                // unreachable candidate can stall the probe for up to 165 s.
                URL url = new URL(getString(R.string.DominioServidor) + dominio + "/versao.php");

                con = (HttpURLConnection) url.openConnection();
                con.setReadTimeout(150000 /*milliseconds*/);
                con.setConnectTimeout(15000 /* milliseconds */);
                con.setRequestMethod("POST");

                con.setDoInput(true);
                con.setDoOutput(true);

                // getResponseCode sends the request and waits for the status. Any non-200 code
                // leaves the switch without returning, so the finally block disconnects and the
                // loop moves on to the next address.
                int statusCode = con.getResponseCode();

                switch (statusCode) {

                    // Valor de Confirmação
                    case HttpURLConnection.HTTP_OK:

                        // Recolhendo Resposta da URL (apenas a primeira linha)
                        reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                        // The parsed text is the first body line with a closing brace appended. If
                        // the body is empty, the text is just "}", the JSONObject constructor
                        // throws, and the attempt counts as failed.
                        StringBuilder sb = new StringBuilder();
                        // Only the first line of the body is used; any further lines are ignored.
                        String line = reader.readLine();

                        if (line != null) {
                            sb.append(line);
                        }

                        // Fechando Conexão
                        reader.close();

                        // Formatando JSON
                        String sbs = sb + "}";

                        // Transformar Resposta em JSONObject para Coleta de Dados.
                        JSONObject json = new JSONObject(sbs);

                        // *************************
                        String versao = json.get("versao").toString();
                        // *************************

                        // Se Versão Não Estiver Preenchida - Tentar a Proxima URL
                        if (versao.isEmpty()) {
                            // An empty versao skips to the next address. A missing versao key
                            // makes json.get throw JSONException, which the catch handles the same
                            // way.
                            continue;
                        }

                        // Reservar a URL que respondeu para Acesso ao Servidor
                        if (urlAtual == 0) {
                            // Setting the flag before returning is what lets later calls skip the
                            // network probe.
                            URL_0 = 1;
                            return getString(R.string.UrlPrincipal_0);
                        }

                        if (urlAtual == 1) {
                            URL_1 = 1;
                            return getString(R.string.UrlPrincipal_1);
                        }

                        if (urlAtual == 2) {
                            URL_2 = 1;
                            return getString(R.string.UrlPrincipal_2);
                        }

                        URL_0 = 1;
                        return getString(R.string.UrlPrincipal_0);

                }

            }catch(Exception e){
                // Impressao Stacktrace em caso de Erro
                e.printStackTrace();
            }finally {
                // Fechando Canais de Conexão
                if(con != null) {
                    // Disconnecting on each attempt releases the connection before the next
                    // candidate is opened.
                    con.disconnect();
                }

                try {
                    reader.close();

                } catch (Exception e) {
                    // Impressao Stacktrace em caso de Erro
                    e.printStackTrace();
                }

            }

        } // For Tempo

        // Nenhuma URL respondeu: usar a URL 1
        URL_0 = 1;
        // When every candidate fails, address 0 is stored anyway, so later requests from
        // tarefaCriarTeste go to it without probing again.
        return getString(R.string.UrlPrincipal_0);
    }

    // Metodo de Post Personalizado
    public String getPostDataString(JSONObject params) throws Exception {

        // Builds an application/x-www-form-urlencoded body from every key of params, joining the
        // pairs with & and encoding keys and values as UTF-8. For example, nome "a b" and email
        // "c@d" give nome=a+b&email=c%40d, in the order the key iterator returns them.
        StringBuilder result = new StringBuilder();
        // first suppresses the & before the first pair. An empty params yields an empty string.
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
            // value.toString() turns non-string values into text before they are encoded.
            result.append(URLEncoder.encode(value.toString(), "UTF-8"));

        }

        return result.toString();

    }

    // Enviar Configurações para o Servidor
    public String[] tarefaCriarTeste(String nome, String email, String pacote, String revendedor){

        // VARIAVEIS EXTERNAS - INPUT e OUTPUT
        HttpURLConnection con = null;
        // Runs on the worker thread and blocks it. It makes up to ten attempts, each posting the
        // form, and returns {STATUS, STATUS2} from the first HTTP 200 reply that parses. After ten
        // failures it returns an empty array. con and reader are declared outside the loop so the
        // finally block can close whatever the current attempt opened.
        BufferedReader reader = null;

        // Configuração +  Sistema de Tentativas
        for (int tempo = 0; tempo < 10; tempo++) {

            // Each attempt rebuilds the address from RetornarDominio. After its first call that
            // method returns the stored segment, so retries normally reach the same server.
            try {

                // Inicializando URL
                URL url = new URL(getString(R.string.DominioServidor) + RetornarDominio() +"/APP_CriarTeste.php");

                // Dados
                JSONObject postData = new JSONObject();
                // These four keys become the form fields. The reply is read below for STATUS and
                // STATUS2.
                postData.put("nome", nome);
                postData.put("email", email);
                postData.put("pacote", pacote);
                postData.put("revendedor", revendedor);

                // Abrir Canal de Conexão
                con = (HttpURLConnection) url.openConnection();
                // Same timeouts as the probe, 15 s to connect and 150 s to read, so ten stalled
                // attempts can keep the progress dialog up for over 27 minutes.
                con.setReadTimeout(150000 /*milliseconds*/);
                con.setConnectTimeout(15000 /* milliseconds */);
                con.setRequestMethod("POST");

                con.setDoInput(true);
                con.setDoOutput(true);

                OutputStream os = con.getOutputStream();
                BufferedWriter writer = null;

                // StandardCharsets is available from API 19 (KITKAT), hence the version check
                // around creating the UTF-8 writer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                    writer = new BufferedWriter(
                            new OutputStreamWriter(os, StandardCharsets.UTF_8));

                }

                // The whole body is written and the stream closed before getResponseCode, because
                // reading the status is what completes the request.
                writer.write(getPostDataString(postData));

                writer.flush();
                writer.close();

                os.close();

                // A non-200 status returns nothing from the switch, so the loop simply tries again
                // after the finally block.
                int statusCode = con.getResponseCode();

                switch (statusCode) {

                    // Valor de Confirmação
                    case HttpURLConnection.HTTP_OK:

                        // Recolhendo Resposta da URL (apenas a primeira linha)
                        reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                        StringBuilder sb = new StringBuilder();
                        // As in the probe, only the first line counts, and a closing brace is
                        // appended before parsing.
                        String line = reader.readLine();

                        if (line != null) {
                            sb.append(line);
                        }

                        // Fechando Conexão
                        reader.close();

                        // Formatando JSON
                        String sbs = sb + "}";

                        // Transformar Resposta em JSONObject para Coleta de Dados.
                        JSONObject json = new JSONObject(sbs);

                        // *************************
                        String data[] = new String[2];
                        // Both keys are needed. If either is missing, json.get throws
                        // JSONException, the catch prints it, and the attempt is retried just as
                        // after a network failure.
                        data[0] = json.get("STATUS").toString();
                        data[1] = json.get("STATUS2").toString();
                        // *************************

                        // Retornar String (Status)
                        return data;

                }

            } catch (Exception e) {
                // Impressao Stacktrace em caso de Erro
                e.printStackTrace();
            } finally {
                // Fechando Canais de Conexão
                if (con != null) {
                    // Each attempt's connection is dropped here, whether it returned, failed or
                    // fell through.
                    con.disconnect();
                }

                try {
                    reader.close();
                } catch (Exception e) {
                    // Impressao Stacktrace em caso de Erro
                    e.printStackTrace();
                }
            }

        } // For

        // Nenhuma tentativa teve sucesso
        return new String[]{};
    }

    // Configurando Link Conexão SQLite
    private void criarConexao() {

        // Opens the app's SQLite database in writable mode, unless it is already open. On
        // SQLException, conexao is left unset and the error text is shown in a dialog.
        if (conexao != null && conexao.isOpen()) {
            return;
        }
        try {
            // Cria um objeto SQLiteOpenHelper
            DadosOpenHelper dadosOpenHelper = new DadosOpenHelper(getActivity());

            // Estabelece a conexão com o banco de dados
            conexao = dadosOpenHelper.getWritableDatabase();

        } catch (SQLException erro) {

            // The dialog shows the exception's own message. conexao stays null and the form still
            // works, because no other method reads it except onDestroy.
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle("Erro");
            dialog.setMessage(erro.getMessage());
            dialog.setNeutralButton("OK", null);
            dialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // conexao is null when opening failed, hence the check. This close pairs with the open
        // made from onCreateView.
        if (conexao != null) {
            conexao.close();
        }
    }

}
