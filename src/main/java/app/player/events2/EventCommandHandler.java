/*
 * Builds a PlayerEvent from a JSON payload, and switchKind, set at construction, decides how the
 * incoming enum is read. With value 0 the enum is cast to PlaylistEvent, and with any other value
 * it is cast to PlaybackControlEvent. Each branch reads keys from the JSON and passes arrays to
 * payloadParser.a and single objects to payloadParser.b. It then returns a new event built on the
 * inherited context, or null for a constant it does not handle.
 */
package app.player.events2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.jwplayer.api.b.a.t_2;

import app.player.eventtypes.PlaybackControlEvent;
import app.player.eventtypes.PlaylistEvent;
import player.events.CueListEvent;
import player.events.MuteChangedEvent;
import player.events.PlayerEvent;
import player.events.SeekedEvent;
import player.events.TimeEvent;
import player.events.TrackingEvent;
import player.events.WarningEvent;

public final class EventCommandHandler extends PlayerEvent {
    // 0 parses playlist events, any other value parses related-content events
    public final int switchKind;
    public final t_2 payloadParser;

    public EventCommandHandler(t_2 parser, int switchKind) {
        super();
        this.switchKind = switchKind;
        this.payloadParser = parser;
    }

    @Override
    public final PlayerEvent parse(Enum event, JSONObject jsonObject) throws JSONException {
        switch (switchKind) {
            case 0: {
                app.player.events2.EventCommandHandler eventHandler = this;
                PlaylistEvent playlistEvent = (PlaylistEvent) event;

                t_2 parser = eventHandler.payloadParser;

                switch (playlistEvent) {
                    case PLAYLIST: {
                        JSONArray jsonArray = jsonObject.getJSONArray("playlist");
                        return new CueListEvent(eventHandler.context, parser.a(jsonArray));
                    }
                    case PLAYLIST_ITEM: {
                        // Both index and item must be present. For example,
                        // {"index":2,"item":{...}} yields a TrackingEvent with index 2.
                        int index = jsonObject.getInt("index");
                        JSONObject jsonObject2 = jsonObject.getJSONObject("item");
                        return new TrackingEvent(eventHandler.context, index, parser.b(jsonObject2));
                    }
                    case PLAYLIST_COMPLETE: {
                        return new SeekedEvent(eventHandler.context);
                    }
                }
                return null;
            }
        }
        app.player.events2.EventCommandHandler handler = this;
        PlaybackControlEvent control = (PlaybackControlEvent) event;
        t_2 parser = handler.payloadParser;
        switch (control) {
            case PLAY: {
                JSONObject jsonObject2 = jsonObject.getJSONObject("item");
                parser.b(jsonObject2);
                boolean auto = jsonObject.optBoolean("auto", true);
                int position = jsonObject.optInt("position", 0);
                return new WarningEvent(handler.context);
            }
            case OPEN: {
                JSONArray items = new JSONArray();
                // When items is missing, an empty array goes to the parser and nothing is thrown,
                // unlike the required item key in PLAY.
                JSONArray jsonArray = jsonObject.has("items") ? jsonObject.getJSONArray("items") : items;
                parser.a(jsonArray);
                String method = jsonObject.optString("method", "");

                String relatedFile = jsonObject.optString("relatedFile", "");
                return new MuteChangedEvent(handler.context);
            }
            case CLOSE: {
                String s = jsonObject.optString("method", "");
                return new TimeEvent(handler.context);
            }
        }
        return null;
    }

}
