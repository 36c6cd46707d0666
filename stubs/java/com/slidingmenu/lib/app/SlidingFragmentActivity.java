/*
 * Stand-in for the SlidingMenu library's activity base (no registry serves it): an ActionBarSherlock
 * fragment activity whose behind view is a SlidingMenu added over the content, so findViewById
 * finds the menu's views too.
 */
package com.slidingmenu.lib.app;

import android.view.ViewGroup.LayoutParams;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends SherlockFragmentActivity {

	private SlidingMenu mSlidingMenu;

	public SlidingMenu getSlidingMenu() {
		if (mSlidingMenu == null) {
			mSlidingMenu = new SlidingMenu(this);
		}
		return mSlidingMenu;
	}

	public void setBehindContentView(int layoutResID) {
		SlidingMenu menu = getSlidingMenu();
		menu.removeAllViews();
		menu.addView(getLayoutInflater().inflate(layoutResID, menu, false));
		if (menu.getParent() == null) {
			addContentView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	public void toggle() {
		getSlidingMenu().toggle();
	}
}
