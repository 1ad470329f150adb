package myapp.br.ch.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import myapp.br.ch.Espelhamento;
import myapp.br.ch.Listas.ListaContinueSeries;
import myapp.br.ch.MeuPlayerPadrao;
import myapp.br.ch.PlayerVod;
import myapp.br.ch.R;

/**
 * The adapter lists series entries the user has started. Regular rows open playback on click and
 * show an options menu on long press. When VerModoTV is 1, it adds D-pad key handling and focus
 * styling. An optional trailing loading row is tracked by isLoadingAdded.
 */
public class AdapterContinueSeries extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private List<ListaContinueSeries> movies;
    private final NestedScrollView nestedScrollView;
    private final SQLiteDatabase conexao;
    private final int VerModoTV;
    private final FragmentActivity fragmentActivity;
    // Whether a loading footer item has been added at the end of the list.
    private boolean isLoadingAdded = false;
    // View type for a regular item.
    private static final int ITEM = 0;
    // View type for the loading footer.
    private static final int LOADING = 1;

    /**
     * The adapter starts with an empty list so getItemCount and getItemViewType work before any
     * data arrives.
     */
    public AdapterContinueSeries(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, SQLiteDatabase conexao, int VerModoTV) {
        // Constructor for the adapter class. Takes in context, fragmentActivity,
        // nestedScrollView, conexao, and VerModoTV as parameters, sets them as class variables
        // and starts with an empty list of movies.
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.nestedScrollView = nestedScrollView;
        this.conexao = conexao;
        this.VerModoTV = VerModoTV;
        movies = new ArrayList<>();
    }

    /**
     * This returns the live backing list, so changes made through it bypass the notify calls in
     * this class.
     */
    public List<ListaContinueSeries> getMovies() {
        return movies;
    }

    /**
     * The adapter keeps the passed list itself, not a copy, and sends no change notification. The
     * caller must notify afterwards. Passing null makes getItemCount report 0, but add and
     * getItemViewType would then throw.
     */
    public void setMovies(List<ListaContinueSeries> movies) {
        this.movies = movies;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Called when the adapter needs to create a new view holder for an item in the list.
        // Takes in a view group and a view type as parameters and returns a RecyclerView.ViewHolder.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        // Only ITEM and LOADING are produced by getItemViewType. Any other value would return a
        // null holder.
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(viewGroup, inflater);
                break;
            case LOADING:
                View v2 = inflater.inflate(R.layout.progress_favoritos_filmes, viewGroup, false);
                viewHolder = new LoadingVH(v2);
                break;
        }
        return viewHolder;
    }

    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1 = inflater.inflate(R.layout.continue_assistindo, parent, false);
        viewHolder = new MovieVH(v1);
        return viewHolder;
    }

    private void espelharSerie(ListaContinueSeries movie) {
        final Espelhamento espelhamento = new Espelhamento();
        final String[] VerificarEspelhamento = espelhamento.Espelhar(context);
        if (VerificarEspelhamento[0].equals("1")) {
            AlertDialog.Builder informacao = new AlertDialog.Builder(context);
            informacao.setTitle(context.getString(R.string.Atencao));
            informacao.setMessage(context.getString(R.string.AndroidTVEspelhamento));
            informacao.setPositiveButton("Ok", null);
            informacao.setCancelable(false);
            informacao.show();
        } else if (VerificarEspelhamento[2].equals("0")) {
            AlertDialog.Builder alerta = new AlertDialog.Builder(context);
            alerta.setTitle(context.getString(R.string.Atencao));
            alerta.setMessage(context.getString(R.string.AlertaInstallAPPEspelhamento));
            alerta.setPositiveButton(context.getString(R.string.Instalar), (dialog, which) -> {
                espelhamento.InstalarApp(VerificarEspelhamento[3], context);
            });
            alerta.setCancelable(false);
            alerta.show();
        } else {
            espelhamento.RealizarEspelhamento(VerificarEspelhamento[3], context, movie.getid_xtream(), "S");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer is a real element of the list, so this lookup runs for LOADING rows too. That
        // is why addLoadingFooter inserts an empty ListaContinueSeries instead of only setting a
        // flag.
        ListaContinueSeries movie = movies.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                MovieVH movieVH = (MovieVH) holder;
                // Instantiate the player and check which player is installed
                final MeuPlayerPadrao player = new MeuPlayerPadrao();
                // The player check runs once per bind, and every listener below captures this
                // array. A click acts on the player state from bind time, not click time. Index 0
                // equal to "0" or "1" selects PlayerVod. Otherwise index 1 equal to "0" asks to
                // install, and any other value hands index 2 to the external player.
                final String[] PlayerVerificado = player.VerificarPlayer(context);

                // Set the onClickListener for the thumbnail
                movieVH.thumbnail.setOnClickListener(v -> {
                    // If there's no default player, open the internal player
                    if (PlayerVerificado[0].equals("0") || PlayerVerificado[0].equals("1")) {
                        Intent intent = new Intent(fragmentActivity, PlayerVod.class);
                        intent.putExtra("IdVod", movie.getid_xtream());
                        intent.putExtra("TipoAssistir", "S");
                        context.startActivity(intent);
                        // Otherwise, open the external player if it's installed, or prompt the user to install it
                    } else if (PlayerVerificado[1].equals("0")) {
                        AlertDialog.Builder alerta = new AlertDialog.Builder(context);
                        alerta.setTitle(context.getString(R.string.Atencao));
                        alerta.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                        alerta.setPositiveButton(context.getString(R.string.Instalar), (dialog, which) -> {
                            player.InstalarApp(PlayerVerificado[2], context);
                        });
                        alerta.setCancelable(false);
                        alerta.show();
                    } else {
                        player.RealizarPLayerExterno(PlayerVerificado[2], context, movie.getid_xtream(), "S");
                    }
                });
                // Set the onClickListener for the name TextView in the thumbnail
                movieVH.iDNomeCategoriaExibir.setOnClickListener(v -> {
                    // If there's no default player, open the internal player
                    if (PlayerVerificado[0].equals("0") || PlayerVerificado[0].equals("1")) {
                        Intent intent = new Intent(fragmentActivity, PlayerVod.class);
                        intent.putExtra("IdVod", movie.getid_xtream());
                        intent.putExtra("TipoAssistir", "S");
                        context.startActivity(intent);
                    }
                    // Otherwise, open the external player if it's installed, or prompt the user to install it
                    else if (PlayerVerificado[1].equals("0")) {
                        AlertDialog.Builder alerta = new AlertDialog.Builder(context);
                        alerta.setTitle(context.getString(R.string.Atencao));
                        alerta.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                        alerta.setPositiveButton(context.getString(R.string.Instalar), (dialog, which) -> {
                            player.InstalarApp(PlayerVerificado[2], context);
                        });
                        alerta.setCancelable(false);
                        alerta.show();
                    } else {
                        player.RealizarPLayerExterno(PlayerVerificado[2], context, movie.getid_xtream(), "S");
                    }
                });

                // Set the onLongClickListener for the thumbnail
                movieVH.thumbnail.setOnLongClickListener(view -> {
                    // Create a PopupMenu to show options for the selected movie
                    final PopupMenu menus = new PopupMenu(context, movieVH.thumbnail);
                    menus.getMenuInflater().inflate(R.menu.menu_opcoes_vod, menus.getMenu());
                    menus.show();
                    // Check if screen mirroring is available
                    final Espelhamento espelhamento = new Espelhamento();
                    final String[] VerificarEspelhamento = espelhamento.Espelhar(context);

                    // The mirroring entry is dropped from this menu when index 0 is "1" or index 1
                    // is "0". With the entry shown, only the index 2 install-or-mirror branch is
                    // normally reachable.
                    if (VerificarEspelhamento[0].equals("1") || VerificarEspelhamento[1].equals("0")) {
                        menus.getMenu().removeItem(R.id.EspelharAssistidos);
                    }
                    menus.setOnMenuItemClickListener(menu -> {
                        switch (menu.getItemId()) {
                            case R.id.EspelharAssistidos:
                                // The dialog here does not return or break. Whenever index 0 is
                                // "1", the install-or-mirror check below still runs after it.
                                if (VerificarEspelhamento[0].equals("1")) {
                                    AlertDialog.Builder informacao = new AlertDialog.Builder(context);
                                    informacao.setTitle(context.getString(R.string.Atencao));
                                    informacao.setMessage(context.getString(R.string.AndroidTVEspelhamento));
                                    informacao.setPositiveButton("Ok", null);
                                    informacao.setCancelable(false);
                                    informacao.show();
                                }
                                if (VerificarEspelhamento[2].equals("0")) {
                                    AlertDialog.Builder alerta = new AlertDialog.Builder(context);
                                    alerta.setTitle(context.getString(R.string.Atencao));
                                    alerta.setMessage(context.getString(R.string.AlertaInstallAPPEspelhamento));
                                    alerta.setPositiveButton(context.getString(R.string.Instalar), (dialog, which) -> {
                                        espelhamento.InstalarApp(VerificarEspelhamento[3], context);
                                    });
                                    alerta.setCancelable(false);
                                    alerta.show();
                                } else {
                                    espelhamento.RealizarEspelhamento(VerificarEspelhamento[3], context, movie.getid_xtream(), "S");
                                }
                                break;
                            case R.id.DeletarAssistidos:
                                // The id is bound as a parameter, not concatenated into the SQL.
                                // Every assistidos_vod row with this id_xtream is removed, not
                                // just one.
                                conexao.execSQL("DELETE FROM assistidos_vod WHERE id_xtream = ?", new Object[]{movie.getid_xtream()});
                                movies.remove(position);
                                notifyItemRemoved(position);
                                notifyDataSetChanged();
                                return true;
                            case R.id.AssistirAssistidos:

                                if (PlayerVerificado[0].equals("0") || PlayerVerificado[0].equals("1")) {
                                    Intent intent = new Intent(fragmentActivity, PlayerVod.class);
                                    intent.putExtra("IdVod", movie.getid_xtream());
                                    intent.putExtra("TipoAssistir", "S");
                                    context.startActivity(intent);
                                } else if (PlayerVerificado[1].equals("0")) {
                                    AlertDialog.Builder alerta = new AlertDialog.Builder(context);
                                    alerta.setTitle(context.getString(R.string.Atencao));
                                    alerta.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                    alerta.setPositiveButton(context.getString(R.string.Instalar), (dialog, which) -> {
                                        player.InstalarApp(PlayerVerificado[2], context);
                                    });
                                    alerta.setCancelable(false);
                                    alerta.show();
                                } else {
                                    player.RealizarPLayerExterno(PlayerVerificado[2], context, movie.getid_xtream(), "S");
                                }
                                return true;
                        }
                        return false;
                    });
                    return true;
                });
                // Set the onLongClickListener for the name TextView in thumbnail
                movieVH.iDNomeCategoriaExibir.setOnLongClickListener(view -> {
                    // Create a PopupMenu with options for the user to select from
                    final PopupMenu menus = new PopupMenu(context, movieVH.thumbnail);
                    menus.getMenuInflater().inflate(R.menu.menu_opcoes_vod, menus.getMenu());
                    menus.show();
                    menus.setOnMenuItemClickListener(menu -> {
                        // Handle the selected menu item
                        switch (menu.getItemId()) {
                            case R.id.EspelharAssistidos:
                                espelharSerie(movie);
                                break;
                            case R.id.DeletarAssistidos:
                                // Delete the video from the list of watched videos
                                conexao.execSQL("DELETE FROM assistidos_vod WHERE id_xtream = ?", new Object[]{movie.getid_xtream()});
                                movies.remove(position);
                                notifyItemRemoved(position);
                                notifyDataSetChanged();
                                return true;
                            case R.id.AssistirAssistidos:
                                // Play the video using the chosen player
                                if (PlayerVerificado[0].equals("0") || PlayerVerificado[0].equals("1")) {
                                    Intent intent = new Intent(fragmentActivity, PlayerVod.class);
                                    intent.putExtra("IdVod", movie.getid_xtream());
                                    intent.putExtra("TipoAssistir", "S");
                                    context.startActivity(intent);
                                } else if (PlayerVerificado[1].equals("0")) {
                                    AlertDialog.Builder alerta = new AlertDialog.Builder(context);
                                    alerta.setTitle(context.getString(R.string.Atencao));
                                    alerta.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                    alerta.setPositiveButton(context.getString(R.string.Instalar), (dialog, which) -> {
                                        player.InstalarApp(PlayerVerificado[2], context);
                                    });
                                    alerta.setCancelable(false);
                                    alerta.show();
                                } else {
                                    player.RealizarPLayerExterno(PlayerVerificado[2], context, movie.getid_xtream(), "S");
                                }
                                break;
                            default:
                                return false;
                        }
                        return true;
                    });

                    return true;
                });
                // Handle key events for the thumbnail container
                if (VerModoTV == 1) {
                    movieVH.iDCardCategoriaFilmes.setOnKeyListener((view, paramInt, keyEvent) -> {
                        // If the user pressed a key that should play the video
                        if ((paramInt == KeyEvent.KEYCODE_DPAD_CENTER || paramInt == KeyEvent.KEYCODE_ENTER) && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                            // Check which player to use (if any) and play the video
                            if (PlayerVerificado[0].equals("0") || PlayerVerificado[0].equals("1")) {
                                Intent intent = new Intent(fragmentActivity, PlayerVod.class);
                                intent.putExtra("IdVod", movie.getid_xtream());
                                intent.putExtra("TipoAssistir", "S");
                                context.startActivity(intent);
                            } else if (PlayerVerificado[1].equals("0")) {
                                AlertDialog.Builder alerta = new AlertDialog.Builder(context);
                                alerta.setTitle(context.getString(R.string.Atencao));
                                alerta.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                alerta.setPositiveButton(context.getString(R.string.Instalar), (dialog, which) -> {
                                    player.InstalarApp(PlayerVerificado[2], context);
                                });
                                alerta.setCancelable(false);
                                alerta.show();
                            } else {
                                player.RealizarPLayerExterno(PlayerVerificado[2], context, movie.getid_xtream(), "S");
                            }
                            // If the user pressed D-pad up/down, stop the scroll fling
                        } else if (paramInt == 19 || paramInt == 20) {
                            // Codes 19 and 20 are KeyEvent.KEYCODE_DPAD_UP and KEYCODE_DPAD_DOWN.
                            // The fling(0) call and the smoothScrollTo to the current offsets
                            // together halt any scroll the outer NestedScrollView has in progress.
                            this.nestedScrollView.fling(0);
                            // Keep the view at its current scroll position
                            this.nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());

                        } else if (paramInt == KeyEvent.KEYCODE_VOLUME_UP || paramInt == KeyEvent.KEYCODE_VOLUME_DOWN || paramInt == KeyEvent.KEYCODE_PAGE_UP || paramInt == KeyEvent.KEYCODE_PAGE_DOWN) {
                            if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                                return true;
                            }
                            final PopupMenu menus = new PopupMenu(context, movieVH.thumbnail);
                            menus.getMenuInflater().inflate(R.menu.menu_opcoes_vod, menus.getMenu());
                            menus.show();
                            menus.setOnMenuItemClickListener(menu -> {
                                switch (menu.getItemId()) {
                                    case R.id.EspelharAssistidos:
                                        espelharSerie(movie);
                                        break;
                                    case R.id.DeletarAssistidos:
                                        conexao.execSQL("DELETE FROM assistidos_vod WHERE id_xtream = ?", new Object[]{movie.getid_xtream()});
                                        movies.remove(position);
                                        notifyItemRemoved(position);
                                        notifyDataSetChanged();
                                        return true;
                                    case R.id.AssistirAssistidos:
                                        if (PlayerVerificado[0].equals("0") || PlayerVerificado[0].equals("1")) {
                                            Intent intent = new Intent(fragmentActivity, PlayerVod.class);
                                            intent.putExtra("IdVod", movie.getid_xtream());
                                            intent.putExtra("TipoAssistir", "S");
                                            context.startActivity(intent);
                                        } else if (PlayerVerificado[1].equals("0")) {
                                            AlertDialog.Builder alerta = new AlertDialog.Builder(context);
                                            alerta.setTitle(context.getString(R.string.Atencao));
                                            alerta.setMessage(context.getString(R.string.AlertaInstallAPPlayer));
                                            alerta.setPositiveButton(context.getString(R.string.Instalar), (dialog, which) -> {
                                                player.InstalarApp(PlayerVerificado[2], context);
                                            });
                                            alerta.setCancelable(false);
                                            alerta.show();
                                        } else {
                                            player.RealizarPLayerExterno(PlayerVerificado[2], context, movie.getid_xtream(), "S");
                                        }
                                        break;
                                    default:
                                        return false;
                                }
                                return true;
                            });
                            return true;
                        }
                        // Menu keys are consumed above. Returning false leaves other keys unconsumed,
                        // so default handling such as focus movement still runs after the action above.
                        return false;
                    });
                }

                // Load the image with Glide, with options for error handling, priority, and image transformation
                Glide.with(context)
                        .load(movie.getImage())
                        .apply(RequestOptions.centerCropTransform()
                                .placeholder(R.color.button_selectorcolor)
                                .error(R.color.button_selectorcolor)
                                .priority(Priority.HIGH))
                        .into(movieVH.thumbnail);

                // Set the text for the movie title view
                movieVH.iDNomeCategoriaExibir.setText(movie.getTitle());

                if (VerModoTV == 1) {
                    // Add a focus change listener to the card view for customizing its appearance
                    movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View param1View, boolean param1Boolean) {
                            // The white overlay and the visible ViewBorda mark the focused card.
                            // The else branch must undo both, because the holder is reused for
                            // other rows.
                            if (param1Boolean) {
                                // Apply a white overlay color filter to the movie poster image when focused
                                movieVH.thumbnail.getDrawable().setColorFilter(
                                        BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.WHITE, BlendModeCompat.OVERLAY));

                                // Redraw the image view with the new color filter
                                movieVH.thumbnail.invalidate();

                                movieVH.ViewBorda.setVisibility(View.VISIBLE);
                                // Set the background of the title view to black
                                movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextBlack());
                            } else {
                                // Remove the color filter when not focused
                                movieVH.thumbnail.getDrawable().clearColorFilter();

                                // Redraw the image view without the color filter
                                movieVH.thumbnail.invalidate();

                                movieVH.ViewBorda.setVisibility(View.GONE);
                                // Set the background of the title view to normal
                                movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextNormal());
                            }
                        }

                        // A new GradientDrawable is built on every focus change, so no background
                        // instance is shared between cards.
                        public GradientDrawable setBackGroudTextBlack() {
                            GradientDrawable g = new GradientDrawable();
                            g.setColor(ContextCompat.getColor(context, R.color.black));
                            return g;
                        }

                        public GradientDrawable setBackGroudTextNormal() {
                            GradientDrawable g = new GradientDrawable();

                            g.setColor(ContextCompat.getColor(context, R.color.background_color));
                            return g;
                        }
                    });
                }
                break;
            case LOADING:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Return the size of the movies list if it exists, otherwise return 0
        return (movies == null) ? 0 : movies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Return LOADING if it's the last item in the list and isLoadingAdded is true
        // Otherwise, return ITEM
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /**
     * The item is appended first, so size minus one is its index. For example, adding to a list of
     * 3 notifies insertion at 3.
     */
    public void add(ListaContinueSeries r) {
        // Add a movie to the list
        movies.add(r);
        // Notify the adapter that an item has been inserted at the end of the list
        notifyItemInserted(movies.size() - 1);
    }

    /**
     * Each element is notified separately through add, one insert event per item rather than a
     * single range event.
     */
    public void addAll(List<ListaContinueSeries> moveResults) {
        // Add a list of movies to the list
        for (ListaContinueSeries result : moveResults) {
            add(result);
        }
    }

    /**
     * The lookup uses equals, and only the first match is removed. An element that is not in the
     * list leaves the adapter unchanged.
     */
    public void remove(ListaContinueSeries r) {
        // Remove a movie from the list
        int position = movies.indexOf(r);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * The flag is cleared first so that nothing left over is treated as a footer. Removing index 0
     * repeatedly sends one removal event per item until the count reaches 0.
     */
    public void clear() {
        // Clear the list of movies and set isLoadingAdded to false
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        // Check if the list of movies is empty
        return getItemCount() == 0;
    }

    /**
     * The flag must be set before add, so the appended placeholder is already typed LOADING when
     * RecyclerView asks for its view type.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        // Create a new instance of the movie item to be added as the loading footer
        add(new ListaContinueSeries());
    }

    /**
     * This expects the footer to be the last element. On an empty list, position is -1 and getItem
     * throws.
     */
    public void removeLoadingFooter() {
        // Set a flag indicating that the loading footer has been removed
        isLoadingAdded = false;

        // Get the position of the last item in the list
        int position = movies.size() - 1;
        // Get the loading footer item from the last position
        ListaContinueSeries result = getItem(position);

        // If the loading footer item is not null, remove it from the list and notify the adapter
        if (result != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * This delegates to List.get and throws for a position outside 0 to size minus one.
     */
    public ListaContinueSeries getItem(int position) {
        // Return the movie item at the given position
        return movies.get(position);
    }

    /**
     * This holder is created for the continue_assistindo layout. The private title field is still
     * reachable from the enclosing adapter, because Java allows the outer class to access private
     * members of a nested class.
     */
    protected static class MovieVH extends RecyclerView.ViewHolder {
        // ImageView for thumbnail, View for border, TextView for category name, and CardView for category
        public ImageView thumbnail;
        public View ViewBorda;
        private final TextView iDNomeCategoriaExibir;
        public CardView iDCardCategoriaFilmes;

        public MovieVH(View itemView) {
            super(itemView);

            // Initialize the ImageView, TextView, CardView and border View
            thumbnail = (itemView.findViewById(R.id.IDImagemCategoriaFilmesExibir));
            iDNomeCategoriaExibir = itemView.findViewById(R.id.IDNomeCategoriaExibir);
            iDCardCategoriaFilmes = itemView.findViewById(R.id.IDCardCategoriaFilmes);
            ViewBorda = itemView.findViewById(R.id.ViewBorda);
        }
    }

    /**
     * This holder wraps the progress layout and needs no binding. The LOADING case in
     * onBindViewHolder leaves it untouched.
     */
    protected static class LoadingVH extends RecyclerView.ViewHolder {
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }
}
