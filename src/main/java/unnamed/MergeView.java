/*
 * Starts the cut-out at its own size in the top-left corner through the inherited pan-and-zoom
 * view. Every touch first hides the gallery and effects panels, then goes to the inherited
 * handler, so one finger drags and two fingers scale.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * The cut-out on the merge screen: one finger drags it over the background, two fingers scale
 * it, and any touch closes the open panels.
 */
public class MergeView extends DrawableImageView {
    final RelativeLayout galleryLayout;
    final LinearLayout effectsLayout;

    public MergeView(Context context, Bitmap bitmap, RelativeLayout galleryLayout,
                     LinearLayout effectsLayout) {
        super(context);
        this.galleryLayout = galleryLayout;
        this.effectsLayout = effectsLayout;
        setImageBitmap(bitmap, true, null);
    }

    /**
     * Shows another picture where the current one is.
     */
    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    /**
     * Lays the view out again, so a frame resized to a new background takes effect, and redraws it.
     */
    public void refresh() {
        // requestLayout also reaches the parents, so a frame whose params changed in place gets
        // measured again.
        requestLayout();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The panels are hidden on every event, moves included, before the touch is handled.
        galleryLayout.setVisibility(GONE);
        effectsLayout.setVisibility(GONE);
        return super.onTouchEvent(event);
    }
}
