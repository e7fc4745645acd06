// Stand-in for the JW Player SDK's player view (the SDK is not served); written from the app's callers.
// The view holds the player set up on it; the player itself (playlist, clock, events) is the player
// stand-in's part and is handed to the view through [player].
package com.jwplayer.pub.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class JWPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /** The player shown in this view, once one is set up on it. */
    var player: Any? = null

    /** The player of this view, as the activity [owner] uses it. */
    @Suppress("UNCHECKED_CAST")
    fun <T> a(owner: Any): T = player as T
}
