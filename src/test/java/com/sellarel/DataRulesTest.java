/*
 * Tests of ParsingUtils.parseVinePage and of VineItem's relative time, date parsing and video
 * info, run directly without an activity. ITEM is one search result in the JSON the parser reads,
 * reused to build the test pages.
 */
package com.sellarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sellarel.data.VineItem;
import com.sellarel.data.VinePage;
import com.sellarel.net.ParsingUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the feed rests on: page parsing, relative times, dates, video info.
 */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

	/**
	 * Single quotes and unquoted keys are accepted by org.json's lenient parser. Its created_at is
	 * the same date that formatDateAndDateStrings converts.
	 */
	private static final String ITEM = "{created_at:'Tue, 10 Jan 2012 14:05:00 +0000', from_user:'u', "
			+ "from_user_name:'U', profile_image_url:'p', text:'t', entities:{urls:[{expanded_url:'http://vine.co/v/x'}]}}";

	@Test
	public void parseVinePage() throws Exception {
		VinePage page = ParsingUtils.parseVinePage(new JSONObject(
				"{page:2, results_per_page:25, results:[" + ITEM + "], next_page:'?page=3&q=a'}"));
		assertEquals(2, page._curPage);
		assertEquals("http://vine.co/v/x", page._results.get(0)._videoUrl);
		// The relative next_page query is appended to the search.json base URL; a page without
		// next_page gets an empty string.
		assertEquals("https://search.twitter.com/search.json?page=3&q=a", page._nextPageUrl);

		page = ParsingUtils.parseVinePage(new JSONObject("{page:3, results_per_page:25, results:[" + ITEM + "]}"));
		assertEquals("", page._nextPageUrl);

		// an item without entities spoils the whole page
		page = ParsingUtils.parseVinePage(new JSONObject(
				"{page:1, results_per_page:25, results:[" + ITEM + ", {created_at:'x', from_user:'v', "
				+ "from_user_name:'V', profile_image_url:'p', text:'t'}]}"));
		assertTrue(page.isEmpty());
	}

	@Test
	public void formatDateAndDateStrings() {
		VineItem item = new VineItem();
		long now = System.currentTimeMillis();
		// Each pair is an age in milliseconds and the expected text. For example, 45500 ms gives
		// 45s ago, 10800000 ms (3 hours) gives 3h ago, and a negative age, a time in the future,
		// gives an empty string.
		String[][] cases = {
				{ "-1000", "" }, { "5000", "Right now" }, { "45500", "45s ago" }, { "300000", "5m ago" },
				{ "10800000", "3h ago" }, { "108000000", "Yesterday" } };
		for (String[] c : cases) {
			item._createAtTs = now - Long.parseLong(c[0]);
			assertEquals(c[1], item.getFormatDate());
		}
		// Five days back is past Yesterday, so the date is shown as dd MMM yy in the default
		// locale.
		item._createAtTs = now - 5L * 24 * 3600 * 1000;
		assertEquals(new SimpleDateFormat("dd MMM yy", Locale.getDefault()).format(new Date(item._createAtTs)),
				item.getFormatDate());

		// 1326204300000 ms is that instant in UTC; text that does not parse gives 0.
		assertEquals(1326204300000L, VineItem.convertDateStringToLong("Tue, 10 Jan 2012 14:05:00 +0000"));
		assertEquals(0L, VineItem.convertDateStringToLong("yesterday"));

		// the server's English names parse on a device set to another language
		Locale saved = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals(1326204300000L, VineItem.convertDateStringToLong("Tue, 10 Jan 2012 14:05:00 +0000"));
		} finally {
			Locale.setDefault(saved);
		}
	}

	@Test
	public void updateVideoInfo() {
		VineItem item = new VineItem();
		// The versionId query is cut from both URLs.
		item.updateVideoInfo(new String[] { "http://a/t.png?versionId=1", "http://a/v.mp4?versionId=2" });
		assertEquals("http://a/t.png", item._videoImg0Url);
		assertEquals("http://a/v.mp4", item._videoFullUrl);

		// An array of the wrong length, or null, leaves the earlier values unchanged.
		item.updateVideoInfo(new String[] { "x", "y", "z" });
		item.updateVideoInfo(null);
		assertEquals("http://a/t.png", item._videoImg0Url);
		assertEquals("http://a/v.mp4", item._videoFullUrl);
	}
}
