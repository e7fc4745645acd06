package nl.raltalin.kijk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Data class representing a rating.
 *
 * @property text Label for the rating.
 * @property items List of individual rating items.
 */
public final class Rating {
    public String text;
    public List<String> items;

    /**
     * Starts with an empty label and an empty mutable list, so neither field is null.
     */
    public Rating() {
        ArrayList mapItems = new ArrayList<>();
        this.text = "";
        this.items = mapItems;
    }

    /** The label and the items under the names the format page sets them by. */
    public String getRating() { return text; }
    public void setRating(String rating) { this.text = rating; }
    public List<String> getRatingItems() { return items; }
    public void setRatingItems(List<String> ratingItems) { this.items = ratingItems; }
}
