/*
 * Turns a value object into its encoded string form.
 */
package app.datalayer;

public abstract interface ValueSerializer {
    public abstract String serialize(Object raw);
}
