/*
 * Runs the main screen after login and fills the local SQLite catalogue from the server before any
 * screen is shown. On first creation, onCreate starts a worker thread. The thread asks dominio for
 * a mirror that answers, then calls carregarCatalogo, which sends each pending step through postar
 * and stores the rows that valores converts. The UI thread then dismisses the spinner and opens
 * the first bottom item through abrir. The static carga thread is shared by every instance, so
 * each new load joins the previous one and two loads never write the tables at once.
 */
package myapp.br.ch;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import myapp.br.ch.database.DadosOpenHelper;
import myapp.br.ch.fragment.CanaisFragment;
import myapp.br.ch.fragment.FavoritosFragment;
import myapp.br.ch.fragment.FilmesFragment;
import myapp.br.ch.fragment.RadioFragment;
import myapp.br.ch.fragment.SeriesFragment;
import myapp.br.ch.utils.CheckPacote;

/**
 * Tela principal depois do login: o menu de baixo e o menu de opções mostram o que o pacote do
 * cliente (dados.pacote) oferece, e cada item abre a sua tela em frame_container. Ao abrir, carrega
 * antes o catálogo do servidor.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Os passos da carga, na ordem: as colunas de tabela_verificacao. Cada um preenche a tabela do
     * mesmo nome, menos estes; controle_pais atualiza dados.
     */
    static final String[][] PASSOS = {{"criar_filmes", "filmes"}, {"novidade_filme", "novidade_filme"},
            {"categoria_filme", "categoria_filme"}, {"criar_series", "series"}, {"episodio_series", "episodio_series"},
            {"novidade_serie", "novidade_serie"}, {"categoria_serie", "categoria_serie"},
            {"novidade_categoria_serie", "novidade_categoria_serie"}, {"criar_canais", "canal"},
            {"categoria_canais", "categoria_canais"}, {"criar_radios", "radio"}, {"categoria_radios", "categoria_radios"},
            {"epg", "epg_data"}, {"opcoes", "opcoes"}, {"controle_pais", "dados"}};

    /** A carga em andamento; uma nova espera por ela antes de começar. */
    private static Thread carga;

    /**
     * Builds the menus and starts the catalogue load only when frame_container is still empty; an
     * activity recreated after a screen was shown gets that fragment back from the fragment
     * manager and skips the load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        BottomNavigationView navigation = findViewById(R.id.navigation);
        new CheckPacote().Pacotes(this, navigation);
        // abrir's result tells the bar whether to mark the item as selected, so an id it does not
        // know leaves the selection unchanged.
        navigation.setOnNavigationItemSelectedListener(item -> abrir(item.getItemId()));

        if (getSupportFragmentManager().findFragmentById(R.id.frame_container) == null) {
            ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage(getString(R.string.Processando));
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The spinner cannot be dismissed, so no screen opens over tables that are still being
            // rewritten.
            pd.setCancelable(false);
            pd.show();
            // The previous load is read before carga is replaced, and the new thread joins it
            // first, so a load started by a recreated activity waits for the one still running.
            Thread anterior = carga;
            carga = new Thread(() -> {
                if (anterior != null) {
                    try {
                        // An interrupted wait is only logged and the load goes on.
                        anterior.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                boolean carregado;
                // Each load opens its own writable connection and closes it once carregarCatalogo
                // has returned or thrown.
                SQLiteDatabase conexao = new DadosOpenHelper(this).getWritableDatabase();
                try {
                    // dominio makes network calls, so it runs here and not on the UI thread; the
                    // mirror it returns is appended to DominioServidor to form the base of every
                    // request.
                    carregado = carregarCatalogo(conexao, getString(R.string.DominioServidor) + dominio());
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from the load counts as a failure, such as a timeout or a
                    // reply without DADOS.
                    carregado = false;
                }
                conexao.close();
                boolean sucesso = carregado;
                runOnUiThread(() -> {
                    // The activity may have closed while the worker ran; then the dialog and the
                    // fragment transaction are both skipped.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    pd.dismiss();
                    if (!sucesso) {
                        Toast.makeText(this, R.string.OcorreuUmErroTenteMaistarde, Toast.LENGTH_LONG).show();
                    }
                    // The first bottom item opens even after a failure, showing whatever earlier
                    // loads left in the tables.
                    abrir(navigation.getMenu().getItem(0).getItemId());
                });
            });
            carga.start();
        }
    }

    /**
     * O espelho do servidor que responde a versao.php com uma versão (UrlPrincipal_0, 1 ou 2, nesta
     * ordem); sem resposta, UrlPrincipal_0.
     */
    private String dominio() {
        String[] espelhos = {getString(R.string.UrlPrincipal_0), getString(R.string.UrlPrincipal_1),
                getString(R.string.UrlPrincipal_2)};
        for (String espelho : espelhos) {
            try {
                // Each mirror gets a POST with an empty body. A non-200 answer comes back from
                // postar as an empty object whose versao is empty, and an exception is logged;
                // either way the loop moves on to the next mirror.
                JSONObject resposta = postar(getString(R.string.DominioServidor) + espelho + "/versao.php", new JSONObject());
                if (!resposta.optString("versao").isEmpty()) {
                    return espelho;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // When no mirror answers, the first is used anyway, and the load that follows is what
        // fails.
        return espelhos[0];
    }

    /**
     * Pede ao servidor cada passo da carga que tabela_verificacao ainda não marca e guarda as suas
     * linhas; a marca do passo é posta na mesma transação, então uma carga interrompida segue de
     * onde parou. Retorna false quando o servidor recusa um passo ou não responde.
     */
    static boolean carregarCatalogo(SQLiteDatabase conexao, String base) throws Exception {
        // The login row, id 1 of dados, supplies the credentials; without it nothing is requested
        // and the load returns false.
        Cursor dados = conexao.rawQuery("SELECT usuario, senha FROM dados WHERE id = 1", null);
        if (!dados.moveToFirst()) {
            dados.close();
            return false;
        }
        JSONObject pedido = new JSONObject();
        pedido.put("usuario", dados.getString(0));
        pedido.put("senha", dados.getString(1));
        dados.close();

        // The marks row is read once and kept open through the loop; each step runs at most once
        // per call, so marks written during the call need no rereading.
        Cursor verificacao = conexao.rawQuery("SELECT * FROM tabela_verificacao WHERE id = 1", null);
        boolean existe = verificacao.moveToFirst();
        // With no marks row yet, one holding only the id is inserted so that the later updates
        // have a row to change, and every step runs.
        if (!existe) {
            ContentValues linha = new ContentValues();
            linha.put("id", 1);
            conexao.insertOrThrow("tabela_verificacao", null, linha);
        }
        try {
        for (String[] passo : PASSOS) {
            // A step is skipped only when its column reads "1"; a value of 0 or null makes it run.
            if (existe && "1".equals(verificacao.getString(verificacao.getColumnIndexOrThrow(passo[0])))) {
                continue;
            }
            // The same request object is reused: usuario and senha stay, and only tabela changes.
            // It carries the step's column name, not the table it fills.
            pedido.put("tabela", passo[0]);
            JSONObject resposta = postar(base + "/_atualizar_base.php", pedido);
            // Any status other than SUCESSO stops the load, including the empty object postar
            // returns on a non-200 code. Steps already marked stay marked: if criar_series fails
            // after the three film steps, the next call starts at criar_series.
            if (!"SUCESSO".equals(resposta.optString("STATUS"))) {
                verificacao.close();
                return false;
            }
            JSONArray linhas = resposta.getJSONArray("DADOS");
            conexao.beginTransaction();
            try {
                // The controle_pais step only updates row 1 of dados with the first element's
                // fields, so the login row survives; an empty array throws.
                if (passo[1].equals("dados")) {
                    conexao.update("dados", valores(linhas.getJSONObject(0)), "id = ?", new String[]{"1"});
                } else {
                    // Every other step empties its table and inserts each row, so the table ends
                    // equal to the reply; a failed insert also rolls the delete back.
                    conexao.delete(passo[1], null, null);
                    for (int i = 0; i < linhas.length(); i++) {
                        conexao.insertOrThrow(passo[1], null, valores(linhas.getJSONObject(i)));
                    }
                }
                // Writing the mark in the same transaction means a step is marked only when all of
                // its rows were stored.
                ContentValues marca = new ContentValues();
                marca.put(passo[0], 1);
                conexao.update("tabela_verificacao", marca, "id = ?", new String[]{"1"});
                conexao.setTransactionSuccessful();
            } finally {
                // Without setTransactionSuccessful, as after an exception, endTransaction rolls
                // back the whole step.
                conexao.endTransaction();
            }
        }
        } finally {
            verificacao.close();
        }
        return true;
    }

    /**
     * Each JSON key becomes a column and each value is stored as text through getString. A key
     * that is not a column of the table makes insertOrThrow throw.
     */
    private static ContentValues valores(JSONObject linha) throws Exception {
        ContentValues valores = new ContentValues();
        for (Iterator<String> colunas = linha.keys(); colunas.hasNext(); ) {
            String coluna = colunas.next();
            valores.put(coluna, linha.getString(coluna));
        }
        return valores;
    }

    /** Um POST como os das outras telas: o formulário em UTF-8 e a primeira linha da resposta. */
    private static JSONObject postar(String endereco, JSONObject campos) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(endereco).openConnection();
        try {
            // Reads may wait up to 150 s; connecting may take up to 15 s.
            conn.setReadTimeout(150000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            StringBuilder corpo = new StringBuilder();
            for (Iterator<String> chaves = campos.keys(); chaves.hasNext(); ) {
                String chave = chaves.next();
                // Fields go out as a form in the order keys yields, with & only between pairs:
                // usuario "a b" and tabela "epg" become usuario=a+b&tabela=epg.
                corpo.append(corpo.length() > 0 ? "&" : "").append(URLEncoder.encode(chave, "UTF-8"))
                        .append('=').append(URLEncoder.encode(campos.getString(chave), "UTF-8"));
            }
            try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), StandardCharsets.UTF_8))) {
                writer.write(corpo.toString());
            }
            // A non-200 code gives an empty object instead of an exception, so callers only see
            // missing fields.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return new JSONObject();
            }
            try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
                // Only the first line is parsed. An empty body gives an empty object, and a line
                // that is not JSON throws.
                String linha = br.readLine();
                return new JSONObject(linha == null ? "{}" : linha);
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Abre em frame_container a tela de um item do menu de baixo ou do menu de opções.
     */
    private boolean abrir(int id) {
        // The bar's ids and the options menu's Sub_ ids open the same screens; favorites has only
        // a bar id. An unknown id returns false so the caller can pass it on.
        Fragment fragment;
        if (id == R.id.navigation_tv || id == R.id.Sub_navigation_tv) {
            fragment = new CanaisFragment();
        } else if (id == R.id.navigation_filmes || id == R.id.Sub_navigation_filmes) {
            fragment = new FilmesFragment();
        } else if (id == R.id.navigation_series || id == R.id.Sub_navigation_series) {
            fragment = new SeriesFragment();
        } else if (id == R.id.navigation_radio || id == R.id.Sub_navigation_radio) {
            fragment = new RadioFragment();
        } else if (id == R.id.navigation_favoritos) {
            fragment = new FavoritosFragment();
        } else {
            return false;
        }
        // replace drops the current screen without adding it to the back stack.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_principal, menu);
        new CheckPacote().PacotesMenu(this, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items that open their own activity are checked first. Anything else goes to abrir, and
        // if abrir does not know the id, to the superclass.
        int id = item.getItemId();
        if (id == R.id.IDControledosPais) {
            startActivity(new Intent(this, ControlePais.class));
        } else if (id == R.id.IDSolicitarVOD) {
            startActivity(new Intent(this, SolicitarVOD.class));
        } else if (id == R.id.IDConfiguracoes) {
            startActivity(new Intent(this, Configuracoes.class));
        } else if (id == R.id.IDInformacoes) {
            startActivity(new Intent(this, Informacoes.class));
        } else if (!abrir(id)) {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
