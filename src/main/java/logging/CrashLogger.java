package logging;

import android.util.Log;

/** The crash reporter's log: debug lines only when its tag is loggable at DEBUG, warnings always. */
public final class CrashLogger {
    public static final CrashLogger instance = new CrashLogger("FirebaseCrashlytics");

    private final String tag;

    public CrashLogger(String tag) {
        this.tag = tag;
    }

    public void debug(String text) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, text);
        }
    }

    public void warn(String text, Throwable throwable) {
        Log.w(tag, text, throwable);
    }
}
