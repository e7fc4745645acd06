/*
 * Stands in for CastHandler where casting is not available. Every ICastHandler method here either
 * does nothing or returns false or null, so callers see no connection, session, status or receiver
 * id, and loadMedia sends nothing.
 */
package nl.raltalin.kijk.chromecast

import nl.raltalin.kijk.player.VideoData

class NoOpCastHandler : ICastHandler {

    override fun addListener(listener: CastListener) {
        // Do nothing
    }

    override fun removeListener(listener: CastListener) {
        // Do nothing
    }

    override fun isConnected(): Boolean {
        return false
    }

    /**
     * Accepts a nullable appId and ignores it.
     */
    override fun setReceiverAppId(appId: String?) {
        // Do nothing
    }

    override fun getSession(): Any? {
        return null
    }

    override fun getMediaStatus(): Any? {
        return null
    }

    override fun getReceiverId(): String? {
        return null
    }

    override fun loadMedia(items: List<VideoData>, heartbeatUrl: String?, position: Long, uid: String?) {
        // Do nothing
    }
}
