/*
 * Draws a movable, resizable crop rectangle over a dimmed view and lets the user pick an aspect
 * ratio for it. setCrop and the ratio dialog both go through initRatioName and initChangeRatio,
 * which size the rectangle from the stored image dimensions and center it. Touch handling is a
 * small state machine: ACTION_DOWN picks a mode in mAction through checkAction, ACTION_MOVE feeds
 * moveCropView or resizeCrop, and ACTION_UP or ACTION_CANCEL clears it. Each change to the
 * rectangle is followed by updateBorder, so the handle rectangles used for drawing and hit testing
 * stay in step.
 */
package com.veldetro.texton;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;

import org.holoeverywhere.app.AlertDialog;

public class CropView extends View implements View.OnTouchListener {
	
	/**
	 * Target pixel height of the ratio label; initRatioName grows the text size until the label's
	 * bounds reach this.
	 */
	private final int RATIO_BUTTON_HEIGHT = 20;
	
	/**
	 * Side of each square corner handle, and also the limit that resizeCrop keeps width and height
	 * above.
	 */
	private final int BORDER_SIZE = 30;
	/**
	 * How far each handle reaches past the crop corner; the other BORDER_SIZE - BORDER_OFFSET
	 * pixels lie inside the rectangle.
	 */
	private final int BORDER_OFFSET = 10;
		
	/**
	 * These values are also indexes into mItems, so the dialog's "which" maps straight onto them;
	 * keep both lists in the same order.
	 */
	private final int RATIO_FREE = 0; //비율조절X
	private final int RATIO_ORIGINAL= 1; //최대크기 50%
	private final int RATIO_ORIGINAL_SELECT_ALL = 2; //이미지크기
	private final int RATIO_SQUARE = 3; //1:1
	private final int RATIO_4_3 = 4;
	private final int RATIO_16_9 = 5;
	
	/**
	 * Crop rectangle in view pixels, as top-left corner plus size.
	 */
	private int mLeft  = 0;
	private int mTop = 0;
	private int mWidth = 100;
	private int mHeight = 100;	
	
	/**
	 * Gesture mode chosen on ACTION_DOWN: 0 none, 1 move, 2 to 5 the top-left, top-right,
	 * bottom-left and bottom-right handles.
	 */
	private int mAction = 0;
	/**
	 * Last pointer position; each move takes its delta from here and then stores the new position,
	 * so deltas are per event, not from the start of the drag.
	 */
	private int mLastTouchX = 0;
	private int mLastTouchY = 0;
	private Rect mTmpRect = new Rect();
	private Rect mBorderTopLeft = new Rect();
	private Rect mBorderTopRight = new Rect();
	private Rect mBorderBottomLeft = new Rect();
	private Rect mBorderBottomRight = new Rect();
	private Rect mTextRect = new Rect();
	
	/**
	 * Sizes given to setCrop; initChangeRatio sizes and centers from them, and resizeCrop uses
	 * them for the original ratio.
	 */
	private int mImageWidth = 100;
	private int mImageHeight = 100;
	private int mRatio = RATIO_SQUARE;
	
	private Paint mBackground;
	private Paint mBorderDark;
	private Paint mBorderLight;
	private Paint mHandlePaint;
	private Context mContext;
	private String mRatioString;
	
	final CharSequence[] mItems = {"free", "original", "select all", "1:1 (square)", "4:3", "16:9"}; 
	
	public CropView(Context context) {
		super(context);
		mContext = context;
		// initView must come first, since setCrop measures text with mBackground. Setting a 30 by
		// 30 image gives a 15 by 15 square at (8, 8) until the caller supplies the real size.
		initView();
		
		//고정
		setCrop(BORDER_SIZE , BORDER_SIZE);
	}

	private void initView() {		
		setOnTouchListener(this);
		mBackground = new Paint();
		mBackground.setStyle(Paint.Style.FILL);		
		// This paint dims the outside of the crop and, once initRatioName sets its text size, also
		// draws the ratio label.
		mBackground.setColor(0x80000000);
		mBackground.setAntiAlias(true);
		
		mBorderDark = new Paint();
		mBorderDark.setStyle(Paint.Style.STROKE);
		mBorderDark.setColor(0xA0000000);
		mBorderDark.setAntiAlias(true);
		mBorderDark.setStrokeWidth(2);
		
		mBorderLight = new Paint();
		mBorderLight.setStyle(Paint.Style.STROKE);
		mBorderLight.setColor(0xA0FFFFFF);
		mBorderLight.setAntiAlias(true);
		mBorderLight.setStrokeWidth(4);
		
		mHandlePaint = new Paint();
		mHandlePaint.setStyle(Paint.Style.FILL);
		mHandlePaint.setColor(0xA0222222);
		mHandlePaint.setAntiAlias(true);
		
		updateBorder();
	}
	
	/**
	 * Finds the smallest whole text size whose measured bounds are at least RATIO_BUTTON_HEIGHT
	 * tall, leaving those bounds in mTextRect for onDraw to center the label.
	 */
	private void initRatioName() {
		int size = 1;
		mRatioString = mItems[mRatio].toString();
		
		// grow the text size until the label reaches the ratio button height
		do {
			mBackground.setTextSize(size);
			mBackground.getTextBounds(mRatioString, 0, mRatioString.length(), mTextRect);
			size++;
		} while (mTextRect.height() < RATIO_BUTTON_HEIGHT);
	}
	
	public int getCropLeft() {
		return mLeft;
	}
	
	public int getCropTop() {
		return mTop;
	}
	
	public int getCropWidth() {
		return mWidth;
	}
	
	public int getCropHeight() {
		return mHeight;
	}

	/**
	 * Resets to the square ratio and re-centers; for an 800 by 600 image that is 300 by 300 at
	 * (250, 150).
	 */
	public void setCrop(int imageWidth,int imageHeight) {
		mRatio = RATIO_SQUARE;

		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
		
		initRatioName();
		initChangeRatio();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();		
		// DIFFERENCE clipping excludes the crop rectangle, so the dim fill covers only the
		// outside, and the inner part of each handle is cut off, leaving an L-shaped corner.
		canvas.clipRect(mLeft,mTop,mLeft + mWidth,mTop + mHeight,Region.Op.DIFFERENCE);
		canvas.drawRect(0, 0,getWidth(),getHeight(), mBackground);		
		// Both strokes lie just outside the rectangle, so the clip does not hide them.
		canvas.drawRect(mLeft -3, mTop - 3, mLeft + mWidth + 3, mTop + mHeight + 3, mBorderLight);
		canvas.drawRect(mLeft -2, mTop - 2, mLeft + mWidth + 2, mTop + mHeight + 2, mBorderDark);		
		
		canvas.drawRect(mBorderTopLeft,mHandlePaint);
		canvas.drawRect(mBorderTopRight,mHandlePaint);
		canvas.drawRect(mBorderBottomLeft,mHandlePaint);
		canvas.drawRect(mBorderBottomRight,mHandlePaint);
		
		canvas.restore();
		
		// Drawn after restore so the label can appear inside the rectangle, centered on it
		// horizontally with its baseline mTextRect.height() below the top edge.
		canvas.drawText(mRatioString, 0, mRatioString.length(), ((mLeft + mWidth) + mLeft) / 2 - mTextRect.width() / 2, mTop + mTextRect.height(), mBackground);
	}
	
	/**
	 * Picking an entry stores its index as mRatio, relabels, and resizes the rectangle to that
	 * ratio centered on the image.
	 */
	public void showRatioSelection() {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.menu_ratio)
		.setItems(mItems, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {		    	
		    	mRatio = which;
		    	initRatioName();
		    	
		    	initChangeRatio();
		    }
		});
		
		AlertDialog alert = builder.create();
		alert.show();
		
	}
	
	/**
	 * Sizes from half the image: 800 by 600 gives 400 by 300 for original, 300 by 300 for square
	 * (the smaller half), 400 by 300 for 4:3 and 400 by 225 for 16:9; select all takes the full
	 * 800 by 600. Free has no branch, so it keeps the current size and only re-centers.
	 */
	private void initChangeRatio() {
		int w = mImageWidth / 2;
		int h = mImageHeight / 2;
		
		if( mRatio == RATIO_ORIGINAL ) {
			mWidth = w;
			mHeight = h;
		} else if( mRatio == RATIO_ORIGINAL_SELECT_ALL) {
			mWidth = mImageWidth;
			mHeight = mImageHeight;
		} else if( mRatio == RATIO_SQUARE) {
			if( w < h ) {
				mWidth = w;
				mHeight = w;
			} else {
				mWidth = h;
				mHeight = h;	
			}
		} else if( mRatio == RATIO_4_3 ) {
			mWidth = w;
			mHeight = (w * 3 / 4);
		} else if( mRatio == RATIO_16_9 ) {
			mWidth = w;
			mHeight = (w * 9 / 16);
		}
		
		// Centers on the image dimensions, not on the view size.
		mLeft = mImageWidth / 2 - mWidth / 2;
		mTop = mImageHeight / 2 - mHeight / 2;

		updateBorder();
		invalidate();
	}
	
	/**
	 * Each handle reaches BORDER_OFFSET outside its corner; for a rectangle at (250, 150) the
	 * top-left handle spans 240 to 270 across and 140 to 170 down.
	 */
	private void updateBorder() {
		mBorderTopLeft.set(mLeft - BORDER_OFFSET, mTop - BORDER_OFFSET, mLeft  - BORDER_OFFSET + BORDER_SIZE, mTop  - BORDER_OFFSET + BORDER_SIZE);
		mBorderTopRight.set(mLeft + mWidth - BORDER_SIZE + BORDER_OFFSET, mTop - BORDER_OFFSET, mLeft + mWidth + BORDER_OFFSET, mTop - BORDER_OFFSET + BORDER_SIZE);
		mBorderBottomLeft.set(mLeft  - BORDER_OFFSET, mTop + mHeight - BORDER_SIZE + BORDER_OFFSET, mLeft  - BORDER_OFFSET + BORDER_SIZE, mTop + mHeight + BORDER_OFFSET);
		mBorderBottomRight.set(mLeft + mWidth - BORDER_SIZE + BORDER_OFFSET, mTop + mHeight - BORDER_SIZE + BORDER_OFFSET, mLeft + mWidth + BORDER_OFFSET, mTop + mHeight + BORDER_OFFSET);
	}

	/**
	 * Shifts by the pointer delta and clamps each axis on its own, so the rectangle stays inside
	 * the view; size never changes here.
	 */
	private void moveCropView(MotionEvent event) {
		int x = (int)event.getX();
		int y = (int)event.getY();
		
		mLeft +=  x - mLastTouchX;		
		
		if( mLeft < 0) { // left
			mLeft = 0;			
		} else if(mLeft + mWidth  >= getWidth()) { // right
			mLeft = getWidth() - mWidth;
		}
		
		mTop +=  y - mLastTouchY;
		
		if( mTop < 0) { // top
			mTop = 0;			
		} else if(mTop + mHeight  >= getHeight()) { // bottom
			mTop = getHeight() - mHeight;
		}
		
		updateBorder();
		mLastTouchX = x;
		mLastTouchY = y;
		
		invalidate();
	}
	
	/**
	 * A step that would bring a side to BORDER_SIZE or less, or past the view edge, is skipped,
	 * yet the last touch position still updates, so that part of the drag is dropped rather than
	 * applied later.
	 */
	private void resizeCrop(MotionEvent event, int action) {

		int x = (int)event.getX();
		int y = (int)event.getY();
		
		int incX = x - mLastTouchX;
		int incY = y - mLastTouchY;

		
		// Free mode tests each axis on its own, so one axis can resize while the other is blocked.
		if( mRatio == RATIO_FREE ) {
			if( action == 2 ) {
				if( mWidth - incX > BORDER_SIZE && mLeft + incX > 0 ) {
					mLeft += incX;
					mWidth -= incX;
				}
				if( mHeight - incY > BORDER_SIZE && mTop + incY > 0 ) {
					mTop += incY;
					mHeight -= incY;
				}
			} else if( action == 3 ) {
				if( mWidth + incX > BORDER_SIZE && mLeft + mWidth + incX < getWidth() ) {
					mWidth += incX;
				}
				if( mHeight - incY > BORDER_SIZE && mTop + incY > 0 ) {
					mTop += incY;
					mHeight -= incY;
				}
			} else if( action == 4 ) {	
				if( mWidth - incX > BORDER_SIZE && mLeft + incX > 0 ) {
					mLeft += incX;
					mWidth -= incX;
				}
				
				if( mHeight + incY > BORDER_SIZE && mTop + mHeight + incY < getHeight() ) {
					mHeight += incY;
				}
				
			} else if( action == 5 ) {
				if( mWidth + incX > BORDER_SIZE && mLeft + mWidth + incX < getWidth() ) {
					mWidth += incX;
				}
				if( mHeight + incY > BORDER_SIZE && mTop + mHeight + incY < getHeight() ) {					
					mHeight += incY;
				}
			}
		} else {
		
			// Other modes derive the vertical delta from incX, so only horizontal motion drives
			// the resize; an 800 by 600 image with incX 8 gives incY 6, and 4:3 with incX 3 gives
			// 2 because integer division truncates.
			if( mRatio == RATIO_ORIGINAL || mRatio == RATIO_ORIGINAL_SELECT_ALL) {
				incY = mImageHeight * incX / mImageWidth;
			} else if( mRatio == RATIO_SQUARE) {
				incY = incX;
			} else if( mRatio == RATIO_4_3 ) {
				incY = incX * 3 / 4;
			} else if( mRatio == RATIO_16_9 ) {
				incY = incX * 9 / 16;
			}
			
			// All four conditions must hold together, so width and height change in the same step
			// or not at all, keeping the ratio.
			if( action == 2 ) { // top left
				if( mWidth - incX > BORDER_SIZE && mLeft + incX > 0 
						&& mHeight - incY > BORDER_SIZE && mTop + incY > 0 ) {						
					mLeft += incX;
					mWidth -= incX;
					mTop += incY;
					mHeight -= incY;						
				} 
			} else if( action == 3 ) { //top right
				// Moving right grows the width, so incY comes off the top to grow the height
				// upward.
				if( mWidth + incX > BORDER_SIZE && mLeft + mWidth + incX < getWidth() 
						&& mHeight + incY > BORDER_SIZE && mTop - incY > 0) {
					mWidth += incX;
					mTop -= incY;
					mHeight += incY;
				}
			} else if( action == 4 ) { //bottom left				
				// Moving left makes incX negative; subtracting it grows the width leftward and the
				// height downward.
				if( mWidth - incX > BORDER_SIZE && mLeft + incX > 0 
						&& mHeight - incY > BORDER_SIZE && mTop + mHeight - incY < getHeight() ) {					
					mLeft += incX;
					mWidth -= incX;
					mHeight -= incY;						
				} 					
			} else if( action == 5 ) { //bottom right
				if( mWidth + incX > BORDER_SIZE && mLeft + mWidth + incX < getWidth() 
						&& mHeight + incY > BORDER_SIZE && mTop + mHeight + incY < getHeight()) {
					mWidth += incX;
					mHeight += incY;
				}
			}
		}
		
		updateBorder();
		mLastTouchX = x;
		mLastTouchY = y;		
		
		invalidate();
	}
	
	/**
	 * Handles are tested before the body, so a touch on a handle's inner part resizes rather than
	 * moves. A hit records the start point for the drag deltas; a miss returns 0 and leaves it
	 * unchanged.
	 */
	private int checkAction(MotionEvent event) {	
		int action = 0;
		int x = (int)event.getX();
		int y = (int)event.getY();
		
		mTmpRect.set(mLeft, mTop, mLeft + mWidth, mTop + mHeight);
		
		if(mBorderTopLeft.contains(x, y)) {
			mLastTouchX = x;
			mLastTouchY = y;
			action = 2;
		} else if(mBorderTopRight.contains(x, y)) {
			mLastTouchX = x;
			mLastTouchY = y;
			action = 3;
		} else if(mBorderBottomLeft.contains(x, y)) {
			mLastTouchX = x;
			mLastTouchY = y;
			action = 4;
		} else if(mBorderBottomRight.contains(x, y)) {
			mLastTouchX = x;
			mLastTouchY = y;
			action = 5;
		}  else if(mTmpRect.contains(x, y)) {				
			
			mLastTouchX = x;
			mLastTouchY = y;
			action = 1;
		}
		
		return action;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {		
		int action = event.getAction();		
		if(action == MotionEvent.ACTION_DOWN) { //손을 대고 		
			mAction = checkAction(event);
		} else if(action == MotionEvent.ACTION_UP) { //손을 뗀 뒤		
			mAction = 0;
		}  else if (action == MotionEvent.ACTION_MOVE) {
			if( mAction != 0 ) {
				if( mAction == 1 ) {
					moveCropView(event);
				} else {
					resizeCrop(event,mAction);					
				}
			}
		} else if(action == MotionEvent.ACTION_CANCEL) {
			mAction = 0;
		}
		
		// Consumes every event; returning false on ACTION_DOWN would stop the MOVE and UP events
		// that follow from reaching this view.
		return true;
	}
}
