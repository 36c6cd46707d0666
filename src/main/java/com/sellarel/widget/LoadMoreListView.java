/*
 * A ListView that is its own scroll listener and calls the OnLoadMoreListener once when a scroll
 * shows the last row. mIsLoadingMore then blocks further calls until onLoadMoreComplete or
 * startNewLoadMore clears it. onLoadMoreComplete also uses the page number to decide whether
 * paging may go on, and startNewLoadMore opens paging again for a new search.
 */
package com.sellarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that asks its listener for the next page once its last row comes into sight. It asks
 * once, then waits for onLoadMoreComplete.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * A completed page at or past this number ends load-more until a new search.
	 */
	public static final int PAGE_CANCEL_LOAD_MORE = 10000;

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnLoadMoreListener mOnLoadMoreListener;
	private boolean mIsLoadingMore = false;
	private boolean mCanLoadMore = true;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registering itself here means that a later setOnScrollListener call by a caller would
		// replace this listener and stop load-more.
		setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	/*
	 * a new search pages from its start again
	 */
	public void startNewLoadMore() {
		mIsLoadingMore = false;
		mCanLoadMore = true;
	}

	/*
	 * the page asked for has come, or PAGE_CANCEL_LOAD_MORE when there is none
	 */
	public void onLoadMoreComplete(int page) {
		mIsLoadingMore = false;
		// Example: a completed page 3 keeps paging on, while a page of 10000 or more stops it
		// until startNewLoadMore.
		mCanLoadMore = page < PAGE_CANCEL_LOAD_MORE;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// An empty list has no end to reach; its first page is still on the way.
		if (mOnLoadMoreListener == null || mIsLoadingMore || !mCanLoadMore
				|| totalItemCount == 0) {
			return;
		}

		// The last row is in sight when the first visible index plus the visible count reaches the
		// total, as 20 + 5 >= 25. The flag is set before the call, so a listener that causes
		// another scroll is not asked twice.
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			mIsLoadingMore = true;
			mOnLoadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
