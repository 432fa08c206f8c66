/*
 * Builds a two-button alert from the title, message and listener that the constructor stores, and
 * onCreateDialog reads them each time the fragment makes its dialog.
 */
package com.veldetro.texton;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Asks a yes or no question; both buttons are reported to the listener.
 */
public class DialogConfirm extends DialogFragment {

	private String mTitle;
	private String mMessage;
	private DialogInterface.OnClickListener mListener;

	public DialogConfirm(String title, String message, DialogInterface.OnClickListener listener) {
		mTitle = title;
		mMessage = message;
		mListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Both buttons share mListener, which tells them apart by its which argument:
		// DialogInterface.BUTTON_POSITIVE for OK and BUTTON_NEGATIVE for Cancel.
		return new AlertDialog.Builder(getActivity())
				.setTitle(mTitle)
				.setMessage(mMessage)
				.setPositiveButton(android.R.string.ok, mListener)
				.setNegativeButton(android.R.string.cancel, mListener)
				.create();
	}
}
