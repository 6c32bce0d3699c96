/*
 * Lazily created singleton that builds output file paths. A fixed filePath wins when it is set;
 * otherwise the path is the directory from DirectoryUtils plus a millisecond timestamp from
 * TimeProvider.
 */
package unnamed;

import android.util.Log;

import java.io.File;

public class FilePathProvider {
    private static FilePathProvider instance;
    static String TAG = FilePathProvider.class.getSimpleName();
    private String filePath = null;

    private FilePathProvider() {

    }

    public static FilePathProvider getInstance() {
        if (instance == null) {
            instance = new FilePathProvider();
        }
        return instance;
    }

    public String buildFilePath(String path, String fileType) {
        if (this.filePath != null) {
            Log.d(TAG, "File path set. We return: " + this.filePath);
            return this.filePath;
        }

        // For example, fileType "png" gives <directory>/<millis>.png, and two calls in the same
        // millisecond give the same name.
        return  DirectoryUtils.getDirectory(path)
                + File.separator
                + TimeProvider.getInstance().currentTime() + "." + fileType;
    }

}
