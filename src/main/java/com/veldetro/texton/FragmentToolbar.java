/*
 * Toolbar whose seven buttons each open a matching settings fragment in R.id.layoutSetting under
 * the tag "setText", replacing whichever one is open. showTextSetting and showImageSetting choose
 * which buttons are visible and hide the settings panel mParent. setDrawObject keeps, swaps or
 * closes the open panel when the selected object changes. mParent and mMaxWidth are public and
 * must be set before a button is pressed, since setUpParentPosition uses them to place the panel
 * and draw a pointer under it toward the pressed button.
 */
package com.veldetro.texton;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.veldetro.texton.cmd.FragmentBorder;
import com.veldetro.texton.cmd.FragmentFont;
import com.veldetro.texton.cmd.FragmentImageColor;
import com.veldetro.texton.cmd.FragmentMargin;
import com.veldetro.texton.cmd.FragmentMisc;
import com.veldetro.texton.cmd.FragmentText;
import com.veldetro.texton.cmd.FragmentTextBackground;
import com.veldetro.texton.cmd.FragmentTextColor;
import com.veldetro.texton.item.DrawObject;

public class FragmentToolbar extends Fragment {
	private Button mBttText, mBttFont, mBttColor, mBttBackground, mBttMargin,
			mBttImageBackground, mBttBorder;
	/**
	 * While set, every button click is ignored, so no settings panel opens.
	 */
	public boolean mIsSaving = false;

	/**
	 * Panel that holds the settings fragment; its layout params must be
	 * RelativeLayout.LayoutParams, because its position is set through their left margin.
	 */
	public View mParent;

	/**
	 * Width in pixels that the panel's position is clamped to.
	 */
	public int mMaxWidth;

	private DrawObject mDrawObject;
	private View mMainView;

	/**
	 * Translucent triangle whose tip sits at (x, y), with a base 60 px wide placed 10dp above the
	 * tip.
	 */
	private class BubbleShape extends ShapeDrawable {

		private Paint mPaint = new Paint();
		private Path mPath;
		/**
		 * Reads the enclosing fragment's resources, so a BubbleShape can only be built while the
		 * fragment is attached.
		 */
		private float mPx = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics());

		public BubbleShape(int x, int y) {

			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(0x8033B5E5);
			mPaint.setAntiAlias(true);

			mPath = new Path();
			mPath.moveTo(x, y);

			mPath.lineTo(x + 30, y - mPx);
			mPath.lineTo(x - 30, y - mPx);
			mPath.lineTo(x, y);

		}

		@Override
		public void draw(Canvas canvas) {
			canvas.save();

			canvas.drawPath(mPath, mPaint);

			canvas.restore();
		}

	};

	/**
	 * With no previous object, the new one is only stored. If a panel is open and the new object
	 * is of another class, the panel fades out. If it is of the same class but another instance, a
	 * new panel of the same type replaces the open one, without repositioning because the view is
	 * null.
	 */
	public void setDrawObject(DrawObject object) {

		if (mDrawObject != null) {
			Fragment activeFragment = getFragmentManager().findFragmentByTag(
					"setText");
			if (activeFragment != null
					&& object.getClass() != mDrawObject.getClass()) {
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.setCustomAnimations(android.R.anim.fade_in,
						android.R.anim.fade_out);
				ft.remove(activeFragment);
				ft.commit();
			} else {
				if (activeFragment != null && object != mDrawObject) {
					Fragment fragment = null;

					// FragmentImageColor and FragmentBorder are not in this chain, so an open
					// image-level panel stays as it is.
					if (activeFragment instanceof FragmentMisc) {
						fragment = new FragmentMisc();
					} else if (activeFragment instanceof FragmentFont) {
						fragment = new FragmentFont();
					} else if (activeFragment instanceof FragmentText) {
						fragment = new FragmentText();
					} else if (activeFragment instanceof FragmentTextBackground) {
						fragment = new FragmentTextBackground();
					} else if (activeFragment instanceof FragmentTextColor) {
						fragment = new FragmentTextColor();
					} else if (activeFragment instanceof FragmentMargin) {
						fragment = new FragmentMargin();
					}

					if (fragment != null) {
						showNewFragment(fragment, null);
					}
				}
			}
		}
		mDrawObject = object;
	}

	/**
	 * Treats the toolbar as centered within mMaxWidth and the panel as 320dp wide. With mMaxWidth
	 * 1080, toolbar width 800, 320dp = 640 px, and a button at left 100 with width 120: offset
	 * 140, left = 100 + 140 - 30 = 210, which fits, because 850 < 1080. The button centre is 140 +
	 * 160 = 300, so the pointer tip sits at x = 90 inside the panel.
	 */
	private void setUpParentPosition(View v) {
		int width320dp = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 320, getResources()
						.getDisplayMetrics());

		int left = v.getLeft()
				+ ((mMaxWidth / 2) - mMainView.getWidth() / 2) - 30;

		RelativeLayout.LayoutParams parentParams = (RelativeLayout.LayoutParams) mParent
				.getLayoutParams();

		// Past the right edge the panel is pinned so its right side meets mMaxWidth, for example
		// at margin 1080 - 640 = 440.
		if (left + width320dp >= mMaxWidth) {
			parentParams.setMargins(mMaxWidth - width320dp, 0, 0, 0);
			left = mMaxWidth - width320dp;
		} else {

			if (left < 0) {
				left = 0;
			}
			parentParams.setMargins(left, 0, 0, 0);
		}

		mParent.setLayoutParams(parentParams);

		int viewDist = ((mMaxWidth / 2) - mMainView.getWidth() / 2)
				+ (v.getLeft() + v.getLeft() + v.getWidth()) / 2;

		// The tip sits 2 px above the bottom edge, using the panel's height from its last layout.
		BubbleShape shape = new BubbleShape(viewDist - left,
				mParent.getHeight() - 2);
		mParent.setBackgroundDrawable(shape);

	}

	/**
	 * The removal of the old panel and the addition of the new one happen in a single transaction,
	 * so only one fragment carries the tag. A null view leaves the panel where it was.
	 */
	private void showNewFragment(Fragment fragment, View v) {

		mParent.setVisibility(View.VISIBLE);

		Fragment activeFragment = getFragmentManager().findFragmentByTag(
				"setText");

		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

		if (activeFragment != null) {
			ft.remove(activeFragment);
		}

		ft.add(R.id.layoutSetting, fragment, "setText");
		ft.commit();

		if (v != null) {
			setUpParentPosition(v);
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.fragment_toolbar, container,
				false);

		mBttText = (Button) mMainView.findViewById(R.id.bttText);
		mBttText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!mIsSaving) {
					Fragment fragment = new FragmentText();
					showNewFragment(fragment, v);
				}
			}
		});

		mBttFont = (Button) mMainView.findViewById(R.id.bttFont);
		mBttFont.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!mIsSaving) {
					Fragment fragment = new FragmentFont();
					showNewFragment(fragment, v);
				}
			}
		});

		mBttColor = (Button) mMainView.findViewById(R.id.bttColor);
		mBttColor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!mIsSaving) {
					Fragment fragment = new FragmentTextColor();
					showNewFragment(fragment, v);
				}
			}
		});

		mBttBackground = (Button) mMainView.findViewById(R.id.bttBackground);
		mBttBackground.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!mIsSaving) {
					Fragment fragment = new FragmentTextBackground();
					showNewFragment(fragment, v);
				}
			}
		});

		mBttMargin = (Button) mMainView.findViewById(R.id.bttMargin);
		mBttMargin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!mIsSaving) {
					Fragment fragment = new FragmentMargin();
					showNewFragment(fragment, v);
				}
			}
		});

		mBttImageBackground = (Button) mMainView
				.findViewById(R.id.bttImageBackground);
		mBttImageBackground.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!mIsSaving) {
					Fragment fragment = new FragmentImageColor();
					showNewFragment(fragment, v);
				}
			}
		});

		mBttBorder = (Button) mMainView.findViewById(R.id.bttBorder);
		mBttBorder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!mIsSaving) {
					Fragment fragment = new FragmentBorder();
					showNewFragment(fragment, v);
				}
			}
		});

		// All buttons start hidden until showTextSetting or showImageSetting reveals a set.
		mBttText.setVisibility(View.GONE);
		mBttFont.setVisibility(View.GONE);
		mBttColor.setVisibility(View.GONE);
		mBttBackground.setVisibility(View.GONE);
		mBttMargin.setVisibility(View.GONE);
		mBttImageBackground.setVisibility(View.GONE);
		mBttBorder.setVisibility(View.GONE);

		return mMainView;
	}

	public void showImageSetting() {

		mBttText.setVisibility(View.GONE);
		mBttFont.setVisibility(View.GONE);
		mBttColor.setVisibility(View.GONE);
		mBttBackground.setVisibility(View.GONE);
		mBttMargin.setVisibility(View.GONE);

		// The image background button appears only for a blank canvas; the border button is always
		// shown.
		if (getActivity().getIntent().getExtras().getBoolean("isBlank")) {
			mBttImageBackground.setVisibility(View.VISIBLE);
		}

		mBttBorder.setVisibility(View.VISIBLE);

		// The panel is hidden and its pointer dropped, but the fragment tagged "setText" stays
		// attached.
		mParent.setBackgroundDrawable(null);
		mParent.setVisibility(View.GONE);
	}

	public void showTextSetting() {
		mBttText.setVisibility(View.VISIBLE);
		mBttFont.setVisibility(View.VISIBLE);
		mBttColor.setVisibility(View.VISIBLE);
		mBttBackground.setVisibility(View.VISIBLE);
		mBttMargin.setVisibility(View.VISIBLE);

		mBttImageBackground.setVisibility(View.GONE);
		mBttBorder.setVisibility(View.GONE);

		mParent.setBackgroundDrawable(null);
		mParent.setVisibility(View.GONE);
	}
}
