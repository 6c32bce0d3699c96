/*
 * Decodes and closes the stream on a background thread, saving any picture through the activity.
 * Back on the UI thread, the activity shows the returned path, which may be null, and its picker
 * flag is cleared.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import best.free.apps.studio.auto.background.eraser.ImageMerseActivity;

import java.io.InputStream;

/**
 * Copies a picture streamed from Google Photos into the Photos folder off the UI thread, then
 * shows it as the background.
 */
public class GooglePhotosLoadTask extends AsyncTask<Void, Void, String> {
    final ImageMerseActivity activity;
    final InputStream stream;

    public GooglePhotosLoadTask(ImageMerseActivity activity, InputStream stream) {
        this.activity = activity;
        this.stream = stream;
    }

    /**
     * Returns the saved path, or null when the stream held no picture.
     */
    @Override
    protected String doInBackground(Void... params) {
        Bitmap bitmap = BitmapFactory.decodeStream(stream);
        try {
            IoUtils.closeCloseable(stream);
        } catch (StorageException e) {
        }
        return bitmap == null ? null : activity.saveToPhotosFolder(bitmap);
    }

    @Override
    protected void onPostExecute(String path) {
        activity.showImage(path);
        activity.pickerOpen = false;
    }
}
