/*
 * Shows the detail screen for one movie, chosen by the "idVod" argument and read from the local
 * SQLite database: poster, metadata, saved watch progress, trailer, cast, favourite toggle and a
 * grid of related movies from the same genre. onCreateView does all the work in order: it opens
 * the shared connection, reads grid and TV-mode settings, loads the movie row, then wires
 * listeners that start players, dialogs or database writes. The nested adapter and item decoration
 * render the related grid, and each related tile replaces this fragment with a new instance for
 * the picked movie. The connection is kept in a field, reused by every query and closed in
 * onDestroy.
 */
package myapp.br.ch.fragment;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

import myapp.br.ch.Espelhamento;
import myapp.br.ch.Listas.ListaAssistirRelacionado;
import myapp.br.ch.Listas.ListaFilmes;
import myapp.br.ch.MeuPlayerPadrao;
import myapp.br.ch.PlayerVod;
import myapp.br.ch.PlayerYoutube;
import myapp.br.ch.R;
import myapp.br.ch.database.DadosOpenHelper;
import myapp.br.ch.utils.CheckPacote;

/**
 * Every database access here runs synchronously on the calling thread through the conexao field,
 * so that field must be open before any query method or adapter bind runs.
 */
public class AssistirFilmes extends Fragment {

    /**
     * Assigned in onCreateView and filled by RelacionadosFilmes; it lives inside nestedScrollView,
     * which is why nested scrolling is turned off for it further down.
     */
    public RecyclerView iDFilmesRelacionados;
    /**
     * Static, so the column count read from the dados table is shared by every instance of this
     * fragment and is overwritten each time a view is created.
     */
    public static int GRID_PAINEL;
    /**
     * Static item-layout selector read by RelacionadosFilmes.onCreateViewHolder; it must be set in
     * onCreateView before the adapter is attached, otherwise tiles use the value from an earlier
     * screen or the default of 1.
     */
    private static int GRID_PAINEL_LAYOUT = 1;
    /**
     * Starts at 1 and is replaced by the result of VerModoTV(); a value of 1 turns on the focus
     * highlight for the poster and for related tiles.
     */
    private int VerModoTV = 1;
    /**
     * Result of CheckPacote.Pacotes; when it equals 1000 the play overlay is hidden and no play
     * click or key handler is attached, while trailer, cast and favourite buttons still work.
     */
    public int verPacote ;
    public List<ListaAssistirRelacionado> listaAssistirRelacionado;
    public NestedScrollView nestedScrollView ;
    /**
     * Opened by criarConexao and shared by all queries in this class, including those inside the
     * adapter and the click listeners.
     */
    public SQLiteDatabase conexao;
    public DadosOpenHelper dadosOpenHelper;

    public RelacionadosFilmes relacionadosFilmes;

    /**
     * The Bundle starts empty; onCreateView reads an "idVod" string from the arguments, so that
     * entry has to be put in before the fragment is shown.
     */
    public static AssistirFilmes newInstance() {
        AssistirFilmes fragment = new AssistirFilmes();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns null when no movie matches id_xtream, otherwise a list holding exactly one
     * ListaFilmes built from the first matching row.
     */
    public List<ListaFilmes> RecebeDadosDoVod(String id_xtream){

        String sql_filmes = "SELECT NomeFilme, Genero, imagem, tempo, direcao, titulo_original, Nacionalidade, Sinopse, anolancamento, trailer FROM filmes WHERE id_xtream = ?";
        Cursor cursor_filmes = conexao.rawQuery(sql_filmes, new String[]{String.valueOf(id_xtream)});

        List<ListaFilmes> listaFilmes = new ArrayList<>();

        // moveToFirst is only needed when rows exist; the empty case closes the cursor at once so
        // it is not left open on the early return.
        if (cursor_filmes.getCount() > 0) {
            cursor_filmes.moveToFirst();
        }else{
            cursor_filmes.close();
            return null;
        }

        // The Genero column holds a category id rather than a name; the id is kept in Genero and
        // the readable name is fetched from categoria_filme next.
        String idCategoria = cursor_filmes.getString(cursor_filmes.getColumnIndexOrThrow("Genero"));

        String sql_categoria = "SELECT nome FROM categoria_filme WHERE id_categoria = ?";

        // The category lookup assumes a matching categoria_filme row exists, since its first row
        // is read without a count check.
        Cursor cursorCategoria = conexao.rawQuery(sql_categoria, new String[]{String.valueOf(idCategoria)});
        cursorCategoria.moveToFirst();
        String nome_categoria = cursorCategoria.getString(cursorCategoria.getColumnIndexOrThrow("nome"));
        cursorCategoria.close();

        ListaFilmes listaDeFilmes = new ListaFilmes();
        listaDeFilmes.NomeFilme = cursor_filmes.getString(cursor_filmes.getColumnIndexOrThrow("NomeFilme"));
        listaDeFilmes.Genero = idCategoria;
        listaDeFilmes.nome_categoria = nome_categoria;
        listaDeFilmes.imagem = cursor_filmes.getString(cursor_filmes.getColumnIndexOrThrow("imagem"));
        listaDeFilmes.tempo = cursor_filmes.getString(cursor_filmes.getColumnIndexOrThrow("tempo"));
        listaDeFilmes.direcao = cursor_filmes.getString(cursor_filmes.getColumnIndexOrThrow("direcao"));
        listaDeFilmes.titulo_original = cursor_filmes.getString(cursor_filmes.getColumnIndexOrThrow("titulo_original"));
        listaDeFilmes.Nacionalidade = cursor_filmes.getString(cursor_filmes.getColumnIndexOrThrow("Nacionalidade"));
        listaDeFilmes.Sinopse = cursor_filmes.getString(cursor_filmes.getColumnIndexOrThrow("Sinopse"));
        listaDeFilmes.anolancamento = cursor_filmes.getString(cursor_filmes.getColumnIndexOrThrow("anolancamento"));
        listaDeFilmes.trailer = cursor_filmes.getString(cursor_filmes.getColumnIndexOrThrow("trailer"));
        // The movie cursor stays open until every column has been copied, because the category
        // query runs in between.
        cursor_filmes.close();

        listaFilmes.add(listaDeFilmes);

        return listaFilmes;
    }

    /**
     * Steps run in a fixed order: connection, package check, settings, then the movie row, because
     * every later step reads the fields or rows set by the earlier ones.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((AppCompatActivity) requireActivity()).getSupportActionBar().setTitle(getString(R.string.Filmes));

        BottomNavigationView navigation = (BottomNavigationView) requireActivity().findViewById(R.id.navigation);

        // Opens conexao unless it is still open from an earlier view. Every query below, including SelecionaGrid and VerModoTV, needs it.
        if (conexao == null || !conexao.isOpen()) criarConexao();

        // CheckPacote receives the bottom navigation view, and its integer result decides below
        // whether playback controls are wired.
        verPacote = new CheckPacote().Pacotes(getContext(), navigation);

        MenuItem menuItem = navigation.getMenu().findItem(R.id.navigation_filmes);
        menuItem.setCheckable(true);
        menuItem.setChecked(true);

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_filme_assistir, container, false);

        // Element 0 becomes the span count of the related grid and element 1 picks the tile layout
        // used by the adapter.
        int i [] = SelecionaGrid();
        GRID_PAINEL = i[0];
        GRID_PAINEL_LAYOUT = i[1];

        VerModoTV = VerModoTV();

        nestedScrollView = v.findViewById(R.id.NestedScrollViewAssistirFilmes);

        MeuPlayerPadrao meuPlayerPadrao = new MeuPlayerPadrao();
        // The returned array is read by index in the play handlers: element 0 equal to "0" or "1"
        // opens the built-in PlayerVod, otherwise element 1 equal to "0" offers an install dialog,
        // otherwise element 2 names the external player to launch.
        String playerVod [] = meuPlayerPadrao.VerificarPlayer(getContext());

        ImageView idImagemTopoFilme = v.findViewById(R.id.IDImagemTopoFilmeAssistir);
        ImageView idImagemTopoFilmePlay = v.findViewById(R.id.IDImagemTopoFilmeAssistirPlay);

        TextView idNomeDoFilme = v.findViewById(R.id.IDNomeDoFilme);
        TextView filmeAnoLancamento = v.findViewById(R.id.FilmeAnoLancamento);
        TextView filmeTempo = v.findViewById(R.id.FilmeTempo);
        TextView filmeGenero = v.findViewById(R.id.FilmeGenero);
        TextView filmeAssistirSinopse = v.findViewById(R.id.FilmeAssistirSinopse);
        TextView filmeAssistirDescricao = v.findViewById(R.id.FilmeAssistirDescricao);

        // The same id selects the movie, its saved progress, its favourite row and is excluded
        // from the related list.
        final String id_xtream = getArguments().getString("idVod");

        List<ListaFilmes> list = RecebeDadosDoVod(id_xtream);

        ListaFilmes listaFilmes = list.get(0);

        idNomeDoFilme.setText(listaFilmes.NomeFilme);

        ProgressBar progressBar = v.findViewById(R.id.VodProgresso);

        // Progress is shown only when a tempo_assistido row exists with more than zero seconds; a
        // row holding zero leaves the bar as laid out, and only a missing row hides it.
        String sql_tempo_assistido = "SELECT segundos FROM tempo_assistido WHERE id_xtream = ?";
        Cursor cursor_tempo_assistido = conexao.rawQuery(sql_tempo_assistido, new String[]{String.valueOf(id_xtream)});
        if (cursor_tempo_assistido.getCount() > 0) {
            cursor_tempo_assistido.moveToFirst();
            int segundos = cursor_tempo_assistido.getInt(cursor_tempo_assistido.getColumnIndexOrThrow("segundos"));
            if (segundos > 0) {
                // The stored duration is split on colons into hours, minutes and seconds, and the
                // code reads three parts.
                String[] partesTempo = listaFilmes.tempo.trim().split(":");

                // Empty parts count as zero; for example "01:45:30" gives 1*3600 + 45*60 + 30 =
                // 6330 seconds, so 3165 watched seconds fill half the bar.
                int resultado = (partesTempo[0].isEmpty() ? 0 : Integer.parseInt(partesTempo[0])) * 3600 +
                        (partesTempo[1].isEmpty() ? 0 : Integer.parseInt(partesTempo[1])) * 60 +
                        (partesTempo[2].isEmpty() ? 0 : Integer.parseInt(partesTempo[2]));

                // SRC_IN tints the whole progress drawable blue while keeping its shape.
                progressBar.getProgressDrawable().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN);
                progressBar.setMax(resultado); //duração total em segundos.
                progressBar.setProgress(segundos); //posição atual em segundos.
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }
        cursor_tempo_assistido.close();

        // Loads the poster and sets the play icon on the overlay; the overlay is then hidden again
        // when verPacote is 1000.
        GlideImagem(idImagemTopoFilme,idImagemTopoFilmePlay,listaFilmes.imagem);

        if(verPacote == 1000){
            idImagemTopoFilmePlay.setVisibility(View.GONE);
        }

        filmeAnoLancamento.setText(listaFilmes.anolancamento);
        filmeTempo.setText(listaFilmes.tempo);
        filmeGenero.setText(listaFilmes.nome_categoria);

        filmeAssistirSinopse.setText(listaFilmes.Sinopse);
        // Each label comes from string resources followed by a space and the stored value, one per
        // line.
        filmeAssistirDescricao.setText(getString(R.string.TituloOriginal) + " " + listaFilmes.titulo_original + "\n" +
                                        getString(R.string.Direcao) + " " + listaFilmes.direcao + "\n" +
                                        getString(R.string.Nacionalidade) + " " + listaFilmes.Nacionalidade);

        String IDTrailerFilme = listaFilmes.trailer;

        ImageView FilmeAssistirOpcoesTrailer = v.findViewById(R.id.FilmeAssistirOpcoesTrailer);
        FilmeAssistirOpcoesTrailer.setImageResource(R.drawable.vetor_youtube);

        // The literal text "null" counts as no trailer as well; in that case the YouTube icon is
        // still shown but has no click listener, so tapping it does nothing.
        if(IDTrailerFilme != null && !IDTrailerFilme.isEmpty() && !IDTrailerFilme.equals("null")){
            FilmeAssistirOpcoesTrailer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PlayerYoutube.class);
                    intent.putExtra("youtube",IDTrailerFilme);
                    startActivity(intent);
                }
            });
        }

        RelativeLayout FilmeAssistirRelativeOpcoesCast = v.findViewById(R.id.FilmeAssistirRelativeOpcoesCast);
        ImageView FilmeAssistirOpcoesCast = v.findViewById(R.id.FilmeAssistirOpcoesCast);

        final Espelhamento espelhamento = new Espelhamento();

        final String [] espelhar = espelhamento.Espelhar(getContext());
        // The cast row is hidden when element 0 is "1" or element 1 is "0"; otherwise it gets the
        // cast icon and the listener below.
        if(espelhar[0].equals("1") || espelhar[1].equals("0")) {
            FilmeAssistirRelativeOpcoesCast.setVisibility(View.GONE);
        }else{
            FilmeAssistirOpcoesCast.setImageResource(R.drawable.ic_cast_black_24dp);
        }

        final String iD = id_xtream;

        FilmeAssistirRelativeOpcoesCast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This notice does not return, so the install check or the cast action below still
                // runs after it is shown.
                if(espelhar[0].equals("1")) {
                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                    alertDialog.setTitle(getString(R.string.Atencao));
                    alertDialog.setMessage(getString(R.string.AndroidTVEspelhamento));
                    alertDialog.setPositiveButton("Ok", null);
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }

                // Element 2 equal to "0" leads to an install prompt for the app named by element
                // 3; any other value starts casting with element 3, this movie id and the type
                // "F".
                if(espelhar[2].equals("0")){
                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                    alertDialog.setTitle(getString(R.string.Atencao));
                    alertDialog.setMessage(getString(R.string.AlertaInstallAPPEspelhamento));
                    alertDialog.setPositiveButton(getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            espelhamento.InstalarApp(espelhar[3],requireContext());
                        }
                    });
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                } else {
                    espelhamento.RealizarEspelhamento(espelhar[3], getContext(), iD, "F");
                }
            }
        });

        ImageView FilmeAssistirOpcoesFavoritar = v.findViewById(R.id.FilmeAssistirOpcoesFavoritar);

        final String idFilme = iD;

        // The initial icon is chosen from whether any favoritos row already exists for this id.
        String sql_fav = "SELECT id FROM favoritos WHERE id_xtream = ?";
        Cursor cursor_fav = conexao.rawQuery(sql_fav, new String[]{String.valueOf(idFilme)});
        if (cursor_fav.getCount() > 0) {
            FilmeAssistirOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_black_24dp);
        } else {
            FilmeAssistirOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_border_black_24dp);
        }
        cursor_fav.close();

        FilmeAssistirOpcoesFavoritar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String sql_dados = "SELECT usuario FROM dados";

                Cursor cursor_dados = conexao.rawQuery(sql_dados, null);

                cursor_dados.moveToFirst();
                cursor_dados.close();

                String sql_favoritos_on_off = "SELECT id FROM favoritos WHERE id_xtream = ?";

                // The favourite state is read again from the database on each click rather than
                // taken from the icon, so the toggle follows the stored rows.
                Cursor cursor_fav = conexao.rawQuery(sql_favoritos_on_off, new String[]{String.valueOf(idFilme)});

                // The delete removes every favoritos row with this id, so the next click always
                // takes the insert branch.
                if (cursor_fav.getCount() > 0) {
                    FilmeAssistirOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                    String[] valores = {String.valueOf(idFilme)};
                    conexao.delete("favoritos", "id_xtream = ?", valores);
                    Toast.makeText(getContext(), getString(R.string.FavoritoDesmarcado), Toast.LENGTH_LONG).show();
                } else {
                    FilmeAssistirOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_black_24dp);
                    ContentValues valoresRegistros = new ContentValues();
                    valoresRegistros.put("tipo", "F");
                    valoresRegistros.put("id_xtream", idFilme);

                    // insertOrThrow raises an SQLException if the row cannot be written, which
                    // would end this click handler before the toast.
                    conexao.insertOrThrow("favoritos", null, valoresRegistros);

                    Toast.makeText(getContext(), getString(R.string.FavoritoMarcado), Toast.LENGTH_LONG).show();
                }
                cursor_fav.close();
            }
        });

        // Touch playback for the poster; the same three-way player choice is repeated in the D-pad
        // key listener below.
        if(verPacote != 1000) {
            idImagemTopoFilme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The built-in player receives the movie id as "IdVod" and "F" as
                    // "TipoAssistir".
                    if (playerVod[0].equals("0") || playerVod[0].equals("1")) {
                        Intent intent = new Intent(getActivity(), PlayerVod.class);
                        intent.putExtra("IdVod", idFilme);
                        intent.putExtra("TipoAssistir", "F");
                        startActivity(intent);
                    } else if (playerVod[1].equals("0")) {
                        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                        alertDialog.setTitle(requireContext().getString(R.string.Atencao));
                        alertDialog.setMessage(requireContext().getString(R.string.AlertaInstallAPPlayer));
                        alertDialog.setPositiveButton(requireContext().getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                meuPlayerPadrao.InstalarApp(playerVod[2], requireContext());
                            }
                        });
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    } else {
                        meuPlayerPadrao.RealizarPLayerExterno(playerVod[2], getContext(), idFilme, "F");
                    }
                }
            });
        }

        // Returning true consumes the long press, so the short-click player launch does not also
        // fire.
        idImagemTopoFilme.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(getContext(), listaFilmes.NomeFilme, Toast.LENGTH_LONG).show();
                return true;
            }
        });

        /** Funcao
         *Inicio  ListaFilmes Relacionados
         **/

        iDFilmesRelacionados = v.findViewById(R.id.IDFilmesRelacionados);
        // Related movies share the Genero category id; the column count also sets how many rows
        // the query asks for.
        listaAssistirRelacionado = ListaAssistirRelacionado(idFilme, listaFilmes.Genero, GRID_PAINEL);

        relacionadosFilmes = new RelacionadosFilmes(getActivity(), listaAssistirRelacionado);
        // Vertical grid with GRID_PAINEL columns, matching the count used by the spacing
        // decoration.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), GRID_PAINEL, GridLayoutManager.VERTICAL, false);
        iDFilmesRelacionados.setLayoutManager(mLayoutManager);
        // dpToPx() always returns the pixel size of 8dp, used as the gap between tiles and at the
        // outer edges.
        iDFilmesRelacionados.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(), true));
        iDFilmesRelacionados.setItemAnimator(new DefaultItemAnimator());
        iDFilmesRelacionados.setAdapter(relacionadosFilmes);
        // With nested scrolling off, the grid scrolls as part of nestedScrollView instead of on
        // its own.
        iDFilmesRelacionados.setNestedScrollingEnabled(false);

        RelativeLayout FilmesTopoImagem = v.findViewById(R.id.FilmesTopoImagem);

        if(verPacote != 1000) {
            FilmesTopoImagem.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only ACTION_UP of the centre or Enter key starts playback, so one key press
                    // launches the player once rather than on both down and up.
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP) {
                        if (playerVod[0].equals("0") || playerVod[0].equals("1")) {
                            Intent intent = new Intent(getActivity(), PlayerVod.class);
                            intent.putExtra("IdVod", idFilme);
                            intent.putExtra("TipoAssistir", "F");
                            startActivity(intent);
                        } else if (playerVod[1].equals("0")) {
                            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                            alertDialog.setTitle(requireContext().getString(R.string.Atencao));
                            alertDialog.setMessage(requireContext().getString(R.string.AlertaInstallAPPlayer));
                            alertDialog.setPositiveButton(requireContext().getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    meuPlayerPadrao.InstalarApp(playerVod[2], requireContext());
                                }
                            });
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        } else {
                            meuPlayerPadrao.RealizarPLayerExterno(playerVod[2], getContext(), idFilme, "F");
                        }
                        // Both paths return false, so the key event is not consumed and the view's
                        // default key handling still receives it.
                        return false;
                    }
                    return false;
                }
            });
        }

        // Focus highlighting applies only in TV mode and only when the play handlers were
        // attached.
        if(VerModoTV == 1) {
            if(verPacote != 1000) {
                FilmesTopoImagem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            // OVERLAY with white brightens the poster while focused, and the
                            // border view is shown; losing focus clears the filter and hides the
                            // border.
                            idImagemTopoFilme.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                            idImagemTopoFilme.invalidate();
                            v.findViewById(R.id.ViewBordaAssistir).setVisibility(View.VISIBLE);
                        } else {
                            idImagemTopoFilme.getDrawable().clearColorFilter();
                            idImagemTopoFilme.invalidate();
                            v.findViewById(R.id.ViewBordaAssistir).setVisibility(View.GONE);
                        }
                    }
                });
            }
        }

        return v;
    }

    /**
     * Returns the android_tv value of the player row with id '1', or 1 when that row does not
     * exist.
     */
    protected int VerModoTV(){
        int androidTV = 1;

        String sql_modo_tela = "SELECT android_tv FROM player WHERE id = '1'";
        Cursor cursor = conexao.rawQuery(sql_modo_tela, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int dados = cursor.getInt(cursor.getColumnIndexOrThrow("android_tv"));
            androidTV = dados;
        }
        cursor.close();
        return androidTV;
    }

    /**
     * Reads the first row of dados and returns {tela, tela_layout}; it expects that table to hold
     * at least one row.
     */
    private int [] SelecionaGrid(){

        String sql_grid = "SELECT tela, tela_layout FROM dados";

        Cursor cursor = conexao.rawQuery(sql_grid, null);

        cursor.moveToFirst();
        int [] grid = new int[2];
        grid[0] = cursor.getInt(cursor.getColumnIndexOrThrow("tela"));
        grid[1] = cursor.getInt(cursor.getColumnIndexOrThrow("tela_layout"));
        cursor.close();

        return grid;
    }

    /**
     * Builds the related list from up to PainelGrid * 10 movies; an empty list gives an empty
     * grid.
     */
    private List<ListaAssistirRelacionado> ListaAssistirRelacionado(String id_xtream, String genero, int PainelGrid){

        // The limit is concatenated, not bound, because it is an int computed here; for example 3
        // columns give LIMIT 30, picked in random order on each call.
        String sql = "SELECT NomeFilme, imagem, id_xtream FROM filmes WHERE Genero = ? AND id_xtream != ? ORDER BY RANDOM() LIMIT " + PainelGrid * 10;

        Cursor cursor = conexao.rawQuery(sql, new String[]{String.valueOf(genero), String.valueOf(id_xtream)});

        List<ListaAssistirRelacionado> listas = new ArrayList<>();

        while (cursor.moveToNext()) {

            ListaAssistirRelacionado listaAssistirRelacionado = new ListaAssistirRelacionado();

            String NomeFilmes = cursor.getString(cursor.getColumnIndexOrThrow("NomeFilme"));
            String ImagemFilmes = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
            String id = cursor.getString(cursor.getColumnIndexOrThrow("id_xtream"));

            listaAssistirRelacionado.Nome = NomeFilmes;
            listaAssistirRelacionado.imagem = ImagemFilmes;
            listaAssistirRelacionado.id_xtream = id;

            listas.add(listaAssistirRelacionado);
        }
        cursor.close();
        return listas;
    }

    /**
     * Inner, not static, because binding reads GRID_PAINEL_LAYOUT, VerModoTV, nestedScrollView and
     * conexao from the enclosing fragment.
     */
    class RelacionadosFilmes extends RecyclerView.Adapter<RelacionadosFilmes.MyViewHolder> {

        private final Context context;
        private final List<ListaAssistirRelacionado> listaAssistirRelacionado;

        /**
         * Caches the views of one tile so binding does not search the layout again for each
         * position.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            public ImageView thumbnail;
            public TextView iDNomeCategoria;
            public RelativeLayout iDAssistido;
            public CardView card_view;
            public View ViewBorda;

            public MyViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.IDImagemCategoriaFilmes);
                iDNomeCategoria = view.findViewById(R.id.IDNomeCategoria);
                iDAssistido = view.findViewById(R.id.IDAssistido);
                card_view = view.findViewById(R.id.IDCardCategoriaFilmes);
                ViewBorda = view.findViewById(R.id.ViewBorda);
            }
        }

        public RelacionadosFilmes(Context context, List<ListaAssistirRelacionado> listaAssistirRelacionado) {
            this.context = context;
            this.listaAssistirRelacionado = listaAssistirRelacionado;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView;
            // A layout value of 3 or 2 picks the matching tile layout; any other value, including
            // 0, falls back to categoria_filmes.
            if (GRID_PAINEL_LAYOUT == 3) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.categoria_filmes_3, parent, false);
            } else if (GRID_PAINEL_LAYOUT == 2) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.categoria_filmes_2, parent, false);
            } else {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.categoria_filmes, parent, false);
            }

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            final ListaAssistirRelacionado irelac = listaAssistirRelacionado.get(position);

            // Tapping the image or the title opens the same detail screen for the tapped movie.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment fm = new AssistirFilmes();

                    Bundle dados = new Bundle();

                    dados.putString("idVod", irelac.id_xtream);
                    fm.setArguments(dados);

                    FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
                    // replace swaps this fragment for the new one, and addToBackStack lets Back
                    // return to the current movie.
                    transaction.replace(R.id.frame_container, fm);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });

            holder.iDNomeCategoria.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment fm = new AssistirFilmes();

                    Bundle dados = new Bundle();

                    dados.putString("idVod", irelac.id_xtream);
                    fm.setArguments(dados);

                    FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_container, fm);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });

            // Long presses show the full title in a toast and return true so the click navigation
            // does not also run.
            holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Toast.makeText(getContext(), irelac.Nome, Toast.LENGTH_LONG).show();
                    return true;
                }
            });

            holder.iDNomeCategoria.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Toast.makeText(getContext(), irelac.Nome, Toast.LENGTH_LONG).show();
                    return true;
                }
            });

            // On the D-pad, ACTION_UP of centre or Enter opens the tile's movie in the same way as
            // a tap.
            holder.card_view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP) {

                        Fragment fm = new AssistirFilmes();

                        Bundle dados = new Bundle();

                        dados.putString("idVod", irelac.id_xtream);
                        fm.setArguments(dados);

                        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame_container, fm);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                    }
                    return false;
                }
            });

            // Failed or pending loads show the button_selectorcolor colour; HIGH priority asks
            // Glide to load these tiles ahead of normal-priority requests.
            Glide.with(context)
                    .load(irelac.imagem)
                    .apply(RequestOptions.centerCropTransform()
                            .placeholder(R.color.button_selectorcolor)
                            .error(R.color.button_selectorcolor)
                            .priority(Priority.HIGH))
                    .into(holder.thumbnail);

            holder.iDNomeCategoria.setText(irelac.Nome);

            // The listener is set only in TV mode; in other modes tiles get no focus styling.
            if (VerModoTV == 1) {
                holder.card_view.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            // The focused tile gets a white overlay, a visible border and a black
                            // title background; the two helper methods build a new
                            // GradientDrawable on each focus change.
                            holder.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                            holder.thumbnail.invalidate();
                            holder.ViewBorda.setVisibility(View.VISIBLE);
                            holder.iDNomeCategoria.setBackground(setBackGroudTextBlack());
                        } else {
                            holder.thumbnail.getDrawable().clearColorFilter();
                            holder.thumbnail.invalidate();
                            holder.ViewBorda.setVisibility(View.GONE);
                            holder.iDNomeCategoria.setBackground(setBackGroudTextNormal());
                        }
                    }

                    public GradientDrawable setBackGroudTextBlack() {
                        GradientDrawable border = new GradientDrawable();
                        border.setColor(context.getResources().getColor(R.color.black));
                        return border;
                    }

                    public GradientDrawable setBackGroudTextNormal() {
                        GradientDrawable border = new GradientDrawable();
                        border.setColor(context.getResources().getColor(R.color.background_color));
                        return border;
                    }
                });
            }

            // The badge is hidden before the lookup because holders are recycled; without this
            // reset a tile could keep the watched badge of the movie it showed before.
            holder.iDAssistido.setVisibility(View.GONE);
            // One query runs per bind, and the badge is shown only when a matching row has an id
            // above zero.
            String sql = "SELECT id FROM assistidos_vod WHERE id_xtream = ?";
            Cursor cursor = conexao.rawQuery(sql, new String[]{String.valueOf(irelac.id_xtream)});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int dados = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                if (dados > 0) {
                    holder.iDAssistido.setVisibility(View.VISIBLE);
                }
            }
            cursor.close();

        }

        @Override
        public int getItemCount() {
            // The size of the list passed in at construction; the list is not reloaded afterwards.
            return listaAssistirRelacionado.size();
        }

    }

    /**
     * Splits a fixed spacing across the columns of a grid so every tile keeps the same width and
     * the gaps between tiles stay equal.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private final int spanCount;
        private final int spacing;
        private final boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        /**
         * Offsets depend only on the adapter position and spanCount, so every item in a row gets
         * the same top and bottom.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // Assumes every item spans one column; with 3 columns, position 7 lands in column 1.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With spanCount 3 and spacing 24, column 0 gets left 24 and right 8, column 1
                // gets 16 and 16, and column 2 gets 8 and 24; each inner gap therefore adds up to
                // 24 and both outer edges are 24.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing; every row gets bottom spacing, so vertical
                // gaps between rows are one spacing wide.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, with spanCount 3 and spacing 24, column 0 gets left 0 and right
                // 16, column 1 gets 8 and 8, and column 2 gets 16 and 0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Every row after the first gets top spacing, and the first row touches the top
                // edge.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Converts 8dp to pixels for the current screen density, rounded; at density 2.0 this gives
     * 16.
     */
    private int dpToPx() {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, r.getDisplayMetrics()));
    }

    /**
     * The poster uses the same placeholder, error colour and priority as the related tiles, and
     * the play icon on the overlay is set at the same time.
     */
    private void GlideImagem(ImageView imageView,ImageView imageViewPlay, String URL) {
        Glide.with(requireActivity())
                .load(URL)
                .apply(RequestOptions.centerCropTransform()
                        .placeholder(R.color.button_selectorcolor)
                        .error(R.color.button_selectorcolor)
                        .priority(Priority.HIGH)
                        .fitCenter())
                .into(imageView);

        imageViewPlay.setImageResource(R.drawable.icone_play);
    }

    /**
     * Creates the helper from the hosting activity and opens a writable database; an SQLException
     * is shown in a dialog with its message and leaves conexao unchanged.
     */
    private void criarConexao(){
        try{
            dadosOpenHelper = new DadosOpenHelper(getActivity());
            conexao = dadosOpenHelper.getWritableDatabase();
        }catch (SQLException ex){
            AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tied to the fragment rather than its view, so a recreated view reuses the open
        // connection and onCreateView reopens it only when it is null or closed.
        if(conexao!=null)((SQLiteDatabase) conexao).close();
    }
}
