/*
 * Final class declaring no fields or methods; only the implicit no-argument constructor exists.
 */
package nl.raltalin.kijk.chromecast;

public final class DrmDataHandler {
}
