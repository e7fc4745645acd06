/*
 * Keeps one serializer and one parser together as the two directions of a single value codec.
 */
package app.datalayer;

public final class CodecPair {
    public final ValueSerializer serializer;
    public final ValueParser parser;

    public CodecPair(ValueSerializer serializer, ValueParser parser) {
        this.serializer = serializer;
        this.parser = parser;
    }
}
