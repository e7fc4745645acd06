/*
 * Bundles a title, a description and an EditorialAsCollection into one object whose three public
 * fields are fixed once the constructor has run.
 */
package nl.raltalin.kijk.ui.editorial;

public class EditorialOverviewItem {
    public final String title;
    public final String description;
    public final EditorialAsCollection collection;


    public EditorialOverviewItem(String title, String description, EditorialAsCollection collection) {
        this.title = title;
        this.description = description;
        this.collection = collection;
    }
}
