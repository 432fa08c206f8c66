/*
 * A slider-based version of the add-text screen. Its layout is inflated through the holoeverywhere
 * slider addon, which gets one "test" entry backed by FragmentAddText, and the action bar is
 * titled "test". An expandable list is attached whose adapter reports two groups with one child
 * each, and every row view is built blank on each call. finishAddText and GenImageTask follow
 * ActivityAddText: the task generates the bitmap in the background, then ends generation and
 * forwards the result path and the incoming size to ActivityResult. Back always asks before
 * discarding, and a positive answer finishes with RESULT_CANCELED.
 */
package com.veldetro.texton;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;

import com.veldetro.texton.item.DrawObject;

import org.holoeverywhere.addon.AddonSlider;
import org.holoeverywhere.addon.Addons;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.slider.SliderMenu;
import org.holoeverywhere.widget.ExpandableListView;
import org.holoeverywhere.widget.TextView;

/**
 * The annotation attaches AddonSlider to this activity, and addonSlider() looks that addon up.
 */
@Addons(AddonSlider.class)
public class ActivityAddText2 extends Activity implements DialogInterface.OnClickListener {
	public FragmentAddText mFragmentAddText;
	private ExpandableListView mCommandList;
	private CommandListAdapter mCommandListAdapter;
	boolean mIsGenerating = false;

	public AddonSlider.AddonSliderA addonSlider() {
		return addon(AddonSlider.class);
	}

	@Override
	public void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		// The layout is inflated through the slider menu instead of setContentView, so the
		// findViewById call below relies on this running first.
		SliderMenu sliderMenu = addonSlider().obtainDefaultSliderMenu(
				R.layout.activity_addtext2);
		sliderMenu.add("test", FragmentAddText.class, SliderMenu.BLUE);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle("test");

		mCommandListAdapter = new CommandListAdapter();
		mCommandList = (ExpandableListView) findViewById(R.id.expandList);
		mCommandList.setAdapter(mCommandListAdapter);
	}

	/**
	 * Does the same as ActivityAddText.finishAddText but has no toolbar saving state to reset. A
	 * missing width or height extra reads as 0.
	 */
	public void finishAddText() {
		mIsGenerating = false;

		int targetImageWidth = getIntent().getExtras().getInt("width");
		int targetImageHeight = getIntent().getExtras().getInt("height");
		Intent intent = new Intent(ActivityAddText2.this, ActivityResult.class);
		Bundle bundle = new Bundle();
		bundle.putString("uri",
				CustomGlobal.getResultImagePath(ActivityAddText2.this));
		bundle.putInt("width", targetImageWidth);
		bundle.putInt("height", targetImageHeight);
		intent.putExtras(bundle);
		startActivityForResult(intent, CustomGlobal.ACTIVITY_RESULT);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// While generating, the key is not consumed and the super handler is skipped.
		if (mIsGenerating == true) {
			return ret;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Unlike ActivityAddText, there is no settings panel to close first, so back always
			// asks for discard confirmation.
			DialogConfirm confirm = new DialogConfirm(getString(R.string.ui_confirm),
					getString(R.string.msg_discard), this);
			confirm.show(getSupportFragmentManager(), "fragment_confirm");
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	/**
	 * A fixed-shape adapter: there are always 2 groups with 1 child each, every id is 0, and
	 * getGroup and getChild return null. Because isEmpty is false, the list treats it as having
	 * content.
	 */
	private class CommandListAdapter implements ExpandableListAdapter {

		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			// A new, empty view is built on every call, and the recycled convertView is not
			// reused.
			return new TextView(ActivityAddText2.this);
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// With getGroupCount returning 2, a fully expanded list shows 2 group rows and 2 child
			// rows.
			return 1;
		}

		@Override
		public long getCombinedChildId(long groupId, long childId) {
			return 0;
		}

		@Override
		public long getCombinedGroupId(long groupId) {
			return 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			return 2;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A plain View with no content is returned for each group header.
			return new View(ActivityAddText2.this);
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Child rows cannot be selected.
			return false;
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {

		}

		@Override
		public void onGroupExpanded(int groupPosition) {

		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {

		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {

		}
	}

	/**
	 * Calls generateBitmap in the background and, back on the UI thread, endGenBitmap and then
	 * finishAddText.
	 */
	private class GenImageTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Void doInBackground(Object... params) {
			mFragmentAddText.generateBitmap();
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			mFragmentAddText.endGenBitmap();
			finishAddText();
		}
	}

	public void toggleVisibleTitles(boolean exceptForCurrentSelectedTextView) {
	}

	public void updateFragment() {
	}

	public void updateSelectObject(DrawObject object, ImageView imageView) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button discards. RESULT_CANCELED is passed to the caller before closing.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}
}
