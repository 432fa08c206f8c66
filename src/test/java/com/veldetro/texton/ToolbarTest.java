/*
 * Tests the add-text editor's toolbar buttons and the panels they open. openPanel starts the
 * editor and selects either the first text box or a spot on the picture. It then opens a panel,
 * which appears as the fragment tagged "setText". Each test changes controls in that panel and
 * reads the result back from the text box, the border view or the image view. tapColour finds a
 * grid cell by its hex string and clicks it.
 */
package com.veldetro.texton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veldetro.texton.item.DrawTextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The toolbar and its panels, each changing what it names. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolbarTest {
    /**
     * Set again by openPanel at the start of each test.
     */
    private ActivityAddText mEditor;
    /**
     * The first text box that startEditor lays out; the panels change this box.
     */
    private DrawTextView mBox;

    /** The editor with its first text box selected and the panel of the given button open. */
    private void openPanel(boolean blank, int button, boolean textBox) throws Exception {
        mEditor = TestSupport.startEditor(blank);
        mBox = TestSupport.texts(mEditor).get(0);
        // Down then up at (20, 120) selects the text box; (200, 20) lands on the picture away from
        // it, which selects the border.
        TestSupport.touch(mEditor, MotionEvent.ACTION_DOWN, textBox ? 20 : 200, textBox ? 120 : 20);
        TestSupport.touch(mEditor, MotionEvent.ACTION_UP, textBox ? 20 : 200, textBox ? 120 : 20);
        mEditor.findViewById(button).performClick();
        // Every panel is the same "setText" fragment, so waiting for that tag works for all
        // buttons.
        TestSupport.waitFor(() -> mEditor.getSupportFragmentManager().findFragmentByTag("setText") != null);
    }

    private int visible(int id) {
        return mEditor.findViewById(id).getVisibility();
    }

    /** Taps the colour of the given hex in the panel's grid. */
    private void tapColour(int grid, String hex) {
        GridView view = (GridView) mEditor.findViewById(grid);
        // Each cell is made fresh with getView, so its colour string can be read without the grid
        // being laid out.
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            View cell = view.getAdapter().getView(i, null, view);
            if (((com.veldetro.texton.cmd.CustomColorView) cell).getColorString().equals(hex)) {
                // If no cell matches the hex, nothing is clicked and the test's later asserts
                // catch it.
                view.performItemClick(cell, i, 0);
                return;
            }
        }
    }

    @Test
    public void aTextBoxGetsTheTextPanelsAndTheBorderItsOwnOnAnImage() throws Exception {
        openPanel(false, R.id.bttText, true);
        for (int id : new int[] {R.id.bttText, R.id.bttFont, R.id.bttColor, R.id.bttBackground, R.id.bttMargin}) {
            assertEquals(View.VISIBLE, visible(id));
        }
        assertEquals(View.GONE, visible(R.id.bttBorder));
        assertEquals(View.VISIBLE, visible(R.id.layoutSetting));

        TestSupport.touch(mEditor, MotionEvent.ACTION_DOWN, 200, 20);
        // A touch outside the text box makes the border view current and swaps the button set
        // shown.
        assertEquals(mEditor.getBorderView(), mEditor.getCurrentDrawObject());
        assertEquals(View.GONE, visible(R.id.bttText));
        assertEquals(View.VISIBLE, visible(R.id.bttBorder));
        assertEquals(View.GONE, visible(R.id.bttImageBackground));
        // Changing selection also closes the open panel.
        assertEquals(View.GONE, visible(R.id.layoutSetting));
    }

    @Test
    public void theTextPanelEditsAlignsTurnsVerticalInsertsTheDateAndBackClosesIt() throws Exception {
        openPanel(false, R.id.bttText, true);
        EditText edit = (EditText) mEditor.findViewById(R.id.textDraw);
        assertEquals("Text On!", edit.getText().toString());
        edit.setText("Hello");
        // Edits reach the box at once, with no confirm step.
        assertEquals("Hello", mBox.getText());
        mEditor.findViewById(R.id.radioRight).performClick();
        assertEquals(Paint.Align.RIGHT, mBox.getTextAlign());
        mEditor.findViewById(R.id.checkVertically).performClick();
        assertTrue(mBox.getDrawTextVertically());

        mEditor.findViewById(R.id.bttMacro).performClick();
        ShadowAlertDialog macro = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The macro menu has five entries; entry 2 adds today's date on a new line.
        assertEquals(5, macro.getItems().length);
        macro.clickOnItem(2);
        assertEquals("Hello\n" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()), mBox.getText());

        // The latest dialog is kept so the test can prove the back key opened no new dialog.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        // With a panel open, back only closes the panel and does not ask to discard.
        mEditor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestSupport.waitFor(() -> mEditor.getSupportFragmentManager().findFragmentByTag("setText") == null);
        assertEquals(View.GONE, visible(R.id.layoutSetting));
        assertEquals("no discard question while a panel was open", before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theFontPanelListsFontsWithPreviewsPicksOneAndSizesIt() throws Exception {
        // Copying a bundled font into the user font folder adds a second section to the list.
        File userFont = new File(CustomGlobal.getUserFontPath(RuntimeEnvironment.getApplication()), "Mine.ttf");
        userFont.getParentFile().mkdirs();
        Files.copy(Paths.get("src/main/assets/fonts/Junction.otf"), userFont.toPath());
        openPanel(false, R.id.bttFont, true);
        ListView list = (ListView) mEditor.findViewById(R.id.listFont);
        // a header, 18 built-in fonts, a header, the user's font
        assertEquals(21, list.getAdapter().getCount());
        // Rows 1 and 18 are the first and last built-in fonts, and row 20 is the user's font.
        for (int row : new int[] {1, 18, 20}) {
            ImageView preview = (ImageView) list.getAdapter().getView(row, null, list).findViewById(R.id.imageFont);
            assertNotNull("preview of row " + row, preview.getDrawable());
        }
        list.performItemClick(null, 20, 0);
        // Row 20 maps to font index 18, because two header rows sit above it and the 18 built-in
        // fonts take indices 0 to 17.
        assertEquals(18, mBox.getFontIndex());
        list.performItemClick(null, 19, 0);
        assertEquals("a header row picks nothing", 18, mBox.getFontIndex());
        list.performItemClick(null, 2, 0);
        // Row 2 is index 1, because of the one header above the built-in fonts.
        assertEquals(1, mBox.getFontIndex());

        mEditor.findViewById(R.id.bttIncrease).performClick();
        // The size starts at 40 and moves by 1, so after one increase and two decreases it is 39.
        assertEquals("41", ((TextView) mEditor.findViewById(R.id.textSize)).getText().toString());
        mEditor.findViewById(R.id.bttDecrease).performClick();
        mEditor.findViewById(R.id.bttDecrease).performClick();
        assertEquals(39, mBox.getTextSize(), 0);
    }

    @Test
    public void theColorPanelSetsTheTextColourAlphaAndClipping() throws Exception {
        openPanel(false, R.id.bttColor, true);
        tapColour(R.id.gridColor, "FF0000");
        assertEquals("FF0000", mBox.getTextColor());
        // The text alpha starts at 255, fully opaque.
        assertEquals(255, mBox.getTextAlpha());
        ((SeekBar) mEditor.findViewById(R.id.sliderTrans)).setProgress(100);
        assertEquals(100, mBox.getTextAlpha());
        mEditor.findViewById(R.id.checkTextClipping).performClick();
        assertTrue(mBox.getTextClipping());
        // Turning clipping on sets the text alpha to 0.
        assertEquals(0, mBox.getTextAlpha());
    }

    @Test
    public void theBackgroundPanelSetsTheBoxColourAndAlpha() throws Exception {
        openPanel(false, R.id.bttBackground, true);
        // The background panel uses the colour panel's layout but hides the clipping box.
        assertEquals(View.GONE, visible(R.id.checkTextClipping));
        tapColour(R.id.gridColor, "0000FF");
        ((SeekBar) mEditor.findViewById(R.id.sliderTrans)).setProgress(200);
        assertEquals("0000FF", mBox.getBackgroundColor());
        assertEquals(200, mBox.getBackgroundAlpha());
        // The text colour stays white while the box colour and alpha change.
        assertEquals("FFFFFF", mBox.getTextColor());
    }

    @Test
    public void theMarginPanelStepsTheMarginsRotationAndWidth() throws Exception {
        openPanel(false, R.id.bttMargin, true);
        mEditor.findViewById(R.id.bttLeftInc).performClick();
        mEditor.findViewById(R.id.bttTopDec).performClick();
        mEditor.findViewById(R.id.bttRotationInc).performClick();
        mEditor.findViewById(R.id.bttWidthInc).performClick();
        mEditor.findViewById(R.id.bttWidthDec).performClick();
        mEditor.findViewById(R.id.bttWidthDec).performClick();
        // The margins start at 10 and move by 1: left goes up to 11, top goes down to 9, and
        // bottom is untouched at 10.
        assertEquals(11, mBox.getLeftMargin());
        assertEquals("11", ((TextView) mEditor.findViewById(R.id.textLeft)).getText().toString());
        assertEquals(9, mBox.getTopMargin());
        assertEquals(10, mBox.getBottomMargin());
        assertEquals(1, mBox.getRotation(), 0);
        assertEquals("1", ((TextView) mEditor.findViewById(R.id.textRotation)).getText().toString());
        // One increase then two decreases would give -1, but extra width stops at 0.
        assertEquals("extra width stops at 0", 0, mBox.getAdditionalWidth());
    }

    @Test
    public void theBorderPanelSetsTheStyleAndColour() throws Exception {
        openPanel(false, R.id.bttBorder, false);
        // Border style 0 means no border, and 1 means solid.
        assertEquals(0, mEditor.getBorderView().getBorderStyle());
        mEditor.findViewById(R.id.radioSolid).performClick();
        assertEquals(1, mEditor.getBorderView().getBorderStyle());
        // 2% of the 240 px wide picture
        assertEquals(4, mEditor.getCustomImageView().getPaddingLeft());
        tapColour(R.id.gridSolidColor, "FF0000");
        // The fill paint keeps the picked colour as opaque ARGB.
        assertEquals(0xFFFF0000, mEditor.getBorderView().mFillPaint.getColor());
        mEditor.findViewById(R.id.radioNone).performClick();
        assertEquals(0, mEditor.getBorderView().getBorderStyle());
        // Going back to no border hides the colour grid.
        assertEquals(View.GONE, visible(R.id.gridSolidColor));
    }

    @Test
    public void theImageBackgroundPanelColoursABlankCanvas() throws Exception {
        openPanel(true, R.id.bttImageBackground, false);
        // On a blank canvas, selecting away from the text shows the border button as well as the
        // canvas background button.
        assertEquals(View.VISIBLE, visible(R.id.bttBorder));
        tapColour(R.id.gridSolidColor, "FFD700");
        assertEquals("FFD700", mEditor.getCustomImageView().getBgColor());
        // The hex colour is stored and also set on the view as its ColorDrawable background.
        assertEquals(0xFFFFD700, ((ColorDrawable) mEditor.getCustomImageView().getBackground()).getColor());
        assertFalse(mEditor.isFinishing());
    }
}
