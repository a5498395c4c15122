package equation.system.solver.utils;

import android.app.Activity;
import android.util.Log;

/**
 * Logs every uncaught exception with its stack trace, then hands it on to the handler that was
 * installed before, so the process still ends as it would without this one.
 */
public class CrashReportHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashReportHandler";

    private final String source;
    private final Thread.UncaughtExceptionHandler previousHandler;

    private CrashReportHandler(String source, Thread.UncaughtExceptionHandler previousHandler) {
        this.source = source;
        this.previousHandler = previousHandler;
    }

    /**
     * Installs the handler once; a later call, from a recreated activity, keeps the installed one.
     */
    public static void attach(Activity activity) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (!(current instanceof CrashReportHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(
                    new CrashReportHandler(activity.getClass().getSimpleName(), current));
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(TAG, "Crash in " + source + " on thread " + thread.getName(), throwable);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
