/*
 * Unchecked Error carrying a caller-supplied message; a catch (Exception) block never catches it.
 */
package nl.raltalin.kijk.api.model;

public final class ApiAuthenticationError extends Error {
    public ApiAuthenticationError(String message) {
        super(message);
    }
}
