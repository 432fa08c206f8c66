/*
 * Robolectric tests for the text editor screen. TestSupport.startEditor opens it either on a
 * 240-pixel picture with one unselected text box at (0,100), or on a blank canvas when passed
 * true. Touches sent through TestSupport.touch select, move, scale, widen, turn and delete boxes,
 * and menu clicks add, remove and save them. The save helper follows the started intent into the
 * result screen and checks that it shows the same bitmap as the file at the result path.
 * textColumns draws one box on its own to find the columns its red text covers.
 */
package com.veldetro.texton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.veldetro.texton.item.BorderView;
import com.veldetro.texton.item.DrawTextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The text boxes on the picture, and saving the picture with them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * Short names for the actions passed to TestSupport.touch.
     */
    private static final int DOWN = MotionEvent.ACTION_DOWN;
    private static final int MOVE = MotionEvent.ACTION_MOVE;
    private static final int UP = MotionEvent.ACTION_UP;

    /**
     * Gives the distance from (x,y) to the centre of the box's text rectangle. The centre is found
     * in int arithmetic, so it is truncated before it widens to double.
     */
    private static double fromCentre(DrawTextView box, int x, int y) {
        double cx = (box.getTextLeft() + box.getTextRight()) / 2;
        double cy = (box.getTextTop() + box.getTextBottom()) / 2;
        return Math.hypot(x - cx, y - cy);
    }

    @Test
    public void aTouchSelectsAndDragsABoxAndItsHandlesScaleWidenAndTurnIt() throws Exception {
        ActivityAddText editor = TestSupport.startEditor(false);
        DrawTextView box = TestSupport.texts(editor).get(0);
        assertNull("the first box comes unselected", editor.getCurrentDrawObject());
        // the box starts at (0,100); a touch on it selects it and a drag moves it
        TestSupport.touch(editor, DOWN, 20, 120);
        // The touch falls inside the box, so the box becomes the current draw object.
        assertSame(box, editor.getCurrentDrawObject());
        TestSupport.touch(editor, MOVE, 30, 125);
        TestSupport.touch(editor, UP, 30, 125);
        // The drag went from (20,120) to (30,125), a shift of (10,5), so the box's corner moves
        // from (0,100) to (10,105).
        assertEquals(10, box.getTextLeft());
        assertEquals(105, box.getTextTop());

        // the scale handle, above the right edge: the size changes as the distance to the centre
        int right = box.getTextRight();
        // This is the distance at the grab point. The change from it to the distance after the
        // move is what the scale handle adds to the size.
        double before = fromCentre(box, right + 5, 100);
        TestSupport.touch(editor, DOWN, right + 5, 100);
        TestSupport.touch(editor, MOVE, right - 5, 110);
        // The size starts at 40 and changes by the growth in distance. A drag that ends 10 px
        // closer to the centre than it began would leave 30.
        assertEquals(40 + fromCentre(box, right - 5, 110) - before, box.getTextSize(), 0.01);
        TestSupport.screenshot(editor);

        // the width handle, above the middle: up or right widens, down and left narrows
        int middle = (box.getTextLeft() + box.getTextRight()) / 2;
        // Each move counts as one step in its direction. The two up-right moves add a step each
        // and the down-left move takes one away, which leaves an additional width of 1.
        TestSupport.touch(editor, DOWN, middle, box.getTextTop() - 5);
        TestSupport.touch(editor, MOVE, middle + 2, box.getTextTop() - 6);
        TestSupport.touch(editor, MOVE, middle + 4, box.getTextTop() - 8);
        TestSupport.touch(editor, MOVE, middle + 2, box.getTextTop() - 4);
        assertEquals(1, box.getAdditionalWidth());
        TestSupport.screenshot(editor);

        // the rotate handle, below the right edge: a quarter turn around the centre
        int cx = (box.getTextLeft() + box.getTextRight()) / 2;
        int cy = (box.getTextTop() + box.getTextBottom()) / 2;
        int dx = box.getTextRight() + 5 - cx;
        int dy = box.getTextBottom() + 5 - cy;
        // The grab point is (dx,dy) from the centre and the move goes to (dy,-dx): the same offset
        // turned a quarter around the centre at the same distance, so the angle reads 90 within 1.
        TestSupport.touch(editor, DOWN, cx + dx, cy + dy);
        TestSupport.touch(editor, MOVE, cx + dy, cy - dx);
        assertEquals(90, box.getRotation(), 1);
        // Dragging a handle leaves the box selected.
        assertSame(box, editor.getCurrentDrawObject());
    }

    @Test
    public void addTextAddsABoxWhoseDeleteHandleAndMenuRemoveDeleteIt() throws Exception {
        ActivityAddText editor = TestSupport.startEditor(false);
        shadowOf(editor).clickMenuItem(R.id.menu_addtext);
        // The new box is laid out only after the menu click returns, so the test waits until it
        // has a width before touching it.
        TestSupport.waitFor(() -> TestSupport.texts(editor).get(1).getWidth() > 0);
        TestSupport.screenshot(editor);
        DrawTextView second = TestSupport.texts(editor).get(1);
        // the new box lies over the first; it moves to (50,150) and its delete handle removes it
        TestSupport.touch(editor, DOWN, 20, 120);
        assertSame(second, editor.getCurrentDrawObject());
        TestSupport.touch(editor, MOVE, 70, 170);
        TestSupport.touch(editor, UP, 70, 170);
        // (40,140) lies up and to the left of the moved box's corner at (50,150), where its delete
        // handle sits. A touch there deletes the box at once.
        TestSupport.touch(editor, DOWN, 40, 140);
        assertEquals(1, TestSupport.texts(editor).size());
        assertFalse(TestSupport.texts(editor).contains(second));

        // This selects the remaining first box, so the remove item has a current object to delete.
        // After the removal nothing is selected.
        TestSupport.touch(editor, DOWN, 20, 120);
        shadowOf(editor).clickMenuItem(R.id.menu_removetext);
        assertEquals(0, TestSupport.texts(editor).size());
        assertNull(editor.getCurrentDrawObject());
    }

    @Test
    public void backAsksBeforeDiscarding() throws Exception {
        ActivityAddText editor = TestSupport.startEditor(false);
        // The back key does not finish the screen but opens a confirmation.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.msg_discard), shadowOf(dialog).getMessage());
        // The negative button only closes the dialog, and the editor stays open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitFor(() -> !dialog.isShowing());
        assertFalse(editor.isFinishing());

        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The test waits for a new dialog object, because the latest dialog is still the one just
        // dismissed.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> editor.isFinishing());
        // Discarding finishes with result code 0, which is Activity.RESULT_CANCELED.
        assertEquals(0, shadowOf(editor).getResultCode());
    }

    /**
     * Saves through the menu and waits until the result screen is started. It then builds that
     * screen on the intent, checks that the bitmap it shows matches the file at the result path,
     * and returns the decoded file.
     */
    private static Bitmap save(final ActivityAddText editor) throws Exception {
        shadowOf(editor).clickMenuItem(R.id.menu_save);
        TestSupport.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        ActivityResult result = Robolectric.buildActivity(ActivityResult.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) result.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        Bitmap saved = BitmapFactory.decodeFile(CustomGlobal.getResultImagePath(editor));
        assertTrue(saved.sameAs(shown));
        return saved;
    }

    /** The first and last column in which the box, drawn on its own, shows text (red pixels). */
    private static int[] textColumns(DrawTextView box) {
        // The box is drawn once so it settles its measurements after the setters, then the canvas
        // is cleared and the box drawn again, so only the settled layout's pixels are counted. The
        // vertical-text check reads the box's edges only after a call to this helper.
        Bitmap bitmap = Bitmap.createBitmap(box.getWidth(), box.getHeight(), Bitmap.Config.ARGB_8888);
        box.draw(new Canvas(bitmap));
        bitmap.eraseColor(0);
        box.draw(new Canvas(bitmap));
        // This stays {MAX_VALUE, -1} when no text pixel is found, so a second entry of at least 0
        // shows that something was drawn.
        int[] columns = {Integer.MAX_VALUE, -1};
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Red above 200 with green below 80 matches the red text colour, which keeps the
                // picture's blue and the dark box background out.
                if (Color.red(bitmap.getPixel(x, y)) > 200 && Color.green(bitmap.getPixel(x, y)) < 80) {
                    columns[0] = Math.min(columns[0], x);
                    columns[1] = Math.max(columns[1], x);
                }
            }
        }
        return columns;
    }

    @Test
    public void alignmentPlacesTheTextInItsBoxAndVerticalTextTakesItsOwnLength() throws Exception {
        DrawTextView box = TestSupport.texts(TestSupport.startEditor(false)).get(0);
        box.setText("ii");
        box.setTextColor(255, "FF0000");
        // One hundred widening steps make the box far wider than "ii", so left, right and centre
        // placement end in clearly different columns.
        for (int i = 0; i < 100; i++) {
            box.increaseAdditionalWidth();
        }
        box.setTextAlign(Paint.Align.LEFT);
        int[] left = textColumns(box);
        // The text starts within 6 px of the box's inner left edge after its margin. The right and
        // centre checks below mirror this.
        assertEquals(box.getTextLeft() + box.getLeftMargin(), left[0], 6);
        box.setTextAlign(Paint.Align.RIGHT);
        int[] right = textColumns(box);
        assertEquals(box.getTextRight() - box.getRightMargin(), right[1], 6);
        box.setTextAlign(Paint.Align.CENTER);
        int[] centre = textColumns(box);
        assertEquals((box.getTextLeft() + box.getTextRight()) / 2, (centre[0] + centre[1]) / 2, 6);
        // The text keeps the same width, within 1 px, whatever its alignment.
        assertEquals(left[1] - left[0], right[1] - right[0], 1);

        int across = box.getTextRight() - box.getTextLeft();
        box.setText("iiiiii");
        // The box is drawn here only so that it measures the six letters before its edges are
        // read.
        textColumns(box);
        int acrossSix = box.getTextRight() - box.getTextLeft();
        box.setDrawTextVertically(true);
        // Vertical text still draws some red.
        assertTrue(textColumns(box)[1] >= 0);
        // upright, each letter adds its height and the line margin to the length
        assertTrue(box.getTextRight() - box.getTextLeft() > acrossSix + 5 * box.getLeftMargin());
        // Six letters across take more width than two.
        assertTrue(acrossSix > across);
    }

    @Test
    public void saveWritesThePictureWithItsTextAndTheResultScreenShowsIt() throws Exception {
        ActivityAddText editor = TestSupport.startEditor(false);
        DrawTextView box = TestSupport.texts(editor).get(0);
        box.setTextColor(255, "FF0000");
        Bitmap saved = save(editor);

        // The saved file has the picture's own 240 px width, not the 320 px width of the screen.
        assertEquals(240, saved.getWidth());
        // (230,230) lies outside the box and keeps the plain picture colour.
        assertEquals(0xFF3366CC, saved.getPixel(230, 230));
        // the box (0,100) to its right and bottom edge: half-dark background and red text
        int red = 0;
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                // A red pixel may appear only within the box's rows and left of its right edge. No
                // left bound is checked because the box starts at x 0.
                boolean inBox = x < box.getTextRight() && y >= box.getTextTop() && y < box.getTextBottom();
                boolean text = Color.red(saved.getPixel(x, y)) > 200 && Color.green(saved.getPixel(x, y)) < 80;
                assertTrue(inBox || !text);
                red += text ? 1 : 0;
            }
        }
        // More than 20 red pixels show that the text was drawn at all.
        assertTrue(red > 20);
        int dimmed = saved.getPixel(box.getTextLeft() + 2, box.getTextTop() + 2);
        // Inside the box each channel is about half the plain colour: 0x33 becomes 0x19, 0x66
        // becomes 0x33 and 0xCC becomes 0x66, each within 2.
        assertEquals(0x19, Color.red(dimmed), 2);
        assertEquals(0x33, Color.green(dimmed), 2);
        assertEquals(0x66, Color.blue(dimmed), 2);
    }

    @Test
    public void aSolidBorderFramesTheSavedPictureInItsColour() throws Exception {
        ActivityAddText editor = TestSupport.startEditor(false);
        BorderView border = editor.getBorderView();
        border.setBorderStyle(1, 5);
        border.setBorderColor("FF0000");
        Bitmap saved = save(editor);
        // 2% of 240 is 4 on each side
        assertEquals(248, saved.getWidth());
        // (1,10) falls in the left border strip, which is 4 px wide, so it has the border colour.
        assertEquals(0xFFFF0000, saved.getPixel(1, 10));
        // (239,239) of the saved picture is (235,235) of the 240 px picture once the 4 px border
        // is taken off, so it keeps the picture colour.
        assertEquals(0xFF3366CC, saved.getPixel(244 - 5, 244 - 5));
    }

    @Test
    public void aBlankCanvasIsSavedInItsColour() throws Exception {
        ActivityAddText editor = TestSupport.startEditor(true);
        // the 640x640 canvas is shown sampled down to the 320 px wide screen, and saved whole
        assertEquals(320, ((BitmapDrawable) editor.getCustomImageView().getDrawable()).getBitmap().getWidth());
        editor.getCustomImageView().setBgColor("00FF00");
        Bitmap saved = save(editor);
        assertEquals(640, saved.getWidth());
        // The background colour set just before saving fills the saved canvas.
        assertEquals(0xFF00FF00, saved.getPixel(600, 600));
        // The result file exists on disk with content, not only as a decodable image.
        assertTrue(new File(CustomGlobal.getResultImagePath(editor)).length() > 0);
    }
}
