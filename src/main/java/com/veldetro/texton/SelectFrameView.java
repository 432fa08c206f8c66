/*
 * Shades the parts of a parent view that lie outside a centered square, using two half-transparent
 * black bars along the longer axis. The parent is assigned through mParentView. Until it is set
 * and laid out with a nonzero size, nothing is drawn and measuring falls back to the default.
 */
package com.veldetro.texton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SelectFrameView extends View{

	public View mParentView = null;
	/**
	 * Thickness of each shaded bar as of the last draw, readable by other code.
	 */
	public int mOffset = 0;
	
	public SelectFrameView(Context context) {
		super(context);
	}
	
	private Paint mShadowPaint;
	
	public SelectFrameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mShadowPaint = new Paint(0);
		mShadowPaint.setColor(0x80000000);
	}

	public SelectFrameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}		
	
	@Override
	protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (mParentView != null && mParentView.getWidth() != 0 && mParentView.getHeight() != 0) {
				mOffset = 0;
				//寄せる必要があるか？
				if (mParentView.getWidth() < mParentView.getHeight()) {
					mOffset = mParentView.getHeight() - mParentView.getWidth();
					// Rounds up so the bars also cover the odd pixel: 720 by 1281 gives 561, then
					// 562 / 2 = 281 per bar.
					mOffset = (mOffset + 1) / 2;
					
					//positioning
					canvas.drawRect(0,0,mParentView.getWidth(),mOffset, mShadowPaint);
					canvas.drawRect(0,mParentView.getHeight() - mOffset, mParentView.getWidth(),mParentView.getHeight(), mShadowPaint);
				} else {
					// Wide or square parents put the bars on the left and right; a square parent
					// gives 0 and draws nothing visible.
					mOffset = mParentView.getWidth() - mParentView.getHeight();
					mOffset = (mOffset + 1) / 2;
					canvas.drawRect(0,0,mOffset,mParentView.getHeight(), mShadowPaint);
					canvas.drawRect(mParentView.getWidth() - mOffset,0,mParentView.getWidth(),mParentView.getHeight(), mShadowPaint);
				}
			}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		if (mParentView != null && mParentView.getWidth() != 0 && mParentView.getHeight() != 0) {
			// Takes the parent's size so the shading spans it exactly.
			int w = mParentView.getMeasuredWidth();
			int h = mParentView.getMeasuredHeight();
			setMeasuredDimension(w, h);
		}
		
	}
	
}
