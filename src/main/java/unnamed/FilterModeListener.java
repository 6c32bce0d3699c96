/*
 * Switches the image-adjust screen to a new filter when a radio button is checked. It shows the
 * effects panel and sets the label. It stores a code in activity.selectedEffect (1 smoothen, 2
 * brightness, 3 opacity, 4 contrast, 5 saturation) that ImageMerseSeekListener reads, and fits the
 * seek bar's range and position to the stored parameter. Each branch then snapshots the bitmaps,
 * so the next filter is applied on top of the last result.
 */
package unnamed;

import android.view.View;
import android.widget.RadioGroup;

import best.free.apps.studio.auto.background.eraser.ImageMerseActivity;
import best.free.apps.studio.auto.background.eraser.R;

public class FilterModeListener implements RadioGroup.OnCheckedChangeListener {
    final ImageMerseActivity activity;

    public FilterModeListener(ImageMerseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int id) {
        activity.effectsLayout.setVisibility(View.VISIBLE);
        if (id == R.id.sharpen) {
            activity.seekText.setText("Smoothen");
            activity.selectedEffect = 1;
            // Every branch sets the maximum before the progress, so the restored value is clamped
            // to the new range rather than to the previous filter's range.
            activity.effectsSeekBar.setMax(60);
            // The restored progress is blurRadius truncated, e.g. 2.5 shows as 2 on the 0 to 60 bar.
            activity.effectsSeekBar.setProgress((int) activity.blurRadius);

            // On the first selection, editedBitmap starts as a mutable copy of originalBitmap.
            // Later selections copy editedBitmap back into originalBitmap, so the previous
            // filter's output becomes the base that ImageMerseSeekListener renders from. For
            // example, brightness then contrast applies contrast to the brightened image.
            if (activity.editedBitmap == null) {
                activity.editedBitmap = activity.originalBitmap
                        .copy(activity.originalBitmap.getConfig(),
                                true);

            } else {
                // A copy becomes the base, not the same object, so later writes to editedBitmap
                // leave originalBitmap unchanged.
                activity.originalBitmap = activity.editedBitmap
                        .copy(activity.editedBitmap.getConfig(),
                                true);
            }

        } else if (id == R.id.brightness) {
            activity.seekText.setText("Brightness");

            activity.selectedEffect = 2;
            // brightness runs -100 to 100 on the 0 to 200 bar. It is read before setMax, which
            // may clamp the progress and so rewrite it.
            int progress = activity.brightness + 100;
            activity.effectsSeekBar.setMax(200);
            activity.effectsSeekBar.setProgress(progress);

            if (activity.editedBitmap == null) {
                activity.editedBitmap = activity.originalBitmap
                        .copy(activity.originalBitmap.getConfig(),
                                true);

            } else {
                activity.originalBitmap = activity.editedBitmap
                        .copy(activity.editedBitmap.getConfig(),
                                true);
            }


        } else if (id == R.id.opacity) {
            activity.seekText.setText("Opacity");

            activity.selectedEffect = 3;
            activity.effectsSeekBar.setMax(255);
            // alphaValue goes straight onto the 0 to 255 bar with no scaling.
            activity.effectsSeekBar.setProgress(activity.alphaValue);

            if (activity.editedBitmap == null) {
                activity.editedBitmap = activity.originalBitmap
                        .copy(activity.originalBitmap.getConfig(),
                                true);

            } else {
                activity.originalBitmap = activity.editedBitmap
                        .copy(activity.editedBitmap.getConfig(),
                                true);
            }


        } else if (id == R.id.contrast) {
            activity.seekText.setText("Contrast");

            activity.selectedEffect = 4;
            activity.effectsSeekBar.setMax(100);
            // contrast is truncated, e.g. 1.8 shows as 1 on the 0 to 100 bar.
            activity.effectsSeekBar.setProgress((int) activity.contrast);
            if (activity.editedBitmap == null) {
                activity.editedBitmap = activity.originalBitmap
                        .copy(activity.originalBitmap.getConfig(),
                                true);

            } else {
                activity.originalBitmap = activity.editedBitmap
                        .copy(activity.editedBitmap.getConfig(),
                                true);
            }


        } else if (id == R.id.saturation) {
            activity.seekText.setText("Saturation");

            activity.selectedEffect = 5;
            activity.effectsSeekBar.setMax(100);
            // Scaled by 10, e.g. a saturation of 1.0 shows as 10.
            activity.effectsSeekBar.setProgress((int) (activity.saturation * 10));

            if (activity.editedBitmap == null) {
                activity.editedBitmap = activity.originalBitmap
                        .copy(activity.originalBitmap.getConfig(),
                                true);

            } else {
                activity.originalBitmap = activity.editedBitmap
                        .copy(activity.editedBitmap.getConfig(),
                                true);
            }

        }
    }
}
