/*
 * Builds a table once, when the class loads. The table is indexed by ui.PlayerConfig ordinal and
 * gives each listed constant a fixed case number from 1 to 17, in the same order as the flags in
 * ControlVisibility. Code that switches on a PlayerConfig value can look up its case number here,
 * so the numbering does not depend on the enum's ordinals. Slots for constants that are not listed
 * stay 0.
 */
package app.player.parcel;

public abstract class ControlsSwitchMap {

	/**
	 * Sized to the enum's constant count at run time, so every ordinal indexes inside the array.
	 */
	public static final int[] $SwitchMap$PlayerConfig = new int[ui.PlayerConfig.values().length];

	static {
		// Each assignment sits in its own try block. A constant that is missing at run time raises
		// NoSuchFieldError, which leaves only that slot at 0 while the rest are still filled.
		try {
			$SwitchMap$PlayerConfig[ui.PlayerConfig.OVERLAY.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
			// Ignore
		}
		try {
			$SwitchMap$PlayerConfig[ui.PlayerConfig.CONTROLBAR.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
			// Ignore
		}
		try {
			$SwitchMap$PlayerConfig[ui.PlayerConfig.CENTER_CONTROLS.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
			// Ignore
		}
		try {
			$SwitchMap$PlayerConfig[ui.PlayerConfig.NEXT_UP.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
			// Ignore
		}
		try {
			$SwitchMap$PlayerConfig[ui.PlayerConfig.SIDE_SEEK.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
			// Ignore
		}
		try {
			$SwitchMap$PlayerConfig[ui.PlayerConfig.LOGO_VIEW.ordinal()] = 6;
		} catch (NoSuchFieldError e) {
			// Ignore
		}
		try {
			$SwitchMap$PlayerConfig[ui.PlayerConfig.ERROR.ordinal()] = 7;
		} catch (NoSuchFieldError e) {
			// Ignore
		}
		try {
			$SwitchMap$PlayerConfig[ui.PlayerConfig.PLAYLIST.ordinal()] = 8;
		} catch (NoSuchFieldError e) {
			// Ignore
		}
		try {
			$SwitchMap$PlayerConfig[ui.PlayerConfig.SETTINGS_QUALITY_SUBMENU.ordinal()] = 9;
		} catch (NoSuchFieldError e) {
			// Ignore
		}
		try {
			$SwitchMap$PlayerConfig[ui.PlayerConfig.SETTINGS_CAPTIONS_SUBMENU.ordinal()] = 10;
		} catch (NoSuchFieldError e) {
			// Ignore
		}
		try {
			$SwitchMap$PlayerConfig[ui.PlayerConfig.SETTINGS_PLAYBACK_SUBMENU.ordinal()] = 11;
		} catch (NoSuchFieldError e) {
			// Ignore
		}
		try {
			$SwitchMap$PlayerConfig[ui.PlayerConfig.SETTINGS_AUDIOTRACKS_SUBMENU.ordinal()] = 12;
		} catch (NoSuchFieldError e) {
			// Ignore
		}
		try {
			$SwitchMap$PlayerConfig[ui.PlayerConfig.SETTINGS_MENU.ordinal()] = 13;
		} catch (NoSuchFieldError e) {
			// Ignore
		}
		try {
			$SwitchMap$PlayerConfig[ui.PlayerConfig.PLAYER_CONTROLS_CONTAINER.ordinal()] = 14;
		} catch (NoSuchFieldError e) {
			// Ignore
		}
		try {
			$SwitchMap$PlayerConfig[ui.PlayerConfig.CASTING_MENU.ordinal()] = 15;
		} catch (NoSuchFieldError e) {
			// Ignore
		}
		try {
			$SwitchMap$PlayerConfig[ui.PlayerConfig.CHAPTERS.ordinal()] = 16;
		} catch (NoSuchFieldError e) {
			// Ignore
		}
		try {
			$SwitchMap$PlayerConfig[ui.PlayerConfig.ADS_CONTROL.ordinal()] = 17;
		} catch (NoSuchFieldError e) {
			// Ignore
		}
	}
}
