package com.sellarel.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VineItem implements Parcelable, VineItemTag
{	
	public String _createAt;
	public long _createAtTs;
	public String _videoUrl;
	public String _videoImg0Url;
	public String _videoFullUrl;
	public String _videoSavedFilePath;
	
	public String _user;
	public String _username;
	public String _userProfileImg;
	public String _text;
	
	private static final String TWITTER_WEBSITE_PROFILE_PREFIX = "https://twitter.com/";
	
	/*
	 * values of interval
	 */
	private static final long
							TS_1_SECOND  = 1000L,
							TS_1_MINUTE  = TS_1_SECOND * 60L,
							TS_1_HOUR    = TS_1_MINUTE * 60L,
							TS_1_DAY     = TS_1_HOUR   * 24L;
	
	/*
	 * constructor
	 */
	public VineItem()
	{
		// Fields start as empty strings, never null, so string checks and concatenation see ""
		// rather than null.
		_createAt = "";
		_createAtTs = 0;
		_videoUrl = "";
		_videoImg0Url = "";
		_videoFullUrl = "";
		_videoSavedFilePath = "";
		_user = "";
		_username = "";
		_userProfileImg = "";
		_text = "";
	}
	
	/* 
	 * constructor with parcelable param
	 */
	public VineItem(Parcel inputParcel)
	{
		// Read order must match writeToParcel exactly, since Parcel fields carry no names.
		_createAt = inputParcel.readString();
		_createAtTs = inputParcel.readLong();
		_videoUrl = inputParcel.readString();
		_videoImg0Url = inputParcel.readString();
		_videoFullUrl = inputParcel.readString();
		_videoSavedFilePath = inputParcel.readString();
		_user = inputParcel.readString();
		_username = inputParcel.readString();
		_userProfileImg = inputParcel.readString();
		_text = inputParcel.readString();
	}
	
	/*
	 * to string
	 */
	@Override
	public String toString()
	{
		return _user + ", " + _createAt + ", " + _text + ", " + _videoUrl;
	}
	
	/**
	 * return the link twitter profile for this item
	 */
	public String getTwitterProfileLink()
	{
		return TWITTER_WEBSITE_PROFILE_PREFIX + _user;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() 
	{
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) 
	{
		// Keep this order in step with the Parcel constructor above.
		parcel.writeString(_createAt);
		parcel.writeLong(_createAtTs);
		parcel.writeString(_videoUrl);
		parcel.writeString(_videoImg0Url);
		parcel.writeString(_videoFullUrl);
		parcel.writeString(_videoSavedFilePath);
		parcel.writeString(_user);
		parcel.writeString(_username);
		parcel.writeString(_userProfileImg);
		parcel.writeString(_text);
	}

	/*
	 * parcelable's creator
	 */
	public static final Parcelable.Creator<VineItem> CREATOR = new Parcelable.Creator<VineItem>() 
	{

		/*
		 * create VineItem from Parcel
		 */
		@Override
		public VineItem createFromParcel(Parcel inputParcel) 
		{
			return new VineItem(inputParcel);
		}

		/*
		 * create an array of VineItem
		 */
		@Override
		public VineItem[] newArray(int size) 
		{
			return new VineItem[size];
		}

	};
	
	/*
	 * get formatted date
	 */
	public String getFormatDate()
	{		
		// calculate milliseconds count from now to _createAtTs
		final long ts = System.currentTimeMillis() - _createAtTs;

		// A timestamp at or after the current time yields an empty string.
		if (ts <= 0L) {
			return "";
		}
		
		if (ts < TS_1_MINUTE) {
			if (ts < 10 * TS_1_SECOND) {
				return "Right now";
			}

			// Integer division truncates, so 45,900 ms shows "45s ago".
			return (int) (ts/TS_1_SECOND) + "s ago";
		}
		
		if (ts < TS_1_HOUR) {
			return (int) (ts/TS_1_MINUTE) + "m ago";
		}
		
		if (ts < TS_1_DAY) {
			return (int) (ts/TS_1_HOUR) + "h ago";
		}
		
		// Any age from 24 hours up to 48 hours reads "Yesterday", whatever the calendar day.
		if (ts < 2 * TS_1_DAY) {
			return "Yesterday";
		}
		
		// format date to format: dd MMM yy
		// e.g: 10 Jan 12
		DateFormat formatter = new SimpleDateFormat("dd MMM yy", Locale.getDefault());
		// Older items show the absolute date in the device locale and time zone.
		return formatter.format(new Date(_createAtTs));
	}
	
	/*
	 * convert string date to long
	 */
	public static long convertDateStringToLong(String strDate)
	{
		// Stays 0 when the string cannot be parsed; callers get no exception.
		long ts = 0;
		
		// Expects e.g. "Mon, 10 Jan 2012 14:05:00 +0000"; for parsing, short and full month names
		// are both accepted, in English whatever the device language.
		DateFormat formatter = new SimpleDateFormat("EEE, dd MMMM yyyy HH:mm:ss Z", Locale.US);
		try {
			Date cDate = formatter.parse(strDate);
			ts = cDate.getTime();
			
		} catch (ParseException e) {
			Log.d("VineItem", "Cannot parse " + strDate + " to Date");
		}
		
		return ts;
	}
	
	/*
	 * update video info
	 */
	public void updateVideoInfo(String[] inputData)
	{
		// Anything but a two-element array is ignored, and both fields keep their values.
		if (inputData == null || inputData.length != 2)
		{
			return;
		}
		
		// parse images
		_videoImg0Url = inputData[0];
		// Cuts from "?versionId" on, e.g. "a.jpg?versionId=x" becomes "a.jpg".
		int p = _videoImg0Url.indexOf("?versionId");
		if (p > -1)
		{
			_videoImg0Url = _videoImg0Url.substring(0, p);
		}
		
		// parse full video url
		_videoFullUrl = inputData[1];
		p = _videoFullUrl.indexOf("?versionId");
		if (p > -1)
		{
			_videoFullUrl = _videoFullUrl.substring(0, p);
		}
	}
	
	/*
	 * update video saved file
	 */
	public void updateVideoSavedFile(String savedFile)
	{
		_videoSavedFilePath = savedFile;
	}
	
	/*
	 * check whether the this item has full video info
	 */
	public boolean hasVideoInfo()
	{
		// True only when both the thumbnail and the full video URL are non-empty.
		return !TextUtils.isEmpty(_videoImg0Url)
				&&
				!TextUtils.isEmpty(_videoFullUrl);
	}
	
	/*
	 * check whether the video file is saved locally
	 */
	public boolean isVideoFileExist()
	{
		// An empty path means not saved; otherwise the file must still exist on disk.
		if (TextUtils.isEmpty(_videoSavedFilePath))
		{
			return false;
		}
		
		File savedFile = new File(_videoSavedFilePath);
		return savedFile.exists();
	}
	
	public static String EXTRA_VINE_LIST = "VineItem.items",
						 EXTRA_CURRENT_POSITION = "VineItem.current.position";
}
