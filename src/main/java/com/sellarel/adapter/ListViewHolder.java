/*
 * Fills one list row from a VineItem: initView looks up the name, time, text and icon views in the
 * inflated row, and updateData writes the item into them. MainAdapter calls initView once per new
 * row and reuses the holder through the row's tag, so initView must run before updateData.
 */
package com.sellarel.adapter;

import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.sellarel.R;
import com.sellarel.data.VineItem;

import org.holoeverywhere.widget.TextView;

/*
 * An object used to hold a object data
 */
public class ListViewHolder extends BaseHolder
{
	public TextView tvName, tvTime, tvContent;
    public ImageView imIcon;   
	
    /*
     * get references to views
     */
	@Override
	public void initView(View rowView) 
	{
		tvName = (TextView) rowView.findViewById(R.id.tv_name);
		tvTime = (TextView) rowView.findViewById(R.id.tv_time);
		tvContent = (TextView) rowView.findViewById(R.id.tv_title);
		imIcon = (ImageView) rowView.findViewById(R.id.logo);
	}

    /*
     * update data
     */
	@Override
	public void updateData(Object object) 
	{
		VineItem bean = (VineItem) object;
		
		tvName.setText(bean._username);
		tvTime.setText(bean.getFormatDate());
		tvContent.setText(bean._text);
		
		// Picasso shows no_image while the profile image loads and again if the load fails.
		Picasso.with(imIcon.getContext())
			   .load(bean._userProfileImg)
			   .placeholder(R.drawable.no_image)
			   .error(R.drawable.no_image)
			   .into(imIcon);
	}
	
	/*
	 * get layout id
	 */
	@Override
	public int getLayoutId() 
	{
		return R.layout.row_main;
	}

}
