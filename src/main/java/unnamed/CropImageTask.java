/*
 * Crops the image shown in CropActivity on a background thread, saves it through the activity, and
 * opens EraserActivity on the saved file. onPreExecute shows a dialog that cannot be cancelled,
 * and performCrop returns the saved path or null. handleResult then runs on the UI thread and
 * turns that path into an Intent or a toast. The mode passed in decides whether a missing crop
 * selection falls back to the full image.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import best.free.apps.studio.auto.background.eraser.CropActivity;
import best.free.apps.studio.auto.background.eraser.EraserActivity;

import java.io.File;

// Async Crop Task
public class CropImageTask extends AsyncTask<Void, Void, String> {

    final CropActivity activity;
    ProgressDialog progressDialog;
    /**
     * Mode 1 falls back to activity.bitmap when no crop exists and mode 2 requires a crop; any
     * other value saves nothing and returns null.
     */
    int mode = 0;
    Bitmap croppedBitmap = null;

    public CropImageTask(CropActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    protected String doInBackground(Void... params) {
        return performCrop();
    }

    @Override
    protected void onPostExecute(String result) {
       handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Extracting image..");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

    }


    protected String performCrop() {
        String savedImagePath = null;

        switch (mode) {
            case 1:
                croppedBitmap = activity.cropView.getcropedimage();
                if (croppedBitmap != null)
                    savedImagePath = activity.saveBitmap("CropedImage", 100, croppedBitmap);
                else
                    savedImagePath = activity.saveBitmap("CropedImage", 100, activity.bitmap);
                break;
            case 2:
                croppedBitmap = activity.cropView.getcropedimage();
                if (croppedBitmap != null)
                    savedImagePath = activity.saveBitmap("CropedImage", 100, croppedBitmap);
                break;

        }

        return savedImagePath;
    }

    protected void handleResult(String result) {
        super.onPostExecute(result);
        try {
            progressDialog.dismiss();
            // A non-null path whose file does not exist does nothing beyond closing the dialog.
            if (result != null) {
                File savedFile = new File(result);
                if (savedFile.exists()) {
                    Uri imageUri = Uri.fromFile(savedFile);

                    Intent intent = new Intent(activity, EraserActivity.class);
                    intent.setData(imageUri);
                    activity.startActivity(intent);
                    // On success the selection is cleared after EraserActivity is started; a null
                    // result in mode 2 clears it too, while other modes keep it.
                    activity.cropView.reset();
                }
            } else {
                // In mode 2 a missing crop yields null, so the user is asked to pick an area; in
                // other modes a null path gets a general retry message.
                if (mode == 2) {
                    activity.cropView.reset();
                    Toast.makeText(activity.getApplicationContext(),
                            "Please select a specific area to crop.",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity.getApplicationContext(),
                            "Please try again.", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        } catch (Exception exception) {

        }
    }
}
