package com.veldetro.texton;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.veldetro.texton.item.DrawTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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

    /**
     * The add-text screen as the launcher opens it: on a 240x240 picture (blue, black top-left
     * quarter) at the crop path, or on the blank canvas; once the first text box is laid out and
     * drawn.
     */
    static ActivityAddText startEditor(boolean blank) throws Exception {
        ActivityPager pager = startPager();
        if (blank) {
            shadowOf(pager).clickMenuItem(R.id.menu_blank);
        } else {
            writeImage(new File(CustomGlobal.getCropImagePath(pager)), 240, 240, 0xFF3366CC);
            pager.showAddTextActivity(false);
        }
        Intent intent = shadowOf(pager).getNextStartedActivity();
        final ActivityAddText editor = Robolectric.buildActivity(ActivityAddText.class, intent).setup().get();
        waitFor(() -> texts(editor).size() == 1 && texts(editor).get(0).getWidth() > 0);
        screenshot(editor);
        return editor;
    }

    static List<DrawTextView> texts(Activity editor) {
        List<DrawTextView> texts = new ArrayList<DrawTextView>();
        ViewGroup layout = (ViewGroup) editor.findViewById(R.id.imageLayout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof DrawTextView) {
                texts.add((DrawTextView) layout.getChildAt(i));
            }
        }
        return texts;
    }

    /** A touch on the picture, at x, y of the image view, dispatched as the screen would. */
    static void touch(Activity editor, int action, int x, int y) {
        View image = editor.findViewById(R.id.imageView);
        editor.findViewById(R.id.imageLayout).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, action, image.getLeft() + x, image.getTop() + y, 0));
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

    /** Writes a picture of one colour with a black quarter at its top left; JPEG if named so. */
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
        bitmap.compress(file.getName().endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 95, out);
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
