package adconsent

/**
 * The consent kept for ads and analytics: the consent groups asked, their statuses, the IAB TCF
 * string and the two consent flags (both from the international group). Stored as JSON by the
 * analytics queue, which reads the same values under its data-layer names below.
 */
class AdConsentInfo(
    val vendorIds: Array<String>,
    val statuses: Array<Int>,
    val tcString: String?,
    val flagE: Boolean,
    val flagD: Boolean
) {
    val vendors: Array<String> get() = vendorIds
    val purposes: Array<Int> get() = statuses
    val gdprConsent: String? get() = tcString
    val fwGdpr: Boolean get() = flagE
    val talpaConsent: Boolean get() = flagD
}
