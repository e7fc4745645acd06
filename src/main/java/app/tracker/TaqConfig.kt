/*
 * Exposes taq.TaqConfig to package app.tracker as TaqConfig.
 */
package app.tracker

typealias TaqConfig = taq.TaqConfig
