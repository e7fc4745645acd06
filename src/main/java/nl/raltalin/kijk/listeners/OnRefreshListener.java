/*
 * Single no-argument callback that signals a refresh.
 */
package nl.raltalin.kijk.listeners;

public interface OnRefreshListener {
    void onRefresh();
}
