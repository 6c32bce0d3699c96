/*
 * Takes a snapshot of the eraser screen for undo. onPreExecute makes a Canvas on the UI thread.
 * render draws the layers for activity.mode into a new ARGB_8888 bitmap of bitmapWidth by
 * bitmapHeight, and onRendered pushes a copy of it with pushHistory.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import best.free.apps.studio.auto.background.eraser.EraserActivity;

// Async RenderBitmap Task
public class RenderBitmapTask extends AsyncTask<Void, Void, Void> {
    final EraserActivity activity;
    Bitmap bitmap = null;
    Canvas canvas;

    public RenderBitmapTask(EraserActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return renderInBackground(voids);
    }

    @Override
    protected void onPostExecute(Void result) {
        onRenderDone(result);
    }

    @Override
    protected void onPreExecute() {
        System.gc();
        // The Canvas is created here and only given its bitmap in render, so render depends on
        // onPreExecute having run.
        canvas = new Canvas();
        super.onPreExecute();
    }


    protected Void renderInBackground(Void... params) {
        return render(params);
    }

    protected void onRenderDone(Void result) {
        onRendered(result);
    }

    protected Void render(Void... params) {
        try {
            bitmap = Bitmap.createBitmap(activity.bitmapWidth,
                    activity.bitmapHeight, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            // Mode 1 copies currentBitmap, and mode 2 draws the back image first so currentBitmap
            // lies on top. Mode 3 takes the magic view's image, and any other mode pushes a blank
            // transparent bitmap.
            switch (activity.mode) {
                case 1:
                    canvas.drawBitmap(activity.currentBitmap, 0, 0, null);
                    break;
                case 2:
                    // The cast requires backImage to hold a BitmapDrawable; a ClassCastException
                    // lands in the general catch, and the blank bitmap is still pushed.
                    canvas.drawBitmap(((BitmapDrawable) activity.backImage
                            .getDrawable()).getBitmap(), 0, 0, null);
                    canvas.drawBitmap(activity.currentBitmap, 0, 0, null);
                    break;
                case 3:
                    canvas.drawBitmap(activity.magicView.getimage(), 0, 0,
                            null);
                    break;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // On out of memory, the undo history is dropped to free its bitmaps, on the UI thread
            // that reads it. A bitmap that was created but only partly drawn is still pushed in
            // onRendered; one that could not be created is not.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.history.clear();
                    activity.historyIndex = -1;
                }
            });
            Runtime.getRuntime().gc();
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
            Runtime.getRuntime().gc();
            System.gc();
        }
        return null;
    }

    protected void onRendered(Void result) {
        // bitmap stays null only when createBitmap failed, so nothing is pushed then.
        if (bitmap != null) {
            activity.pushHistory(Bitmap.createBitmap(bitmap));
            Runtime.getRuntime().gc();
            System.gc();
        }
    }
}
