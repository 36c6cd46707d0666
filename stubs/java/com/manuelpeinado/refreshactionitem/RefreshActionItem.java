/*
 * Stand-in for the RefreshActionItem library (no registry serves it): an action view holding a
 * refresh button, labelled with its menu item's title, and a progress view that takes the
 * button's place while showProgress(true) is in force.
 */
package com.manuelpeinado.refreshactionitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.actionbarsherlock.view.MenuItem;

public class RefreshActionItem extends FrameLayout {

	public interface RefreshActionListener {
		void onRefreshButtonClick(RefreshActionItem sender);
	}

	private final Button mRefreshButton;
	private final ProgressBar mProgress;
	private RefreshActionListener mListener;

	public RefreshActionItem(Context context) {
		this(context, null);
	}

	public RefreshActionItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshButton = new Button(context);
		mRefreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRefreshButtonClick(RefreshActionItem.this);
				}
			}
		});
		mProgress = new ProgressBar(context);
		mProgress.setVisibility(View.GONE);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		addView(mRefreshButton, lp);
		addView(mProgress, new LayoutParams(lp));
	}

	public void setMenuItem(MenuItem menuItem) {
		mRefreshButton.setText(menuItem.getTitle());
	}

	public void setProgressIndicatorType(ProgressIndicatorType type) {
		mProgress.setIndeterminate(type == ProgressIndicatorType.INDETERMINATE);
	}

	public void setRefreshActionListener(RefreshActionListener listener) {
		mListener = listener;
	}

	public void showProgress(boolean show) {
		mRefreshButton.setVisibility(show ? View.GONE : View.VISIBLE);
		mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
