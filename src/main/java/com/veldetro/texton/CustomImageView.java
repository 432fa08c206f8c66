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

	/**
	 * The listener is told after the layout pass, because it adds views sized to this one, and a
	 * view added during layout is not laid out.
	 */
	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		post(new Runnable() {
			public void run() {
				if (mImageSizeChangeListener != null) {
					mImageSizeChangeListener.onImageSizeChanged(w, h, oldw, oldh);
				}
			}
		});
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
