/*
 * Base class for player providers exposed through a bridge. It keeps the event bus, the URL
 * template builder and the current source fields, and it converts the millisecond duration and
 * position from subclasses into seconds.
 */
package player.bridge;

import app.cloudinary.DelegatingHandler;
import app.wrap.PCTemplateBuilder;
import media.PlaybackController;

public abstract class BasePlayer implements PlayerBridge {
    public final PCTemplateBuilder config;
    public final DelegatingHandler eventBus;
    public String providerId;
    public int sourceType;
    public String sourceUrl;

    public BasePlayer(DelegatingHandler eventBus, PCTemplateBuilder config) {
        this.eventBus = eventBus;
        this.config = config;
    }

    @Override
    public final String getProviderId() {
        return providerId;
    }

    public abstract long getDurationMs();

    public abstract long getPositionMs();

    public final float getDurationSec() {
        // Dividing by 1000.0f gives fractional seconds; for example, 2500 ms becomes 2.5.
        return getDurationMs() / 1000.0f;
    }

    public final float getPositionSec() {
        return getPositionMs() / 1000.0f;
    }

    // Reads the controller's position under the player's lock
    public final float getCurrentPositionSec() {
        // The cast means this method works only when the object is a MediaProvider.
        MediaProvider player = (MediaProvider) this;
        long currentPosition;
        // Locking on the player keeps the controller from being swapped during the read. With no
        // controller, the position is 0.
        synchronized (player) {
            PlaybackController controller = player.controller;
            if (controller != null) {
                currentPosition = controller.player.getCurrentPosition();
            } else {
                currentPosition = 0L;
            }
        }
        return currentPosition / 1000.0f;
    }
}
