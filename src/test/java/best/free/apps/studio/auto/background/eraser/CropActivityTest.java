/*
 * Checks the crop screen: loading from the intent or from a gallery result, marking with a finger
 * drag, and the Crop and Done buttons found by their tags. Because the gradient picture encodes
 * each pixel's position in its colour, a saved crop shows exactly which pixels it kept. The file
 * handed to the eraser is read back from the started intent's data path.
 */
package best.free.apps.studio.auto.background.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CropActivityTest extends AppTest {

    /** Each pixel's colour tells where it was: red grows with x, green with y. */
    static Bitmap gradient() {
        // Red x*6 peaks at 234 for x = 39 and green y*8 at 232 for y = 29, so no channel overflows
        // and every pixel is distinct.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                bitmap.setPixel(x, y, Color.rgb(x * 6, y * 8, 0));
            }
        }
        return bitmap;
    }

    static Bitmap shown(CropActivity activity) {
        return ((BitmapDrawable) activity.cropView.getDrawable()).getBitmap();
    }

    static Bitmap eraserInput(CropActivity activity) {
        Intent started = nextStarted(activity);
        assertEquals(EraserActivity.class.getName(), started.getComponent().getClassName());
        return BitmapFactory.decodeFile(started.getData().getPath());
    }

    @Test
    public void showsTheGivenPicture() throws Exception {
        CropActivity activity = start(CropActivity.class, writePng("in.png", gradient()));
        assertEquals(40, shown(activity).getWidth());
        assertEquals(30, shown(activity).getHeight());
    }

    @Test
    public void withoutAPictureAsksTheGalleryAndShowsThePickedOne() throws Exception {
        CropActivity activity = Robolectric.buildActivity(CropActivity.class).setup().get();
        Intent pick = nextStarted(activity);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri picked = writePng("picked.png", gradient());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // Pixel (10,10) is rgb(60,80,0), which shows the picked file is the one shown.
        assertEquals(Color.rgb(60, 80, 0), shown(activity).getPixel(10, 10));
    }

    @Test
    public void cropSavesTheMarkedPixelsAndOpensTheEraser() throws Exception {
        CropActivity activity = start(CropActivity.class, writePng("in.png", gradient()));
        RectF mark = new RectF(5, 4, 25, 14);
        // Bitmap rectangle (5,4) to (25,14) is mapped through the fitted matrix into view
        // coordinates, so the drag covers those bitmap pixels whatever the view's size.
        activity.cropView.getImageMatrix().mapRect(mark);
        stroke(activity.cropView, mark.left, mark.top, mark.right, mark.bottom);

        activity.findViewById(android.R.id.content).findViewWithTag("2").performClick();
        idle();
        Bitmap saved = eraserInput(activity);
        // The mark spans x 5 to 25 and y 4 to 14, so the crop is 20 by 10. Its top-left is bitmap
        // (5,4) = rgb(30,32,0) and its bottom-right is bitmap (24,13).
        assertEquals(20, saved.getWidth());
        assertEquals(10, saved.getHeight());
        assertEquals(Color.rgb(30, 32, 0), saved.getPixel(0, 0));
        assertEquals(Color.rgb(24 * 6, 13 * 8, 0), saved.getPixel(19, 9));
    }

    @Test
    public void cropWithoutAMarkAsksForAnArea() throws Exception {
        CropActivity activity = start(CropActivity.class, writePng("in.png", gradient()));
        activity.findViewById(android.R.id.content).findViewWithTag("2").performClick();
        idle();
        // Crop with no mark must show this toast and start nothing, so nextStarted returns null.
        assertEquals("Please select a specific area to crop.", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));
    }

    @Test
    public void doneWithoutAMarkHandsOnTheWholePicture() throws Exception {
        CropActivity activity = start(CropActivity.class, writePng("in.png", gradient()));
        activity.findViewById(android.R.id.content).findViewWithTag("1").performClick();
        idle();
        Bitmap saved = eraserInput(activity);
        // Done with no mark hands on all 40 by 30 pixels, and the far corner (39,29) shows nothing
        // was cut off.
        assertEquals(40, saved.getWidth());
        assertEquals(Color.rgb(39 * 6, 29 * 8, 0), saved.getPixel(39, 29));
    }
}
