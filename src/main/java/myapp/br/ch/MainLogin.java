/*
 * Splash screen followed by login: it shows the presentation logo, schedules runnable on handler
 * to bring in the login layout after two seconds, and places Login_Fragment in frameContainer on
 * first creation. A database connection is opened at start and closed in onBackPressed, onDestroy
 * or onRestart. onDestroy also removes the pending runnable so that it cannot touch views after
 * the activity is gone.
 */
package myapp.br.ch;

import android.app.AlertDialog;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import myapp.br.ch.database.DadosOpenHelper;

public class MainLogin extends AppCompatActivity {
    /*
     * Classe principal do APP
     */
    private SQLiteDatabase conexao;
    ImageView imageViewLogoApresentacao;
    TextView textViewLogoApresentacao;
    ImageView close_activity;
    LinearLayout TopStarBR;
    LinearLayout login_layout;
    /**
     * Created when the activity object is built, so it posts to the looper of the thread that
     * builds the activity, and runnable runs there.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        criarConexao();

        textViewLogoApresentacao = findViewById(R.id.TextViewLogoApresentacao);
        imageViewLogoApresentacao = findViewById(R.id.ImageViewLogoApresentacao);

        imageViewLogoApresentacao.setImageResource(R.drawable.logo_apresentacao_na);
        imageViewLogoApresentacao.setVisibility(View.VISIBLE);
        close_activity = findViewById(R.id.close_activity);
        // The close button stays hidden until the delayed runnable shows it.
        close_activity.setVisibility(View.GONE);

        handler.postDelayed(runnable, 2 * 1000); // show the login layout after 2 seconds

        //Initialize FragmentManager
        FragmentManager fragmentManager = getSupportFragmentManager();

        // The fragment is added only on first creation; after recreation the FragmentManager
        // restores the one already there, and replacing it again would discard that state.
        if (savedInstanceState == null)
        {
            //Replace Login Fragment
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.frameContainer, new Login_Fragment(),
                            "Login_Fragment").commit();
        }

        findViewById(R.id.close_activity).setOnClickListener(view -> finish());
    }


    /**
     * Shows the close button and the login layout and hides TopStarBR; INVISIBLE keeps its space
     * in the layout, unlike GONE.
     */
    Runnable runnable = new Runnable()
    {
        @Override
        public void run()
        {
            close_activity = findViewById(R.id.close_activity);
            close_activity.setVisibility(View.VISIBLE);
            TopStarBR = findViewById(R.id.TopStarBR);
            TopStarBR.setVisibility(View.INVISIBLE);
            login_layout = findViewById(R.id.login_layout);
            login_layout.setVisibility(View.VISIBLE);
        }
    };

    /*
    * Conexão com o banco de dados
     */
    private void criarConexao()
    {
        try
        {
            DadosOpenHelper dadosOpenHelper = new DadosOpenHelper(this);
            conexao = dadosOpenHelper.getWritableDatabase();
        }
        catch (SQLException ex)
        {
            AlertDialog.Builder dlg = new AlertDialog.Builder(this);
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }
    }


    @Override
    public void onBackPressed()
    {

        // The connection is closed and the activity finished only after the default back handling
        // has run.
        super.onBackPressed();
        if (conexao != null) {
            conexao.close();
        }
        finish();
    }

    @Override
    public void onDestroy()
    {
        handler.removeCallbacks(runnable);
        // The isOpen check avoids a second close when onBackPressed has already closed the
        // connection.
        if (conexao != null && conexao.isOpen()) {
            conexao.close();
        }
        super.onDestroy();
    }

    /**
     * Coming back to this activity from the background closes the connection and ends the activity
     * instead of showing the login again.
     */
    @Override
    public void onRestart()
    {
        super.onRestart();
        conexao.close();
        finish();
    }

}
