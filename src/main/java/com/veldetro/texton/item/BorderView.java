/*
 * Draws an optional solid frame around the view's edges. Style 1 paints a band mOffset pixels wide
 * in the fill colour; any other style draws nothing extra. setBorderColor turns a hex string into
 * an opaque paint colour and redraws. Every point counts as a hit for selection.
 */
package com.veldetro.texton.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;

public class BorderView extends DrawObject {
	/**
	 * Hex digits without a leading '#'; setBorderColor adds it before parsing.
	 */
	private String mBorderColor = "ffffff";	
	private int mStyle = 0;
	private int mOffset = 0;
	public Paint mFillPaint = new Paint(0);

	public BorderView(Context context) {
		super(context);
        
		// fill paint
		mFillPaint.setStyle(Paint.Style.FILL);        
        mFillPaint.setColor(Color.WHITE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Clipping with DIFFERENCE removes the inner rectangle, so the full-size fill covers only
		// the band; in a 100x80 view with offset 10, x 10..90 and y 10..70 stay unpainted.
		if(mStyle == 1) {
			canvas.clipRect(mOffset, mOffset, getWidth()-mOffset, getHeight()-mOffset, Region.Op.DIFFERENCE);
			canvas.drawRect(0, 0, 
					getWidth(), getHeight(), mFillPaint);
		}
	}
	
    @Override
    public boolean getSelect(int x, int y) {
		return true;
	}

	@Override
	public void lostSelect() {
	}
	
	public String getBorderColor() {
		return mBorderColor;
	}

	public void setBorderColor(String colorStr) {
		mBorderColor = colorStr;
		
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
		int color = Color.parseColor("#"+mBorderColor);
		// Only the RGB bits are kept and alpha is forced to 255, so "80ff0000" gives opaque red.
		mFillPaint.setColor(Color.argb(255, (0xff0000 & color)>>16, (0xff00 & color)>>8, (0xff & color)));
    	
		invalidate();
	}
	
	public int getBorderStyle() {
		return mStyle;
	}
	
	/**
	 * Only stores the values; the frame changes on the next redraw of the view.
	 */
	public void setBorderStyle(int style, int px) {
		mStyle = style;
		mOffset = px;
	}
}
