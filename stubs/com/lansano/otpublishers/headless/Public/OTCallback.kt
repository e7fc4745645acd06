// Stand-in for the consent SDK's start callback (the SDK itself is not served); written from the app's callers.
package com.lansano.otpublishers.headless.Public

import com.lansano.otpublishers.headless.Public.Response.OTResponse

interface OTCallback {
    fun onSuccess(response: OTResponse)
    fun onFailure(response: OTResponse)
}
