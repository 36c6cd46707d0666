package com.sellarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.data.VineItem;
import com.sellarel.data.VinePage;

import java.util.ArrayList;

public class MainAdapter extends BaseAdapter 
{	
	private Context context;
	private ArrayList<VineItem> mItems	= null;
	
	/*
	 *  constructor
	 */
	public MainAdapter(final Context context, VinePage items)
	{
		this.context = context;
		if (items == null || items.isEmpty())
		{
			mItems = new ArrayList<VineItem>();
		} 
		else
		{
			// No copy is made here: adding to or clearing this adapter also changes the page's own
			// _results list.
			mItems = items._results;
		}
	}

	/*
	 * update new items to adapter
	 */
	public void updateAdapter(VinePage newItems)
	{
		// Null or empty pages are ignored, and no change is notified.
		if (newItems == null || newItems.isEmpty())
		{
			return;
		}
		
		// update data
		mItems.addAll(newItems._results);
		
		// notify view update by new data from adapter
		notifyDataSetChanged();
	}
	
	/*
	 * reset content of adapter
	 * just clear current list
	 */
	public void resetAdapter()
	{
		// clear list
		mItems.clear();
		
		// notify view update by empty data from adapter
		notifyDataSetChanged();
	}
	
	/*
	 * getter
	 * return data which is rendered in adapter
	 */
	public ArrayList<VineItem> getData()
	{
		// Returns the live list; callers that change it must call notifyDataSetChanged themselves.
		return this.mItems;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View rowView, ViewGroup parent) 
	{
		// Init Inflater
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		ListViewHolder holder = null;
		
		// Recycled rows always carry a ListViewHolder tag, because only the branch below creates
		// rows.
		if (rowView == null)
		{
			// init holder
			holder = new ListViewHolder();
			
			// get layout Id from holder
			final int layoutId = holder.getLayoutId();
			
			// Inflate xml
			rowView = mInflater.inflate(layoutId, null);
			
			// Initialize all views
			holder.initView(rowView);
			
			// Tag our view with the holder
			rowView.setTag(holder);
		} 
		else 
		{
			// Get our previously bound holder from the convertView
			holder = (ListViewHolder) rowView.getTag();
		}
		
		/** 
		 * update data
		 */
		// get data by position
		final VineItem item = (VineItem) getItem(position);
		
		// update data for holder
		holder.updateData(item);
						
		return rowView;
	}

	@Override
	public int getCount() 
	{
		return mItems.size();
	}

	@Override
	public Object getItem(int position) 
	{
		// Position must lie in 0..getCount()-1, or ArrayList throws IndexOutOfBoundsException.
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// VineItem does not override equals, so this finds the first slot holding the same object.
		return mItems.indexOf(getItem(position));
	}

}
