/*
 * Loads a picture into the crop view, either from the intent's data or, when there is none, by
 * asking the gallery and loading what it returns. Decoding fills the public bitmap field, which
 * the view then shows; a failed read leaves both null and empty. The buttons start a CropImageTask
 * with this activity and the button's tag, and saveBitmap writes any bitmap as a PNG under the
 * BackgroundRemover folder.
 */
package best.free.apps.studio.auto.background.eraser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.CropImageTask;
import unnamed.CropView;
import unnamed.DirectoryUtils;

/**
 * The start: shows the picture to work on, from the intent or from the gallery, and hands the
 * marked part, or the whole picture, to the eraser.
 */
public class CropActivity extends Activity {
    /**
     * This request code is matched in onActivityResult, so results of other requests are ignored.
     */
    static final int PICK_IMAGE = 1;

    public CropView cropView;
    public Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropView = (CropView) findViewById(R.id.crop_view);
        if (getIntent().getData() != null) {
            showPicture(getIntent().getData());
        } else {
            startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one that returns no data, leaves the crop view as it was, which can
        // be empty.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null
                && data.getData() != null) {
            showPicture(data.getData());
        }
    }

    void showPicture(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            // decodeStream returns null rather than throwing when the stream holds no picture, so
            // the field can be null here as well.
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            bitmap = null;
        }
        cropView.setImageBitmap(bitmap);
    }

    /**
     * Tag 2 ("Crop") hands on only a marked part; tag 1 ("Done") the marked part or the whole
     * picture.
     */
    public void CropClick(View v) {
        // The tag must parse as an integer, so a button without a numeric tag throws here.
        new CropImageTask(this, Integer.parseInt(v.getTag().toString())).execute();
    }

    /**
     * Writes BackgroundRemover/name.png on external storage and returns its path, or null when
     * nothing could be written.
     */
    public String saveBitmap(String name, int quality, Bitmap bitmap) {
        // FileOutputStream replaces any earlier file of the same name, and the PNG format ignores
        // quality.
        File file = new File(DirectoryUtils.getDirectory("BackgroundRemover"), name + ".png");
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
        } catch (IOException | NullPointerException e) {
            return null;
        }
        return file.getPath();
    }
}
