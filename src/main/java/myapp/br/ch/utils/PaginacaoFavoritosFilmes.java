/*
 * Scroll listener that calls loadMoreItemsFilmes once the list reaches its end. The subclass
 * supplies the loading flag, the last-page flag and the page count that gate the call, and it does
 * the loading.
 */
package myapp.br.ch.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PaginacaoFavoritosFilmes extends RecyclerView.OnScrollListener {
    LinearLayoutManager layoutManager;

    public PaginacaoFavoritosFilmes(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        if (!isLoadingFilmes() && !isLastPageFilmes()) {
            // Fires when the last item is on screen. For example, with 8 children, the first
            // visible at 12 and 20 items, 8 + 12 >= 20 loads more. A first position below 0
            // (nothing laid out) blocks it, and so does a page count of 0.
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && getTotalPageCountFilmes() > 0) {
                loadMoreItemsFilmes();
            }
        }
    }

    protected abstract void loadMoreItemsFilmes();

    public abstract int getTotalPageCountFilmes();

    public abstract boolean isLastPageFilmes();

    public abstract boolean isLoadingFilmes();

}
