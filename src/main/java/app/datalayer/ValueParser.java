/*
 * Turns an encoded string back into a value object.
 */
package app.datalayer;

public abstract interface ValueParser {
    public abstract Object parse(String encoded);
}
