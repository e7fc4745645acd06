/*
 * Exposes taqconfig.TaqConfig to package app.taq as TaqConfig.
 */
package app.taq

typealias TaqConfig = taqconfig.TaqConfig
