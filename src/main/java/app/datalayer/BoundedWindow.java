/*
 * A time window fixed at a start and a duration. Its end is their sum, and its limit is that end
 * minus RegistryBuilder.now().
 */
package app.datalayer;

import util.RegistryBuilder;

public final class BoundedWindow extends Window2 {
    public final long duration;
    public final long start;

    public BoundedWindow(long ms, long now) {
        this.duration = ms;
        this.start = now;
    }

    public long getEnd() {
        return this.start + this.duration;
    }

    public long getLimit() {
        return this.start + this.duration - RegistryBuilder.now();
    }
}
