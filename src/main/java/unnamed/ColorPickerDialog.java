/*
 * Builds the dialog's content as one anonymous view of fixed size, with a hue strip on top and a
 * swatch in the constructor's colour below it. Only lifting a finger inside the strip counts. The
 * x position, as a fraction of the width, becomes a hue at full saturation and value, which goes
 * to the listener before the dialog dismisses itself. Touches on the swatch are consumed and do
 * nothing.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

/**
 * A strip of hues over a swatch of the current colour; a tap on the strip picks the hue under
 * the finger and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {
    /**
     * These are raw pixels, not density-scaled. The strip takes the top 120 rows of a 180-row view
     * and the swatch the 60 rows below it.
     */
    static final int STRIP_WIDTH = 360, STRIP_HEIGHT = 120, SWATCH_HEIGHT = 60;
    /**
     * Red at both ends closes the hue circle. With no positions given, the seven colours spread
     * evenly, 60 degrees of hue apart.
     */
    static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
            Color.MAGENTA, Color.RED};

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    final int initialColor;
    final OnColorChangedListener listener;

    public ColorPickerDialog(Context context, int initialColor, OnColorChangedListener listener) {
        super(context);
        this.initialColor = initialColor;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Pick a colour");
        setContentView(new View(getContext()) {
            final Paint paint = new Paint();

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Ignoring the parent's specs means the dialog always asks for 360 by 180.
                setMeasuredDimension(STRIP_WIDTH, STRIP_HEIGHT + SWATCH_HEIGHT);
            }

            @Override
            protected void onDraw(Canvas canvas) {
                // Between two neighbouring hues at full saturation, RGB changes linearly, so the
                // gradient shows the same colour at x that a tap at x picks.
                paint.setShader(new LinearGradient(0, 0, getWidth(), 0, HUES, null,
                        Shader.TileMode.CLAMP));
                canvas.drawRect(0, 0, getWidth(), STRIP_HEIGHT, paint);
                paint.setShader(null);
                paint.setColor(initialColor);
                canvas.drawRect(0, STRIP_HEIGHT, getWidth(), getHeight(), paint);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < STRIP_HEIGHT) {
                    // For example, a lift at x = 90 on a 360-wide view gives 0.25 and hue 90. A
                    // lift past the right edge clamps to 360, which the modulo folds back to 0,
                    // red.
                    float hue = 360f * Math.max(0f, Math.min(1f, event.getX() / getWidth()));
                    listener.colorChanged(Color.HSVToColor(new float[]{hue % 360f, 1f, 1f}));
                    dismiss();
                }
                // Consuming every action, the down included, is what lets the up event reach this
                // view.
                return true;
            }
        });
    }
}
