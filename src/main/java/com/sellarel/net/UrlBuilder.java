package com.sellarel.net;

import android.net.Uri;

public class UrlBuilder 
{
	/**
	 * Base url for vine request
	 * This url contains everything we need to request from twitter
	 * This data should be parsed to [username, createAt, videoUrl, text]
	 */
	private static final String BASE_URL = "https://search.twitter.com/search.json?q=vine.co%2Fv%20";
	
	/*
	 * geo search around
	 */
	private static final int GEO_AROUND_MILES = 100;
	
	/*
	 * number of results per search/search page
	 */
	private static final int NUMBER_RESULT_PER_PAGE = 25;
	
	/*
	 * explorer
	 */
	private static final String VINE_EXPLORER_URL = "http://www.vine.co/explore";

	/*
	 * Build Url for latest search
	 */
	public static String buildVineLatest()
	{
		// Every variant asks for recent results, entities (needed for the expanded video URL) and
		// 25 results per page.
		return BASE_URL 
			   + "&result_type=recent&include_entities=1"
			   + "&rpp=" + NUMBER_RESULT_PER_PAGE;
	}
		
	
	/*
	 * Build Url for searching in vine
	 */
	public static String buildVineSearch(String query)
	{
		// The query is URL-encoded here, so a "#", "&" or space reaches the server as typed.
		return BASE_URL 
			   + Uri.encode(query)
			   + "&result_type=recent&include_entities=1"
			   + "&rpp=" + NUMBER_RESULT_PER_PAGE;
	}
	
	/*
	 * Build Url for searching trending hashtags in vine
	 */
	public static String buildVineTrending(String tag)
	{
		// The tag must not be null; "cats" and "#cats" both become "#cats".
		final String query = (tag.startsWith("#")) ? tag : ("#" + tag);		 
		  
		return BASE_URL 
			   + Uri.encode(query)
			   + "&result_type=recent&include_entities=1"
			   + "&rpp=" + NUMBER_RESULT_PER_PAGE;
	}
	
	/*
	 * Build Url for searching around a location
	 */
	public static String buildVineGeoSearch(double latitude, double longitude)
	{
		// E.g. 37.5, -122.1 gives "&geocode=37.5,-122.1,100mi".
		return BASE_URL 
			   + "&result_type=recent&include_entities=1"
			   + "&rpp=" + NUMBER_RESULT_PER_PAGE
			   + "&geocode=" + latitude + "," + longitude + "," + GEO_AROUND_MILES + "mi";
	}
	
	/*
	 * Build Url for exploring in vine
	 */
	public static String buildVineExplorer()
	{
		return VINE_EXPLORER_URL;
	}
}
