package nl.raltalin.kijk.ui.activity

/** HomeActivity names its insets and cast-state listener so. */
typealias HomeCastStateListener = HomeInsetsCastListener
