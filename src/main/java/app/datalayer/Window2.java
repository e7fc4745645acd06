/*
 * Base for time windows that are compared only by end value. Three shared sentinel instances use
 * fixed negative ends.
 */
package app.datalayer;

public abstract class Window2 {
    public abstract long getEnd();
    public abstract long getLimit();

    public static final InvalidWindow INVALID = new InvalidWindow();
    public static final UnsetWindow UNSET = new UnsetWindow();
    public static final ExpiredWindow EXPIRED = new ExpiredWindow();

    public boolean equals(Object other) {
        if(!(other instanceof Window2)){
            return false;
        }
        else {
            return getEnd() == ((Window2) other).getEnd();
        }
    }

    public int hashCode() {
        long raw = getEnd();
        // Example: an end of -1 gives -1 ^ -1 = 0, plus 217 is 217, and times 31 gives 6727.
        int hash = ((int) (raw ^ (raw >> 32))) + 31 * 7;

        // The hash depends on the end value only, matching equals.
        return 31 * hash;
    }
}
