/*
 * Static helpers that report I/O problems as StorageException, so callers deal with one checked
 * type. The two close methods ignore a null argument and wrap an IOException thrown by close. The
 * two check methods throw, with the path in the message, when a descriptor or stream is null, and
 * otherwise do nothing.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {
    static final String TAG = IoUtils.class.getSimpleName();

    public static void closeCloseable(Closeable c) throws StorageException {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
            throw new StorageException(e);
        }
    }

    public static void closeOutputStream(OutputStream o) throws StorageException {
        try {
            if (o != null) {
                o.close();
            }
        } catch (IOException e) {
            throw new StorageException(e);
        }
    }


    public static void checkDescriptor(String path, ParcelFileDescriptor fileDescriptor) throws StorageException {
        if (fileDescriptor == null) {
            throw new StorageException("Could not read file descriptor from file at path = " + path);
        }
    }

    public static void checkStream(String path, InputStream stream) throws StorageException {
        if (stream == null) {
            throw new StorageException("Could not open stream to read path = " + path);
        }
    }

}
