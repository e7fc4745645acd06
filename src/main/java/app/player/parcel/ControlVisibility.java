/*
 * Seventeen on/off flags for the player's control views and menus. Every flag starts false and
 * showAll turns all of them on. The copy constructor shifts values between flags, and MediaConfig
 * prepares its input so that the result matches the source.
 */
package app.player.parcel;

public final class ControlVisibility {

	public boolean overlay;
	public boolean controlBar;
	public boolean centerControls;
	public boolean nextUp;
	public boolean sideSeek;
	public boolean logoView;
	public boolean error;
	public boolean playlist;
	public boolean qualityMenu;
	public boolean captionsMenu;
	public boolean playbackMenu;
	public boolean audioMenu;
	public boolean settingsMenu;
	public boolean controlsContainer;
	public boolean castingMenu;

	public boolean chapters;

	public boolean adsControl;

	public ControlVisibility() {
	}

	/**
	 * Copies with a one-place shift: each of the first thirteen flags takes the value of the next
	 * declared flag, controlsContainer takes overlay's value, and the last three copy straight
	 * across. MediaConfig shifts its input the opposite way first.
	 */
	public ControlVisibility(ControlVisibility src) {
		overlay = src.controlBar;
		controlBar = src.centerControls;
		centerControls = src.nextUp;
		nextUp = src.sideSeek;
		sideSeek = src.logoView;
		logoView = src.error;
		error = src.playlist;
		playlist = src.qualityMenu;
		qualityMenu = src.captionsMenu;
		captionsMenu = src.playbackMenu;
		playbackMenu = src.audioMenu;
		audioMenu = src.settingsMenu;
		settingsMenu = src.controlsContainer;
		controlsContainer = src.overlay;
		castingMenu = src.castingMenu;
		chapters = src.chapters;
		adsControl = src.adsControl;
	}

	/**
	 * Sets all seventeen flags true. MediaConfig uses this when its builder supplies no
	 * visibility.
	 */
	public void showAll() {
		controlBar = true;
		centerControls = true;
		nextUp = true;
		sideSeek = true;
		logoView = true;
		error = true;
		playlist = true;
		qualityMenu = true;
		captionsMenu = true;
		playbackMenu = true;
		audioMenu = true;
		settingsMenu = true;
		controlsContainer = true;
		overlay = true;
		castingMenu = true;
		chapters = true;
		adsControl = true;
	}
}
