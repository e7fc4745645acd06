/*
 * Plain mutable holder for one track's name, label, language, position and enabled flag, with no
 * behaviour.
 */
package app.player.parcel;

public final class TrackInfo {

	public String name;
	public String label;
	public String language;
	public Integer position;
	public boolean enabled;
}
