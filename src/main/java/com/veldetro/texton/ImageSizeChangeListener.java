/*
 * Callback that receives an image's new width and height along with the previous ones.
 */
package com.veldetro.texton;

public interface ImageSizeChangeListener {
	public void onImageSizeChanged(int width, int height, int oldw, int oldh);
}
