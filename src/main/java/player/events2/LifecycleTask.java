/*
 * Runnable posted to a handler to drive the controller's WebView: action 0 resumes it, 1 destroys
 * it and any other value pauses it; the controller posts 2 to pause.
 */
package player.events2;

public final class LifecycleTask implements Runnable {

    public final int action;
    public final WebPlayerController target;

    public LifecycleTask(WebPlayerController controller, int action) {

        this.action = action;

        target = controller;
    }

    @Override
    public final void run() {

        switch (action) {

            case 0:
                target.webView.onResume();
                return;
            case 1:
                target.webView.destroy();
                return;
            default:
                target.webView.onPause();
                return;
        }
    }
}
