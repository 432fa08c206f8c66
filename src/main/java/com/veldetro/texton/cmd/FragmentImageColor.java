/*
 * Shows a grid of solid colours and applies the tapped one as the background colour of the
 * activity's image view. The adapter keeps its own copy of the selected colour in mSelectColor.
 * That copy is re-read from the image view after every change and on each refresh, so the
 * highlighted cell follows the image.
 */
package com.veldetro.texton.cmd;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.veldetro.texton.CustomImageView;
import com.veldetro.texton.R;

import org.holoeverywhere.LayoutInflater;

public class FragmentImageColor extends FragmentBase implements AdapterView.OnItemClickListener{

	private AdapterGridColor	mColorAdapter; 
	private GridView mGridColor;
	private View mMainView;
	private CustomImageView mMainImageView;
	
	public FragmentImageColor()
	{
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		mMainImageView = getAddTextActivity().getCustomImageView();
		
		// Inflate the layout for this fragment
		mMainView = inflater.inflate(R.layout.fragment_image_color, container, false);

		mGridColor = (GridView)mMainView.findViewById(R.id.gridSolidColor);
		mColorAdapter = new AdapterGridColor(getActivity(), mMainImageView.getBgColor());
		mGridColor.setAdapter(mColorAdapter);
		mGridColor.setOnItemClickListener(this);
		
		refreshNow();
		return mMainView;
	}

	@Override
	public void refreshNow() 
	{
		if (mMainView != null) {
			mColorAdapter.mSelectColor = mMainImageView.getBgColor();
			mColorAdapter.notifyDataSetChanged();
		}
	}
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// Only cells that are CustomColorView carry a colour string; taps on any other view are
		// ignored.
		if (view instanceof CustomColorView) {
			CustomColorView colorView = (CustomColorView)view;
			mColorAdapter.setSelectColorView(colorView);			
			mMainImageView.setBgColor(colorView.getColorString());
			// The adapter takes the value back from the image view rather than the tapped string,
			// so it always matches what getBgColor returns.
			mColorAdapter.mSelectColor = mMainImageView.getBgColor();
			mColorAdapter.notifyDataSetChanged();
		}
	}


        
}
