/*
 * Shows an about screen in fullscreen with a titled action bar, and wires three buttons. The
 * license and fonts buttons both open ActivityLicense and differ only in the "mode" extra they
 * pass. The feedback button opens an email chooser with a preset recipient and subject. A text
 * view gets a formatted help string that embeds the user font path taken from CustomGlobal.
 */
package com.veldetro.texton;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import org.holoeverywhere.app.Activity;

public class ActivityAbout extends Activity {
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_about);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);

		Button buttonLicense = (Button) findViewById(R.id.buttonLicense);
		buttonLicense.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showLibraryActivity();
			}
		});

		Button buttonFonts = (Button) findViewById(R.id.buttonFonts);
		buttonFonts.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showFontsActivity();
			}
		});

		Button buttonFeedback = (Button) findViewById(R.id.buttonFeedback);
		buttonFeedback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ACTION_SEND with EXTRA_EMAIL given as a String array pre-fills the recipient
				// list in the chosen mail app, and createChooser makes the user pick the app each
				// time.
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/message");
				i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
				i.putExtra(Intent.EXTRA_SUBJECT, "Text On! feedback");
				startActivity(Intent.createChooser(i,"Send feedback to Example Studio by Email ..."));
			}
		});

		TextView text = (TextView) findViewById(R.id.textPath);
		// The about_how_to string is used as a format pattern, and the font path is filled in as
		// its single argument.
		text.setText(String.format(getString(R.string.about_how_to),CustomGlobal.getUserFontPath(ActivityAbout.this)));		
	}

	/**
	 * Passes mode 0; showFontsActivity builds the same intent with mode 1.
	 */
	public void showLibraryActivity() {
		Intent intent = new Intent(this, ActivityLicense.class);
		Bundle bundle = new Bundle();
		bundle.putInt("mode", 0);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void showFontsActivity() {
		Intent intent = new Intent(this, ActivityLicense.class);
		Bundle bundle = new Bundle();
		bundle.putInt("mode", 1);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
