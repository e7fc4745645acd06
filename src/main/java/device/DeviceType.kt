/*
 * Exposes schema.DeviceType to package device under the same simple name.
 */
package device

typealias DeviceType = schema.DeviceType
