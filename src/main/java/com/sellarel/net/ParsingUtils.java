package com.sellarel.net;

import com.sellarel.data.VineItem;
import com.sellarel.data.VineItemTag;
import com.sellarel.data.VinePage;
import com.sellarel.data.VinePageTag;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ParsingUtils implements VinePageTag, VineItemTag
{
	/*
	 * Parse original object to get Vine page
	 */
	public static VinePage parseVinePage(JSONObject root)
	{
		if (root == null)
		{
			return null;
		}
		
		// On a JSONException the page built so far is returned, not null; e.g. missing results
		// leaves an empty list.
		VinePage page = null;
		
		try {
			// init page
			page = new VinePage();
			
			// current page
			page._curPage = root.getInt(TAG_CUR_PAGE);
			
			// result per page
			page._resultsPerPage = root.getInt(TAG_RESULTS_PER_PAGE);
			
			// results
			JSONArray jResults = root.getJSONArray(TAG_RESULTS);
			// One bad item makes parseVineItems throw, so the whole page keeps its empty results
			// list.
			List<VineItem> list = parseVineItems(jResults);
			
			if (list != null)
			{
				page._results = new ArrayList<VineItem>(list);
			}
			
			// next page
			if (root.has(TAG_NEXT_PAGE_URL))
			{
				page._nextPageUrl = NEXT_PAGE_PREFIX + root.getString(TAG_NEXT_PAGE_URL);
			}
			else
			{
				page._nextPageUrl = "";
			}
			
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return page;
	}
	
	/*
	 * parse json array to get a list of vine items
	 */
	public static List<VineItem> parseVineItems(JSONArray jItems) throws JSONException
	{
		// Null in gives null out, and parseVinePage then keeps its default empty list.
		if (jItems == null)
		{
			return null;
		}
		
		List<VineItem> list = new ArrayList<VineItem>();
		
		// for each json object
		for (int i = 0; i < jItems.length(); i++)
		{
			JSONObject jItem = (JSONObject) jItems.get(i);
			
			VineItem item = new VineItem();
			
			// created_at
			item._createAt = jItem.getString(TAG_CREATE_AT);
			// parse this created_at to timestamp
			item._createAtTs = VineItem.convertDateStringToLong(item._createAt);
			
			// user
			item._user = jItem.getString(TAG_USER);
			
			// username
			item._username = jItem.getString(TAG_USERNAME);
			
			// user's profile image url
			item._userProfileImg = jItem.getString(TAG_PROFILE_IMAGE);
			
			// text
			item._text = jItem.getString(TAG_TEXT);
			
			// entities > url > expand_url
			JSONObject jEntities = jItem.getJSONObject(TAG_ENTITIES);
			JSONArray jUrls = jEntities.getJSONArray(TAG_ENTITIES_URLS);
			// Every item needs at least one URL entity; otherwise this throws and aborts the whole
			// array.
			JSONObject jUrl = (JSONObject) jUrls.get(0);
			item._videoUrl = jUrl.getString(TAG_ENTITIES_URLS_FULL);
			
			list.add(item);
		}
		
		return list;
	}
	
	/*
	 * Parse Vine trending tags from html
	 */
	public static List<String> parseVineTrending(String html)
	{
		if (html == null)
		{
			return null;
		}
		
		// Stays null if the html has no element with id "trending", since that lookup fails inside
		// the try.
		List<String> listTags = null;
		
		String trendingId = "trending";
		
		try {
			// parse html
			Document document = Jsoup.parse(html);
			
			// get section trending
			Element eTrending = document.getElementById(trendingId);
			
			// get unordered list inside this section
			Elements eListTags = eTrending.select("ul li a");
			
			// create array of tags
			listTags = new ArrayList<String>();
			
			// for each li, get text 
			for (Element eTag : eListTags)
			{
				// Takes the text of each link inside a list item; a section without links yields
				// an empty list.
				String tag = eTag.text();
				// add to tags
				listTags.add(tag);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return listTags;		
	}
	
	/*
	 * Get video thumbnail and url
	 * return array of 2 string url: [thumbnail, videoUrl]
	 * if error, return null
	 */
	public static String[] parseVineVideoInfo(String html)
	{
		if (html == null)
		{
			return null;
		}
		
		// Stays null when no element has id "post"; otherwise it always has two entries, matching
		// VineItem.updateVideoInfo.
		String[] output = null;
		
		String postId       = "post",
			   tagThumb     = "poster",
			   tagVideo     = "source",
			   tagAttr      = "src";
		
		try {
			// parse html
			Document document = Jsoup.parse(html);
						
			// get div which contains our image and video link
			Element eVideo = document.getElementById(postId);
			
			// get thumbnail
			String thumbUrl = eVideo.attr(tagThumb);
			
			// get video url
			String videoUrl = "";
			// A missing source element leaves videoUrl as "", and a missing poster attribute also
			// gives "".
			Elements eVideoUrl = eVideo.select(tagVideo);
			if (eVideoUrl != null && !eVideoUrl.isEmpty())
			{
				videoUrl = eVideoUrl.first().attr(tagAttr);
			}
						
			// create output
			output = new String[2];
			output[0] = thumbUrl;
			output[1] = videoUrl;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return output;
		
	}
	
}
