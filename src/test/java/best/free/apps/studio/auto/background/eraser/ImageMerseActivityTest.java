/*
 * Drives ImageMerseActivity under Robolectric, starting from a 60x40 cut-out PNG. Panels are
 * opened by view tag on the root ("1" effects, "2" backgrounds, "3" save and share), and choices
 * inside a panel are tagged views in galleryLayout. Every simulated input is followed by idle(),
 * so queued main-looper work has run before a test reads the editorView bitmap, the
 * backgroundImageView drawable, the imageFrame layout size, started intents, toasts or MediaStore
 * deletes.
 */
package best.free.apps.studio.auto.background.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

public class ImageMerseActivityTest extends AppTest {
    /**
     * Both colours keep their channels low and distinct, so contrast, brightness and saturation
     * each push them by an amount the tests can measure.
     */
    static final int RED = Color.rgb(60, 20, 20), BLUE = Color.rgb(20, 20, 60);
    ImageMerseActivity activity;
    String inputPath;

    @Before
    public void startWithACutOut() throws Exception {
        // Red, then blue, then transparent, in bands of 20 pixels.
        Bitmap cutOut = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        // Only columns 0 to 39 are painted, over the full 40 rows; columns 40 to 59 keep
        // createBitmap's fully transparent pixels.
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                cutOut.setPixel(x, y, x < 20 ? RED : BLUE);
            }
        }
        // inputPath is kept so the back test can match the MediaStore delete against this file.
        Uri input = writePng("cutout.png", cutOut);
        inputPath = input.getPath();
        activity = start(ImageMerseActivity.class, input);
    }

    /**
     * findViewWithTag searches the whole subtree of parent, so the same tag can mean different
     * views on the root and in galleryLayout.
     */
    void click(ViewGroup parent, String tag) {
        parent.findViewWithTag(tag).performClick();
        idle();
    }

    ViewGroup root() {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    Bitmap shown() {
        return ((BitmapDrawable) activity.editorView.getDrawable()).getBitmap();
    }

    /**
     * Null when no drawable is set, which the tests read as "no background" after a clear or a
     * refused pick.
     */
    Bitmap background() {
        BitmapDrawable shown = (BitmapDrawable) activity.backgroundImageView.getDrawable();
        return shown == null ? null : shown.getBitmap();
    }

    /** Picks a filter, then drags its bar's thumb to the given share of the bar. */
    void effect(int radioId, float share) {
        ((RadioButton) activity.galleryLayout.findViewById(radioId)).setChecked(true);
        idle();
        SeekBar bar = activity.effectsSeekBar;
        // Maps share onto the track between the paddings: with width 200 and padding 10 on each
        // side, share 0.5 gives 10 + 0.5 * 180 = 100. Down and up at the same x make the bar jump
        // to that point, so the bar must already be laid out.
        float x = bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        idle();
    }

    @Test
    public void showsTheCutOutThatATouchMovesAndThatClosesThePanels() {
        assertEquals(RED, shown().getPixel(5, 5));
        click(root(), "1");
        assertEquals(View.VISIBLE, activity.galleryLayout.getVisibility());

        // The drag moves the finger 20 right and 15 down, so an image matrix that started without
        // translation must end at exactly (20, 15).
        stroke(activity.editorView, 10, 10, 30, 25, 30, 25);
        float[] values = new float[9];
        activity.editorView.getImageMatrix().getValues(values);
        assertEquals(20f, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(15f, values[Matrix.MTRANS_Y], 0.01f);
        // The same touch also hides the open effects panel.
        assertEquals(View.GONE, activity.galleryLayout.getVisibility());
    }

    @Test
    public void effectsChangeTheCutOutAndCarryIntoTheNextOne() {
        click(root(), "1");
        effect(R.id.sharpen, 1f);
        // Column 19 is the last red one, next to the blue band at column 20, so a filter that
        // mixes neighbours shows there.
        int edge = shown().getPixel(19, 20);
        assertTrue(Color.red(edge) < 60 && Color.blue(edge) > 20);

        // Filters stack: each one works on the result of the previous one, so the later checks
        // compare against values read after earlier filters.
        effect(R.id.contrast, 1f);
        int red = shown().getPixel(5, 20);
        assertTrue(Color.red(red) - Color.green(red) > 100);

        effect(R.id.brightness, 1f);
        // Brightness must raise green by more than 90 over the value read after contrast, not over
        // the original red.
        assertTrue(Color.green(shown().getPixel(5, 20)) > Color.green(red) + 90);

        effect(R.id.opacity, 0.5f);
        // Opacity at half the bar gives an alpha of about 128, allowing 3 for rounding.
        assertEquals(128, Color.alpha(shown().getPixel(5, 20)), 3);

        effect(R.id.saturation, 0f);
        int grey = shown().getPixel(5, 20);
        assertEquals(Color.red(grey), Color.green(grey), 2);
        assertEquals(Color.red(grey), Color.blue(grey), 2);
        // Alpha still near 128 after saturation shows the opacity change carried through the later
        // filter.
        assertEquals(128, Color.alpha(grey), 3);
    }

    @Test
    public void bundledBackgroundShowsAndSizesTheFrame() {
        click(root(), "2");
        click(activity.galleryLayout, "5");
        // Choosing this bundled background resizes the frame to 240x180, away from the cut-out's
        // 60x40.
        assertEquals(Color.rgb(0xFB, 0x8C, 0x00), background().getPixel(10, 10));
        assertEquals(240, activity.imageFrame.getLayoutParams().width);
        assertEquals(180, activity.imageFrame.getLayoutParams().height);

        // Choice "1" in the background panel removes the background entirely.
        click(activity.galleryLayout, "1");
        assertNull(background());
    }

    @Test
    public void colourBackgroundComesFromThePicker() {
        click(root(), "2");
        // Choice "16" opens a colour picker dialog, whose first content child is the colour strip;
        // a tap at its left end picks Color.RED.
        click(activity.galleryLayout, "16");
        Dialog picker = ShadowDialog.getLatestDialog();
        View strip = ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        stroke(strip, 0, 10, 0, 10);
        assertEquals(Color.RED, background().getPixel(0, 0));
        // A colour background takes the cut-out's size (60 wide, 40 high), the picker closes after
        // one pick, and the frame follows.
        assertEquals(60, background().getWidth());
        assertEquals(40, activity.imageFrame.getLayoutParams().height);
        assertTrue(!picker.isShowing());
    }

    /**
     * Opens the background panel's gallery choice and returns the ACTION_PICK intent, so a test
     * can answer it with receiveResult.
     */
    Intent pick() {
        click(root(), "2");
        click(activity.galleryLayout, "2");
        Intent pick = nextStarted(activity);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        return pick;
    }

    @Test
    public void galleryPictureBecomesTheBackground() throws Exception {
        Uri picked = writePng("picked.png", twoColours(50, 50, 25));
        shadowOf(activity).receiveResult(pick(), Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(Color.RED, background().getPixel(1, 1));
    }

    @Test
    public void galleryFileOfAnotherFormatIsRefused() {
        Uri picked = Uri.parse("content://gallery/images/7");
        // Every column lookup returns index 0 and every string is the .gif path, so whatever path
        // the activity looks up for this URI ends in a format it refuses.
        shadowOf(activity.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override
            public int getColumnIndexOrThrow(String column) {
                return 0;
            }

            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public String getString(int column) {
                return "/sdcard/anim.gif";
            }

            @Override
            public void close() {
            }
        });
        shadowOf(activity).receiveResult(pick(), Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("Image format not supported..", ShadowToast.getTextOfLatestToast());
        assertNull(background());
    }

    @Test
    public void googlePhotosPictureIsStreamedIntoTheBackground() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        twoColours(30, 30, 30).compress(Bitmap.CompressFormat.PNG, 100, png);
        // For this Google Photos authority the picture is read through the content resolver's
        // registered stream rather than a file path; idle() lets that load finish, and pickerOpen
        // must be cleared afterwards.
        Uri picked = Uri.parse("content://com.google.android.apps.photos.content/0/1");
        shadowOf(activity.getContentResolver()).registerInputStream(picked,
                new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(pick(), Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        assertEquals(Color.RED, background().getPixel(1, 1));
        assertTrue(!activity.pickerOpen);
    }

    @Test
    public void googlePhotosStreamWithoutAPictureIsRefused() {
        Uri picked = Uri.parse("content://com.google.android.apps.photos.content/0/2");
        // Three bytes that decode to no bitmap, which must give the "unsupported" toast and leave
        // the background empty.
        shadowOf(activity.getContentResolver()).registerInputStream(picked,
                new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(activity).receiveResult(pick(), Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        assertEquals("unsupported media file.", ShadowToast.getTextOfLatestToast());
        assertNull(background());
    }

    @Test
    public void cameraShotBecomesTheBackground() throws Exception {
        click(root(), "2");
        click(activity.galleryLayout, "3");
        Intent capture = nextStarted(activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera intent carries the output URI, so the test writes the shot there itself and
        // answers with no result data.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            twoColours(40, 40, 40).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        // The packed colour ints are compared as numbers within 0x0A0A0A, to allow for the colour
        // shift JPEG compression brings.
        assertEquals(Color.RED, background().getPixel(1, 1), 0x0A0A0A);
    }

    /**
     * Saving writes into a BackgroundRemover folder and starts Photoshare with that file's URI;
     * the saved file is then decoded for checks.
     */
    Bitmap savedAndShared() {
        click(root(), "3");
        Intent share = nextStarted(activity);
        assertEquals(Photoshare.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getData().getPath().contains("/BackgroundRemover/"));
        return BitmapFactory.decodeFile(share.getData().getPath());
    }

    @Test
    public void saveWithoutBackgroundKeepsTransparencyAndTheLastEffect() {
        click(root(), "1");
        effect(R.id.opacity, 0.5f);
        Bitmap saved = savedAndShared();
        // Without a background the saved picture keeps the half alpha from the opacity effect and
        // the transparent columns beyond 40.
        assertEquals(128, Color.alpha(saved.getPixel(5, 5)), 3);
        assertEquals(0, Color.alpha(saved.getPixel(50, 5)));
    }

    @Test
    public void saveWithBackgroundWritesTheComposedViewAsJpg() {
        click(root(), "2");
        click(activity.galleryLayout, "4");
        Bitmap saved = savedAndShared();
        // With a background the whole 240-wide frame is saved, and the corner shows the background
        // colour within 8 per channel for JPEG loss.
        assertEquals(240, saved.getWidth());
        int corner = saved.getPixel(230, 170);
        assertEquals(0xE5, Color.red(corner), 8);
        assertEquals(0x39, Color.green(corner), 8);
    }

    @Test
    public void backAsksTheMediaStoreToDropTheInputAndFinishes() throws Exception {
        activity.onBackPressed();
        // The delete's selection arguments must be exactly the canonical path of the input file.
        assertEquals(Arrays.asList(new File(inputPath).getCanonicalPath()), Arrays.asList(
                shadowOf(activity.getContentResolver()).getDeleteStatements().get(0).getSelectionArgs()));
        assertTrue(activity.isFinishing());
    }
}
