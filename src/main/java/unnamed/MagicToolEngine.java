/*
 * Flood-fills outward from a start pixel over a copy of all the bitmap's pixels, clears each
 * matching one and writes the copy back in one call. The seen array queues every pixel at most
 * once. A pixel that does not match is marked seen but not spread from, so the fill stops at
 * colour edges. Until setThreshold is called, the threshold is 0, which means an exact RGB match.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayDeque;

/**
 * Magic-wand eraser: clears the region of similar colour around a point, in place.
 */
public class MagicToolEngine {
    final Bitmap bitmap;
    final int color;
    int threshold;

    /**
     * color is the colour to match. size is the tool's stroke size; a tap passes 0, and the
     * region alone decides what is cleared.
     */
    public MagicToolEngine(Bitmap bitmap, int color, int size) {
        this.bitmap = bitmap;
        this.color = color;
    }

    /**
     * The largest difference, in any of red, green and blue, that still counts as the same colour.
     */
    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /**
     * Makes transparent every pixel connected to (x, y), through its four neighbours, whose colour
     * lies within the threshold of the matched colour. An explicit queue replaces recursion.
     */
    public void applyAt(int x, int y) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        boolean[] seen = new boolean[pixels.length];
        ArrayDeque<Integer> queue = new ArrayDeque<Integer>();
        // The start point must lie inside the bitmap, or the index falls outside the array or
        // lands on another row.
        queue.add(y * width + x);
        seen[y * width + x] = true;
        while (!queue.isEmpty()) {
            int index = queue.poll();
            if (!matches(pixels[index])) {
                continue;
            }
            pixels[index] = Color.TRANSPARENT;
            // For example, with width 200, index 12030 gives px 30 and py 60.
            int px = index % width;
            int py = index / width;
            int[][] neighbours = {{px - 1, py}, {px + 1, py}, {px, py - 1}, {px, py + 1}};
            for (int[] n : neighbours) {
                if (n[0] >= 0 && n[0] < width && n[1] >= 0 && n[1] < height && !seen[n[1] * width + n[0]]) {
                    seen[n[1] * width + n[0]] = true;
                    queue.add(n[1] * width + n[0]);
                }
            }
        }
        // setPixels needs a mutable bitmap.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    boolean matches(int pixel) {
        // Alpha is not compared. For example, with threshold 5 and colour (255,0,0), (250,0,0)
        // matches and (249,0,0) does not.
        return Math.abs(Color.red(pixel) - Color.red(color)) <= threshold
                && Math.abs(Color.green(pixel) - Color.green(color)) <= threshold
                && Math.abs(Color.blue(pixel) - Color.blue(color)) <= threshold;
    }
}
