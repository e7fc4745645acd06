/*
 * Polls the system every two seconds for processes in an error state and reports this app's
 * not-responding entries as ANR events. register creates or reuses the singleton and starts a
 * fixed-delay timer that runs an ANRDetectorTask. Each run checks the error states, skips short
 * messages it has already reported, and hands new ones to a single-thread executor. That executor
 * posts a self-describing event through NotificationCenter. deRegister disables tracking, stops
 * the timer and drops the singleton.
 */
package com.conviva.apptracker.internal.tracker;

import android.app.ActivityManager;

import com.conviva.apptracker.event.SelfDescribing;
import com.conviva.apptracker.internal.emitter.Executor;
import com.conviva.apptracker.internal.utils.ConvivaTimerManager;
import com.conviva.apptracker.internal.utils.ConvivaTimerTask;
import com.conviva.apptracker.internal.utils.NotificationCenter;
import com.conviva.apptracker.internal.utils.Util;
import com.conviva.apptracker.payload.SelfDescribingJson;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class ANRDetector {
  private static final String TAG = "ANRDetector";
  private static final int PROCESSES_IN_ERROR_STATE_POLLING_INTERVAL_SEC = 2;
  /**
   * Milliseconds subtracted from the detection time to estimate when the unresponsiveness began.
   */
  private static final int THRESHOLD_TO_ANR = 5000;

  private static final AtomicReference<ANRDetector> sInstance = new AtomicReference<ANRDetector>();
  /**
   * Captured once per instance, and only error-state entries with this pid are reported.
   */
  private final int myPid = android.os.Process.myPid();
  ConvivaTimerTask timerTask;

  private boolean anrTrackingEnabled;

  private ANRDetector() {}

  /**
   * Stops and clears the current task. Failures are logged rather than thrown, so start can still
   * schedule its new task.
   */
  private void cancelTimerIfRunning() {
    try {
      ConvivaTimerManager.stopTimer(timerTask);
      timerTask = null;
    } catch (Exception e) {
      Logger.e(TAG, "ErrorMessage: " + e.getMessage());
    }
  }

  private void checkAndReportANR(Set<String> infoShortMsgSet, ActivityManager activityManager) {
    List<ActivityManager.ProcessErrorStateInfo> processesInErrorState =
        activityManager.getProcessesInErrorState();

    if (processesInErrorState != null) {
      long detectionTimeInMs = System.currentTimeMillis();
      for (ActivityManager.ProcessErrorStateInfo info : processesInErrorState) {
        if (myPid == info.pid
            && info.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
          // Each distinct short message is reported once while it stays in the set. For example,
          // the same ANR seen on three polls yields one event.
          if (!infoShortMsgSet.contains(info.shortMsg)) {
            infoShortMsgSet.add(info.shortMsg);
            sendANREvent(detectionTimeInMs, info.shortMsg);
          }
        }
      }
    } else {
      // A null list means no process is in an error state, so clearing the set lets a later
      // recurrence of the same message be reported again.
      infoShortMsgSet.clear();
    }
  }

  public static void deRegister() {
    if (sInstance.get() != null) {
      // Disabling stops the timer before the singleton reference is dropped.
      sInstance.get().setTrackingEnabled(null, false);
      sInstance.set(null);
    }
  }

  public static ANRDetector getInstance() {
    if (sInstance.get() == null) {
      synchronized (ANRDetector.class) {
        sInstance.set(new ANRDetector());
      }
    }

    return sInstance.get();
  }

  /**
   * Runs on the executor thread. The event's st is the detection time minus 5000 ms, so a
   * detection at 1,000,000 ms gives 995,000.
   */
  private static void reportANR(final long timeStamp, final String shortMsg) {
    final Map<String, Object> contextMap = new HashMap<>();
    // The ANR started roughly the threshold time before it was detected
    Util.addToMap("st", timeStamp - THRESHOLD_TO_ANR, contextMap);
    Util.addToMap("reason", shortMsg, contextMap);
    final SelfDescribingJson anrEventJson =
        new SelfDescribingJson(
            "cv/ans/1-0-0", contextMap);
    final SelfDescribing anrEvent = new SelfDescribing(anrEventJson);

    Map<String, Object> bundle = new HashMap<>();
    bundle.put("event", anrEvent);

    // Delivery is left to whatever observers listen for this notification name.
    NotificationCenter.postNotification("ConvivaANRReporting", bundle);
  }

  public static void register(ActivityManager activityManager) {
    getInstance().setTrackingEnabled(activityManager, true);
  }

  private void sendANREvent(long detectionTimeInMs, String reason) {
    // Checked again here, so a message found after tracking was disabled is not queued.
    if (anrTrackingEnabled) {
      Executor.executeSingleThreadExecutor(
          "sendANREndEvent",
          () -> reportANR(detectionTimeInMs, reason)
      );
    }
  }

  private void setTrackingEnabled(ActivityManager activityManager, boolean enabled) {
    anrTrackingEnabled = enabled;

    if (enabled) {
      start(activityManager);
    } else {
      stop();
    }
  }

  private void start(ActivityManager activityManager) {
    // Cancelling first keeps repeated register calls from leaving an older timer still polling.
    cancelTimerIfRunning();
    timerTask =
        new ConvivaTimerTask(TAG,
            PROCESSES_IN_ERROR_STATE_POLLING_INTERVAL_SEC,
            TimeUnit.SECONDS,
            new ANRDetectorTask(activityManager)
        );

    ConvivaTimerManager.scheduleWithFixedDelay(timerTask);
  }

  private void stop() {
    anrTrackingEnabled = false;
    cancelTimerIfRunning();
  }

  public class ANRDetectorTask implements Runnable {
    /**
     * One set per task, so starting a new task forgets messages reported earlier.
     */
    final Set<String> infoShortMsgSet = Collections.synchronizedSet(new HashSet<String>());
    private final ActivityManager activityManager;

    public ANRDetectorTask(ActivityManager activityManager) {
      this.activityManager = activityManager;
    }

    @Override
    public void run() {
      try {
        // A null manager is logged on every poll and does not stop the timer.
        if (activityManager != null)
          checkAndReportANR(infoShortMsgSet, activityManager);
        else
          Logger.e(TAG, "ErrorMessage: ActivityManager is null");
      } catch(Exception e){
        Logger.e(TAG, "ErrorMessage: " + e.getMessage(), e);
      }
    }
  }
}
