/*
 * A checked exception carrying either a message or a wrapped cause, which callers must catch or
 * declare.
 */
package unnamed;

/**
 * The one exception type that IoUtils callers handle for a failed open or close.
 */
public class StorageException extends Exception {

    public StorageException(String message) {
        super(message);
    }

    public StorageException(Throwable cause) {
        super(cause);
    }
}
