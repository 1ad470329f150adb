/*
 * Shows the detail screen for one series episode, taking the episode id from the "idVod" argument
 * and reading everything else from the local SQLite database. onCreateView opens the shared
 * connection first, then reads the episode row, its watched seconds and its parent series, and
 * fills the header, progress bar, description, trailer, cast, favorite and play controls. It then
 * builds a filter from the last word of the episode name, if that word looks like SxxEyy, or else
 * from the genre, and loads related episodes into a grid, capped at ten per column. Each related
 * card opens a new instance of this fragment on the back stack. The adapter and helper methods
 * query through the same connection, which is closed in onDestroy.
 */
package myapp.br.ch.fragment;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import myapp.br.ch.Espelhamento;
import myapp.br.ch.Listas.ListaAssistirRelacionado;
import myapp.br.ch.MeuPlayerPadrao;
import myapp.br.ch.PlayerVod;
import myapp.br.ch.PlayerYoutube;
import myapp.br.ch.R;
import myapp.br.ch.database.DadosOpenHelper;
import myapp.br.ch.utils.CheckPacote;

public class AssistirSeries extends Fragment {
    /**
     * The one connection used by every query here, including the adapter's bind step. criarConexao
     * opens it before the first read in onCreateView, and onDestroy closes it.
     */
    private SQLiteDatabase conexao;

    /**
     * Row layout variant from dados.tela_layout. It is static, so every adapter uses the value
     * stored by the most recent onCreateView. The values 3 and 2 pick their own layouts and any
     * other value picks the default.
     */
    private static int GRID_PAINEL_LAYOUT = 1;
    /**
     * Column count for the related grid, from dados.tela. It also sets the list cap of ten items
     * per column.
     */
    public static int GRID_PAINEL;
    /**
     * Holds player.android_tv. When it is 1, key and focus listeners for remote-control navigation
     * are attached to the header and the related cards.
     */
    private int VerModoTV = 1;
    public NestedScrollView nestedScrollView;

    // Parametros
    public String ProximaTemporada;

    /**
     * Attaches an empty arguments bundle. onCreateView reads "idVod" from the arguments, so a
     * caller must add that key before the view is created, as the adapter's click handlers do.
     */
    public static AssistirSeries newInstance() {
        AssistirSeries fragment = new AssistirSeries();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    public AssistirSeries() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requires an AppCompatActivity host with a support action bar. The title set here is
        // replaced by the series title later when the series row is found.
        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        actionBar.setTitle(getString(R.string.Series));

        // Selecionar opção Menu Inferior
        BottomNavigationView navigation = (BottomNavigationView) requireActivity().findViewById(R.id.navigation);
        CheckPacote checkPacote = new CheckPacote();
        checkPacote.Pacotes(getContext(), navigation);
        // The series entry is made checkable and checked after CheckPacote has been given the
        // navigation view.
        MenuItem menuItem = navigation.getMenu().findItem(R.id.navigation_series);
        menuItem.setCheckable(true);
        menuItem.setChecked(true);

        // Criar Conexão
        criarConexao();

        View view = inflater.inflate(R.layout.fragment_serie_asssistir, container, false);

        // SELECIONAR GRID ASSISTIR
        int[] Grid = SelecionaGrid();
        // SelecionaGrid returns {columns, layout variant}. Both are stored before the adapter
        // exists because onCreateViewHolder reads GRID_PAINEL_LAYOUT.
        GRID_PAINEL = Grid[0];
        GRID_PAINEL_LAYOUT = Grid[1];

        // Verificar Modo TV
        this.VerModoTV = VerModoTV();

        ImageView SerieImagemTopo = view.findViewById(R.id.IDImagemTopoSerieAssistir);
        ImageView ImagemPlay = view.findViewById(R.id.IDImagemTopoSerieAssistirPlay);
        TextView IDNomeDaSerie = view.findViewById(R.id.IDNomeDaSerie);
        nestedScrollView = view.findViewById(R.id.NestedScrollViewSerieAssistir);

        // Verificar Player
        MeuPlayerPadrao meuPlayer = new MeuPlayerPadrao();
        // The handlers below read InfoPlayers this way: [0] "0" or "1" means the internal
        // PlayerVod activity, other values an external player; [1] "0" means an install prompt;
        // [2] is passed to InstalarApp or RealizarPLayerExterno.
        final String[] InfoPlayers = meuPlayer.VerificarPlayer(getContext());

        // DADOS DO EPISODIO
        String idTemporada = this.getArguments().getString("idVod");
        String sql = "SELECT id_serie, NomeSerie, Genero, imagem, tempo FROM episodio_series WHERE id_xtream = ?";
        // Looks up the episode by its id_xtream. The tempo column is the duration text parsed for
        // the progress bar, and id_serie links to the series table.
        Cursor cursor = conexao.rawQuery(sql, new String[]{String.valueOf(idTemporada)});
        cursor.moveToFirst();
        String NomeSerie = cursor.getString(cursor.getColumnIndexOrThrow("NomeSerie"));
        final String Genero = cursor.getString(cursor.getColumnIndexOrThrow("Genero"));
        String imagem = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
        String Duracao = cursor.getString(cursor.getColumnIndexOrThrow("tempo"));
        // Holds the episode's id_serie column, not its id_xtream. It is used only to find the
        // series row.
        final String id_xtream = cursor.getString(cursor.getColumnIndexOrThrow("id_serie"));
        IDNomeDaSerie.setText(NomeSerie);
        cursor.close();

        // TEMPO ASSISTIDO
        ProgressBar progress = view.findViewById(R.id.VodProgresso);
        String sqlTempo = "SELECT segundos FROM tempo_assistido WHERE id_xtream = ?";
        // With no tempo_assistido row the progress bar is hidden. With a row holding zero seconds
        // it stays visible but is left unset.
        Cursor cursorTempo = conexao.rawQuery(sqlTempo, new String[]{String.valueOf(idTemporada)});
        if (cursorTempo.getCount() > 0) {
            cursorTempo.moveToFirst();
            int SegundosAtual = cursorTempo.getInt(cursorTempo.getColumnIndexOrThrow("segundos"));

            if (SegundosAtual > 0) {
                // Segundos Total
                String[] tempototal = Duracao.trim().split(":");
                int totaltempo = 0;
                totaltempo += !tempototal[0].isEmpty() ? Integer.parseInt(tempototal[0]) * 3600 : 0;
                totaltempo += !tempototal[1].isEmpty() ? Integer.parseInt(tempototal[1]) * 60 : 0;
                totaltempo += !tempototal[2].isEmpty() ? Integer.parseInt(tempototal[2]) : 0;

                // SetMaxSeconds
                progress.getProgressDrawable().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN);
                progress.setMax(totaltempo);
                progress.setProgress(SegundosAtual);
            }

        } else {
            progress.setVisibility(View.GONE);
        }
        cursorTempo.close();

        // Glide
        String IMAGEM_FILME = imagem;
        // Loads the episode image into the header and sets the play icon on the overlay view.
        GlideImagem(SerieImagemTopo, ImagemPlay, IMAGEM_FILME);


        TextView SerieAnoLancamento, SerieTempo, SerieEmissora, SerieAssistirSinopse, SerieAssistirDescricao;

        SerieAnoLancamento = view.findViewById(R.id.SerieAnoLancamento);
        SerieTempo = view.findViewById(R.id.SerieTempo);
        SerieEmissora = view.findViewById(R.id.SerieEmissora);
        SerieAssistirSinopse = view.findViewById(R.id.SerieAssistirSinopse);
        SerieAssistirDescricao = view.findViewById(R.id.SerieAssistirDescricao);

        // Serie
        String sqlSerie = "SELECT category_id, title, plot, director, releaseDate, titulo_original, Nacionalidade, Emissora, youtube_trailer FROM " +
                "series WHERE id_serie = ?";
        // Series details are optional. With no row for this id_serie, the text views keep their
        // layout defaults and the trailer icon gets no click listener.
        Cursor cursorSerie = conexao.rawQuery(sqlSerie, new String[]{String.valueOf(id_xtream)});
        if (cursorSerie.getCount() > 0) {
            cursorSerie.moveToFirst();
            String category_id = cursorSerie.getString(cursorSerie.getColumnIndexOrThrow("category_id"));
            String title = cursorSerie.getString(cursorSerie.getColumnIndexOrThrow("title"));
            String plot = cursorSerie.getString(cursorSerie.getColumnIndexOrThrow("plot"));
            String director = cursorSerie.getString(cursorSerie.getColumnIndexOrThrow("director"));
            String releaseDate = cursorSerie.getString(cursorSerie.getColumnIndexOrThrow("releaseDate"));
            String titulo_original = cursorSerie.getString(cursorSerie.getColumnIndexOrThrow("titulo_original"));
            String Nacionalidade = cursorSerie.getString(cursorSerie.getColumnIndexOrThrow("Nacionalidade"));
            String Emissora = cursorSerie.getString(cursorSerie.getColumnIndexOrThrow("Emissora"));
            String youtube_trailer = cursorSerie.getString(cursorSerie.getColumnIndexOrThrow("youtube_trailer"));

            String sqlCategoria_Serie = "SELECT nome FROM categoria_serie WHERE id_serie = ?";
            // The category name from categoria_serie, looked up by category_id, is what fills the
            // SerieEmissora view. The Emissora column appears only inside the description text.
            Cursor cursorCategoria_Serie = conexao.rawQuery(sqlCategoria_Serie, new String[]{String.valueOf(category_id)});
            if (cursorCategoria_Serie.getCount() > 0) {
                cursorCategoria_Serie.moveToFirst();
                String nome = cursorCategoria_Serie.getString(cursorCategoria_Serie.getColumnIndexOrThrow("nome"));
                SerieEmissora.setText(nome);
            }
            cursorCategoria_Serie.close();

            // Implementação
            actionBar.setTitle(title);
            SerieAnoLancamento.setText(releaseDate);
            SerieTempo.setText(Duracao);
            SerieAssistirSinopse.setText(plot);
            // Builds four labeled lines. A null column shows as the text "null" because Java
            // string concatenation turns null into that text.
            SerieAssistirDescricao.setText(
                    getString(R.string.TituloOriginal) + " " + titulo_original + '\n' +
                            getString(R.string.emissora) + " " + Emissora + '\n' +
                            getString(R.string.Direcao) + " " + director + '\n' +
                            getString(R.string.Nacionalidade) + " " + Nacionalidade
            );

            ImageView youtube = view.findViewById(R.id.SerieAssistirOpcoesTrailer);
            youtube.setImageResource(R.drawable.vetor_youtube);
            // A click listener is attached only when the value is non-null, non-empty and not the
            // literal text "null". Otherwise the icon is shown but does nothing.
            if (youtube_trailer != null) {
                if (!youtube_trailer.isEmpty()) {
                    String finalYoutube_trailer = youtube_trailer;
                    if (!finalYoutube_trailer.equals("null")) {
                        youtube.setOnClickListener(v -> {
                            Intent intent = new Intent(getActivity(), PlayerYoutube.class);
                            intent.putExtra("youtube", finalYoutube_trailer);
                            startActivity(intent);
                        });
                    }
                }
            }
        }
        cursorSerie.close();

        // OPCOES DE CAST
        RelativeLayout FilmeAssistirRelativeOpcoesCast = view.findViewById(R.id.FilmeAssistirRelativeOpcoesCast);
        ImageView FilmeAssistirOpcoesCast = view.findViewById(R.id.FilmeAssistirOpcoesCast);

        // Verificar Tipo de Espelhamento
        Espelhamento espelhamento = new Espelhamento();
        // InfoEspelhamento is used this way: [0] "1" triggers the Android TV notice, [1] "0" hides
        // the cast option, [2] "0" triggers an install prompt, and [3] is the argument for
        // installing or mirroring.
        final String[] InfoEspelhamento = espelhamento.Espelhar(getContext());
        if (InfoEspelhamento[0].equals("1") || InfoEspelhamento[1].equals("0")) {
            FilmeAssistirRelativeOpcoesCast.setVisibility(View.GONE);
        } else {
            FilmeAssistirOpcoesCast.setImageResource(R.drawable.ic_cast_black_24dp);
        }

        String finalId_xtream = idTemporada;
        // The two checks in this handler run independently, so after the TV notice the install
        // prompt or the mirroring call can still follow. Mirroring is given the episode id and the
        // type "S".
        FilmeAssistirRelativeOpcoesCast.setOnClickListener(v -> {
            if (InfoEspelhamento[0].equals("1")) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                dialog.setTitle(getString(R.string.Atencao));
                dialog.setMessage(getString(R.string.AndroidTVEspelhamento));
                dialog.setPositiveButton("Ok", null);
                dialog.setCancelable(false);
                dialog.show();
            }
            if (InfoEspelhamento[2].equals("0")) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                dialog.setTitle(getString(R.string.Atencao));
                dialog.setMessage(getString(R.string.AlertaInstallAPPEspelhamento));
                dialog.setPositiveButton(getString(R.string.Instalar), (dialog1, which) -> espelhamento.InstalarApp(InfoEspelhamento[3], requireContext()));
                dialog.setCancelable(false);
                dialog.show();
            } else {
                espelhamento.RealizarEspelhamento(InfoEspelhamento[3], getContext(), finalId_xtream, "S");
            }
        });

        // Opções FAVORITOS
        ImageView SerieAssistirOpcoesFavoritar = view.findViewById(R.id.SerieAssistirOpcoesFavoritar);
        // SETAR IMAGEM FAVOTITOS
        String finalID_xtream = idTemporada;
        String sqlConfere = "SELECT id FROM favoritos WHERE id_xtream = ?";
        // The starting heart icon shows whether a favorites row already exists for this episode
        // id.
        Cursor cursorConfere = conexao.rawQuery(sqlConfere, new String[]{String.valueOf(finalID_xtream)});
        if (cursorConfere.getCount() > 0) {
            SerieAssistirOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_black_24dp);
        } else {
            SerieAssistirOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_border_black_24dp);
        }
        cursorConfere.close();
        SerieAssistirOpcoesFavoritar.setOnClickListener(v -> {
            String sqlUser = "SELECT usuario FROM dados";
            Cursor cursorUser = conexao.rawQuery(sqlUser, null);
            cursorUser.moveToFirst();
            cursorUser.close();

            String sqlConfere_ = "SELECT id FROM favoritos WHERE id_xtream = ?";
            Cursor cursorConfere_ = conexao.rawQuery(sqlConfere_, new String[]{String.valueOf(finalID_xtream)});
            // The table is checked again on every click instead of keeping a flag, so the toggle
            // follows the stored state. An existing row is deleted and the outline icon shown;
            // otherwise a row typed "S" is inserted. insertOrThrow raises SQLException if the
            // insert fails.
            if (cursorConfere_.getCount() > 0) {
                SerieAssistirOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_border_black_24dp);

                // Deletar
                String[] args = {String.valueOf(finalID_xtream)};
                conexao.delete("favoritos", "id_xtream = ?", args);

                Toast.makeText(getContext(), getString(R.string.FavoritoDesmarcado), Toast.LENGTH_LONG).show();
            } else {
                SerieAssistirOpcoesFavoritar.setImageResource(R.drawable.ic_favorite_black_24dp);

                // Inserir
                ContentValues values = new ContentValues();
                values.put("tipo", "S");
                values.put("id_xtream", finalID_xtream);
                conexao.insertOrThrow("favoritos", null, values);

                Toast.makeText(getContext(), getString(R.string.FavoritoMarcado), Toast.LENGTH_LONG).show();
            }
            cursorConfere_.close();
        });

        // LANÇAR PLAYER
        ImageView iDImagemTopoSerieAssistir = view.findViewById(R.id.IDImagemTopoSerieAssistir);
        // A tap on the poster starts playback. Internal modes pass the episode id and "S" to
        // PlayerVod. External mode shows an install dialog when InfoPlayers[1] is "0" and
        // otherwise hands off to the external player. The TV key listener further down repeats
        // these branches.
        iDImagemTopoSerieAssistir.setOnClickListener(view1 -> {
            if (InfoPlayers[0].equals("0") || InfoPlayers[0].equals("1")) {
                Intent intent = new Intent(getActivity(), PlayerVod.class);
                intent.putExtra("IdVod", finalId_xtream);
                intent.putExtra("TipoAssistir", "S");
                startActivity(intent);
            } else {
                if (InfoPlayers[1].equals("0")) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                    dialog.setTitle(requireContext().getString(R.string.Atencao));
                    dialog.setMessage(requireContext().getString(R.string.AlertaInstallAPPlayer));
                    dialog.setPositiveButton(requireContext().getString(R.string.Instalar), (dialog12, which) -> meuPlayer.InstalarApp(InfoPlayers[2], requireContext()));
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    meuPlayer.RealizarPLayerExterno(InfoPlayers[2], getContext(), finalId_xtream, "S");
                }
            }
        });

        // AÇÕES BUTTON 1
        iDImagemTopoSerieAssistir.setOnLongClickListener(v -> {
            // A long press shows the full episode name, which may be cut off in the header.
            Toast.makeText(getContext(), NomeSerie, Toast.LENGTH_LONG).show();
            return true;
        });

        String str = NomeSerie;
        // countMatches compiles its first argument as a regex, so the parentheses form a group and
        // any occurrence of the word Legendado counts. replace removes only the literal
        // parenthesized form, which leaves the season token as the last word.
        if (countMatches("(Legendado)", NomeSerie) > 0) {
            str = NomeSerie.replace("(Legendado)", "").trim();
        }

        // PROXIMO EPISODIO
        // GENERO OU TEMPORADA
        String[] NomeSeries = str.split(" ");
        // Example: "Show Name S02E05" gives Temporada "S02E05", NomeTEC {"S02", "05"}, and
        // NomeSerieSplit "Show Name", with single quotes doubled so the name can sit inside the
        // SQL literal built below.
        String Temporada = NomeSeries[NomeSeries.length - 1];
        String[] NomeTEC = Temporada.split("E");
        String NomeSerieSplit = str.split(Temporada, -1)[0].trim().replace("'", "''");
        String TIPOFILTRO = null;
        String FILTRO;

        // PALPITE SE E TEMPORADA
        if (Temporada.trim().matches("S\\d+E\\d+(-\\d+)?")) {
            // The token matched S<digits>E<digits>, optionally followed by -<digits>, so related
            // items are names starting with the same series and season. Example: "Show Name S02"
            // gives the clause LIKE 'Show Name S02%'.
            TIPOFILTRO = "NomeSerie";

            FILTRO = NomeSerieSplit + " " + NomeTEC[0].trim();
            FILTRO = FILTRO.trim();

            FILTRO = "LIKE '" + FILTRO + "%'";

            // PROXIMA TEMPORADA
            int ProxTemp = Integer.parseInt(NomeTEC[0].trim().replace("S", "") .trim()) + 1;
            String ProxTempR = String.valueOf(ProxTemp);

            String format = ProxTempR.length() != 1 ? "S" + ProxTempR : "S0" + ProxTempR;

            String FILTROTEMPPROX = NomeSerieSplit + " " + format.trim();
            FILTROTEMPPROX = FILTROTEMPPROX.trim();

            this.ProximaTemporada = "LIKE '" + FILTROTEMPPROX + "%'";

        } else {
            // With no season token, related items must have exactly the same genre. A null genre
            // puts the text 'null' into the clause.
            TIPOFILTRO = "Genero";
            FILTRO = "= '" + (Genero != null ? Genero.replace("'", "''") : null) + "'";
            this.ProximaTemporada = null;
        }

        // LISTA RELACIONADOS
        RecyclerView recyclerView = view.findViewById(R.id.IDSeriesRelacionados);
        // NomeTEC is passed as the current season and episode parts. The method may overwrite its
        // second element when that element holds a range.
        List<ListaAssistirRelacionado> listaAssistirRelacionados = ListaAssistirRelacionado(idTemporada, TIPOFILTRO, FILTRO, ProximaTemporada, NomeTEC, GRID_PAINEL);

        // CriarAdapter
        RelacionadosSeries adapter = new RelacionadosSeries(getActivity(), listaAssistirRelacionados);
        // Grid with GRID_PAINEL columns and 8dp spacing, including the outer edges. Nested
        // scrolling is off so that the NestedScrollView scrolls the whole page as one.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), GRID_PAINEL, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

        // TV mode: the header container starts playback on Enter or D-pad center, the same way a
        // tap does, and highlights the poster while it has focus.
        if (VerModoTV == 1) {
            // BOTOES
            RelativeLayout relativeImagem = view.findViewById(R.id.SerieTopoImagem);
            relativeImagem.setOnKeyListener((view1, keyCode, keyEvent) -> {
                if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (InfoPlayers[0].equals("0") || InfoPlayers[0].equals("1")) {
                        Intent intent = new Intent(getActivity(), PlayerVod.class);
                        intent.putExtra("IdVod", finalId_xtream);
                        intent.putExtra("TipoAssistir", "S");
                        startActivity(intent);
                    } else {
                        if (InfoPlayers[1].equals("0")) {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                            dialog.setTitle(requireContext().getString(R.string.Atencao));
                            dialog.setMessage(requireContext().getString(R.string.AlertaInstallAPPlayer));
                            dialog.setPositiveButton(requireContext().getString(R.string.Instalar), (dialog12, which) -> meuPlayer.InstalarApp(InfoPlayers[2], requireContext()));
                            dialog.setCancelable(false);
                            dialog.show();
                        } else {
                            meuPlayer.RealizarPLayerExterno(InfoPlayers[2], getContext(), finalId_xtream, "S");
                        }
                    }
                }
                // Returns false so the key event keeps going to other handlers, even after
                // playback has started.
                return false;
            });
            // Deixar Imagem Ciente
            relativeImagem.setOnFocusChangeListener((view12, hasFocus) -> {
                if (hasFocus) {
                    // An overlay tint and the border view show focus. Losing focus clears both.
                    iDImagemTopoSerieAssistir.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                    iDImagemTopoSerieAssistir.invalidate();
                    View ViewBorda = view12.findViewById(R.id.ViewBordaAssistir);
                    ViewBorda.setVisibility(View.VISIBLE);
                } else {
                    iDImagemTopoSerieAssistir.getDrawable().clearColorFilter();
                    iDImagemTopoSerieAssistir.invalidate();
                    View ViewBorda = view12.findViewById(R.id.ViewBordaAssistir);
                    ViewBorda.setVisibility(View.GONE);
                }
            });
        }

        return view;
    }

    /**
     * Reads android_tv from the player row with id 1. Returns 1 when that row is missing, so TV
     * handling is on by default.
     */
    protected int VerModoTV() {
        // SELECIONAR
        String sql = "SELECT android_tv FROM player WHERE id = '1'";
        Cursor cursor = conexao.rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndexOrThrow("android_tv"));
        } else {
            return 1;
        }
    }

    /**
     * An inner, non-static class so it can use the fragment's connection, VerModoTV,
     * GRID_PAINEL_LAYOUT and nestedScrollView, and can start fragment transactions through the
     * host activity.
     */
    class RelacionadosSeries extends RecyclerView.Adapter<RelacionadosSeries.MyViewHolder> {
        private final List<ListaAssistirRelacionado> listaAssistirRelacionado;
        private final Context context;

        public RelacionadosSeries(Context context, List<ListaAssistirRelacionado> assistirRelacionado) {
            this.context = context;
            this.listaAssistirRelacionado = assistirRelacionado;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View GRID = null;
            // All three row layouts must contain every id that MyViewHolder looks up. Otherwise
            // the holder fields would be null.
            if (GRID_PAINEL_LAYOUT == 3) {
                GRID = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.categoria_filmes_3, parent, false);
            } else if (GRID_PAINEL_LAYOUT == 2) {
                GRID = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.categoria_filmes_2, parent, false);
            } else {
                GRID = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.categoria_filmes, parent, false);
            }
            return new MyViewHolder(GRID);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            ListaAssistirRelacionado ass = this.listaAssistirRelacionado.get(position);

            // Eventos OnClick
            holder.thumbnail.setOnClickListener(view -> {
                // Criar Instancia
                Fragment fragment = new AssistirSeries();
                // Tapping the poster or the name replaces the frame_container content with a new
                // detail screen for that episode. It is added to the back stack, so Back returns
                // to this screen.
                Bundle bundle = new Bundle();
                bundle.putString("idVod", ass.id_xtream); // Enviar id_xtream
                fragment.setArguments(bundle);

                FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_container, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            });

            holder.iDNomeCategoria.setOnClickListener(view -> {
                // Criar Instancia
                Fragment fragment = new AssistirSeries();
                Bundle bundle = new Bundle();
                bundle.putString("idVod", ass.id_xtream); // Enviar id_xtream
                fragment.setArguments(bundle);

                FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_container, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            });

            holder.thumbnail.setOnLongClickListener(v -> {
                Toast.makeText(getContext(), ass.Nome, Toast.LENGTH_LONG).show();
                return true;
            });

            holder.iDNomeCategoria.setOnLongClickListener(v -> {
                Toast.makeText(getContext(), ass.Nome, Toast.LENGTH_LONG).show();
                return true;
            });

            if (VerModoTV == 1) {
                holder.card_view.setOnKeyListener((v, keyCode, event) -> {
                    // Enter or D-pad center opens the item the same way a tap does.
                    if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Criar Instancia
                        Fragment fragment = new AssistirSeries();
                        Bundle bundle = new Bundle();
                        bundle.putString("idVod", ass.id_xtream); // Enviar id_xtream
                        fragment.setArguments(bundle);

                        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame_container, fragment);
                        transaction.addToBackStack(null);
                        transaction.commit();

                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
                        nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                    }
                    // Returns false so the RecyclerView and focus search still handle the key,
                    // including D-pad movement between cards.
                    return false;
                });
            }

            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.color.button_selectorcolor)
                    .error(R.color.button_selectorcolor)
                    .priority(Priority.HIGH);

            // Loads the item image with Glide, using a solid color both as placeholder and on
            // error.
            Glide.with(context).load(ass.imagem)
                    .apply(options)
                    .into(holder.thumbnail);

            if (VerModoTV == 1) {
                // The two helper methods build a new solid-color background on each call. Gaining
                // focus tints the poster, shows the border and makes the name background black;
                // losing focus undoes all three and restores background_color.
                holder.card_view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public GradientDrawable setBackGroudTextBlack() {
                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setColor(context.getResources().getColor(R.color.black));
                        return drawable;
                    }

                    public GradientDrawable setBackGroudTextNormal() {
                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setColor(context.getResources().getColor(R.color.background_color));
                        return drawable;
                    }

                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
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
                });
            }

            holder.iDNomeCategoria.setText(ass.Nome);

            // VERIFICAR SE JAH FOI ASSISTIDO
            holder.iDAssistido.setVisibility(View.GONE);
            String sqlConfere = "SELECT id FROM assistidos_vod WHERE id_xtream = ?";
            Cursor cursorConfere = conexao.rawQuery(sqlConfere, new String[]{String.valueOf(ass.id_xtream)});
            if (cursorConfere.getCount() > 0) {
                cursorConfere.moveToFirst();
                int id_assistido = cursorConfere.getInt(cursorConfere.getColumnIndexOrThrow("id"));
                if (id_assistido > 0) {
                    holder.iDAssistido.setVisibility(View.VISIBLE);
                }
            }
            cursorConfere.close();
        }

        @Override
        public int getItemCount() {
            return this.listaAssistirRelacionado.size();
        }

        /**
         * Views are looked up once per inflated row and reused on each bind.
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
    }

    /**
     * Converts 8dp to whole pixels for the grid spacing. For example, at a display density of 2.0,
     * 8dp becomes 16px.
     */
    private int dpToPx() {
        Resources r = getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, r.getDisplayMetrics());
        return Math.round(px);
    }

    /**
     * Reads tela and tela_layout from the first dados row. The table must hold a row, since the
     * reads follow moveToFirst without checking its result.
     */
    private int[] SelecionaGrid() {
        // SELECIONAR GRID FILMES
        String sql = "SELECT tela, tela_layout FROM dados";
        Cursor cursor = conexao.rawQuery(sql, null);
        cursor.moveToFirst();

        int Grid = cursor.getInt(cursor.getColumnIndexOrThrow("tela"));
        int GridLayout = cursor.getInt(cursor.getColumnIndexOrThrow("tela_layout"));
        cursor.close();

        // Retorno
        return new int[]{Grid, GridLayout};
    }

    /**
     * Splits the spacing among columns so that every cell gets the same width. Example with
     * includeEdge, spanCount 3 and spacing 16 (integer division): column 0 gets left 16 and right
     * 5, column 1 gets 11 and 10, column 2 gets 6 and 16. Each inner gap adds up to 16.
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

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                // Only the first row gets top spacing, and every row gets bottom spacing. The
                // vertical gap between rows is therefore one spacing.
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // Without edges, spacing is placed only between columns and above each row after
                // the first.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }

    /**
     * Three-stage lookup, capped at GRID_PAINEL*10 items. Stage 1 uses the main filter and leaves
     * out the current episode; in season mode it keeps only later episodes. Stage 2 runs only if
     * stage 1 added nothing. Stage 3 runs only if stage 2's query returned no rows.
     */
    private List<ListaAssistirRelacionado> ListaAssistirRelacionado(String id_xtream, String TIPOFILTRO, String FILTRO, String FiltroProximaTemporada, String[] Temporada, int GRID_PAINEL) {
        List<ListaAssistirRelacionado> listaassistirrelacionados = new ArrayList<>();

        ListaAssistirRelacionado listaassistirrelacionado = null;
        String ID = "";
        String imagem = "";
        String Nome = "";

        int stop = GRID_PAINEL * 10;
        int I = 1;

        // 1 - GENERO / TEMPORADA
        String sql = "SELECT NomeSerie, imagem, id_xtream FROM episodio_series WHERE " + TIPOFILTRO + " " + FILTRO + " AND id_xtream != ? ORDER BY NomeSerie ASC";
        Cursor cursor = conexao.rawQuery(sql, new String[]{String.valueOf(id_xtream)});
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // Stage 1 has no LIMIT, so rows past the cap are still stepped through but not
                // added.
                if (I <= stop) {
                    // Criar Lista Instancia
                    listaassistirrelacionado = new ListaAssistirRelacionado();

                    Nome = cursor.getString(cursor.getColumnIndexOrThrow("NomeSerie"));
                    imagem = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
                    ID = cursor.getString(cursor.getColumnIndexOrThrow("id_xtream"));

                    // CONFERIR TEMPORADA
                    if (Temporada.length > 1 && countMatches("S", Temporada[0].trim()) > 0) {
                        int Temp = 0;
                        if (countMatches("-", Temporada[1].trim()) > 0) {
                            Temporada[1] = Temporada[1].trim().split("-")[1].trim();
                        }
                        Temp = Integer.parseInt(Temporada[1].trim());

                        // A candidate's episode number comes from its own last word, and that word
                        // must contain an E followed by a number. Example: with current episode 5,
                        // "Show S02E07" gives 7 and is kept, while S02E03 is skipped by continue.
                        String[] NomeSeries = countMatches("(Legendado)", Nome) > 0 ? Nome.replace("(Legendado)", "").trim().split(" ") : Nome.split(" ");
                        String Temporadas = NomeSeries[NomeSeries.length - 1];

                        String[] NomeTEC = Temporadas.split("E");
                        int Temp_ = 0;
                        if (countMatches("-", NomeTEC[1].trim()) > 0) {
                            Temp_ = Integer.parseInt(NomeTEC[1].trim().split("-")[1].trim());
                        } else {
                            Temp_ = Integer.parseInt(NomeTEC[1].trim());
                        }

                        if (Temp >= Temp_) {
                            continue;
                        }
                    }

                    listaassistirrelacionado.Nome = Nome;
                    listaassistirrelacionado.imagem = imagem;
                    listaassistirrelacionado.id_xtream = ID;

                    listaassistirrelacionados.add(listaassistirrelacionado);
                    I++;
                }
            }
        }
        cursor.close();

        // 2 - PROXIMA TEMPORADA
        if (listaassistirrelacionados.size() == 0) {
            // In season mode this asks for the next season's episodes, for example LIKE 'Show Name
            // S03%'. In genre mode ProximaTemporada is null, so the genre filter is run again,
            // this time with a LIMIT.
            String sqlTemporada = "SELECT NomeSerie, imagem, id_xtream FROM episodio_series WHERE " + TIPOFILTRO + " " + (FiltroProximaTemporada != null ? FiltroProximaTemporada : FILTRO) + " AND id_xtream != ? ORDER BY NomeSerie ASC LIMIT " + stop;
            Cursor cursorTemporada = conexao.rawQuery(sqlTemporada, new String[]{String.valueOf(id_xtream)});
            if (cursorTemporada.getCount() > 0) {
                while (cursorTemporada.moveToNext()) {
                    if (I <= stop) {
                        // Criar Lista Instancia
                        listaassistirrelacionado = new ListaAssistirRelacionado();

                        Nome = cursorTemporada.getString(cursorTemporada.getColumnIndexOrThrow("NomeSerie"));
                        imagem = cursorTemporada.getString(cursorTemporada.getColumnIndexOrThrow("imagem"));
                        ID = cursorTemporada.getString(cursorTemporada.getColumnIndexOrThrow("id_xtream"));

                        listaassistirrelacionado.Nome = Nome;
                        listaassistirrelacionado.imagem = imagem;
                        listaassistirrelacionado.id_xtream = ID;

                        listaassistirrelacionados.add(listaassistirrelacionado);
                        I++;
                    }
                }
            } else {
                // 3 - GENERO OU NOVO GENERO
                String sqlGenero = "SELECT NomeSerie, imagem, id_xtream FROM episodio_series WHERE " + TIPOFILTRO + " " + FILTRO + " AND id_xtream != ? ORDER BY NomeSerie ASC LIMIT " + stop;
                // Repeats the main filter without the episode-number check. In season mode this
                // can bring in earlier episodes of the same season.
                Cursor cursorGenero = conexao.rawQuery(sqlGenero, new String[]{String.valueOf(id_xtream)});
                if (cursorGenero.getCount() > 0) {
                    while (cursorGenero.moveToNext()) {
                        if (I <= stop) {
                            // Criar Lista Instancia
                            listaassistirrelacionado = new ListaAssistirRelacionado();

                            Nome = cursorGenero.getString(cursorGenero.getColumnIndexOrThrow("NomeSerie"));
                            imagem = cursorGenero.getString(cursorGenero.getColumnIndexOrThrow("imagem"));
                            ID = cursorGenero.getString(cursorGenero.getColumnIndexOrThrow("id_xtream"));

                            listaassistirrelacionado.Nome = Nome;
                            listaassistirrelacionado.imagem = imagem;
                            listaassistirrelacionado.id_xtream = ID;

                            listaassistirrelacionados.add(listaassistirrelacionado);
                            I++;
                        }
                    }
                }
                cursorGenero.close();
            }
            cursorTemporada.close();
        }

        // May be empty when no stage finds a row. The adapter then shows an empty grid.
        return listaassistirrelacionados;
    }

    /**
     * Counts regex matches of find, restarting one character after each match start, so
     * overlapping matches are counted. Example: "aa" in "aaa" gives 2. Metacharacters in find keep
     * their regex meaning.
     */
    public int countMatches(String find, String string) {
        Pattern p = Pattern.compile(find);
        Matcher m = p.matcher(string);
        int returnValue = 0;

        for (int start = 0; m.find(start); start = m.start() + 1) {
            returnValue++;
        }
        return returnValue;
    }


    private void GlideImagem(ImageView sinopsePosterBackground, ImageView imagemPlay, String IMAGEM_FILME) {
        // GLIDE
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.color.button_selectorcolor)
                .error(R.color.button_selectorcolor)
                .priority(Priority.HIGH);
        // fitCenter is applied after centerCrop in the same options. In Glide the later transform
        // replaces the earlier one, so the header poster is fitted, not cropped.
        Glide.with(requireActivity()).load(IMAGEM_FILME)
                .apply(options.fitCenter())
                .into(sinopsePosterBackground);
        imagemPlay.setImageResource(R.drawable.icone_play);
    }

    /**
     * Opens a writable connection only when none is open, so an onCreateView that runs again
     * reuses it. On SQLException the error text is shown in a dialog and conexao is left
     * unchanged.
     */
    private void criarConexao() {
        try {
            // Criar Conexao
            if (conexao == null || !conexao.isOpen())
                conexao = new DadosOpenHelper(getActivity()).getWritableDatabase();
        } catch (SQLException ex) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }
    }

    @Override
    public void onDestroy() {
        // Finalizar
        super.onDestroy();

        // Closing happens when the fragment is destroyed, not when its view is. A view rebuilt
        // from the back stack therefore finds the connection still open.
        if (conexao != null)
            conexao.close();
    }
}
