/*
 * Shows one image from a file path, a new camera shot or a content Uri, and lets the user mark a
 * crop rectangle over it. The crop is written as a PNG to the crop image path, and the screen then
 * finishes with a result code. onCreate resolves mUri, then checkImageOrientation either decodes
 * the image at once or first runs RotateImageTask to rewrite an EXIF-rotated image upright. The
 * image view reports its size through onImageSizeChanged, which creates or resizes the CropView on
 * top. The crop item runs CropImageTask, which maps the on-screen rectangle back to the file's
 * pixels, and mIsCroping is the busy flag shared by both background tasks.
 */
package com.veldetro.texton;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.holoeverywhere.app.Activity;

public class ActivityCropImage2 extends Activity
	implements ImageSizeChangeListener {
	
	private RelativeLayout mMainLayout;
	private RelativeLayout mImageLayout;
	private CustomImageView mImageView;
	private ProgressBar mProgressBar;
	
	/**
	 * Busy flag, true while either background task runs; while set, the crop and ratio items do
	 * nothing and every key is consumed.
	 */
	private boolean mIsCroping = false;
	/**
	 * Created on the first nonzero size report from the image view; while it is null the crop item
	 * does not start a task.
	 */
	private CropView mCropView = null;
	/**
	 * Downsampled bitmap shown on screen, recycled in onDestroy; crop coordinates are scaled
	 * through its size.
	 */
	private Bitmap mBitmap = null;	
	
	/**
	 * Target longest side, in pixels, for the saved crop; larger crops are scaled or sampled down
	 * toward it.
	 */
	private final int MAX_IMAGE_SIZE = 960;
	
	private Uri mUri; // 편집할 이미지의 Uri
	private int mMainLayoutWidth; // 화면 레이아웃 크기
	private int mMainLayoutHeight;
	/**
	 * Full pixel size of the file, taken before any sampling; crop coordinates are mapped back to
	 * this size.
	 */
	private int mOriginalImageWidth; // 원본이미지의 폭
	private int mOriginalImageHeight;
	
	
	@Override
	public void onCreate (Bundle savedInstanceState)	
	{
		super.onCreate (savedInstanceState);
		setContentView (R.layout.activity_crop_image2);
		
		AdView adView = (AdView)this.findViewById(R.id.adView);
		adView.loadAd(new AdRequest());
		
		//Hide Statusbar
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(false);
		ab.setDisplayUseLogoEnabled(true);
		
		// Mode 0 treats the uri extra as a file path, mode 1 takes a camera shot into the camera
		// image path, and any other mode parses uri as a Uri string; width and height bound the
		// on-screen decode.
		int mode = this.getIntent().getExtras().getInt("mode");		
		mMainLayoutWidth = getIntent().getExtras().getInt("width");
		mMainLayoutHeight = getIntent().getExtras().getInt("height");

		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		mMainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		mImageLayout = (RelativeLayout)findViewById(R.id.imageLayout);
		mImageView = (CustomImageView) findViewById(R.id.imageView); 
		mImageView.setImageSizeChangeListener(this);
		
		if (mode == 0) {
			String filename = getIntent().getExtras().getString("uri");
			File file = new File(filename);
			mUri = Uri.fromFile(file);		
			checkImageOrientation(mUri);
		} else if (mode == 1) {
			String path = CustomGlobal.getCameraImagePath(this);
			File file = new File(path);
			mUri = Uri.fromFile(file);
				
			// The camera writes straight to mUri through EXTRA_OUTPUT, so the result is read from
			// that file and the returned Intent is not used. A screen made again keeps the camera
			// started before and shows the photo at that path.
			if (savedInstanceState == null) {
				showCameraActivity();
			} else {
				checkImageOrientation(mUri);
			}
		} else {
			mUri = Uri.parse(getIntent().getExtras().getString("uri"));
			checkImageOrientation(mUri);
		}
	}
	
	@Override
	public void onDestroy ()
	{
		super.onDestroy ();
		
		if (mBitmap != null) {
			mBitmap.recycle();
		}
	}

	/**
	 * EXTRA_OUTPUT is set to mUri, so mUri must already point at the camera image path when this
	 * is called.
	 */
	public void showCameraActivity() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
		startActivityForResult(cameraIntent, CustomGlobal.ACTIVITY_CAMERA);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode
			, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == CustomGlobal.ACTIVITY_CAMERA) {
			// Cancelling the camera also ends this screen, since there is nothing to crop; any
			// other result reads the file at mUri.
			if(resultCode == RESULT_CANCELED) {					
				setResult(RESULT_CANCELED);				
				finish();				
			} else {
				checkImageOrientation(mUri);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu (android.view.Menu menu)
	{
		getMenuInflater ().inflate (R.menu.activity_crop, menu);
		
		return super.onCreateOptionsMenu (menu);
	}

	@Override
	public boolean onOptionsItemSelected (android.view.MenuItem item)
	{
		boolean ret = false;
		
		if (item.getItemId () == R.id.menu_crop) {
			// Stops a second tap from starting another crop task while one is running, and a crop
			// when no image is shown.
			if (mIsCroping == false && mCropView != null) {
				mIsCroping = true;
				mImageView.setEnabled(false);
				mCropView.setEnabled(false);
				mProgressBar.setVisibility(View.VISIBLE);	
				new CropImageTask().execute(null, null, null);
			}
			ret = true;
		} else 	if (item.getItemId () == R.id.menu_ratio) {
			// While busy, the ratio item is consumed without effect.
			if (mIsCroping) {
				return true;
			}
			
			if (mCropView != null) {
				mCropView.showRatioSelection ();
			}
		}
		
		return ret;
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // While a task runs, every key returns true without being handled, so Back cannot close
        // the screen mid-write; otherwise Back ends with RESULT_CANCELED.
        if (mIsCroping == false) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				setResult(RESULT_CANCELED);
				finish();
				break;
			default:
				ret = super.onKeyDown(keyCode, event);
				break;
			}
        }
		return ret;
	}
    
    /**
     * Picks the shrink factor from the shorter side: for a 4000x3000 landscape image with a
     * 720x1280 bound, round(3000/1280) = round(2.34) = 2. A ratio under 1.5 rounds to 1, meaning
     * no shrink.
     */
    private static int calculateInSampleSize(
			BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			if(width > height)
				inSampleSize = Math.round((float) height / (float) reqHeight);
			else
				inSampleSize = Math.round((float) width / (float) reqWidth);
		}

		return inSampleSize;
	}
    
    /**
     * Decodes uri in two passes: a bounds-only pass to learn its size, then a real decode sampled
     * to fit the layout size, which is put in the image view. An IOException in either pass
     * returns silently and leaves the view unchanged.
     */
    private void displayImage(Uri uri) {
		System.gc();
		   
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		bmpFactoryOptions.inJustDecodeBounds = true;
		
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, bmpFactoryOptions);
			in.close();
		} catch (IOException e) {
			return;
		}
		   
		// An image that fits the layout both ways decodes at full size.
		if (bmpFactoryOptions.outHeight > mMainLayoutHeight
				|| bmpFactoryOptions.outWidth > mMainLayoutWidth) {
			bmpFactoryOptions.inSampleSize 
				= calculateInSampleSize(bmpFactoryOptions
						, mMainLayoutWidth , mMainLayoutHeight); 
		} else
			bmpFactoryOptions.inSampleSize = 1;
		
		bmpFactoryOptions.inPurgeable = false;
		bmpFactoryOptions.inInputShareable = true;
		bmpFactoryOptions.inJustDecodeBounds = false;
		   
		// Read from the bounds pass, so these hold the file's full size rather than the sampled
		// bitmap's; doCropBitmap depends on that.
		mOriginalImageWidth = bmpFactoryOptions.outWidth;
		mOriginalImageHeight = bmpFactoryOptions.outHeight;
		
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			mBitmap = BitmapFactory.decodeStream(in, null, bmpFactoryOptions);
			in.close();
			mImageView.setImageBitmap(mBitmap);
		}catch (IOException e) {
			return;
		}
	}
    
    
	/**
	 * Reads the EXIF orientation from the Uri's path; if that read throws, the image is shown
	 * unrotated. Only 90, 180 and 270 degree tags start RotateImageTask; any other value displays
	 * directly.
	 */
	private void checkImageOrientation(Uri uri) {
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(uri.getPath());
		} catch (IOException e) {
			displayImage(mUri);
			return;
		}
		int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_NORMAL);
		
		if (orientation == ExifInterface.ORIENTATION_ROTATE_90
				|| orientation == ExifInterface.ORIENTATION_ROTATE_180
				|| orientation == ExifInterface.ORIENTATION_ROTATE_270) {
			int degree = 0;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				degree = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				degree = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				degree = 270;
			}
			// Reuses the crop busy state so the menu items and keys stay blocked while the rotated
			// copy is written.
			mIsCroping = true;
			mProgressBar.setVisibility(View.VISIBLE);
			mImageView.setEnabled(false);
			if (mCropView != null) {
				mCropView.setEnabled(false);
			}
			new RotateImageTask().execute(degree,null,null);
		} else {
			displayImage(uri);
		}
	}
	
	/**
	 * Runs on the UI thread after RotateImageTask. mUri points at the rotated file if the write
	 * succeeded, or still at the source if it failed.
	 */
	public void doFinishRotate() {
		mIsCroping = false;
		mProgressBar.setVisibility(View.GONE);
		mImageView.setEnabled(true);
		displayImage(mUri);
	}
	
	
	/**
	 * Runs off the UI thread because it decodes and re-encodes the full-resolution image.
	 */
	private class RotateImageTask extends AsyncTask<Integer, Object, Object> {
		@Override
		protected Void doInBackground(Integer... params) {
			int degree = params[0];
			doRotate(degree);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			doFinishRotate();
		}

		/**
		 * Decodes at full resolution, rotates, and saves as PNG over the camera image path. mUri
		 * is switched to that file once the write succeeds.
		 */
		private void doRotate(int degree) {
			try {
				InputStream in = getContentResolver().openInputStream(mUri);
				Bitmap orginal = BitmapFactory.decodeStream(in);
				in.close();
				
				Matrix matrix = new Matrix();
				matrix.setRotate(degree);
				Bitmap rotate = Bitmap.createBitmap(orginal, 0, 0,
						orginal.getWidth(), orginal.getHeight(), matrix, false);
				
				
				String path = CustomGlobal.getCameraImagePath(ActivityCropImage2.this);
				File file = new File(path);				
				Uri uri = Uri.fromFile(file);
				
				OutputStream outStream = null;
				try {
					outStream = getContentResolver()
							.openOutputStream(uri);
					rotate.compress(CompressFormat.PNG, 100, outStream);
					outStream.flush();
					outStream.close();
					mUri = uri;
					System.gc();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					try {
						outStream.close();
					} catch (IOException e2) {
					}
				}
			} catch (IOException e) {
			}
		}

	}
		

	/**
	 * doInBackground returns a Boolean, which onPostExecute turns into the result code.
	 */
	private class CropImageTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Boolean doInBackground(Object... params) {
			return doCropBitmap();
		}

		@Override
		protected void onPostExecute(Object result) {
			// Tells the caller to read the result from the crop image path, or that there is none.
			setResult(Boolean.TRUE.equals(result) ? CustomGlobal.RESULT_OK : RESULT_CANCELED);
			finish();
		}
						
		/**
		 * Maps the crop rectangle from view pixels to the full-size file, cuts that region at
		 * about MAX_IMAGE_SIZE per side at most, and saves it as PNG. Returns false if the read or
		 * the write fails.
		 */
		@TargetApi(android.os.Build.VERSION_CODES.GINGERBREAD_MR1)
		public boolean doCropBitmap () {
			
			// Scales view coordinates to the decoded bitmap first: with a 480-pixel-wide view over
			// a 960-pixel bitmap, a crop left of 120 gives 960*120/480 = 240. Multiplying before
			// dividing keeps integer precision.
			int x = mBitmap.getWidth() * mCropView.getCropLeft()
					/ mImageView.getWidth();
			int y = mBitmap.getHeight() * mCropView.getCropTop()
					/ mImageView.getHeight();
			int width = (mBitmap.getWidth() * mCropView.getCropWidth())
					/ mImageView.getWidth();
			int height = (mBitmap.getHeight() * mCropView.getCropHeight())
					/ mImageView.getHeight();
				
			// Then scales to the file's size: for a 1920-pixel-wide original, that 240 becomes
			// 1920*240/960 = 480.
			x = ((mOriginalImageWidth * x) / mBitmap.getWidth());
			y = ((mOriginalImageHeight * y) / mBitmap.getHeight());
			width = ((mOriginalImageWidth * width) / mBitmap.getWidth());
			height = ((mOriginalImageHeight * height) / mBitmap.getHeight());
			
			// Trims the width so the region ends at the image edge: x = 1500 and width = 500 on a
			// 1920-pixel image gives 500 - (2000 - 1920) = 420.
			if (x + width >= mOriginalImageWidth) {
				width = width - ((x + width) - mOriginalImageWidth);
			}
			
			if (y + height >= mOriginalImageHeight) {
				height = height - ((y + height) - mOriginalImageHeight);
			}
			
			Bitmap bmp = null;
			
			// BitmapRegionDecoder exists only from API 10, so older devices decode the whole file
			// and cut the region with createBitmap.
			if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {				
				Bitmap source = null;
				try {
					source = BitmapFactory.decodeStream(getContentResolver()
							.openInputStream(mUri), null, null);
				} catch (FileNotFoundException e1) {
					return false;							
				}					
				
				Matrix matrix = new Matrix();					
				matrix.reset();
				// Scales the longer crop side to exactly MAX_IMAGE_SIZE; for example, a 1920x1080
				// crop is scaled by 960/1920 = 0.5 to 960x540.
				if (width > MAX_IMAGE_SIZE || height > MAX_IMAGE_SIZE) {
					if (width > height) {
						matrix.preScale((float) MAX_IMAGE_SIZE
								/ (float) width, (float) MAX_IMAGE_SIZE
								/ (float) width);
					} else {
						matrix.preScale((float) MAX_IMAGE_SIZE
								/ (float) height, (float) MAX_IMAGE_SIZE
								/ (float) height);
					}
				}
				bmp = Bitmap.createBitmap(source, x, y, width, height, matrix, false);
				// createBitmap can return the source itself, so the source is recycled only when a
				// new bitmap came back.
				if (bmp != source) {
					source.recycle();
				}
			} else {
				BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
						
				// Region decoding shrinks only by an integer factor: a 2000x1500 crop gives
				// round(2000/960) = 2 and a 1000x750 result, while a 1300-pixel side gives
				// round(1.35) = 1 and stays full size.
				if ( height > MAX_IMAGE_SIZE
						|| width > MAX_IMAGE_SIZE) {
					if(width < height)						
						bmpFactoryOptions.inSampleSize 
							= Math.round ((float) height / (float) MAX_IMAGE_SIZE); 
					else
						bmpFactoryOptions.inSampleSize 
							= Math.round ((float) width / (float) MAX_IMAGE_SIZE); 
				}
				
				bmpFactoryOptions.inJustDecodeBounds = false;
				
				// Rect takes the right and bottom edges, not the width and height.
				Rect rect = new Rect (x, y, x + width, y + height);
				BitmapRegionDecoder bd = null;
				try {
		             InputStream in = getContentResolver().openInputStream(mUri);
		             bd = BitmapRegionDecoder.newInstance(in, false);
		             in.close();
		             bmp = bd.decodeRegion(rect, bmpFactoryOptions);
		             bd.recycle();
		        } catch (FileNotFoundException e) {
		             return false;
		        } catch (IOException e) {
		             return false;
		        }
			}
			
			// 잘라낸 이미지를 파일로 저장한다
			try {
				// Any earlier crop file is removed before the new PNG is written to the same path.
				String path = CustomGlobal.getCropImagePath(ActivityCropImage2.this);
				File file = new File(path);
				if (file.exists()) {
					file.delete();
				}
				
				Uri uri = Uri.fromFile(file);
				OutputStream outStream = getContentResolver().openOutputStream(uri);										
				bmp.compress(CompressFormat.PNG, 100, outStream);
				outStream.flush();
				outStream.close();		
				bmp.recycle();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
	}

	/**
	 * Zero sizes are ignored. The first nonzero size creates a CropView of exactly that size,
	 * centred over the image; later calls resize it, reset its crop to the new size and bring it
	 * back above the image.
	 */
	@Override
	public void onImageSizeChanged(int w, int h, int oldw, int oldh) {
		if(w == 0 || h == 0)
		{
			return;
		}
		
		
		if(mCropView == null)
		{
			mCropView = new CropView (ActivityCropImage2.this);	
			RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);			
			relativeParams.width = w;
			relativeParams.height = h;
			relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			mCropView.setCrop(w, h);
			mImageLayout.addView(mCropView, relativeParams);
			
		}
		else
		{
			RelativeLayout.LayoutParams relativeParams= (RelativeLayout.LayoutParams)mCropView.getLayoutParams();
			relativeParams.width = w;
			relativeParams.height = h;
			mCropView.setCrop(w, h);
			mCropView.setLayoutParams(relativeParams);
			mImageLayout.bringChildToFront(mCropView);
		}
		
		// 1초 후 메인 레이아웃을 다시 그리도록 요청
		runThread();		
	}
	
	/**
	 * An InterruptedException only cuts the wait short; the relayout still runs on the UI thread.
	 */
	private void runThread() {
		new Thread() {
			public void run() {
				try {
					sleep(1000);
				} catch (InterruptedException e) {
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mMainLayout.invalidate();
						mMainLayout.requestLayout();						
					}
				});
			}
		}.start();
	}	
}
