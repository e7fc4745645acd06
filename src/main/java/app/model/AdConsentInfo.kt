/*
 * Brings adconsent.AdConsentInfo into package app.model under its own name.
 */
package app.model

typealias AdConsentInfo = adconsent.AdConsentInfo
