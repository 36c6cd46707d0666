/*
 * Holds one page of search results with its page number, page size and next-page URL, and can be
 * passed through a Parcel. The Parcel constructor reads the fields in the order writeToParcel
 * writes them (page number, item list, page size, next URL); changing one order without the other
 * misreads the data.
 */
package com.sellarel.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VinePage implements VinePageTag, Parcelable
{
	public int _curPage;
	public String _nextPageUrl;
	public ArrayList<VineItem> _results;
	public int _resultsPerPage;
	
	/*
	 * constructor
	 */
	public VinePage()
	{
		_curPage = 1;
		_results = new ArrayList<VineItem>();
		_resultsPerPage = 25;
		_nextPageUrl = "";
	}
	
	/*
	 * constructor
	 */
	public VinePage(Parcel inputParcel)
	{
		_curPage = inputParcel.readInt();
		_results = new ArrayList<VineItem>();
		// readList appends into the fresh list and uses VineItem's class loader, so each entry is
		// rebuilt through VineItem.CREATOR.
		inputParcel.readList(_results, VineItem.class.getClassLoader());
		_resultsPerPage = inputParcel.readInt();
		_nextPageUrl = inputParcel.readString();
	}
	
	/*
	 * to string
	 */
	@Override
	public String toString()
	{
		return _curPage + ", has " + _results.size() + ", nextPage=" + _nextPageUrl;
	}
	
	/*
	 * check whether the page has no items
	 */
	public boolean isEmpty()
	{
		// Also treats a null list as empty, since _results is public and can be reassigned.
		return (_results == null || _results.isEmpty());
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
		parcel.writeInt(_curPage);
		parcel.writeList(_results);
		parcel.writeInt(_resultsPerPage);
		parcel.writeString(_nextPageUrl);
	}
	
	
	/*
	 * parcelable's creator
	 */
	public static final Parcelable.Creator<VinePage> CREATOR = new Parcelable.Creator<VinePage>()
	{

		@Override
		public VinePage createFromParcel(Parcel inputParcel) 
		{
			return new VinePage(inputParcel);
		}

		@Override
		public VinePage[] newArray(int size) 
		{
			return new VinePage[size];
		}
	};

	
	
}
