package player.events;

import player.controller.ControllerListener;

/**
 * Event dispatched when some clickable element is pressed.
 */
public final class ClickEvent extends PlayerEvent {
    /** The url of the clicked element. */
    public final String url;
    /** An index for the item that was clicked */
    public final int index;

    /**
     * url and index are stored as given; neither is checked for null or range.
     */
    public ClickEvent(ControllerListener context, String url, int index)
    {
        super(context);

        this.url = url;
        this.index = index;
    }
}
