/*
 * A home-screen slot built from one of two item types. Each constructor copies the title, using an
 * empty string for null, and resolves the type string to an EditorialType after removing spaces.
 * It keeps the item as source only for certain kinds, and getItem hands that source back. The
 * opened, loaded and extras fields keep their defaults here, so other code must set them.
 */
package nl.raltalin.kijk.ui.home;

import text.StringUtils;

import java.util.LinkedHashMap;

import app.media.Item;
import app.media.Item3;

public final class Placeholder {
    public boolean opened;
    public boolean loaded;
    public String title = "";
    public EditorialType type = EditorialType.UNKNOWN;
    public LinkedHashMap extras = new LinkedHashMap<>();
    public Object source;

    /**
     * A null item leaves every default in place: an empty title, UNKNOWN, and a null source.
     */
    public Placeholder(Item item) {
        if (item != null) {
            String str = item.getTitle();
            if (str == null) {
                str = "";
            }
            this.title = str;
            EditorialType.Companion companion = EditorialType.Companion;
            String str2 = item.getType();
            // Only space characters are removed before the lookup. For example, "movie Collection"
            // becomes "movieCollection", which maps to EDITORIAL_MOVIE.
            EditorialType fromRawValue = companion.fromRawValue(str2 != null ? StringUtils.replace(str2, " ", "", false) : null);
            this.type = fromRawValue;
            // The item is kept for the eight collection, promotion and highlighted kinds. Kinds
            // such as TRENDING or UNKNOWN leave source null, so getItem returns null for them.
            switch (fromRawValue) {
                case EDITORIAL_MOVIE:
                case EDITORIAL_EPISODE:
                case EDITORIAL_CLIP:
                case EDITORIAL_SERIES:
                case HEADER_PROMOTION:
                case SINGLE_PROMOTION:
                case HIGHLIGHTED_SECTION_LEFT:
                case HIGHLIGHTED_SECTION_RIGHT:
                    this.source = item;
                    return;
                default:
                    return;
            }
        }
    }

    public Placeholder(Item3 item3) {
        if (item3 != null) {
            String str = item3.getTitle();
            if (str == null) {
                str = "";
            }
            this.title = str;
            EditorialType.Companion companion = EditorialType.Companion;
            String str2 = item3.getType();
            EditorialType fromRawValue = companion.fromRawValue(str2 != null ? StringUtils.replace(str2, " ", "", false) : null);
            this.type = fromRawValue;
            // For an Item3, only HEADER_PROMOTION keeps the item as source.
            if (fromRawValue == EditorialType.HEADER_PROMOTION) {
                this.source = item3;
            }
        }
    }

    /**
     * The overview item this placeholder was made from (its source), as the promotion views read it.
     */
    public Object getItem() {
        return source;
    }
}
