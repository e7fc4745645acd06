/*
 * An abstract fragment that turns cast-session callbacks into three hooks each subclass must
 * implement. The single castListener forwards session start and end to refreshCastState, a session
 * error to stopCastPlayback, and playback positions to updatePosition. The class also reads the
 * cast context and session through getCastHandler, so subclasses check both before casting.
 */
package nl.raltalin.kijk.ui.fragment;

import nl.raltalin.kijk.chromecast.CastListener;

public abstract class KijkChromecastFragment extends BaseFragment {
    public boolean castActive = false;
    /**
     * Created once per fragment. Each callback does nothing but delegate to the outer instance, so
     * all cast behaviour lives in the subclass overrides.
     */
    public final CastListener castListener = new CastListener() {
        @Override
        public final void onSessionStarted() {
            KijkChromecastFragment.this.refreshCastState();
        }

        @Override
        public final void onSessionEnded() {
            KijkChromecastFragment.this.refreshCastState();
        }

        @Override
        public final void onSessionError() {
            KijkChromecastFragment.this.stopCastPlayback();
        }

        @Override
        public final void onPlaybackPosition(long j) {
            KijkChromecastFragment.this.updatePosition(j);
        }
    };

    public abstract void refreshCastState();

    public abstract void stopCastPlayback();

    public abstract void updatePosition(long j);

    /** The cast framework's context and session, as the detail pages check them (null without Cast). */
    public final Object getCastContext() {
        return getCastHandler().getCastContext();
    }

    public final Object getCastSession() {
        return getCastHandler().getSession();
    }
}
