/*
 * Sentinel window whose end and limit are both fixed at -2.
 */
package app.datalayer;

public final class InvalidWindow extends Window2 {
    public long getEnd() {
        return -2L;
    }

    public long getLimit() {
        return -2L;
    }
}
