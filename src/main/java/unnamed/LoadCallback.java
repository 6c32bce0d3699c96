/*
 * Callback with three outcomes: a CropResult, a CropError, or a path.
 */
package unnamed;

public interface LoadCallback {
    void onFirstResult(CropResult result);

    void onSecondResult(CropError error);

    void onPath(String path);
}
