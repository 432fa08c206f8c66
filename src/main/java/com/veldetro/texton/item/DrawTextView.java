/*
 * Draws one movable text box on a canvas: a filled background rectangle, text laid out either
 * horizontally line by line or one character at a time turned a quarter turn, and, while selected,
 * a frame with delete, rotate, scale and width handles whose bitmaps come from the owning
 * fragment. onDraw recomputes the box size from the text and margins on each pass, and
 * generateImage repeats the same layout scaled to an output bitmap size. Touch handling has two
 * steps: getSelect hit-tests a point and records which handle was hit plus the starting center,
 * angle or distance, then setDrawLeftTop applies each later point as a move, rotation, text-size
 * or width change. After a drag step with zero rotation, the box snaps to nearby edges of the
 * image view or of the fragment's other text boxes.
 */
package com.veldetro.texton.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.util.FloatMath;
import android.view.View;

import com.veldetro.texton.FragmentAddText;
import com.veldetro.texton.utils.FontFactory;

public class DrawTextView extends DrawObject {

	private boolean mIsSelected = false;
	/**
	 * Which drag getSelect armed: 0 moves the box, 1 rotates, 2 scales the text size, 3 changes
	 * the extra width; lostSelect resets it to 0.
	 */
	private int mAction = 0;
	
	//左上角座標
	private int mTop = 100;
	/**
	 * mLeft and mTop place the box's unrotated top-left corner in view coordinates; onDraw
	 * translates the canvas there before rotating.
	 */
	private int mLeft = 0;
	//寬與高
	private int mWidth = 100, mHeight = 100;
	
	//上一次點的地方
	private int mLastTouchY = 0, mLastTouchX = 0;
	//旋轉角度為零度時的畫面資料
	private int mCenterX = 0, mCenterY = 0;
	/**
	 * Scratch rectangles, path and point reused by measuring, clipping and hit testing; each use
	 * overwrites them, so they carry nothing between calls.
	 */
	private Rect mTmpRect = new Rect(), mTmpRect2 = new Rect();
	private Path mTmpPath = new Path();
	private float[] mTmpPoints = new float[2];
	private String mText = "Text On!";
	private int mFontIndex = 0;
	/**
	 * Margins in pixels between the box edges and the text, and between consecutive lines (or
	 * characters in vertical mode); the decrease methods stop at zero.
	 */
	private int mTextTopMargin = 10, mTextBottomMargin = 10;
	private int mTextLeftMargin = 10, mTextRightMargin = 10;
	private int mTextLineMargin = 10;
	private Paint.Align mTextAlign;
	/**
	 * Extra pixels added to the measured text width; neither the width drag nor
	 * decreaseAdditionalWidth takes it below zero.
	 */
	private int mAdditionalWidth = 0;
	/**
	 * Text and background colors are also kept as an alpha plus a six-digit hex string without
	 * '#', and the color setters rebuild the paint colors from these fields.
	 */
	private int mTextAlpha = 255;
	private String mTextColor;
	private boolean mIsTextClipping = false;
	private int mBackgroundAlpha = 128;
	private String mBackgroundColor;
	private boolean mIsTextVertically = false;
	
	private Matrix mMatrix = new Matrix();
	//文字旋轉角
	private float mRotationDegree = 0;
	//就最後角度用
	private float mTmpRotation = 0;
	/**
	 * While rotating these hold the touch offset from the center; while scaling or changing width
	 * they hold the squared offsets.
	 */
	private int mTmpX;
	private int mTmpY;
	private Paint mTextPaint;
	private Paint mStrokePaint;
	private Paint mFillPaint;
	/**
	 * Distance from the center at the previous touch point; the scale drag adds each change in
	 * this distance to the text size.
	 */
	private float mTmpDistance;
	private float mDistance;
	
	private View mImageView;
	/**
	 * Supplies the handle bitmaps, the list of other text boxes used for snapping, removeText and
	 * updateFragment.
	 */
	FragmentAddText mFragment;

	public DrawTextView(Context context, View imageView, FragmentAddText fragment) {
		super(context);
		mImageView = imageView;
		mFragment = fragment;
		
		// Initial paints agree with the string fields: background black at alpha 0x80 (128), text
		// white and opaque; the text paint uses STROKE style, so glyphs are drawn as outlines.
		mFillPaint = new Paint(0);
		mFillPaint.setStyle(Paint.Style.FILL);
		mFillPaint.setColor(0x80000000);
		mFillPaint.setAntiAlias(true);
		mBackgroundColor = "000000";
		
		mStrokePaint = new Paint(0);
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokePaint.setColor(0xAFFF0000);
		mStrokePaint.setStrokeWidth(2);
		mStrokePaint.setAntiAlias(true);
		
		mTextPaint = new Paint(0);
		mTextPaint.setStyle(Paint.Style.STROKE);
		mTextPaint.setColor(0xFFFFFFFF);
		mTextPaint.setTextSize(40);
		mTextPaint.setTypeface(FontFactory.getInstance().loadFontAtIndex(context, context.getAssets(), mFontIndex));
		mTextPaint.setAntiAlias(true);
		mTextColor = "FFFFFF";
		mTextAlign = Paint.Align.CENTER;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 取得文字方塊底部的截距
	 * 
	 * @return 文字方塊底部的截距
	 */
	public int getTextBottom(){
		// The edge getters read mWidth and mHeight as last set by onDraw, so after a text or
		// margin change they lag until the next draw; snapping compares these values across boxes.
		return mTop+mHeight;
	}
	
	/**
	 * 取得文字方塊頂部的截距
	 * 
	 * @return 文字方塊頂部的截距
	 */
	public int getTextTop(){
		return mTop;
	}

	/**
	 * 取得文字方塊左側的截距
	 * 
	 * @return 文字方塊左側的截距
	 */
	public int getTextLeft(){
		return mLeft;
	}

	/**
	 * 取得文字方塊右側的截距
	 * 
	 * @return 文字方塊右側的截距
	 */
	public int getTextRight(){
		return mLeft+mWidth;
	}
	
	/**
	 * Adds the horizontal height of each line with one line margin between lines, e.g. heights 30
	 * and 28 with margin 10 give 68. An empty first line measures 0 and so adds no margin before
	 * the next one. Vertical mode uses this same horizontal measure.
	 */
	private int calTextHeight(Paint textPaint, int textLineMargin, Rect tmpRect){
		int cul = 0;
		for(String line : mText.split("\n")){
			//橫式排版
			textPaint.getTextBounds(line, 0, line.length(), tmpRect);
			if(cul == 0){
				cul += tmpRect.height();
			}else{
				cul = cul + tmpRect.height() + textLineMargin;
			}
		}
		return cul;
	}
	
	/**
	 * Returns the widest line: its pixel width in horizontal mode, or in vertical mode its stacked
	 * extent, each character's height plus the margin between characters, e.g. three 20-pixel
	 * characters with margin 10 give 80.
	 */
	private int getTextWidth(Paint textPaint, int textLineMargin, Rect tmpRect){
		int cul = 0;
		for(String line : mText.split("\n")){
			if(mIsTextVertically){
				int tmCul = 0;
				//直式排版
				for(int i=0; i<line.length(); i++){
					String c = line.substring(i, i+1);
					textPaint.getTextBounds(c, 0, 1, tmpRect);
					if(tmCul==0){
						tmCul = tmpRect.height();
					}else{
						tmCul = tmCul + tmpRect.height() + textLineMargin;
					}
				}
				if(tmCul>cul){
					cul = tmCul;
				}
			}else{
				//橫式排版
				textPaint.getTextBounds(line, 0, line.length(), tmpRect);
				if(tmpRect.width()>cul){
					cul = tmpRect.width();
				}
			}
		}
		return cul;
	}

	/**
	 * r is overwritten with each character's bounds; the vertical layouts use the center of the
	 * returned rectangle as the pivot of each character's quarter-turn rotation.
	 */
	private Rect getMaxCharHeight(String line, Paint textPaint, Rect r, Rect rMax){
		//產生空的矩形
		rMax.set(0, 0, 0, 0);
		for(int i=0; i<line.length(); i++){
			String c = line.substring(i, i+1);
			textPaint.getTextBounds(c, 0, 1, r);
			if(r.height()<rMax.height()){
				rMax.set(r);
			}
		}
		return rMax;
	}
	
	/**
	 * Stacked extent of one line in vertical mode, used to center or right-align that line inside
	 * maxWidth.
	 */
	private int getVerticalLineHeight(String line, Paint textPaint, int textLineMargin, Rect tmpRect){
		int cul = 0;
		//直式排版
		for(int i=0; i<line.length(); i++){
			String c = line.substring(i, i+1);
			textPaint.getTextBounds(c, 0, 1, tmpRect);
			if(cul==0){
				cul = tmpRect.height();
			}else{
				cul = cul + textLineMargin + tmpRect.height();
			}
		}
		return cul;
	}
	
	/**
	 * Removes the outline of every glyph from the canvas clip with Region.Op.DIFFERENCE, at the
	 * same positions drawTextIntoCanvas uses, so a fill drawn afterwards leaves the text as holes.
	 * The caller must save the canvas before and restore it after, or the text drawn next would
	 * fall inside the removed region and be clipped away.
	 */
	private void doClipText(Canvas canvas, Paint textPaint, int left, int top, int textLeftMargin, int textRightMargin, int textLineMargin, int textTopMargin, int maxWidth, Rect tmpRect, Rect rMax, Path tmpPath){
		//計算列的高度
		int cul = 0;
		//從起始排版的地方開始往下移動
		int gt = top+textTopMargin;
		// cul grows as a negative number, so gt - cul is the baseline of the current line: with
		// top 0, top margin 10 and two 30-pixel lines with margin 10, the baselines are 40 and 80.
		for(String line : mText.split("\n")){
			textPaint.getTextBounds(line, 0, line.length(), tmpRect);
			if(!mIsTextVertically){
				//橫式排版
				if(cul==0){
					//第一次排版從上往下排版
					cul = cul - tmpRect.height();
				}else{
					//第二次之後依照前一次的高度定義 + 偏移量
					cul = cul - tmpRect.height() - textLineMargin;
				}
				//排版之後做一個裁剪區域
				if(mTextAlign==Paint.Align.CENTER){
					// Centering example: maxWidth 200 and a 100-pixel line start at left + 50;
					// right alignment also subtracts the right margin.
					textPaint.getTextPath(line, 0, line.length(), left + (maxWidth/2)-(tmpRect.width()/2), gt-cul, tmpPath);
				}else if(mTextAlign==Paint.Align.RIGHT){
					textPaint.getTextPath(line, 0, line.length(), left + maxWidth - tmpRect.width() - textRightMargin, gt-cul, tmpPath);
				}else{
					textPaint.getTextPath(line, 0, line.length(), left + textLeftMargin, gt-cul, tmpPath);
				}
				canvas.clipPath(tmpPath, Region.Op.DIFFERENCE);
			}else{
				//直式排版
				if(cul==0){
					//第一次排版從上往下排版
					cul = cul - tmpRect.height()/2;
					// In vertical mode the first line starts half its horizontal height plus the
					// top margin from the origin, and cul then serves as the coordinate along the
					// rotated axis.
					cul = cul - textTopMargin;
				}else{
					//第二次之後依照前一次的高度定義 + 偏移量
					cul = cul - tmpRect.height() - textLineMargin;
				}
				rMax = getMaxCharHeight(line, textPaint, tmpRect, rMax);
				//垂直排版從左往右排版
				float cx;
				//取得直式排版的總寬度
				if(mTextAlign==Paint.Align.CENTER){
					cx = (left + maxWidth/2)-(getVerticalLineHeight(line, textPaint, textLineMargin, tmpRect)/2);
				}else if(mTextAlign==Paint.Align.RIGHT){
					cx = left + maxWidth - getVerticalLineHeight(line, textPaint, textLineMargin, tmpRect) - textRightMargin;
				}else{
					cx = left + textLeftMargin;
				}
				for(int i=0; i<line.length(); i++){
					String c = line.substring(i, i+1);
					textPaint.getTextBounds(c, 0, c.length(), tmpRect);
					// Each glyph's path is built on a canvas turned back a quarter turn, and the
					// opposite rotate restores it before the next character.
					canvas.rotate(-90, rMax.centerY(), rMax.centerX());
					textPaint.getTextPath(c, 0, 1, (cul + cul - tmpRect.width())/2, cx + tmpRect.height(), tmpPath);
					canvas.clipPath(tmpPath, Region.Op.DIFFERENCE);
					canvas.rotate(90, rMax.centerY(), rMax.centerX());
					// Steps along the line by this character's height plus the line margin.
					cx = cx + tmpRect.height() + textLineMargin;
				}
			}
		}
	}
	
	/**
	 * Places lines and characters exactly as doClipText does; in vertical mode each character is
	 * drawn between save and restore, so the quarter-turn rotations do not accumulate.
	 */
	private void drawTextIntoCanvas(Canvas canvas, Paint textPaint, int left, int top, int textLeftMargin, int textRightMargin, int textLineMargin, int textTopMargin, int textBottomMargin, int maxWidth, int maxHeight, Rect tmpRect, Rect rMax){
		//計算列的高度
		int cul = 0;
		//從起始排版的地方開始往下移動
		int gt = top+textTopMargin;
		for(String line : mText.split("\n")){
			textPaint.getTextBounds(line, 0, line.length(), tmpRect);
			if(!mIsTextVertically){
				//橫式排版
				if(cul==0){
					//第一次排版從上往下排版
					cul = cul - tmpRect.height();
				}else{
					//第二次之後依照前一次的高度定義 + 偏移量
					cul = cul - tmpRect.height() - textLineMargin;
				}
				//產生文字
				if(mTextAlign==Paint.Align.CENTER){
					canvas.drawText(line, left + (maxWidth/2)-(tmpRect.width()/2), gt-cul, textPaint);
				}else if(mTextAlign==Paint.Align.RIGHT){
					canvas.drawText(line, left + maxWidth - tmpRect.width() - textRightMargin, gt-cul, textPaint);
				}else{
					canvas.drawText(line, left + textLeftMargin, gt-cul, textPaint);
				}
			}else{
				//直式排版
				if(cul==0){
					//第一次排版從上往下排版
					cul = cul - tmpRect.height()/2;
					cul = cul - textTopMargin;
				}else{
					//第二次之後依照前一次的高度定義 + 偏移量
					cul = cul - tmpRect.height() - textLineMargin;
				}
				rMax = getMaxCharHeight(line, textPaint, tmpRect, rMax);
				//垂直排版從左往右排版
				float cx;
				//取得直式排版的總寬度
				if(mTextAlign==Paint.Align.CENTER){
					cx = (left + maxWidth/2)-(getVerticalLineHeight(line, textPaint, textLineMargin, tmpRect)/2);
				}else if(mTextAlign==Paint.Align.RIGHT){
					cx = left + maxWidth - getVerticalLineHeight(line, textPaint, textLineMargin, tmpRect) - textRightMargin;
				}else{
					cx = left + textLeftMargin;
				}
				for(int i=0; i<line.length(); i++){
					String c = line.substring(i, i+1);
					textPaint.getTextBounds(c, 0, 1, tmpRect);
					canvas.save();
					canvas.rotate(-90, rMax.centerY(), rMax.centerX());
					canvas.drawText(c, (cul + cul - tmpRect.width())/2, cx + tmpRect.height(), textPaint);
					cx = cx + tmpRect.height() + textLineMargin;
					canvas.restore();
				}
			}
		}
	}
	
	/**
	 * Recomputes the box size from the current text, paint and margins on every draw; getSelect,
	 * generateImage and the edge getters rely on these values. All drawing then happens in
	 * box-local coordinates: the canvas is moved to (mLeft, mTop) and turned by -mRotationDegree
	 * about the box center.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//依照文字自動更新寬高
		mWidth = getTextWidth(mTextPaint, mTextLineMargin, mTmpRect) + mTextLeftMargin + mTextRightMargin + mAdditionalWidth;
		mHeight = mTextTopMargin + calTextHeight(mTextPaint, mTextLineMargin, mTmpRect) + mTextBottomMargin;
		//防止出界
        if(mTop<-mHeight){
        	mTop = -mHeight + mTextTopMargin;
        }
        if(mTop>getHeight()){
        	mTop = getHeight() - mTextBottomMargin;
        }
        if(mLeft<-mWidth){
        	mLeft = -mWidth + mTextLeftMargin;
        }
        if(mLeft>getWidth()){
        	mLeft = getWidth() - mTextRightMargin;
        }
        //進行文字選轉
        canvas.save();
        //平移到指定座標
		canvas.translate(mLeft, mTop);
		//指定旋轉角度
        canvas.rotate(-mRotationDegree, mWidth/2, mHeight/2);

		//繪製出來
		if(mIsTextClipping){
			// The inner save and restore limit the glyph-shaped clip to the background fill, so
			// the text drawn next is not clipped.
			canvas.save();
			doClipText(canvas, mTextPaint, 0, 0, mTextLeftMargin, mTextRightMargin, mTextLineMargin, mTextTopMargin, mWidth, mTmpRect, mTmpRect2, mTmpPath);
			canvas.drawRect(0, 0, 0+mWidth, 0+mHeight, mFillPaint);
			canvas.restore();
		}else{
            canvas.drawRect(0, 0, 0+mWidth, 0+mHeight, mFillPaint);
		}
		//繪製文字
		drawTextIntoCanvas(canvas, mTextPaint, 0, 0, mTextLeftMargin, mTextRightMargin, mTextLineMargin, mTextTopMargin, mTextBottomMargin, mWidth, mHeight, mTmpRect, mTmpRect2);
        
		// Handle placement: delete outside the top-left corner, rotate outside the bottom-right,
		// scale outside the top-right, and width centered above the top edge; getSelect tests the
		// same rectangles.
		if(mIsSelected){
			//如果被選取, 繪製選取框
			canvas.drawRect(0, 0, 0+mWidth, 0+mHeight, mStrokePaint);
			//刪除按鈕
			canvas.drawBitmap(mFragment.mDeleteButton, 0-mFragment.mDeleteButton.getWidth(), 0-mFragment.mDeleteButton.getHeight(), null);
			//選轉按鈕
			canvas.drawBitmap(mFragment.mRotateButton, mWidth, mHeight, null);
			//縮放按鈕
			canvas.drawBitmap(mFragment.mScaleButton, mWidth, 0-mFragment.mScaleButton.getHeight(), null);
			//改變寬度按鈕
			canvas.drawBitmap(mFragment.mWidthButton, mWidth/2-(mFragment.mWidthButton.getWidth()/2), 0-mFragment.mWidthButton.getHeight(), null);
		}
		canvas.restore();
	}

	/**
	 * Replays onDraw's drawing on an output canvas of sourceWidth by sourceHeight, scaling
	 * positions, sizes and margins by the ratio of output size to view size. It reuses mWidth and
	 * mHeight from the last draw and draws no selection frame or handles. The view must have a
	 * nonzero width and height, since the integer divisions throw on zero.
	 */
	@Override
	public void generateImage(Canvas canvas, int sourceWidth, int sourceHeight) {
		//依照輸出圖片尺寸換算座標
		int qH = (int)Math.ceil((double)(mHeight * sourceHeight)/getHeight());
		// Width and height round up, while position and margins truncate; e.g. view width 540,
		// output 1080, mWidth 201 and mLeft 25 give qW 402 and qL 50.
		int qW = (int)Math.ceil((double)(mWidth * sourceWidth)/getWidth());
		int qT = (mTop * sourceHeight)/getHeight();
		int qL = (mLeft * sourceWidth)/getWidth();
		//文字部分
		int qTextTopMargin = (mTextTopMargin * sourceHeight)/getHeight();
		int qTextBottomMargin = (mTextBottomMargin * sourceHeight)/getHeight();
		int qTextLeftMargin = (mTextLeftMargin * sourceWidth)/getWidth();
		int qTextRightMargin = (mTextRightMargin * sourceWidth)/getWidth();
		int qTextLineMargin = (mTextLineMargin * sourceHeight)/getHeight();
		Paint qTextPaint = new Paint(mTextPaint);
		// Text size scales by the width ratio only, and the rotation angle is used unchanged; the
		// fresh Rect and Path objects below leave the view's scratch objects untouched.
		qTextPaint.setTextSize(mTextPaint.getTextSize() * sourceWidth / getWidth());
		Paint qFillPaint = new Paint(mFillPaint);
        //進行文字選轉
        canvas.save();
        //平移到指定座標
		canvas.translate(qL, qT);
		//指定旋轉角度
        canvas.rotate(-mRotationDegree, qW/2, qH/2);

		//繪製出來
		if(mIsTextClipping){
			canvas.save();
			doClipText(canvas, qTextPaint, 0, 0, qTextLeftMargin, qTextRightMargin, qTextLineMargin, qTextTopMargin, qW, new Rect(), new Rect(), new Path());
			canvas.drawRect(0, 0, 0+qW, 0+qH, qFillPaint);
			canvas.restore();
		}else{
            canvas.drawRect(0, 0, 0+qW, 0+qH, qFillPaint);
		}
		//繪製文字
		drawTextIntoCanvas(canvas, qTextPaint, 0, 0, qTextLeftMargin, qTextRightMargin, qTextLineMargin, qTextTopMargin, qTextBottomMargin, qW, qH, new Rect(), new Rect());
		canvas.restore();
	}
	
	/**
	 * Maps the touch point with a rotation of +mRotationDegree about the box center, undoing the
	 * -mRotationDegree used when drawing, so the handles and the body can be tested as unrotated
	 * rectangles. Tests run in the order delete, rotate, scale, width, body, and the first hit
	 * wins. It stores the center, last touch and starting angle or distance that setDrawLeftTop
	 * needs, so it must run before a drag.
	 */
	@Override
	public boolean getSelect(int x, int y){
		boolean handled = true;
        mTmpPoints[0] = x;
        mTmpPoints[1] = y;
		//文字方塊的中心點
		mCenterX = (mLeft+(mLeft+mWidth))/2;
		mCenterY = (mTop+(mTop+mHeight))/2;
		//計算是否鑲到自己身上的文字座標系統
		mMatrix.reset();
		mMatrix.preRotate(mRotationDegree, mCenterX, mCenterY);
		mMatrix.mapPoints(mTmpPoints);
		//刪除按鈕
		mTmpRect.set(mLeft-mFragment.mDeleteButton.getWidth(), mTop-mFragment.mDeleteButton.getHeight(), mLeft, mTop);
		if(mTmpRect.contains((int)mTmpPoints[0], (int)mTmpPoints[1])){
			// The delete handle removes the text through the fragment and returns true without
			// arming a drag.
			mFragment.removeText();
			//刪除最上層的物件
			mIsSelected = false;
        //如果選到旋轉按鈕
		}else{
			mTmpRect.set(mLeft+mWidth, mTop+mHeight, mLeft+mWidth+mFragment.mRotateButton.getWidth(), mTop+mHeight+mFragment.mRotateButton.getHeight());
			if(mTmpRect.contains((int)mTmpPoints[0], (int)mTmpPoints[1])){
				//這個物件被選取
				mLastTouchY = y;
				mLastTouchX = x;
				mIsSelected = true;
				//設定選取到旋轉
				mAction = 1;
				//計算角度
				mTmpX = x - mCenterX;
				mTmpY = y - mCenterY;
	            // Start angle from the unmapped touch, atan2(dx, dy) in degrees: a point 50 pixels
	            // right of the center (dx 50, dy 0) gives 90.
	            mTmpRotation = (float) (Math.atan2(mTmpX, mTmpY)*180/Math.PI);
	        //如果選取到縮放按鈕
			}else{
				mTmpRect.set(mLeft+mWidth, mTop-mFragment.mScaleButton.getHeight(), mLeft + mWidth+mFragment.mScaleButton.getWidth(), mTop);
				if(mTmpRect.contains((int)mTmpPoints[0], (int)mTmpPoints[1])){
					//這個物件被選取
					mLastTouchY = y;
					mLastTouchX = x;
					mIsSelected = true;
					//設定選取到縮放
					mAction = 2;
					//計算距離
					mTmpX = (x - mCenterX) * (x - mCenterX);
					mTmpY = (y - mCenterY) * (y - mCenterY);
					// Starting distance from the center; the next move is compared against it.
					mTmpDistance = FloatMath.sqrt(mTmpX + mTmpY);
				}else{
					//如果選取到修改寬度按鈕
					mTmpRect.set(mLeft+mWidth/2-(mFragment.mWidthButton.getWidth()/2), mTop-mFragment.mWidthButton.getHeight(), mLeft + mWidth/2 + mFragment.mWidthButton.getWidth()/2, mTop);
					if(mTmpRect.contains((int)mTmpPoints[0], (int)mTmpPoints[1])){
						//這個物件被選取
						mLastTouchY = y;
						mLastTouchX = x;
						mIsSelected = true;
						//設定選取到修改寬度
						mAction = 3;
						//計算距離
						mTmpX = (x - mCenterX) * (x - mCenterX);
						mTmpY = (y - mCenterY) * (y - mCenterY);
						mTmpDistance = FloatMath.sqrt(mTmpX + mTmpY);
					}else{
						//如果單純選取到物件本身
						mTmpRect.set(mLeft, mTop, mLeft + mWidth, mTop + mHeight);
						if(mTmpRect.contains((int)mTmpPoints[0], (int)mTmpPoints[1])){
							//這個物件被選取
							mLastTouchY = y;
							mLastTouchX = x;
							mIsSelected = true;
							//redraw content
							invalidate();
						}else{
							//如果上面都沒有選取到, 代表真的沒有選取到自己的物件
							handled = false;
						}
					}
				}
			}
		}
		return handled;
	}
	
	//如果失去焦點, 清除文字框
	@Override
	public void lostSelect(){
		// With mAction back at 0, the next drag moves the box until a handle is hit again.
		mAction = 0;
		mIsSelected = false;
		invalidate();
	}
	
	/**
	 * Applies one drag point according to mAction, using the center and starting values stored by
	 * getSelect, then records the point as the last touch. The change and the snapping both finish
	 * before invalidate, so the redraw shows the final position.
	 */
	@Override
	public void setDrawLeftTop(int x, int y){
		if(mAction==1){
			mTmpX = x - mCenterX;
			mTmpY = y - mCenterY;
			//如果是旋轉請求
            mRotationDegree += (float) (Math.atan2(mTmpX, mTmpY)*180/Math.PI) - mTmpRotation;
            mRotationDegree = FloatMath.floor(mRotationDegree % 360);
            mTmpRotation = (float) ((Math.atan2(mTmpX, mTmpY)*180/Math.PI) % 360);
            mFragment.updateFragment();
        //如果是縮放請求
		}else if(mAction==2){
			//如果是縮放
			mTmpX = (x - mCenterX) * (x - mCenterX);
			mTmpY = (y - mCenterY) * (y - mCenterY);
			mDistance = FloatMath.sqrt(mTmpX + mTmpY);
			// Text size changes pixel for pixel with the change in distance from the center, e.g.
			// size 40 with a distance going from 100 to 110 becomes 50; once the size is 2 or
			// less, only growth is applied.
			if(mTextPaint.getTextSize()>2.0 || (mDistance - mTmpDistance)>0){
				mTextPaint.setTextSize(mTextPaint.getTextSize() + mDistance - mTmpDistance);
			}
			mTmpDistance = mDistance;
			//如果是縮放
            mFragment.updateFragment();
		}else if(mAction==3){
			//如果是修改寬度
			mTmpX = (x - mCenterX) * (x - mCenterX);
			mTmpY = (y - mCenterY) * (y - mCenterY);
			mDistance = FloatMath.sqrt(mTmpX + mTmpY);
			// Width changes by one pixel per move event: a point at or below and at or left of the
			// previous one shrinks the extra width, clamped at 0, and any other point grows it.
			if(y>=mLastTouchY && x<=mLastTouchX){
				mAdditionalWidth--;
				if(mAdditionalWidth<0){
					mAdditionalWidth = 0;
				}
			}else{
				mAdditionalWidth++;
			}
			mTmpDistance = mDistance;
			//如果是修改寬度
            mFragment.updateFragment();
		}else{
			// Plain move: shifts the box by the touch delta, so mLeft gains x minus the previous
			// x.
			mLeft+=(mLastTouchX-x)*-1;
			mTop+=(mLastTouchY-y)*-1;
		}
		mLastTouchX = x;
		mLastTouchY = y;
		// Snapping runs only at zero rotation because it compares unrotated edges; edges of the
		// image view take priority over other text boxes.
		if(mRotationDegree==0){
			if(!doSnapLeftRight()){
				doSnapLeftRightWithFriend();
			}
			if(!doSnapTopBottom()){
				doSnapTopBottomWithFriend();
			}
		}
		invalidate();
	}
	
	/**
	 * Snaps when an edge lies within 5 pixels of a target, checked in this order: left edge to 0,
	 * left edge to the view's left padding, right edge to the view width, right edge to the width
	 * minus the right padding. The right-edge cases are skipped when the box is exactly as wide as
	 * the view. E.g. mLeft 3 becomes 0, while an edge already exactly on a target matches none of
	 * the tests. Returns whether a rule applied.
	 */
	private boolean doSnapLeftRight(){
		boolean handle = true;
        int iR = mLeft + mWidth;
        int pR = mImageView.getWidth()-mImageView.getPaddingRight();
        if((mLeft>0 && mLeft<=5) || (mLeft<0 && mLeft>=-5)){
                mLeft = 0;
        }else if((mLeft>mImageView.getPaddingLeft() && mLeft<mImageView.getPaddingLeft()+5) || (mLeft<mImageView.getPaddingLeft() && mLeft>mImageView.getPaddingLeft()-5)){
        		mLeft = mImageView.getPaddingLeft();
        }else if(((iR>mImageView.getWidth() && iR<mImageView.getWidth()+5) || (iR<mImageView.getWidth() && iR>mImageView.getWidth()-5)) && mWidth!=mImageView.getWidth()){
			    mLeft = mImageView.getWidth() - mWidth;
		}else if(((iR>pR && iR<pR+5) || (iR<pR && iR>pR-5)) && mWidth!=mImageView.getWidth()){
			    mLeft = pR - mWidth;
		}else{
			handle = false;
		}
		return handle;
	}
	
	/**
	 * Same rules vertically: the top edge goes to 0 or to the top padding, the bottom edge to the
	 * view height or to the height minus the bottom padding.
	 */
	private boolean doSnapTopBottom(){
		boolean handle = true;
        int iB = mTop + mHeight;
        int pB = mImageView.getHeight()-mImageView.getPaddingBottom();
        if((mTop>0 && mTop<=5) || (mTop<0 && mTop>=-5)){
                mTop = 0;
        }else if((mTop>mImageView.getPaddingTop() && mTop<mImageView.getPaddingTop()+5) || (mTop<mImageView.getPaddingTop() && mTop>mImageView.getPaddingTop()-5)){
        		mTop = mImageView.getPaddingTop();
        }else if(((iB>mImageView.getHeight() && iB<mImageView.getHeight()+5) || (iB<mImageView.getHeight() && iB>mImageView.getHeight()-5)) && mHeight!=mImageView.getHeight()){
			    mTop = mImageView.getHeight() - mHeight;
		}else if(((iB>pB && iB<pB+5) || (iB<pB && iB>pB-5)) && mHeight!=mImageView.getHeight()){
			    mTop = pB - mHeight;
		}else{
			handle = false;
		}
		return handle;
	}
	
	/**
	 * Walks the fragment's text boxes, skipping this one, and snaps to the first box whose right
	 * edge lies less than 5 pixels left of this box's left edge, or whose left edge lies less than
	 * 5 pixels right of this box's right edge; e.g. a box ending at 200 pulls mLeft 203 to 200.
	 */
	private boolean doSnapLeftRightWithFriend(){
		boolean handled = true;
		//運算相對文字
		for(DrawTextView dt : mFragment.getDrawTectView()){
			if(dt==this){
				continue;
			}
			if(mLeft>dt.getTextRight() && mLeft<dt.getTextRight()+5){
				mLeft = dt.getTextRight();
				return handled;
			}else if(getTextRight()<dt.getTextLeft() && getTextRight()>dt.getTextLeft()-5){
				mLeft = dt.getTextLeft() - mWidth;
				return handled;
			}
		}
		handled = false;
		return handled;
	}

	/**
	 * Vertical counterpart: this box's top joins just below another box's bottom, or its bottom
	 * joins just above another box's top.
	 */
	private boolean doSnapTopBottomWithFriend(){
		boolean handled = true;
		//運算相對文字
		for(DrawTextView dt : mFragment.getDrawTectView()){
			if(dt==this){
				continue;
			}
			if(mTop>dt.getTextBottom() && mTop<dt.getTextBottom()+5){
				mTop = dt.getTextBottom();
				return handled;
			}else if(getTextBottom()<dt.getTextTop() && getTextBottom()>dt.getTextTop()-5){
				mTop = dt.getTextTop() - mHeight;
				return handled;
			}
		}
		handled = false;
		return handled;
	}

	public void setText(String text) {
		mText = text;
		invalidate();
	}
	
	public String getText() {
		return mText;
	}
	
	/**
	 * colorStr is six hex digits without '#'; null keeps the stored color and changes only the
	 * alpha. Only the red, green and blue bytes of the parsed color are kept and combined with the
	 * given alpha. Color.parseColor throws IllegalArgumentException for a string it cannot parse.
	 */
	public void setBackgroundColor(int alpha, String colorStr){
		if(colorStr!=null){
			mBackgroundColor = colorStr;
		}
		mBackgroundAlpha = alpha;
		//檢查解析字串
		int iColor = Color.parseColor("#"+mBackgroundColor);
        //設定解析的顏色
		mFillPaint.setColor(Color.argb(mBackgroundAlpha, (iColor&0x00FF0000)>>16, (iColor&0x0000FF00)>>8, (iColor&0x000000FF)));
		//執行繪製
		invalidate();
	}
	
	public int getBackgroundAlpha(){
		return mBackgroundAlpha;
	}
	
	public String getBackgroundColor(){
		return mBackgroundColor;
	}
	
	/**
	 * Same parsing and alpha handling as setBackgroundColor, applied to the text paint.
	 */
	public void setTextColor(int alpha, String colorStr){
		if(colorStr!=null){
			mTextColor = colorStr;
		}
		mTextAlpha = alpha;
		//檢查解析字串
		int iColor = Color.parseColor("#"+mTextColor);
        //設定解析的顏色
		mTextPaint.setColor(Color.argb(mTextAlpha, (iColor&0x00FF0000)>>16, (iColor&0x0000FF00)>>8, (iColor&0x000000FF)));
		//執行繪製
		invalidate();
	}
	
	public int getTextAlpha(){
		return mTextAlpha;
	}
	
	public String getTextColor(){
		return mTextColor;
	}
	
	public void setTextAlign(Paint.Align align) {
		mTextAlign = align;
		invalidate();
	}
	
	public Paint.Align getTextAlign() {
		return mTextAlign;
	}
	
	public void increaseFontSize() {
		mTextPaint.setTextSize(mTextPaint.getTextSize()+1); 
		invalidate();
	}
	
	public void decreaseFontSize() {
		// A size of 1 or less is left unchanged.
		if(mTextPaint.getTextSize()<=1){
			return;
		}
		mTextPaint.setTextSize(mTextPaint.getTextSize()-1);
		invalidate();
	}
	
	public float getTextSize() {
		return mTextPaint.getTextSize();
	}
	
	public int getFontIndex() {
		return mFontIndex;
	}
	
	/**
	 * The caller supplies the typeface that matches fontIndex; this method only stores the index
	 * next to it.
	 */
	public void setFontIndex(int fontIndex, Typeface typeFace) {
		mFontIndex = fontIndex;
		mTextPaint.setTypeface(typeFace);
		invalidate();
	}
	
	public boolean getTextClipping(){
		return mIsTextClipping;
	}
	
	public void setTextClipping(boolean textClipping){
		mIsTextClipping = textClipping;
		invalidate();
	}
	
	/**
	 * Steps one degree and floors the result; unlike the rotate drag, this does not reduce the
	 * value modulo 360.
	 */
	public void increaseRotation(){
        mRotationDegree += 1;
        mRotationDegree = FloatMath.floor(mRotationDegree);
        invalidate();
	}
	
	public void decreaseRotation(){
        mRotationDegree -= 1;
        mRotationDegree = FloatMath.floor(mRotationDegree);
        invalidate();
	}
	
	@Override
	public float getRotation(){
		return mRotationDegree;
	}
	
	public void increaseAdditionalWidth(){
		mAdditionalWidth++;
		invalidate();
	}
	
	public void decreaseAdditionalWidth(){
		if(mAdditionalWidth==0){
			return;
		}
		mAdditionalWidth--;
		invalidate();
	}
	
	public int getAdditionalWidth(){
		return mAdditionalWidth;
	}
	
	/**
	 * Margin changes take effect at the next onDraw, which recomputes the box size from them.
	 */
	public void increaseTopMargin(){
		mTextTopMargin++;
		invalidate();
	}
	
	public void decreaseTopMargin(){
		if(mTextTopMargin==0){
			return;
		}
		mTextTopMargin--;
		invalidate();
	}
	
	public int getTopMargin(){
		return mTextTopMargin;
	}
	
	public void increaseBottomMargin(){
		mTextBottomMargin++;
		invalidate();
	}
	
	public void decreaseBottomMargin(){
		if(mTextBottomMargin==0){
			return;
		}
		mTextBottomMargin--;
		invalidate();
	}
	
	public int getBottomMargin(){
		return mTextBottomMargin;
	}
	
	public void increaseLeftMargin(){
		mTextLeftMargin++;
		invalidate();
	}
	
	public void decreaseLeftMargin(){
		if(mTextLeftMargin==0){
			return;
		}
		mTextLeftMargin--;
		invalidate();
	}
	
	public int getLeftMargin(){
		return mTextLeftMargin;
	}
	
	public void increaseRightMargin(){
		mTextRightMargin++;
		invalidate();
	}
	
	public void decreaseRightMargin(){
		if(mTextRightMargin==0){
			return;
		}
		mTextRightMargin--;
		invalidate();
	}
	
	public int getRightMargin(){
		return mTextRightMargin;
	}
	
	/**
	 * Switching the layout changes how width, clipping and drawing measure each line, while the
	 * height measure stays horizontal.
	 */
	public void setDrawTextVertically(boolean isVertically){
		mIsTextVertically = isVertically;
		invalidate();
	}
	
	public boolean getDrawTextVertically(){
		return mIsTextVertically;
	}
}
