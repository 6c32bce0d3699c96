/*
 * Lazily created singleton clock: currentTime returns fixedTime when it is set, and otherwise the
 * current time in milliseconds from Calendar. FilePathProvider uses it to name files.
 */
package unnamed;

import android.util.Log;

import java.util.Calendar;

public class TimeProvider {

    private static TimeProvider instance;
    static String TAG = TimeProvider.class.getSimpleName();
    private Long fixedTime = null;

    private TimeProvider(){}

    public long currentTime() {
        if (fixedTime != null) {
            Log.d(TAG, "Time set. Is: " + fixedTime);
            return fixedTime;
        }
        return Calendar.getInstance().getTimeInMillis();
    }

    public static TimeProvider getInstance() {
        if (instance == null) {
            instance = new TimeProvider();
        }
        return instance;
    }

}
