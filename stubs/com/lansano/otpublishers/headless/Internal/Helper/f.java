// Stand-in for an obfuscated helper class (not served); player.events.AdMetadataEvent names it only as the type
// of its ad source, and uses no member of it.
package com.lansano.otpublishers.headless.Internal.Helper;

public class f {}
