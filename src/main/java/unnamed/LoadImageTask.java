/*
 * Composes the edited image in the background, saves it under the name finalimage2, then opens
 * ImageMerseActivity on the saved file. onPreExecute shows a loading dialog that cannot be
 * cancelled, and loadImage fills path only when composeImage returns a bitmap. onImageLoaded runs
 * on the UI thread: it dismisses the dialog and starts the activity only if path is set and the
 * file exists; otherwise it just closes the dialog.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import best.free.apps.studio.auto.background.eraser.EraserActivity;
import best.free.apps.studio.auto.background.eraser.ImageMerseActivity;

import java.io.File;

public class LoadImageTask extends AsyncTask<Void, Void, Void> {
    final EraserActivity activity;
    ProgressDialog progressDialog;
    Uri imageUri = null;
    Bitmap composedBitmap = null;
    /**
     * Written on the background thread in loadImage and read on the UI thread in onImageLoaded.
     */
    String path = null;

    public LoadImageTask(EraserActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadImage(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onImageLoaded(result);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(activity,
                "", "Loading image...");
        progressDialog.setCancelable(false);
        super.onPreExecute();
    }


    protected Void loadImage(Void... params) {
        composedBitmap = activity.composeImage();
        if (composedBitmap != null) {
            path = activity.saveImage("finalimage2", 100, composedBitmap);
        }
        System.gc();
        return null;
    }

    protected void onImageLoaded(Void result) {
        progressDialog.dismiss();
        if (path != null) {
            File savedFile = new File(path);
            if (savedFile.exists()) {
                imageUri = Uri.fromFile(savedFile);
                Intent intent = new Intent(activity, ImageMerseActivity.class);
                intent.setData(imageUri);
                activity.startActivity(intent);
            }
        }
        super.onPostExecute(result);
    }
}
