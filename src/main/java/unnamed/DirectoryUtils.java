/*
 * Resolves a folder name against the external storage root. The path is returned whether or not
 * mkdirs succeeds.
 */
package unnamed;

import android.os.Environment;

import java.io.File;

public class DirectoryUtils {

    /**
     * Returns the absolute path of the folder of that name on external storage, creating it when
     * it is missing.
     */
    public static String getDirectory(String path) {
        File directory = new File(Environment.getExternalStorageDirectory(), path);
        directory.mkdirs();
        return directory.getAbsolutePath();
    }
}
