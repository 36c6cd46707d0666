package com.sellarel.data;

/**
 * JSON keys for each search result; the video URL is the expanded_url of the first entry in
 * entities.urls.
 */
public interface VineItemTag 
{
	/*
	 * tag for parsing main object
	 */
	
	// created_at
	static final String TAG_CREATE_AT = "created_at";
	// from user
	static final String TAG_USER = "from_user";
	// from user name
	static final String TAG_USERNAME = "from_user_name";
	// profile image
	static final String TAG_PROFILE_IMAGE = "profile_image_url";
	// text
	static final String TAG_TEXT = "text";
	
	// tag that leads to urls
	// 1. get entities
	// 2. get array urls in entities
	// 3. get first json object in urls
	// 4. get string expanded_url in first object
	static final String TAG_ENTITIES = "entities",
						TAG_ENTITIES_URLS = "urls",
						TAG_ENTITIES_URLS_FULL = "expanded_url";
	
}
