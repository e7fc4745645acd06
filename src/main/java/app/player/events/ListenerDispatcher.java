/*
 * Routes player events to typed listener callbacks, choosing a group of event types by
 * listenerType and holding most of them back while an IMA DAI ad break runs. The constructor
 * registers this instance with one dispatcher for playlist items and with another for ad break
 * start and end. The three stream callbacks at the bottom set or clear imaDaiActive, and
 * dispatchEvent reads that flag on each call. dispatchEvent switches first on listenerType, then
 * on the event type, and casts each listener to the interface for that event.
 */
package app.player.events;

import player.events.PauseEvent;
import player.events.CastEvent;
import player.events.ErrorEvent;
import player.events.PlayerEvent;
import player.events.Marker;
import player.events.SetupEvent;
import player.events.ItemEvent;
import player.events.StartEvent;
import player.events.MediaEvent;
import player.events.FirstFrameEvent;
import player.events.PlaybackRateEvent;
import player.events.TrackingEvent;
import player.events.TimeRangeEvent;
import player.events.DurationEvent;
import player.events.SeekRangeEvent;
import player.events.ErrorDetailEvent;
import player.events.ResizeEvent;
import player.events.AdStartEvent;
import player.events.AdBreakEndEvent;

import listeners.AdBreakEndListener;
import listeners.AdBreakStartListener;
import listeners.BufferListener;
import listeners.BufferListener2;
import listeners.CastListener2;
import listeners.CompleteListener;
import listeners.ErrorListener;
import listeners.FirstFrameListener;
import listeners.PauseListener;
import listeners.PlaybackRateListener;
import listeners.PlaylistItemListener;
import listeners.SeekListener;
import listeners.SeekedListener;
import listeners.TimeListener;

import ads.AdInfo;
import dispatch.EventDispatcher;
import types.AdEvent;
import types.CastEventType;
import types.MetaEvent;
import types.PlaylistEvent;
import types.SeekEvent;

import android.os.Handler;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class ListenerDispatcher extends EventDispatcher implements AdBreakEndListener, AdBreakStartListener, PlaylistItemListener {

	/**
	 * Event types still delivered while imaDaiActive is true; it wraps the array passed to the
	 * constructor.
	 */
	public final List eventTypes;
	// 1: playback state events, 2: seek and time events, otherwise metadata events
	public int listenerType;
	/**
	 * True only after a stream-loaded event whose ad is AdInfo.IMA_DAI; the other two stream
	 * callbacks reset it.
	 */
	public boolean imaDaiActive;

	/**
	 * The allowed types are chosen from lt before lt itself is stored in listenerType.
	 */
	public ListenerDispatcher(Handler dh, PlayerEventDispatcher pd, PlayerEventDispatcher ad, int lt) {
		this(dh, pd, ad, eventTypesFor(lt));
		listenerType = lt;
	}

	/**
	 * Callers using this constructor directly leave listenerType at 0, so dispatchEvent takes the
	 * metadata branch.
	 */
	public ListenerDispatcher(Handler dh, PlayerEventDispatcher pd, PlayerEventDispatcher ad, Enum[] eventTypes) {
		super(dh);

		this.eventTypes = Arrays.asList(eventTypes);

		pd.addListener(PlaylistEvent.PLAYLIST_ITEM, this);

		ad.addListener(AdEvent.AD_BREAK_START, this);
		ad.addListener(AdEvent.AD_BREAK_END, this);
	}

	/**
	 * For 1, only error and warning stay allowed during IMA DAI. For 2 and any other value the
	 * array is empty, so no event passes while imaDaiActive is true.
	 */
	private static Enum[] eventTypesFor(int listenerType) {
		switch (listenerType) {
			case 1: return new CastEventType[] {
				CastEventType.ERROR,
				CastEventType.WARNING
			};

			case 2: return new SeekEvent[] {
				
			};

			default: return new MetaEvent[] {
				
			};
		}
	}

	@Override
	public final void dispatchEvent(Enum eventType, Set listeners, PlayerEvent event) {
		// For example, with listenerType 1 and imaDaiActive true, PAUSE is not in the list and is
		// dropped, while ERROR is delivered. With imaDaiActive false, every type passes.
		boolean isEventAllowedOnImaDai = eventTypes.contains(eventType);

		// While an IMA DAI ad break runs, only the listed event types are delivered.
		if (!imaDaiActive || isEventAllowedOnImaDai) switch (listenerType) {
			case 1: switch ((CastEventType) eventType) {
				case PLAY: {
					event = (FirstFrameEvent) event;
					for (Object listener : listeners) ((BufferListener2) (Marker) listener).onPlay();
				} break;
				case PAUSE: {
					event = (MediaEvent) event;
					for (Object listener : listeners) ((PauseListener) (Marker) listener).onPause((MediaEvent) event);
				} break;
				case BUFFER: {
					event = (PauseEvent) event;
					for (Object listener : listeners) ((BufferListener) (Marker) listener).onBuffer();
				} break;
				case IDLE: {
					event = (ItemEvent) event;
					for (Object listener : listeners) ((CastListener2) (Marker) listener).onIdle();
				} break;
				case COMPLETE: {
					event = (CastEvent) event;
					for (Object listener : listeners) ((CompleteListener) (Marker) listener).onComplete();
				} break;
				case FIRST_FRAME: {
					event = (SetupEvent) event;
					for (Object listener : listeners) ((FirstFrameListener) (Marker) listener).onFirstFrame();
				} break;
				case ERROR: {
					event = (ErrorEvent) event;
					for (Object listener : listeners) ((ErrorListener) (Marker) listener).onError((ErrorEvent) event);
				} break;
				case WARNING: {
					event = (ErrorDetailEvent) event;
					// Any registered listener fails the cast here.
					Iterator iterator = listeners.iterator();
					if (iterator.hasNext()) {
						((Marker) iterator.next()).getClass();
						throw new ClassCastException();
					}
				} break;
				case PLAYBACK_RATE_CHANGED: {
					event = (PlaybackRateEvent) event;
					for (Object listener : listeners) ((PlaybackRateListener) (Marker) listener).onPlaybackRateChanged((PlaybackRateEvent) event);
				} break;
			} break;

			// Handles listenerType 2 and every other value except 0 and 1.
			default: switch ((SeekEvent) eventType) {
				case SEEK: {
					event = (TimeRangeEvent) event;
					for (Object listener : listeners) ((SeekListener) (Marker) listener).onSeek((TimeRangeEvent) event);
				} break;
				case SEEKED: {
					event = (DurationEvent) event;
					for (Object listener : listeners) ((SeekedListener) (Marker) listener).onSeeked((DurationEvent) event);
				} break;
				case TIME: {
					event = (SeekRangeEvent) event;
					for (Object listener : listeners) ((TimeListener) (Marker) listener).onTime((SeekRangeEvent) event);
				} break;
			} break;

			// Only listenerType 0 reaches this branch, which is the value the Enum[] constructor
			// leaves.
			case 0: switch ((MetaEvent) eventType) {
				case META: {
					event = (ResizeEvent) event;
					// Any registered listener fails the cast here.
					Iterator iterator = listeners.iterator();
					if (iterator.hasNext()) {
						((Marker) iterator.next()).getClass();
						throw new ClassCastException();
					}
				} break;
				case METADATA_CUE_PARSED: {
					event = (StartEvent) event;
					// Any registered listener fails the cast here.
					Iterator iterator = listeners.iterator();
					if (iterator.hasNext()) {
						((Marker) iterator.next()).getClass();
						throw new ClassCastException();
					}
				} break;
			} break;
		}
	}

	/**
	 * Clearing the flag lets every event type through again.
	 */
	@Override public final void onStreamClosed(TrackingEvent event) {
		imaDaiActive = false;
	}

	/**
	 * A loaded stream with any other ad value also clears the flag.
	 */
	@Override public final void onStreamLoaded(AdStartEvent event) {
		imaDaiActive = event.ad == AdInfo.IMA_DAI;
	}

	/**
	 * Same reset as onStreamClosed, so later events are no longer filtered.
	 */
	@Override public final void onAdsDisabled(AdBreakEndEvent event) {
		imaDaiActive = false;
	}
}
