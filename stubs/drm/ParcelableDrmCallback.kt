// Stand-in for the video player SDK (not served): the DRM callback type under the name JWWidevineMediaDrmCallback imports.
package drm

typealias ParcelableDrmCallback = T2.a_2
