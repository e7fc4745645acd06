package app.model

/**
 * The last saved consent, stored as JSON by `AnalyticsTracker.saveConsent`: the consent group ids, their
 * statuses, the TCF consent string and the two flags sent as `_fw_gdpr` and `talpa_consent`.
 */
class AdConsentInfo(
  val vendors: Array<String>?,
  val purposes: Array<Int>?,
  val gdprConsent: String?,
  val fwGdpr: Boolean,
  val talpaConsent: Boolean
) {
  // The names under which the consent listeners (nl/raltalin/kijk/consent) compare a stored consent.
  val vendorIds get() = vendors
  val statuses get() = purposes
  val tcString get() = gdprConsent
  val flagD get() = fwGdpr
  val flagE get() = talpaConsent
}
