package nl.raltalin.kijk.common.enums

import androidx.annotation.AnimRes

/** The enter and exit animations of a fragment transaction. */
enum class FragmentAnimationType(@AnimRes val enter: Int, @AnimRes val exit: Int) {
    FADE(android.R.anim.fade_in, android.R.anim.fade_out);

    companion object {
        fun fadeAnimation() = FADE
    }
}
