/*
 * Scroll listener that calls loadMoreItemsSeries once the list reaches its end. The subclass
 * supplies the loading flag, the last-page flag and the page count that gate the call, and it does
 * the loading.
 */
package myapp.br.ch.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PaginacaoFavoritosSeries extends RecyclerView.OnScrollListener {
    LinearLayoutManager layoutManager;

    public PaginacaoFavoritosSeries(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        if (!isLoadingSeries() && !isLastPageSeries()) {
            // Fires when the last item is on screen. For example, with 6 children, the first
            // visible at 24 and 30 items, 6 + 24 >= 30 loads more. A first position below 0
            // (nothing laid out) blocks it, and so does a page count of 0.
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && getTotalPageCountSeries() > 0) {
                loadMoreItemsSeries();
            }
        }
    }

    protected abstract void loadMoreItemsSeries();

    public abstract int getTotalPageCountSeries();

    public abstract boolean isLastPageSeries();

    public abstract boolean isLoadingSeries();

}
