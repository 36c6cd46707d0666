/*
 * Tests of MainActivity's main list against the StandInServer: paging through LoadMoreListView,
 * the refresh action item, a failed request and the home button's menu toggle. setUp waits for the
 * first page of 25. requests() counts searches from the Vine log tag, and the tests use it to
 * prove that no extra request was sent.
 */
package com.sellarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.sellarel.widget.LoadMoreListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The main list against the server stand-in: load more, refresh, failure, the home toggle.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

	private MainActivity activity;
	private LoadMoreListView list;

	@Before
	public void setUp() throws Exception {
		TestSupport.prepare();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = (LoadMoreListView) activity.findViewById(R.id.list_main);
		TestSupport.waitFor(() -> list.getCount() == 25);
	}

	private int requests() {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Vine")) {
			n += item.msg.startsWith("onActionSearchStarted @url=") ? 1 : 0;
		}
		return n;
	}

	private void scrollToEnd() {
		// Selecting the last row and idling lets the list lay out and fire onScroll with the last
		// row visible.
		list.setSelection(list.getCount() - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private ViewGroup refreshItem() {
		return (ViewGroup) activity.findViewById(R.id.refresh_button);
	}

	@Test
	public void loadMoreAppendsNextPageUntilTheLast() throws Exception {
		scrollToEnd();
		// The second page adds 5 rows, going from 25 to 30, and it is the last page.
		TestSupport.waitFor(() -> list.getCount() == 30);
		scrollToEnd();
		list.setSelection(0);
		scrollToEnd();

		assertEquals(30, list.getCount());
		// There are two requests in all. The last page stopped load-more, so later scrolls to the
		// end, even after going back to the top, ask for nothing.
		assertEquals(2, requests());
	}

	@Test
	public void refreshReloadsFirstPageAndPagingWorksAgain() throws Exception {
		scrollToEnd();
		TestSupport.waitFor(() -> list.getCount() == 30);
		scrollToEnd();

		// Child 0 of the refresh item is its button, and child 1 is its progress view, which shows
		// while the reload runs.
		refreshItem().getChildAt(0).performClick();
		assertEquals(View.VISIBLE, refreshItem().getChildAt(1).getVisibility());
		// Refresh drops the appended rows and reloads only the first page.
		TestSupport.waitFor(() -> list.getCount() == 25);
		assertEquals(View.GONE, refreshItem().getChildAt(1).getVisibility());
		assertEquals(View.VISIBLE, refreshItem().getChildAt(0).getVisibility());

		// The last page had closed paging, so a second page loading here shows that refresh opened
		// it again.
		scrollToEnd();
		TestSupport.waitFor(() -> list.getCount() == 30);
	}

	@Test
	public void failedRequestShowsAlertAndEmptyView() throws Exception {
		// With the server stopped, the refresh request fails; finally restarts the server so later
		// tests find one running.
		TestSupport.stopServer();
		try {
			refreshItem().getChildAt(0).performClick();
			TestSupport.waitFor(() -> TestSupport.findText(activity.getWindow().getDecorView(), "Error when loading...") != null);
			assertEquals(0, list.getCount());
			assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
		} finally {
			TestSupport.startServer();
		}
	}

	@Test
	public void homeTogglesTheMenu() {
		View menu = (View) activity.findViewById(R.id.menu_frame).getParent();
		assertEquals(View.GONE, menu.getVisibility());
		assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
		assertEquals(View.VISIBLE, menu.getVisibility());
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertEquals(View.GONE, menu.getVisibility());
	}
}
