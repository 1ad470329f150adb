/*
 * Builds the detail screen for one row of the local radio table, chosen by the "idCanal" string in
 * the fragment arguments, and fills it from the SQLite database: the name and image, the category
 * name, the favorite state and a random grid of other rows in the same category. onCreateView
 * opens conexao through criarConexao before it runs any query, and onDestroy closes it. Tapping
 * the cover starts playback through the path picked from the array MeuPlayerPadrao.VerificarPlayer
 * returns. The cast area and the favorite toggle are wired alongside it. Each tile of the related
 * grid replaces this fragment with a new OuvirRadio for that row. When the player table's
 * android_tv value is 1, key and focus listeners are added for D-pad use.
 */
package myapp.br.ch.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog.Builder;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import myapp.br.ch.Listas.ListaCanais;
import myapp.br.ch.MeuPlayerPadrao;
import myapp.br.ch.PlayerStream;
import myapp.br.ch.PlayerStreamMX;
import myapp.br.ch.R;
import myapp.br.ch.database.DadosOpenHelper;
import myapp.br.ch.utils.CheckPacote;

/**
 * Fragment holding one database connection for its lifetime. The static grid fields are shared by
 * every instance and by the inner adapter.
 */
public class OuvirRadio extends Fragment {
    /**
     * Opened by criarConexao at the start of onCreateView and closed in onDestroy. It stays null
     * if opening failed.
     */
    private SQLiteDatabase conexao;
    /**
     * Column count of the related grid. It is read from dados.tela each time a view is created,
     * and the LIMIT of the related query scales with it.
     */
    public static int GRID_PAINEL;
    /**
     * Layout variant from dados.tela_layout. onCreateViewHolder reads it when each tile is
     * inflated: 3 and 2 pick their own layouts and any other value uses categoria_canais.
     */
    private static int GRID_PAINEL_LAYOUT = 1;
    /**
     * Copied from player.android_tv in onCreateView. While it is 1, the cover and every related
     * tile get D-pad key and focus listeners.
     */
    private int VerModoTV = 1;
    /**
     * Kept as a field so the related tiles' key handler can reach the outer scroll view.
     */
    public NestedScrollView nestedScrollView;
    public RelacionadosCanais relacionadosCanais;
    public RecyclerView iDCanaisRelacionados;
    public List<ListaAssistirRelacionado> listaAssistirRelacionado;

    public OuvirRadio() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle starts empty. onCreateView reads "idCanal" from it, so callers that
     * need a station put that key in before the fragment is shown, as the related-tile handlers
     * do.
     */
    public static OuvirRadio newInstance() {
        OuvirRadio fragment = new OuvirRadio();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The steps run in this order: set the toolbar title and mark the radio navigation item, open
     * the database, load the grid settings, then read the station. If no row matches idCanal, the
     * bare inflated layout is returned with no data and no listeners. Otherwise it fills the
     * header and category, then wires the play, cast, favorite and related-grid behaviour. Last
     * come the TV-mode handlers.
     */
    @SuppressLint("CheckResult")
    @NonNull
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        androidx.appcompat.app.ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setTitle(getString(R.string.Radios));
        BottomNavigationView navigation = requireActivity().findViewById(R.id.navigation);
        CheckPacote checkPacote = new CheckPacote();
        checkPacote.Pacotes(getContext(), navigation);
        MenuItem menuItem = navigation.getMenu().findItem(R.id.navigation_radio);
        menuItem.setCheckable(true);
        menuItem.setChecked(true);
        criarConexao();
        final View rootView = inflater.inflate(R.layout.fragment_radio_ouvir, container, false);
        // Index 0 is the column count and index 1 the layout variant, both taken from the first
        // row of dados.
        int[] InfoPainel = SelecionaGrid();
        GRID_PAINEL = InfoPainel[0];
        GRID_PAINEL_LAYOUT = InfoPainel[1];
        VerModoTV = VerModoTV();
        // The same id is used to look up the station, to exclude it from the related list, to key
        // the favorites rows and to go into every player or cast intent.
        final String idCanal = getArguments().getString("idCanal");
        final ImageView FilmeAssistirImagemCapa = rootView.findViewById(R.id.IDImagemTopoCanaisAssistir);
        final ImageView ImagemPlay = rootView.findViewById(R.id.IDImagemTopoCanaisAssistirPlay);
        final TextView TextDescricao = rootView.findViewById(R.id.IDNomeDoCanal);
        final TextView TextCategoria = rootView.findViewById(R.id.IDCategoriaCanais);
        nestedScrollView = rootView.findViewById(R.id.NestedScrollViewOuvirRadio);
        final MeuPlayerPadrao meuPlayerPadrao = new MeuPlayerPadrao();
        // Only the array's slots are used here: [0] selects a built-in player, [1] decides between
        // an install prompt and an external player, and [2] is passed to both of those.
        final String[] informacao = meuPlayerPadrao.VerificarPlayer(getContext());
        // Returns a list with exactly one element, or null when no radio row has this id_xtream.
        final List<ListaCanais> dadosCanal = RecebeDadosCanal(idCanal);
        if (dadosCanal == null) {
            return rootView;
        }
        final ListaCanais data = dadosCanal.get(0);
        TextDescricao.setText(data.nome);
        GlideImagem(FilmeAssistirImagemCapa, ImagemPlay, data.imagem);
        // Looks up the category's display name by the station's categoria value.
        String SELECT_SQL_CATEGORIA = "SELECT nome FROM categoria_radios WHERE id_categoria = ?";
        Cursor cursor = conexao.rawQuery(SELECT_SQL_CATEGORIA, new String[]{String.valueOf(data.categoria)});
        // When no categoria_radios row matches, the category label falls back to the station's own
        // name, so the label is never left empty.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            TextCategoria.setText(cursor.getString(cursor.getColumnIndexOrThrow("nome")));
        } else {
            TextCategoria.setText(data.nome);
        }
        cursor.close();
        // Branch order matters: a slot [0] of "0" opens PlayerStreamMX and "1" opens PlayerStream,
        // both with the extra TipoAssistir "R". Only when [0] is neither does slot [1] decide the
        // rest: "0" shows a non-cancelable install dialog, and any other value hands slot [2] to
        // RealizarPLayerExterno.
        FilmeAssistirImagemCapa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (informacao[0].equals("0")) {
                    Intent intent5 = new Intent(OuvirRadio.this.getActivity(), PlayerStreamMX.class);
                    intent5.putExtra("idCanal", idCanal);
                    intent5.putExtra("TipoAssistir", "R");
                    startActivity(intent5);
                } else if (informacao[0].equals("1")) {
                    Intent intent6 = new Intent(OuvirRadio.this.getActivity(), PlayerStream.class);
                    intent6.putExtra("idCanal", idCanal);
                    intent6.putExtra("TipoAssistir", "R");
                    startActivity(intent6);
                } else if (informacao[1].equals("0")) {
                    Builder builder = new Builder(OuvirRadio.this.getContext());
                    builder.setTitle(OuvirRadio.this.requireContext().getString(R.string.Atencao));
                    builder.setMessage(OuvirRadio.this.requireContext().getString(R.string.AlertaInstallAPPlayer));
                    builder.setPositiveButton(OuvirRadio.this.requireContext().getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            meuPlayerPadrao.InstalarApp(informacao[2], OuvirRadio.this.requireContext());
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                } else {
                    meuPlayerPadrao.RealizarPLayerExterno(informacao[2], OuvirRadio.this.getContext(), idCanal, "R");
                }
            }
        });
        // A long press shows the full station name in a long toast. Returning true consumes the
        // press, so it does not also count as a click.
        FilmeAssistirImagemCapa.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                Toast.makeText(OuvirRadio.this.getContext(), data.nome, 1).show();
                return true;
            }
        });
        iDCanaisRelacionados = rootView.findViewById(R.id.IDCanaisRelacionados);
        // Builds the grid data before the adapter, because the adapter keeps this exact list
        // reference and its size becomes getItemCount.
        listaAssistirRelacionado = ListaAssistirRelacionado(idCanal, data.categoria, GRID_PAINEL);
        relacionadosCanais = new RelacionadosCanais(getActivity(), listaAssistirRelacionado);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), GRID_PAINEL);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        iDCanaisRelacionados.setLayoutManager(gridLayoutManager);
        // Spacing is 8dp turned into pixels. With includeEdge true, every outer edge also gets the
        // full spacing.
        iDCanaisRelacionados.addItemDecoration(new GridSpacingItemDecoration(GRID_PAINEL, dpToPx(), true));
        iDCanaisRelacionados.setItemAnimator(new DefaultItemAnimator());
        iDCanaisRelacionados.setAdapter(relacionadosCanais);
        // The grid sits inside the NestedScrollView, so the outer view does all the scrolling and
        // the grid lays out every item at full height.
        iDCanaisRelacionados.setNestedScrollingEnabled(false);
        final RelativeLayout relativeLayout = rootView.findViewById(R.id.FilmeAssistirRelativeOpcoesCast);
        ImageView castiImageView = rootView.findViewById(R.id.FilmeAssistirOpcoesCast);
        final Espelhamento espelhamento = new Espelhamento();
        // Slot [0] equal to "1" or slot [1] equal to "0" hides the whole cast area. Otherwise the
        // cast icon is set and the area stays visible.
        final String[] infoEspelhamento = espelhamento.Espelhar(getContext());
        if (infoEspelhamento[0].equals("1") || infoEspelhamento[1].equals("0")) {
            relativeLayout.setVisibility(View.GONE);
        } else {
            castiImageView.setImageResource(R.drawable.ic_cast_black_24dp);
        }
        // The two checks run one after the other. A slot [0] of "1" shows an informational dialog.
        // Separately, a slot [2] of "0" shows an install dialog for slot [3], and any other slot
        // [2] value starts RealizarEspelhamento with this id and type "R".
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (infoEspelhamento[0].equals("1")) {
                    Builder builder = new Builder(OuvirRadio.this.getContext());
                    builder.setTitle(OuvirRadio.this.getString(R.string.Atencao));
                    builder.setMessage(OuvirRadio.this.getString(R.string.AndroidTVEspelhamento));
                    builder.setPositiveButton("Ok", null);
                    builder.setCancelable(false);
                    builder.show();
                }
                if (infoEspelhamento[2].equals("0")) {
                    Builder builder = new Builder(OuvirRadio.this.getContext());
                    builder.setTitle(OuvirRadio.this.getString(R.string.Atencao));
                    builder.setMessage(OuvirRadio.this.getString(R.string.AlertaInstallAPPEspelhamento));
                    builder.setPositiveButton(OuvirRadio.this.getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            espelhamento.InstalarApp(infoEspelhamento[3], OuvirRadio.this.requireContext());
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                } else {
                    espelhamento.RealizarEspelhamento(infoEspelhamento[3], OuvirRadio.this.getContext(), idCanal, "R");
                }
            }
        });
        final ImageView ImagemFavoritar = rootView.findViewById(R.id.SerieAssistirOpcoesFavoritar);
        // The initial icon reflects whether any favorites row has this id_xtream, whatever its
        // tipo. A filled heart means present, an outline means absent.
        String SELECT_SQL_FAVORITOS = "SELECT id FROM favoritos WHERE id_xtream = ?";
        Cursor cursor2 = conexao.rawQuery(SELECT_SQL_FAVORITOS, new String[]{String.valueOf(idCanal)});
        if (cursor2.getCount() > 0) {
            ImagemFavoritar.setImageResource(R.drawable.ic_favorite_black_24dp);
        } else {
            ImagemFavoritar.setImageResource(R.drawable.ic_favorite_border_black_24dp);
        }
        cursor2.close();
        // Toggles the favorite. The row count is re-read on every tap instead of trusting the
        // icon, so the state stays right if rows changed elsewhere. If a row exists, every row
        // with this id_xtream is deleted and the outline icon returns. Otherwise a row with tipo
        // "R" is inserted and the filled icon shown.
        ImagemFavoritar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Cursor cursor = conexao.rawQuery("SELECT usuario FROM dados", null);
                cursor.moveToFirst();
                cursor.close();
                String SELECT_SQL_FAVORITOS = "SELECT id FROM favoritos WHERE id_xtream = ?";
                Cursor cursor22 = conexao.rawQuery(SELECT_SQL_FAVORITOS, new String[]{String.valueOf(idCanal)});
                int totalFavoritos = cursor22.getCount();
                cursor22.close();
                if (totalFavoritos > 0) {
                    ImagemFavoritar.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                    String[] ID = new String[]{String.valueOf(idCanal)};
                    conexao.delete("favoritos", "id_xtream = ?", ID);
                    Toast.makeText(OuvirRadio.this.getContext(), OuvirRadio.this.getString(R.string.FavoritoDesmarcado), 1).show();
                    return;
                }
                ImagemFavoritar.setImageResource(R.drawable.ic_favorite_black_24dp);
                ContentValues valores = new ContentValues();
                valores.put("tipo", "R");
                valores.put("id_xtream", idCanal);
                // insertOrThrow raises SQLException instead of returning -1 when the insert fails.
                conexao.insertOrThrow("favoritos", null, valores);
                Toast.makeText(OuvirRadio.this.getContext(), OuvirRadio.this.getString(R.string.FavoritoMarcado), 1).show();
            }
        });
        // The cover's container gets the remote-key and focus handlers only in TV mode. On touch
        // devices the cover's tap listener alone starts playback.
        if (VerModoTV == 1) {
            final RelativeLayout filmeAssistirImagemCapaRelative = rootView.findViewById(R.id.CanaisTopoImagem);
            filmeAssistirImagemCapaRelative.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // A remote's select button acts like the tap handler above.
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (informacao[0].equals("0")) {
                            Intent intent5 = new Intent(OuvirRadio.this.getActivity(), PlayerStreamMX.class);
                            intent5.putExtra("idCanal", idCanal);
                            intent5.putExtra("TipoAssistir", "R");
                            startActivity(intent5);
                        } else if (informacao[0].equals("1")) {
                            Intent intent6 = new Intent(OuvirRadio.this.getActivity(), PlayerStream.class);
                            intent6.putExtra("idCanal", idCanal);
                            intent6.putExtra("TipoAssistir", "R");
                            startActivity(intent6);
                        } else if (informacao[1].equals("0")) {
                            Builder builder = new Builder(OuvirRadio.this.getContext());
                            builder.setTitle(OuvirRadio.this.requireContext().getString(R.string.Atencao));
                            builder.setMessage(OuvirRadio.this.requireContext().getString(R.string.AlertaInstallAPPlayer));
                            builder.setPositiveButton(OuvirRadio.this.requireContext().getString(R.string.Instalar), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    meuPlayerPadrao.InstalarApp(informacao[2], OuvirRadio.this.requireContext());
                                }
                            });
                            builder.setCancelable(false);
                            builder.show();
                        } else {
                            meuPlayerPadrao.RealizarPLayerExterno(informacao[2], OuvirRadio.this.getContext(), idCanal, "R");
                        }
                    }
                    // Returning false leaves the key event unconsumed, so the view's default key
                    // handling still runs after playback is started.
                    return false;
                }
            });
            // Focus tints the cover's drawable with an opaque-white (-1) OVERLAY filter and shows
            // the ViewBordaAssistir border. Losing focus clears the filter and hides the border.
            // The constants 0 and 8 are View.VISIBLE and View.GONE.
            filmeAssistirImagemCapaRelative.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        FilmeAssistirImagemCapa.getDrawable().setColorFilter(-1, PorterDuff.Mode.OVERLAY);
                        FilmeAssistirImagemCapa.invalidate();
                        v.findViewById(R.id.ViewBordaAssistir).setVisibility(0);
                    } else {
                        FilmeAssistirImagemCapa.getDrawable().clearColorFilter();
                        FilmeAssistirImagemCapa.invalidate();
                        v.findViewById(R.id.ViewBordaAssistir).setVisibility(8);
                    }
                }
            });
        }
        return rootView;
    }


    /**
     * Returns the android_tv column of the player row whose id is '1'. It falls back to 1 when
     * that row is missing, so TV handlers are attached by default.
     */
    protected int VerModoTV() {
        Cursor cursor = conexao.rawQuery("SELECT android_tv FROM player WHERE id = '1'", null);
        int modoTV = 1;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            modoTV = cursor.getInt(cursor.getColumnIndexOrThrow("android_tv"));
        }
        cursor.close();
        return modoTV;
    }

    /**
     * Reads tela and tela_layout from the first row of dados into a two-element array: [columns,
     * layout variant].
     */
    private int[] SelecionaGrid() {

        Cursor cursor = conexao.rawQuery("SELECT tela, tela_layout FROM dados", null);
        cursor.moveToFirst();
        int[] grid = new int[]{cursor.getInt(cursor.getColumnIndexOrThrow("tela")), cursor.getInt(cursor.getColumnIndexOrThrow("tela_layout"))};
        cursor.close();
        return grid;
    }

    /**
     * Picks stations in the same categoria, excluding the current id_xtream, in random order, with
     * a limit of five grid rows. For example, a grid_paiel of 3 gives LIMIT 15. The order changes
     * each time the view is built. An empty result gives an empty list, which leaves the grid
     * blank.
     */
    private List<ListaAssistirRelacionado> ListaAssistirRelacionado(String id, String categoria, int grid_paiel) {
        // The limit is concatenated from an int, so only the two text values go through bound
        // parameters.
        String SELECT_SQL = "SELECT nome, imagem, id_xtream FROM radio WHERE categoria = ? AND id_xtream != ? ORDER BY RANDOM() LIMIT " + (grid_paiel * 5);
        Cursor cursor = conexao.rawQuery(SELECT_SQL, new String[]{String.valueOf(categoria), String.valueOf(id)});
        List<ListaAssistirRelacionado> teste2 = new ArrayList<>();
        while (cursor.moveToNext()) {
            ListaAssistirRelacionado obj = new ListaAssistirRelacionado();
            String Nome = cursor.getString(cursor.getColumnIndexOrThrow("nome"));
            String imagem = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
            String id_xtream = cursor.getString(cursor.getColumnIndexOrThrow("id_xtream"));
            obj.Nome = Nome;
            obj.imagem = imagem;
            obj.id_xtream = id_xtream;
            teste2.add(obj);
        }
        cursor.close();
        return teste2;
    }

    /**
     * Loads the image URL into the cover with high priority, showing the button_selectorcolor
     * color while it loads and if it fails. It also sets the play overlay icon.
     */
    private void GlideImagem(ImageView ViewImagem, ImageView PlayView, String LinkImagem) {
        Glide.with(requireActivity()).load(LinkImagem).apply(RequestOptions.centerCropTransform().placeholder(R.color.button_selectorcolor).error(R.color.button_selectorcolor).priority(Priority.HIGH).fitCenter()).into(ViewImagem);
        PlayView.setImageResource(R.drawable.icone_play);
    }

    /**
     * Reads only the first matching row. Returning null rather than an empty list is what lets
     * onCreateView stop early.
     */
    public List<ListaCanais> RecebeDadosCanal(String id_radios) {

        String SELECT_SQL = "SELECT imagem, nome, categoria FROM radio WHERE id_xtream = ?";
        Cursor cursor = conexao.rawQuery(SELECT_SQL, new String[]{String.valueOf(id_radios)});
        List<ListaCanais> teste2 = new ArrayList<ListaCanais>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            ListaCanais obj = new ListaCanais();
            String imagem = cursor.getString(cursor.getColumnIndexOrThrow("imagem"));
            String nome = cursor.getString(cursor.getColumnIndexOrThrow("nome"));
            String categoria = cursor.getString(cursor.getColumnIndexOrThrow("categoria"));
            obj.imagem = imagem;
            obj.nome = nome;
            obj.categoria = categoria;
            teste2.add(obj);
            cursor.close();
            return teste2;
        }
        cursor.close();
        return null;
    }

    /**
     * Grid adapter for the related stations. It reads the fragment's static layout variant and its
     * VerModoTV field, so it has to be created after onCreateView has set both.
     */
    class RelacionadosCanais extends RecyclerView.Adapter<RelacionadosCanais.MyViewHolder> {
        private final Context context;
        private final List<ListaAssistirRelacionado> listaAssistirRelacionado;

        public RelacionadosCanais(Context context, List<ListaAssistirRelacionado> listaFilmes) {
            this.context = context;
            this.listaAssistirRelacionado = listaFilmes;
        }

        /**
         * Chooses the tile layout from the shared GRID_PAINEL_LAYOUT at the moment each holder is
         * created, not when the adapter was built.
         */
        public RelacionadosCanais.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (OuvirRadio.GRID_PAINEL_LAYOUT == 3) {
                return new RelacionadosCanais.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.categoria_canais_3, parent, false));
            } else if (OuvirRadio.GRID_PAINEL_LAYOUT == 2) {
                return new RelacionadosCanais.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.categoria_canais_2, parent, false));
            } else {
                return new RelacionadosCanais.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.categoria_canais, parent, false));
            }
        }

        /**
         * Both the thumbnail and the name open the tapped station. Each one creates a fresh
         * OuvirRadio with "idCanal" set to that row's id_xtream and replaces frame_container with
         * it. Long presses on either show the station name.
         */
        public void onBindViewHolder(RelacionadosCanais.MyViewHolder holder, int i) {
            final ListaAssistirRelacionado relacionado = listaAssistirRelacionado.get(i);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Fragment ouvirRadio = new OuvirRadio();
                    Bundle id_canais = new Bundle();
                    id_canais.putString("idCanal", relacionado.id_xtream);
                    ouvirRadio.setArguments(id_canais);
                    FragmentTransaction transaction = OuvirRadio.this.requireActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_container, ouvirRadio);
                    // Adding to the back stack makes Back return to the station shown before, so a
                    // chain of related taps can be walked back one step at a time.
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });
            holder.iDNomeCategoria.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Fragment ouvirRadio = new OuvirRadio();
                    Bundle id_canais = new Bundle();
                    id_canais.putString("idCanal", relacionado.id_xtream);
                    ouvirRadio.setArguments(id_canais);
                    FragmentTransaction transaction = OuvirRadio.this.requireActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_container, ouvirRadio);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });
            holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    Toast.makeText(OuvirRadio.this.getContext(), relacionado.Nome, 1).show();
                    return true;
                }
            });
            holder.iDNomeCategoria.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    Toast.makeText(OuvirRadio.this.getContext(), relacionado.Nome, 1).show();
                    return true;
                }
            });
            // Selection keys open the tile's station the same way a tap does. Up and down call
            // smoothScrollTo on the outer NestedScrollView. Returning false lets the focus system
            // still move between tiles.
            if (OuvirRadio.this.VerModoTV == 1) {
                holder.iDCardCategoriaFilmes.setOnKeyListener(new View.OnKeyListener() {
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // The same select keys as on the cover image.
                        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
                            Fragment ouvirRadio = new OuvirRadio();
                            Bundle id_canais = new Bundle();
                            id_canais.putString("idCanal", relacionado.id_xtream);
                            ouvirRadio.setArguments(id_canais);
                            FragmentTransaction transaction = OuvirRadio.this.requireActivity().getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frame_container, ouvirRadio);
                            transaction.addToBackStack(null);
                            transaction.commit();
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            OuvirRadio.this.nestedScrollView.smoothScrollTo(OuvirRadio.this.nestedScrollView.getScrollX(), OuvirRadio.this.nestedScrollView.getScrollY());
                        }
                        return false;
                    }
                });
            }
            // Same placeholder and error color as the header image, with no fitCenter step.
            Glide.with(context).load(relacionado.imagem).apply(RequestOptions.centerCropTransform().placeholder(R.color.button_selectorcolor).error(R.color.button_selectorcolor).priority(Priority.HIGH)).into(holder.thumbnail);
            holder.iDNomeCategoria.setText(relacionado.Nome);
            // Focus applies the same white overlay filter as the cover, shows ViewBorda and paints
            // the name on a black background. Losing focus reverses these, using background_color.
            // A new GradientDrawable is built on each change.
            if (OuvirRadio.this.VerModoTV == 1) {
                holder.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public GradientDrawable setBackGroudTextBlack() {
                        GradientDrawable shape = new GradientDrawable();
                        shape.setColor(RelacionadosCanais.this.context.getResources().getColor(R.color.black));
                        return shape;
                    }

                    public GradientDrawable setBackGroudTextNormal() {
                        GradientDrawable shape = new GradientDrawable();
                        shape.setColor(RelacionadosCanais.this.context.getResources().getColor(R.color.background_color));
                        return shape;
                    }

                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            holder.thumbnail.getDrawable().setColorFilter(-1, PorterDuff.Mode.OVERLAY);
                            holder.thumbnail.invalidate();
                            holder.ViewBorda.setVisibility(0);
                            holder.iDNomeCategoria.setBackground(setBackGroudTextBlack());
                            return;
                        }
                        holder.thumbnail.getDrawable().clearColorFilter();
                        holder.thumbnail.invalidate();
                        holder.ViewBorda.setVisibility(8);
                        holder.iDNomeCategoria.setBackground(setBackGroudTextNormal());
                    }
                });
            }
        }

        /**
         * The count comes from the list handed to the constructor, so it matches the query result
         * size.
         */
        public int getItemCount() {
            return listaAssistirRelacionado.size();
        }

        /**
         * Caches the four child views that onBindViewHolder touches. All three tile layouts are
         * expected to contain these ids.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public TextView iDNomeCategoria;
            public CardView iDCardCategoriaFilmes;
            public View ViewBorda;

            public MyViewHolder(View view) {
                super(view);

                thumbnail = view.findViewById(R.id.IDImagemCategoriaCanais);
                iDNomeCategoria = view.findViewById(R.id.IDNomeCategoriaCanais);
                iDCardCategoriaFilmes =  itemView.findViewById(R.id.IDCardCategoriaFilmes);
                ViewBorda = view.findViewById(R.id.ViewBorda);

            }
        }
    }

    /**
     * Splits a fixed pixel spacing among the columns so that every cell gets the same total width.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private final boolean includeEdge;
        private final int spacing;
        private final int spanCount;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        /**
         * The column comes from the adapter position modulo spanCount. With includeEdge, each
         * cell's left and right shares are chosen so neighbouring edges add up to spacing and both
         * outer edges get the full spacing. Example with spacing 16 and 3 columns, using integer
         * division: column 0 gets left 16, right 5; column 1 gets left 11, right 10; column 2 gets
         * left 6, right 16. The gaps are 5+11 and 10+6, both 16. Only the first row gets top
         * spacing, and every row gets bottom spacing.
         */
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int column = position % this.spanCount;
            if (this.includeEdge) {
                outRect.left = this.spacing - ((this.spacing * column) / this.spanCount);
                outRect.right = ((column + 1) * this.spacing) / this.spanCount;
                if (position < this.spanCount) {
                    outRect.top = this.spacing;
                }
                outRect.bottom = this.spacing;
                return;
            }
            // Without includeEdge the outer edges get nothing. With spacing 16 and 3 columns, the
            // left/right pairs are 0/11, 5/6 and 10/0. Top spacing goes to every row but the
            // first.
            outRect.left = (this.spacing * column) / this.spanCount;
            outRect.right = this.spacing - (((column + 1) * this.spacing) / this.spanCount);
            if (position >= this.spanCount) {
                outRect.top = this.spacing;
            }
        }
    }

    /**
     * Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so this converts 8dp to pixels for the current
     * density. At density 2.0 it returns 16.
     */
    private int dpToPx() {
        return Math.round(TypedValue.applyDimension(1, 8.0f, getResources().getDisplayMetrics()));
    }

    /**
     * Opens a writable database unless one is already open. If this fails, conexao stays null and the error message is shown
     * in a dialog.
     */
    private void criarConexao() {
        if (this.conexao != null && this.conexao.isOpen()) {
            return;
        }
        try {
            this.conexao = new DadosOpenHelper(getActivity()).getWritableDatabase();
        } catch (SQLException ex) {
            Builder dlg = new Builder(getActivity());
            dlg.setTitle("Erro");
            dlg.setMessage(ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }
    }

    /**
     * Closes the connection opened in onCreateView. Any query the fragment runs after this point
     * would hit a closed database.
     */
    public void onDestroy() {
        super.onDestroy();
        if (this.conexao != null) {
            this.conexao.close();
        }
    }
}
