/*
 * Shows a paged list of radio entries from a category search in a RecyclerView, each as a card
 * with a Glide-loaded image and a title, and opens the OuvirRadio fragment for the chosen entry.
 * Callers fill the backing list through add and addAll. While more results load they call
 * addLoadingFooter, which appends a blank placeholder and sets a flag so getItemViewType reports
 * the last position as a progress row; removeLoadingFooter drops it again. With VerModoTV equal to
 * 1 the cards also react to remote-control keys and focus.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

import myapp.br.ch.Listas.ListaPesquisaCategoriaRadio;
import myapp.br.ch.R;
import myapp.br.ch.fragment.OuvirRadio;

public class AdapterPesquisaRadioCategoria extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	private static final int ITEM = 0;
	private static final int LOADING = 1;
	/**
	 * Backing list shared by all methods; while a loading footer is present its last element is a
	 * blank placeholder, not a real entry.
	 */
	private List<ListaPesquisaCategoriaRadio> movies;
	/**
	 * True only between addLoadingFooter and removeLoadingFooter or clear; it decides whether the
	 * last position is bound as a progress row.
	 */
	private boolean isLoadingAdded = false;
	/**
	 * Column setting chosen by the caller: 3 and 2 pick dedicated layouts, and any other value
	 * picks the default one.
	 */
	private final int GRID_PAINEL_LAYOUT;
	private final Context context;
	private final FragmentActivity fragmentActivity;
	private final NestedScrollView scrollViewCanaisCategoria;
	/**
	 * Only the value 1 enables the key and focus listeners in onBindViewHolder.
	 */
	private final int VerModoTV;
	private final LinearLayout loadmore_progress;
	public AdapterPesquisaRadioCategoria(Context context, FragmentActivity fragmentActivity, NestedScrollView scrollViewCanaisCategoria, int GRID_PAINEL_LAYOUT, int VerModoTV,LinearLayout loadmore_progress) {
		this.context = context;
		this.fragmentActivity = fragmentActivity;
		this.scrollViewCanaisCategoria = scrollViewCanaisCategoria;
		this.GRID_PAINEL_LAYOUT = GRID_PAINEL_LAYOUT;
		this.VerModoTV = VerModoTV;
		this.loadmore_progress = loadmore_progress;
		movies = new ArrayList<>();
	}
	/**
	 * Returns the live list, so changes made through it reach the screen only after the caller
	 * notifies the adapter itself.
	 */
	public List<ListaPesquisaCategoriaRadio> getMovies() {
		return movies;
	}
	/**
	 * Swaps the list reference without any notify call; a null list makes getItemCount report 0.
	 */
	public void setMovies(List<ListaPesquisaCategoriaRadio> movies) {
		this.movies = movies;
	}
	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		switch (viewType) {
			case ITEM:
				viewHolder = getViewHolder(parent, inflater);
				break;
			case LOADING:
				View view = inflater.inflate(R.layout.item_progress, parent, false);
				// The footer holder type comes from AdapterFilmesCategorias; the LOADING case of
				// onBindViewHolder binds nothing to it.
				viewHolder = new AdapterFilmesCategorias.LoadingVH(view);
				// The host screen's progress layout is made visible when RecyclerView first needs
				// a footer holder; this adapter has no code that hides it again.
				loadmore_progress.setVisibility(View.VISIBLE);
				break;
		}
		return viewHolder;
	}
	@NonNull
	private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
		RecyclerView.ViewHolder viewHolder;
		View v1;
		// Example: GRID_PAINEL_LAYOUT 3 inflates categoria_canais_exibir_3, 2 inflates
		// categoria_canais_exibir_2, and 1 or 4 falls to categoria_canais_exibir; each layout must
		// contain the view ids MovieVH looks up.
		if (GRID_PAINEL_LAYOUT==3){
			v1 = inflater.inflate(R.layout.categoria_canais_exibir_3, parent, false);
		}else if (GRID_PAINEL_LAYOUT==2){
			v1 = inflater.inflate(R.layout.categoria_canais_exibir_2, parent, false);
		}else {
			v1 = inflater.inflate(R.layout.categoria_canais_exibir, parent, false);
		}
		viewHolder = new MovieVH(v1);
		return viewHolder;
	}
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The item is read before the view type is checked, so the footer placeholder is fetched
		// too but left unused in the LOADING branch.
		final ListaPesquisaCategoriaRadio radio = movies.get(position);
		switch (getItemViewType(position)) {
			case ITEM:
				final MovieVH movieVH = (MovieVH) holder;
				// Listeners are set anew on every bind, so a recycled holder captures the entry
				// now at this position rather than the one it showed before.
				movieVH.thumbnail.setOnClickListener(view -> {
					Fragment fragment;
					fragment = new OuvirRadio();
					Bundle bundle = new Bundle();
					bundle.putString("idCanal", radio.getIDVod());
					fragment.setArguments(bundle);
					FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
					// replace swaps whatever fills frame_container for the player, and
					// addToBackStack(null) lets Back return to this list.
					transaction.replace(R.id.frame_container, fragment);
					transaction.addToBackStack(null);
					transaction.commit();
				});
				movieVH.iDNomeCategoriaExibirCanais.setOnClickListener(view -> {
					Fragment fragment;
					fragment = new OuvirRadio();
					Bundle bundle = new Bundle();
					bundle.putString("idCanal", radio.getIDVod());
					fragment.setArguments(bundle);
					FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
					transaction.replace(R.id.frame_container, fragment);
					transaction.addToBackStack(null);
					transaction.commit();
				});
				movieVH.thumbnail.setOnLongClickListener(view -> {
					Toast.makeText(context, radio.getTitle(), Toast.LENGTH_LONG)
							.show();
					// Returning true consumes the long press, so the click listener does not
					// run when the finger lifts.
					return true;
				});
				movieVH.iDNomeCategoriaExibirCanais.setOnLongClickListener(view -> {
					Toast.makeText(context, radio.getTitle(), Toast.LENGTH_LONG)
							.show();
					return true;
				});
				if (VerModoTV == 1) {
					// Enter or D-pad centre opens the entry only on ACTION_DOWN, so the matching
					// key-up does not start a second transaction; returning false lets the system
					// still handle the key, including moving focus.
					movieVH.iDCardCategoriaFilmes.setOnKeyListener((view, i, keyEvent) -> {
						if (i != KeyEvent.KEYCODE_DPAD_CENTER && i != KeyEvent.KEYCODE_ENTER) {
							if (i == KeyEvent.KEYCODE_DPAD_DOWN || i == KeyEvent.KEYCODE_DPAD_UP) {
								// fling(0) halts any fling in progress, and smoothScrollTo the
								// current offsets targets the position the view already has.
								scrollViewCanaisCategoria.fling(0);
								scrollViewCanaisCategoria.smoothScrollTo(scrollViewCanaisCategoria.getScrollX(), scrollViewCanaisCategoria.getScrollY());
							}
						} else if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
							Fragment fragment;
							fragment = new OuvirRadio();
							Bundle bundle = new Bundle();
							bundle.putString("idCanal", radio.getIDVod());
							fragment.setArguments(bundle);
							FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
							transaction.replace(R.id.frame_container, fragment);
							transaction.addToBackStack(null);
							transaction.commit();
						}
						return false;
					});
				}
				// Placeholder and error both use the same colour resource, so a missing or failed
				// image shows the same coloured tile; centerCrop fills the thumbnail bounds.
				Glide.with(context).load(radio.getImage()).apply(RequestOptions.centerCropTransform().placeholder(R.color.button_selectorcolor).error(R.color.button_selectorcolor).priority(Priority.HIGH)).into(movieVH.thumbnail);
				movieVH.iDNomeCategoriaExibirCanais.setText(radio.getTitle());
				if (VerModoTV == 1) {
					movieVH.iDCardCategoriaFilmes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						public GradientDrawable setBackGroudTextBlack() {
							GradientDrawable gradientDrawable = new GradientDrawable();
							gradientDrawable.setColor(ContextCompat.getColor(context, R.color.black));
							return gradientDrawable;
						}
						public GradientDrawable setBackGroudTextNormal() {
							GradientDrawable gradientDrawable = new GradientDrawable();
							gradientDrawable.setColor(ContextCompat.getColor(context, R.color.background_color));
							return gradientDrawable;
						}
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							// Focus adds a white OVERLAY colour filter to the shown image, reveals
							// the ViewBorda border and darkens the title background; losing focus
							// clears the filter and restores both. Each call builds a new
							// GradientDrawable.
							if (hasFocus) {
								movieVH.thumbnail.getDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.WHITE, BlendModeCompat.OVERLAY));
								movieVH.thumbnail.invalidate();
								movieVH.ViewBorda.setVisibility(View.VISIBLE);
								movieVH.iDNomeCategoriaExibirCanais.setBackground(setBackGroudTextBlack());
							} else {
								movieVH.thumbnail.getDrawable().clearColorFilter();
								movieVH.thumbnail.invalidate();
								movieVH.ViewBorda.setVisibility(View.GONE);
								movieVH.iDNomeCategoriaExibirCanais.setBackground(setBackGroudTextNormal());
							}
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
		// The null check keeps the count at 0 after setMovies(null).
		return movies == null ? 0 : movies.size();
	}
	@Override
	public int getItemViewType(int position) {
		// Only the last position can be a footer; e.g. with 5 elements and the flag set, position
		// 4 is LOADING and 0 to 3 are ITEM.
		return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
	}
	public void add(ListaPesquisaCategoriaRadio r) {
		movies.add(r);
		// Notifies at the new last index, the one just appended.
		notifyItemInserted(movies.size() - 1);
	}
	public void addAll(List<ListaPesquisaCategoriaRadio> moveResults) {
		// Each element is inserted and notified one at a time, giving n insertion events for n
		// results.
		for (ListaPesquisaCategoriaRadio result : moveResults) {
			add(result);
		}
	}
	public void remove(ListaPesquisaCategoriaRadio r) {
		// indexOf matches by equals, so the first equal element is removed; an entry not in the
		// list changes nothing.
		int position = movies.indexOf(r);
		if (position > -1) {
			movies.remove(position);
			notifyItemRemoved(position);
		}
	}
	public void clear() {
		// The flag is reset first so no position is treated as a footer during removal; removing
		// from the front means a list of 3 sends three removal events, all at position 0.
		isLoadingAdded = false;
		while (getItemCount() > 0) {
			remove(getItem(0));
		}
	}
	public boolean isEmpty() {
		return getItemCount() == 0;
	}
	public void addLoadingFooter() {
		isLoadingAdded = true;
		// The placeholder is created with the no-argument constructor and holds no radio data.
		add(new ListaPesquisaCategoriaRadio());
	}
	public void removeLoadingFooter() {
		isLoadingAdded = false;
		// Assumes the footer is the last element; on an empty list getItem(-1) throws
		// IndexOutOfBoundsException.
		int position = movies.size() - 1;
		ListaPesquisaCategoriaRadio result = getItem(position);
		if (result != null) {
			movies.remove(position);
			notifyItemRemoved(position);
		}
	}
	public ListaPesquisaCategoriaRadio getItem(int position) {
		return movies.get(position);
	}
	protected static class MovieVH extends RecyclerView.ViewHolder {
		public ImageView thumbnail;
		public CardView iDCardCategoriaFilmes;
		public View ViewBorda;
		/**
		 * Private, yet still read by the enclosing adapter, since Java gives an outer class access
		 * to a nested class's private members.
		 */
		private final TextView iDNomeCategoriaExibirCanais;
		public MovieVH(View itemView) {
			super(itemView);
			thumbnail = itemView.findViewById(R.id.IDImagemCategoriaCanaisExibir);
			iDNomeCategoriaExibirCanais = itemView.findViewById(R.id.IDNomeCategoriaExibirCanais);
			iDCardCategoriaFilmes = itemView.findViewById(R.id.IDCardCategoriaFilmes);
			ViewBorda = itemView.findViewById(R.id.ViewBorda);
		}
	}
	protected static class LoadingVH extends RecyclerView.ViewHolder {
		public LoadingVH(View itemView) {
			super(itemView);
		}
	}
}
