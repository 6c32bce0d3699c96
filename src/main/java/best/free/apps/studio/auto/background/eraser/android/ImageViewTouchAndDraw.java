/*
 * Adds a draw mode to the pan-and-zoom layer, starting at IMAGE. Touches are still handled by the
 * inherited DrawableImageView code.
 */
package best.free.apps.studio.auto.background.eraser.android;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.DrawMode;
import unnamed.DrawableImageView;

/**
 * An eraser-screen image layer that remembers which mode its touches are handled in.
 */
public class ImageViewTouchAndDraw extends DrawableImageView {
    DrawMode drawMode = DrawMode.IMAGE;

    public ImageViewTouchAndDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawMode(DrawMode drawMode) {
        this.drawMode = drawMode;
    }
}
