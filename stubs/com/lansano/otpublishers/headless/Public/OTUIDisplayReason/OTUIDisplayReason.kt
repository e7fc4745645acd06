// Stand-in for the consent SDK's reason a consent view is shown (the SDK itself is not served); written from the app's callers.
package com.lansano.otpublishers.headless.Public.OTUIDisplayReason

class OTUIDisplayReason(val responseCode: Int, val responseMessage: String)
