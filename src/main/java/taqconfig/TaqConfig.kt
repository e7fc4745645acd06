/*
 * taq.TaqConfig under package taqconfig, the receiver of trackingext's extensions.
 */
package taqconfig

typealias TaqConfig = taq.TaqConfig
