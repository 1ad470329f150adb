/*
 * Lists favourite films from ListaFavoritosFilmes entries as cards, each showing a Glide-loaded
 * poster and a title. A tap on the poster or title, or in mode 1 one centre/enter key press on the
 * card, replaces frame_container with AssistirFilmes carrying the entry's getid_xtream() as
 * "idVod", and records the change on the back stack. Long presses show the title as a toast. While
 * isLoadingAdded is set, the last list entry is an empty placeholder drawn from
 * progress_favoritos_filmes; addLoadingFooter and removeLoadingFooter switch it, and add, remove
 * and clear keep RecyclerView informed with per-item notifications.
 */
package myapp.br.ch.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import myapp.br.ch.Listas.ListaFavoritosFilmes;
import myapp.br.ch.R;
import myapp.br.ch.fragment.AssistirFilmes;

public class AdapterFavoritosFilmes extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder; LOADING
     * applies only to the last position while the footer flag is true.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private final Context context;
    private final FragmentActivity fragmentActivity;
    private final NestedScrollView nestedScrollView;
    /**
     * Set once in the constructor; only the value 1 makes each bind add the key and focus
     * listeners, so all rows of this adapter act alike.
     */
    private final int VerModoTV;
    /**
     * Marks that the last list entry is the loading placeholder; set by addLoadingFooter and
     * cleared by removeLoadingFooter and clear.
     */
    private boolean isLoadingAdded = false;
    /**
     * Backing list, empty at first; setMovies can swap it, and every position-based method reads
     * it.
     */
    private List<ListaFavoritosFilmes> movies;


     public AdapterFavoritosFilmes(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, int IDVermMododTV) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.nestedScrollView = nestedScrollView;
        VerModoTV = IDVermMododTV;


        movies = new ArrayList<>();
  
    }

    /**
     * Hands out the live list itself, so edits through it are not reported to RecyclerView.
     */
    public List<ListaFavoritosFilmes> getMovies() {
        return movies;
    }

    /**
     * Stores the reference as given and notifies nothing; later add and remove calls work on that
     * caller-owned list.
     */
    public void setMovies(List<ListaFavoritosFilmes> movies) {
        this.movies = movies;
    }

    /**
     * LOADING rows use progress_favoritos_filmes and ITEM rows use a film card; only these two
     * types come from getItemViewType, so the null holder is never returned for them.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v1;
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);

                break;
            case LOADING:
                v1 = inflater.inflate(R.layout.progress_favoritos_filmes, parent, false);

                viewHolder = new LoadingVH(v1);
                break;
        }
        return viewHolder;
    }

    /**
     * Inflates categoria_filmes_exibir with attachToRoot false, leaving RecyclerView to attach the
     * row, and wraps it in MovieVH.
     */
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1 = inflater.inflate(R.layout.categoria_filmes_exibir, parent, false);
        viewHolder = new MovieVH(v1);
        return viewHolder;
    }

    /**
     * The entry is fetched before the switch, which also works for the footer because it is a real
     * empty entry. Every listener is installed again on each bind, so a recycled holder stops
     * acting on its former film.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ListaFavoritosFilmes filmes = movies.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final MovieVH movieVH = (MovieVH) holder;

                
                
                // The film id is read from the filmes captured at this bind, so a reused card
                // opens the film it currently shows.
                movieVH.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                                   
                    
                        Fragment fragmentFilmes = new AssistirFilmes();

                        Bundle bundleFilmes = new Bundle();
                        bundleFilmes.putString("idVod", filmes.getid_xtream());
                        fragmentFilmes.setArguments(bundleFilmes);
                        FragmentTransaction transactionFilmes = fragmentActivity.getSupportFragmentManager().beginTransaction();
                      
                        transactionFilmes.replace(R.id.frame_container, fragmentFilmes);
                        // A linha a seguir permite que o usuário aperte o botão voltar e volte ao fragmento que estava sendo exibido anteriormente
                        transactionFilmes.addToBackStack(null);
                        transactionFilmes.commit();

                        

                    }
                });


                
                // Tapping the title leads to the same AssistirFilmes screen as the poster.
                movieVH.iDNomeCategoriaExibir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Fragment fragmentFilmes = new AssistirFilmes();

                        Bundle bundleFilmes = new Bundle();
                        bundleFilmes.putString("idVod", filmes.getid_xtream());
                        fragmentFilmes.setArguments(bundleFilmes);
                        FragmentTransaction transactionFilmes = fragmentActivity.getSupportFragmentManager().beginTransaction();
                    
                        transactionFilmes.replace(R.id.frame_container, fragmentFilmes);
                        // A linha a seguir permite que o usuário aperte o botão voltar e volte ao fragmento que estava sendo exibido anteriormente
                        transactionFilmes.addToBackStack(null);
                        transactionFilmes.commit();

                    }
                });
                
                // Returning true consumes the long press, so releasing the finger does not also
                // run the click listener after the toast.
                movieVH.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        Toast.makeText(context, filmes.getTitle(), Toast.LENGTH_LONG).show();

                        return true;
                    }
                });
                
                // The title gets the same toast on a long press, also consumed by returning true.
                movieVH.iDNomeCategoriaExibir.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {

                        Toast.makeText(context, filmes.getTitle(), Toast.LENGTH_LONG).show();

                        return true;
                    }
                });
                // The key listener is added only in mode 1; other modes leave the card's key
                // handling at its default.
                if (VerModoTV == 1){

                    movieVH.iDCardCategoriaFilmes.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {

                            // Only the first key down opens the film. The result is not used to
                            // stop the event, because false is returned, so the default key
                            // handling still follows.
                            if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                                // Key-up events return here too, so pressing and releasing centre
                                // once creates exactly one AssistirFilmes; e.g. a held key with
                                // repeat count 1 or more is ignored.
                                if (event.getAction() != KeyEvent.ACTION_DOWN || event.getRepeatCount() != 0) {
                                    return false;
                                }

                                Fragment fragmentFilmes = new AssistirFilmes();

                                Bundle bundleFilmes = new Bundle();
                                bundleFilmes.putString("idVod", filmes.getid_xtream());
                                fragmentFilmes.setArguments(bundleFilmes);
                                FragmentTransaction transactionFilmes = fragmentActivity.getSupportFragmentManager().beginTransaction();
                                
                                transactionFilmes.replace(R.id.frame_container, fragmentFilmes);
                                // A linha a seguir permite que o usuário aperte o botão voltar e volte ao fragmento que estava sendo exibido anteriormente
                                transactionFilmes.addToBackStack(null);
                                transactionFilmes.commit();
                               
                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {

                                // The target is the current scroll X and Y, so the scroll view is
                                // told to move to where it already stands, and the key still
                                // passes on.
                                nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                                
                                
                                
                            }
                            return false;

                        }
                    });

                }
               
                // Centre-crop load with button_selectorcolor shown during loading and after a
                // failure; HIGH priority moves the request ahead of lower-priority Glide work.
                Glide.with(context).load(filmes.getImage()).apply(RequestOptions.centerCropTransform().placeholder(R.color.button_selectorcolor).error(R.color.button_selectorcolor).priority(Priority.HIGH)).into(movieVH.thumbnail);
                movieVH.iDNomeCategoriaExibir.setText(filmes.getTitle());


                
                // The focus listener goes on the card, not the image, so it fires as focus enters
                // or leaves the whole card; it is added only in mode 1.
                if (VerModoTV == 1){
                  movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    // Returns a fresh solid black drawable on each call, placed behind the title
                    // while the card is focused.
                    public GradientDrawable setBackGroudTextBlack() {
                        GradientDrawable gradientDrawableTextColor = new GradientDrawable();

                        int colorTextBlack = ContextCompat.getColor(context, R.color.black);
                        gradientDrawableTextColor.setColor(colorTextBlack);

                        return gradientDrawableTextColor;
                    }

                    // Returns a fresh drawable in background_color on each call, putting the title
                    // background back when focus leaves.
                    public GradientDrawable setBackGroudTextNormal() {
                        GradientDrawable gradientDrawableTextColor = new GradientDrawable();

                        int colorThemaFoco = ContextCompat.getColor(context, R.color.background_color);
                        gradientDrawableTextColor.setColor(colorThemaFoco);

                        return gradientDrawableTextColor;
                    }

                    @Override
                    public void onFocusChange(View view, boolean b) {
                        // On focus the poster's current drawable gets a white OVERLAY filter and
                        // is redrawn, the border appears and the title turns black-backed; the
                        // else branch reverses each of these.
                        if (b) {

                            movieVH.thumbnail.getDrawable().setColorFilter(BlendModeColorFilterCompat.
                                    createBlendModeColorFilterCompat(Color.WHITE, BlendModeCompat.OVERLAY));
                            movieVH.thumbnail.invalidate();


                            movieVH.ViewBorda.setVisibility(View.VISIBLE);

                            movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextBlack());

                        } else {

                            // Clears the filter on whatever drawable the ImageView holds now,
                            // whether the loaded poster or the placeholder colour.
                            movieVH.thumbnail.getDrawable().clearColorFilter();
                            movieVH.thumbnail.invalidate();

                            movieVH.ViewBorda.setVisibility(View.GONE);

                            movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextNormal());


                        }
                    }
                });
                }
                
                    

                break;
            case LOADING:
                //Do nothing
                break;
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows, which also makes isEmpty true and lets clear return at
        // once.
        return movies == null ? 0 : movies.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Example: with four entries and the flag set, position 3 is LOADING and 0 to 2 are ITEM;
        // once the flag is cleared, all four are ITEM.
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

      /**
       * Appends and notifies the new last index; e.g. a list of two grows to three and position 2
       * is reported inserted.
       */
      public void add(ListaFavoritosFilmes paramListaFavoritosFilmes) {
        movies.add(paramListaFavoritosFilmes);
        notifyItemInserted(movies.size() - 1);
    }

    /**
     * Delegates to add for each entry, giving one insert notification per entry in input order.
     */
    public void addAll(List<ListaFavoritosFilmes> paramListaFavoritosFilmes) {
        for (ListaFavoritosFilmes city : paramListaFavoritosFilmes) {
            add(city);
        }
    }

     /**
      * Removes the first entry equal to the argument, as indexOf finds it; an absent entry changes
      * nothing and sends no notice.
      */
     public void remove(ListaFavoritosFilmes paramListaFavoritosFilmes) {
        int position = movies.indexOf(paramListaFavoritosFilmes);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Resets the footer flag and then removes index 0 repeatedly until nothing is left, one
     * removal notice per entry.
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }




   
    public boolean isEmpty() {
        return getItemCount() == 0;
    }

         /**
          * The flag goes up before the empty entry is added, so that entry is typed LOADING from
          * its first bind.
          */
         public void addLoadingFooter() {

        isLoadingAdded = true;
        add(new ListaFavoritosFilmes());
    }

         /**
          * Drops whatever entry is last, placeholder or not; called on an empty list it throws,
          * because getItem is asked for position -1.
          */
         public void removeLoadingFooter() {

        isLoadingAdded = false;

        int position = movies.size() - 1;
        ListaFavoritosFilmes listaFavoritosFilmes = getItem(position);

        if (listaFavoritosFilmes != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

     /**
      * Positions outside 0 to size-1 throw IndexOutOfBoundsException, as List.get does.
      */
     public ListaFavoritosFilmes getItem(int position) {
        return movies.get(position);
    }



    /*
   Classe MovieVH em que o método onBindViewHolder faz referência para atribuir todos
   os recursos visuais.
   */
    protected static class MovieVH extends RecyclerView.ViewHolder {

        public 
         ImageView thumbnail;
        public 
         View ViewBorda;
        public 
         CardView iDCardCategoriaFilmes;
        /**
         * Private, yet the enclosing adapter reads it directly, which Java permits for nested
         * classes.
         */
        private final 
         TextView iDNomeCategoriaExibir;

          /**
           * Finds the four views of categoria_filmes_exibir once, so binds reuse them instead of
           * searching each time.
           */
          public MovieVH(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.IDImagemCategoriaFilmesExibir);
            iDNomeCategoriaExibir = itemView.findViewById(R.id.IDNomeCategoriaExibir);
            iDCardCategoriaFilmes = itemView.findViewById(R.id.IDCardCategoriaFilmes);

      // Border that the mode-1 focus listener shows on focus and hides with GONE when focus
      // leaves.
      ViewBorda = itemView.findViewById(R.id.ViewBorda);
        }
    }

    /*
    A segunda classe, LoadingVH fica responsável pela Barra de progresso, no momento que é utilizado
   o Scroll.
    */
    protected static class LoadingVH extends RecyclerView.ViewHolder {
        /**
         * Binds nothing; it only holds the inflated progress_favoritos_filmes view for the footer
         * row.
         */
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }
}
