/*
 * Runs the start screen: a grid of gallery images from GalleryAdapter under an ad banner, plus
 * menu actions, each leading into the crop and add-text screens. A grid tap, the camera item and
 * an image picked through the system chooser all open ActivityCropImage2 with request code
 * ACTIVITY_CROP. They differ only in "mode" (0, 1 or 2) and in whether a "uri" is passed. A
 * RESULT_OK crop then opens ActivityAddText on the shared crop image path. The blank menu item
 * instead fills that path from the blank.png asset and opens add-text directly. onCreate hands the
 * display size to CustomGlobal and to FontFactory's font task, and doRefresh restarts that task
 * and reloads the grid.
 */
package com.veldetro.texton;

import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.veldetro.texton.utils.FontFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.holoeverywhere.addon.AddonSlider;
import org.holoeverywhere.app.Activity;

public class ActivityPager extends Activity implements AdapterView.OnItemClickListener {

    private GridView mGridView;
    private GalleryAdapter mGridAdapter;
    /**
     * Request code for the system image chooser; its result is handled by the second branch of
     * onActivityResult.
     */
    private static final int GALLERY_KITKAT_INTENT_CALLED = CustomGlobal.ACTIVITY_GALLERY;
    /**
     * Set by a grid tap and cleared only when an ACTIVITY_CROP result arrives, so quick repeated
     * taps start one crop screen, not several.
     */
    private boolean mIsWatingForCrop = false;

    /**
     * Returns the holoeverywhere AddonSlider addon attached to this activity.
     */
    public AddonSlider.AddonSliderA addonSlider() {
        return addon(AddonSlider.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);

        AdView adView = (AdView)this.findViewById(R.id.adView);
        // The banner is loaded with a default request that carries no targeting.
        AdRequest adRequest = new AdRequest();
        adView.loadAd(adRequest);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setDisplayShowTitleEnabled(true);

        // The activity is the grid's click listener, so each tap goes to onItemClick.
        mGridView = (GridView) findViewById(R.id.gridView);
        mGridAdapter = new GalleryAdapter(this);
        mGridView.setAdapter(mGridAdapter);
        mGridView.setOnItemClickListener(this);

        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        // Display width and height in pixels go to CustomGlobal and to the font generation task;
        // doRefresh later starts the same task again with fresh sizes.
        CustomGlobal.init(this, display.getWidth(), display.getHeight());
        FontFactory.getInstance().startGenFontTask(this, display.getWidth(), display.getHeight());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The adapter flag is true only between onResume and onPause, and invalidating makes the
        // grid rebuild its cells with the new flag.
        mGridAdapter.mIsEnable = true;
        mGridAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void onPause() {
        super.onPause();
        mGridAdapter.mIsEnable = false;
        mGridAdapter.notifyDataSetInvalidated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        // The menu items listed in onOptionsItemSelected come from this inflated
        // R.menu.activity_main.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_camera) {

            showCameraActivity();

        } else if (item.getItemId() == R.id.menu_gallery) {

            showGalleryActivity2();

        } else if (item.getItemId() == R.id.menu_about) {

            showAboutActivity();

        } else if (item.getItemId() == R.id.menu_refresh) {

            doRefresh();

        } else if (item.getItemId() == R.id.menu_blank) {

            // blank.png is copied onto the crop image path first, because showAddTextActivity
            // passes that same path as "uri". A failed copy opens nothing.
            if (copyAssets()) {
                showAddTextActivity(true);
            }
        }

        // Returns false for every item, whether or not one of the branches above handled it.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // All three crop launches use ACTIVITY_CROP. The flag is cleared whatever the result, so a
        // cancelled crop does not lock the grid, and only CustomGlobal.RESULT_OK leads on to the
        // add-text screen.
        if (requestCode == CustomGlobal.ACTIVITY_CROP) {

            mIsWatingForCrop = false;

            if(resultCode == CustomGlobal.RESULT_OK) {

                showAddTextActivity(false);
            }

        } else if (requestCode == GALLERY_KITKAT_INTENT_CALLED) {

            // Any result other than RESULT_CANCELED is read as carrying the picked image's uri.
            if (resultCode != RESULT_CANCELED) {

                // The picked content uri goes to the crop screen as a string, in mode 2.
                Uri originalUri = data.getData();
                showCropImageActivity(originalUri.toString());
            }

        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if(!mIsWatingForCrop) {

            mIsWatingForCrop = true;

            // Each grid cell is a SquareImageView, and the tapped image's uri is read from its
            // mGalleryItem.
            SquareImageView imgView = (SquareImageView) view;
            View layout = findViewById(R.id.mainLayout);

            Intent intent = new Intent(this, ActivityCropImage2.class);
            Bundle bundle = new Bundle();
            bundle.putInt("mode", 0);
            bundle.putString("uri", imgView.mGalleryItem.mUri);
            // The crop screen gets the size of mainLayout as laid out at the moment of the tap,
            // not the display size.
            bundle.putInt("width", layout.getWidth());
            bundle.putInt("height", layout.getHeight());
            intent.putExtras(bundle);
            startActivityForResult(intent, CustomGlobal.ACTIVITY_CROP);
        }
    }

    /**
     * Opens the crop screen in mode 2 for an image uri from the chooser, sized to mainLayout like
     * the other crop launches.
     */
    public void showCropImageActivity(String uri) {

        View layout = findViewById(R.id.mainLayout);

        Intent intent = new Intent(this, ActivityCropImage2.class);
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 2);
        bundle.putString("uri", uri);
        bundle.putInt("width", layout.getWidth());
        bundle.putInt("height", layout.getHeight());
        intent.putExtras(bundle);
        startActivityForResult(intent, CustomGlobal.ACTIVITY_CROP);
    }

    /**
     * Offers any app able to return an openable image; the picked uri comes back under
     * GALLERY_KITKAT_INTENT_CALLED.
     */
    public void showGalleryActivity2() {

        Intent pickIntent = new Intent();
        pickIntent.setType("image/*");
        pickIntent.setAction(Intent.ACTION_GET_CONTENT);
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);

        Intent chooserIntent = Intent.createChooser(pickIntent, "Select Picture");
        startActivityForResult(chooserIntent, GALLERY_KITKAT_INTENT_CALLED);
    }

    /**
     * Regenerates fonts for the current display size, then reloads the adapter's camera images and
     * invalidates the grid so it redraws them.
     */
    public void doRefresh() {

        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        FontFactory.getInstance().startGenFontTask(this, display.getWidth(), display.getHeight());

        mGridAdapter.getCameraImages();
        mGridAdapter.notifyDataSetInvalidated();
    }

    public void showAboutActivity() {

        Intent intent = new Intent(this, ActivityAbout.class);
        startActivity(intent);
    }

    /**
     * Mode 1 sends no "uri", so the crop screen gets its image another way; its result still
     * arrives as ACTIVITY_CROP.
     */
    public void showCameraActivity() {

        View layout = findViewById(R.id.mainLayout);

        Intent intent = new Intent(this, ActivityCropImage2.class);
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 1);
        bundle.putInt("width", layout.getWidth());
        bundle.putInt("height", layout.getHeight());
        intent.putExtras(bundle);
        startActivityForResult(intent, CustomGlobal.ACTIVITY_CROP);
    }

    /**
     * Copies the bundled blank.png onto the crop image path in 1024-byte chunks. Returns false on
     * any exception, including a missing asset or an unwritable path, and true otherwise.
     */
    private boolean copyAssets() {

        AssetManager assetManager = getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {

            String filename = "blank.png";
            in = assetManager.open(filename);

            out = new FileOutputStream(CustomGlobal.getCropImagePath(this));

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }

            in.close();


            // write the output file
            out.flush();
            out.close();


        } catch (Exception e) {

            return false;
        } finally {

            // Closes both streams again; on success they are already closed, and any IOException
            // here is ignored.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
            }
        }
        return true;
    }

    /**
     * Always reads its image from CustomGlobal.getCropImagePath. isBlank tells add-text whether
     * that file is the blank asset copy or a cropped image. ACTIVITY_ADDTEXT matches neither
     * branch of onActivityResult, so its result is dropped.
     */
    public void showAddTextActivity(boolean isBlank) {

        View layout = findViewById(R.id.mainLayout);

        Intent intent = new Intent(this, ActivityAddText.class);
        Bundle bundle = new Bundle();
        bundle.putString("uri", CustomGlobal.getCropImagePath(this));
        bundle.putInt("width", layout.getWidth());
        bundle.putInt("height", layout.getHeight());
        bundle.putBoolean("isBlank", isBlank);
        intent.putExtras(bundle);
        startActivityForResult(intent, CustomGlobal.ACTIVITY_ADDTEXT);
    }
}
