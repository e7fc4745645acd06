package app.datalayer;

/**
 * Sentinel window whose end and limit are both -1.
 */
public final class UnsetWindow extends Window2 {
    public long getEnd() {
        return -1L;
    }

    public long getLimit() {
        return -1L;
    }
}
