/*
 * Callbacks the related manager fires when it builds a playlist or an item.
 */
package app.related;

import app.wrap.PCTemplateBuilder;
import app.wrap.TaggedWrapper;

public interface RelatedListener {
    void onPlaylistBuilt(PCTemplateBuilder playlist);

    void onItemBuilt(TaggedWrapper item);
}
