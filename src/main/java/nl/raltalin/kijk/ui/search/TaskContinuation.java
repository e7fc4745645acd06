/*
 * A task continuation whose behaviour depends on kind, with target holding the object that
 * behaviour needs. Kind 1 handles the outcome of enqueuing a crash report, kind 2 releases a
 * latch, and kind 3 returns the Task produced by a supplier. Any other kind runs a Runnable and
 * returns a task already completed with null. The target's type must fit the kind, or the cast
 * throws a ClassCastException.
 */
package nl.raltalin.kijk.ui.search;

import android.util.Log;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import logging.CrashLogger;
import reports.QueuedReport;
import reports.TaskSupplier;

public final class TaskContinuation implements Continuation {
    // Selects which of the continuation behaviours below this instance runs.
    public final int kind;
    public final Object target;

    public TaskContinuation(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public Object then(Task task) {
        switch (this.kind) {
            case 1:
                // On success the continuation returns TRUE, and on failure it logs the task's
                // exception and returns FALSE, leaving the report file in place.
                boolean isSuccessful = task.isSuccessful();
                CrashLogger logger = CrashLogger.instance;
                if (isSuccessful) {
                    QueuedReport report = (QueuedReport) task.getResult();
                    logger.debug("Crashlytics report successfully enqueued to DataTransport: " + report.reportId);
                    File file = report.reportFile;
                    // The file is deleted only after a successful enqueue. If deletion fails, the
                    // code logs a warning but still returns TRUE.
                    if (file.delete()) {
                        logger.debug("Deleted report file: " + file.getPath());
                    } else {
                        logger.warn("Crashlytics could not delete report file: " + file.getPath(), null);
                    }
                    return Boolean.TRUE;
                }
                Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.getException());
                return Boolean.FALSE;
            // Counts down the latch, which wakes any thread waiting on it, and gives a null
            // result.
            case 2:
                ((CountDownLatch) this.target).countDown();
                return null;
            case 3:
                // The supplier's Task is returned as the result, so it can be chained on.
                return (Task) ((TaskSupplier) this.target).call();
            default:
                ((Runnable) this.target).run();
                return Tasks.forResult(null);
        }
    }
}
