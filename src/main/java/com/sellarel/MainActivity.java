/*
 * Shows a paged, endlessly loading list of Vine items inside a sliding-menu activity, fetching
 * each page as JSON through AQuery and appending the parsed page to the adapter. The menu fragment
 * holds the current keyword and URL. Menu choices, the refresh button and the list's load-more
 * hook all go through onActionSearchStarted, and each request that is sent finishes in
 * onActionSearchDone. mPages keeps the pages received so far, so the next page's URL can be read
 * from the last one. Location fixes arrive through a broadcast that is registered only between
 * onResume and onPause, and they are cached for the nearby search.
 */
package com.sellarel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.manuelpeinado.refreshactionitem.ProgressIndicatorType;
import com.manuelpeinado.refreshactionitem.RefreshActionItem;
import com.novoda.location.Locator;
import com.novoda.location.exception.NoProviderAvailable;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.sellarel.adapter.MainAdapter;
import com.sellarel.data.VineItem;
import com.sellarel.data.VinePage;
import com.sellarel.net.ParsingUtils;
import com.sellarel.net.UrlBuilder;
import com.sellarel.widget.LoadMoreListView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends SlidingFragmentActivity {

	private static final String TAG      = "Vine";

	private SlidingMenu mSlidingMenu;
	protected MenuListFragment mFrag;

	private AQuery aq;
	private LoadMoreListView mList;
	private View mEmptyView;
	private MainAdapter mAdapter;
	private RefreshActionItem mRefreshActionItem;
	/**
	 * True while a request is in flight and cleared in onActionSearchDone; onCreateOptionsMenu
	 * reads it to restore the spinner.
	 */
	private boolean mIsSearching = false;
	
	/**
	 * Pages received for the current search, in arrival order. The last one supplies the load-more
	 * URL, and the list is cleared on every new search or refresh.
	 */
	private List<VinePage> mPages;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		MyApp app = (MyApp) getApplication();
		// Must be set here, because onResume starts updates on it right after onCreate.
		locator = app.getLocator();
		
        AppRater.enterApp(this);
        if (AppRater.canRateApp(this)) {
            AppRater.showAppRaterDialog(this);
        }

		mPages = new ArrayList<VinePage>();
		aq = new AQuery(this);
		
		getSlidingMenu().setTouchModeAbove(1);

		setupSlidingMenu();
		setupListView();

		// isLoadMore is false, so pages, adapter and load-more state start fresh. The options menu
		// may not exist yet, so mRefreshActionItem can still be null here.
		onActionSearchStarted(false, 
						getResources().getString(R.string.tv_lastest), 
						UrlBuilder.buildVineLatest());
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}

		// To get location
		IntentFilter f = new IntentFilter();
		MyApp app = (MyApp) getApplication();
		f.addAction(app.getUpdateAction());
		// Paired with the unregister in onPause. Each broadcast of the application's update action
		// refreshes mCurLocation.
		registerReceiver(freshLocationReceiver, f);
		try {
			locator.startLocationUpdates();
		} catch (NoProviderAvailable e) {
			// The receiver stays registered, but with no provider mCurLocation keeps whatever
			// value it already had, which may be null.
			Toast.makeText(this, "No provider available", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onPause() {
		unregisterReceiver(freshLocationReceiver);
		locator.stopLocationUpdates();
		
		super.onPause();
	}
	
	/** 
	 * To get location
	 */
	private Locator locator;
	/**
	 * Null until the first broadcast arrives. MenuListFragment checks for null before it builds a
	 * nearby search.
	 */
	private Location mCurLocation;
	public BroadcastReceiver freshLocationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	mCurLocation = locator.getLocation();
        }
	};
	
	public Location getCurrentLocation() {
		return mCurLocation;
	}

	private void setupSlidingMenu() {
		setTitle(R.string.app_name);
		setBehindContentView(R.layout.menu_frame);
		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		mFrag = new MenuListFragment();
		t.replace(R.id.menu_frame, mFrag);
		t.commit();
		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(1);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	private void setupListView() {
		mEmptyView = findViewById(android.R.id.empty);
		mList = (LoadMoreListView) findViewById(R.id.list_main);
		mAdapter = new MainAdapter(this, null);
		mList.setEmptyView(mEmptyView);
		mList.setAdapter(mAdapter);

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
	
				Intent intent = new Intent(MainActivity.this, Details.class);
				intent.putExtra(VineItem.EXTRA_CURRENT_POSITION, position);
				// The whole adapter list goes along with the tapped position, so Details receives
				// the same items the list is showing.
				intent.putParcelableArrayListExtra(VineItem.EXTRA_VINE_LIST,
						mAdapter.getData());
				startActivity(intent);
			}
		});

		mList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				onActionLoadMoreStarted();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getSupportMenuInflater().inflate(R.menu.refresh, menu);
		
		final MenuItem item = menu.findItem(R.id.refresh_button);
		
		mRefreshActionItem = (RefreshActionItem) item.getActionView();

		// Tell the RefreshActionItem which menu item it is connected to
		mRefreshActionItem.setMenuItem(item);
		mRefreshActionItem.setProgressIndicatorType(ProgressIndicatorType.INDETERMINATE);
		mRefreshActionItem
				.setRefreshActionListener(new RefreshActionItem.RefreshActionListener() {
					@Override
					public void onRefreshButtonClick(RefreshActionItem sender) {
						onActionRefresh();
					}
				});
		
		if (mIsSearching) {
			// The first search starts in onCreate, before this menu exists, so the spinner is
			// turned on here if that search is still running.
			mRefreshActionItem.showProgress(true); // to show animation
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			toggle();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks AQuery to clean its cache in the background, using the two size limits given.
		AQUtility.cleanCacheAsync(this, 3000000, 2000000);
	}

	public void onActionRefresh() {
		
		String keyword = mFrag.getSearchKeyword();
		String url = mFrag.getSearchUrl();
		
		// Clearing happens here, so the call below passes true to skip the second clear and the
		// list's startNewLoadMore call.
		mPages.clear();
		mAdapter.resetAdapter();

		onActionSearchStarted(true, keyword, url);
	}

	/**
	 * With isLoadMore false, pages, adapter and load-more state are reset first. An empty URL ends
	 * at once through onActionSearchDone(null), which cancels load-more. For example, a last page
	 * with no next URL gives a null URL on load-more and stops further loading.
	 */
	public void onActionSearchStarted(boolean isLoadMore, String searchKeyword, String url) {
		
		getSupportActionBar().setSubtitle(searchKeyword);
		
		if (!isLoadMore) { // new search
			
			mPages.clear();
			mAdapter.resetAdapter();
			mList.startNewLoadMore();
		}

		if (TextUtils.isEmpty(url)) {
			Log.d(TAG, "Cannot Search with empty URL");
			onActionSearchDone(null);
			return;
		}
		
		Log.d(TAG, "onActionSearchStarted @url=" + url);
		if (mRefreshActionItem != null) {
			mRefreshActionItem.showProgress(true);
		}

		// Only one request runs at a time. A pending one is cancelled and a fresh AQuery takes its
		// place, so its callback does not add a page from the old search.
		if (mIsSearching) {
			aq.ajaxCancel();
			aq = new AQuery(this);
		} 
		else {
			mIsSearching = true;
		}

		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {

				VinePage page = null;
				
				// A null JSON means the load failed. An alert is shown and a null page is passed
				// on, which cancels load-more.
				if (json != null) {
					page = ParsingUtils.parseVinePage(json);
				}
				else {
					String errMsg = "Error when loading...";
					Crouton.makeText(MainActivity.this, errMsg, Style.ALERT).show();
				}
				
				onActionSearchDone(page);
			}
		});
	}

	private void onActionSearchDone(VinePage page) {

		mIsSearching = false;
		if (mRefreshActionItem != null) {
			mRefreshActionItem.showProgress(false);
		}

		// A page that is null or empty stops load-more. Otherwise the page is stored for its next
		// URL, and its page number is handed to the list.
		if (page != null && !page.isEmpty()) {
			Log.d(TAG, "onActionSearchDone: page=" + page._curPage
					+ " with " + page._results.size() + " items");
			
			mPages.add(page);
			mAdapter.updateAdapter(page);
			mList.onLoadMoreComplete(page._curPage);
		} else {
			mList.onLoadMoreComplete(LoadMoreListView.PAGE_CANCEL_LOAD_MORE); // To cancel load more
			Log.d(TAG, "onActionSearchDone: NO ITEMS");
		}
	}

	private void onActionLoadMoreStarted() {

		String url = null;
		// With no pages yet the URL stays null, and onActionSearchStarted handles that as an empty
		// URL.
		if (mPages != null && !mPages.isEmpty()) {
			VinePage lastPage = mPages.get(mPages.size() - 1);
			url = lastPage._nextPageUrl;
		}

		// The subtitle was set by the search that is being continued, so the keyword it shows
		// stays the same during load-more.
		onActionSearchStarted(true, getSupportActionBar().getSubtitle().toString(), url);
	}

}
