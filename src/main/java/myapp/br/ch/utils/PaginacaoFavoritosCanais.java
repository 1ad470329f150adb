/*
 * Scroll listener that asks a subclass to load the next page once the list reaches its end. The
 * subclass reports whether it is loading, whether it is on the last page, and how many pages
 * exist, and it does the loading itself.
 */
package myapp.br.ch.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PaginacaoFavoritosCanais extends RecyclerView.OnScrollListener {
    LinearLayoutManager layoutManager;

    public PaginacaoFavoritosCanais(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        if (!isLoadingCanais() && !isLastPageCanais()) {
            // Fires when the last item is on screen. For example, with 10 children, the first
            // visible at 40 and 50 items, 10 + 40 >= 50 loads more. A negative first position, as
            // when nothing is laid out, blocks it, and so does a page count of 0.
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && getTotalPageCountCanais() > 0) {
                loadMoreItemsCanais();
            }
        }
    }

    protected abstract void loadMoreItemsCanais();

    public abstract int getTotalPageCountCanais();

    public abstract boolean isLastPageCanais();

    public abstract boolean isLoadingCanais();

}
