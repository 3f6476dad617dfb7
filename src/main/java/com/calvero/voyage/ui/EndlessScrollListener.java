package com.calvero.voyage.ui;

import android.widget.AbsListView;

public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
    private static final String TAG = "EndlessScrollListener";

    private volatile boolean loading = false;
    // Set by init(); the next scroll callback is ignored
    private volatile boolean initing;

    public void init() {
        this.initing = true;
    }

    public void loadingComplete() {
        this.loading = false;
    }

    // This happens many times a second during a scroll so be wary of the code you place here.
    // We are given a few useful parameters to help us work out if we need to load some more data,
    // but first we check if we are waiting for the previous load to finish.
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (this.initing) {
            this.initing = false;
        } // While still loading, no further load is requested; otherwise load more once the end is visible.
        else if (!loading && visibleItemCount != 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            onLoadMore(totalItemCount);
            // Stays true until loadingComplete() is called; without that call no further load is
            // requested.
            loading = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Don't take any action on changed   
    }

    /**
     * Receives the current item count, not a page number.
     */
    public abstract void onLoadMore(int page);

}
