/*
 * Tests the launcher screen's image grid and the folders and font previews it makes at start. The
 * images are written through TestSupport into the MediaStoreProvider stub's camera folder before
 * the screen starts.
 */
package com.veldetro.texton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.widget.GridView;

import com.veldetro.texton.utils.FontFactory;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stubs.MediaStoreProvider;

/** The launcher screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void startShowsTheCameraFolderAndMakesFolderAndFontPreviews() throws Exception {
        File camera = MediaStoreProvider.cameraFolder();
        TestSupport.writeImage(new File(camera, "a.png"), 64, 48, 0xFF3366CC);
        TestSupport.writeImage(new File(camera, "b.jpg"), 48, 64, 0xFFCC6633);
        // This image sits in a sibling folder next to the camera folder, so it must not be counted
        // in the grid.
        TestSupport.writeImage(new File(camera.getParentFile(), "Other/c.png"), 64, 64, 0xFF00FF00);

        ActivityPager activity = TestSupport.startPager();

        // Only a.png and b.jpg from the camera folder appear, so the count is 2.
        assertEquals(2, ((GridView) activity.findViewById(R.id.gridView)).getAdapter().getCount());
        assertTrue(new File(CustomGlobal.getUserFontCachePath(activity)).isDirectory());
        assertTrue(new File(CustomGlobal.getUserFontPath(activity)).isDirectory());
        assertTrue(new File(CustomGlobal.getUserPlaceCachePath(activity)).isDirectory());
        // The font preview cache is expected to hold 18 files.
        assertEquals(18, new File(CustomGlobal.getFontCachePath(activity)).list().length);
        for (int i = 0; i < FontFactory.getInstance().getBuiltInFontSize(); i++) {
            // Each built-in font's preview path must decode as an image, not just exist.
            assertNotNull(BitmapFactory.decodeFile(FontFactory.getInstance().getFontImageAtIndex(i, activity)));
        }
    }

    @Test
    public void theGridShowsNothingWhileTheScreenIsPaused() throws Exception {
        TestSupport.writeImage(new File(MediaStoreProvider.cameraFolder(), "a.png"), 64, 48, 0xFF3366CC);
        TestSupport.registerMediaStore();
        // The screen is built without startPager, so no wait runs before pause is tested.
        ActivityController<ActivityPager> controller = Robolectric.buildActivity(ActivityPager.class).setup();
        GridView grid = (GridView) controller.get().findViewById(R.id.gridView);
        // While paused the adapter reports no items, and on resume it reports the one image again.
        controller.pause();
        assertEquals(0, grid.getAdapter().getCount());
        controller.resume();
        assertEquals(1, grid.getAdapter().getCount());
        // Background work started by setup is finished before the test ends.
        TestSupport.finishBackgroundTasks();
    }

    @Test
    public void anEmptyCameraFolderGivesAnEmptyGrid() throws Exception {
        // No images are written, so the grid is empty.
        ActivityPager activity = TestSupport.startPager();
        assertEquals(0, ((GridView) activity.findViewById(R.id.gridView)).getAdapter().getCount());
    }
}
