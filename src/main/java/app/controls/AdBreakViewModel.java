/*
 * Shows or hides a control depending on whether the attached media carries a track, and hides it
 * during ad breaks. onAttach records media.track, publishes whether it exists in adPresent, and
 * registers for ad break start and end on the dispatcher that is also given to the superclass.
 * onDetach removes both registrations. onDestroy drops the dispatcher, so no attach or detach may
 * follow it.
 */
package app.controls;

import androidx.lifecycle.MutableLiveData;

import app.model.PlayerModel;
import app.player.events.PlayerEventDispatcher;
import app.player.parcel.MediaConfig;
import app.player.parcel.TrackInfo;
import app.registry.EventDispatcher;
import app.uistate.ControlState;
import player.events.AdEvent;
import player.events.AdStartEvent;
import player.eventtypes.AdEventKeys;

import player.listeners.AdBreakEndListener;
import player.listeners.AdBreakStartListener;

public final class AdBreakViewModel extends ListenerController implements AdBreakEndListener, AdBreakStartListener {
    public PlayerEventDispatcher adEvents;
    public MutableLiveData<Boolean> adPresent;
    public TrackInfo adBreak;

    public AdBreakViewModel(PlayerEventDispatcher dispatcher, EventDispatcher settings, ControlState controlState, EventDispatcher visibilityDispatcher, PlayerModel playerModel) {
        super(dispatcher, settings, controlState, visibilityDispatcher, playerModel);
        this.adEvents = dispatcher;
        this.adPresent = new MutableLiveData<>();
    }

    @Override
    public final void onAttach(final MediaConfig media) {
        super.onAttach(media);
        this.adBreak = media.track;
        // adPresent and the initial visibility come from the same null test, so media without a
        // track starts hidden.
        this.adPresent.setValue(this.adBreak != null);
        this.setVisible(this.adBreak != null);
        this.adEvents.addListener(AdEventKeys.AD_BREAK_START, this);
        this.adEvents.addListener(AdEventKeys.AD_BREAK_END, this);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        this.adEvents.removeListener(AdEventKeys.AD_BREAK_START, this);
        this.adEvents.removeListener(AdEventKeys.AD_BREAK_END, this);
    }

    @Override
    public final void onAdBreakPause(final AdStartEvent e) {
        this.setVisible(false);
    }

    @Override
    public final void onAdResume(final AdEvent e) {
        // The control reappears only if onAttach recorded a track.
        this.setVisible(this.adBreak != null);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.adEvents = null;
    }

    @Override
    public final void hide() {
        final TrackInfo adBreak = this.adBreak;
        // With no track, or with a disabled one, super.hide is skipped and the control keeps its
        // current visibility.
        if (adBreak != null && adBreak.enabled) {
            super.hide();
        }
    }
}
