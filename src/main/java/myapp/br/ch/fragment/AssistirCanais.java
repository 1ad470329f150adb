/*
 * Builds the detail screen for one TV channel, whose id arrives in the "idCanal" argument.
 * onCreateView opens the local SQLite connection and reads the display settings. It then fills the
 * header with the channel image, name and category. When the EPG is enabled, it shows the
 * programme airing now and a day spinner that loads an EPGCanais child fragment. Below that sit a
 * grid of random channels from the same category, a cast/mirror row, a favorite toggle and, in TV
 * mode, D-pad key and focus handlers. The connection held in conexao is shared by every helper and
 * listener and is closed in onDestroy, while the static grid settings are also read by the nested
 * adapter.
 */
package myapp.br.ch.fragment;

import android.annotation.SuppressLint;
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
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import myapp.br.ch.Espelhamento;
import myapp.br.ch.InfoEPG;
import myapp.br.ch.Listas.ListaAssistirRelacionado;
import myapp.br.ch.Listas.ListaCanais;
import myapp.br.ch.Listas.ListaEPG;
import myapp.br.ch.MeuPlayerPadrao;
import myapp.br.ch.PlayerCanal;
import myapp.br.ch.PlayerCanalMX;
import myapp.br.ch.R;
import myapp.br.ch.database.DadosOpenHelper;
import myapp.br.ch.utils.CheckPacote;

import static com.bumptech.glide.request.RequestOptions.centerCropTransform;

/**
 * Each instance shows one channel and reads its id from getArguments() under "idCanal" in
 * onCreateView. Choosing a related channel does not reuse this instance: it replaces the whole
 * fragment with a new one for that channel.
 */
public class AssistirCanais extends Fragment {
    /**
     * Opened by criarConexao at the start of onCreateView and closed in onDestroy. It is used by
     * every query helper and by the favorite click listener, which runs later. It stays null if
     * opening the database throws.
     */
    private SQLiteDatabase conexao;
    /**
     * When 1, D-pad key and focus listeners are attached to the header panel and to each related
     * card. It starts at 1 and is overwritten by VerModoTV() from the player table.
     */
    private int VerModoTV = 1;
    /**
     * Column count of the related-channels grid, also multiplied by 10 for the query LIMIT. Being
     * static, it is shared by every instance and overwritten each time a view is created.
     */
    public static int GRID_PAINEL;
    /**
     * Selects the item layout in RelacionadosCanais.onCreateViewHolder: 3 and 2 pick their own
     * layouts and any other value picks the default. Because it is static, the value read by the
     * most recently created view applies to every adapter.
     */
    private static int GRID_PAINEL_LAYOUT = 1;
    public RecyclerView iDCanaisRelacionados;
    /**
     * Holds one entry per distinct EPG day in chronological order. The spinner labels are built
     * from it in the same order, so a spinner position indexes it directly in onItemSelected.
     */
    private List<ListaEPG> selecionarTituloEPG;
    /**
     * Related channels shown in the grid, filled once per onCreateView and handed to the adapter.
     */
    public List<ListaAssistirRelacionado> listaAssistirRelacionado;
    public RelacionadosCanais relacionadosCanais;
    /**
     * Kept as a field so the related cards' key listener can scroll it when up or down is pressed.
     */
    public NestedScrollView nestedScrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // No setup happens here; all work, including opening the database, is done in
        // onCreateView.
        super.onCreate(savedInstanceState);
    }

    /**
     * Steps run in a fixed order: the connection must exist before the settings, channel, EPG and
     * favorite queries run. GRID_PAINEL and GRID_PAINEL_LAYOUT must also be set before the adapter
     * and layout manager are built.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //--------------------------------------------------------------
        //Alterar o titulo da activity
        ((AppCompatActivity) requireActivity()).getSupportActionBar().setTitle(getString(R.string.Canais));
        //--------------------------------
        //Selecionar o item do menu
        BottomNavigationView navigation = requireActivity().findViewById(R.id.navigation);
        //Verificar o pacote
        CheckPacote checkPacote = new CheckPacote();
        // The package check runs with the navigation view before this screen's TV menu item is
        // marked as selected.
        checkPacote.Pacotes(getContext(), navigation);
        @SuppressLint("RestrictedApi")
        MenuItem itemCategoria = navigation.getMenu().findItem(R.id.navigation_tv);
        // Making the item checkable first lets setChecked show it as the selected entry of the
        // bottom navigation.
        itemCategoria.setCheckable(true);
        itemCategoria.setChecked(true);
        //----------------------------------------------------------------------
        //Criar a conexao
        criarConexao();
        //Recebe a view onCreate
        View view = inflater.inflate(R.layout.fragment_canais_assistir, container, false);
        //----------------------------------------------------------------------
        //Verificar EPG ativo
        int epgAtivo = VerificarEPGAtivo();
        // Index 0 is the column count and index 1 the item layout, both read from the first row of
        // the dados table.
        int[] SelecionaGrid = SelecionaGrid();
        GRID_PAINEL = SelecionaGrid[0];
        GRID_PAINEL_LAYOUT = SelecionaGrid[1];
        //----------------------------------------------------------------------
        VerModoTV = VerModoTV();
        //recebe o id do canal
        String idCanal = getArguments().getString("idCanal");
        //NestedScrollView
        nestedScrollView = view.findViewById(R.id.NestedScrollViewAssistirCanais);
        //Player
        MeuPlayerPadrao meuPlayerPadrao = new MeuPlayerPadrao();
        // Read once when the view is created, so the header click and key handlers branch on these
        // values even if the player setting changes while the screen is open.
        final String[] RetornoPlayer = meuPlayerPadrao.VerificarPlayer(getContext());
        //----------------------------------------------------------------------
        //Imagem do topo
        final ImageView TopoImagem = view.findViewById(R.id.IDImagemTopoCanaisAssistir);
        //Logo de play
        final ImageView logoPlay = view.findViewById(R.id.IDImagemTopoCanaisAssistirPlay);
        //Nome do Canal
        TextView nomeCanal = view.findViewById(R.id.IDNomeDoCanal);
        //Categoria do Canal
        TextView categoriaCanal = view.findViewById(R.id.IDCategoriaCanais);
        //aAray com as informacoes do canal
        @SuppressLint("Recycle") final ListaCanais listaCanais = RecebeDadosCanal(idCanal).get(0);
        //----------------------------------------------------------------------
        //Colocar o Nome do canal
        nomeCanal.setText(listaCanais.nome);
        //----------------------------------------------------------------------
        //Colocar a imagem do canal
        GlideImagem(TopoImagem, logoPlay, listaCanais.imagem);
        //----------------------------------------------------------------------
        @SuppressLint("Recycle") Cursor cursor = conexao.rawQuery("SELECT nome FROM categoria_canais WHERE id_categoria = " + listaCanais.categoria, null);
        // The category label comes from categoria_canais by the channel's categoria id. When no
        // such row exists, the label falls back to the channel's own name.
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            categoriaCanal.setText(cursor.getString(cursor.getColumnIndexOrThrow("nome")));
        }else{
            categoriaCanal.setText(listaCanais.nome);
        }
        // The cursor is closed right after its single read.
        cursor.close();
        //Habilita o EPG
        if(epgAtivo == 1){
            //Titulo do EPG
            selecionarTituloEPG = SelecionarTituloEPG(listaCanais.epg);
            //----------------------------------------------------------------------
            //Spinner dos dias do EPG
            Spinner spinner = view.findViewById(R.id.SpinnerCanaisEPG);
            //Relative do EPG
            RelativeLayout relative = view.findViewById(R.id.RelativeLayoutSpinnerCanais);
            //Verificar se existe o epg ativo hora
            TextView TextViewEPGAgora = view.findViewById(R.id.TextViewEPGAgora);
            //Calendario
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
            //timezone
            long timestamp = calendar.getTimeInMillis();
            //Somente o dia
            String dia = DateFormat.format("dd", timestamp).toString();
            //Somente o mes
            String mes = DateFormat.format("MM", timestamp).toString();
            // Spinner labels, built in the same order as selecionarTituloEPG so positions match
            // between the two lists.
            ArrayList<String> list = new ArrayList<String>();
            // Defaults to 0, so when no EPG day equals today the spinner opens on the first,
            // earliest day.
            int indiceAtual = 0;
            //add os dias dentro do Spinner
            for(int index = 0; index < selecionarTituloEPG.size(); index++) {
                //add os titulos
                list.add(selecionarTituloEPG.get(index).Titulo);
                // Both sides are two-digit strings, so contains only matches an equal value. For
                // example, today "07"/"03" matches an entry "07"/"03" but not "17"/"03". If more
                // than one entry matches, the last one wins.
                if(selecionarTituloEPG.get(index).DiaNumero.contains(dia) && selecionarTituloEPG.get(index).MesNumero.contains(mes)){
                    indiceAtual = index;
                }
            }
            //Verificar se existe o epg para o canal
            if(list.size() > 0) {
                //RecebeEPG Agora
                final List<ListaEPGAgora> listaEPGAgora = SelecionarEPGAgora(listaCanais.epg);
                // The list is empty when no programme of this channel spans the current second,
                // and then the whole now-playing row is hidden.
                if (!listaEPGAgora.isEmpty()){
                    //Titulo agora
                    TextViewEPGAgora.setText(listaEPGAgora.get(0).titulo);
                    //Add event para ExibirTitulo
                    TextViewEPGAgora.setOnLongClickListener(new View.OnLongClickListener() {
                        // A long press repeats the current programme's title and its time-range
                        // line as a long toast.
                        @Override
                        public boolean onLongClick(View view) {
                            //Exibir o titulo do epg
                            Toast toast = Toast.makeText(getContext(), listaEPGAgora.get(0).titulo, Toast.LENGTH_LONG);
                            toast.show();
                            return true;
                        }
                    });
                    // A tap opens InfoEPG for the programme airing now, passing its epg_data id as
                    // "idEPG".
                    TextViewEPGAgora.setOnClickListener(v -> {
                        //Ativa a intent para as informacoes do EPG
                        Intent intent = new Intent(getContext(), InfoEPG.class);
                        //Add a id do EPG
                        intent.putExtra("idEPG", listaEPGAgora.get(0).idEpg);
                        startActivity(intent);
                    });
                }else{
                    RelativeLayout relativeEPGAtual = view.findViewById(R.id.RelativeLayoutEPGAtual);
                    relativeEPGAtual.setVisibility(View.GONE);
                }
                // The adapter uses the app's spinner_item layout for the closed spinner and the
                // platform dropdown layout for the open list.
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, list);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(dataAdapter);
                // Selection is set before the listener is attached, but Spinner still reports its
                // selected item to the listener after its first layout. So today's EPG, or the
                // first day's, is loaded without any user action.
                spinner.setSelection(indiceAtual);
                //---------------------------------------------------------------------
                //acao para spinner
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Each selection builds a new EPGCanais with the chosen day and month and
                        // the channel's epg key. These are read from selecionarTituloEPG at the
                        // spinner position.
                        Fragment fragment = new EPGCanais();
                        Bundle bundle = new Bundle();
                        //Add argumentos a tela de EPG
                        bundle.putString("DiaNumero", selecionarTituloEPG.get(position).DiaNumero);
                        bundle.putString("MesNumero", selecionarTituloEPG.get(position).MesNumero);
                        bundle.putString("canal", listaCanais.epg);
                        fragment.setArguments(bundle);
                        // The child fragment manager keeps the EPG fragment inside this fragment's
                        // view, so it goes away with it. Each selection also adds one entry to
                        // that child back stack.
                        FragmentManager fragmentManager = getChildFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.IDContenerCanal, fragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }
                });
            }else{
                //oculta o spinner , relative e o fragment
                RelativeLayout relativeLayout1 = view.findViewById(R.id.RelativeBordaIDCanal);
                // EPG is enabled but this channel has no EPG days, so the same set of views is
                // hidden as in the EPG-off branch below.
                RelativeLayout relativeLayout2 = view.findViewById(R.id.RelativeDescricaoRelacionadosCanais);
                RelativeLayout relativeSpinner = view.findViewById(R.id.RelativeLayoutEPGAtual);
                RelativeLayout RelativeLayoutLinhaEPGAtual = view.findViewById(R.id.RelativeLayoutLinhaEPGAtual);
                FrameLayout frameLayout = view.findViewById(R.id.IDContenerCanal);
                relative.setVisibility(View.GONE);
                relativeLayout1.setVisibility(View.GONE);
                relativeLayout2.setVisibility(View.GONE);
                relativeSpinner.setVisibility(View.GONE);
                RelativeLayoutLinhaEPGAtual.setVisibility(View.GONE);
                frameLayout.setVisibility(View.GONE);
            }
        }else{
            //oculta o spinner
            RelativeLayout relative = view.findViewById(R.id.RelativeLayoutSpinnerCanais);
            //oculta o spinner , relative e o fragment
            RelativeLayout relativeLayout1 = view.findViewById(R.id.RelativeBordaIDCanal);
            // With the EPG turned off, the spinner, now-playing row, separator, description row
            // and EPG container are all hidden.
            RelativeLayout relativeLayout2 = view.findViewById(R.id.RelativeDescricaoRelacionadosCanais);
            RelativeLayout relativeSpinner = view.findViewById(R.id.RelativeLayoutEPGAtual);
            RelativeLayout RelativeLayoutLinhaEPGAtual = view.findViewById(R.id.RelativeLayoutLinhaEPGAtual);
            FrameLayout frameLayout = view.findViewById(R.id.IDContenerCanal);
            relative.setVisibility(View.GONE);
            relativeLayout1.setVisibility(View.GONE);
            relativeLayout2.setVisibility(View.GONE);
            relativeSpinner.setVisibility(View.GONE);
            RelativeLayoutLinhaEPGAtual.setVisibility(View.GONE);
            frameLayout.setVisibility(View.GONE);
        }
        //----------------------------------------------------------------------
        TopoImagem.setOnClickListener(view1 -> {
            //Se no banco de dados estiver o player externo
            if(RetornoPlayer[0].equals("0")){
                // A first entry of "0" opens PlayerCanalMX and "1" opens PlayerCanal, both with
                // the channel id and TipoAssistir "C". Any other value falls through to the second
                // entry: "0" shows a non-cancelable install prompt for the package named in the
                // third entry. Anything else hands the channel to RealizarPLayerExterno with that
                // package.
                Intent intent = new Intent(getActivity(), PlayerCanalMX.class);
                intent.putExtra("idCanal", idCanal);
                intent.putExtra("TipoAssistir", "C");
                startActivity(intent);
                //If se estiver ativo o interno
            }else if(RetornoPlayer[0].equals("1")){
                Intent intent = new Intent(getActivity(), PlayerCanal.class);
                intent.putExtra("idCanal", idCanal);
                intent.putExtra("TipoAssistir", "C");
                startActivity(intent);
                //Verificar se esta instalado
            }else if(RetornoPlayer[1].equals("0")){
                //Alertar que nao esta instalado
                AlertDialog.Builder dialogo = new AlertDialog.Builder(getContext());
                dialogo.setTitle(requireContext().getString(R.string.Atencao));
                dialogo.setMessage(requireContext().getString(R.string.AlertaInstallAPPlayer));
                //Botao instalar
                dialogo.setPositiveButton(requireContext().getString(R.string.Instalar), (dialog, which) -> meuPlayerPadrao.InstalarApp(RetornoPlayer[2], requireContext()));
                dialogo.setCancelable(false);
                dialogo.show();
            }else{
                meuPlayerPadrao.RealizarPLayerExterno(RetornoPlayer[2], getContext(), idCanal, "C");
            }
        });
        //----------------------------------------------------------------------
        //Add event para ExibirTitulo
        TopoImagem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press on the header shows the full channel name as a long toast.
                Toast toast = Toast.makeText(getContext(), listaCanais.nome, Toast.LENGTH_LONG);
                toast.show();
                return true;
            }
        });
        //----------------------------------------------------------------------
        //RecyclerView dos canais relacionados
        iDCanaisRelacionados = view.findViewById(R.id.IDCanaisRelacionados);
        //Lista dos canais relacionados
        listaAssistirRelacionado = ListaAssistirRelacionado(idCanal, listaCanais.categoria, GRID_PAINEL);
        //Chama o adapter dos relacionados
        relacionadosCanais = new RelacionadosCanais(getActivity(), listaAssistirRelacionado);
        //Colocar um Gride de GRID_PAINEL colunas
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), GRID_PAINEL, RecyclerView.VERTICAL, false);
        // A vertical grid with GRID_PAINEL columns. The spacing decoration added next uses the
        // same column count and 8dp converted to pixels, with outer edges included.
        iDCanaisRelacionados.setLayoutManager(mLayoutManager);
        //gride de espacamento
        iDCanaisRelacionados.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(), true));
        //Animator
        iDCanaisRelacionados.setItemAnimator(new DefaultItemAnimator());
        //Colocar o adapter nos relacionados
        iDCanaisRelacionados.setAdapter(relacionadosCanais);
        //Desabilitar o scroll do recyclerview
        iDCanaisRelacionados.setNestedScrollingEnabled(false);
        //----------------------------------------------------------------------
        //Verificar se tem realizar que ativar o Mirror
        RelativeLayout relativeLayoutCast = view.findViewById(R.id.FilmeAssistirRelativeOpcoesCast);
        // The mirror row is decided once from Espelhamento.Espelhar, whose first four entries
        // drive both the visibility below and the click branches.
        final ImageView imagemCast = view.findViewById(R.id.FilmeAssistirOpcoesCast);
        //----------------------------------------------------------------------
        Espelhamento espelhamento = new Espelhamento();
        final String[] espelhamentoRetorno = espelhamento.Espelhar(getContext());
        //----------------------------------------------------------------------
        if(espelhamentoRetorno[0].equals("1") || espelhamentoRetorno[1].equals("0")){
            // The row is hidden when the first entry is "1" or the second is "0"; otherwise it
            // stays visible with the cast icon.
            relativeLayoutCast.setVisibility(View.GONE);
        }else{
            imagemCast.setImageResource(R.drawable.ic_cast_black_24dp);
        }
        // The first-entry check does not return, so the install-or-mirror check below runs after
        // its dialog as well. A third entry of "0" prompts to install the package in the fourth
        // entry, and any other value starts mirroring this channel with type "C".
        relativeLayoutCast.setOnClickListener(view1 -> {
            //Verificar se for android TV
            if(espelhamentoRetorno[0].equals("1")){
                AlertDialog.Builder dialogo = new AlertDialog.Builder(getContext());
                dialogo.setTitle(getString(R.string.Atencao));
                dialogo.setMessage(getString(R.string.AndroidTVEspelhamento));
                dialogo.setPositiveButton("Ok", null);
                dialogo.setCancelable(false);
                dialogo.show();
            }
            //----------------------------------------------------------------------
            //Verificar se esta instalado
            if(espelhamentoRetorno[2].equals("0")){
                //APP não instalado
                AlertDialog.Builder dialogo = new AlertDialog.Builder(getContext());
                dialogo.setTitle(getString(R.string.Atencao));
                dialogo.setMessage(getString(R.string.AlertaInstallAPPEspelhamento));
                dialogo.setPositiveButton(getString(R.string.Instalar), (dialog, which) -> espelhamento.InstalarApp(espelhamentoRetorno[3], requireContext()));
                dialogo.setCancelable(false);
                dialogo.show();
            }else{
                //Realizar o espelhamento
                espelhamento.RealizarEspelhamento(espelhamentoRetorno[3], getContext(), idCanal, "C");
            }
        });
        //----------------------------------------------------------------------
        //Verificar se tem realizar os favoritos
        final ImageView imagemFavorito = view.findViewById(R.id.SerieAssistirOpcoesFavoritar);
        //Verificar se está marcado como favoritado
        String sql = "SELECT id FROM favoritos WHERE id_xtream = ?";
        // The lookup matches on id_xtream alone; the tipo column written on insert is not part of
        // it. The icon only reflects whether a row exists when the view is created.
        @SuppressLint("Recycle") Cursor cursorFavorito = conexao.rawQuery(sql, new String[]{String.valueOf(idCanal)});
        //----------------------------------------------------------------------
        //Se existir o ID ja esta nos favoritos
        if(cursorFavorito.getCount() > 0) {
            // Filled heart for an existing favorite, outline heart otherwise.
            imagemFavorito.setImageResource(R.drawable.ic_favorite_black_24dp);
        }else{
            imagemFavorito.setImageResource(R.drawable.ic_favorite_border_black_24dp);
        }
        cursorFavorito.close();
        //----------------------------------------------------------------------
        //Adicionar o event de add ou remover como favoritos
        imagemFavorito.setOnClickListener(v -> {
            //Consultar o usuario
            @SuppressLint("Recycle") Cursor cursorUsuario = conexao.rawQuery("SELECT usuario FROM dados WHERE id = '1'", null);
            cursorUsuario.moveToFirst();
            cursorUsuario.close();
            String sql1 = "SELECT id FROM favoritos WHERE id_xtream = ?";
            // The favorite state is queried again on every click, so the toggle follows the
            // database rather than the icon currently shown.
            @SuppressLint("Recycle") Cursor cursorFavorito1 = conexao.rawQuery(sql1, new String[]{String.valueOf(idCanal)});
            //----------------------------------------------------------------------
            //Se existir o ID ja esta nos favoritos
            if(cursorFavorito1.getCount() > 0){
                //----------------------------------------------------------------------
                //Desmarcado
                imagemFavorito.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                //----------------------------------------------------------------------
                //Remover o id do canal
                conexao.delete("favoritos", "id_xtream = ?", new String[]{String.valueOf(idCanal)});
                //----------------------------------------------------------------------
                Toast toast = Toast.makeText(getContext(), getString(R.string.FavoritoDesmarcado), Toast.LENGTH_LONG);
                toast.show();
            }else{
                //Ativo
                imagemFavorito.setImageResource(R.drawable.ic_favorite_black_24dp);
                //----------------------------------------------------------------------
                //Salvar no banco de dados local
                ContentValues values = new ContentValues();
                // New favorites are stored with tipo "C" and the channel id. insertOrThrow raises
                // SQLException instead of returning -1 when the insert fails.
                values.put("tipo", "C");
                values.put("id_xtream", idCanal);
                //Inserir
                conexao.insertOrThrow("favoritos", null, values);
                Toast toast = Toast.makeText(getContext(), getString(R.string.FavoritoMarcado), Toast.LENGTH_LONG);
                toast.show();
            }
            // This cursor stays open until both branches finish, since only its count is used.
            cursorFavorito1.close();
        });
        //----------------------------------------------------------------------
        //Add event para fragment
        if(VerModoTV == 1){
            //-----------------------------------------------------------------
            //Add event para fragment
            RelativeLayout PainelVideosFilmesAtivos = view.findViewById(R.id.CanaisTopoImagem);
            //-----------------------------------------------------------------
            //Add event para fragment
            PainelVideosFilmesAtivos.setOnKeyListener((v, keyCode, event) -> {
                // Only DPAD_CENTER and ENTER are handled. The playback branches duplicate the
                // header click handler and use the same RetornoPlayer entries.
                switch (keyCode){
                    //OK comando
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        // Only the key-down event acts; the matching key-up breaks out, so one
                        // press starts playback once.
                        if (event.getAction() != KeyEvent.ACTION_DOWN) break;
                        //Se no banco de dados estiver o player externo
                        if(RetornoPlayer[0].equals("0")){
                            Intent intent = new Intent(getActivity(), PlayerCanalMX.class);
                            intent.putExtra("idCanal", idCanal);
                            intent.putExtra("TipoAssistir", "C");
                            startActivity(intent);
                            //If se estiver ativo o interno
                        }else if(RetornoPlayer[0].equals("1")){
                            Intent intent = new Intent(getActivity(), PlayerCanal.class);
                            intent.putExtra("idCanal", idCanal);
                            intent.putExtra("TipoAssistir", "C");
                            startActivity(intent);
                            //Verificar se esta instalado
                        }else if(RetornoPlayer[1].equals("0")){
                            //Alertar que nao esta instalado
                            AlertDialog.Builder dialogo = new AlertDialog.Builder(getContext());
                            dialogo.setTitle(requireContext().getString(R.string.Atencao));
                            dialogo.setMessage(requireContext().getString(R.string.AlertaInstallAPPlayer));
                            //Botao instalar
                            dialogo.setPositiveButton(requireContext().getString(R.string.Instalar), (dialog, which) -> meuPlayerPadrao.InstalarApp(RetornoPlayer[2], requireContext()));
                            dialogo.setCancelable(false);
                            dialogo.show();
                        }else{
                            meuPlayerPadrao.RealizarPLayerExterno(RetornoPlayer[2], getContext(), idCanal, "C");
                        }
                        break;
                }
                // Returning false leaves the event unconsumed in every case, so the view's default
                // key handling still runs.
                return false;
            });
            //-----------------------------------------------------------------
            //Add event para fragment
            PainelVideosFilmesAtivos.setOnFocusChangeListener((v, b) -> {
                // Gaining focus tints the header image white in OVERLAY mode and shows the border
                // view. Losing focus clears the tint and hides the border again.
                if (b) {
                    //Adicionar a borda
                    TopoImagem.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                    TopoImagem.invalidate();
                    //Mostra uma borda branca
                    View view12 = v.findViewById(R.id.ViewBordaAssistir);
                    view12.setVisibility(View.VISIBLE);
                } else {
                    //Remover a borda
                    TopoImagem.getDrawable().clearColorFilter();
                    TopoImagem.invalidate();
                    //esconde uma borda branca
                    View view13 = v.findViewById(R.id.ViewBordaAssistir);
                    view13.setVisibility(View.GONE);
                }
            });
            //-----------------------------------------------------------------
        }
        //----------------------------------------------------------------------
        //Retornar a view
        return view;
    }

    //Verifica o modo de TV
    protected int VerModoTV(){
        // Defaults to 1, so TV handlers are attached when the player table has no row with id '1'.
        int verifiTV = 1;
        //Vericiar se é android TV
        @SuppressLint("Recycle") Cursor cursor = conexao.rawQuery("SELECT android_tv FROM player WHERE id = '1'", null);
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            //Verificar o tipo de menu
            verifiTV = cursor.getInt(cursor.getColumnIndexOrThrow("android_tv"));
        }
        return verifiTV;
    }

    private int[] SelecionaGrid(){
        //Consultar o grid
        @SuppressLint("Recycle") Cursor cursor = conexao.rawQuery("SELECT tela, tela_layout FROM dados", null);
        cursor.moveToFirst();
        return new int[]{cursor.getInt(cursor.getColumnIndexOrThrow("tela")), cursor.getInt(cursor.getColumnIndexOrThrow("tela_layout"))};

    }

    private int VerificarEPGAtivo(){
        // Reads epg_ativo from the first row of dados; onCreateView enables the EPG section only
        // when it equals 1.
        @SuppressLint("Recycle") Cursor cursor = conexao.rawQuery("SELECT epg_ativo FROM dados", null);
        cursor.moveToFirst();
        return cursor.getInt(cursor.getColumnIndexOrThrow("epg_ativo"));
    }

    private List<ListaAssistirRelacionado> ListaAssistirRelacionado(String idCanal, String idCategoria, int GRIDPAINEL){
        // The limit scales with the grid: 4 columns gives LIMIT 40. Random order means the related
        // set changes each time the view is created, and the shown channel is excluded by its own
        // id_xtream.
        String sql = "SELECT nome, imagem, id_xtream FROM canal WHERE categoria = ? AND id_xtream != ? ORDER BY RANDOM() LIMIT " + (GRIDPAINEL * 10);
        Cursor cursor = conexao.rawQuery(sql, new String[]{String.valueOf(idCategoria), String.valueOf(idCanal)});
        //Array de canais relacionados
        List<ListaAssistirRelacionado> listaAssistirRelacionado = new ArrayList<>();
        //enquanto houver canais
        while (cursor.moveToNext()){
            //recebe a lista
            ListaAssistirRelacionado listaClass = new ListaAssistirRelacionado();
            //Nome do canal
            String nomeCategoria = cursor.getString(cursor.getColumnIndexOrThrow("nome"));
            //Imagem do canal
            String imagemCategoria = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
            //ID do canal
            String idXtream = cursor.getString(cursor.getColumnIndexOrThrow("id_xtream"));
            // Nome, imagem and id_xtream are the three fields the adapter later uses for the
            // label, the Glide image and the click navigation.
            listaClass.Nome = nomeCategoria;
            listaClass.imagem = imagemCategoria;
            listaClass.id_xtream = idXtream;
            //add o canal na lista
            listaAssistirRelacionado.add(listaClass);
        }
        cursor.close();
        //retorna a lista q ta dentro do array
        return listaAssistirRelacionado;
    }

    //Recebe o texto do EPG agora
    private List<ListaEPGAgora> SelecionarEPGAgora(String DadosEPG){
        //Array com EPG
        List<ListaEPGAgora> listaTituloEPGAgora =  new ArrayList<>();
        //Calendario
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
        //timestamp em segundos
        long timestamp = calendar.getTimeInMillis() / 1000;
        //----------------------------------------------------------------------
        //Consultar o EPG em Sql
        String sqlTitulo = "SELECT id, titulo, DataInicial, DataFinal FROM epg_data WHERE canal = ? AND DataInicial <= ? AND DataFinal >= ?";
        //Cursor SQL
        Cursor cursor = conexao.rawQuery(sqlTitulo, new String[]{String.valueOf(DadosEPG), String.valueOf(timestamp), String.valueOf(timestamp)});
        //Pegar o ID do EPG
        if(cursor.getCount() > 0){
            // Only the first matching row is read, even if several programmes overlap the current
            // second.
            cursor.moveToFirst();
            //Receber os dados
            ListaEPGAgora listaTituloEPG =  new ListaEPGAgora();
            //----------------------------------------------------------------------
            //Titulo e ID
            String Titulo = cursor.getString(cursor.getColumnIndexOrThrow("titulo"));
            String Id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
            //Data de inicio do EPG
            String DataInicial = cursor.getString(cursor.getColumnIndexOrThrow("DataInicial"));
            //Data final do EPG
            String DataFina = cursor.getString(cursor.getColumnIndexOrThrow("DataFinal"));
            //----------------------------------------------------------------------
            //Calendario
            Calendar calendarInicial = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
            //timezone
            calendarInicial.setTimeInMillis(Long.parseLong(DataInicial) * 1000);
            //mostrar hora
            String DataInicialText = DateFormat.format("HH:mm", calendarInicial).toString();
            //----------------------------------------------------------------------
            //Calendario
            Calendar calendarFinal = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
            //timezone
            calendarFinal.setTimeInMillis(Long.parseLong(DataFina) * 1000);
            //mostrar hora
            String DataFinalText = DateFormat.format("HH:mm", calendarFinal).toString();
            //----------------------------------------------------------------------
            //ID do EPG
            listaTituloEPG.idEpg = Id;
            //Titulo do EPG
            listaTituloEPG.titulo = Titulo + "\n" + DataInicialText + " - " + DataFinalText;
            //----------------------------------------------------------------------
            //add na lista
            listaTituloEPGAgora.add(listaTituloEPG);
        }
        cursor.close();
        //retornar a lista de epg
        return listaTituloEPGAgora;
    }

    //Recebe o texto do EPG
    private List<ListaEPG> SelecionarTituloEPG(String DadosEPG){
        //Consultar o EPG em Sql
        String sqlTitulo = "SELECT DataInicial FROM epg_data WHERE canal = ? ORDER by DataInicial ASC";
        //Cursor SQL
        Cursor cursor = conexao.rawQuery(sqlTitulo, new String[]{String.valueOf(DadosEPG)});
        //Array com EPG
        List<ListaEPG> listaTituloEPG =  new ArrayList<>();
        // Every programme row is visited, but VerificarLista lets only the first row of each
        // day/month pair add an entry.
        while(cursor.moveToNext()){
            //Receber os dados
            ListaEPG listaTituloEPGI =  new ListaEPG();
            //----------------------------------------------------------------------
            //Data de inicio do EPG
            String DataInicial = cursor.getString(cursor.getColumnIndexOrThrow("DataInicial"));
            //----------------------------------------------------------------------
            //Calendario
            Calendar calendarInicial = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
            //timezone
            calendarInicial.setTimeInMillis(Long.parseLong(DataInicial) * 1000);
            //Dia da semana
            String Semana = DateFormat.format("EEE", calendarInicial).toString();
            //Somente o dia
            String DiaNumero = DateFormat.format("dd", calendarInicial).toString();
            //Somente o mes
            String MesNumero = DateFormat.format("MM", calendarInicial).toString();
            //----------------------------------------------------------------------
            if(!VerificarLista(DiaNumero, MesNumero, listaTituloEPG)) {
                // English abbreviations are replaced with the app's weekday strings; any other
                // value stays exactly as formatted. "Sun" runs into default, which only breaks,
                // giving the same result as a break.
                switch (Semana){
                    case "Mon":
                        Semana = getString(R.string.Segunda);
                        break;
                    case "Tue":
                        Semana = getString(R.string.Terca);
                        break;
                    case "Wed":
                        Semana = getString(R.string.Quarta);
                        break;
                    case "Thu":
                        Semana = getString(R.string.Quinta);
                        break;
                    case "Fri":
                        Semana = getString(R.string.Sexta);
                        break;
                    case "Sat":
                        Semana = getString(R.string.Sabado);
                        break;
                    case"Sun":
                        Semana = getString(R.string.Domingo);
                    default:
                        break;
                }
                //Mes em string
                String MesNumeroString = "";
                // The two-digit month becomes the app's month string; an unexpected value keeps
                // the number itself.
                switch (MesNumero){
                    case "01":
                        MesNumeroString = getString(R.string.Janeiro);
                        break;
                    case "02":
                        MesNumeroString = getString(R.string.Fevereiro);
                        break;
                    case "03":
                        MesNumeroString = getString(R.string.Marco);
                        break;
                    case "04":
                        MesNumeroString = getString(R.string.Abril);
                        break;
                    case "05":
                        MesNumeroString = getString(R.string.Maio);
                        break;
                    case "06":
                        MesNumeroString = getString(R.string.Junho);
                        break;
                    case "07":
                        MesNumeroString = getString(R.string.Julho);
                        break;
                    case "08":
                        MesNumeroString = getString(R.string.Agosto);
                        break;
                    case "09":
                        MesNumeroString = getString(R.string.Setembro);
                        break;
                    case "10":
                        MesNumeroString = getString(R.string.Outubro);
                        break;
                    case "11":
                        MesNumeroString = getString(R.string.Novembro);
                        break;
                    case "12":
                        MesNumeroString = getString(R.string.Dezembro);
                        break;
                    default:
                        MesNumeroString = MesNumero;
                        break;
                }
                // For example, a Friday the 07 in month 03 gives the Sexta string + ", 07 de " +
                // the Marco string.
                String tituloCompleto = Semana + ", " + DiaNumero + " de " + MesNumeroString;
                //----------------------------------------------------------------------
                //Dia
                listaTituloEPGI.DiaNumero = DiaNumero;
                //Mes
                listaTituloEPGI.MesNumero = MesNumero;
                //Titulo do dia
                listaTituloEPGI.Titulo = tituloCompleto;
                //add na lista
                listaTituloEPG.add(listaTituloEPGI);
            }
        }
        // The list order matches the query order, and that order is what the spinner shows.
        cursor.close();
        return listaTituloEPG;
    }

    /**
     * Returns true as soon as an entry with the same day and month exists. The year is not
     * compared, and an empty list always yields false.
     */
    private boolean VerificarLista(String DiaNumero, String MesNumero, List<ListaEPG> listaTituloEPG){
        //----------------------------------------------------------------------
        //Verificar se existe no array antes
        boolean existeAntes = false;
        //percorrer a lista
        for(int index = 0; index < listaTituloEPG.size(); index++) {
            //Verificar o dia e o mes
            if (listaTituloEPG.get(index).DiaNumero.contains(DiaNumero) && listaTituloEPG.get(index).MesNumero.contains(MesNumero)) {
                existeAntes = true;
                break;
            }
        }
        return existeAntes;
    }

    /**
     * The channel image is loaded into the header, and the play icon is set on top regardless of
     * whether the load succeeds.
     */
    private void GlideImagem(ImageView topImageView, ImageView logoPlay, String poster){
        // Tying the request to the activity lets Glide follow its lifecycle. The
        // button_selectorcolor color fills the view while loading and on error.
        Glide.with(requireActivity())
                .load(poster)
                .apply(centerCropTransform().placeholder(R.color.button_selectorcolor).error(R.color.button_selectorcolor).priority(Priority.HIGH).fitCenter())
                .into(topImageView);
        logoPlay.setImageResource(R.drawable.icone_play);
    }

    /**
     * Returns a list holding exactly one channel, or null when no row has this id_xtream;
     * onCreateView takes element 0 of the result.
     */
    public List<ListaCanais> RecebeDadosCanal(String id){
        String sql = "SELECT imagem, nome, categoria, epg FROM canal WHERE id_xtream = ?";
        Cursor cursor = conexao.rawQuery(sql, new String[]{String.valueOf(id)});
        //Array com os dados do canal
        List<ListaCanais> listaFilmes =  new ArrayList<>();
        if(cursor.getCount() > 0) {
            // moveToFirst followed by break reads only the first row, even if several rows share
            // the id.
            while (cursor.moveToFirst()) {
                //Receber os dados
                ListaCanais lista = new ListaCanais();
                lista.imagem = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
                lista.nome = cursor.getString(cursor.getColumnIndexOrThrow("nome"));
                lista.categoria = cursor.getString(cursor.getColumnIndexOrThrow("categoria"));
                lista.epg = cursor.getString(cursor.getColumnIndexOrThrow("epg"));
                //Add no listado os dados
                listaFilmes.add(lista);
                break;
            }
            cursor.close();
            return listaFilmes;
        }else{
            cursor.close();
            return null;
        }
    }

    /**
     * Splits the spacing so each cell gets the same total horizontal inset, and equal gaps appear
     * between columns. With includeEdge, the outer left, right and top edges get the full spacing
     * too.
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
            // The adapter position, taken modulo the column count, gives the item's column:
            // position 5 in 3 columns is column 2.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Multiplication runs before integer division. For 3 columns and 24px: column 0
                // gets left 24 and right 8, column 1 gets 16 and 16, and column 2 gets 8 and 24.
                // So every gap between cells is 24px.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only items in the first row get top spacing; every item gets bottom spacing, so
                // rows stay 24px apart.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, 3 columns at 24px give column 0 left 0 and right 16, column 1
                // left 8 and right 8, and column 2 left 16 and right 0. Inner gaps stay 24px and
                // the outer sides get none.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Only rows after the first get top spacing, so the grid's top edge has none.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Converts 8dp to whole pixels using the display density: at density 2.0 that is 16px, and at
     * 3.0 it is 24px.
     */
    private int dpToPx() {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, r.getDisplayMetrics()));
    }

    /**
     * On SQLException the error message is shown in a dialog with an OK button, and conexao keeps
     * its previous value, null on first use.
     */
    private void criarConexao() {
        try {
            //---------------------------------------------------
            //Criar o Banco de dados
            conexao = new DadosOpenHelper(getActivity()).getWritableDatabase();
            //---------------------------------------------------
            //Erro
        } catch (SQLException e) {
            //mensagem de erro
            AlertDialog.Builder dialogo = new AlertDialog.Builder(getActivity());
            dialogo.setTitle("Erro");
            dialogo.setMessage(e.getMessage());
            dialogo.setNeutralButton("OK", null);
            dialogo.show();
        }
    }

    @Override
    public void onDestroy() {
        // The connection opened in onCreateView is closed here, in onDestroy rather than
        // onDestroyView.
        super.onDestroy();
        //Fechar a conexao com o banco
        if (conexao != null) {
            conexao.getClass();
            ((SQLiteDatabase) conexao).close();
        }
    }

    /**
     * An inner, non-static adapter, so it can read the fragment's VerModoTV, nestedScrollView, the
     * static layout number and getContext().
     */
    class RelacionadosCanais extends RecyclerView.Adapter<RelacionadosCanais.MyViewHolder> {
        //----------------------------------------------------------------------
        //Variaveis gerais.
        private final Context context;
        private final List<ListaAssistirRelacionado>  listaAssistirRelacionado;

        //-----------------------------------------------------------------------------
        //Construtor
        public RelacionadosCanais(Context context, List<ListaAssistirRelacionado> listaAssistirRelacionado) {
            this.context = context;
            this.listaAssistirRelacionado = listaAssistirRelacionado;
        }

        /**
         * Holds the cover image, name label, card container and focus border of one
         * related-channel cell. The chosen item layouts must provide these ids.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public TextView iDNomeCategoria;
            public CardView iDCardCategoriaFilmes;
            public View ViewBorda;
            public MyViewHolder(View view) {
                super(view);
                //-----------------------------------------------------------------------------
                //Imagem da capa
                thumbnail = view.findViewById(R.id.IDImagemCategoriaCanais);
                //-----------------------------------------------------------------------------
                //Nome do canal
                iDNomeCategoria = view.findViewById(R.id.IDNomeCategoriaCanais);
                //-----------------------------------------------------------------------------
                //Cardview
                iDCardCategoriaFilmes = itemView.findViewById(R.id.IDCardCategoriaFilmes);
                //Borda
                ViewBorda = view.findViewById(R.id.ViewBorda);
                //-----------------------------------------------------------------------------
            }
        }

        /**
         * The layout is picked from the static GRID_PAINEL_LAYOUT at the moment each holder is
         * created: 3, 2, or the default layout for any other value.
         */
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            //-----------------------------------------------------------------------------
            if(GRID_PAINEL_LAYOUT == 3) {
                //Layout 3
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.categoria_canais_3, parent, false);
                //-----------------------------------------------------------------------------
            }else if(GRID_PAINEL_LAYOUT == 2) {
                //Layout 2
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.categoria_canais_2, parent, false);
                //-----------------------------------------------------------------------------
                //normal
            }else{
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.categoria_canais, parent, false);
            }
            //-----------------------------------------------------------------------------
            return new MyViewHolder(itemView);
        }

        /**
         * Click, long-click and TV listeners are attached again on every bind, replacing the ones
         * left from the cell's previous item.
         */
        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            //Canal relacionado
            final ListaAssistirRelacionado listaAssistirRelacionadoFor = listaAssistirRelacionado.get(position);
            //-----------------------------------------------------------------------------
            //Click da imagem do canal
            holder.thumbnail.setOnClickListener(v -> {
                // A tap opens a new AssistirCanais for the tapped channel in the activity's
                // frame_container and adds it to the back stack, so back returns to this channel.
                Fragment fragment = new AssistirCanais();
                Bundle bundle = new Bundle();
                bundle.putString("idCanal", listaAssistirRelacionadoFor.id_xtream);
                fragment.setArguments(bundle);
                // Uses the activity's fragment manager, not the child manager, because the new
                // screen replaces this whole fragment.
                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame_container, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            });
            //-----------------------------------------------------------------------------
            //Click do nome do canal
            holder.iDNomeCategoria.setOnClickListener(v -> {
                // Tapping the name does the same as tapping the image.
                Fragment fragment = new AssistirCanais();
                Bundle bundle = new Bundle();
                bundle.putString("idCanal", listaAssistirRelacionadoFor.id_xtream);
                fragment.setArguments(bundle);
                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame_container, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            });
            //-----------------------------------------------------------------------------
            //Add event para ExibirTitulo
            holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // A long press on either the image or the name shows the channel's full name
                    // as a long toast.
                    Toast toast = Toast.makeText(getContext(), listaAssistirRelacionadoFor.Nome, Toast.LENGTH_LONG);
                    toast.show();
                    return true;
                }
            });
            //-----------------------------------------------------------------------------
            //Add event para ExibirTitulo
            holder.iDNomeCategoria.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Toast toast = Toast.makeText(getContext(), listaAssistirRelacionadoFor.Nome, Toast.LENGTH_LONG);
                    toast.show();
                    return true;
                }
            });
            //-----------------------------------------------------------------------------
            //Add event para fragment
            if(VerModoTV == 1) {
                holder.iDCardCategoriaFilmes.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        switch (keyCode) {
                            //OK comando
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                            case KeyEvent.KEYCODE_ENTER:
                                // Only the key-down event navigates; the key-up breaks out, so one
                                // press opens one screen.
                                if (event.getAction() != KeyEvent.ACTION_DOWN) break;
                                Fragment fragment = new AssistirCanais();
                                Bundle bundle = new Bundle();
                                bundle.putString("idCanal", listaAssistirRelacionadoFor.id_xtream);
                                fragment.setArguments(bundle);
                                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.frame_container, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                                break;
                            case KeyEvent.KEYCODE_DPAD_UP:
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                // Scrolls the outer NestedScrollView to its current x and y
                                // offsets.
                                nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                                break;
                        }
                        return false;
                    }
                });
            }
            //-----------------------------------------------------------------------------
            //Colocar imagem
            Glide.with(context)
                    .load(listaAssistirRelacionadoFor.imagem)
                    .apply(centerCropTransform().placeholder(R.color.button_selectorcolor).error(R.color.button_selectorcolor).priority(Priority.HIGH))
                    .into(holder.thumbnail);
            //-----------------------------------------------------------------------------
            //Colocar o nome do canal
            holder.iDNomeCategoria.setText(listaAssistirRelacionadoFor.Nome);
            //-----------------------------------------------------------------------------
            //Focus no modo TV
            if(VerModoTV == 1) {
                // Focus styling for TV mode: a white OVERLAY tint on the image, a visible border
                // and a black label background when focused. The tint is cleared, the border
                // hidden and the normal background set when focus leaves.
                holder.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    // Builds a new GradientDrawable filled with R.color.black on each call.
                    public GradientDrawable setBackGroudTextBlack() {
                        //----------------------------------------------------------------------
                        //Criar background
                        GradientDrawable shape = new GradientDrawable();
                        //----------------------------------------------------------------------
                        //setar a cor
                        shape.setColor(RelacionadosCanais.this.context.getResources().getColor(R.color.black));
                        //----------------------------------------------------------------------
                        //Retornar a cor de fundo
                        return shape;
                    }

                    // Builds a new GradientDrawable filled with R.color.background_color,
                    // restoring the label background when focus leaves.
                    public GradientDrawable setBackGroudTextNormal() {
                        //----------------------------------------------------------------------
                        //Criar background
                        GradientDrawable shape = new GradientDrawable();
                        //----------------------------------------------------------------------
                        //setar a cor
                        shape.setColor(RelacionadosCanais.this.context.getResources().getColor(R.color.background_color));
                        //----------------------------------------------------------------------
                        //Retornar a cor de fundo
                        return shape;
                    }

                    @Override
                    public void onFocusChange(View v, boolean b) {
                        if (b) {
                            //Adicionar a borda
                            holder.thumbnail.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                            holder.thumbnail.invalidate();
                            //Mostra uma borda branca
                            holder.ViewBorda.setVisibility(View.VISIBLE);
                            holder.iDNomeCategoria.setBackground(setBackGroudTextBlack());
                        } else {
                            //Remover a borda
                            holder.thumbnail.getDrawable().clearColorFilter();
                            holder.thumbnail.invalidate();
                            //esconde uma borda branca
                            holder.ViewBorda.setVisibility(View.GONE);
                            holder.iDNomeCategoria.setBackground(setBackGroudTextNormal());
                        }
                    }
                });
            }
        }

        /**
         * The count comes from the list given at construction, which this fragment fills once per
         * created view.
         */
        @Override
        public int getItemCount() {
            //Return a quantidade de itens
            return listaAssistirRelacionado.size();
        }
    }

    /**
     * Holds the programme airing now: idEpg is sent to InfoEPG as "idEPG", and titulo carries the
     * title followed by a line with the start and end times.
     */
    private static class ListaEPGAgora {
        public String idEpg;
        public String titulo;
    }

}
