/*
 * Turns RSS XML into MediaItem objects as a SAX content handler. startElement resets the text
 * buffer, opens a new builder and caption list at each item, and fills file, image and caption
 * labels from attributes. characters collects text while capturing is on. endElement stores that
 * text as title, description, image or guid, and when an item closes it adds the built MediaItem
 * to items.
 */
package app.related;

import captions.Caption;
import media.MediaItem;
import media.MediaItemBuilder;
import app.player.parcel.CaptionTrack;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/* Parses an RSS related feed into media items. */
public final class FeedXmlHandler extends DefaultHandler {
    /**
     * Created on the first startElement and filled in the order item elements close.
     */
    public ArrayList<MediaItem> items = null;
    public MediaItemBuilder currentItem;
    public ArrayList<Caption> currentTracks = null;
    public boolean capturing = false;
    /**
     * Reset at every element start, so any text a parent holds before a child opens is discarded.
     */
    public String textBuffer = "";

    @Override
    public final void characters(char[] chars, int start, int length) {
        if (this.capturing) {
            // The parser may deliver one element's text in several chunks, so each chunk is
            // appended rather than assigned.
            this.textBuffer += new String(chars, start, length);
        }
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        // Turned off at each end tag so that whitespace between elements is not collected.
        this.capturing = false;
        MediaItemBuilder mediaItemBuilder = this.currentItem;
        if (mediaItemBuilder != null) {
            if (localName.equalsIgnoreCase("title")) {
                mediaItemBuilder.title = this.textBuffer;
            } else if (localName.equalsIgnoreCase("description")) {
                mediaItemBuilder.description = this.textBuffer;
            } else if (localName.equalsIgnoreCase("image")) {
                // An image element's text replaces any url that an earlier thumbnail element set,
                // and a later thumbnail replaces it in turn.
                mediaItemBuilder.image = this.textBuffer;
            } else if (localName.equalsIgnoreCase("guid")) {
                mediaItemBuilder.guid = this.textBuffer;
            } else if (localName.equalsIgnoreCase("item")) {
                ArrayList<Caption> tracks = this.currentTracks;
                if (tracks != null) {
                    // Captions gathered from this item's track elements are attached before the
                    // item is built.
                    mediaItemBuilder.tracks = tracks;
                }
                ArrayList<MediaItem> parsedItems = this.items;
                MediaItemBuilder builder = this.currentItem;
                builder.getClass();
                parsedItems.add(new MediaItem(builder));
            }
        }
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        this.capturing = true;
        this.textBuffer = "";
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        // Only this branch matches on qName; the others match on localName.
        if (qName.equalsIgnoreCase("item")) {
            this.currentItem = new MediaItemBuilder();
            this.currentTracks = new ArrayList<>();
        } else if (localName.equalsIgnoreCase("source")) {
            this.currentItem.file = attributes.getValue("file");
        } else if (localName.equalsIgnoreCase("track")) {
            CaptionTrack captionTrack = new CaptionTrack();
            // Only the label attribute is copied into the caption track.
            captionTrack.label = attributes.getValue("label");
            Caption caption = new Caption(captionTrack);
            ArrayList<Caption> tracks = this.currentTracks;
            if (tracks != null) {
                tracks.add(caption);
            }
        } else if (localName.equalsIgnoreCase("content")) {
            this.currentItem.file = attributes.getValue("url");
        } else if (localName.equalsIgnoreCase("thumbnail")) {
            this.currentItem.image = attributes.getValue("url");
        }
    }
}
