/*
 * Tests the place screen against a local HTTP server whose address is stored in the
 * "venue_search_url" preference. startPlace starts the screen, simulates a network fix at fixed
 * coordinates and waits until the list is filled and queued background work is done. The first
 * test reaches the screen through the editor's macro dialog and checks that the tapped venue name
 * is passed back into the text box. The second test records every request URI to check the search
 * query, the icon fetches and the icon cache. tearDown stops whichever server the test started.
 */
package com.veldetro.texton;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.veldetro.texton.item.DrawTextView;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.VenueServer;

/** A place near the network location, from the text panel's macro button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaceTest {
    /**
     * Set only by the first test; tearDown stops it when it is not null.
     */
    private VenueServer mVenues;
    /**
     * Set only by the second test, which writes its own handler.
     */
    private HttpServer mServer;

    @After
    public void tearDown() {
        if (mVenues != null) {
            mVenues.stop();
        }
        // stop(0) closes the server without waiting for exchanges still in progress.
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    /**
     * The app reads the search host from this default preference, so each test points it at its
     * own server.
     */
    private static void useServer(int port) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("venue_search_url", "http://127.0.0.1:" + port).commit();
    }

    /** The place screen, once the network location is found and the list is filled. */
    private static ActivityPlace startPlace(Intent intent) throws Exception {
        final ActivityPlace place = Robolectric.buildActivity(ActivityPlace.class, intent).setup().get();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(35.6812);
        here.setLongitude(139.7671);
        // These coordinates come back in the search query as ll=35.6812,139.7671, which the second
        // test checks.
        shadowOf((LocationManager) place.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // The hidden progress bar marks the search as done; the looper and background tasks keep
        // running until then.
        TestSupport.waitFor(() -> place.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // Icon downloads started after the list appears must also finish before the second test
        // counts requests and cache files.
        TestSupport.finishBackgroundTasks();
        return place;
    }

    @Test
    public void thePlaceMacroListsTheNearestVenuesAndAppendsTheTappedName() throws Exception {
        mVenues = new VenueServer(0);
        // The constructor is given port 0, so the test uses the port the server reports.
        useServer(mVenues.getPort());
        ActivityAddText editor = TestSupport.startEditor(false);
        // Touching (20, 120) selects the first text box, as openPanel does in ToolbarTest.
        TestSupport.touch(editor, MotionEvent.ACTION_DOWN, 20, 120);
        editor.findViewById(R.id.bttText).performClick();
        TestSupport.waitFor(() -> editor.findViewById(R.id.bttMacro) != null);
        editor.findViewById(R.id.bttMacro).performClick();
        // Item 4 is the fifth macro entry, the one that opens the place screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(ActivityPlace.class.getName(), intent.getComponent().getClassName());

        ActivityPlace place = startPlace(intent);
        ListView list = (ListView) place.findViewById(R.id.listPlace);
        // The list has 8 rows, one per venue that VenueServer returns.
        assertEquals(8, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Central Station", ((TextView) first.findViewById(R.id.textPlace)).getText().toString());
        assertEquals("0m", ((TextView) first.findViewById(R.id.textDistance)).getText().toString());
        assertNotNull(((ImageView) first.findViewById(R.id.imageViewPlace)).getDrawable());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("14m", ((TextView) second.findViewById(R.id.textDistance)).getText().toString());

        list.performItemClick(second, 1, 0);
        assertEquals(CustomGlobal.RESULT_OK, shadowOf(place).getResultCode());
        // The place screen's result is fed back to the editor by hand, with the intent and request
        // code 1.
        shadowOf(editor).receiveResult(intent, 1, shadowOf(place).getResultIntent());
        DrawTextView box = TestSupport.texts(editor).get(0);
        // The name goes on a new line after the box's starting text, the same way the date macro
        // adds the date.
        assertEquals("Text On!\nStation Cafe", box.getText());
    }

    @Test
    public void theSearchAsksWithTheDayPaddedAndEachIconIsFetchedOnce() throws Exception {
        final List<String> requests = new ArrayList<String>();
        // Binding to port 0 lets the system choose a free port; the icon URL and the preference
        // both read the actual port afterwards.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String icon = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/icon_";
        mServer.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            // Paths starting with /icon get three fixed bytes. Any other path gets three venues: A
            // and B share one icon prefix and suffix, and C has no categories.
            byte[] body = exchange.getRequestURI().getPath().startsWith("/icon") ? new byte[] {1, 2, 3}
                    : ("{\"response\":{\"venues\":["
                    + "{\"name\":\"A\",\"location\":{\"distance\":12},\"categories\":[{\"icon\":{\"prefix\":\"" + icon + "\",\"suffix\":\".png\"}}]},"
                    + "{\"name\":\"B\",\"location\":{\"distance\":30},\"categories\":[{\"icon\":{\"prefix\":\"" + icon + "\",\"suffix\":\".png\"}}]},"
                    + "{\"name\":\"C\",\"location\":{\"distance\":45},\"categories\":[]}]}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        mServer.start();
        useServer(mServer.getAddress().getPort());

        ActivityPlace place = startPlace(new Intent(TestSupport.startPager(), ActivityPlace.class));

        // The search and a single icon fetch make two requests, because A and B point at the same
        // icon.
        assertEquals(2, requests.size());
        assertTrue(requests.get(0), requests.get(0).startsWith("/v2/venues/search?ll=35.6812,139.7671&"));
        assertTrue(requests.get(0), requests.get(0).endsWith("&limit=30&v=" + new SimpleDateFormat("yyyyMMdd").format(new Date())));
        // The request path shows that the app puts 64 between the prefix and the suffix.
        assertEquals("/icon_64.png", requests.get(1));
        ListView list = (ListView) place.findViewById(R.id.listPlace);
        assertEquals(3, list.getAdapter().getCount());
        // C is listed with its distance even though it has no category icon.
        assertEquals("45m", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.textDistance)).getText().toString());
        File[] icons = new File(CustomGlobal.getUserPlaceCachePath(place)).listFiles();
        // The shared icon is cached once, and the file holds the bytes the server sent.
        assertEquals(1, icons.length);
        assertArrayEquals(new byte[] {1, 2, 3}, java.nio.file.Files.readAllBytes(icons[0].toPath()));
    }
}
