// Join: the obfuscated name of Glide's Glide class, whose registry app/tracking/TrackingRegistry builds.
package com.bumptech.glide

typealias b_2 = Glide
