package nl.raltalin.kijk.player;

import p2.b_2;

import player.events.Marker;

/**
 * Holds a `PlayerViewModel` together with the player whose events it was registered for.
 */
public final class PlayerViewModelProvider implements Marker
{
    public final PlayerViewModel viewModel;
    public final b_2 provider;

    /**
     * Keeps both references as passed. Neither is null-checked or copied.
     */
    public PlayerViewModelProvider(PlayerViewModel playerViewModel, b_2 playerEventManager) {

        this.viewModel = playerViewModel;
        this.provider = playerEventManager;
    }
}
