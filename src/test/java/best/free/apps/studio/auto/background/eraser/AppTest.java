/*
 * Base for the Robolectric tests. AsyncTasks run inline before each test, and helpers start an
 * activity with a data URI, build two-colour pictures, write PNGs to external storage, play
 * one-finger strokes and read the next started activity. Helpers that touch the UI drain the main
 * looper afterwards, so posted work, task results included, has run before any assertion.
 */
package best.free.apps.studio.auto.background.eraser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shared set-up: AsyncTasks run their background part at once, and pictures are written as the
 * app's screens hand them on, as files.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void runTasksInline() {
        // Without this, a task's background part would wait on its executor and a test would see
        // no result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void idle() {
        // onPostExecute and other posted work run only when the paused main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> type, Uri data) {
        // setup runs create, start and resume, so onCreate's loading is done before the test goes
        // on.
        T activity = Robolectric.buildActivity(type, new Intent().setData(data)).setup().get();
        idle();
        return activity;
    }

    /** Left of x = split the picture is red, to the right blue, both opaque. */
    static Bitmap twoColours(int width, int height, int split) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, x < split ? Color.RED : Color.BLUE);
            }
        }
        return bitmap;
    }

    static Uri writePng(String name, Bitmap bitmap) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Sends one finger's touches to the view: down at the first point, moves, up at the last. */
    static void stroke(View view, float... xy) {
        // xy holds x, y pairs. Two pairs make a down then an up, and a single pair sends only a
        // down.
        int last = xy.length - 2;
        for (int i = 0; i <= last; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The event time is the pair's offset in the array, so successive events have rising
            // times.
            MotionEvent event = MotionEvent.obtain(0, i, action, xy[i], xy[i + 1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    static Intent nextStarted(Activity activity) {
        // The intent is popped, so a later call returns the next one or null.
        return shadowOf(activity).getNextStartedActivity();
    }
}
