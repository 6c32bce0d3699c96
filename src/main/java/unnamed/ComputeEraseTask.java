package unnamed;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;

import best.free.apps.studio.auto.background.eraser.EraserActivity;

/**
 * Runs the magic-erase step at one point in the background, then clears the traced path and
 * redraws the owning view.
 */
public class ComputeEraseTask extends
        AsyncTask<Void, Integer, Void> {

    final EraserActivity.MagicView owner;
    Bitmap bitmap;
    Point point;
    int strokeSize, strokeHardness;

    public ComputeEraseTask(EraserActivity.MagicView owner, Bitmap bitmap, Point point,
                            int hardness, int strokeSize) {
        this.owner = owner;
        this.bitmap = bitmap;
        this.point = point;
        this.strokeSize = strokeSize;
        this.strokeHardness = hardness;

        // The dialog is shown here and again in onPreExecute. Showing a dialog that is already
        // visible has no further effect.
        owner.progressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return computeInBackground(voids);
    }

    @Override
    protected void onPostExecute(Void result) {
        onComputeDone(result);
    }

    @Override
    protected void onProgressUpdate(Integer[] values) {
        onProgress(values);
    }

    @Override
    protected void onPreExecute() {
        owner.progressDialog.show();
    }


    protected void onProgress(Integer... values) {
        publishProgressUpdate(values);
    }

    protected Void computeInBackground(Void... paramArrayOfVoid) {
        return applyErase(paramArrayOfVoid);
    }

    protected void onComputeDone(Void paramVoid) {
        finishCompute(paramVoid);
    }

    /**
     * Progress values are accepted and ignored.
     */
    protected void publishProgressUpdate(Integer... paramArrayOfInteger) {
    }

    /**
     * Any exception from applyAt is discarded, so onPostExecute still runs and dismisses the
     * dialog.
     */
    protected Void applyErase(Void... paramArrayOfVoid) {
        MagicToolEngine magicToolEngine = new MagicToolEngine(bitmap, strokeHardness,
                strokeSize);
        magicToolEngine.setThreshold(owner.owner.threshold);
        try {
            magicToolEngine.applyAt(this.point.x, this.point.y);
        } catch (Exception localException) {
        }
        return null;
    }
    /**
     * UI thread. Closes the dialog, resets the path, and requests a redraw of the result.
     */
    protected void finishCompute(Void paramVoid) {
        owner.progressDialog.dismiss();
        owner.resetPath();
        owner.invalidate();
    }
}
