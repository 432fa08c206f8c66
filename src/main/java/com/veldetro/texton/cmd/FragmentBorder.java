/*
 * Edits the border around the main image: a radio group switches between no border and a solid
 * one, and a color grid picks the border color. The controls write straight into the activity's
 * BorderView and pad the image view by the border width. refreshNow reads the BorderView back into
 * the controls. It does nothing until onCreateView has built the view.
 */
package com.veldetro.texton.cmd;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.veldetro.texton.R;
import com.veldetro.texton.item.BorderView;

import org.holoeverywhere.LayoutInflater;

public class FragmentBorder extends FragmentBase implements
		AdapterView.OnItemClickListener {

	private BorderView mBorderView;
	private RadioGroup mRadioStyle;
	private GridView mGridColor;
	private AdapterGridColor mColorAdapter;
	private ImageView mMainImageView;
	private View mMainView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mMainImageView = getAddTextActivity().getCustomImageView();
		mBorderView = getAddTextActivity().getBorderView();
		
		mMainView = inflater.inflate(R.layout.fragment_border, container, false);

		mGridColor = (GridView) mMainView.findViewById(R.id.gridSolidColor);
		mColorAdapter = new AdapterGridColor(getActivity(), mBorderView.getBorderColor()); 
		mGridColor.setAdapter(mColorAdapter); 
		mGridColor.setOnItemClickListener(this);
		
		mRadioStyle = (RadioGroup) mMainView.findViewById(R.id.radioStyle);
		mRadioStyle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				if (id == R.id.radioNone) {
					mBorderView.setBorderStyle(0,0);
					mMainImageView.setPadding(0,0,0,0);
					mGridColor.setVisibility(View.GONE);
				} else {
					// Border width is 2% of the image width, rounded down: 1000 px gives 20, and
					// anything below 50 px gives 0.
					int n = mMainImageView.getWidth() * 2 / 100; 
					mBorderView.setBorderStyle(1,n);
					// The image is inset by the same width as the border.
					mMainImageView.setPadding(n,n,n,n);	
					mGridColor.setVisibility(View.VISIBLE);
				}
				mMainImageView.invalidate();
			}
		});
		
		refreshNow();

		return mMainView;
	}

	@Override
	public void refreshNow() {
		if (mMainView != null) {
			int n = mBorderView.getBorderStyle();
			if (n == 0) {
				// If radioNone was already checked, check() fires no change, so the grid is also
				// hidden here directly.
				mRadioStyle.check(R.id.radioNone);
				mGridColor.setVisibility(View.GONE);				
			} else {
				// Checking solid runs the listener when it changes the checked button, which
				// applies the border width again from the image's current size and shows the grid.
				mRadioStyle.check(R.id.radioSolid);				
			}
			mColorAdapter.mSelectColor = mBorderView.getBorderColor();
			mColorAdapter.notifyDataSetChanged();			
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (view instanceof CustomColorView) {
			CustomColorView colorView = (CustomColorView) view;
			mColorAdapter.setSelectColorView(colorView);
			mBorderView.setBorderColor(colorView.getColorString());
			// The color is read back from BorderView so the grid marks exactly the string it
			// stored.
			mColorAdapter.mSelectColor = mBorderView.getBorderColor();
			mColorAdapter.notifyDataSetChanged();
		}		
	}

}
