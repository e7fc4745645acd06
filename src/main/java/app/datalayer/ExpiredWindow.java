/*
 * Sentinel window whose end and limit are both fixed at -3.
 */
package app.datalayer;

public final class ExpiredWindow extends Window2 {
    public long getEnd() {
        return -3L;
    }

    public long getLimit() {
        return -3L;
    }
}
