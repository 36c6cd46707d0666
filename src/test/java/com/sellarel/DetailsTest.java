/*
 * Tests of the Details activity reached through the main list. setUp launches MainActivity and
 * waits for the first 25 rows from the StandInServer, and tap() clicks a row and builds Details
 * from the intent that the click started. The tests then check the item shown, the video download
 * and looping, the error view, navigation by buttons and flings, and the share and profile
 * intents.
 */
package com.sellarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.sellarel.data.VineItem;
import com.sellarel.widget.LoadMoreListView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The details screen, opened by a tap on a row of the launched MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

	private MainActivity main;
	private ActivityController<Details> controller;
	private Details details;

	@Before
	public void setUp() throws Exception {
		TestSupport.prepare();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LoadMoreListView list = (LoadMoreListView) main.findViewById(R.id.list_main);
		// Rows come from an asynchronous request, so the looper is idled until the first page is
		// in the adapter.
		TestSupport.waitFor(() -> list.getCount() == 25);
	}

	/** taps the row and opens the Details that the tap starts */
	private void tap(int position) {
		LoadMoreListView list = (LoadMoreListView) main.findViewById(R.id.list_main);
		// The row view is built from the adapter only so it can be passed to performItemClick,
		// which calls the list's item click listener for this position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// The intent that MainActivity started carries the item list and the position, so building
		// from it opens Details as the app would.
		controller = Robolectric.buildActivity(Details.class, shadowOf(main).getNextStartedActivity()).setup();
		details = controller.get();
	}

	private View view(int id) {
		return details.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	@Test
	public void showsTheTappedItem() throws Exception {
		tap(1);
		assertEquals("Tom Takes", text(R.id.tv_name));
		assertEquals("3m ago", text(R.id.tv_time));
		assertEquals("Morning run in six seconds", text(R.id.tv_title));
		// The counter is the position plus one over the list size: position 1 of 25 gives 2/25.
		assertEquals("2/25", text(R.id.text_number));
		ImageView logo = (ImageView) view(R.id.logo);
		TestSupport.waitFor(() -> TestSupport.shows(logo, TestSupport.PROFILE_COLOR));
	}

	@Test
	public void downloadsAndLoopsTheVideo() throws Exception {
		tap(0);
		VideoView video = (VideoView) view(R.id.videoView);
		ImageView poster = (ImageView) view(R.id.frame_image);
		// The video and the poster both load asynchronously, so the test waits until the video is
		// visible and the poster holds the thumb bitmap.
		TestSupport.waitFor(() -> video.getVisibility() == View.VISIBLE && TestSupport.shows(poster, TestSupport.POSTER_COLOR));
		ShadowVideoView player = shadowOf(video);
		File saved = new File(player.getVideoPath());
		assertTrue(saved.length() > 0);
		assertTrue(video.isPlaying());
		assertEquals(View.GONE, poster.getVisibility());
		assertEquals(View.GONE, view(R.id.frame_loading).getVisibility());
		MediaPlayer mp = new MediaPlayer();
		// Calling the prepared listener by hand with a fresh MediaPlayer shows that Details turns
		// looping on there.
		player.getOnPreparedListener().onPrepared(mp);
		assertTrue(mp.isLooping());

		// back on the screen, the saved file plays again at once, with no download
		video.stopPlayback();
		// Pause then resume runs Details' resume path, which here plays the same saved path again.
		controller.pause().resume();
		assertTrue(video.isPlaying());
		assertEquals(saved.getPath(), player.getVideoPath());
	}

	@Test
	public void missingPageOrFileShowsTheError() throws Exception {
		for (int position : new int[] { 19, 22 }) { // the post removed, the post whose file is gone
			// prepare runs again so each round starts with Crouton's queue cleared.
			TestSupport.prepare();
			tap(position);
			TestSupport.waitFor(() -> TestSupport.findText(details.getWindow().getDecorView(), "Fail to load video") != null
					&& view(R.id.frame_error).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, view(R.id.videoView).getVisibility());
			assertEquals(View.GONE, view(R.id.frame_loading).getVisibility());
		}
	}

	private void fling(float fromX, float toX) {
		View root = details.getWindow().getDecorView();
		// The fling runs along a horizontal line at mid height, so the y travel is zero and only
		// the x travel decides.
		float y = root.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		// Three moves at 20 ms steps, with the up at 80 ms, give the gesture detector a velocity:
		// 280 px in 80 ms is about 3500 px/s.
		for (int i = 1; i <= 3; i++) {
			float x = fromX + (toX - fromX) * i / 4;
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, toX, y, 0));
	}

	private void assertOpened(int position) {
		Intent next = shadowOf(details).getNextStartedActivity();
		assertEquals(Details.class.getName(), next.getComponent().getClassName());
		assertEquals(position, next.getIntExtra(VineItem.EXTRA_CURRENT_POSITION, -1));
		// The next Details gets the whole 25-item list, not one item, so it can keep navigating.
		assertEquals(25, next.getParcelableArrayListExtra(VineItem.EXTRA_VINE_LIST).size());
		assertTrue(details.isFinishing());
	}

	@Test
	public void navigatesBetweenItems() {
		tap(0);
		assertFalse(view(R.id.layout_pre).isEnabled());
		assertTrue(view(R.id.layout_next).isEnabled());
		// At position 0, the previous button and a leftward fling, which means previous, both
		// start nothing.
		view(R.id.layout_pre).performClick();
		fling(300, 20);
		assertNull(shadowOf(details).getNextStartedActivity());
		view(R.id.layout_next).performClick();
		assertOpened(1);

		tap(1);
		fling(20, 300);
		assertOpened(2);
		tap(1);
		fling(300, 20);
		assertOpened(0);

		// At the last position, 24, next is disabled and does nothing, while previous opens 23.
		tap(24);
		assertFalse(view(R.id.layout_next).isEnabled());
		view(R.id.layout_next).performClick();
		assertNull(shadowOf(details).getNextStartedActivity());
		view(R.id.layout_pre).performClick();
		assertOpened(23);
	}

	@Test
	public void sharesTheItemAndOpensTheProfile() {
		tap(1);
		view(R.id.layout_share).performClick();
		Intent chooser = shadowOf(details).getNextStartedActivity();
		assertEquals("Share this app", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is the poster's profile URL, a newline, then the item text.
		assertEquals("https://twitter.com/tomtakes\nMorning run in six seconds", send.getStringExtra(Intent.EXTRA_TEXT));

		((View) view(R.id.logo).getParent()).performClick();
		Intent profile = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, profile.getAction());
		assertEquals("https://twitter.com/tomtakes", profile.getDataString());
	}
}
