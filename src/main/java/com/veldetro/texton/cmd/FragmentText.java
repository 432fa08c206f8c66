/*
 * Edits the content, alignment and vertical flag of the text object being edited, and inserts
 * date, time or place text. Typing reaches the DrawTextView through the TextWatcher. The macro and
 * place results take the same route: they replace the EditText content, which fires the watcher.
 * The macro dialog hands the tapped row index to doMacro, where index 4 starts the place picker;
 * its result comes back in onActivityResult and is appended to the text.
 */
package com.veldetro.texton.cmd;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.veldetro.texton.ActivityPlace;
import com.veldetro.texton.CustomGlobal;
import com.veldetro.texton.R;
import com.veldetro.texton.item.DrawTextView;
import com.veldetro.utils.VeryCommonDateTime;

import java.util.Date;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.AlertDialog;

public class FragmentText extends FragmentBase {

	private DrawTextView mDrawTextView;
	private View mMainView;
	private RadioGroup mRadioAlign;
	private CheckBox mCheckVertically;
	private EditText mEditText;
	/**
	 * Copies the whole field into the DrawTextView on every change; every edit made on this
	 * screen, typed or inserted, reaches the object only through here.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        	mDrawTextView.setText(s.toString());
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            
        }
    };

	public FragmentText() 
	{
		
	}

	@Override
	public void refreshNow() 
	{
		if (mMainView != null) {
			// Setting the field fires the watcher, which writes the same text back to the
			// DrawTextView.
			mEditText.setText(mDrawTextView.getText());

			Paint.Align align = mDrawTextView.getTextAlign();
			// Any alignment other than LEFT or RIGHT selects the centre button; checking a button
			// fires the group listener, which sets the same alignment again.
			if (align == Paint.Align.LEFT) {
				mRadioAlign.check(R.id.radioLeft);
			} else if (align == Paint.Align.RIGHT) {
				mRadioAlign.check(R.id.radioRight);
			} else {
				mRadioAlign.check(R.id.radioCenter);
			}
			
			// setChecked does not trigger the click listener below, so refreshing never writes the
			// flag back.
			mCheckVertically.setChecked(mDrawTextView.getDrawTextVertically());
		}
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		mDrawTextView = (DrawTextView)getAddTextActivity().getCurrentDrawObject();
		
		// Inflate the layout for this fragment
		mMainView = inflater.inflate(R.layout.fragment_text, container, false);

		mEditText = (EditText)mMainView.findViewById(R.id.textDraw);
		// Filled before the watcher is attached, so the initial text is not pushed back to the
		// object.
		mEditText.setText(mDrawTextView.getText());
		mEditText.addTextChangedListener(textWatcher);
		
		mRadioAlign = (RadioGroup)mMainView.findViewById(R.id.radioAlign);
		// Any id other than left or right, including the -1 of a cleared group, sets CENTER.
		mRadioAlign.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
            	if (checkedId == R.id.radioLeft) {
                	mDrawTextView.setTextAlign(Paint.Align.LEFT);
            	} else if (checkedId == R.id.radioRight) {
                	mDrawTextView.setTextAlign(Paint.Align.RIGHT);
            	} else {
                	mDrawTextView.setTextAlign(Paint.Align.CENTER);
            	}
			}
		});

		mCheckVertically = (CheckBox)mMainView.findViewById(R.id.checkVertically);
		// A click listener rather than a checked-change listener, so only user taps change the
		// flag.
		mCheckVertically.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDrawTextView.setDrawTextVertically(mCheckVertically.isChecked());
			}
		});

		Button btt = (Button)mMainView.findViewById(R.id.bttMacro);
		btt.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View arg0) {
				// The dialog labels are built from the time of this click; doMacro builds its
				// strings again from a new Date when a row is tapped.
				VeryCommonDateTime vc = new VeryCommonDateTime(getActivity());
				Date now = new Date();
				// The order of these items must match indices 0-4 in doMacro, because the dialog
				// passes the tapped position straight through.
				CharSequence [] items = {
						vc.getStringDateInSettingsFormat(now, true),
						vc.getStringDateInSettingsFormat(now, false),
						vc.getNumericDateInSettingsFormat(now),
						vc.getTimeInSettingsFormat(now),
						getString(R.string.ui_place)
				};
				
				// Build option dialog for macro
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.ui_macro).setItems(items, new DialogInterface.OnClickListener() {           
					public void onClick(DialogInterface dialog, int which) {
						doMacro(which);
					}
				});
				
				builder.create().show();
			}
		});
		
		refreshNow();
		return mMainView;
	}

	public void startPlaceActivity()
	{
		Intent intent = new Intent(getActivity(), ActivityPlace.class);
		// The result comes back to this fragment's onActivityResult under the ACTIVITY_PLACE
		// request code.
		startActivityForResult(intent, CustomGlobal.ACTIVITY_PLACE);						
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)	
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only ACTIVITY_PLACE with CustomGlobal.RESULT_OK is handled, and the returned data must
		// carry a "place" extra.
		if(CustomGlobal.ACTIVITY_PLACE == requestCode && CustomGlobal.RESULT_OK == resultCode) {
			String place = data.getStringExtra("place");
			
			// The place goes on a new line after the object's current text; setting the field
			// fires the watcher, which stores the combined text.
			mEditText.setText(mDrawTextView.getText() + "\n" + place);
		}
	}
	
	/**
	 * Indices 0 to 3 append a date or time string on a new line, 4 opens the place picker, and any
	 * other index does nothing.
	 */
	public void doMacro(int index)
	{
		// Date time
		if (index < 4) {
			VeryCommonDateTime vc = new VeryCommonDateTime(getActivity());
			Date now = new Date();
			String res;
			// Indices 0 and 1 are the two string date forms and differ only in the boolean passed;
			// 2 is the numeric date, and 3, reached by the final else, is the time.
			if (index == 0) {
				res = vc.getStringDateInSettingsFormat(now, true);
			} else if (index == 1) {
				res = vc.getStringDateInSettingsFormat(now, false);
			} else if (index == 2) {
				res = vc.getNumericDateInSettingsFormat(now);
			} else {
				res = vc.getTimeInSettingsFormat(now);
			}
			
			// Builds on the DrawTextView's text rather than the field's, and relies on the watcher
			// to store the result.
			mEditText.setText(mDrawTextView.getText() + "\n" + res);
		} else if (index == 4) {
			startPlaceActivity();
		}	
	}
	
}
