/*
 * Checks three helpers from the unnamed package: FilePathProvider, which names export files by the
 * current time inside a folder under external storage, and IoUtils, which turns failed closes and
 * missing streams or descriptors into StorageException. Each test stands alone and calls the
 * helpers' static entry points directly.
 */
package best.free.apps.studio.auto.background.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import unnamed.FilePathProvider;
import unnamed.IoUtils;
import unnamed.StorageException;
import unnamed.TimeProvider;

public class HelpersTest extends AppTest {

    @Test
    public void filePathIsTheCurrentTimeInTheNamedFolder() {
        // The clock is read on both sides of the call, so the name's number must fall between them
        // however long buildFilePath takes.
        long before = TimeProvider.getInstance().currentTime();
        File path = new File(FilePathProvider.getInstance().buildFilePath("Exports", "png"));
        long after = TimeProvider.getInstance().currentTime();

        File folder = new File(Environment.getExternalStorageDirectory(), "Exports");
        assertEquals(folder.getAbsolutePath(), path.getParent());
        // buildFilePath must create the folder itself, since nothing in the test makes it.
        assertTrue(folder.isDirectory());
        // The name must be only the millisecond count plus ".png", or parseLong throws and the
        // test fails.
        long millis = Long.parseLong(path.getName().replace(".png", ""));
        assertTrue(before <= millis && millis <= after);
    }

    @Test
    public void closeFailuresBecomeStorageExceptionsAndNullIsIgnored() throws Exception {
        // An empty stream whose close always throws, so closeCloseable must wrap the IOException
        // and keep it as the cause.
        InputStream failing = new ByteArrayInputStream(new byte[0]) {
            @Override
            public void close() throws IOException {
                throw new IOException("disk gone");
            }
        };
        StorageException e = assertThrows(StorageException.class, () -> IoUtils.closeCloseable(failing));
        assertTrue(e.getCause().getMessage().equals("disk gone"));
        // Null arguments and a plain output stream must pass without any exception being thrown.
        IoUtils.closeCloseable(null);
        IoUtils.closeOutputStream(null);
        IoUtils.closeOutputStream(new ByteArrayOutputStream());
    }

    @Test
    public void missingStreamsAndDescriptorsNameThePath() {
        StorageException stream = assertThrows(StorageException.class,
                () -> IoUtils.checkStream("/sdcard/a.png", null));
        assertTrue(stream.getMessage().endsWith("/sdcard/a.png"));
        StorageException descriptor = assertThrows(StorageException.class,
                () -> IoUtils.checkDescriptor("/sdcard/b.png", null));
        assertTrue(descriptor.getMessage().endsWith("/sdcard/b.png"));
    }
}
