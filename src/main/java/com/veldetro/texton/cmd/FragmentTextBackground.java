/*
 * Lets the user set the background colour and alpha of the current DrawTextView through a colour
 * grid and an alpha slider. onCreateView fixes the mode to background, binds the activity's
 * current draw object and seeds the grid adapter with its background colour. It then wires the
 * grid and slider listeners and calls refreshNow to copy the object's colour and alpha into the
 * controls. A grid click applies the chosen colour with the slider's current alpha. A slider move
 * passes only the new alpha, with a null colour string.
 */
package com.veldetro.texton.cmd;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.veldetro.texton.R;
import com.veldetro.texton.item.DrawTextView;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.CheckBox;
import org.holoeverywhere.widget.SeekBar;

public class FragmentTextBackground extends FragmentBase  implements SeekBar.OnSeekBarChangeListener, AdapterView.OnItemClickListener{
    private View mMainView;
    private GridView mGridColor;
    private AdapterGridColor mColorAdapter;
	private SeekBar mSeekBar;
	private CheckBox mCheckClip;
	
    private DrawTextView mDrawTextView;
    /**
     * Picks which DrawTextView properties every handler reads and writes; onCreateView sets it
     * false before any listener is registered, so only the background branches run here.
     */
    private boolean mIsText;

    public FragmentTextBackground() {
    }
    
    @Override
    public void refreshNow() {
    	// Widgets are null until onCreateView has run, so an earlier refresh is ignored.
    	if(mMainView != null) {
    		if(mIsText == true) {
    			mColorAdapter.mSelectColor = mDrawTextView.getTextColor();
    			// setProgress fires onProgressChanged with fromUser false when the value changes,
    			// and that handler writes the same alpha back to the object.
    			mSeekBar.setProgress(mDrawTextView.getTextAlpha());
    			mCheckClip.setChecked(mDrawTextView.getTextClipping());
    		} else {
    			mColorAdapter.mSelectColor = mDrawTextView.getBackgroundColor();
    			mSeekBar.setProgress(mDrawTextView.getBackgroundAlpha());
    		}
    		
			// Makes the grid rebind its cells against the new mSelectColor.
			mColorAdapter.notifyDataSetChanged();    		
    	}
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Must be set before the branches below read it.
    	mIsText = false;
        // The cast requires the activity's current draw object to be a DrawTextView; any other
        // type throws ClassCastException here.
        mDrawTextView = (DrawTextView)getAddTextActivity().getCurrentDrawObject();
        mMainView = inflater.inflate(R.layout.fragment_color, container, false);
        
        mGridColor = (GridView)mMainView.findViewById(R.id.gridColor);
        if(mIsText == true) {
            mColorAdapter = new AdapterGridColor(getActivity(), mDrawTextView.getTextColor()); 
        } else {
            mColorAdapter = new AdapterGridColor(getActivity(), mDrawTextView.getBackgroundColor()); 
        }            
         
        mGridColor.setAdapter(mColorAdapter);
        mGridColor.setOnItemClickListener(this);
        
        mSeekBar = (SeekBar)mMainView.findViewById(R.id.sliderTrans);
        mSeekBar.setOnSeekBarChangeListener(this);
        
        mCheckClip = (CheckBox)mMainView.findViewById(R.id.checkTextClipping);
        // In text mode the checkbox toggles clipping, and checking it drops the slider to 0 while
        // unchecking raises it to 255; both go through onProgressChanged to the object.
        if(mIsText == true) {
	        mCheckClip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDrawTextView.setTextClipping(mCheckClip.isChecked());
					if(mCheckClip.isChecked() == true) {
						mSeekBar.setProgress(0);
					} else {
						mSeekBar.setProgress(255);
					}
				}
			});
        } else {
        	// GONE hides the clipping option, which applies only to text, and frees its space in
        	// the layout.
        	mCheckClip.setVisibility(View.GONE);
        }
        
        // Runs last because it needs the adapter and slider assigned above; mMainView is already
        // set, so its guard passes.
        refreshNow();
        
        return mMainView;
    }

	@Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user drags and programmatic setProgress alike, since fromUser is not checked.
        if(mIsText == true) {
            mDrawTextView.setTextColor(progress, null);
        } else {
            mDrawTextView.setBackgroundColor(progress, null);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    	// Only CustomColorView cells carry a colour; clicks on any other view are ignored.
    	if(v instanceof CustomColorView) {
	    	CustomColorView colorView = (CustomColorView)v;
	    	
	    	mColorAdapter.setSelectColorView(colorView);
	    	
	        if(mIsText == true) {
	            mDrawTextView.setTextColor(mSeekBar.getProgress(), colorView.getColorString());
	        	mColorAdapter.mSelectColor = mDrawTextView.getTextColor();
	        } else {
	            // The chosen colour is combined with the slider's current alpha; the stored colour
	            // is then read back so the grid highlights what the object actually kept.
	            mDrawTextView.setBackgroundColor(mSeekBar.getProgress(), colorView.getColorString());
	        	mColorAdapter.mSelectColor = mDrawTextView.getBackgroundColor();
	        }
	        
	        mColorAdapter.notifyDataSetChanged();
    	}
    }
}
