/*
 * Base for editing fragments hosted by ActivityAddText: each one implements refreshNow to reload
 * its controls, and its destruction is logged.
 */
package com.veldetro.texton.cmd;

import android.util.Log;

import com.veldetro.texton.ActivityAddText;

import org.holoeverywhere.app.Fragment;

public abstract class FragmentBase extends Fragment {

	@Override
	public void onDestroy() {
		super.onDestroy();
		  Log.w("amd", "bye " + getClass().getName());		
	}
	 
	protected ActivityAddText getAddTextActivity() {
		return (ActivityAddText) getActivity();
	}
	
	public abstract void refreshNow();
}
