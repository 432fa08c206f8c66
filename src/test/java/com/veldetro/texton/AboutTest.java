/*
 * Robolectric tests that drive the launcher pager's menu and the screens it opens. The first adds
 * a picture and a user font after start-up and checks that refresh picks up both. The second opens
 * the about screen, follows its two licence buttons into the licence list and its feedback button
 * into a mail chooser. The last starts the second add-text screen on its own. The helpers licences
 * and row turn a button click into the started licence screen's list and read one text field of
 * one row.
 */
package com.veldetro.texton;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.MediaStoreProvider;

/** Refresh, the about screen with its licences, the second add-text screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutTest {
    @Test
    public void refreshShowsNewPicturesAndMakesPreviewsOfNewUserFonts() throws Exception {
        TestSupport.writeImage(new File(MediaStoreProvider.cameraFolder(), "a.png"), 32, 32, 0xFF3366CC);
        ActivityPager pager = TestSupport.startPager();
        // The second picture and the user font appear only after the pager has started, so they
        // can reach the grid and the font cache only through the refresh below.
        TestSupport.writeImage(new File(MediaStoreProvider.cameraFolder(), "b.png"), 32, 32, 0xFF3366CC);
        Files.copy(Paths.get("src/main/assets/fonts/Pacifico.ttf"), Paths.get(CustomGlobal.getUserFontPath(pager), "My Font.ttf"));

        shadowOf(pager).clickMenuItem(R.id.menu_refresh);
        // The refresh does its work in the background, so the assertions hold only after that work
        // is drained.
        TestSupport.finishBackgroundTasks();

        assertEquals(2, ((GridView) pager.findViewById(R.id.gridView)).getAdapter().getCount());
        // A non-empty file with the font's name under the user font cache path shows that a
        // preview was rendered for the new font.
        assertTrue(new File(CustomGlobal.getUserFontCachePath(pager), "My Font.ttf").length() > 0);
    }

    /**
     * Clicks the given button and checks the mode extra of the started intent (0 for libraries, 1
     * for fonts). It then starts the licence activity on that same intent and returns its list.
     */
    private static ListView licences(ActivityAbout about, int button, int mode) {
        about.findViewById(button).performClick();
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(mode, intent.getIntExtra("mode", -1));
        return (ListView) Robolectric.buildActivity(ActivityLicense.class, intent).setup().get().findViewById(R.id.listView);
    }

    /**
     * Builds the row view through the adapter, with no recycled view, and reads the text of its
     * child with the given id.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsTheLicencesTheFeedbackMailAndTheUserFontFolder() throws Exception {
        ActivityPager pager = TestSupport.startPager();
        shadowOf(pager).clickMenuItem(R.id.menu_about);
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class, shadowOf(pager).getNextStartedActivity()).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.textPath)).getText().toString().contains(CustomGlobal.getUserFontPath(about)));

        ListView libraries = licences(about, R.id.buttonLicense, 0);
        assertEquals(4, libraries.getAdapter().getCount());
        assertEquals("HoloEverywhere", row(libraries, 1, R.id.textTitle));
        assertTrue(row(libraries, 1, R.id.textLicense).startsWith("MIT License\n"));
        ListView fonts = licences(about, R.id.buttonFonts, 1);
        assertEquals(12, fonts.getAdapter().getCount());
        assertEquals("AlexBrush", row(fonts, 2, R.id.textTitle));
        assertTrue(row(fonts, 11, R.id.textLicense).startsWith("SIL Open Font License"));

        about.findViewById(R.id.buttonFeedback).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT, so the recipients and subject
        // are read from that inner intent.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Text On! feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void theSecondAddTextScreenOpensWithItsSliderMenuTitleAndList() {
        ActivityAddText2 activity = Robolectric.buildActivity(ActivityAddText2.class).setup().get();
        assertEquals("test", activity.getActionBar().getTitle());
        assertEquals(2, ((ExpandableListView) activity.findViewById(R.id.expandList)).getExpandableListAdapter().getGroupCount());
    }
}
