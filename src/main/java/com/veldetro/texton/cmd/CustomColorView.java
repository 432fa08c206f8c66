/*
 * Draws one palette color as a ringed disc on a white backing, kept square, with an optional
 * triangle that marks it as selected. setColorString sets the fill color, and setSelect adds or
 * drops the marker and redraws.
 */
package com.veldetro.texton.cmd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public class CustomColorView extends View {

	private String mColorString;
	private Paint mOutlinePaint = new Paint(0);
	private Paint mColorPaint = new Paint(0);
	private Paint mDiscPaint = new Paint(0);
	private boolean mIsSelect;
	private Path mPath;
	private Paint mFillPaint;
	
	public CustomColorView(Context context) {
		super(context);
		
		mOutlinePaint.setStyle(Paint.Style.STROKE);
		mOutlinePaint.setColor(0xffcccccc);
		mOutlinePaint.setStrokeWidth(2);
		mOutlinePaint.setAntiAlias(true);
		
		mColorPaint.setStyle(Paint.Style.FILL);
		mColorPaint.setAntiAlias(true);
		
		mDiscPaint.setStyle(Paint.Style.FILL);
		mDiscPaint.setColor(0xffffffff);
		mDiscPaint.setAntiAlias(true);
		
		this.setPadding(2, 2, 2, 2);
	}

	public void setColorString(String str) {
		mColorString = str;
		// Prepends '#' because entries are stored without it; Color.parseColor throws
		// IllegalArgumentException on text it cannot parse, e.g. "GGGGGG".
		mColorPaint.setColor(Color.parseColor("#" + mColorString));
	}
	
	public String getColorString() {
		return mColorString;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Height is forced to the measured width, so each grid cell is square.
		this.setMeasuredDimension(this.getMeasuredWidth(), this.getMeasuredWidth());
	}
	
	
	protected void setSelect(boolean flag) {
		mIsSelect = flag;
		if (mIsSelect) {
			// The selection marker is a fixed 30 px half-transparent red triangle in the top-left
			// corner, whatever the view size.
			mPath = new Path();
			mPath.moveTo(0, 0);
			mPath.lineTo(0, 30);
			mPath.lineTo(30, 0);
			mPath.lineTo(0, 0);
			mFillPaint = new Paint(0);
			mFillPaint.setStyle(Paint.Style.FILL);
			mFillPaint.setColor(0x80FF0000);
		} else {
			mPath = null;
			mFillPaint = null;
		}
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Radii step inward from half the width: a 100 px view gives a white disc of 48, an
		// outline at 47, and a color fill of 46 with an outline over its edge.
		int r = this.getWidth() / 2 - 2;		
		canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, r, mDiscPaint);
		canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, r - 1, mOutlinePaint);		
		canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, r - 2, mColorPaint);
		canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, r - 2, mOutlinePaint);
		
		// Both the flag and the path are checked, since the path and its paint exist only after
		// setSelect(true).
		if (mIsSelect) {
			if (mPath != null && mFillPaint != null) {
				canvas.drawPath(mPath, mFillPaint);
			}
		}
		
	}
	
}
