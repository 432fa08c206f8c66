package com.veldetro.texton;

import android.content.Context;
import android.widget.ImageView;

/**
 * Grid cell as high as it is wide, carrying the gallery item it shows.
 */
public class SquareImageView extends ImageView {

	public GalleryItem mGalleryItem;

	public SquareImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
