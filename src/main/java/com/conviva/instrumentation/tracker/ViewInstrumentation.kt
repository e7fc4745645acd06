/*
 * Turns Android view clicks into "conviva_click" unstructured events and posts them through
 * NotificationCenter. onClick collects the view's class name, id, resource entry name and, for
 * buttons and non-editable text views, its text. wrappedOnClick reports only a supplied label,
 * after running the original handler. Both paths check the global tracking switch and the shared
 * click flag, then isAllowedToTrack applies the inherited collect or block conditions. Only after
 * that does sendViewClickNotification serialize the map to JSON and post it.
 */
package com.conviva.instrumentation.tracker

import android.content.res.Resources
import android.util.Pair
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.conviva.apptracker.ConvivaAppAnalytics
import com.conviva.apptracker.event.UnStructured
import com.conviva.apptracker.internal.tracker.Logger
import com.conviva.apptracker.internal.utils.NotificationCenter
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

class ViewInstrumentation {

    companion object : AbstractConditionalCollectionConfig(){

        val TAG = "ViewInstrumentation"

        /**
         * Shared by onClick and wrappedOnClick and safe to flip from any thread; it starts true,
         * so clicks are reported until setButtonClickTrackingEnabled(false) is called.
         */
        private val buttonClickTrackingEnabled = AtomicBoolean(true)

        fun sendViewClickNotification(eventMap:Map<String,Any?>){
            // The map becomes the event's JSON string payload, and the event object reaches
            // listeners under the key "event".
            val click_params = JSONObject(eventMap).toString()
            val click_event = UnStructured("conviva_click",click_params);
            NotificationCenter.postNotification(
                "conviva_click",
                mapOf("event" to click_event)
            )
        }

        @JvmStatic
        fun isAllowedToTrack(params: Map<String, Any?>):Boolean{
            // The first element gates the early rejection below; the second holds the conditions,
            // and its subtype decides how a match is read.
            val collectBlockConditions: Pair<Boolean, JSONObject> = extractMatchingOptionalConditions(params)
            if(collectBlockConditions.first){
                // When the flag is set and the conditions are an empty block set, the click is
                // rejected without any matching.
                if((collectBlockConditions.second is Utils.BlockConditions) && (collectBlockConditions.second.length() == 0)){
                    return false
                }
            }
            val isMatchingCollectBlockConditions = Utils.isMatchingConditions(params,collectBlockConditions.second)
            // Collect conditions act as an allow list, where a non-match blocks; block conditions
            // act as a deny list, where a match blocks; any other type lets the click through.
            if(collectBlockConditions.second is Utils.CollectConditions){
                if(!isMatchingCollectBlockConditions){
                    Logger.d(TAG, "Post collectConditions, Blocked : ${params["elementType"]}")
                    return false
                }
            }else if(collectBlockConditions.second is Utils.BlockConditions){
                if(isMatchingCollectBlockConditions) {
                    Logger.d(TAG, "Post blockConditions, Blocked : ${params["elementType"]}")
                    return false
                }
            }
            return true
        }

        @JvmStatic
        fun isButtonClickTrackingEnabled():Boolean{
            return buttonClickTrackingEnabled.get()
        }

        @JvmStatic
        fun onClick(view: View) {
            var viewText = ""
            try{
                // Returns before any view lookups when either switch is off.
                if(!ConvivaAppAnalytics.isTrackingEnabled() || !buttonClickTrackingEnabled.get()) return
                val viewType = view.javaClass.simpleName
                val viewId = view.id.toString()
                var viewName = "";
                try {
                    // An id with no resource entry, such as View.NO_ID, throws here; the name
                    // stays empty and the click is still processed.
                    viewName = view.resources.getResourceEntryName(view.id)
                } catch (e: Resources.NotFoundException) {
                    Logger.e(TAG, "Name not found for view id: $viewId")
                }
                // Button and EditText both extend TextView, so they must be tested before the
                // TextView branch; text is capped at 1024 characters.
                if (view is Button) {
                    viewText = Utils.truncateString(view.text.toString(), 1024)
                } else if (view is EditText) {
                    // Text typed into input fields is not collected
                } else if (view is TextView) {
                    viewText = Utils.truncateString(view.text.toString(), 1024)
                }
                // All four keys are always present, even as empty strings, for condition matching;
                // eventMap below leaves out empty values, though elementId, from Int.toString, is
                // never empty.
                val params = HashMap<String,Any>()
                params.put("elementType",viewType)
                params.put("elementName",viewName)
                params.put("elementId",viewId)
                params.put("elementText",viewText)
                if(!isAllowedToTrack(params) ) return

                val eventMap= HashMap<String, Any?>()
                try {
                    if (viewType.isNotEmpty()) {
                        eventMap["elementType"] = viewType
                    }
                    if (viewId.isNotEmpty()) {
                        eventMap["elementId"] = viewId
                    }
                    if (viewName.isNotEmpty()) {
                        eventMap["elementName"] = viewName
                    }
                    if (viewText.isNotEmpty()) {
                        eventMap["elementText"] = viewText
                    }
                } catch (e: Exception) {
                    Logger.e(TAG, "Exception in onClick HashMap :: " + e.localizedMessage)
                }
                // Also reached if the block above threw, sending whatever keys were added before
                // the failure.
                sendViewClickNotification(eventMap)
            }catch (e:Exception){
                // Any failure, including one from condition matching or posting, is logged and not
                // rethrown to the caller.
                Logger.e(TAG,"Exception in onClick sendBroadCast :: ${e.fillInStackTrace()}")
            }

        }

        @JvmStatic
        fun resetViewTracking(){
            buttonClickTrackingEnabled.set(true)
            clearCache()
        }

        @JvmStatic
        fun setButtonClickTrackingEnabled(enabled: Boolean){
            buttonClickTrackingEnabled.set(enabled)
        }

        @JvmStatic
        override fun setCollectBlockConditions(expression: String) {
            // Overridden only to expose the inherited behaviour as a static method to Java
            // callers.
            super.setCollectBlockConditions(expression)
        }

        // Wraps a click handler so that, after it runs, the label is reported as a click event
        @JvmStatic
        fun wrappedOnClick(str:String? ,onClick: () -> Unit): () -> Unit {
            return fun() : Unit{
                // The original handler runs first and outside the try, so its own exception
                // propagates and skips reporting.
                onClick()
                try {
                    if(str != null) {
                        // Only elementText is present, so conditions on type, name or id find no
                        // value; both switches are read at click time, not when the handler is
                        // wrapped.
                        val eventMap = mapOf("elementText" to str)
                        if (ConvivaAppAnalytics.isTrackingEnabled() && buttonClickTrackingEnabled.get()) {
                            if (isAllowedToTrack(eventMap)) {
                                sendViewClickNotification((eventMap))
                            }
                        }
                    }
                } catch (e: Exception) {
                    Logger.e(TAG, "Exception in wrappedOnClick :: ${e.fillInStackTrace()}")
                }
            }
        }

    }

}
