/*
 * Click handler for a reset dialog that returns the eraser screen to its starting state. When
 * activity.originalBitmap exists, it restores default tool values and panels, empties the undo
 * history and frees the working bitmaps. It then redraws currentBitmap from originalBitmap as the
 * single history entry, selects erase mode and puts the cursor and finger markers back at the
 * screen centre. The dialog is dismissed either way.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.RelativeLayout;

import best.free.apps.studio.auto.background.eraser.EraserActivity;
import best.free.apps.studio.auto.background.eraser.R;

public class ResetClickListener implements View.OnClickListener {
    final EraserActivity activity;
    private final Dialog dialog;

    public ResetClickListener(EraserActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        if (activity.seekBarsLayout.getVisibility() == View.VISIBLE)
            activity.seekBarsLayout.setVisibility(View.GONE);

        // Without an original image, only the seek-bar panel is hidden before the dialog closes.
        if (activity.originalBitmap != null) {
            activity.cursorOffset = 0;
            activity.brushSize = 30;
            activity.threshold = 20;

            activity.magicToolLayout.removeAllViews();
            activity.magicToolLayout.setVisibility(View.GONE);

            // The seek bars are moved after the fields are set, so they show the defaults 20, 0
            // and 30.
            activity.thresholdSeek.setProgress(activity.threshold);
            activity.cursorSeek.setProgress(activity.cursorOffset);
            activity.brushSizeSeek.setProgress(activity.brushSize);

            if (activity.seekBarsLayout.getVisibility() == View.VISIBLE)
                activity.seekBarsLayout.setVisibility(View.GONE);

            if (activity.thresholdLayout.getVisibility() == View.VISIBLE)
                activity.thresholdLayout.setVisibility(View.GONE);

            activity.brushLayout.setVisibility(View.VISIBLE);

            // History is cleared before pushHistory below, so the redrawn original becomes the
            // only undo entry.
            activity.historyIndex = -1;
            activity.history.clear();

            // Each bitmap is recycled only if it exists and is not already recycled; maskBitmap
            // and displayBitmap stay null after a reset.
            if (activity.currentBitmap != null && !activity.currentBitmap.isRecycled()) {
                activity.currentBitmap.recycle();
                activity.currentBitmap = null;
            }
            if (activity.maskBitmap != null && !activity.maskBitmap.isRecycled()) {
                activity.maskBitmap.recycle();
                activity.maskBitmap = null;
            }
            if (activity.displayBitmap != null && !activity.displayBitmap.isRecycled()) {
                activity.displayBitmap.recycle();
                activity.displayBitmap = null;
            }
            // The new currentBitmap has the stored bitmapWidth by bitmapHeight size and receives
            // originalBitmap at 0,0 through a fresh drawCanvas.
            activity.currentBitmap = Bitmap.createBitmap(
                    activity.bitmapWidth, activity.bitmapHeight, Bitmap.Config.ARGB_8888);

            activity.drawCanvas = new Canvas();
            activity.drawCanvas.setBitmap(activity.currentBitmap);

            activity.drawCanvas.drawBitmap(activity.originalBitmap, 0, 0, null);

            activity.pushHistory(Bitmap.createBitmap(activity.currentBitmap));
            activity.applied = false;

            activity.eraseButton.setImageResource( R.drawable.eraser_active);
            activity.zoomButton.setImageResource(R.drawable.zoom);
            activity.repairButton.setImageResource( R.drawable.repair);
            activity.magicButton.setImageResource(R.drawable.magic);
            // Both mode and previousMode become 1, the erase mode, matching the active eraser icon
            // set above.
            activity.mode = 1;
            activity.previousMode = 1;

            activity.frontImage.setImageBitmap(activity.currentBitmap);
            activity.frontImage.setImageBitmap(activity.currentBitmap, true, null);
            activity.backImage.setImageBitmap(null);
            activity.backImage.setImageBitmap(null, true, null);
            activity.transImage.setImageBitmap(null);
            activity.transImage.setImageBitmap(null, true, null);

            // The cursor gets a stroked circle and the finger a filled one, both from
            // createCircleBitmap.
            activity.cursorPoint.setImageBitmap(activity.createCircleBitmap(30, 15, Paint.Style.STROKE));
            activity.fingerPoint.setImageBitmap(
                    activity.createCircleBitmap(30, 10, Paint.Style.FILL_AND_STROKE));
            RelativeLayout.LayoutParams fingerLayoutParam =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The margins place each marker's top-left corner at the screen centre, e.g. 540 and
            // 960 on a 1080 by 1920 screen.
            fingerLayoutParam.leftMargin = activity.screenWidth / 2;
            fingerLayoutParam.topMargin = activity.screenHeight / 2;
            activity.fingerPoint.setLayoutParams(fingerLayoutParam);
            RelativeLayout.LayoutParams cursorLayoutParam =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            cursorLayoutParam.leftMargin = activity.screenWidth / 2;
            cursorLayoutParam.topMargin = activity.screenHeight / 2;
            activity.cursorPoint.setLayoutParams(cursorLayoutParam);
        }

        this.dialog.dismiss();
    }

}
