/*
 * Backs a RecyclerView of favourite channels, each row a card with a Glide-loaded image and a
 * title taken from a ListaFavoritosCanais entry in the adapter's list. Tapping the image or title,
 * or in mode 1 pressing centre/enter on the card, replaces frame_container with an AssistirCanais
 * fragment that gets the entry's getid_xtream() under "idCanal", and puts that swap on the back
 * stack. A long press shows the title in a toast. For paging, addLoadingFooter appends an empty
 * entry and sets isLoadingAdded, which makes getItemViewType report the last position as LOADING
 * until removeLoadingFooter or clear resets the flag. add, remove, clear and the footer methods
 * change the list and send per-item notifications to RecyclerView.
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

import myapp.br.ch.Listas.ListaFavoritosCanais;
import myapp.br.ch.R;
import myapp.br.ch.fragment.AssistirCanais;

public class AdapterFavoritosCanais extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; LOADING is given only to the last position while the footer flag is set.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private final Context context;
    private final FragmentActivity fragmentActivity;
    private final NestedScrollView nestedScrollView;
    /**
     * Mode value fixed at construction; only the value 1 makes onBindViewHolder attach the key and
     * focus listeners, so every row of one adapter behaves the same way.
     */
    private final int VerModoTV;
    /**
     * True from addLoadingFooter until removeLoadingFooter or clear; while true the last list
     * entry is treated as the footer, not as a channel.
     */
    private boolean isLoadingAdded = false;
    /**
     * Backing list; starts empty, can be swapped by setMovies, and is read by every position-based
     * method.
     */
    private List<ListaFavoritosCanais> movies;


      public AdapterFavoritosCanais(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, int IDVermMododTV) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.nestedScrollView = nestedScrollView;
        VerModoTV = IDVermMododTV;
    
        
        movies = new ArrayList<>();
    
    }

    /**
     * Returns the live list, not a copy, so changes made through it skip the notify calls in add
     * and remove.
     */
    public List<ListaFavoritosCanais> getMovies() {
        return movies;
    }

    /**
     * Keeps the given list by reference and sends no notification; later add and remove calls
     * change that same list.
     */
    public void setMovies(List<ListaFavoritosCanais> movies) {
        this.movies = movies;
    }

    /**
     * Inflates progress_favoritos for LOADING and a channel card for ITEM; any other type would
     * leave the holder null, but getItemViewType returns only these two.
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
                v1 = inflater.inflate(R.layout.progress_favoritos, parent, false);

                viewHolder = new LoadingVH(v1);
                break;
        }
        return viewHolder;
    }

    /**
     * Inflates categoria_canais without attaching it to parent, because RecyclerView attaches rows
     * itself, then wraps it in MovieVH.
     */
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1 = inflater.inflate(R.layout.categoria_canais, parent, false);
        viewHolder = new MovieVH(v1);
        return viewHolder;
    }

    /**
     * The entry is read before the type switch; for the footer this is the empty placeholder, so
     * the get still succeeds. Listeners are set again on each bind, which replaces the ones that
     * captured a recycled holder's previous channel.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ListaFavoritosCanais canais = movies.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final MovieVH movieVH = (MovieVH) holder;




                
                // The id comes from canais captured at this bind, so tapping a reused row opens
                // the channel it shows now.
                movieVH.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                   
                    
                        Fragment fragmentCanais = new AssistirCanais();

                        Bundle bundleCanais = new Bundle();
                        bundleCanais.putString("idCanal", canais.getid_xtream());
                        fragmentCanais.setArguments(bundleCanais);
                        FragmentTransaction transactionCanais = fragmentActivity.getSupportFragmentManager().beginTransaction();
                     
                        transactionCanais.replace(R.id.frame_container, fragmentCanais);
                        // A linha a seguir permite que o usuário aperte o botão voltar e volte ao fragmento que estava sendo exibido anteriormente
                        transactionCanais.addToBackStack(null);
                        transactionCanais.commit();

                        
                    }
                });
                
                // The title opens the same fragment as the image, so either part of the card works
                // as a target.
                movieVH.iDNomeCategoriaExibir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Fragment fragmentCanais = new AssistirCanais();

                        Bundle bundleCanais = new Bundle();
                        bundleCanais.putString("idCanal", canais.getid_xtream());
                        fragmentCanais.setArguments(bundleCanais);
                        FragmentTransaction transactionCanais = fragmentActivity.getSupportFragmentManager().beginTransaction();
                   
                        transactionCanais.replace(R.id.frame_container, fragmentCanais);
                        // A linha a seguir permite que o usuário aperte o botão voltar e volte ao fragmento que estava sendo exibido anteriormente
                        transactionCanais.addToBackStack(null);
                        transactionCanais.commit();

                        

                    }
                });
                
                // Returning true marks the long press as handled, so no click follows the toast.
                movieVH.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        Toast.makeText(context, canais.getTitle(), Toast.LENGTH_LONG).show();


                        return true;
                    }
                });
                
                // Same toast for a long press on the title.
                movieVH.iDNomeCategoriaExibir.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {

                        Toast.makeText(context, canais.getTitle(), Toast.LENGTH_LONG).show();

                        return true; 
                    }
                });
                // Key handling is attached only in mode 1; in other modes the card keeps the
                // default key behaviour.
                if (VerModoTV == 1){

                    movieVH.iDCardCategoriaFilmes.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {

                            // Only key-down opens the channel, and false is returned, so the default
                            // handling of the key still runs after this.
                            if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {


                                Fragment fragmentCanais = new AssistirCanais();

                                Bundle bundleCanais = new Bundle();
                                bundleCanais.putString("idCanal", canais.getid_xtream());
                                fragmentCanais.setArguments(bundleCanais);
                                FragmentTransaction transactionCanais = fragmentActivity.getSupportFragmentManager().beginTransaction();
                             
                                transactionCanais.replace(R.id.frame_container, fragmentCanais);
                                // A linha a seguir permite que o usuário aperte o botão voltar e volte ao fragmento que estava sendo exibido anteriormente
                                transactionCanais.addToBackStack(null);
                                transactionCanais.commit();
                                
                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {

                                // The target is the current X and Y, so the scroll view is asked
                                // to move to where it already is, while the up or down key still
                                // goes on to default handling.
                                nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                                
                                
                                
                            }
                            return false;

                        }
                    });

                }
                    
                // Centre-crops the image; button_selectorcolor shows while loading and stays if
                // the load fails, and HIGH priority lets this request run ahead of lower-priority
                // ones in Glide's queue.
                Glide.with(context).load(canais.getImage()).apply(RequestOptions.centerCropTransform().placeholder(R.color.button_selectorcolor).error(R.color.button_selectorcolor).priority(Priority.HIGH)).into(movieVH.thumbnail);
                movieVH.iDNomeCategoriaExibir.setText(canais.getTitle());


                
                
             
 

                // The focus listener is on the card, so it runs whenever focus enters or leaves
                // the whole card, and it is attached only in mode 1.
                if (VerModoTV == 1){
                    movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                        // Builds a new solid black drawable on each call; it goes behind the title
                        // while the card has focus.
                        public GradientDrawable setBackGroudTextBlack() {
                            GradientDrawable gradientDrawableTextColor = new GradientDrawable();

                            int colorTextBlack = ContextCompat.getColor(context, R.color.black);
                            gradientDrawableTextColor.setColor(colorTextBlack);

                            return gradientDrawableTextColor;
                        }

                        // Builds a new drawable in background_color on each call, restoring the
                        // title background when focus leaves.
                        public GradientDrawable setBackGroudTextNormal() {
                            GradientDrawable gradientDrawableTextColor = new GradientDrawable();

                            int colorThemaFoco = ContextCompat.getColor(context, R.color.background_color);
                            gradientDrawableTextColor.setColor(colorThemaFoco);

                            return gradientDrawableTextColor;
                        }

                        @Override
                        public void onFocusChange(View view, boolean b) {
                            // On focus the thumbnail's current drawable gets a white OVERLAY
                            // filter and is redrawn, the border view is shown and the title gets a
                            // black background; the else branch undoes each of these three
                            // changes.
                            if (b) {

                                movieVH.thumbnail.getDrawable().setColorFilter(BlendModeColorFilterCompat.
                                        createBlendModeColorFilterCompat(Color.WHITE, BlendModeCompat.OVERLAY));
                                movieVH.thumbnail.invalidate();


                                movieVH.ViewBorda.setVisibility(View.VISIBLE);

                                movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextBlack());

                            } else {

                                // Clears the filter from the drawable the ImageView holds at this
                                // moment, which may be the loaded image or the placeholder colour.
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
        // A null list counts as zero rows, so isEmpty reports true and clear's loop does not run
        // for it.
        return movies == null ? 0 : movies.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Example: with five entries and the flag set, position 4 is LOADING and 0 to 3 are ITEM;
        // with the flag clear, all five are ITEM.
        return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

     /**
      * Appends at the end and notifies that index; e.g. three entries become four and position 3
      * is reported as inserted.
      */
     public void add(ListaFavoritosCanais paramCanais) {
        movies.add(paramCanais);
        notifyItemInserted(movies.size() - 1);
    }

      /**
       * Adds entries one at a time, so each gets its own insert notification in list order.
       */
      public void addAll(List<ListaFavoritosCanais> paramListaFavoritosCanais) {
        for (ListaFavoritosCanais Canais : paramListaFavoritosCanais) {
            add(Canais);
        }
    }

      /**
       * indexOf finds the first entry equal to the argument; no match leaves list and views
       * untouched, and with duplicates only the first one goes.
       */
      public void remove(ListaFavoritosCanais city) {
        int position = movies.indexOf(city);
        if (position > -1) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Drops the footer flag first, then removes index 0 until the list is empty, sending one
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
       * The flag is set before adding, so the appended empty entry is already typed LOADING when
       * it is bound.
       */
      public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new ListaFavoritosCanais());
    }

      /**
       * Removes whatever entry is last, footer or not; the list must not be empty, since then
       * getItem(-1) throws.
       */
      public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = movies.size() - 1;
        ListaFavoritosCanais canais = getItem(position);

        if (canais != null) {
            movies.remove(position);
            notifyItemRemoved(position);
        }
    }

      /**
       * Positions outside 0 to size-1 throw IndexOutOfBoundsException, following List.get.
       */
      public ListaFavoritosCanais getItem(int position) {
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
         * Private, yet read by the adapter, which Java allows because MovieVH is nested inside it.
         */
        private final 
         TextView iDNomeCategoriaExibir;

           /**
            * Looks up the four views in categoria_canais once, so each bind reuses them without a
            * new search.
            */
           public MovieVH(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.IDImagemCategoriaCanais);
            iDNomeCategoriaExibir = itemView.findViewById(R.id.IDNomeCategoriaCanais);
             iDCardCategoriaFilmes = itemView.findViewById(R.id.IDCardCategoriaFilmes);

      // Border view that the mode-1 focus listener switches between VISIBLE and GONE.
      ViewBorda = itemView.findViewById(R.id.ViewBorda);

        }
    }

    /*
    A segunda classe, LoadingVH fica responsável pela Barra de progresso, no momento que é utilizado
   o Scroll.
    */
    protected static class LoadingVH extends RecyclerView.ViewHolder {
        /**
         * Nothing is bound into this holder; it only keeps the inflated progress_favoritos view.
         */
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }
}
