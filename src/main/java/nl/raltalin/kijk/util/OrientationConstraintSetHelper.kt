/*
 * Builds three ConstraintSets once, at construction, for the player container, the swipe view and
 * the ratings view; a caller applies one to switch the player area's layout. Portrait and
 * landscape come from the same builder, so they hold equal constraints but are separate instances.
 * Fullscreen reuses the fill and ratings helpers.
 */
package nl.raltalin.kijk.util

import androidx.constraintlayout.widget.ConstraintSet
import nl.raltalin.kijk.R

/**
 * The layouts of HomeActivity's player area (R.id.ytFullscreenResizableView): the player on top
 * at 16:9 with the screens below it (portrait; on tablets in landscape too, where HomeActivity
 * then sets the player's height), or the player alone filling the area (fullscreen).
 */
class OrientationConstraintSetHelper {

    /**
     * A separate instance from landscapeConstraintSet, so changing one leaves the other as built.
     */
    val portraitConstraintSet: ConstraintSet = playerAbove()

    val landscapeConstraintSet: ConstraintSet = playerAbove()

    /**
     * The swipe view is set to GONE, and the player is stretched to all four parent edges.
     */
    val fullscreenConstraintSet: ConstraintSet = ConstraintSet().apply {
        fill(R.id.playerContainer)
        constrainWidth(R.id.swipeView, ConstraintSet.MATCH_CONSTRAINT)
        constrainHeight(R.id.swipeView, ConstraintSet.MATCH_CONSTRAINT)
        setVisibility(R.id.swipeView, ConstraintSet.GONE)
        ratingsOnPlayer()
    }

    private fun playerAbove() = ConstraintSet().apply {
        constrainWidth(R.id.playerContainer, ConstraintSet.MATCH_CONSTRAINT)
        constrainHeight(R.id.playerContainer, ConstraintSet.MATCH_CONSTRAINT)
        // No bottom connection is made, so the player's height comes from the ratio below.
        connect(R.id.playerContainer, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        connect(R.id.playerContainer, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        connect(R.id.playerContainer, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        // "H,16:9" derives height from width: a 1080 px wide player gets a height of 607.5 px.
        setDimensionRatio(R.id.playerContainer, "H,16:9")
        // fill first ties the swipe view to all parent edges, then its top is moved to the
        // player's bottom, so it spans from the player down to the parent's bottom.
        fill(R.id.swipeView)
        connect(R.id.swipeView, ConstraintSet.TOP, R.id.playerContainer, ConstraintSet.BOTTOM)
        setVisibility(R.id.swipeView, ConstraintSet.VISIBLE)
        ratingsOnPlayer()
    }

    private fun ConstraintSet.fill(id: Int) {
        constrainWidth(id, ConstraintSet.MATCH_CONSTRAINT)
        constrainHeight(id, ConstraintSet.MATCH_CONSTRAINT)
        connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        connect(id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
    }

    /**
     * The ratings view wraps its content and sits in the player's top-start corner in every
     * layout.
     */
    private fun ConstraintSet.ratingsOnPlayer() {
        constrainWidth(R.id.customRatingsView, ConstraintSet.WRAP_CONTENT)
        constrainHeight(R.id.customRatingsView, ConstraintSet.WRAP_CONTENT)
        connect(R.id.customRatingsView, ConstraintSet.TOP, R.id.playerContainer, ConstraintSet.TOP)
        connect(R.id.customRatingsView, ConstraintSet.START, R.id.playerContainer, ConstraintSet.START)
    }
}
