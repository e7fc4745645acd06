/*
 * Final class with no fields or methods of its own, only the implicit constructor.
 */
package nl.raltalin.kijk.chromecast;

public final class DrmDataHandlerKt {
}
