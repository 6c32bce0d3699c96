/*
 * Receives the media scanner's callback for a saved file and logs the file path with the content
 * URI it was given, under this class's simple name. The URI is null when the scan fails.
 */
package unnamed;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import best.free.apps.studio.auto.background.eraser.ImageMerseActivity;

/**
 * Logs where the media scanner listed an image that the merge screen saved.
 */
public class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    static final String TAG = ScanCompletedListener.class.getSimpleName();
    final ImageMerseActivity activity;

    public ScanCompletedListener(ImageMerseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Log.i(TAG, "Scanned " + path + " -> " + uri);
    }
}
