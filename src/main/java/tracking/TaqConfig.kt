/*
 * Lets the tracking package's extensions take taq.TaqConfig as their receiver, unqualified.
 */
package tracking

typealias TaqConfig = taq.TaqConfig
