/*
 * Pager adapter for the text-editing screen that names its tabs and can ask a page fragment to
 * reload itself. Pages are looked up by position in mFragments for refreshing. Destroyed pages are
 * removed from their fragment manager instead of only being detached.
 */
package com.veldetro.texton.cmd;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.veldetro.texton.R;
import com.veldetro.texton.item.DrawTextView;

import java.util.Hashtable;

public class AdapterText extends FragmentPagerAdapter {

	private Context mContext;
	private Hashtable<Integer, FragmentBase> mFragments = new Hashtable<Integer, FragmentBase>();
	public DrawTextView mDrawTextView = null;
	
	public AdapterText(FragmentManager fm, Context context) {
		super(fm);
		mContext = context;
	}
	
	public DrawTextView getDrawTextView() {
		return mDrawTextView;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		if (position <= getCount()) {
			// Removing the fragment in a separate transaction drops it entirely, after super has
			// detached it.
			FragmentManager manager = ((Fragment) object).getFragmentManager();
			FragmentTransaction trans = manager.beginTransaction();
			trans.remove((Fragment) object);
			trans.commit();
		}
	}
	
	public void updateFragment(int pos) {
		FragmentBase frag = mFragments.get(pos); 
		// A position with no stored fragment is ignored.
		if (frag != null) {
			frag.refreshNow();
		}
	}
	
	@Override
	public Fragment getItem(int pos) {
		return null;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public CharSequence getPageTitle(int pos) {
		// Positions 0 to 4 map to misc, text, font, color and background; any other position,
		// including negative ones, gets the margin title.
		return  pos == 0 ? mContext.getString(R.string.ui_misc) :
			pos == 1 ? mContext.getString(R.string.ui_text) :
			pos == 2 ? mContext.getString(R.string.ui_font) :
			pos == 3 ? mContext.getString(R.string.ui_color) :
			pos == 4 ? mContext.getString(R.string.ui_background) :
			mContext.getString(R.string.ui_margin);
	}

}
