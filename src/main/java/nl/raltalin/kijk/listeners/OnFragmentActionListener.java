/*
 * Marker interface that declares no methods, so implementing it adds no obligations.
 */
package nl.raltalin.kijk.listeners;

public interface OnFragmentActionListener {
}
