/*
 * Holds a single mode, the one ImageViewTouchAndDraw starts in.
 */
package unnamed;

/**
 * How an ImageViewTouchAndDraw handles its touches: IMAGE moves and zooms the picture.
 */
public enum DrawMode {
    IMAGE
}
