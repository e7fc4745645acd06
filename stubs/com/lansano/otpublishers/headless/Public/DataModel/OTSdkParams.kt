// Stand-in for the consent SDK's start parameters (the SDK itself is not served); written from the app's callers.
package com.lansano.otpublishers.headless.Public.DataModel

class OTSdkParams private constructor(val otUXParams: OTUXParams?) {

    class SdkParamsBuilder private constructor() {
        private var otUXParams: OTUXParams? = null

        fun setOTUXParams(params: OTUXParams): SdkParamsBuilder = apply { otUXParams = params }

        fun build(): OTSdkParams = OTSdkParams(otUXParams)

        companion object {
            @JvmStatic
            fun newInstance(): SdkParamsBuilder = SdkParamsBuilder()
        }
    }
}
