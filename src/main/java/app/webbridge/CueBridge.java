package app.webbridge;

import app.task.TaskRunner;

import android.os.Handler;

import java.util.HashSet;

/**
 * CueBridge forwards cue and buffering calls from the web page to its handler.
 */
public final class CueBridge {
    public HashSet cues;
    public HashSet listeners;
    public Handler handler;

    /**
     * Posts a cue request with the given argument to the handler.
     *
     * @param cb The argument passed from the web page
     */

    @android.webkit.JavascriptInterface
    public final void getCues(String cb) {
        androidx.work.impl.background.greedy.a_2 runnable = new androidx.work.impl.background.greedy.a_2(24, this, cb);
        this.handler.post(runnable);
    }

    /**
     * Posts buffering state handling to the handler.
     */

    @android.webkit.JavascriptInterface
    public final void handleBufferingState() {
        TaskRunner taskRunner = new TaskRunner(this, 28);
        this.handler.post(taskRunner);
    }
}
