/*
 * Holds one media store image as its numeric id and file path.
 */
package com.veldetro.texton;

public class GalleryItem {

	public Long mId;
	public String mUri;

	public GalleryItem(Long id, String uri) {
		this.mId = id;
		this.mUri = uri;
	}
	
}
