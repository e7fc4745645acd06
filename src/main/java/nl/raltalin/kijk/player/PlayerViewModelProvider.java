package nl.raltalin.kijk.player;

import player.PlayerEventManager;

import player.events.Marker;

/**
 * Holds a `PlayerViewModel` together with a `PlayerEventManager`.
 */
public final class PlayerViewModelProvider implements Marker
{
    public final PlayerViewModel viewModel;
    public final PlayerEventManager provider;

    /**
     * Keeps both references as passed. Neither is null-checked or copied.
     */
    public PlayerViewModelProvider(PlayerViewModel playerViewModel, PlayerEventManager playerEventManager) {

        this.viewModel = playerViewModel;
        this.provider = playerEventManager;
    }
}
