package com.zallenix.eshopapp;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled near its end. Pages count from 0, the page
 * loaded first, so the first onLoadMore asks for page 1; it asks again only after the list grew.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;
    /**
     * Counted in items. On a grid it is multiplied by the span count: 3 spans give 15 items.
     */
    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true, so the first page that the caller loads is awaited before any onLoadMore.
     */
    private boolean loading = true;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        if (layoutManager instanceof GridLayoutManager)
            visibleThreshold *= ((GridLayoutManager) layoutManager).getSpanCount();
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        if (totalItemCount < previousTotalItemCount) {
            // the list was cleared: start again from the first page
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            // A list cleared to empty waits for new items. A shorter list that is not empty counts
            // as already loaded.
            loading = totalItemCount == 0;
        }
        // A load ends only when the list grows. If a page adds nothing, loading stays true and
        // nothing more is requested.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // With 20 items and a threshold of 5, the request fires once the last visible position
        // reaches 16.
        if (!loading && layoutManager.findLastVisibleItemPosition() + visibleThreshold > totalItemCount) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage, totalItemCount, view);
        }
    }

    /**
     * Call this after the data is replaced, so that paging starts again at page 0.
     */
    public void resetState() {
        currentPage = 0;
        previousTotalItemCount = 0;
        loading = true;
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
