/*
 * Defines integer codes for four search kinds and turns each code into a display label.
 */
package com.sellarel.data;

public class SearchType 
{
	/*
	 * common type for vine
	 */
	public static final int TYPE_LATEST	  = 0;
	public static final int TYPE_NEARBY	  = 1;
	public static final int TYPE_TRENDING = 2;
	public static final int TYPE_SEARCH   = 3;
	
	public static String getTypeText(int type)
	{
		// Kept when no case matches, so a value such as 7 or -1 yields "Invalid".
		String text = "Invalid";
		
		switch (type)
		{
		case TYPE_LATEST:
			text = "Latest";
			break;
			
		case TYPE_NEARBY:
			text = "Nearby";
			break;
			
		case TYPE_TRENDING:
			text = "Trending";
			break;
			
		case TYPE_SEARCH:
			text = "Search";
			break;
		}
		
		return text;
	}
}
