// Stand-in for the video player SDK's view (not served): a plain box that shows the stand-in
// player's state and clock, with a control bar of a rewind button (id exo_rew, 15 s back) and a
// play/pause button. a(owner) hands out the player (p2.b_2); player is null until then.
package com.jwplayer.pub.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import player.events.EventType

class JWPlayerView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

  /** The player's own controls: controlbarView holds the buttons. */
  class ControlsContainer(val controlbarView: LinearLayout)

  var player: E2.c? = null
    private set

  private val status = TextView(context).apply {
    setTextColor(Color.WHITE)
    gravity = Gravity.CENTER
  }
  private val rewind = ImageButton(context).apply {
    setImageResource(android.R.drawable.ic_media_rew)
    contentDescription = "-15s"
    id = context.resources.getIdentifier("exo_rew", "id", context.packageName)
  }
  private val playPause = Button(context).apply { text = "Afspelen" }
  val controlsContainer = ControlsContainer(
    LinearLayout(context).apply {
      orientation = LinearLayout.HORIZONTAL
      gravity = Gravity.CENTER
      addView(rewind)
      addView(playPause)
    }
  )

  init {
    setBackgroundColor(Color.BLACK)
    addView(status, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    addView(
      controlsContainer.controlbarView,
      LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
    )
  }

  /** The player of this view, made on first use. */
  fun a(owner: LifecycleOwner): p2.b_2 {
    (player as p2.b_2?)?.let { return it }
    val created = p2.b_2()
    player = created
    rewind.setOnClickListener { created.seek(created.d_2.h - p2.b_2.SKIP_SECONDS) }
    playPause.setOnClickListener {
      if (created.d_2.b == E2.PlaybackState2.PLAYING) created.pause(E2.d.INTERACTION) else created.play(E2.d.INTERACTION)
    }
    setOnClickListener { created.adClick() }
    for (type in EventType.values()) created.b(type) { show(created, type) }
    return created
  }

  private fun show(player: p2.b_2, type: EventType) {
    val state = player.d_2
    val ad = type.name.startsWith("AD_") && type != EventType.AD_BREAK_END
    playPause.text = if (state.b == E2.PlaybackState2.PLAYING) "Pauze" else "Afspelen"
    status.text = when {
      state.b == E2.PlaybackState2.ERROR -> "Fout bij afspelen"
      ad -> "Advertentie"
      else -> "${state.l?.a ?: ""}\n${clock(state.h)} / ${clock(state.i)}"
    }
  }

  private fun clock(seconds: Double): String {
    val total = seconds.toInt()
    return "%d:%02d".format(total / 60, total % 60)
  }
}
