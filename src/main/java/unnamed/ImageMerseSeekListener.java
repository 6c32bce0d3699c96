/*
 * Connects the filter seek bar to the image-adjust screen. onProgressChanged only converts the bar
 * position into the parameter field of the filter chosen by FilterModeListener.
 * onStopTrackingTouch then runs the matching ImageMerseActivity operation once, writes
 * editedBitmap and repaints editorView. Because each render starts from originalBitmap, dragging
 * again replaces the current filter's effect instead of stacking it; effects stack only when a
 * filter switch copies editedBitmap back into originalBitmap.
 */
package unnamed;

import android.widget.SeekBar;

import best.free.apps.studio.auto.background.eraser.ImageMerseActivity;

/**
 * Maps seek-bar progress to a parameter for the active filter (selectedEffect 1 to 5). When the
 * touch ends, it rebuilds the preview from originalBitmap.
 */
public class ImageMerseSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ImageMerseActivity activity;

    public ImageMerseSeekListener(ImageMerseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seek) {
        try {
            switch (activity.selectedEffect) {
                case 1:
                    // blurRadius is truncated to an int, e.g. 0.5 becomes 0 and 2.5 becomes 2.
                    activity.editedBitmap = activity.blurBitmap(activity.originalBitmap, (int) activity.blurRadius);
                    // Only this case checks for null: a null from blurBitmap is stored in
                    // editedBitmap while the view keeps showing its previous bitmap.
                    if (activity.editedBitmap != null) {
                        activity.editorView.setBitmap(activity.editedBitmap);
                        activity.editorView.invalidate();
                    }
                    break;
                case 2:
                    // Cases 2 and 4 call the same method: case 2 passes 1f and brightness, case 4
                    // passes contrast and 0f.
                    activity.editedBitmap = ImageMerseActivity.adjustContrastBrightness(activity.originalBitmap, 1f, activity.brightness);
                    activity.editorView.setBitmap(activity.editedBitmap);
                    activity.editorView.invalidate();
                    break;
                case 3:
                    // Kept in editedBitmap like the other cases, so the next filter switch carries it.
                    activity.editedBitmap = activity.applyAlpha(activity.originalBitmap, activity.alphaValue);
                    activity.editorView.setBitmap(activity.editedBitmap);
                    activity.editorView.invalidate();
                    break;
                case 4:
                    activity.editedBitmap = ImageMerseActivity.adjustContrastBrightness(activity.originalBitmap, activity.contrast, 0f);
                    activity.editorView.setBitmap(activity.editedBitmap);
                    activity.editorView.invalidate();
                    break;
                case 5:
                    activity.editedBitmap = activity.applySaturation(activity.originalBitmap, activity.saturation);
                    activity.editorView.setBitmap(activity.editedBitmap);
                    activity.editorView.invalidate();
                    break;

            }
        } catch (OutOfMemoryError | NullPointerException e) {
        } catch (Exception e) {
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek) {
    }

    @Override
    public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
        if (activity.selectedEffect == 1) {
            // A boundary value falls into the lower band because the first matching branch wins.
            // For example, 0 gives 0.5, 10 gives 1.0, 11 gives 1.5, 21 to 40 all give 2.0, and 60
            // (the bar maximum) gives 3.0. Progress above 60 leaves blurRadius unchanged.
            if (progress <= 0) {
                activity.blurRadius = 0.5f;
            } else if (progress >= 1.0f && progress <= 10) {
                activity.blurRadius = 1.0f;
            } else if (progress >= 10.0f && progress <= 20) {
                activity.blurRadius = 1.5f;
            } else if (progress >= 20.0f && progress <= 30) {
                activity.blurRadius = 2.0f;
            } else if (progress >= 30.0f && progress <= 40) {
                activity.blurRadius = 2.0f;
            } else if (progress >= 40.0f && progress <= 50) {
                activity.blurRadius = 2.5f;
            } else if (progress >= 50.0f && progress <= 60) {
                activity.blurRadius = 3.0f;
            }
        } else if (activity.selectedEffect == 2) {
            // The 0 to 200 bar maps to -100 to 100, e.g. 150 gives 50 and 0 gives -100.
            activity.brightness = progress - 100;
        } else if (activity.selectedEffect == 3) {
            activity.alphaValue = progress;
            // The floor keeps alphaValue at 10 or more, e.g. progress 4 stores 10.
            if (activity.alphaValue < 10) {
                activity.alphaValue = 10;
            }
        } else if (activity.selectedEffect == 4) {
            // Contrast uses bands five wide with the upper bound inclusive: 0 gives 0.2, 1 to 5
            // give 0.4, 18 gives 1.0 and 100 gives 3.6. Steps are 0.2 up to 2.6 and uneven after
            // that.
            if (progress <= 0) {
                activity.contrast = 0.2f;
            } else if (progress > 0 && progress <= 5) {
                activity.contrast = 0.4f;
            } else if (progress > 5 && progress <= 10) {
                activity.contrast = 0.6f;
            } else if (progress > 10 && progress <= 15) {
                activity.contrast = 0.8f;
            } else if (progress > 15 && progress <= 20) {
                activity.contrast = 1.0f;
            } else if (progress > 20 && progress <= 25) {
                activity.contrast = 1.2f;
            } else if (progress > 25 && progress <= 30) {
                activity.contrast = 1.4f;
            } else if (progress > 30 && progress <= 35) {
                activity.contrast = 1.6f;
            } else if (progress > 35 && progress <= 40) {
                activity.contrast = 1.8f;
            } else if (progress > 40 && progress <= 45) {
                activity.contrast = 2.0f;
            } else if (progress > 45 && progress <= 50) {
                activity.contrast = 2.2f;
            } else if (progress > 50 && progress <= 55) {
                activity.contrast = 2.4f;
            } else if (progress > 55 && progress <= 60) {
                activity.contrast = 2.6f;
            } else if (progress > 60 && progress <= 65) {
                activity.contrast = 2.7f;
            } else if (progress > 65 && progress <= 70) {
                activity.contrast = 2.8f;
            } else if (progress > 70 && progress <= 75) {
                activity.contrast = 2.9f;
            } else if (progress > 75 && progress <= 80) {
                activity.contrast = 3.0f;
            } else if (progress > 80 && progress <= 85) {
                activity.contrast = 3.2f;
            } else if (progress > 85 && progress <= 90) {
                activity.contrast = 3.4f;
            } else if (progress > 90 && progress <= 95) {
                activity.contrast = 3.5f;
            } else if (progress > 95 && progress <= 100) {
                activity.contrast = 3.6f;
            }
        } else if (activity.selectedEffect == 5) {
            // Saturation rises 0.1 per band of five, from 0.0 at 0 to 1.0 at 46 to 50. The band 76
            // to 85 is ten wide and gives 1.6 (e.g. 80 gives 1.6), and 96 to 100 jump to 2.0.
            if (progress <= 0) {
                activity.saturation = 0.0f;
            } else if (progress > 0 && progress <= 5) {
                activity.saturation = 0.1f;
            } else if (progress > 5 && progress <= 10) {
                activity.saturation = 0.2f;
            } else if (progress > 10 && progress <= 15) {
                activity.saturation = 0.3f;
            } else if (progress > 15 && progress <= 20) {
                activity.saturation = 0.4f;
            } else if (progress > 20 && progress <= 25) {
                activity.saturation = 0.5f;
            } else if (progress > 25 && progress <= 30) {
                activity.saturation = 0.6f;
            } else if (progress > 30 && progress <= 35) {
                activity.saturation = 0.7f;
            } else if (progress > 35 && progress <= 40) {
                activity.saturation = 0.8f;
            } else if (progress > 40 && progress <= 45) {
                activity.saturation = 0.9f;
            } else if (progress > 45 && progress <= 50) {
                activity.saturation = 1.0f;
            } else if (progress > 50 && progress <= 55) {
                activity.saturation = 1.1f;
            } else if (progress > 55 && progress <= 60) {
                activity.saturation = 1.2f;
            } else if (progress > 60 && progress <= 65) {
                activity.saturation = 1.3f;
            } else if (progress > 65 && progress <= 70) {
                activity.saturation = 1.4f;
            } else if (progress > 70 && progress <= 75) {
                activity.saturation = 1.5f;
            } else if (progress > 75 && progress <= 85) {
                activity.saturation = 1.6f;
            } else if (progress > 85 && progress <= 90) {
                activity.saturation = 1.7f;
            } else if (progress > 90 && progress <= 95) {
                activity.saturation = 1.8f;
            } else if (progress > 95 && progress <= 100) {
                activity.saturation = 2.0f;
            }
        }
    }
}
