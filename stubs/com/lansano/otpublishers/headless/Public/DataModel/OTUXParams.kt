// Stand-in for the consent SDK's UX parameters (the SDK itself is not served); written from the app's callers.
package com.lansano.otpublishers.headless.Public.DataModel

import org.json.JSONObject

class OTUXParams private constructor(val uxParams: JSONObject?) {

    class OTUXParamsBuilder private constructor() {
        private var uxParams: JSONObject? = null

        fun setUXParams(params: JSONObject): OTUXParamsBuilder = apply { uxParams = params }

        fun build(): OTUXParams = OTUXParams(uxParams)

        companion object {
            @JvmStatic
            fun newInstance(): OTUXParamsBuilder = OTUXParamsBuilder()
        }
    }
}
