package myapp.br.ch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import myapp.br.ch.database.DadosOpenHelper;

/**
 * "Abrir ao ligar o aparelho": when the device finishes booting, opens the launcher's activity in a
 * new task if Configuracoes stored player.inicializacao = 1.
 */
public class Inicializacao extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            return;
        }
        Cursor cursor = new DadosOpenHelper(context).getReadableDatabase()
                .rawQuery("SELECT id FROM player WHERE inicializacao = ?", new String[]{"1"});
        boolean abrir = cursor.getCount() > 0;
        cursor.close();
        if (abrir) {
            Intent inicio = new Intent(context, MainLogin.class);
            inicio.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(inicio);
        }
    }
}
