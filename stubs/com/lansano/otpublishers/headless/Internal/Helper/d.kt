// Stand-in for an obfuscated helper class of the consent SDK (not served), written from its caller
// app/tracking/TrackingRegistry, which builds one from a context (kind 9) to reach system services.
package com.lansano.otpublishers.headless.Internal.Helper

import android.content.Context

class d(@JvmField val context: Context, @JvmField val kind: Int)
