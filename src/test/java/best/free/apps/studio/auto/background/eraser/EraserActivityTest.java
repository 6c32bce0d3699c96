/*
 * Drives the eraser screen on a 200 by 120 picture that is shaded red on the left half and blue on
 * the right. Each test checks pixels of the front layer or of composeImage. Erase and repair
 * strokes go to frontImage and magic-wand taps go to magicView, while buttons are clicked by id
 * with the looper drained. The tests cover the seek bars, undo history, the reset dialog,
 * two-finger zoom, the merge-screen hand-off and the media-store delete on back.
 */
package best.free.apps.studio.auto.background.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

public class EraserActivityTest extends AppTest {
    EraserActivity activity;
    /**
     * The input PNG's filesystem path, used to check which file back asks the media store to
     * delete.
     */
    String inputPath;

    @Before
    public void startWithAPicture() throws Exception {
        // Left of x = 100 red, shaded a little with x, so that the magic wand's threshold shows.
        Bitmap picture = twoColours(200, 120, 100);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 120; y++) {
                // Red 255 - x % 10 runs from 255 down to 246 within each ten columns. Neighbours
                // differ by 1, except at each tens boundary, where the value jumps back up by 9.
                picture.setPixel(x, y, Color.rgb(255 - x % 10, 0, 0));
            }
        }
        android.net.Uri input = writePng("input.png", picture);
        inputPath = input.getPath();
        activity = start(EraserActivity.class, input);
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        // Draining the looper lets the click's posted effects run before assertions.
        idle();
    }

    Bitmap front() {
        return ((BitmapDrawable) activity.frontImage.getDrawable()).getBitmap();
    }

    static int alpha(Bitmap bitmap, int x, int y) {
        return Color.alpha(bitmap.getPixel(x, y));
    }

    @Test
    public void eraseClearsUnderTheBrushOnly() {
        // The stroke runs along y = 60 from x 20 to 60. (40,60) lies on it, while (40,10) is 50
        // pixels above and (150,60) far to the right, so only the first is cleared.
        stroke(activity.frontImage, 20, 60, 40, 60, 60, 60);
        assertEquals(0, alpha(front(), 40, 60));
        assertEquals(255, alpha(front(), 40, 10));
        assertEquals(255, alpha(front(), 150, 60));
    }

    @Test
    public void eraseWithACursorOffsetClearsAboveTheFinger() {
        // With cursor progress 30, a stroke along y = 90 clears (40,50), 40 pixels above the
        // finger, and leaves (40,105) below it.
        activity.cursorSeek.setProgress(30);
        stroke(activity.frontImage, 20, 90, 40, 90, 60, 90);
        assertEquals(0, alpha(front(), 40, 50));
        assertEquals(255, alpha(front(), 40, 105));
    }

    @Test
    public void repairBringsErasedPixelsBack() {
        stroke(activity.frontImage, 20, 60, 40, 60, 60, 60);
        click(R.id.repair);
        stroke(activity.frontImage, 20, 60, 40, 60, 60, 60);
        // The composed result is checked, so the repaired pixel must come back as opaque red
        // there.
        assertEquals(Color.rgb(255, 0, 0), activity.composeImage().getPixel(40, 60));
    }

    @Test
    public void magicWandClearsTheTappedRegionWithinTheThreshold() {
        click(R.id.magic);
        // A down and an up at the same point make a tap.
        stroke(activity.magicView, 30, 60, 30, 60);
        Bitmap result = activity.composeImage();
        // From (30,60) the fill clears shaded red columns, such as column 9 and the far corner
        // (99,119), but the blue column 100 stays.
        assertEquals(0, alpha(result, 9, 60));
        assertEquals(0, alpha(result, 99, 119));
        assertEquals(Color.BLUE, result.getPixel(100, 60));
    }

    @Test
    public void magicWandStopsAtColoursBeyondTheThreshold() {
        click(R.id.magic);
        // Progress 0 gives threshold 5, since the bar adds 5 to its progress.
        activity.thresholdSeek.setProgress(0);
        stroke(activity.magicView, 0, 60, 0, 60);
        Bitmap result = activity.composeImage();
        // A tap at x = 0 starts from red 255. Columns 0 to 5 (255 to 250) lie within 5 and clear,
        // column 6 (249) does not, and column 15 (250) stays although it is in range, because
        // column 6 cuts it off from the tap.
        assertEquals(0, alpha(result, 5, 60));
        assertEquals(255, alpha(result, 6, 60));
        assertEquals(255, alpha(result, 15, 60));
    }

    @Test
    public void eachBarSetsItsOwnValueOnly() {
        click(R.id.adjust);
        assertEquals(View.VISIBLE, activity.seekBarsLayout.getVisibility());
        click(R.id.adjust);
        assertEquals(View.GONE, activity.seekBarsLayout.getVisibility());

        activity.brushSizeSeek.setProgress(20);
        // Brush progress 20 gives 25 and threshold progress 40 gives 45, so both bars add 5. The
        // cursor bar uses its progress as is.
        assertEquals(25f, activity.brushPaint.getStrokeWidth(), 0f);
        assertEquals(0, activity.cursorOffset);
        activity.cursorSeek.setProgress(12);
        assertEquals(12, activity.cursorOffset);
        assertEquals(25, activity.brushSize);
        activity.thresholdSeek.setProgress(40);
        assertEquals(45, activity.threshold);
        assertEquals(12, activity.cursorOffset);
        assertEquals(25, activity.brushSize);
    }

    @Test
    public void undoGoesBackOneStrokeAndNoFurtherThanTheStart() {
        click(R.id.undoimage);
        // Before any stroke there is nothing to undo, so the click only shows this toast.
        assertEquals("Can't undo more.", ShadowToast.getTextOfLatestToast());

        stroke(activity.frontImage, 20, 30, 40, 30, 60, 30);
        stroke(activity.frontImage, 20, 90, 40, 90, 60, 90);
        // One undo removes only the later stroke at y = 90, and the stroke at y = 30 stays erased.
        click(R.id.undoimage);
        assertEquals(0, alpha(front(), 40, 30));
        assertEquals(255, alpha(front(), 40, 90));
    }

    @Test
    public void aStrokeWithoutMemoryForItsUndoStepDropsTheHistory() {
        stroke(activity.frontImage, 20, 30, 40, 30, 60, 30);
        // At 4 bytes a pixel, 60000 by 60000 is about 14.4 GB, so the undo step cannot be
        // allocated. The stroke still erases, and the whole history is dropped with the index at
        // -1.
        activity.bitmapWidth = 60000;
        activity.bitmapHeight = 60000;
        stroke(activity.frontImage, 20, 90, 40, 90, 60, 90);
        assertEquals(0, alpha(front(), 40, 90));
        assertTrue(activity.history.isEmpty());
        assertEquals(-1, activity.historyIndex);
    }

    @Test
    public void resetRestoresTheOriginalAndCancelKeepsTheEdit() {
        stroke(activity.frontImage, 20, 60, 40, 60, 60, 60);
        click(R.id.magic);

        click(R.id.reset);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.pic_dialog_no).performClick();
        // Cancelling leaves mode 3, the value the magic button set.
        assertEquals(3, activity.mode);

        click(R.id.reset);
        ShadowDialog.getLatestDialog().findViewById(R.id.pic_dialog_yes).performClick();
        // Confirming sets mode 1, brings back the original red at the erased point and closes the
        // dialog.
        assertEquals(1, activity.mode);
        assertEquals(Color.rgb(255, 0, 0), front().getPixel(40, 60));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    static MotionEvent twoFingers(int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[][] points = {{x0, y0}, {x1, y1}};
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // The pointers get distinct ids 0 and 1. The second finger's index goes into the
            // action bits for POINTER_DOWN.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void twoFingersZoomAndZoomModeDragsWithoutErasing() {
        View front = activity.frontImage;
        front.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 60, 0));
        // The second finger lands at (70,60) beside the first at (50,60), giving focus (60,60) and
        // spread 10.
        front.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 50, 60, 70, 60));
        // The fingers move to 40 and 80, so the focus stays (60,60) and the spread becomes 20,
        // which doubles the scale about (60,60).
        front.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 40, 60, 80, 60));
        float[] values = new float[9];
        activity.frontImage.getImageMatrix().getValues(values);
        assertEquals(2f, values[Matrix.MSCALE_X], 0.01f);

        click(R.id.zoom);
        stroke(front, 100, 100, 130, 110, 150, 120);
        activity.frontImage.getImageMatrix().getValues(values);
        assertEquals(2f, values[Matrix.MSCALE_X], 0.01f);
        // Scaling by 2 about (60,60) maps x to 2x - 60, leaving translation -60, -60. The stroke's
        // only move, from (100,100) to (130,110), adds 30 and 10, and the up adds nothing, giving
        // -30 and -50.
        assertEquals(-30f, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(-50f, values[Matrix.MTRANS_Y], 0.01f);
        // No pixel along y = 60 lost alpha, so neither the gesture nor the zoom-mode drag erased
        // anything.
        for (int x = 0; x < 200; x += 10) {
            assertEquals(255, alpha(front(), x, 60));
        }
    }

    @Test
    public void doneSavesTheCutOutAndOpensTheMergeScreen() {
        stroke(activity.frontImage, 20, 60, 40, 60, 60, 60);
        click(R.id.done);
        Intent started = nextStarted(activity);
        assertEquals(ImageMerseActivity.class.getName(), started.getComponent().getClassName());
        // The cut-out goes under the same BackgroundRemover folder that CropActivity.saveBitmap
        // writes to.
        assertTrue(started.getData().getPath().endsWith("BackgroundRemover/finalimage2.png"));
        Bitmap saved = BitmapFactory.decodeFile(started.getData().getPath());
        // The saved PNG keeps the erased transparency at (40,60) and the untouched blue half.
        assertEquals(0, alpha(saved, 40, 60));
        assertEquals(Color.BLUE, saved.getPixel(150, 60));
    }

    @Test
    public void backAsksTheMediaStoreToDropTheInputAndFinishes() throws Exception {
        activity.onBackPressed();
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // The delete's selection argument must equal the input file's canonical path, with links
        // and relative parts resolved.
        String canonical = new File(inputPath).getCanonicalPath();
        assertEquals(Arrays.asList(canonical),
                Arrays.asList(resolver.getDeleteStatements().get(0).getSelectionArgs()));
        assertTrue(activity.isFinishing());
    }
}
