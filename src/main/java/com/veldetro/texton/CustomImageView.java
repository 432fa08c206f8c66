package com.veldetro.texton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that reports its size changes and shows a chosen colour behind the image. The
 * colour is six hex digits without '#'.
 */
public class CustomImageView extends ImageView {

	private ImageSizeChangeListener mImageSizeChangeListener;
	private String mBgColor = "FFFFFF";

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageSizeChangeListener(ImageSizeChangeListener listener) {
		mImageSizeChangeListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mImageSizeChangeListener != null) {
			mImageSizeChangeListener.onImageSizeChanged(w, h, oldw, oldh);
		}
	}

	public void setBgColor(String colorStr) {
		mBgColor = colorStr;
		setBackgroundColor(getBgColorInt());
	}

	public String getBgColor() {
		return mBgColor;
	}

	public int getBgColorInt() {
		return Color.parseColor("#" + mBgColor);
	}
}
