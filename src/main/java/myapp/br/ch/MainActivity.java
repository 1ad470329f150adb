package myapp.br.ch;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import myapp.br.ch.fragment.CanaisFragment;
import myapp.br.ch.fragment.FavoritosFragment;
import myapp.br.ch.fragment.FilmesFragment;
import myapp.br.ch.fragment.RadioFragment;
import myapp.br.ch.fragment.SeriesFragment;
import myapp.br.ch.utils.CheckPacote;

/**
 * Tela principal depois do login: o menu de baixo e o menu de opções mostram o que o pacote do
 * cliente (dados.pacote) oferece, e cada item abre a sua tela em frame_container.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        BottomNavigationView navigation = findViewById(R.id.navigation);
        new CheckPacote().Pacotes(this, navigation);
        navigation.setOnNavigationItemSelectedListener(item -> abrir(item.getItemId()));

        if (savedInstanceState == null) {
            abrir(navigation.getMenu().getItem(0).getItemId());
        }
    }

    /**
     * Abre em frame_container a tela de um item do menu de baixo ou do menu de opções.
     */
    private boolean abrir(int id) {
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
