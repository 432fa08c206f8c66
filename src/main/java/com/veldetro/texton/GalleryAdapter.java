/*
 * Loads the media store's images from the camera folder on external storage into a list of id and
 * path pairs. It then serves them as square, center-cropped micro thumbnails for an adapter view.
 * The list is filled once, in the constructor. getCount reports the list only while mIsEnable is
 * true, so the grid stays empty until a caller sets the flag and notifies the adapter.
 */
package com.veldetro.texton;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<GalleryItem> mImageList;
	/**
	 * While false, getCount returns 0 and the grid shows nothing, even though the images are
	 * already loaded.
	 */
	public boolean mIsEnable = false;
	
    public GalleryAdapter(Context context) {
        mContext = context;
        getCameraImages();
    }
    
    public void getCameraImages() {
    	   // Images are matched by bucket id, taken here as the decimal hashCode of the
    	   // lower-cased camera folder path.
    	   final String CAMERA_IMAGE_BUCKET_NAME = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";
    	   final String CAMERA_IMAGE_BUCKET_ID = String.valueOf(CAMERA_IMAGE_BUCKET_NAME.toLowerCase().hashCode());

    	   String[] projection = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
    	   String selection = MediaStore.Images.Media.BUCKET_ID + " = ?";
    	   String[] selectionArgs = new String[] { CAMERA_IMAGE_BUCKET_ID };
    	   Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
    	                                      projection,
    	                                      selection,
    	                                      selectionArgs,
    	                                      null);
    	   // Each call replaces the list rather than appending to it, so calling it again reloads
    	   // from scratch.
    	   mImageList = new ArrayList<GalleryItem>();
    	   if (cursor.moveToFirst()) {
    	       int columnIndexId = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
    	       int columnIndexData = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
    	       do {
    	           Long id = cursor.getLong(columnIndexId);
    	           String uri = cursor.getString(columnIndexData);
    	           mImageList.add(new GalleryItem(id, uri));
    	       } while (cursor.moveToNext());
    	   }
    	   cursor.close();
    	}    
    
    @Override
    public int getCount() {
        return mIsEnable ? mImageList.size() : 0;
    }
    
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
    	GalleryItem item = mImageList.get(pos);
    	// The micro thumbnail is looked up by media id, not by the stored file path.
    	Bitmap bmp = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), item.mId, MediaStore.Images.Thumbnails.MICRO_KIND, null);

        SquareImageView imageView = new SquareImageView(mContext);
        // The item is kept on the view because getItem returns null and getItemId returns 0, so
        // code holding the view reads it from there.
        imageView.mGalleryItem = item;
        imageView.setImageBitmap(bmp);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(Color.GREEN);
        // Cells that cannot take focus leave focus and clicks to the grid's own item handling.
        imageView.setFocusable(false);
        imageView.setFocusableInTouchMode(false);
        return imageView;
    }

}
