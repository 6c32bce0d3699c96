/*
 * Stores the picked colour in the merge activity and replaces its background with a plain bitmap
 * of that colour, sized like the original picture. It then sizes the frame to that bitmap and
 * refreshes the editor view.
 */
package unnamed;

import android.view.ViewGroup;

import best.free.apps.studio.auto.background.eraser.ImageMerseActivity;

/**
 * Puts a plain background of the picked colour, the size of the cut-out, behind it.
 */
public class ColorSelectedListener implements ColorPickerDialog.OnColorChangedListener {
    final ImageMerseActivity activity;

    public ColorSelectedListener(ImageMerseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void colorChanged(int color) {
        activity.backgroundColor = color;
        activity.backgroundImageView.setImageBitmap(activity.createColorBitmap(color,
                activity.originalBitmap.getWidth(), activity.originalBitmap.getHeight()));
        // The params are changed in place, so the new size takes effect on the layout pass that
        // refresh requests.
        ViewGroup.LayoutParams params = activity.imageFrame.getLayoutParams();
        params.height = activity.backgroundImageView.getDrawable().getIntrinsicHeight();
        params.width = activity.backgroundImageView.getDrawable().getIntrinsicWidth();
        activity.editorView.refresh();
    }
}
