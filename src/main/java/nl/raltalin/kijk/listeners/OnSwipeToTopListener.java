/*
 * Single no-argument callback that signals a swipe-to-top gesture.
 */
package nl.raltalin.kijk.listeners;

public interface OnSwipeToTopListener {
    void onSwipeToTop();
}
