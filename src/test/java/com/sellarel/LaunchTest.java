package com.sellarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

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
		TestSupport.startServer();
	}

	@Test
	public void launchShowsMenuListAndLatestFeed() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertTrue(activity.getApplication() instanceof MyApp);
		assertSame(activity.mFrag.getView().getParent(), activity.findViewById(R.id.menu_frame));
		LoadMoreListView list = (LoadMoreListView) activity.findViewById(R.id.list_main);
		assertSame(activity.findViewById(android.R.id.empty), list.getEmptyView());
		assertEquals("Sellarel", activity.getTitle().toString());
		assertEquals("Latest", activity.getSupportActionBar().getSubtitle());
		TestSupport.waitFor(() -> list.getCount() == 25);
		View refresh = activity.findViewById(R.id.refresh_button);
		assertTrue(refresh instanceof RefreshActionItem);
	}
}
