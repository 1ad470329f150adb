/*
 * Mirrors the mirroring helper but for an external default player. VerificarPlayer reads
 * player_padrao, maps it to a package and returns [index, installed flag, package].
 * RealizarPLayerExterno builds the stream address from the saved account and domain and sends an
 * ACTION_VIEW intent limited to that package, showing an alert if it cannot be opened; InstalarApp
 * opens the store page. Each database method opens and closes its own connection.
 */
package myapp.br.ch;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import myapp.br.ch.database.DadosOpenHelper;

public class MeuPlayerPadrao extends AppCompatActivity
{

	/*
	*
	* Classe para Players APP
	*
	*/
	private DadosOpenHelper dadosOpenHelper;
	private SQLiteDatabase conexao_espelhamento;

	public MeuPlayerPadrao()
	{

	}

	public String[] VerificarPlayer(Context context)
	{
		/*
		 * Conexão com banco de dados
		 */
		dadosOpenHelper = new DadosOpenHelper(context);
		conexao_espelhamento = dadosOpenHelper.getWritableDatabase();

		/*
		 * Variaveis
		 */
		String EspelhamentoIntent;
		String[] retornoEspelhamento = new String[3];

		/*
		 * Verificando espelhamento
		 */
		String verificarPlayer = "SELECT player_padrao FROM player WHERE id = '1'";
		Cursor cursor_player = conexao_espelhamento.rawQuery(verificarPlayer, null);

		// When there is no row with id 1, the index defaults to "0", meaning no external player.
		if (cursor_player.getCount() > 0) {
			cursor_player.moveToFirst();
			EspelhamentoIntent = cursor_player.getString(cursor_player.getColumnIndexOrThrow("player_padrao"));
		}
		else
		{
			EspelhamentoIntent = "0";
		}

		/*
		 * Repassando valores
		 * [0] = Player Setado
		 * [1] = APP Instado
		 * [2] = Nome do Pacote
		 */
		retornoEspelhamento[0] = EspelhamentoIntent;
		// Parses the stored text as an index into PacotesApp, so "2" selects the third entry; text
		// that is not a number throws NumberFormatException.
		String packageName = PacotesApp()[Integer.parseInt(EspelhamentoIntent)];

		// Only index "0" skips the install check; every other index is looked up, including those
		// that map to an empty name.
		if (!EspelhamentoIntent.equals("0"))
		{
			if (appInstall(context, packageName))
			{
				retornoEspelhamento[1] = "1";
			}
			else
			{
				retornoEspelhamento[1] = "0";
			}
		}
		else
		{
			retornoEspelhamento[1] = "0";
		}

		retornoEspelhamento[2] = packageName;

		conexao_espelhamento.close();
		cursor_player.close();

		return retornoEspelhamento;
	}

	private boolean appInstall(
			Context context, String packageName)
	{
		boolean installed;
		installed = isPackageInstalled(packageName, context.getPackageManager());
		return installed;
	}

	/**
	 * Returns ApplicationInfo.enabled, so a package that is installed but disabled counts as not
	 * installed, unlike the Context-based check in the mirroring helper.
	 */
	public static boolean isPackageInstalled(String packagename, PackageManager packageManager)
	{
		try
		{
			return packageManager.getApplicationInfo(packagename, 0).enabled;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}


	/**
	 * Uses the same flow as the mirroring helper: the store app's URL handler if it has a launch
	 * intent, otherwise a generic market URI, and the web details page if no activity resolves.
	 */
	public void InstalarApp(String packageName, Context context)
	{
		try
		{
			Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");

			if (intent != null) {
				intent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
				intent.setData(Uri.parse("market://details?id=" + packageName));
			}
			else {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
			}

			context.startActivity(intent);
		}
		catch (ActivityNotFoundException anfe)
		{
			context.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
		}
	}

	/**
	 * Builds the address the same way as the mirroring helper, but also accepts "K" as a series
	 * and "W" as a movie. With dominio D, usuario U, senha P and endereco "7", midia "W" gives
	 * "D/movie/U/P/7.mp4"; unknown values give "D/live/U/P/7.m3u8".
	 */
	public void RealizarPLayerExterno(String PackageName, Context context, String endereco, String midia)
	{
		/*
		 * Conexão com banco de dados
		 */
		dadosOpenHelper = new DadosOpenHelper(context);
		conexao_espelhamento = dadosOpenHelper.getWritableDatabase();

		/*
		 * Variaveis
		 */
		String senha_usuario, dominio, usuario, MsgSemAPP = "";

		/*
		 * Pegando dados da Conta
		 */
		String select = "SELECT senha, usuario FROM dados";
		Cursor cursor = conexao_espelhamento.rawQuery(select, null);

		int count = cursor.getCount();

		// Without an account row the address stays empty, so the intent carries an empty URI.
		if(count>0)
		{
			cursor.moveToFirst();

			String domainS = "SELECT dominio FROM opcoes";
			Cursor cursor_dominio = conexao_espelhamento.rawQuery(domainS, null);
			cursor_dominio.moveToFirst();
			dominio = cursor_dominio.getString(cursor_dominio.getColumnIndexOrThrow("dominio"));
			cursor_dominio.close();

			usuario = cursor.getString(cursor.getColumnIndexOrThrow("usuario"));
			senha_usuario = cursor.getString(cursor.getColumnIndexOrThrow("senha"));

			if ((midia.equals("S")) || (midia.equals("K")))
			{
				endereco = dominio + "/series/" + usuario + "/" + senha_usuario + "/" + endereco + ".mp4";
				MsgSemAPP = context.getString(R.string.AplicNoStreamVOD);
			}
			else if ((midia.equals("F")) || (midia.equals("W")))
			{
				endereco = dominio + "/movie/" + usuario + "/" + senha_usuario + "/" + endereco + ".mp4";
				MsgSemAPP = context.getString(R.string.AplicNoStreamVOD);
			}
			else
			{
				endereco = dominio + "/live/" + usuario + "/" + senha_usuario + "/" + endereco + ".m3u8";
				MsgSemAPP = context.getString(R.string.AplicNoStream);
			}

		}
		else
		{
			// Sem conta cadastrada: nenhum endereço
			endereco = "";
		}

		conexao_espelhamento.close();
		cursor.close();

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(endereco));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Limiting the intent to the chosen package means a missing or unsuitable player raises
		// ActivityNotFoundException, which shows the alert.
		intent.setPackage(PackageName);

		try
		{
			context.startActivity(intent);
		}
		catch (ActivityNotFoundException anfe)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			builder.setTitle(context.getString(R.string.Atencao));
			builder.setMessage(MsgSemAPP);

			builder.setPositiveButton("Ok", null);
			builder.setCancelable(false);

			builder.show();
		}
	}

	/**
	 * Indexes 0 and 1 hold empty names; indexes 2 to 13 hold the player packages that match the
	 * stored player_padrao values.
	 */
	private String[] PacotesApp()
	{
		String[] listaPackage = new String[14];

		listaPackage[0] = "";
		listaPackage[1] =  "";
		listaPackage[2] = "org.videolan.vlc";
		listaPackage[3] = "com.mxtech.videoplayer.ad";
		listaPackage[4] = "com.bsplayer.bspandroid.free";
		listaPackage[5] = "video.player.videoplayer";

		listaPackage[6] = "com.olimsoft.android.oplayer.pro";
		listaPackage[7] = "com.hustmobile.goodplayer";
		listaPackage[8] = "uplayer.video.player";
		listaPackage[9] = "com.springmob.app.vplayer";
		listaPackage[10] = "com.wondershare.player";
		listaPackage[11] = "co.wuffy.player";
		listaPackage[12] = "com.kmplayer";
		listaPackage[13] = "dn.video.player";

		return listaPackage;
	}
}
