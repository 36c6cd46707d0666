package com.sellarel.adapter;

import android.view.View;

/**
 * Row holder contract: initView runs once per inflated row, and updateData runs on every bind
 * afterwards.
 */
public abstract class BaseHolder {

	/*
	 * abstract method - Init view
	 * get references to views
	 */
	public abstract void initView(View view);
    
	/*
	 * abstract method - Update data -> view
	 */
    public abstract void updateData(Object obj);
    
    /*
     * abstract method - Get layout Id of item
     */
    public abstract int getLayoutId();
   
}
