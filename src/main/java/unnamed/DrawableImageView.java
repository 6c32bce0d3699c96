/*
 * Treats its own display matrix as the source of truth and pushes it to the view after each
 * change, since the scale type is MATRIX. Each touch event recomputes the mean point and mean
 * distance of the fingers still down. Move events apply the change since the previous event.
 * getDisplayMatrix returns a copy, so callers cannot alter the view through it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows its picture through a display matrix, which one finger pans and two fingers zoom.
 */
public class DrawableImageView extends ImageView {
    final Matrix displayMatrix = new Matrix();
    /**
     * These hold the values from the previous event of any action, and the next move measures its
     * change from them.
     */
    float lastFocusX, lastFocusY, lastSpread;

    public DrawableImageView(Context context) {
        this(context, null);
    }

    public DrawableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * A given matrix becomes the display matrix. Without one, reset puts the picture back at its
     * own size in the top-left corner, and otherwise the display matrix is kept.
     */
    public void setImageBitmap(Bitmap bitmap, boolean reset, Matrix matrix) {
        setImageBitmap(bitmap);
        if (matrix != null) {
            displayMatrix.set(matrix);
        } else if (reset) {
            displayMatrix.reset();
        }
        setImageMatrix(displayMatrix);
    }

    public Matrix getDisplayMatrix() {
        return new Matrix(displayMatrix);
    }

    /**
     * The fingers that stay down move the picture with their focus (their mean point) and, when
     * there are two or more, scale it about that focus by the change in their spread.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A finger that is lifting still appears in its own pointer-up event. Leaving it out here
        // makes the stored focus and spread describe the fingers that remain, so the next move
        // does not jump.
        int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int fingers = 0;
        float focusX = 0, focusY = 0, spread = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != lifted) {
                focusX += event.getX(i);
                focusY += event.getY(i);
                fingers++;
            }
        }
        focusX /= fingers;
        focusY /= fingers;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != lifted) {
                spread += Math.hypot(event.getX(i) - focusX, event.getY(i) - focusY) / fingers;
            }
        }
        if (action == MotionEvent.ACTION_MOVE) {
            displayMatrix.postTranslate(focusX - lastFocusX, focusY - lastFocusY);
            // Fingers at (50,60) and (70,60) give focus (60,60) and spread 10. Moving them to
            // (40,60) and (80,60) keeps the focus and gives spread 20, so the picture scales by 2
            // about (60,60). The guard prevents a division by zero after a one-finger event.
            if (fingers > 1 && lastSpread > 0) {
                displayMatrix.postScale(spread / lastSpread, spread / lastSpread, focusX, focusY);
            }
            setImageMatrix(displayMatrix);
        }
        lastFocusX = focusX;
        lastFocusY = focusY;
        lastSpread = spread;
        return true;
    }
}
