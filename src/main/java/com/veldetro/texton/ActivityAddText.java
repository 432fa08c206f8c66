/*
 * Hosts the text editing screen, built from two fragments found by id: FragmentAddText, which
 * holds the image, the border and the current selection, and FragmentToolbar, which owns a
 * settings panel. Saving sets mIsGenerating, removes the setText fragment, marks the toolbar as
 * saving and calls beginGenBitmap. GenImageTask then runs generateBitmap off the UI thread, and
 * afterwards endGenBitmap and finishAddText, which opens ActivityResult with the result image path
 * and the incoming width and height. While mIsGenerating is set, key presses and menu selections
 * do nothing. Back closes an open settings panel first, and otherwise asks before discarding the
 * edit.
 */
package com.veldetro.texton;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.veldetro.texton.item.BorderView;
import com.veldetro.texton.item.DrawObject;
import com.veldetro.texton.item.DrawTextView;

import org.holoeverywhere.addon.AddonSlider;
import org.holoeverywhere.app.Activity;

public class ActivityAddText extends Activity implements DialogInterface.OnClickListener {
	private FragmentAddText mFragmentAddText;
	private FragmentToolbar  mFragmentToolbar ;
	
	/**
	 * Set when saving starts and cleared in finishAddText; both onKeyDown and
	 * onOptionsItemSelected return false at once while it is true.
	 */
	boolean mIsGenerating = false;

	public boolean isSettingViewVisible() {
		return false;
	}
	
	/**
	 * These getters read the fragment's fields directly, so they only work after onCreate has
	 * found the fragment.
	 */
	public DrawObject getCurrentDrawObject() {
		return mFragmentAddText.mCurrentSelect;
	}

	public CustomImageView getCustomImageView() {
		return mFragmentAddText.mImageView;
	}
	
	public BorderView getBorderView() {
		return mFragmentAddText.mBorderView;
	}

	@Override
	public void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_addtext);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);

		// addtext fragment
		mFragmentAddText = (FragmentAddText) getSupportFragmentManager().findFragmentById(R.id.addTextFragment);
		
		// toolbar fragment
		mFragmentToolbar = (FragmentToolbar) getSupportFragmentManager().findFragmentById(R.id.toolbarFragment);
		// The toolbar gets the settings panel view and the display width in pixels to work with.
		mFragmentToolbar.mParent = findViewById(R.id.layoutSetting);
		mFragmentToolbar.mMaxWidth = getWindowManager().getDefaultDisplay().getWidth();

		// Consume clicks on the setting panel.
		mFragmentToolbar.mParent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				return;
			}
		});
	}

	/**
	 * Runs from GenImageTask.onPostExecute on the UI thread. The incoming intent must carry
	 * extras; a missing width or height key reads as 0.
	 */
	public void finishAddText() {
		mIsGenerating = false;

		mFragmentToolbar.mIsSaving = mIsGenerating;
		int targetImageWidth = getIntent().getExtras().getInt("width");
		int targetImageHeight = getIntent().getExtras().getInt("height");
		Intent intent = new Intent(ActivityAddText.this, ActivityResult.class);
		Bundle bundle = new Bundle();
		bundle.putString("uri", CustomGlobal.getResultImagePath(ActivityAddText.this));
		bundle.putInt("width", targetImageWidth);
		bundle.putInt("height", targetImageHeight);
		intent.putExtras(bundle);
		startActivityForResult(intent, CustomGlobal.ACTIVITY_RESULT);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Returning early skips the super handler, so back can neither close the panel nor open
		// the discard dialog while a save is running.
		if (mIsGenerating == true) {
			return ret;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// When the panel is GONE, back asks to discard the whole edit. Otherwise the first
			// back press only fades out the setText fragment and hides the panel.
			if (mFragmentToolbar.mParent.getVisibility() == View.GONE) {
				DialogConfirm confirm = new DialogConfirm(getString(R.string.ui_confirm),getString(R.string.msg_discard), this);
				confirm.show(getSupportFragmentManager(), "fragment_confirm");
				ret = true;
			} else {
				Fragment fragSettingView = getSupportFragmentManager().findFragmentByTag("setText");
				if (fragSettingView != null) {
					FragmentTransaction fts = getSupportFragmentManager().beginTransaction();
					fts.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
					fts.remove(fragSettingView);
					fts.commit();
					mFragmentToolbar.mParent.setBackgroundDrawable(null);
					mFragmentToolbar.mParent.setVisibility(View.GONE);
					ret = true;
				} else {
					//事故ったときに来る
					ret = super.onKeyDown(keyCode, event);
				}
			}
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_addtext, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem removeMenuItem = menu.findItem(R.id.menu_removetext);
		// The remove item is shown only when something is selected and it is not the BorderView,
		// so the border can never be removed from the menu.
		if (mFragmentAddText.mCurrentSelect !=null && !(mFragmentAddText.mCurrentSelect instanceof BorderView)) {
			removeMenuItem.setVisible(true);
		} else{
			removeMenuItem.setVisible(false);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean ret = false;
		if (mIsGenerating == true) {
			return ret;
		}
		// Only the add branch sets ret to true; the save and remove branches act and still return
		// false.
		if (item.getItemId() == R.id.menu_addtext) {
			mFragmentAddText.addText();
			ret = true;
		} else if (item.getItemId() == R.id.menu_save) {
			// The flag is set first so that further taps and key presses are ignored for the rest
			// of the save.
			mIsGenerating = true;

			// delete settesxt fragment
			Fragment fragSettingView = getSupportFragmentManager().findFragmentByTag("setText");
			if (fragSettingView != null) {
				FragmentTransaction fts = getSupportFragmentManager().beginTransaction();
				fts.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
				fts.remove(fragSettingView);
				fts.commit();
				mFragmentToolbar.mParent.setBackgroundDrawable(null);
			}
			//これから保存のプログレス状態
			mFragmentToolbar.mIsSaving = mIsGenerating;
			// beginGenBitmap runs on the UI thread before the task starts, and generateBitmap then
			// runs in the background. endGenBitmap must come only after the bitmap is done.
			mFragmentAddText.beginGenBitmap();
			GenImageTask task = new GenImageTask();
			task.execute(null, null, null);
		} else if (item.getItemId() == R.id.menu_removetext) {
			//選択しているやつを削除
			mFragmentAddText.removeText();
		}
		return ret;
	}

	/**
	 * The task needs no input and produces no result, so execute(null, null, null) only starts it.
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
	
	public void updateFragment(){}

	/**
	 * A null object is ignored. Otherwise the toolbar receives the object and shows the text
	 * settings for a DrawTextView or the image settings for a BorderView; any other type is only
	 * handed over.
	 */
	public void updateSelectObject(DrawObject stv) {
		if(stv != null){
			//更新されているのでxxxSettingView を再表示
			mFragmentToolbar.setDrawObject(stv);
			if(stv instanceof DrawTextView){
				mFragmentToolbar.showTextSetting();
			}else if(stv instanceof BorderView){
				mFragmentToolbar.showImageSetting();
			}
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button discards. RESULT_CANCELED is passed to the caller before closing.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	public AddonSlider.AddonSliderA addonSlider() {
		return addon(AddonSlider.class);
	}
}
