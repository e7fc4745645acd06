/*
 * Unchecked Error that takes no arguments and always carries the same fixed missing-connection
 * message.
 */
package nl.raltalin.kijk.api.model;

public final class ConnectionError extends Error {
    public ConnectionError() {
        super("Internet connection is missing");
    }
}
