/*
 * Lazily creates a shared registry of font names: 18 built-in asset fonts, followed by user font
 * files found in a user folder. A single index space covers both lists, with the built-ins first.
 * The registry loads a Typeface by index from assets or from a file, and writes a PNG preview of
 * each font's name into cache folders on an AsyncTask. mUserFontList is filled only by that task,
 * so user indices are valid only after startGenFontTask has run. mWidth and mHeight carry the
 * preview size from the caller to the task.
 */
package com.veldetro.texton.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;

import com.veldetro.texton.CustomGlobal;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FontFactory {    
    private static FontFactory mInstance = null;
    
    private ArrayList<String> mFontList;
    /**
     * Rebuilt from the user font folder on each task run; entries that fail to load are dropped.
     */
    private ArrayList<String> mUserFontList;

    /**
     * Written on the calling thread, then read by GenFontTask on its background thread.
     */
    private int mWidth;
    private int mHeight;
    
    public static FontFactory getInstance() {
    	if(mInstance == null) {
    		mInstance = new FontFactory();
    	}
    	
    	return mInstance;
    }
    
    public FontFactory() {    	    	
    	mFontList = new ArrayList<String>();
    	mUserFontList = new ArrayList<String>();

        mFontList.add("Roboto-Light.ttf");
        mFontList.add("AlexBrush-Regular.otf");
        mFontList.add("Blackout Midnight.ttf");
        mFontList.add("Blackout Sunrise.ttf");
        mFontList.add("Blackout Two AM.ttf");
        mFontList.add("carbontype.ttf");
        mFontList.add("Chunkfive.otf");
        mFontList.add("edosz.ttf");
        mFontList.add("FFF Tusj.ttf");
        mFontList.add("fraulein.ttf");
        mFontList.add("gang of three.ttf");
        mFontList.add("Junction.otf");
        mFontList.add("karmatic arcade.ttf");
        mFontList.add("Pacifico.ttf");
        mFontList.add("Raleway Thin.ttf");
        mFontList.add("Sniglet Regular.ttf");
        mFontList.add("TheanoDidot-Regular.ttf");
        mFontList.add("umbrage2.ttf");    	
    }
    
    public Typeface loadFontFromResource(AssetManager asset, String name) {
    	return Typeface.createFromAsset(asset, "fonts/"+name);
    }
    
    public Typeface loadFontFromFile(Context context, String name) {
    	String path = CustomGlobal.getUserFontPath(context);
    	return Typeface.createFromFile(path+"/"+name);
    }
    
    public Typeface loadFontAtIndex(Context context, AssetManager asset, int index) {    	    
    	String name = getFontNameAtIndex(index);
    	
    	// With 18 built-ins, index 17 loads from assets and index 18 loads the first user font
    	// from the user font folder.
    	return index < mFontList.size() ? loadFontFromResource(asset, name) : loadFontFromFile(context, name);    	
    }
    
    public int getBuiltInFontSize() {
    	return mFontList.size();
    }

    public int getUserFontSize() {
    	return mUserFontList.size();
    }    

    public String getFontNameAtIndex(int index) {		
		// Index 20 maps to user font 2; any index past both lists throws
		// IndexOutOfBoundsException.
		return index < mFontList.size() ? mFontList.get(index) : mUserFontList.get(index - mFontList.size());
	}

	public String getFontImageAtIndex(int index, Context context) {
		// The preview file takes the font file's full name, extension included, in the matching
		// cache folder, so it is the same path genFontCache writes.
		return index < mFontList.size() ?  CustomGlobal.getFontCachePath(context)+"/"+mFontList.get(index) :  CustomGlobal.getUserFontCachePath(context)+"/"+mUserFontList.get(index - mFontList.size());
	}
	
	public void startGenFontTask(Context context, int w, int h) {
		mWidth = w;
		mHeight = h;
		// The Context travels as the task's parameter; each call starts a new task.
		new GenFontTask().execute(context, null, null);
	}
	
	private class GenFontTask extends AsyncTask<Context, Object, Object> {
		@Override
		protected Object doInBackground(Context... param) {
			createFontImage(param[0], mWidth, mHeight);
			
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
		}
		
		public void createFontImage(Context context, int width, int height)
		{		
			// Previews fill up to four sevenths of the width; a 700 px width gives 400.
			int maxTextWidth = width * 4 / 7;
			
			Paint textPaint = new Paint(0);
			textPaint.setStyle(Paint.Style.STROKE);
	        textPaint.setColor(Color.WHITE);
	        textPaint.setAntiAlias(true);
			
			// Built-ins are cached first, then the user folder is scanned, then user previews are
			// made from the fresh list.
			genFontCache(context, textPaint, mFontList, maxTextWidth, false);
			
			findUserFontList(context);
			
			genFontCache(context, textPaint, mUserFontList, maxTextWidth, true);
		}
		
		private void setMaxFontSize(Paint paint, String text, int t)
	    {
	    	int maxSize = 1;
	    	
	    	// The size grows by 1 until the text reaches t. Setting maxSize-1 keeps the first size
	    	// whose width is at least t: if size 39 measures under 400 and size 40 reaches it, the
	    	// result is 40.
	    	do {
	    		paint.setTextSize(maxSize);
	    		maxSize++;
	    	}while(paint.measureText(text) < t);
	    	
	    	paint.setTextSize(maxSize-1);
	    }
		
		private void findUserFontList(Context context) {
        	String path = CustomGlobal.getUserFontPath(context);
        	
            File dirFile =new File(path);
            File[] fontList = dirFile.listFiles();
            // Cleared first so a rerun does not add names twice; hidden files are skipped.
            mUserFontList.clear();
            for(int i = 0; i < fontList.length; i++){
            	File file = fontList[i];
            	if(file.isHidden() == false) {
            		mUserFontList.add(file.getName());
            	}
            }	        
		}
		
		public void genFontCache(Context context, Paint textPaint, ArrayList<String> fontFileList, int maxWidth, boolean bUseExt) {
			Rect bounds = new Rect();
			
			ArrayList<String> aRemoveList = new ArrayList<String>();
			
			for (String fontName : fontFileList) {
	        	String path = (bUseExt == false) ? CustomGlobal.getFontCachePath(context)+"/"+fontName : CustomGlobal.getUserFontCachePath(context)+"/"+fontName;
	        	
	        	File file = new File(path);
	        	
	        	// An existing preview is kept, so only missing previews are drawn.
	        	if(file.exists() == false) {
	        		Typeface typeFace = null;
	        		
	        		try {
	        			typeFace = (bUseExt == false) ? FontFactory.getInstance().loadFontFromResource(context.getAssets(), fontName) : FontFactory.getInstance().loadFontFromFile(context, fontName);
	        			if(typeFace != null) {
	        				textPaint.setTypeface(typeFace);
	        			} else {
	        				continue;
	        			}
	        		}catch (Exception e) {
	        			// Only user fonts that throw on load are dropped; they are removed after
	        			// the loop, because removing from the list during the for-each would throw
	        			// ConcurrentModificationException.
	        			if(bUseExt == true) {
	        				aRemoveList.add(fontName);
	        			}
	        			
	        			continue;
	        		}
	        		
	                int lastDot = fontName.lastIndexOf('.');
	                // The extension is cut off, so "Pacifico.ttf" draws "Pacifico"; a name with no
	                // dot, or only a leading dot, is drawn whole.
	                String suberstr = (lastDot > 0) ? fontName.substring(0, lastDot) : fontName;
	        		setMaxFontSize(textPaint, suberstr, maxWidth);
	    			// Tight glyph bounds, relative to the baseline, set the bitmap size below.
	    			textPaint.getTextBounds(suberstr, 0, suberstr.length(), bounds);			
	    			
	    			int w = bounds.width();
	            	int h = bounds.height();
	    			
	    			Bitmap image = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	    			Canvas bufferCanvas = new Canvas(image);
	    			// Clears to transparent so only the white outlines are opaque.
	    			bufferCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
	    			
	    			// The baseline sits at -bounds.top so the glyph tops touch y=0, and the text starts at
	    			// -bounds.left so the first glyph touches x=0. For example, top=-30 gives baseline 30.
	    			bufferCanvas.drawText(suberstr, 0-bounds.left, 0-bounds.top, textPaint);
	    			
	    			FileOutputStream fos = null;
	    			try{
	    			  fos = new FileOutputStream(new File(path));
	   			  
	    			  // PNG is lossless, so the quality value 100 has no effect.
	    			  image.compress(Bitmap.CompressFormat.PNG, 100, fos); 	    	
	    			  fos.flush();
	    			  fos.close();
	    			  System.gc();
	    			} catch (FileNotFoundException e) {			
	    				e.printStackTrace();
	    			} catch (IOException e) {
	    			  e.printStackTrace();
	    			  // A partial cache file would never be drawn again.
	    			  try {
	    				  fos.close();
	    			  } catch (IOException e2) {
	    			  }
	    			  file.delete();
	    			}
	        	}
	        }	
			
			// Applies the deferred removals to the list passed in, which is mUserFontList for user
			// fonts.
			if(bUseExt == true) {
				for (String item : aRemoveList) {
					fontFileList.remove(item);
				}
			}
		}
	}
}
