package nl.raltalin.kijk.common

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import nl.raltalin.kijk.common.enums.FragmentAnimationType

/** Sets [view] to [visibility], fading it out first when [animated] (see [hide]). */
fun applyVisibility(view: View, visibility: Int, animated: Boolean) = view.hide(visibility, animated)

/** Shows the view, fading it in when [animated] (see [visible]). */
fun View.fadeIn(animated: Boolean) = visible(animated)

/** Runs [callback] once, after the view's next layout pass. */
fun View.waitForLayout(callback: () -> Unit) =
    viewTreeObserver.addOnGlobalLayoutListener(WaitForLayoutListener(this, callback))

/** Shows [fragment] over the activity's content, with [animation], optionally on the back stack. */
fun AppCompatActivity.replaceFragment(
    fragment: Fragment,
    context: Context,
    addToBackstack: Boolean,
    animation: FragmentAnimationType
) {
    val transaction = supportFragmentManager.beginTransaction()
        .setCustomAnimations(animation.enter, animation.exit, animation.enter, animation.exit)
        .replace(android.R.id.content, fragment)
    if (addToBackstack) transaction.addToBackStack(fragment.javaClass.simpleName)
    transaction.commit()
}
