/*
 * Steps the four margins, the rotation and the extra width of the text object being edited, with a
 * plus and a minus button for each. Every handler calls one DrawTextView mutator and then reads
 * the value back into its label. The labels therefore show the object's stored value, not a count
 * kept here. refreshNow rewrites all six labels, and it also runs at the end of onCreateView to
 * fill them initially.
 */
package com.veldetro.texton.cmd;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldetro.texton.R;
import com.veldetro.texton.item.DrawTextView;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.Button;

public class FragmentMargin extends FragmentBase {

	/**
	 * Fetched once in onCreateView; the buttons and refreshNow all act on this object.
	 */
	private DrawTextView mDrawTextView;
	private View mMainView;
	/**
	 * Value labels, one per adjustable property; each is written only with values read from
	 * mDrawTextView.
	 */
	private TextView mTxtLeft;
	private TextView mTxtRight;
	private TextView mTxtTop;
	private TextView mTxtBottom;
	private TextView mTxtRotation;
	private TextView mTxtWidth;
	
	public FragmentMargin() 
	{
		
	}

	@Override
	public void refreshNow() 
	{
		// Guards against refreshes arriving before onCreateView has found the labels.
		if (mMainView != null) {
			mTxtLeft.setText("" + mDrawTextView.getLeftMargin());
			mTxtRight.setText("" + mDrawTextView.getRightMargin());
			mTxtTop.setText("" + mDrawTextView.getTopMargin());
			mTxtBottom.setText("" + mDrawTextView.getBottomMargin());
			// Rotation is cast to int for display, so a fractional angle such as 12.5 shows as 12.
			mTxtRotation.setText("" + (int)mDrawTextView.getRotation());
			mTxtWidth.setText("" + mDrawTextView.getAdditionalWidth());
		}
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		mDrawTextView = (DrawTextView)getAddTextActivity().getCurrentDrawObject();
		
		// Inflate the layout for this fragment
		mMainView = inflater.inflate(R.layout.fragment_margin, container, false);

		// The labels must be found here, before the closing refreshNow call writes to them.
		mTxtLeft = (TextView)mMainView.findViewById(R.id.textLeft);
		mTxtRight = (TextView)mMainView.findViewById(R.id.textRight);
		mTxtTop = (TextView)mMainView.findViewById(R.id.textTop);
		mTxtBottom = (TextView)mMainView.findViewById(R.id.textBottom);
		mTxtRotation = (TextView)mMainView.findViewById(R.id.textRotation);
		mTxtWidth = (TextView)mMainView.findViewById(R.id.textWidth);
		
		Button bttLeftInc = (Button)mMainView.findViewById(R.id.bttLeftInc);
		// Each increase or decrease handler updates only its own label; the other labels stay as
		// they are until the next refreshNow.
		bttLeftInc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDrawTextView.increaseLeftMargin();
				mTxtLeft.setText("" + mDrawTextView.getLeftMargin());
			}
		});

		Button bttLeftDec = (Button)mMainView.findViewById(R.id.bttLeftDec);
		bttLeftDec.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDrawTextView.decreaseLeftMargin();
				mTxtLeft.setText("" + mDrawTextView.getLeftMargin());
			}
		});
		
		Button bttRightInc = (Button)mMainView.findViewById(R.id.bttRightInc);
		bttRightInc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDrawTextView.increaseRightMargin();
				mTxtRight.setText("" + mDrawTextView.getRightMargin());
			}
		});

		Button bttRightDec = (Button)mMainView.findViewById(R.id.bttRightDec);
		bttRightDec.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDrawTextView.decreaseRightMargin();
				mTxtRight.setText("" + mDrawTextView.getRightMargin());
			}
		});

		Button bttTopInc = (Button)mMainView.findViewById(R.id.bttTopInc);
		bttTopInc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDrawTextView.increaseTopMargin();
				mTxtTop.setText("" + mDrawTextView.getTopMargin());
			}
		});

		Button bttTopDec = (Button)mMainView.findViewById(R.id.bttTopDec);
		bttTopDec.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDrawTextView.decreaseTopMargin();
				mTxtTop.setText("" + mDrawTextView.getTopMargin());
			}
		});

		Button bttBottomInc = (Button)mMainView.findViewById(R.id.bttBottomInc);
		bttBottomInc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDrawTextView.increaseBottomMargin();
				mTxtBottom.setText("" + mDrawTextView.getBottomMargin());
			}
		});

		Button bttBottomDec = (Button)mMainView.findViewById(R.id.bttBottomDec);
		bttBottomDec.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDrawTextView.decreaseBottomMargin();
				mTxtBottom.setText("" + mDrawTextView.getBottomMargin());
			}
		});

		// Rotation steps by whatever increment DrawTextView applies, and the label shows the
		// truncated result.
		Button bttRotationInc = (Button)mMainView.findViewById(R.id.bttRotationInc);
		bttRotationInc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDrawTextView.increaseRotation();
				mTxtRotation.setText("" + (int)mDrawTextView.getRotation());
			}
		});
		
		Button bttRotationDec = (Button)mMainView.findViewById(R.id.bttRotationDec);
		bttRotationDec.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDrawTextView.decreaseRotation();
				mTxtRotation.setText("" + (int)mDrawTextView.getRotation());
			}
		});

		// Additional width is shown as returned, without the int cast used for rotation.
		Button bttWidthInc = (Button)mMainView.findViewById(R.id.bttWidthInc);
		bttWidthInc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDrawTextView.increaseAdditionalWidth();
				mTxtWidth.setText("" + mDrawTextView.getAdditionalWidth());
			}
		});
		
		Button bttWidthDec = (Button)mMainView.findViewById(R.id.bttWidthDec);
		bttWidthDec.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDrawTextView.decreaseAdditionalWidth();
				mTxtWidth.setText("" + mDrawTextView.getAdditionalWidth());
			}
		});
		
		// Fills every label from the current object before the view is returned.
		refreshNow();
		return mMainView;
	}
}
