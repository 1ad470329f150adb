/*
 * Lets the user set a parental-control password and sends it to a server. The two fields must
 * match and be non-empty; the confirm dialog then starts a background upload, writes the password
 * into the local "dados" table and opens ControlePais. The upload pairs the password with the user
 * name read from row id 1. It posts to a host that RetornarDominio picks by probing up to three
 * configured hosts and caching the first that answers. criarConexao runs first in onCreate because
 * every query uses the shared conexao field.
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

public class ControleCriarSenha extends AppCompatActivity {
private SQLiteDatabase conexao;
/**
 * These three flags cache which host answered, with 1 meaning found, so later RetornarDominio
 * calls skip the network; at most one of them is set at a time.
 */
private int URL_0 = 0;
private int URL_1 = 0;
private int URL_2 = 0;
@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
setContentView(R.layout.criar_senha_controle);
setTitle(getString(R.string.definir_senha));
criarConexao();
final EditText recebe_NewSenha = findViewById(R.id.NewSenha);
final EditText recebe_ConfirmarNewSenha = findViewById(R.id.ConfirmarNewSenha);
Button recebe_IDBotaoSolicitarINAPP = findViewById(R.id.IDBotaoSolicitarVOD);
// The user name is read once when the screen opens, and the code expects row id 1 to exist.
Cursor usu = conexao.rawQuery("SELECT usuario FROM dados WHERE id = '1'", null);
usu.moveToFirst();
String UsuarioDB = usu.getString(usu.getColumnIndexOrThrow("usuario"));
usu.close();
recebe_IDBotaoSolicitarINAPP.setOnClickListener(view -> {
          String[] itens = {""};
          String expressao1;
          String expressao2;
          expressao1 = recebe_NewSenha.getText().toString();
          expressao2 = recebe_ConfirmarNewSenha.getText().toString();
          AlertDialog.Builder alertbox = new AlertDialog.Builder(ControleCriarSenha.this);
          // An empty first field or a mismatch only shows a warning dialog; nothing is saved or
          // sent.
          if (expressao1.isEmpty() || !expressao1.equals(expressao2)) {
          	alertbox.setTitle(getString(R.string.Atencao));
          	alertbox.setMessage(getString(R.string.Senhasnaocoincidem));
          	alertbox.setNeutralButton("OK", null);
          } else {
          	alertbox.setTitle(getString(R.string.Sucesso));
          	alertbox.setMessage(getString(R.string.SenhaDefinidaSucesso));
          	itens = new String[2];
          	itens[0] = "Ok";
          	final String finalExpressao1 = expressao1;
          	// The upload thread starts before the local update. The update has no where clause, so
          	// every row of dados gets the new password. The activity then finishes and
          	// ControlePais is started with CLEAR_TOP.
          	alertbox.setPositiveButton(itens[0], (dialog, which) -> {
          	   // salvarAlterarSenha blocks on network calls, so it runs off the main thread.
          	   new Thread(() -> salvarAlterarSenha(UsuarioDB,finalExpressao1)).start();
          	   ContentValues valores0 = new ContentValues();
          	   valores0.put("senha_controle_pais", finalExpressao1);
          	   conexao.update("dados", valores0, null, null);
          	   finish();
          	   Intent intent = new Intent(ControleCriarSenha.this, ControlePais.class);
          	   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          	   startActivity(intent);
         	   });
          	// With cancel disabled, the user can leave the success dialog only through Ok, which
          	// performs the save.
          	alertbox.setCancelable(false);
          }
          alertbox.show();
	});
}

/*
	 * private void criarConexao()
	 * cria a conexao
	 */
private void criarConexao(){
	// The exception is kept and shown after the try, so a failed open becomes an error dialog
	// instead of a crash, and conexao stays null.
	SQLException excecao = null;
	try {
		DadosOpenHelper dbHelper = new DadosOpenHelper(this);
		conexao = dbHelper.getWritableDatabase();
	}catch(SQLException e){
		excecao = e;
	}
	if(excecao != null){
		AlertDialog.Builder alertbox = new AlertDialog.Builder(ControleCriarSenha.this);
		alertbox.setTitle("Erro");
		alertbox.setMessage(excecao.getMessage());
		alertbox.setNeutralButton("OK",null);
		alertbox.show();
	}
}
	
/*
	 * Metodo que Retorna o Dominio quando um dos Links é recusado
	 * Testa ate 3 links e guarda o primeiro que respondeu.
	 */
	private String RetornarDominio() {
// On a first call with nothing cached, i=0 tries UrlPrincipal_0, i=1 sets URL_trocado_0 and tries
// UrlPrincipal_1, and i=2 sets URL_trocado_1 and tries UrlPrincipal_2. The first host whose reply
// yields a non-empty "versao" gets its flag set and is returned.
if (URL_0 == 1) {
        	// Já tem a resposta.
        	return getString(R.string.UrlPrincipal_0);
        } else if (URL_1 == 1) {
        	return getString(R.string.UrlPrincipal_1);
        } else if (URL_2 == 1) {
        	return getString(R.string.UrlPrincipal_2);
        } else {
		int URL_trocado_0 = 0;
		int URL_trocado_1 = 0;
		HttpURLConnection client = null;
		BufferedReader reader = null;
        	for(int i = 0; i<3; i++) {
			String dominio_1;
        		// Teste, se não funcionar muda o link e tenta de novo 
	        	try {
			 if (i == 0) {
        			dominio_1 = getString(R.string.UrlPrincipal_0);
        		} else {
        			if (URL_trocado_0 == 0) {
					dominio_1 = getString(R.string.UrlPrincipal_1);
        				URL_trocado_0 = 1;
        			} else if (URL_trocado_1 == 0) {
        				dominio_1 = getString(R.string.UrlPrincipal_2);
        				URL_trocado_1 = 1;
        			} else {
				dominio_1 = getString(R.string.UrlPrincipal_0);
        			}
        		}
		// The POST carries no body; only the status code and the first line of the reply are used.
		URL url = new URL(getString(R.string.DominioServidor) + dominio_1 + "/versao.php");
		client = (HttpURLConnection) url.openConnection();
		// The read timeout is 150 seconds and the connect timeout 15, so probing all three hosts
		// can block the calling thread for minutes.
		client.setReadTimeout(150 * 1000);
		client.setConnectTimeout(15 * 1000);
		client.setRequestMethod("POST");
		client.setDoInput(true);
		client.setDoOutput(true);
		int responseCode = client.getResponseCode();
			if (responseCode == 200){
				// verificar se a resposta é um nosso arquivo JSON
				reader = new BufferedReader(new InputStreamReader(client.getInputStream()));
				StringBuilder sb = new StringBuilder();
				// Le somente a primeira linha da resposta
				String line = reader.readLine();
				if (line != null) {
				sb.append(line);
				}
				reader.close();
				// A closing brace is appended to the first line before it is parsed as a JSON
				// object. A failed parse or a missing "versao" key falls into the catch, and the
				// loop moves on to the next host.
				sb.append("}");
				JSONObject o = new JSONObject(sb.toString());
				String ret = o.get("versao").toString();
				if (!ret.isEmpty()) {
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
			}
	        		// Nada respondeu ainda, mande ao próximo
	        } catch (Exception e) {
        		e.printStackTrace();
	        } finally {
        		// Desconectar e limpar memória
        		if (client != null) {
        			client.disconnect();
        		}
        		try{
        			reader.close();
        		} catch(Exception e){
        			e.printStackTrace();
        		}
	        }
	        }
	    }
        // Nenhum link respondeu, usa o principal
        URL_0 = 1;
    return getString(R.string.UrlPrincipal_0);
}

	/*
	 * Monta os parametros POST codificados (chave=valor&...) a partir do JSON
	 */
public String getPostDataString(JSONObject params) throws Exception {
// Builds a form-urlencoded body by URL-encoding each key and value as UTF-8 and joining pairs with
// "&". For example, Senha "1&2" becomes Senha=1%262. Pair order follows the JSONObject's key
// iteration, and an empty object gives an empty string.
StringBuilder result = new StringBuilder();
boolean first = true;
Iterator<String> itr = params.keys();
while (itr.hasNext()) {
String key = itr.next();
Object value = params.get(key);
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

		/*
		 * Envia a nova senha do controle de pais ao servidor,
		 * tentando ate 10 vezes.
		 */
		public void salvarAlterarSenha(String UsuarioDB,String NovaSenha ) {
			// c counts attempts: a 200 reply returns at once, and after ten failures the method
			// returns silently with no message to the user.
			int c = 0;
			HttpURLConnection client = null;
			while (c < 10) {
				c++;
				try {
					// Each attempt asks RetornarDominio for the host, but after the first answer
					// the cached host is returned without probing.
					URL url = new URL(getString(R.string.DominioServidor) + RetornarDominio()+"/_atualizar_senha_controlepais.php");
					JSONObject parametrosPost = new JSONObject();
					parametrosPost.put("UsuarioOnline", UsuarioDB);
					parametrosPost.put("Senha", NovaSenha);

					client = (HttpURLConnection) url.openConnection();
					client.setReadTimeout(150 * 1000);
					client.setConnectTimeout(15 * 1000);
					client.setRequestMethod("POST");
					client.setDoInput(true);
					client.setDoOutput(true);
					OutputStream os = client.getOutputStream();
					BufferedWriter writer = null;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						writer = new BufferedWriter(
						new OutputStreamWriter(os, StandardCharsets.UTF_8));
					}
					writer.write(getPostDataString(parametrosPost));
					writer.flush();
					writer.close();
					os.close();
					// Reading the response code completes the request. Any other status or an
					// exception leads straight to the next attempt with no delay.
					int responseCode = client.getResponseCode();
					if (responseCode == 200) {
					// Tudo certo, saindo
					return;
					}
				} catch (Exception e) {
						e.printStackTrace();
				} finally {
					// Desconectar e limpar memória
					if (client != null) {
					client.disconnect();
					}
					if (client != null) {
					try{
					client.disconnect();
					} catch(Exception e){
					e.printStackTrace();
					}
					}
				}
			}
		}

}
