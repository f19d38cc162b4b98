package com.pridanex.scout.contact.utility;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page of a list when it is scrolled to its last loaded row.
 */
public abstract class RecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager mLayoutManager;
    /**
     * The first page is loaded by the screen itself, so scrolling asks for page 2 first.
     */
    private int mCurrentPage = 1;
    private int mPreviousItemCount = 0;

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    public void reset() {
        mCurrentPage = 1;
        mPreviousItemCount = 0;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (mLayoutManager == null) {
            return;
        }
        int itemCount = mLayoutManager.getItemCount();
        // One request a page: the next one waits until the list has grown.
        if (itemCount > mPreviousItemCount
                && mLayoutManager.findLastVisibleItemPosition() == itemCount - 1) {
            mPreviousItemCount = itemCount;
            mCurrentPage++;
            onLoadMore(mCurrentPage);
        }
    }

    public abstract void onLoadMore(int pageNumber);
}
