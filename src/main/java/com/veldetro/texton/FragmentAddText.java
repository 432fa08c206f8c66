/*
 * Shows a picture loaded from a file path in the launching intent and lets the user add, select
 * and drag text overlays on it, then renders the picture with those overlays into a PNG file.
 * onCreateView reads the intent extras, sizes a square image area and decodes the handle bitmaps,
 * and the first onResume loads the picture into mImageView. When that view reports a non-zero
 * size, onImageSizeChanged adds a BorderView and, if none exists yet, a first text overlay.
 * Touches from the overlays, the border view and the main layout all go through onTouch, which
 * keeps the single selected object in mCurrentSelect and passes it to the activity. generateBitmap
 * decodes the source again at full size, optionally frames it, draws every overlay and writes the
 * result, while beginGenBitmap and endGenBitmap block touches around it.
 */
package com.veldetro.texton;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Region;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.veldetro.texton.item.BorderView;
import com.veldetro.texton.item.DrawObject;
import com.veldetro.texton.item.DrawTextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.ProgressBar;

public class FragmentAddText extends Fragment implements View.OnTouchListener,
		View.OnClickListener, ImageSizeChangeListener {

	// image layout desired sizes
	private int mMainLayoutWidth;
	private int mMainLayoutHeight;

	private final int MAX_IMAGE_SIZE = 960;

	// parent layout width and height
	private RelativeLayout mImageLayout = null;
	private RelativeLayout mMainLayout;

	// text list
	private ArrayList<DrawTextView> mDrawTextList = new ArrayList<DrawTextView>();

	public CustomImageView mImageView;
	private View mMainView;

	public ActivityAddText mActivity;

	// delete and scale button bitmap variable
	public Bitmap mDeleteButton;
	public Bitmap mScaleButton;
	public Bitmap mRotateButton;
	public Bitmap mWidthButton;

	private Uri mUri;

	public DrawObject mCurrentSelect = null;
	public BorderView mBorderView = null;

	private ProgressBar mProgressBar;

	private boolean mIsGenerating = false;
	private boolean mIsFirstTime = true;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mMainView = inflater
				.inflate(R.layout.fragment_addtext, container, false);
		mActivity = (ActivityAddText) getActivity();

		// The height copies the width, so the picture is sampled against square bounds; a width
		// extra of 720 gives 720x720.
		mMainLayoutWidth = getActivity().getIntent().getExtras()
				.getInt("width");
		mMainLayoutHeight = mMainLayoutWidth;

		mUri = Uri.fromFile(new File(getActivity().getIntent().getExtras()
				.getString("uri")));

		mImageView = (CustomImageView) mMainView.findViewById(R.id.imageView);
		mImageView.setImageSizeChangeListener(this);

		if (getActivity().getIntent().getExtras().getBoolean("isBlank")) {
			mImageView.setBgColor("ffffff");
		}

		mMainLayout = (RelativeLayout) mMainView.findViewById(R.id.mainLayout);
		// Touches that land outside any overlay reach onTouch here, where an ACTION_UP on this
		// RelativeLayout clears the selection.
		mMainLayout.setOnTouchListener(this);

		mImageLayout = (RelativeLayout) mMainView
				.findViewById(R.id.imageLayout);

		mProgressBar = (ProgressBar) mMainView.findViewById(R.id.progressBar);

		// adjust the image layout size for view and load image as bitmap
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mImageLayout
				.getLayoutParams();
		param.width = mMainLayoutWidth;
		param.height = mMainLayoutWidth;
		mImageLayout.setLayoutParams(param);

		InputStream is = getResources().openRawResource(R.drawable.touch_del);
		mDeleteButton = BitmapFactory.decodeStream(is);

		is = getResources().openRawResource(R.drawable.touch_scale);
		mScaleButton = BitmapFactory.decodeStream(is);

		is = getResources().openRawResource(R.drawable.touch_rotate);
		mRotateButton = BitmapFactory.decodeStream(is);

		is = getResources().openRawResource(R.drawable.touch_width);
		mWidthButton = BitmapFactory.decodeStream(is);

		return mMainView;
	}

	public void onResume() {
		super.onResume();

		// The picture loads only on the first resume, so coming back to the fragment neither
		// reloads it nor replaces the view's current bitmap.
		if (mIsFirstTime) {
			displayImage(mUri);
			mIsFirstTime = false;
		}
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public void updateFragment() {
		mActivity.updateFragment();
	}

	public int getImageViewHeight() {
		return mImageLayout.getHeight();
	}

	/**
	 * While mIsGenerating is set, onTouch consumes and ignores every event, so the overlays cannot
	 * move during rendering until endGenBitmap clears the flag.
	 */
	public void beginGenBitmap() {
		setShowSettings(false);
		mProgressBar.setVisibility(View.VISIBLE);
		mIsGenerating = true;
	}

	public void endGenBitmap() {
		mProgressBar.setVisibility(View.GONE);
		mIsGenerating = false;
	}

	/**
	 * The ratio is taken on the shorter side: for a landscape image the height is divided by
	 * reqHeight, otherwise the width by reqWidth. A 4000x3000 image with 720x720 requested gives
	 * round(3000/720) = round(4.17) = 4. A slight overshoot such as 800 against 720 rounds to 1,
	 * so no sampling happens, and the result is 1 when neither side is larger than requested.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}

	/**
	 * Decodes in two passes over two separately opened streams: first only the bounds, to choose a
	 * sample size, then the pixels. If either stream cannot be opened or closed, the image view is
	 * left as it was.
	 */
	private void displayImage(Uri uri) {
		System.gc();

		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		bmpFactoryOptions.inJustDecodeBounds = true;

		try {
			InputStream in = getActivity().getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, bmpFactoryOptions);
			in.close();
		} catch (IOException e) {
			return;
		}

		if (bmpFactoryOptions.outHeight > mMainLayoutHeight
				|| bmpFactoryOptions.outWidth > mMainLayoutWidth) {
			// Calculate ratios of height and width to requested height and width
			bmpFactoryOptions.inSampleSize = calculateInSampleSize(
					bmpFactoryOptions, mMainLayoutWidth, mMainLayoutHeight);
		} else {
			bmpFactoryOptions.inSampleSize = 1;
		}

		bmpFactoryOptions.inPurgeable = false;
		bmpFactoryOptions.inInputShareable = true;
		// Must be cleared before the second decode, otherwise BitmapFactory again returns only
		// bounds and no bitmap.
		bmpFactoryOptions.inJustDecodeBounds = false;

		try {
			InputStream in = getActivity().getContentResolver().openInputStream(uri);
			// decodeStream returns null for data it cannot decode, and that null is passed on to
			// the view unchanged.
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, bmpFactoryOptions);
			in.close();
			this.mImageView.setImageBitmap(bitmap);
		} catch (IOException e) {

		}
	}

	/**
	 * The new overlay gets the image view's current size and is centered over it, so it covers
	 * exactly the displayed picture. hitTest at (0,0) then deselects any earlier object and tries
	 * to select the new one.
	 */
	public void addText() {
		DrawTextView drawText = new DrawTextView(getActivity(), mImageView,
				this);

		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		relativeParams.width = mImageView.getWidth();
		relativeParams.height = mImageView.getHeight();
		relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mImageLayout.addView(drawText, relativeParams);
		drawText.setOnTouchListener(this);
		mDrawTextList.add(drawText);

		hitTest(drawText, 0, 0);

	}

	/**
	 * Does nothing when nothing is selected; otherwise the selected object leaves both the layout
	 * and mDrawTextList, which generateBitmap and getDrawTectView rely on.
	 */
	public void removeText() {
		if (mCurrentSelect != null) {
			mImageLayout.removeView(mCurrentSelect);
			mDrawTextList.remove(mCurrentSelect);
			mCurrentSelect = null;
			setShowSettings(false);
		}

	}

	public ArrayList<DrawTextView> getDrawTectView() {
		return mDrawTextList;
	}

	/**
	 * The previous selection is always released first, even when the new hit fails, so at most one
	 * object is selected. The view must be a DrawObject or the cast throws. On a miss
	 * mCurrentSelect ends up null. A selected text overlay is moved to the end of the child order,
	 * so it draws above its siblings and receives touches before them.
	 */
	private boolean hitTest(View view, int x, int y) {

		if (mCurrentSelect != null) {
			mCurrentSelect.lostSelect();
		}

		mCurrentSelect = (DrawObject) view;

		boolean res = mCurrentSelect.getSelect(x, y);

		if (res) {
			showHideToolbar(true, mCurrentSelect);
			setShowSettings(true);

			if (view instanceof DrawTextView) {
				mImageLayout.bringChildToFront(view);
			}
		} else {
			setShowSettings(false);
			mCurrentSelect = null;
		}

		return res;
	}

	/**
	 * The order of checks matters: rendering blocks everything, a cancel clears the selection, a
	 * down on an object starts a hit test, and moves or ups are handled only while something is
	 * selected.
	 */
	public boolean onTouch(View view, MotionEvent motion) {

		if (mIsGenerating) {
			return true;
		}

		boolean isObject = view instanceof DrawObject;

		int action = motion.getAction();

		if (action == MotionEvent.ACTION_CANCEL) {

			if (mCurrentSelect != null) {
				mCurrentSelect.lostSelect();
			}
			mCurrentSelect = null;
			setShowSettings(false);
			showHideToolbar(false, null);
			return true;
		}

		if (isObject && action == MotionEvent.ACTION_DOWN) {
			// A false result leaves the down unconsumed, so the rest of that gesture is not
			// delivered to this view.
			return hitTest(view, (int) motion.getX(), (int) motion.getY());
		}

		// nothing selected: the event is not consumed
		if (mCurrentSelect == null) {
			setShowSettings(false);
			return false;
		}

		switch (action) {
		case MotionEvent.ACTION_MOVE:

			if (isObject) {
				// The coordinates are relative to the touched overlay, not to the image layout.
				mCurrentSelect.setDrawLeftTop((int) motion.getX(),
						(int) motion.getY());
			}

			break;
		case MotionEvent.ACTION_UP:
			// Only an up on a RelativeLayout, such as the main layout, deselects; an up on an
			// overlay keeps the selection after a drag.
			if (view instanceof RelativeLayout) {

				mCurrentSelect.lostSelect();
				mCurrentSelect = null;
				setShowSettings(false);
				showHideToolbar(false, null);
			}

			break;
		}

		return true;
	}

	/**
	 * Only the show case reaches the activity; a hide request does nothing here.
	 */
	private void showHideToolbar(boolean bShow, DrawObject draw) {
		if (bShow == true) {
			mActivity.updateSelectObject(draw);
		}
	}

	@Override
	public void onClick(View v) {
		if (v instanceof Button) {
			mActivity.toggleVisibleTitles(true);
			setShowSettings(false);
		}
	}

	public void setShowSettings(boolean bShow) {
	}

	@Override
	public void onImageSizeChanged(int w, int h, int oldw, int oldh) {

		// A zero size means the view is not laid out or has no image yet; the border and the first
		// overlay would be sized wrong.
		if (w == 0 || h == 0) {
			return;
		}

		// The border view is created on the first valid size and only resized afterwards, so each
		// size change never adds a second one.
		if (mBorderView == null) {
			mBorderView = new BorderView(getActivity());

			RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			relativeParams.width = w;
			relativeParams.height = h;
			relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			mBorderView.setOnTouchListener(this);

			mImageLayout.addView(mBorderView, relativeParams);
		} else {
			RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) mBorderView
					.getLayoutParams();
			relativeParams.width = w;
			relativeParams.height = h;
			mBorderView.setLayoutParams(relativeParams);
			mBorderView.invalidate();
		}

		// Adding only to an empty list means later size changes do not add more overlays.
		if (mDrawTextList.size() == 0) {
			addText();
		}
	}

	/**
	 * Turns the bitmap into a mutable one by copying its pixels into a memory-mapped temporary
	 * file, recycling the original, allocating a fresh bitmap with the same size and config, and
	 * reading the pixels back. The mapped region is getRowBytes() * height bytes, for example 4000
	 * * 750 = 3,000,000 for a 1000x750 ARGB_8888 image.
	 */
	public Bitmap convertToMutable(Bitmap imgIn) {
		RandomAccessFile randomAccessFile = null;
		// this is the file going to use temporally to save the bytes.
		// This file will not be a image, it will store the raw image data.
		File file = new File(CustomGlobal.getTempImagePath(mActivity));
		try {
			// Open an RandomAccessFile
			randomAccessFile = new RandomAccessFile(file, "rw");

			// get the width and height of the source bitmap.
			int width = imgIn.getWidth();
			int height = imgIn.getHeight();
			Bitmap.Config type = imgIn.getConfig();

			// Copy the byte to the file
			FileChannel channel = randomAccessFile.getChannel();
			MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0,
					imgIn.getRowBytes() * height);
			imgIn.copyPixelsToBuffer(map);

			// Recycle the source bitmap, this will be no longer used.
			imgIn.recycle();
			System.gc();// try to force the bytes from the imgIn to be released

			// Create a new bitmap to load the bitmap again. Probably the memory
			// will be available.
			imgIn = Bitmap.createBitmap(width, height, type);
			// copyPixelsToBuffer moved the buffer position to the end, so it is reset before the
			// pixels are read back.
			map.position(0);

			// load it back from temporary
			imgIn.copyPixelsFromBuffer(map);

			// close the temporary file and channel , then delete that also
			channel.close();
			randomAccessFile.close();

			// delete the temp file
			file.delete();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing the file closes its channel too; a failed round trip leaves no temp file.
			try {
				if (randomAccessFile != null) randomAccessFile.close();
			} catch (IOException e) {
			}
			file.delete();
		}

		// Without the round trip the source is still immutable, so a copy is drawn on instead.
		return imgIn.isMutable() ? imgIn : imgIn.copy(imgIn.getConfig(), true);
	}

	/**
	 * Overlays are collected in child order, so those later in the layout, such as one just
	 * brought to front, draw over earlier ones. The source is decoded again at full resolution,
	 * without the sampling used for display.
	 */
	public void generateBitmap() {
		ArrayList<DrawTextView> drawTextList = new ArrayList<DrawTextView>();

		for (int i = 0; i < mImageLayout.getChildCount(); i++) {
			View v = mImageLayout.getChildAt(i);

			if (v instanceof DrawTextView) {
				DrawTextView draw = (DrawTextView) v;
				drawTextList.add(draw);
			}
		}

		Bitmap bitmap;
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();

		try {
			Bitmap source;
			bmpFactoryOptions.inJustDecodeBounds = false;
			InputStream in = getActivity().getContentResolver().openInputStream(mUri);
			source = BitmapFactory.decodeStream(in, null,
					bmpFactoryOptions);
			in.close();

			Matrix matrix = new Matrix();
			matrix.reset();

			int px = 0;

			// For border style 1 a frame 2% of the source width is added on every side: a 1000x800
			// source gives px = 20, a 1040x840 canvas, and the picture is drawn shifted by 20 on
			// each axis.
			if (mBorderView.getBorderStyle() == 1) {
				px = ((bmpFactoryOptions.outWidth * 2) / 100);

				matrix.preTranslate(px, px);

				bitmap = Bitmap.createBitmap(bmpFactoryOptions.outWidth + px
						+ px, bmpFactoryOptions.outHeight + px + px,
						Bitmap.Config.ARGB_8888);
			} else {
				bitmap = convertToMutable(source);
			}

			// For a blank canvas the whole bitmap is filled with the chosen background color
			// before anything else is drawn.
			if (getActivity().getIntent().getExtras().getBoolean("isBlank")) {
				bitmap.eraseColor(mImageView.getBgColorInt());
			}

			Canvas canvas = new Canvas(bitmap);

			if (mBorderView.getBorderStyle() == 1) {

				canvas.save();
				// The DIFFERENCE clip excludes the picture's rectangle, so drawRect paints only
				// the frame ring, and restore removes the clip before the source is drawn inside
				// it.
				canvas.clipRect(0 + px, 0 + px, 0 + bmpFactoryOptions.outWidth
						+ px, 0 + bmpFactoryOptions.outHeight + px,
						Region.Op.DIFFERENCE);
				canvas.drawRect(0, 0, px + px + bmpFactoryOptions.outWidth, px
						+ px + bmpFactoryOptions.outHeight,
						mBorderView.mFillPaint);
				canvas.restore();

				canvas.drawBitmap(source, matrix, null);
				source.recycle();
			}

			for (DrawTextView draw : drawTextList) {
				// Each overlay receives the output size, which includes the frame when there is
				// one.
				draw.generateImage(canvas, bitmap.getWidth(),
						bitmap.getHeight());
			}
			drawTextList.clear();

		} catch (IOException e) {
			// If the source cannot be read again, no result file is written.
			return;
		}

		try {

			File file = new File(CustomGlobal.getResultImagePath(mActivity));

			// Any earlier result is removed first; PNG is lossless, so the quality argument of 100
			// has no effect, and write failures are only printed.
			if (file.exists()) {
				file.delete();
			}

			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();

			System.gc();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
