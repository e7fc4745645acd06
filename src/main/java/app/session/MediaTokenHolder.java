/*
 * Holds one mutable K_2 reference, which stays null until a caller assigns it.
 */
package app.session;

import android.support.v4.media.session.K_2;

public final class MediaTokenHolder {
    public K_2 token;
}
