package com.veldetro.texton;

import android.widget.GridView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.MediaStoreProvider;

/**
 * Starts the app in Robolectric: three pictures in the camera folder, the media store stand-in
 * registered, the launcher screen opened. It prints what the screen holds and saves it as
 * target/launch.png. Run it with: mvn -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void start() throws Exception {
        File camera = MediaStoreProvider.cameraFolder();
        TestSupport.writeImage(new File(camera, "IMG_0001.png"), 640, 480, 0xFF3366CC);
        TestSupport.writeImage(new File(camera, "IMG_0002.jpg"), 480, 640, 0xFFCC6633);
        TestSupport.writeImage(new File(camera, "IMG_0003.png"), 500, 500, 0xFF33AA55);

        ActivityPager activity = TestSupport.startPager();
        File fontCache = new File(CustomGlobal.getFontCachePath(activity));

        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        System.out.println("Launcher screen: " + activity.getTitle());
        System.out.println("grid cells: " + grid.getAdapter().getCount() + " (camera folder " + camera + ")");
        System.out.println("font previews: " + fontCache.list().length + " in " + fontCache);
        TestSupport.save(TestSupport.screenshot(activity), "target/launch.png");
        System.out.println("screen saved as target/launch.png");
    }
}
