/*
 * Listens for the fragment's resume and gives focus to the first of its three focus targets that
 * is visible. The first and second targets also get a FocusRequestRunnable, tagged 0 or 1, posted
 * 100 ms later on the current thread's looper. The third target is the fallback and sends an
 * accessibility-focused event instead.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.adapters

import android.os.Handler
import android.view.View
import android.view.accessibility.AccessibilityEvent

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.lansano.otpublishers.headless.cmp.ui.tv.fragments.FocusRequestRunnable
import com.lansano.otpublishers.headless.cmp.ui.tv.fragments.TvPreferenceCenterFragmentBase

// Moves focus to the first visible target view once the fragment resumes, then unregisters itself.
internal class FocusOnResumeObserver
    (private val owner: DialogShowListener, private val fragment: TvPreferenceCenterFragmentBase) :
    LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) {

            if (fragment.firstFocusView?.visibility == View.VISIBLE) {
                fragment.firstFocusView?.requestFocus()
                Handler().postDelayed(FocusRequestRunnable(fragment, 0), 100)
            } else if (fragment.secondFocusView?.visibility == View.VISIBLE) {
                fragment.secondFocusView?.requestFocus()
                Handler().postDelayed(FocusRequestRunnable(fragment, 1), 100)
            } else {
                // The third view is focused without any visibility check; if it is null, nothing
                // gets focus.
                fragment.thirdFocusView?.requestFocus()
                fragment.thirdFocusView?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
            }

            // The observer removes itself after the first resume, so later resumes leave focus
            // alone.
            fragment.lifecycle.removeObserver(this)
        }
    }

}
