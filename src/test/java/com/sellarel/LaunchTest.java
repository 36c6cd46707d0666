/*
 * Launches MainActivity once and checks what the first screen holds: the application class, the
 * menu fragment placed in menu_frame, and the list with its empty view. It also checks the title
 * and the Latest subtitle, the first row filled from the StandInServer's newest post with its
 * profile image, and the refresh action view.
 */
package com.sellarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.manuelpeinado.refreshactionitem.RefreshActionItem;
import com.sellarel.widget.LoadMoreListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.prepare();
	}

	@Test
	public void launchShowsMenuListAndLatestFeed() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertTrue(activity.getApplication() instanceof MyApp);
		// The menu fragment's view is attached directly to menu_frame.
		assertSame(activity.mFrag.getView().getParent(), activity.findViewById(R.id.menu_frame));
		LoadMoreListView list = (LoadMoreListView) activity.findViewById(R.id.list_main);
		assertSame(activity.findViewById(android.R.id.empty), list.getEmptyView());
		assertEquals("Sellarel", activity.getTitle().toString());
		assertEquals("Latest", activity.getSupportActionBar().getSubtitle());
		// The first page arrives asynchronously, so rows can be read only after 25 are in the
		// list.
		TestSupport.waitFor(() -> list.getCount() == 25);

		// the newest post's row: name, relative time, text, and its profile image from the server
		View row = list.getChildAt(0);
		assertEquals("Anna Roll", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("Right now", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
		assertEquals("My cat meets the vacuum #cats", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		ImageView logo = (ImageView) row.findViewById(R.id.logo);
		// The profile image loads after the text, so it needs its own wait.
		TestSupport.waitFor(() -> TestSupport.shows(logo, TestSupport.PROFILE_COLOR));
		View refresh = activity.findViewById(R.id.refresh_button);
		assertTrue(refresh instanceof RefreshActionItem);
	}
}
