/*
 * Exposes taq.TaqConfig to package W3 under the same simple name.
 */
package W3

typealias TaqConfig = taq.TaqConfig
