/*
 * Static wrappers over newer Android framework calls. Most register view-inspector properties with
 * a PropertyMapper. The rest create a MediaSession, build an inspection exception, turn off status
 * bar contrast enforcement, and turn on TLS session tickets. Each helper makes one framework call
 * and returns its result unchanged.
 */
package app.onetrust.util;

import android.content.Context;
import android.media.session.MediaSession;
import android.net.ssl.SSLSockets;
import android.view.Window;
import android.view.inspector.InspectionCompanion;
import android.view.inspector.PropertyMapper;

import java.util.function.IntFunction;

import javax.net.ssl.SSLSocket;

public abstract class ViewPropertyMappers {

    /**
     * Each map helper passes the int argument to the mapper as the attribute resource ID. It
     * returns the property ID that the mapper assigns, which the caller later uses to read that
     * property's value.
     */
    public static int mapAutoSizeMaxTextSize(PropertyMapper propertyMapper, int autoSizeMaxTextSize) {
        return propertyMapper.mapInt("autoSizeMaxTextSize", autoSizeMaxTextSize);
    }

    public static int mapAutoSizeMinTextSize(PropertyMapper propertyMapper, int autoSizeMinTextSize) {
        return propertyMapper.mapInt("autoSizeMinTextSize", autoSizeMinTextSize);
    }

    public static int mapAutoSizeStepGranularity(PropertyMapper propertyMapper, int autoSizeStepGranularity) {
        return propertyMapper.mapInt("autoSizeStepGranularity", autoSizeStepGranularity);
    }

    /**
     * The IntFunction turns each integer enum value into the name the inspector shows for
     * autoSizeTextType.
     */
    public static int mapAutoSizeTextType(PropertyMapper propertyMapper, int autoSizeTextType, IntFunction intFunction) {
        return propertyMapper.mapIntEnum("autoSizeTextType", autoSizeTextType, intFunction);
    }

    /**
     * The tint and tint-mode helpers register object-valued properties, so the int passed in is
     * still the attribute ID.
     */
    public static int mapBackgroundTint(PropertyMapper propertyMapper, int backgroundTint) {
        return propertyMapper.mapObject("backgroundTint", backgroundTint);
    }

    public static int mapBackgroundTintMode(PropertyMapper propertyMapper, int backgroundTintMode) {
        return propertyMapper.mapObject("backgroundTintMode", backgroundTintMode);
    }

    public static int mapButtonTint(PropertyMapper propertyMapper, int buttonTint) {
        return propertyMapper.mapObject("buttonTint", buttonTint);
    }

    public static int mapButtonTintMode(PropertyMapper propertyMapper, int buttonTintMode) {
        return propertyMapper.mapObject("buttonTintMode", buttonTintMode);
    }

    public static int mapCheckMarkTint(PropertyMapper propertyMapper, int checkMarkTint) {
        return propertyMapper.mapObject("checkMarkTint", checkMarkTint);
    }

    public static int mapCheckMarkTintMode(PropertyMapper propertyMapper, int checkMarkTintMode) {
        return propertyMapper.mapObject("checkMarkTintMode", checkMarkTintMode);
    }

    public static int mapDrawableTint(PropertyMapper propertyMapper, int drawableTint) {
        return propertyMapper.mapObject("drawableTint", drawableTint);
    }

    public static int mapDrawableTintMode(PropertyMapper propertyMapper, int drawableTintMode) {
        return propertyMapper.mapObject("drawableTintMode", drawableTintMode);
    }

    public static int mapTint(PropertyMapper propertyMapper, int tint) {
        return propertyMapper.mapObject("tint", tint);
    }

    public static int mapTintMode(PropertyMapper propertyMapper, int tintMode) {
        return propertyMapper.mapObject("tintMode", tintMode);
    }

    /**
     * Uses the three-argument constructor with a null session-info Bundle, so no extra session
     * info is attached.
     */
    public static MediaSession createMediaSession(Context context, String str) {
        return new MediaSession(context, str, null);
    }

    public static InspectionCompanion.UninitializedPropertyMapException newUninitializedPropertyMapException() {
        return new InspectionCompanion.UninitializedPropertyMapException();
    }

    /**
     * With enforcement off, the system does not add its own contrast scrim behind a transparent
     * status bar.
     */
    public static void disableStatusBarContrastEnforcement(Window window) {
        window.setStatusBarContrastEnforced(false);
    }

    /**
     * Turns on TLS session tickets for the given socket so that later handshakes can resume the
     * session.
     */
    public static void enableSessionTickets(SSLSocket sSLSocket) {
        SSLSockets.setUseSessionTickets(sSLSocket, true);
    }
}
