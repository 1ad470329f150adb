/*
 * Scroll listener that calls loadMoreItemsRadios once the list reaches its end. The subclass
 * supplies the loading flag, the last-page flag and the page count that gate the call, and it does
 * the loading.
 */
package myapp.br.ch.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PaginacaoFavoritosRadios extends RecyclerView.OnScrollListener {
    LinearLayoutManager layoutManager;

    public PaginacaoFavoritosRadios(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        if (!isLoadingRadios() && !isLastPageRadios()) {
            // Fires when the last item is on screen. For example, with 5 children, the first
            // visible at 15 and 20 items, 5 + 15 >= 20 loads more. A first position below 0
            // (nothing laid out) blocks it, and so does a page count of 0.
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && getTotalPageCountRadios() > 0) {
                loadMoreItemsRadios();
            }
        }
    }

    protected abstract void loadMoreItemsRadios();

    public abstract int getTotalPageCountRadios();

    public abstract boolean isLastPageRadios();

    public abstract boolean isLoadingRadios();

}
