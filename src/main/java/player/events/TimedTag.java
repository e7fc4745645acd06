/*
 * Base for tags placed on the media timeline by uri, start time and duration; subclasses name
 * their kind through getType and share one final equality rule built on those three fields.
 */
package player.events;

import java.util.Objects;

import player.controller.ControllerListener;

public abstract class TimedTag extends PlayerEvent {
    public final String uri;
    public final double startTime;
    public final double duration;

    public TimedTag(ControllerListener context, String uri, double startTime, double duration)
    {
        super(context);

        this.uri = uri;
        this.startTime = startTime;
        this.duration = duration;
    }

    public abstract TagType getType();

    @Override
    public final boolean equals(Object obj)
    {
        if (obj instanceof TimedTag) {
            TimedTag tag = (TimedTag)obj;
            // Compares with ==, so a start time of 0.0 equals one of -0.0; tag kind is not
            // compared, so two tag types with the same fields are equal.
            return duration == tag.duration &&
                    startTime == tag.startTime &&
                    Objects.equals(uri, tag.uri);
        } else {
            // PlayerEvent does not override equals, so this is identity, and null gives false.
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode()
    {
        // Adding 0.0 turns -0.0 into 0.0, since equals treats them as equal.
        return Objects.hash(duration + 0.0, startTime + 0.0, uri);
    }
}
