package com.veldetro.texton;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import org.holoeverywhere.app.Activity;

/**
 * Shows the saved picture, whose path comes in the "uri" extra.
 */
public class ActivityResult extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);

		ImageView imageView = (ImageView) findViewById(R.id.imageView);
		imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getExtras().getString("uri")));
	}
}
