/*
 * A manual runner rather than a check: it asserts nothing, builds CropActivity through setup() on
 * the file named by -Dimage, and prints the size of the bitmap on cropView.
 */
package best.free.apps.studio.auto.background.eraser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Starts the app under Robolectric on the picture given by -Dimage, as the launcher would with a
 * shared picture, and prints the size of the picture the crop screen shows:
 * mvn -B -q test -Dtest=StartCropScreen -Dimage=path/to/picture.png
 */
@RunWith(RobolectricTestRunner.class)
public class StartCropScreen {

    @Test
    public void start() {
        // Without -Dimage, getProperty returns null and new File(null) throws a
        // NullPointerException before the activity is built.
        Uri picture = Uri.fromFile(new File(System.getProperty("image")).getAbsoluteFile());
        CropActivity activity = Robolectric.buildActivity(CropActivity.class,
                new Intent(Intent.ACTION_MAIN).setData(picture)).setup().get();
        // The cast needs cropView to hold a BitmapDrawable by the time setup() returns.
        Bitmap shown = ((BitmapDrawable) activity.cropView.getDrawable()).getBitmap();
        System.out.println("CropActivity shows " + picture.getPath() + ": "
                + shown.getWidth() + "x" + shown.getHeight());
    }
}
