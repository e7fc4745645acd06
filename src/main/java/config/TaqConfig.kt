/*
 * Exposes taq.TaqConfig to package config under the same simple name.
 */
package config

typealias TaqConfig = taq.TaqConfig
