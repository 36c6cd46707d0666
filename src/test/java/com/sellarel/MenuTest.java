/*
 * Tests of the side menu in MainActivity: Latest, Nearby, trending tags, keyword search, share and
 * rate. Each test launches the activity through launch(), which also finds the list and the menu's
 * container. Most tests then click a menu view and check the subtitle, the menu's visibility and
 * the rows the StandInServer returns. texts() reads item texts from the adapter rather than from
 * row views, so it covers rows that are not laid out.
 */
package com.sellarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.sellarel.data.VineItem;
import com.sellarel.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The side menu, through MainActivity and MenuListFragment against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private LoadMoreListView list;
	private View menu;

	@Before
	public void setUp() throws Exception {
		TestSupport.prepare();
		launch();
	}

	private void launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		list = (LoadMoreListView) activity.findViewById(R.id.list_main);
		// The menu's visibility is read from the parent of menu_frame, which is the view that
		// toggle() shows and hides.
		menu = (View) activity.findViewById(R.id.menu_frame).getParent();
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private String subtitle() {
		return activity.getSupportActionBar().getSubtitle().toString();
	}

	private List<String> texts() {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			texts.add(((VineItem) list.getItemAtPosition(i))._text);
		}
		return texts;
	}

	@Test
	public void latestClosesMenuAndSearchesAnew() throws Exception {
		TestSupport.waitFor(() -> list.getCount() == 25);
		// toggle opens the menu so the test can see the click on Latest close it.
		activity.toggle();
		view(R.id.vLatest).performClick();

		assertEquals(View.GONE, menu.getVisibility());
		assertEquals("Latest", subtitle());
		// The list is emptied as soon as the new search starts, before the reply refills it.
		assertEquals(0, list.getCount());
		TestSupport.waitFor(() -> list.getCount() == 25);
	}

	@Test
	public void nearbyListsPostsAroundTheFix() throws Exception {
		activity.toggle();
		view(R.id.vNearby).performClick();
		// Without a location fix, Nearby shows an alert and leaves the menu open.
		TestSupport.waitFor(() -> TestSupport.findText(activity.getWindow().getDecorView(), "Cannot get current location") != null);
		assertEquals(View.VISIBLE, menu.getVisibility());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(37.7749);
		fix.setLongitude(-122.4194);
		// Feeding a GPS fix through the shadow LocationManager lets MainActivity record it. The
		// test waits until getCurrentLocation returns the fix before trying Nearby again.
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		TestSupport.waitFor(() -> activity.getCurrentLocation() != null);
		view(R.id.vNearby).performClick();

		assertEquals(View.GONE, menu.getVisibility());
		assertEquals("Nearby", subtitle());
		// The server answers with three posts near the fix, in the order that texts() lists them.
		TestSupport.waitFor(() -> list.getCount() == 3);
		assertEquals("[My cat meets the vacuum #cats, Oakland sunset, quick cut #funny, San Jose street drums #music]",
				texts().toString());
	}

	@Test
	public void noProviderShowsToast() {
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : manager.getAllProviders()) {
			shadowOf(manager).setProviderEnabled(provider, false);
		}
		// Pausing and resuming runs the provider check again, which finds every provider disabled
		// and shows the toast.
		controller.pause().resume();
		assertEquals("No provider available", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void trendingTagsFillTheMenuAndSearchTheTag() throws Exception {
		// Tags load through a separate request after launch, and their frame becomes visible only
		// when they arrive.
		TestSupport.waitFor(() -> view(R.id.frame_tag).getVisibility() == View.VISIBLE);
		int[] ids = { R.id.tv_tag01, R.id.tv_tag02, R.id.tv_tag03, R.id.tv_tag04 };
		String[] tags = { "#cats", "#funny", "#music", "#dogs" };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(tags[i], ((TextView) view(ids[i])).getText().toString());
		}
		// Four tags fill the first four fields, and the fifth stays hidden.
		assertEquals(View.GONE, view(R.id.tv_tag05).getVisibility());

		view(R.id.tv_tag02).performClick();
		assertEquals("#funny", subtitle());
		// Clicking a tag sets it as the subtitle and searches for it; all five results contain the
		// tag.
		TestSupport.waitFor(() -> list.getCount() == 5);
		for (String text : texts()) {
			assertTrue(text, text.contains("#funny"));
		}
	}

	@Test
	public void trendingFailureShowsReload() throws Exception {
		TestSupport.stopServer();
		try {
			// launch() runs again here so the tag request is made while the server is down.
			launch();
			TestSupport.waitFor(() -> view(R.id.frame_error).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, view(R.id.frame_tag).getVisibility());
		} finally {
			TestSupport.startServer();
		}
		// Reload runs after the server is back, so the tags load and the error frame hides.
		view(R.id.button_reload).performClick();
		TestSupport.waitFor(() -> view(R.id.frame_tag).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, view(R.id.frame_error).getVisibility());
	}

	@Test
	public void keywordSearch() throws Exception {
		EditText field = (EditText) view(R.id.edt_search);
		View search = view(R.id.btn_search), clear = view(R.id.btn_clear);
		TestSupport.waitFor(() -> list.getCount() == 25);

		field.setText("  ");
		// Text of only spaces counts as empty: both buttons stay disabled, and the search key
		// shows a toast while the Latest list stays as it was.
		assertFalse(search.isEnabled() || clear.isEnabled());
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("Please enter search keyword", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		assertEquals("Latest", subtitle());
		assertEquals(25, list.getCount());

		field.setText("dog");
		assertTrue(search.isEnabled() && clear.isEnabled());
		search.performClick();
		assertEquals("dog", subtitle());
		TestSupport.waitFor(() -> list.getCount() == 3);

		field.setText("cats one box");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The three-word query returns the single post whose text holds it.
		TestSupport.waitFor(() -> texts().toString().equals("[Two cats one box #cats]"));

		clear.performClick();
		assertEquals("", field.getText().toString());
		// Clear empties the field and disables both buttons again.
		assertFalse(search.isEnabled() || clear.isEnabled());
	}

	@Test
	public void shareAndRateTheApp() {
		view(R.id.lay_share).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text is the app name, a newline, then the Play Store web link; rating opens
		// the market: link instead.
		assertEquals("Sellarel\nhttps://play.google.com/store/apps/details?id=com.sellarel",
				send.getStringExtra(Intent.EXTRA_TEXT));

		view(R.id.lay_rate).performClick();
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.sellarel", rate.getDataString());
	}
}
