/*
 * Robolectric tests that follow a picture from the launcher pager into the crop screen and on to
 * the add-text screen. setUp writes one camera-folder image and starts the pager. The grid tap,
 * the camera, gallery and blank menu items each start the next screen with an intent that carries
 * a mode (0 grid, 1 camera, 2 picker) and a uri. The crop screen adds its CropView asynchronously,
 * so startCrop and several tests wait until that view is the second child of imageLayout. Results
 * are handed back by hand with receiveResult, because Robolectric does not pass them between
 * activities itself.
 */
package com.veldetro.texton;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.MediaStoreProvider;

/** A picture from the grid, the camera, the picker or a blank canvas, then the crop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickAndCropTest {
    /**
     * The image written in setUp. Its path is the uri that the grid tap passes on.
     */
    private File mImage;
    private ActivityPager mPager;

    @Before
    public void setUp() throws Exception {
        // 640x480, black in its top-left 160x120, shown at half size on the 320 px wide screen
        mImage = TestSupport.writeImage(new File(MediaStoreProvider.cameraFolder(), "IMG_1.png"), 640, 480, 0xFF3366CC);
        mPager = TestSupport.startPager();
    }

    /**
     * Clicks the first grid cell and returns the intent it started, or null if it started none.
     */
    private Intent tapGrid() {
        GridView grid = (GridView) mPager.findViewById(R.id.gridView);
        // Passing the child view, position 0 and id 0 goes through the grid's item click listener
        // in the same way a real tap does.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        return shadowOf(mPager).getNextStartedActivity();
    }

    /**
     * Builds and starts the crop activity on the intent. It returns once the activity is finishing
     * or its crop view exists and has a width.
     */
    private ActivityCropImage2 startCrop(Intent intent) throws Exception {
        final ActivityCropImage2 crop = Robolectric.buildActivity(ActivityCropImage2.class, intent).setup().get();
        // && binds tighter than ||, so this waits for finishing, or for a crop view that is
        // present and laid out.
        TestSupport.waitFor(() -> crop.isFinishing() || cropView(crop) != null && cropView(crop).getWidth() > 0);
        return crop;
    }

    private static CropView cropView(Activity crop) {
        RelativeLayout layout = (RelativeLayout) crop.findViewById(R.id.imageLayout);
        // The crop view is added after the image view, so with fewer than two children it does not
        // exist yet and null is returned.
        return layout.getChildCount() > 1 ? (CropView) layout.getChildAt(1) : null;
    }

    /**
     * Returns the bitmap that the crop screen's image view holds, at its decoded size.
     */
    private static Bitmap shown(Activity crop) {
        return ((BitmapDrawable) ((ImageView) crop.findViewById(R.id.imageView)).getDrawable()).getBitmap();
    }

    private static void touch(CropView view, int action, int x, int y) {
        // A MotionEvent at time 0 with no meta state, sent straight to the crop view rather than
        // through the activity.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void aGridTapOpensTheCropScreenOnThatFileOnce() throws Exception {
        Intent intent = tapGrid();
        // getNextStartedActivity consumes the intent from the first tap, so null here means the
        // second tap started nothing.
        assertNull("a second tap waits for the first crop", tapGrid());
        assertEquals(0, intent.getIntExtra("mode", -1));
        assertEquals(mImage.getPath(), intent.getStringExtra("uri"));
        ActivityCropImage2 crop = startCrop(intent);
        // The crop screen holds the full 640 px picture, although the view shows it at half size.
        assertEquals(640, shown(crop).getWidth());
        // The first box is 1:1 at 120 px, half of the 240 px shown height. It is the same box that
        // ratio 0 gives in the ratio test.
        assertEquals(120, cropView(crop).getCropWidth());
    }

    @Test
    public void aCancelledCameraClosesTheCropScreenAndTheGridTakesTapsAgain() throws Exception {
        shadowOf(mPager).clickMenuItem(R.id.menu_camera);
        Intent cropIntent = shadowOf(mPager).getNextStartedActivity();
        // Mode 1 makes the crop screen start the camera itself.
        assertEquals(1, cropIntent.getIntExtra("mode", -1));
        ActivityCropImage2 crop = Robolectric.buildActivity(ActivityCropImage2.class, cropIntent).setup().get();
        Intent camera = shadowOf(crop).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // A cancelled capture finishes the crop screen. Its result code is then passed back to the
        // pager by hand.
        shadowOf(crop).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertTrue(crop.isFinishing());
        shadowOf(mPager).receiveResult(cropIntent, shadowOf(crop).getResultCode(), null);
        // A cancelled crop starts nothing, and the grid tap afterwards shows that taps are taken
        // again.
        assertNull(shadowOf(mPager).getNextStartedActivity());
        assertEquals(0, tapGrid().getIntExtra("mode", -1));
    }

    @Test
    public void aCameraPhotoTurnedByExifIsShownUpright() throws Exception {
        shadowOf(mPager).clickMenuItem(R.id.menu_camera);
        final ActivityCropImage2 crop = Robolectric.buildActivity(ActivityCropImage2.class,
                shadowOf(mPager).getNextStartedActivity()).setup().get();
        Intent camera = shadowOf(crop).getNextStartedActivity();
        // the camera writes a 400x300 JPEG whose EXIF says to turn it 90 degrees
        File photo = TestSupport.writeImage(new File(crop.getCacheDir(), "photo.jpg"), 400, 300, 0xFFAA2222);
        // The orientation tag is written into the file itself, so the picture comes out upright
        // only if the crop screen reads the EXIF data and turns it.
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The bytes go to the uri that the crop screen put in EXTRA_OUTPUT, the place a camera app
        // writes its photo.
        OutputStream out = crop.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        out.write(Files.readAllBytes(photo.toPath()));
        out.close();

        shadowOf(crop).receiveResult(camera, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> cropView(crop) != null);
        // A quarter turn swaps the sides, so the 400x300 photo is shown as 300x400.
        assertEquals(300, shown(crop).getWidth());
        assertEquals(400, shown(crop).getHeight());
        // turned clockwise: the black corner, top left in the photo, is now top right
        assertEquals(0xFF000000, shown(crop).getPixel(290, 10));
    }

    @Test
    public void aCropScreenMadeAgainWhileTheCameraIsOpenTakesThatPhotoAndStartsNoOther() throws Exception {
        shadowOf(mPager).clickMenuItem(R.id.menu_camera);
        ActivityController<ActivityCropImage2> controller = Robolectric.buildActivity(ActivityCropImage2.class,
                shadowOf(mPager).getNextStartedActivity()).setup();
        // The first crop screen's camera intent is kept so that its result can be delivered to the
        // remade activity.
        Intent camera = shadowOf(controller.get()).getNextStartedActivity();
        // recreate tears the activity down and rebuilds it from its saved state, as happens on a
        // configuration change.
        controller.recreate();
        // The remade screen does not start a second camera.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // The photo is written straight to the camera image path, the file behind the capture's
        // output, before the OK result arrives.
        TestSupport.writeImage(new File(CustomGlobal.getCameraImagePath(mPager)), 400, 300, 0xFFAA2222);
        shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> cropView(controller.get()) != null);
        // This photo has no orientation tag, so it is shown unturned at 400 px wide.
        assertEquals(400, shown(controller.get()).getWidth());
        // made again with the photo shown, it shows the photo again
        controller.recreate();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        TestSupport.waitFor(() -> cropView(controller.get()) != null);
        assertEquals(400, shown(controller.get()).getWidth());
    }

    @Test
    public void thePickedPictureOpensTheCropScreenAndACancelledPickChangesNothing() throws Exception {
        shadowOf(mPager).clickMenuItem(R.id.menu_gallery);
        Intent chooser = shadowOf(mPager).getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The gallery item wraps an ACTION_GET_CONTENT pick for any image type inside a chooser.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A cancelled pick starts no crop screen.
        shadowOf(mPager).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(mPager).getNextStartedActivity());

        // The last segment of this media-store uri is the image path's hash code with the sign bit
        // cleared, which is non-negative. The 480 px height checked below shows that this id
        // resolves to mImage in the media store provider these tests use.
        Uri picked = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon()
                .appendPath(String.valueOf(mImage.getPath().hashCode() & 0x7fffffffL)).build();
        shadowOf(mPager).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        Intent cropIntent = shadowOf(mPager).getNextStartedActivity();
        // The picker mode and the content uri string, not a file path, are passed to the crop
        // screen.
        assertEquals(2, cropIntent.getIntExtra("mode", -1));
        assertEquals(picked.toString(), cropIntent.getStringExtra("uri"));
        assertEquals(480, shown(startCrop(cropIntent)).getHeight());
    }

    @Test
    public void theRatiosReshapeTheCropBox() throws Exception {
        ActivityCropImage2 crop = startCrop(tapGrid());
        CropView view = cropView(crop);
        // the image view is 320x240; each ratio's box, centred: {left, top, width, height}
        int[][] boxes = {{100, 60, 120, 120}, {80, 60, 160, 120}, {0, 0, 320, 240}, {100, 60, 120, 120},
                {80, 60, 160, 120}, {80, 75, 160, 90}};
        // Each pass opens the ratio dialog and picks the item at index ratio, and the box is
        // recomputed, centred in the 320x240 view. For ratio 5, a 160x90 box gets left (320-160)/2
        // = 80 and top (240-90)/2 = 75.
        for (int ratio = 0; ratio < 6; ratio++) {
            shadowOf(crop).clickMenuItem(R.id.menu_ratio);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(ratio);
            assertArrayEquals("ratio " + ratio, boxes[ratio], new int[] {view.getCropLeft(), view.getCropTop(),
                    view.getCropWidth(), view.getCropHeight()});
        }
    }

    @Test
    public void dragsMoveTheBoxWithinTheImageAndCornersResizeIt() throws Exception {
        CropView view = cropView(startCrop(tapGrid()));
        // 1:1 box at (100,60), 120x120: drag its body far to the left and up
        touch(view, MotionEvent.ACTION_DOWN, 160, 120);
        touch(view, MotionEvent.ACTION_MOVE, 0, 0);
        touch(view, MotionEvent.ACTION_UP, 0, 0);
        assertEquals(0, view.getCropLeft());
        assertEquals(0, view.getCropTop());
        // the bottom-right handle keeps 1:1 and follows x
        touch(view, MotionEvent.ACTION_DOWN, 125, 125);
        touch(view, MotionEvent.ACTION_MOVE, 165, 130);
        assertEquals(160, view.getCropWidth());
        assertEquals(160, view.getCropHeight());
        // a corner cannot shrink the box to the handle size
        touch(view, MotionEvent.ACTION_MOVE, 20, 20);
        assertEquals(160, view.getCropWidth());
    }

    @Test
    public void cropWritesTheBoxedRegionAndTheAddTextScreenOpensOnIt() throws Exception {
        Intent cropIntent = tapGrid();
        final ActivityCropImage2 crop = startCrop(cropIntent);
        CropView view = cropView(crop);
        // Drags the 1:1 box to the image's top-left corner, as in the drag test, before cropping.
        touch(view, MotionEvent.ACTION_DOWN, 160, 120);
        touch(view, MotionEvent.ACTION_MOVE, 0, 0);

        shadowOf(crop).clickMenuItem(R.id.menu_crop);
        TestSupport.waitFor(() -> crop.isFinishing());
        // A successful crop finishes with CustomGlobal.RESULT_OK, which the pager needs before it
        // opens the add-text screen.
        assertEquals(CustomGlobal.RESULT_OK, shadowOf(crop).getResultCode());
        // the box (0,0)-(120,120) on screen is (0,0)-(240,240) of the picture; black ends at 160x120
        Bitmap out = BitmapFactory.decodeFile(CustomGlobal.getCropImagePath(crop));
        assertEquals(240, out.getWidth());
        assertEquals(240, out.getHeight());
        // The last black pixel is (159,119), and one step right or down is already the picture
        // colour. This shows the crop kept the picture's scale and its offset of 0.
        assertEquals(0xFF000000, out.getPixel(159, 119));
        assertEquals(0xFF3366CC, out.getPixel(160, 119));
        assertEquals(0xFF3366CC, out.getPixel(159, 120));

        // Passing the OK result back makes the pager open the add-text screen on the crop path.
        shadowOf(mPager).receiveResult(cropIntent, shadowOf(crop).getResultCode(), null);
        Intent addText = shadowOf(mPager).getNextStartedActivity();
        assertEquals(ActivityAddText.class.getName(), addText.getComponent().getClassName());
        assertEquals(CustomGlobal.getCropImagePath(mPager), addText.getStringExtra("uri"));
        // The default given here is true, so the check passes only if the extra is present and
        // false.
        assertFalse(addText.getBooleanExtra("isBlank", true));
    }

    @Test
    public void aPictureThatCannotBeReadIsNotCroppedAndNoAddTextScreenOpens() throws Exception {
        Intent cropIntent = tapGrid();
        // no file at the path: nothing is shown, and the crop item does nothing
        ActivityCropImage2 missing = Robolectric.buildActivity(ActivityCropImage2.class,
                new Intent(cropIntent).putExtra("uri", mImage.getPath() + ".gone")).setup().get();
        shadowOf(missing).clickMenuItem(R.id.menu_crop);
        assertFalse(missing.isFinishing());

        // the picture is removed after it is shown: the crop fails and is not passed on
        final ActivityCropImage2 crop = startCrop(cropIntent);
        assertTrue(mImage.delete());
        shadowOf(crop).clickMenuItem(R.id.menu_crop);
        TestSupport.waitFor(() -> crop.isFinishing());
        // A crop that cannot read its picture finishes with RESULT_CANCELED. The pager treats that
        // as a cancel and starts nothing.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        shadowOf(mPager).receiveResult(cropIntent, shadowOf(crop).getResultCode(), null);
        assertNull(shadowOf(mPager).getNextStartedActivity());
    }

    @Test
    public void blankCopiesTheBlankPictureToTheCropPathAndOpensTheAddTextScreen() throws Exception {
        // An empty file already sits at the crop path, so the blank item has to overwrite it with
        // the asset's content.
        new File(CustomGlobal.getCropImagePath(mPager)).createNewFile();
        shadowOf(mPager).clickMenuItem(R.id.menu_blank);

        Intent addText = shadowOf(mPager).getNextStartedActivity();
        assertEquals(ActivityAddText.class.getName(), addText.getComponent().getClassName());
        assertTrue(addText.getBooleanExtra("isBlank", false));
        InputStream asset = mPager.getAssets().open("blank.png");
        byte[] blank = new byte[asset.available()];
        asset.read(blank);
        // The file the add-text intent points at must equal the blank.png asset byte for byte, so
        // the picture is copied rather than encoded again.
        assertArrayEquals(blank, Files.readAllBytes(new File(addText.getStringExtra("uri")).toPath()));
    }
}
