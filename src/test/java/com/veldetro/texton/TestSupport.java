package com.veldetro.texton;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import stubs.MediaStoreProvider;

/** What the tests share: the media store stand-in, made pictures, waiting on background tasks. */
final class TestSupport {
    private TestSupport() {
    }

    static void registerMediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** The launcher screen, with the media store stand-in, once its font previews are made. */
    static ActivityPager startPager() throws Exception {
        registerMediaStore();
        ActivityPager pager = Robolectric.buildActivity(ActivityPager.class).setup().get();
        finishBackgroundTasks();
        return pager;
    }

    /** Waits for the tasks started so far: AsyncTask.execute runs them one after another. */
    static void finishBackgroundTasks() throws Exception {
        final boolean[] done = {false};
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                done[0] = true;
                return null;
            }
        }.execute();
        waitFor(() -> done[0]);
    }

    /** Writes a picture of one colour with a black square at its top left; PNG or JPEG by name. */
    static File writeImage(File file, int width, int height, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        for (int y = 0; y < height / 4; y++) {
            for (int x = 0; x < width / 4; x++) {
                bitmap.setPixel(x, y, 0xFF000000);
            }
        }
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        return file;
    }

    /** Runs the main looper and lets background tasks work until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    static Bitmap screenshot(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    static void save(Bitmap bitmap, String path) throws Exception {
        FileOutputStream out = new FileOutputStream(path);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
