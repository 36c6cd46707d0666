/*
 * Builds the sliding menu: a search box, Latest and Nearby entries, share and rate entries, and up
 * to twelve trending tags parsed from a page fetched over HTTP. Each choice sets the shared
 * keyword, search type and URL, then asks MainActivity to start a new search through
 * onActionStartNewSearch. MainActivity reads the keyword and URL back through the getters when the
 * user refreshes. Trending tags are fetched once the activity exists; the loading, error and tag
 * frames are shown one at a time, and the reload button repeats the fetch. The search and clear
 * buttons are enabled only while the box holds non-blank text.
 */
package com.sellarel;

import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.actionbarsherlock.app.SherlockFragment;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.sellarel.data.SearchType;
import com.sellarel.net.ParsingUtils;
import com.sellarel.net.UrlBuilder;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.FrameLayout;
import org.holoeverywhere.widget.TextView;
import org.holoeverywhere.widget.Toast;

public class MenuListFragment extends SherlockFragment implements View.OnClickListener {

	private static final String TAG = "VineFrag";
	
	private AQuery aq;

	/**
	 * One of SearchType's TYPE_ values.
	 */
	private int mSearchType;
	/**
	 * These start as the latest feed in onCreateView, matching MainActivity's first search, so a
	 * refresh before any menu choice repeats that feed.
	 */
	private String mSearchKeyword, mSearchUrl;

	private EditText mEdtSearch;
	private Button mBtnSearch, mBtnClearText;
	private View mBtnLatest, mBtnNearby;
	private View mVShare, mVRate;
	
	/**
	 * Starts empty. A successful fetch replaces it with the parser's result, and a failed fetch
	 * leaves the previous list in place.
	 */
	private List<String> mListTrending;
	private FrameLayout mFrameTrendingLoading, mFrameTrendingError;
	private FrameLayout mFrameTrendingTag;
	private Button mBtnTrendingReload;
	
	private TextView tvTag01, tvTag02, tvTag03, tvTag04, tvTag05, tvTag06;
	private TextView tvTag07, tvTag08, tvTag09, tvTag10, tvTag11, tvTag12;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.row, container, false);

		aq = new AQuery(getActivity(), v);
		mListTrending = new ArrayList<String>();
		
		mSearchKeyword = getResources().getString(R.string.tv_lastest);
		mSearchType    = SearchType.TYPE_LATEST;
		mSearchUrl     = UrlBuilder.buildVineLatest();

		mFrameTrendingLoading = (FrameLayout) v.findViewById(R.id.frame_loading);
		mFrameTrendingError = (FrameLayout) v.findViewById(R.id.frame_error);
		mFrameTrendingTag = (FrameLayout) v.findViewById(R.id.frame_tag);
		tvTag01 = (TextView) v.findViewById(R.id.tv_tag01);
		tvTag02 = (TextView) v.findViewById(R.id.tv_tag02);
		tvTag03 = (TextView) v.findViewById(R.id.tv_tag03);
		tvTag04 = (TextView) v.findViewById(R.id.tv_tag04);
		tvTag05 = (TextView) v.findViewById(R.id.tv_tag05);
		tvTag06 = (TextView) v.findViewById(R.id.tv_tag06);
		tvTag07 = (TextView) v.findViewById(R.id.tv_tag07);
		tvTag08 = (TextView) v.findViewById(R.id.tv_tag08);
		tvTag09 = (TextView) v.findViewById(R.id.tv_tag09);
		tvTag10 = (TextView) v.findViewById(R.id.tv_tag10);
		tvTag11 = (TextView) v.findViewById(R.id.tv_tag11);
		tvTag12 = (TextView) v.findViewById(R.id.tv_tag12);
		
		mBtnLatest = v.findViewById(R.id.vLatest);
		mBtnNearby = v.findViewById(R.id.vNearby);
		mBtnLatest.setOnClickListener(this);
		mBtnNearby.setOnClickListener(this);
		
		mVShare = v.findViewById(R.id.lay_share);
		mVRate = v.findViewById(R.id.lay_rate);
		
		mBtnTrendingReload = (Button) v.findViewById(R.id.button_reload);

		mEdtSearch = (EditText) v.findViewById(R.id.edt_search);
		mBtnSearch = (Button) v.findViewById(R.id.btn_search);
		mBtnClearText = (Button) v.findViewById(R.id.btn_clear);

		mEdtSearch.addTextChangedListener(mTextWatcher);
		mBtnSearch.setOnClickListener(mSearchListener);
		mBtnClearText.setOnClickListener(mClearTextListener);

		mEdtSearch.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(android.widget.TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					onSearch();
					handled = true;
				}
				return handled;
			}
		});

		// If the box already holds text when the view is built, a search runs at once and both
		// buttons are enabled. Otherwise both buttons start disabled.
		String keyword = mEdtSearch.getText().toString();
		if (keyword == null || keyword.length() <= 0) {
			mBtnClearText.setEnabled(false);
			mBtnSearch.setEnabled(false);
		} else {
			mEdtSearch.setText(keyword);

			onSearch();

			if (!mBtnClearText.isEnabled()) {
				mBtnClearText.setEnabled(true);
			}
			if (!mBtnSearch.isEnabled()) {
				mBtnSearch.setEnabled(true);
			}
		}

		mVRate.setOnClickListener(this);
		mVShare.setOnClickListener(this);
		mBtnTrendingReload.setOnClickListener(this);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The trending fetch starts here, after onCreateView has found the frames it switches
		// between.
		onActionGetTrendingStarted();
	}
	
	private TextWatcher mTextWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {

			// Whitespace-only text counts as empty, which matches the trim in onSearch.
			if (s.toString().trim().length() > 0) {
				if (!mBtnClearText.isEnabled())
					mBtnClearText.setEnabled(true);
				if (!mBtnSearch.isEnabled())
					mBtnSearch.setEnabled(true);

			} else {
				mBtnClearText.setEnabled(false);
				mBtnSearch.setEnabled(false);
			}
		}
	};

	private View.OnClickListener mSearchListener = new View.OnClickListener() {

		public void onClick(View v) {
			onSearch();
		}
	};

	private View.OnClickListener mClearTextListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Setting empty text also fires afterTextChanged, which disables the same two buttons.
			mEdtSearch.setText("");
			mBtnClearText.setEnabled(false);
			mBtnSearch.setEnabled(false);
		}
	};
	
	public int getSearchType() {
		return mSearchType;
	}

	public String getSearchKeyword() {
		return mSearchKeyword;
	}

	public String getSearchUrl() {
		return mSearchUrl;
	}

	private void onActionStartNewSearch() {
		MainActivity parent = (MainActivity) getActivity();
		// toggle flips the sliding menu, so a tap inside the open menu closes it before the new
		// search begins.
		parent.toggle();
		parent.onActionSearchStarted(false, mSearchKeyword, mSearchUrl);
	}

	private void onActionGetTrendingStarted() {
		
		mFrameTrendingLoading.setVisibility(View.VISIBLE);
		mFrameTrendingError.setVisibility(View.GONE);
		mFrameTrendingTag.setVisibility(View.GONE);
		
		// The response is taken as a raw string and handed to parseVineTrending.
		aq.ajax(UrlBuilder.buildVineExplorer(), String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String html, AjaxStatus status) {
				
				// On an empty or failed response mListTrending is not touched. After an earlier
				// success, a failed reload still shows the old tags.
				if (html != null && html.length() > 0) {
					mListTrending = ParsingUtils.parseVineTrending(html);
				}
				
				onActionGetTrendingDone();
			};
		});
	}
	
	private void onActionGetTrendingDone() {
		
		// A null or empty list shows only the error frame, and no tag views are filled.
		if (mListTrending == null || mListTrending.isEmpty()) {
			mFrameTrendingLoading.setVisibility(View.GONE);
			mFrameTrendingError.setVisibility(View.VISIBLE);
			mFrameTrendingTag.setVisibility(View.GONE);
			return;
		}
		
		mFrameTrendingLoading.setVisibility(View.GONE);
		mFrameTrendingError.setVisibility(View.GONE);
		mFrameTrendingTag.setVisibility(View.VISIBLE);
		
		// Fills one tag view per entry. onSetText has only twelve views, so only the first twelve
		// entries are shown.
		for (int i = 0; i < mListTrending.size(); i++) {
			onSetText(i);
		}
	}
	
	/**
	 * Picks the tag view by index. default shares the code of case 0, so an index of 12 or above
	 * writes entry 0 into tvTag01 again; for example, with 14 entries, indices 12 and 13 both
	 * reset tvTag01.
	 */
	private void onSetText(int index) {
		
		switch (index) {
		
		case 0:
		default:
			tvTag01.setVisibility(View.VISIBLE);
			tvTag01.setText(mListTrending.get(0));
			tvTag01.setOnClickListener(this);
			break;
			
		case 1:
			tvTag02.setVisibility(View.VISIBLE);
			tvTag02.setText(mListTrending.get(1));
			tvTag02.setOnClickListener(this);
			break;
			
		case 2:
			tvTag03.setVisibility(View.VISIBLE);
			tvTag03.setText(mListTrending.get(2));
			tvTag03.setOnClickListener(this);
			break;
			
		case 3:
			tvTag04.setVisibility(View.VISIBLE);
			tvTag04.setText(mListTrending.get(3));
			tvTag04.setOnClickListener(this);
			break;
			
		case 4:
			tvTag05.setVisibility(View.VISIBLE);
			tvTag05.setText(mListTrending.get(4));
			tvTag05.setOnClickListener(this);
			break;
			
		case 5:
			tvTag06.setVisibility(View.VISIBLE);
			tvTag06.setText(mListTrending.get(5));
			tvTag06.setOnClickListener(this);
			break;
			
		case 6:
			tvTag07.setVisibility(View.VISIBLE);
			tvTag07.setText(mListTrending.get(6));
			tvTag07.setOnClickListener(this);
			break;
			
		case 7:
			tvTag08.setVisibility(View.VISIBLE);
			tvTag08.setText(mListTrending.get(7));
			tvTag08.setOnClickListener(this);
			break;
			
		case 8:
			tvTag09.setVisibility(View.VISIBLE);
			tvTag09.setText(mListTrending.get(8));
			tvTag09.setOnClickListener(this);
			break;
			
		case 9:
			tvTag10.setVisibility(View.VISIBLE);
			tvTag10.setText(mListTrending.get(9));
			tvTag10.setOnClickListener(this);
			break;
			
		case 10:
			tvTag11.setVisibility(View.VISIBLE);
			tvTag11.setText(mListTrending.get(10));
			tvTag11.setOnClickListener(this);
			break;
			
		case 11:
			tvTag12.setVisibility(View.VISIBLE);
			tvTag12.setText(mListTrending.get(11));
			tvTag12.setOnClickListener(this);
			break;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.vLatest:

			mSearchKeyword = getResources().getString(R.string.tv_lastest);
			mSearchType = SearchType.TYPE_LATEST;
			mSearchUrl = UrlBuilder.buildVineLatest();

			onActionStartNewSearch();
			break;
			
		case R.id.vNearby:
			
			// The location comes from MainActivity's broadcast cache. Without a fix, only an alert
			// is shown, and the keyword, type and URL stay unchanged.
			MainActivity activity = (MainActivity) getActivity();
			Location curLocation = activity.getCurrentLocation();
			
			if (curLocation == null) {
				String errMsg = "Cannot get current location";
				Crouton.makeText(getActivity(), errMsg, Style.ALERT).show();
				
			} else {

				mSearchKeyword = getResources().getString(R.string.tv_nearby);
				mSearchType = SearchType.TYPE_NEARBY;
				mSearchUrl = UrlBuilder.buildVineGeoSearch(
						curLocation.getLatitude(),
						curLocation.getLongitude());

				onActionStartNewSearch();
			}
			break;

		case R.id.tv_tag01:
		case R.id.tv_tag02:
		case R.id.tv_tag03:
		case R.id.tv_tag04:
		case R.id.tv_tag05:
		case R.id.tv_tag06:
		case R.id.tv_tag07:
		case R.id.tv_tag08:
		case R.id.tv_tag09:
		case R.id.tv_tag10:
		case R.id.tv_tag11:
		case R.id.tv_tag12:

			TextView tvTag = (TextView) v;

			// The tag's visible text becomes both the subtitle keyword and the argument for the
			// trending URL.
			mSearchKeyword = tvTag.getText().toString();
			mSearchType = SearchType.TYPE_TRENDING;
			mSearchUrl = UrlBuilder.buildVineTrending(mSearchKeyword);

			onActionStartNewSearch();
			break;
			
		case R.id.button_reload:
			onActionGetTrendingStarted();
			break;
			
		case R.id.lay_share:
			AppRater.shareThisApp(getSherlockActivity());
			break;
			
		case R.id.lay_rate:
			AppRater.openAppInGooglePlay(getSherlockActivity());
			break;

		default:
			break;
		}
	}

	/**
	 * Trims the box text, so "  cats " searches for "cats". Blank input shows a toast and leaves
	 * the current search state unchanged.
	 */
	private void onSearch() {
		final String keyword = mEdtSearch.getText().toString().trim();

		if (TextUtils.isEmpty(keyword)) {
			Toast.makeText(getActivity(), "Please enter search keyword",
					Toast.LENGTH_SHORT).show();
			return;
		}

		mSearchKeyword = keyword;
		mSearchType = SearchType.TYPE_SEARCH;
		mSearchUrl = UrlBuilder.buildVineSearch(mSearchKeyword);

		onActionStartNewSearch();
	}
}
