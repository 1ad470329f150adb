/*
 * Lists radio search results as cards in a RecyclerView, each loading its image through Glide and
 * showing its title, and opens the OuvirRadio fragment with the entry's getIDXtream value when one
 * is chosen. Data enters through add and addAll. During paging addLoadingFooter appends an empty
 * placeholder and raises isLoadingAdded, which makes getItemViewType return LOADING for the final
 * position until removeLoadingFooter or clear resets it. Only when VerModoTV is 1 does each card
 * get remote-key handling and a focus highlight.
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

import myapp.br.ch.Listas.ListaPesquisaRadios;
import myapp.br.ch.R;
import myapp.br.ch.fragment.OuvirRadio;

public class AdapterPesquisaRadios extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	private static final int ITEM = 0;
	private static final int LOADING = 1;
	/**
	 * Holds every row the adapter shows, including the blank footer element while one is added.
	 */
	private List<ListaPesquisaRadios> movies;
	private boolean isLoadingAdded = false;
	/**
	 * 3 and 2 select the matching layout variants; every other value uses categoria_canais.
	 */
	private final int GRID_PAINEL_LAYOUT;
	private final Context context;
	private final FragmentActivity fragmentActivity;
	/**
	 * Used only by the TV key handler to hold the scroll position.
	 */
	private final NestedScrollView nestedScrollView;
	private final int VerModoTV;
	private final LinearLayout loadmore_progress;
	public AdapterPesquisaRadios(Context context, FragmentActivity fragmentActivity, NestedScrollView nestedScrollView, int GRID_PAINEL_LAYOUT, int VerModoTV,LinearLayout loadmore_progress) {
		this.context = context;
		this.fragmentActivity = fragmentActivity;
		this.nestedScrollView = nestedScrollView;
		this.GRID_PAINEL_LAYOUT = GRID_PAINEL_LAYOUT;
		this.VerModoTV = VerModoTV;
		this.loadmore_progress = loadmore_progress;
		movies = new ArrayList<>();
	}
	/**
	 * Hands out the list itself; edits through it bypass the notify calls made by add and remove.
	 */
	public List<ListaPesquisaRadios> getMovies() {
		return movies;
	}
	/**
	 * No notify call follows, so the caller must refresh the view after swapping lists.
	 */
	public void setMovies(List<ListaPesquisaRadios> movies) {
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
				// The progress row uses AdapterFilmesCategorias.LoadingVH, and nothing is bound to
				// it later.
				viewHolder = new AdapterFilmesCategorias.LoadingVH(view);
				// Shown when the footer holder is first created; nothing in this adapter sets it
				// back to hidden.
				loadmore_progress.setVisibility(View.VISIBLE);
				break;
		}
		return viewHolder;
	}
	@NonNull
	private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
		RecyclerView.ViewHolder viewHolder;
		View v1;
		// Example: a value of 2 inflates categoria_canais_2; whichever layout is used must provide
		// the ids read in MovieVH, or its fields will be null.
		if (GRID_PAINEL_LAYOUT==3){
			v1 = inflater.inflate(R.layout.categoria_canais_3, parent, false);
		}else if (GRID_PAINEL_LAYOUT==2){
			v1 = inflater.inflate(R.layout.categoria_canais_2, parent, false);
		}else {
			v1 = inflater.inflate(R.layout.categoria_canais, parent, false);
		}
		viewHolder = new MovieVH(v1);
		return viewHolder;
	}
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Read for every position, including the footer, whose placeholder is not used.
		final ListaPesquisaRadios radios = movies.get(position);
		switch (getItemViewType(position)) {
			case ITEM:
				final MovieVH movieVH = (MovieVH) holder;
				// Thumbnail and title both open the same player screen; because listeners are
				// replaced on each bind, a reused holder acts on the entry currently bound.
				movieVH.thumbnail.setOnClickListener(view -> {
					Fragment fragment;
					fragment = new OuvirRadio();
					Bundle bundle = new Bundle();
					// The player receives the entry's getIDXtream value under the key idCanal.
					bundle.putString("idCanal", radios.getIDXtream());
					fragment.setArguments(bundle);
					FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
					transaction.replace(R.id.frame_container, fragment);
					// Back pops this transaction and returns to the list.
					transaction.addToBackStack(null);
					transaction.commit();
				});
				movieVH.iDNomeCategoriaExibir.setOnClickListener(view -> {
					Fragment fragment;
					fragment = new OuvirRadio();
					Bundle bundle = new Bundle();
					bundle.putString("idCanal", radios.getIDXtream());
					fragment.setArguments(bundle);
					FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
					transaction.replace(R.id.frame_container, fragment);
					transaction.addToBackStack(null);
					transaction.commit();
				});
				movieVH.thumbnail.setOnLongClickListener(view -> {
					Toast.makeText(context, radios.getTitle(), Toast.LENGTH_LONG)
							.show();
					return true;
				});
				movieVH.iDNomeCategoriaExibir.setOnLongClickListener(view -> {
					Toast.makeText(context, radios.getTitle(), Toast.LENGTH_LONG)
							.show();
					return true;
				});
				if (VerModoTV == 1) {
					movieVH.iDCardCategoriaFilmes.setOnKeyListener((view, i, keyEvent) -> {
						// Only Enter and D-pad centre, on the key-down event, open the player; the
						// key-up is ignored so one press makes one transaction. Returning false in
						// every case leaves the event to default handling such as focus search.
						if (i != KeyEvent.KEYCODE_DPAD_CENTER && i != KeyEvent.KEYCODE_ENTER) {
							if (i == KeyEvent.KEYCODE_DPAD_UP || i == KeyEvent.KEYCODE_DPAD_DOWN) {
								// Scrolls to the offsets the view already has, so up and down keys
								// add no scroll of their own here.
								nestedScrollView.smoothScrollTo(nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
							}
						}
						else if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
							Fragment fragment;
							fragment = new OuvirRadio();
							Bundle bundle = new Bundle();
							bundle.putString("idCanal", radios.getIDXtream());
							fragment.setArguments(bundle);
							FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
							transaction.replace(R.id.frame_container, fragment);
							transaction.addToBackStack(null);
							transaction.commit();
						}
						return false;
					});
				}
				// Placeholder and error share one colour resource; Priority.HIGH asks Glide to
				// serve these thumbnails ahead of lower-priority requests.
				Glide.with(context).load(radios.getImage()).apply(RequestOptions.centerCropTransform().placeholder(R.color.button_selectorcolor).error(R.color.button_selectorcolor).priority(Priority.HIGH)).into(movieVH.thumbnail);
				movieVH.iDNomeCategoriaExibir.setText(radios.getTitle());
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
							// On focus a white OVERLAY filter tints the current drawable and the
							// border and black title background appear; on blur the filter is
							// cleared and the normal background returns.
							if (hasFocus) {
								movieVH.thumbnail.getDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.WHITE, BlendModeCompat.OVERLAY));
								movieVH.thumbnail.invalidate();
								movieVH.ViewBorda.setVisibility(View.VISIBLE);
								movieVH.iDNomeCategoriaExibir.setBackground(setBackGroudTextBlack());
							} else {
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
				break;
		}
	}
	@Override
	public int getItemCount() {
		// Returns 0 instead of failing when setMovies(null) was called.
		return movies == null ? 0 : movies.size();
	}
	@Override
	public int getItemViewType(int position) {
		// With 8 elements and a footer added, position 7 is LOADING; without the flag the same
		// position is ITEM.
		return (position == movies.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
	}
	public void add(ListaPesquisaRadios r) {
		movies.add(r);
		notifyItemInserted(movies.size() - 1);
	}
	public void addAll(List<ListaPesquisaRadios> moveResults) {
		for (ListaPesquisaRadios result : moveResults) {
			add(result);
		}
	}
	public void remove(ListaPesquisaRadios r) {
		// The lookup uses equals, and a missing entry is ignored.
		int position = movies.indexOf(r);
		if (position > -1) {
			movies.remove(position);
			notifyItemRemoved(position);
		}
	}
	public void clear() {
		// Resetting the flag first stops the last row from being typed as LOADING during removal;
		// each loop step removes index 0 and notifies there.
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
		// The placeholder comes from the empty constructor and carries no radio data.
		add(new ListaPesquisaRadios());
	}
	public void removeLoadingFooter() {
		isLoadingAdded = false;
		// Always removes the final element, taking it to be the footer; with no elements
		// getItem(-1) throws IndexOutOfBoundsException.
		int position = movies.size() - 1;
		ListaPesquisaRadios result = getItem(position);
		if (result != null) {
			movies.remove(position);
			notifyItemRemoved(position);
		}
	}
	public ListaPesquisaRadios getItem(int position) {
		return movies.get(position);
	}
	protected static class MovieVH extends RecyclerView.ViewHolder {
		public ImageView thumbnail;
		public CardView iDCardCategoriaFilmes;
		public View ViewBorda;
		private final TextView iDNomeCategoriaExibir;
		public MovieVH(View itemView) {
			super(itemView);
			// The views are looked up once per holder, so binding only reads these fields.
			thumbnail = itemView.findViewById(R.id.IDImagemCategoriaCanais);
			iDNomeCategoriaExibir = itemView.findViewById(R.id.IDNomeCategoriaCanais);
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
