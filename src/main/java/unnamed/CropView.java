/*
 * Keeps the drag rectangle in view coordinates and draws it as a yellow outline over the fitted
 * picture. getcropedimage maps that rectangle into bitmap pixels through the inverted image matrix
 * and clips it to the bitmap, and reset clears the mark.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a picture fitted in the view; a finger drag marks the rectangle to crop.
 */
public class CropView extends ImageView {
    /**
     * The mark is in view coordinates, with left ≤ right and top ≤ bottom. It is empty until a
     * drag spans some width and some height.
     */
    final RectF mark = new RectF();
    final Paint markPaint = new Paint();
    /**
     * The drag anchor is taken on the down event, and every later event stretches the mark from
     * here to the finger.
     */
    float startX, startY;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(3);
        markPaint.setColor(Color.YELLOW);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startX = event.getX();
            startY = event.getY();
        }
        // This also runs for the down event itself, giving a zero-size mark, so a plain tap clears
        // an earlier mark.
        mark.set(Math.min(startX, event.getX()), Math.min(startY, event.getY()),
                Math.max(startX, event.getX()), Math.max(startY, event.getY()));
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mark.isEmpty()) {
            canvas.drawRect(mark, markPaint);
        }
    }

    /**
     * Returns the marked part of the picture at the picture's own pixels, or null when nothing
     * of the picture is marked.
     */
    public Bitmap getcropedimage() {
        if (mark.isEmpty() || getDrawable() == null) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        Matrix viewToBitmap = new Matrix();
        // For example, a 40 by 30 picture fitted into 400 by 300 has scale 10, so a mark from
        // (50,40) to (250,140) inverts to (5,4) to (25,14).
        getImageMatrix().invert(viewToBitmap);
        // The image matrix works in drawable units, and this scale covers a bitmap whose pixel
        // size differs from the drawable's intrinsic, density-scaled size.
        viewToBitmap.postScale(bitmap.getWidth() / (float) getDrawable().getIntrinsicWidth(),
                bitmap.getHeight() / (float) getDrawable().getIntrinsicHeight());
        RectF area = new RectF(mark);
        viewToBitmap.mapRect(area);
        Rect crop = new Rect();
        area.round(crop);
        // intersect trims the rounded area to the bitmap and returns false when there is no
        // overlap, as for a mark drawn wholly in the margin.
        if (!crop.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
    }

    public void reset() {
        mark.setEmpty();
        invalidate();
    }
}
