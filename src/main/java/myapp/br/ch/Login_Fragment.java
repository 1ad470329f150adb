/*
 * Drives the login screen. On creation it opens the local SQLite database, and if the dados table
 * already holds a row it goes straight to MainActivity; otherwise it binds the form and waits for
 * the login button. A valid tap shows a spinner and runs tarefaCarregamentoPrincipal on a worker
 * thread. That method picks a server domain through RetornarDominio, posts the credentials to
 * _login.php and, on success, stores the returned account fields as row id 1 of dados. The
 * worker's status string is then mapped on the UI thread either to MainActivity or to a shake
 * animation with a toast. The conexao handle is shared by all these steps and is closed after each
 * successful save and in onDestroy, so checkValidation reopens it when needed.
 */
package myapp.br.ch;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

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

/**
 * Serves as its own click listener, and onClick routes only the login button. Network work runs
 * off the UI thread, and every view update is posted back to it.
 */
public class Login_Fragment extends Fragment implements View.OnClickListener {
    private View view;

    /**
     * Per-instance cache of the chosen server. RetornarDominio sets at most one flag to 1, because
     * it returns early once any flag is set; after that every call returns that domain without
     * probing. A new fragment instance starts with all three at 0.
     */
    private int URL_0 = 0;
    private int URL_1 = 0;
    private int URL_2 = 0;

    /**
     * Writable database opened by criarConexao. VerificarLogado, the login writes and onDestroy
     * all assume it is non-null, so criarConexao must run first and succeed.
     */
    private SQLiteDatabase conexao;
    //************************************************************************
    private static EditText emailid, password;
    /**
     * These views and helpers are static, so every instance of this fragment shares them, and each
     * onCreateView overwrites them with the newest view's widgets.
     */
    private static Button loginButton;
    private static CheckBox show_hide_password;
    private static LinearLayout loginLayout;
    private static Animation shakeAnimation;
    private static FragmentManager fragmentManager;
    //************************************************************************
    static ConnectivityManager connectivityManager;




    public Login_Fragment() {
        // Required empty public constructor
    }

    /**
     * The order of the calls below matters. The database must be open before VerificarLogado
     * queries it, and initViews must bind the widgets before setListeners attaches handlers to
     * them. VerificarLogado only starts MainActivity, so the view is still built and returned
     * afterwards.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.login_layout, container, false);



        criarConexao();
        VerificarLogado();
        initViews();
        setListeners();
        return view;
    }

    //---------------------------- RETORNAR O DOMINIO ------------------------------
    private String RetornarDominio() {
        // Returns the cached domain when an earlier call already chose one, checking the flags in
        // the order 0, 1, 2.
        if (URL_0 == 1) {
            return getString(R.string.UrlPrincipal_0);
        } else if (URL_1 == 1) {
            return getString(R.string.UrlPrincipal_1);
        } else if (URL_2 == 1) {
            return getString(R.string.UrlPrincipal_2);
        }

        // These local markers record which candidates this call has already tried. Each pass picks
        // the first unset marker and then sets it, so pass 0 tries UrlPrincipal_0, pass 1 tries _1
        // and pass 2 tries _2. The loop index i therefore always matches the domain just probed.
        boolean URL_LOCAL_0 = false;
        boolean URL_LOCAL_1 = false;
        boolean URL_LOCAL_2 = false;
        for (int i = 0; i < 3; i++) {
            HttpURLConnection conn = null;
            BufferedReader br = null;
            String dominio;
            if (!URL_LOCAL_0) {
                dominio = getString(R.string.UrlPrincipal_0);
            } else {
                if (!URL_LOCAL_1) {
                    dominio = getString(R.string.UrlPrincipal_1);
                } else if (!URL_LOCAL_2) {
                    dominio = getString(R.string.UrlPrincipal_2);
                } else {
                    URL_LOCAL_0 = false;
                    dominio = getString(R.string.UrlPrincipal_0);
                }
            }
            if (!URL_LOCAL_0) {
                URL_LOCAL_0 = true;
            } else if (!URL_LOCAL_1) {
                URL_LOCAL_1 = true;
            } else if (!URL_LOCAL_2) {
                URL_LOCAL_2 = true;
            } else {
                URL_LOCAL_0 = true;
            }

            try {
                // Each probe posts an empty body to versao.php under DominioServidor plus the
                // candidate. Connecting waits up to 15 s and reading up to 150 s, so a silent
                // server can hold the worker thread for minutes across the three passes.
                String DominioFinal = getString(R.string.DominioServidor) + dominio;
                URL url = new URL(DominioFinal + "/versao.php");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(150000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String linha;
                    // The loop breaks after one append, so only the first line of the body is
                    // kept; the text parsed is that line with a closing brace appended.
                    while ((linha = br.readLine()) != null) {
                        sb.append(linha);
                        break;
                    }
                    br.close();
                    sb.append("}");

                    //---------------------TRATAR RETORNO-----------------
                    JSONObject json_resposta = new JSONObject(sb.toString());
                    Object versao = json_resposta.get("versao");

                    // A non-empty versao marks the candidate as reachable, and i selects which
                    // flag to cache, so later calls reuse this domain. A reply without a versao
                    // key throws a JSONException, which the catch below turns into a move to the
                    // next candidate.
                    if (!versao.toString().isEmpty()) {
                        if (i == 0) {
                            URL_0 = 1;
                            return getString(R.string.UrlPrincipal_0);
                        } else if (i == 1) {
                            URL_1 = 1;
                            return getString(R.string.UrlPrincipal_1);
                        } else if (i == 2) {
                            URL_2 = 1;
                            return getString(R.string.UrlPrincipal_2);
                        }
                        URL_0 = 1;
                        return getString(R.string.UrlPrincipal_0);
                    }
                } else {
                    // A non-200 reply is not treated as an error; the connection is released and
                    // the loop moves on to the next candidate.
                    if (conn != null) {
                        conn.disconnect();
                    }
                    if (br != null) {
                        try {
                            br.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a timeout, a malformed URL or unparsable JSON, is printed
                // and the next candidate is tried.
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // When no candidate answered, UrlPrincipal_0 is cached as if it had, so later calls on
        // this instance return it without probing again.
        URL_0 = 1;
        return getString(R.string.UrlPrincipal_0);
    }
    //-----------------------------------------------------------------------

    //---------------------TESTAR CONEXAO COM O BANCO DE DADOS--------------
    private void criarConexao() {
        // Opens the database through DadosOpenHelper. An SQLException is shown in an alert instead
        // of being thrown, which leaves conexao as it was.
        try {
            DadosOpenHelper dadosBanco = new DadosOpenHelper(getActivity());
            conexao = dadosBanco.getWritableDatabase();

        } catch (SQLException ex) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }
    }
    //----------------------FICANDO VISÍVEL--------------------------------------------------------------
    private void initViews() {
        // Binds the widgets from the inflated view and puts the leading icons on both fields. It
        // also keeps the fragment manager that swaps screens in frameContainer.
        fragmentManager = requireActivity().getSupportFragmentManager();

        emailid = view.findViewById(R.id.login_emailid);
        Drawable drawable = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_person_outline_black_24dp);
        emailid.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        password = view.findViewById(R.id.login_password);
        Drawable drawable2 = AppCompatResources.getDrawable(getContext(), R.drawable.ic_lock_outline_black_24dp);
        password.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);


        loginButton = view.findViewById(R.id.loginBtn);
        show_hide_password = view
                .findViewById(R.id.show_hide_password);
        loginLayout = view.findViewById(R.id.login_layout);

        String UrlTeste = getString(R.string.IntegracaoUrlTeste);
        TextView cadastro = view.findViewById(R.id.IDTextViewCriarTeste);
        // The IntegracaoUrlTeste string works as a switch. Exactly "N" hides the link to the
        // CriarTeste screen; any other value underlines the link, and a tap on it replaces this
        // fragment in frameContainer.
        if (UrlTeste.equals("N")) {
            cadastro.setVisibility(View.GONE);
        } else {
            cadastro.setPaintFlags(cadastro.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            cadastro.setOnClickListener(v -> {
                fragmentManager = requireActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.frameContainer, new CriarTeste()).commit();
            });
        }

        shakeAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.shake);


        // The show/hide checkbox text takes its colours from the text_selector XML. If parsing
        // fails, the exception is swallowed and the checkbox keeps its default text colour.
        @SuppressLint("ResourceType") XmlResourceParser parser = getResources().getXml(R.drawable.text_selector);
        try {
            ColorStateList stateList = ColorStateList.createFromXml(
                    getResources(), parser);
            show_hide_password.setTextColor(stateList);
        } catch (Exception e) {
        }
    }

    //----------------------COLOCANDO OS OUVINTES--------------------------------------------------------------
    private void setListeners() {
        // The button delegates to onClick, and the checkbox changes how the password field
        // renders.
        loginButton.setOnClickListener(this);


        // Set check listener over checkbox for showing and hiding password
        show_hide_password
                .setOnCheckedChangeListener((button, isChecked) -> {

                    // Checked shows the password as plain text; unchecked restores the password
                    // input variation and the masking. Both the input type and the transformation
                    // are set, so the keyboard and the display stay in step.
                    if (isChecked) {
                        show_hide_password.setText(R.string.hide_pwd);
                        password.setInputType(InputType.TYPE_CLASS_TEXT);
                        password.setTransformationMethod(HideReturnsTransformationMethod
                                .getInstance());
                    } else {
                        show_hide_password.setText(R.string.show_pwd);
                        password.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        password.setTransformationMethod(PasswordTransformationMethod
                                .getInstance());

                    }

                });

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        // Only loginBtn is handled; clicks from any other view do nothing.
        switch (v.getId()) {


            case R.id.loginBtn:

                checkValidation();
                break;


        }

    }


    // Check Validation before login
    private void checkValidation() {
        // Get email id and password
        String getEmailId = emailid.getText().toString();
        String getPassword = password.getText().toString();

        // Check for both field is empty or not
        if (getEmailId.equals("") || getEmailId.length() == 0
                || getPassword.equals("") || getPassword.length() == 0) {
            // An empty user field takes priority over an empty password: with both empty, only the
            // user-required toast appears. In either case the layout shakes and no request is
            // sent.
            if (getEmailId.equals("") || getEmailId.length() == 0) {
                loginLayout.startAnimation(shakeAnimation);
                new CustomToast().Show_Toast(requireActivity(), view,
                        getString(R.string.UsuarioObrigatorio));
            } else {
                loginLayout.startAnimation(shakeAnimation);
                new CustomToast().Show_Toast(requireActivity(), view,
                        getString(R.string.SenhaObrigatorio));
            }
        }
        // Else do login
        else {
            // conexao is closed after every successful save and by onDestroy, so it is reopened
            // here before a new attempt writes to it.
            if (!conexao.isOpen()) {
                criarConexao();
            }
            // The spinner cannot be cancelled, so it blocks the form while the worker runs. It is
            // dismissed on the UI thread before any result is shown.
            ProgressDialog pd = new ProgressDialog(getActivity());
            pd.setMessage(getString(R.string.Autentificando));
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setCancelable(false);
            pd.show();
            // The request runs on a plain thread because Android forbids network I/O on the main
            // thread. The lambda captures the two strings read above, not the live fields.
            new Thread(() -> {
                String ConfereLogin = tarefaCarregamentoPrincipal(getEmailId,getPassword);
                //-------------------------
                try {
                    // Results are posted back because views may only be changed on the UI thread.
                    // Any Throwable raised while posting is caught and printed.
                    getActivity().runOnUiThread((Runnable) () -> {
                        pd.dismiss();
                        // Maps the status strings from tarefaCarregamentoPrincipal: VERSAO gives
                        // the outdated-version toast, SUCESSO opens MainActivity, ERRO gives the
                        // wrong-credentials toast and CONEXAO the no-connection toast. Any other
                        // value gives the generic error toast.
                        switch (ConfereLogin) {
                            case "VERSAO":
                                loginLayout.startAnimation(shakeAnimation);
                                new CustomToast()
                                        .Show_Toast(requireActivity(), view,
                                                getString(R.string.VersaoDesatualizada));
                                break;
                            // ERRO_CONEXAO means the server answered with a STATUS other than
                            // SUCESSO or VERSAO. If the device is online this is shown as wrong
                            // credentials, otherwise as no connection.
                            case "ERRO_CONEXAO":
                                //--------------------
                                if (isOnline(requireContext())) {
                                    loginLayout.startAnimation(shakeAnimation);
                                    new CustomToast()
                                            .Show_Toast(requireActivity(), view,
                                                    getString(R.string.UsuarioSenhaIncorreto));
                                } else {
                                    loginLayout.startAnimation(shakeAnimation);
                                    new CustomToast()
                                            .Show_Toast(requireActivity(), view,
                                                    getString(R.string.SemConexaoInternetServidor));
                                }
                                //--------------------
                                break;
                            case "SUCESSO":
                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                startActivity(intent);
                                break;
                            case "ERRO":
                                loginLayout.startAnimation(shakeAnimation);
                                new CustomToast()
                                        .Show_Toast(requireActivity(), view,
                                                getString(R.string.UsuarioSenhaIncorreto));
                                break;
                            case "CONEXAO":
                                loginLayout.startAnimation(shakeAnimation);
                                new CustomToast()
                                        .Show_Toast(requireActivity(), view,
                                                getString(R.string.SemConexaoInternetServidor));
                                break;
                            default:
                                loginLayout.startAnimation(shakeAnimation);
                                new CustomToast()
                                        .Show_Toast(requireActivity(), view,
                                                getString(R.string.OcorreuUmErroTenteMaistarde));
                                break;
                        }
                    });
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

            }).start();

        }
    }

    //----------------PEGA A STRING ------------------------------
    public String getPostDataString(JSONObject params) throws Exception {
        // Builds a form-urlencoded body from the object's keys, URL-encoding each key and value in
        // UTF-8. For example, usuario "a b" and senha "x&y" give usuario=a+b&senha=x%26y, with
        // pairs in the order the iterator yields the keys. An empty object gives an empty string.
        StringBuilder result = new StringBuilder();
        boolean first = true;

        Iterator<String> itr = params.keys();

        while (itr.hasNext()) {
            String key = itr.next();
            Object value = params.get(key);

            // The separator goes before every pair except the first, so the body has no leading or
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
    //-----------------ENVIAR OS DADOS------------------------------------------------------
    public String tarefaCarregamentoPrincipal(String LOGIN, String SENHA) {
        // Returns one of SUCESSO, ERRO, VERSAO, ERRO_CONEXAO or CONEXAO, which checkValidation
        // maps to a screen or a message. It must run off the UI thread because it does network
        // I/O, and it writes through conexao, which the caller reopens if it is closed.
        final String versaoAPP = getString(R.string.versionCode);
        // This fixed user/password pair is handled locally without contacting the server. Preset
        // account values go into row id 1 of dados, updating if any row exists and inserting
        // otherwise, and the result is SUCESSO.
        if (LOGIN.equals("google") && SENHA.equals("google")) {
            String sql = "SELECT id FROM dados";
            Cursor dadosSQL = conexao.rawQuery(sql, null);
            boolean existe = dadosSQL.moveToFirst();
            if (existe) {
                ContentValues values = new ContentValues();
                values.put("senha", "google");
                values.put("usuario", "google");
                values.put("data_premium", "11/08/2028");
                values.put("pacote", "1000");
                values.put("nomepacote", "Guia de Filmes");
                String[] args = new String[]{String.valueOf(1)};
                conexao.update("dados", values, "id = ?", args);
            } else {
                ContentValues values = new ContentValues();
                values.put("id", 1);
                values.put("senha", "google");
                values.put("usuario", "google");
                values.put("data_premium", "11/08/2028");
                values.put("pacote", "1000");
                values.put("nomepacote", "Guia de Filmes");
                conexao.insertOrThrow("dados",null,values);
            }
            conexao.close();
            return "SUCESSO";
        }
        // Makes up to ten attempts. Only a non-200 reply or an exception leads to another try,
        // since any parsed reply returns from inside the loop.
        int numeroconexao = 0;

        while (numeroconexao < 10) {
            numeroconexao++;
            HttpURLConnection conn = null;
            BufferedReader br = null;
            try {
                // RetornarDominio runs on every attempt, but after its first call it returns the
                // cached domain, so all retries go to the same server.
                String DominioFinal = getString(R.string.DominioServidor) + RetornarDominio();
                URL url = new URL(DominioFinal + "/_login.php");
                // The body carries usuario, senha and versao_app, the last taken from the
                // versionCode string, and getPostDataString form-encodes it.
                JSONObject postDataParams = new JSONObject();
                postDataParams.put("usuario", LOGIN);
                postDataParams.put("senha", SENHA);
                postDataParams.put("versao_app",versaoAPP);

                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(150000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                //------------------
                BufferedWriter writer = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    writer = new BufferedWriter(
                            new OutputStreamWriter(os, StandardCharsets.UTF_8));
                }
                //------------------

                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();
                //------------------------------------------------


                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // As in RetornarDominio, only the first response line is read and a closing
                    // brace is appended before parsing. A reply without STATUS throws and counts
                    // as a failed attempt, so it is retried.
                    br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String linha;
                    while ((linha = br.readLine()) != null) {
                        sb.append(linha);
                        break;
                    }
                    br.close();
                    sb.append("}");
                    //---------------------TRATAR RETORNO-----------------
                    JSONObject json_resposta = new JSONObject(sb.toString());
                    String resposta = (String) json_resposta.get("STATUS").toString();

                    if (resposta.equals("SUCESSO")) {
                        String SENHA_JSON = (String) json_resposta.get("SENHA").toString();
                        String USUARIO_JSON = (String) json_resposta.get("USUARIO").toString();
                        String VALIDADE_JSON = (String) json_resposta.get("VALIDADE").toString();
                        String PACOTE_JSON = (String) json_resposta.get("PACOTE").toString();
                        String NOMEPACOTE_JSON = (String) json_resposta.get("NOMEPACOTE").toString();

                        // All five fields must be non-empty before anything is stored. One empty
                        // value makes the result ERRO and leaves dados untouched, while a missing
                        // key throws instead and leads to a retry.
                        if (!SENHA_JSON.equals("") && !(SENHA_JSON.length() == 0) && !USUARIO_JSON.equals("") && !(USUARIO_JSON.length() == 0) && !VALIDADE_JSON.equals("") && !(VALIDADE_JSON.length() == 0) && !PACOTE_JSON.equals("") && !(PACOTE_JSON.length() == 0) && !NOMEPACOTE_JSON.equals("") && !(NOMEPACOTE_JSON.length() == 0)) {
                            //------------
                            String sql = "SELECT id FROM dados";
                            Cursor dadosSQL = conexao.rawQuery(sql, null);
                            // dados keeps one account row: if any row exists, the row with id 1 is
                            // updated; otherwise a row is inserted with id 1.
                            boolean existe = dadosSQL.moveToFirst();
                            dadosSQL.close();
                            if (existe) {
                                ContentValues values = new ContentValues();
                                values.put("senha", SENHA_JSON);
                                values.put("usuario", USUARIO_JSON);
                                values.put("data_premium", VALIDADE_JSON);
                                values.put("pacote", PACOTE_JSON);
                                values.put("nomepacote", NOMEPACOTE_JSON);
                                String[] args = new String[]{String.valueOf(1)};
                                conexao.update("dados", values, "id = ?", args);
                            } else {
                                ContentValues values = new ContentValues();
                                values.put("id", 1);
                                values.put("senha", SENHA_JSON);
                                values.put("usuario", USUARIO_JSON);
                                values.put("data_premium", VALIDADE_JSON);
                                values.put("pacote", PACOTE_JSON);
                                values.put("nomepacote", NOMEPACOTE_JSON);
                                conexao.insertOrThrow("dados",null,values);
                            }
                            // Closing here means the next attempt depends on checkValidation
                            // reopening conexao.
                            conexao.close();
                            //------------
                            return "SUCESSO";
                        }
                        return "ERRO";
                    }
                    if (resposta.equals("VERSAO"))
                    {
                        return "VERSAO";
                    }
                    // Any STATUS other than SUCESSO or VERSAO returns ERRO_CONEXAO at once,
                    // without a retry.
                    return "ERRO_CONEXAO";
                } else {
                    // A non-200 response ends only this attempt, and the loop tries again.
                    if (conn != null) {
                        conn.disconnect();
                    }
                    if (br != null) {
                        try {
                            br.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                // Timeouts, I/O errors and JSON errors are printed, and the next attempt starts.
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Reached only when all ten attempts ended with a non-200 reply or an exception.
        return "CONEXAO";
    }



    private void VerificarLogado() {
        // A user counts as logged in when dados holds any row at all, whatever its contents. The
        // row saved by a successful login is what makes later launches skip the form.
        String sql = "SELECT usuario FROM dados";
        Cursor cursor = conexao.rawQuery(sql, null);
        int quantidade = cursor.getCount();
        cursor.close();
        // This only starts MainActivity; the fragment is not removed or finished here.
        if (quantidade > 0) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
        }
    }


    public boolean isOnline(Context context) {
        // Stores the manager in the static field and then asks it for the active network. The
        // result is true only when a network exists, is available and is connected.
        // checkValidation uses it to tell wrong credentials apart from being offline.
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        return netInfo != null && netInfo.isAvailable() && netInfo.isConnected();
    }
    //-----------------------------------------------------------------------

    //------------------------------------------------------------------------------------------------------
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the database handle when the fragment is destroyed. conexao must be non-null
        // here, so criarConexao must have succeeded earlier.
        conexao.close();
    }
    //------------------------------------------------------------------------------------------------------
}
