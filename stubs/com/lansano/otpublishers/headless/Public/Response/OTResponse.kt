// Stand-in for the consent SDK's response to startSDK (the SDK itself is not served); written from the app's callers.
package com.lansano.otpublishers.headless.Public.Response

class OTResponse(val responseType: String, val responseCode: Int, val responseMessage: String)
