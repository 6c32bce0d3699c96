/*
 * Runs one magic-tool pass of MagicToolEngine on a bitmap at a tapped point off the UI thread,
 * then refreshes the owning view. The constructor already shows owner.progressDialog.
 * doInBackground reaches applyErase through computeInBackground, and onPostExecute reaches
 * finishCompute through onComputeDone, which dismisses the dialog. The owner's MagicView, its
 * progressDialog and the threshold read from owner.owner are shared with the caller. Progress
 * updates end in an empty publishProgressUpdate.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;

import best.free.apps.studio.auto.background.eraser.EraserActivity;

public class ComputeEraseTask extends
        AsyncTask<Void, Integer, Void> {

    final EraserActivity.MagicView owner;
    Bitmap bitmap;
    Point point;
    int strokeSize, color;

    public ComputeEraseTask(EraserActivity.MagicView owner, Bitmap bitmap, Point point,
                            int color, int strokeSize) {
        this.owner = owner;
        this.bitmap = bitmap;
        this.point = point;
        this.strokeSize = strokeSize;
        this.color = color;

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

    protected Void computeInBackground(Void... params) {
        return applyErase(params);
    }

    protected void onComputeDone(Void result) {
        finishCompute(result);
    }

    protected void publishProgressUpdate(Integer... values) {
    }

    protected Void applyErase(Void... params) {
        MagicToolEngine magicToolEngine = new MagicToolEngine(bitmap, color,
                strokeSize);
        magicToolEngine.setThreshold(owner.owner.threshold);
        // An exception from applyAt ends here, so finishCompute still runs, dismisses the dialog
        // and repaints the view.
        try {
            magicToolEngine.applyAt(this.point.x, this.point.y);
        } catch (Exception e) {
        }
        return null;
    }
    protected void finishCompute(Void result) {
        owner.progressDialog.dismiss();
        owner.resetPath();
        owner.invalidate();
    }
}
