/*
 * Holds only an empty nested Companion class and defines no constants itself.
 */
package nl.raltalin.kijk.common;

public final class Constants {
    public static final class Companion {
    }
}
