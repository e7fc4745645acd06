/*
 * Acts as a Transformer that turns an EventRecord into the UTF-8 bytes of its serialized string;
 * its EventSink callback ignores every event.
 */
package app.fullscreen;

import java.nio.charset.Charset;

import function.Transformer;
import model.EventRecord;
import pipeline.EventContext;
import pipeline.EventSink;
import serialization.EventSerializer;

public final class StringBytesEncoder implements EventSink, Transformer {
    // Transformer interface method
    @Override
    public Object apply(Object input) {
        // The input must be an EventRecord, because the cast fails on any other type.
        EventRecord event = (EventRecord) input;
        return EventSerializer.INSTANCE.serialize(event).getBytes(Charset.forName("UTF-8"));
    }

    // EventSink interface method
    @Override
    public void onPlayerEvent(EventContext event) {
    }
}
