/*
 * Lets the user pick a typeface and a text size for the text object currently being edited. The
 * list puts a header at position 0, then the built-in fonts, a second header, then the user fonts.
 * The adapter and the click listener turn a list position into one combined font index with the
 * same arithmetic. A tap loads the typeface through FontFactory, stores the index and typeface on
 * the DrawTextView, and invalidates the adapter so each row's check box is redrawn. The size
 * buttons change the DrawTextView and echo its size into a label.
 */
package com.veldetro.texton.cmd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldetro.texton.CustomGlobal;
import com.veldetro.texton.R;
import com.veldetro.texton.item.DrawTextView;
import com.veldetro.texton.utils.FontFactory;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.Button;

public class FragmentFont extends FragmentBase {

	/**
	 * The text object being edited, taken from the host activity in onCreateView; every handler
	 * here reads and writes it directly.
	 */
	private DrawTextView mDrawTextView;
	private ListView mFontList;
	/**
	 * Obtained from the activity's system service rather than the inflater passed to onCreateView;
	 * the adapter inflates its font rows with it.
	 */
	private LayoutInflater mInflater;
	private Context mContext;
	private FontListAdapter mFontAdapter;
	private View mMainView;
	private TextView mTextSize;
	

	public FragmentFont() 
	{
		
	}
	
	@Override
	public void refreshNow() 
	{
		// Before onCreateView runs, no views or adapter exist, so a refresh at that point does
		// nothing.
		if (mMainView != null) {
			mFontAdapter.notifyDataSetInvalidated();
			// The float size is truncated for display, so 24.7 shows as 24.
			mTextSize.setText("" + (int)mDrawTextView.getTextSize());
		}
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		mInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = getActivity();
		mDrawTextView = (DrawTextView)getAddTextActivity().getCurrentDrawObject();
		
		// Inflate the layout for this fragment
		mMainView = inflater.inflate(R.layout.fragment_font, container, false);
		
		mFontList = (ListView)mMainView.findViewById(R.id.listFont);
		mFontAdapter = new FontListAdapter();
		mFontList.setAdapter(mFontAdapter);
		mFontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 and builtInCount + 1 are the two header rows, so taps on them are
				// ignored.
				if (position != 0 && position != (FontFactory.getInstance().getBuiltInFontSize() + 1)) {
					// With 3 built-in fonts, positions 1 to 3 become indices 0 to 2 and position 5
					// becomes index 3, so user fonts continue the index range after the built-in
					// ones.
					int pos = position;
					// Built in list				
					if (pos < FontFactory.getInstance().getBuiltInFontSize() + 1) {
						pos--;
					} else {
						// User list
						pos -= 2;
					}
					
					Typeface typeFace = 
							FontFactory.getInstance()
							.loadFontAtIndex(mContext, 
									mContext.getAssets(), 
									pos);
					
					mDrawTextView.setFontIndex(pos, typeFace);						
	
					// Invalidating makes the list rebuild its rows, so the check mark moves to the
					// chosen font.
					mFontAdapter.notifyDataSetInvalidated();
				}
			}
		});
		
		Button bttIncrease = (Button)mMainView.findViewById(R.id.bttIncrease);
		bttIncrease.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDrawTextView.increaseFontSize();			
				// The label is re-read from the DrawTextView after the change, so it shows
				// whatever size the object now holds.
				mTextSize.setText("" + (int)mDrawTextView.getTextSize());
			}
		});

		Button bttDecrease = (Button)mMainView.findViewById(R.id.bttDecrease);
		bttDecrease.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDrawTextView.decreaseFontSize();					
				mTextSize.setText("" + (int)mDrawTextView.getTextSize());
			}
		});
		
		// Looked up after the button listeners are attached, which works because they only read it
		// on a click, after this method has returned.
		mTextSize = (TextView)mMainView.findViewById(R.id.textSize);
		mTextSize.setText("" + (int)mDrawTextView.getTextSize());
		
		return mMainView;
	}

	
    private class FontListAdapter extends BaseAdapter {
    	
    	public FontListAdapter() 
    	{
    		
    	}
    	
		@Override
		public int getCount() 
		{
			// Two extra rows for the built-in and user font headers
			return FontFactory.getInstance().getBuiltInFontSize() +
					1 + 1 +
					FontFactory.getInstance().getUserFontSize();
		}

		@Override
		public Object getItem(int position) 
		{
			// Rows carry no item objects; the click listener and getView work from the position
			// alone.
			return null;
		}

		@Override
		public long getItemId(int position) 
		{			
			return 0;
		}

	    protected View createViewFromResource(ViewGroup parent, int resource) {
	        return mInflater.inflate(resource, parent, false);
	    }
	    

    	@Override
    	public View getView(int position, View v, ViewGroup parent)
    	{
    		View vResult;
    		// Uses the same header test and position-to-index mapping as the click listener; if
    		// the two drift apart, the checked row and the loaded font will disagree.
    		if (position != 0 && position != (FontFactory.getInstance().getBuiltInFontSize() + 1)) {
    			int pos = position;
    			// Built in list				
	            if (pos < FontFactory.getInstance().getBuiltInFontSize() + 1) {
	            	pos--;
	            } else {
	            	// User list
	            	pos -= 2;
	            }
	            
	            
	            View view = createViewFromResource(parent, R.layout.cell_fontlist);
	            
	            ImageView imgView = (ImageView)view.findViewById(R.id.imageFont);
	            CheckBox chkBox = (CheckBox)view.findViewById(R.id.checkFont);            
	            
	            // The preview is a bitmap decoded from the file path that FontFactory returns for
	            // this combined index.
	            Bitmap bmp = BitmapFactory.decodeFile(FontFactory.getInstance().getFontImageAtIndex(pos, getActivity()));
	            
	            imgView.setImageBitmap(bmp);
	
	            // Check
	    		if (mDrawTextView.getFontIndex() == pos) {
	    			// Only the row whose index equals the DrawTextView's current font index is
	    			// checked.
	    			chkBox.setChecked(true);
	    		} else {
	    			chkBox.setChecked(false);
	    		}
	    		
	    		vResult = view;
			} else {
				// Header rows are plain TextViews built in code, not inflated from the cell
				// layout.
				TextView txt = new TextView(mContext);
				if (position == 0) {
					txt.setText(mContext.getString(R.string.msg_builtin_font));
				} else {
					// The user section header fills the user font folder path into the format
					// string.
					txt.setText(String.format(mContext.getString(R.string.msg_sdcard_font), CustomGlobal.getUserFontPath(mContext)));
				}
				
				vResult = txt;
			}
    		return vResult;
    	}
    }
}
