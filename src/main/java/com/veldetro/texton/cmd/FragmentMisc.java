/*
 * Offers only the rotation and extra-width controls for the text object being edited. Each plus or
 * minus button calls a DrawTextView mutator and then reads the new value back into its label.
 * refreshNow rewrites both labels once the view exists, and it runs at the end of onCreateView to
 * show the initial values.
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

public class FragmentMisc extends FragmentBase {

	/**
	 * Fetched once in onCreateView; both button pairs and refreshNow act on this object.
	 */
	private DrawTextView mDrawTextView;
	private View mMainView;
	private TextView mTxtRotation;
	private TextView mTxtWidth;	
	public FragmentMisc() 
	{
		
	}
	
	@Override
	public void refreshNow() 
	{
		// Skipped until onCreateView has inflated the view and found both labels.
		if (mMainView != null) {
			// Rotation is truncated to int for display, so 30.9 shows as 30.
			mTxtRotation.setText("" + (int)mDrawTextView.getRotation());
			mTxtWidth.setText("" + mDrawTextView.getAdditionalWidth());
		}
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		mDrawTextView = (DrawTextView)getAddTextActivity().getCurrentDrawObject();
		
		// Inflate the layout for this fragment
		mMainView = inflater.inflate(R.layout.fragment_misc, container, false);

		mTxtRotation = (TextView)mMainView.findViewById(R.id.textRotation);
		mTxtWidth = (TextView)mMainView.findViewById(R.id.textWidth);
		
		Button bttRotationInc = (Button)mMainView.findViewById(R.id.bttRotationInc);
		bttRotationInc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The label is read back after the change, so it reflects the value DrawTextView
				// actually stored.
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

		Button bttWidthInc = (Button)mMainView.findViewById(R.id.bttWidthInc);
		bttWidthInc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Additional width is shown as returned, without the cast used for rotation.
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

		// Fills both labels from the current object before the view is returned.
		refreshNow();
		return mMainView;
	}
}
