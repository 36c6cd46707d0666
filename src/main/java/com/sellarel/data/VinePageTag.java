package com.sellarel.data;

/**
 * The next_page value from the response is appended as-is to NEXT_PAGE_PREFIX.
 */
public interface VinePageTag 
{
	/*
	 * tags for parsing Vinepage
	 */
	static final String TAG_CUR_PAGE = "page",
						TAG_RESULTS = "results",
						TAG_RESULTS_PER_PAGE = "results_per_page",
						TAG_NEXT_PAGE_URL = "next_page";
	
	/*
	 * next page url does not have prefix url
	 */
	static final String NEXT_PAGE_PREFIX = "https://search.twitter.com/search.json";
}
