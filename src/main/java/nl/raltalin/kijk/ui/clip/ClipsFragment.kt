/*
 * Shows the clips screen as one editorial component view and ties it to the host activity. The
 * binding exists from onCreateView to onDestroyView, and onViewCreated inserts the component, so
 * every binding!! call assumes that window. The component reports back through this listener:
 * state changes toggle the skeleton against the component, and clip or episode callbacks navigate
 * to the clip detail destination. Each onStart sets up the app bar, scroll-linked translation and
 * a view event; onStop undoes the translation and listener, and onResume reloads the component's
 * data.
 */
package nl.raltalin.kijk.ui.clip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.widget.NestedScrollView
import androidx.navigation.fragment.findNavController

import java.lang.ref.WeakReference

import javax.inject.Inject

import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.scrollToTop
import nl.raltalin.kijk.common.setVisibleOrGone
import nl.raltalin.kijk.common.setVisibleOrInvisible
import nl.raltalin.kijk.common.showErrorSnackbar
import nl.raltalin.kijk.common.enums.HighlightedButtonTarget
import nl.raltalin.kijk.databinding.FragmentClipsBinding
import nl.raltalin.kijk.listeners.OnScrollListener
import nl.raltalin.kijk.ui.activity.BaseActivity
import nl.raltalin.kijk.ui.activity.HomeActivity
import nl.raltalin.kijk.ui.fragment.BaseFragment
import nl.raltalin.kijk.ui.view.editorial.createComponentView
import nl.raltalin.kijk.ui.view.editorial.component.EditorialComponentCallbackType
import nl.raltalin.kijk.ui.view.editorial.component.EditorialComponentState
import nl.raltalin.kijk.ui.view.editorial.component.EditorialComponentStateListener
import nl.raltalin.kijk.ui.view.editorial.component.EditorialComponentView
import nl.raltalin.kijk.ui.view.editorial.component.EditorialScreenType
import nl.raltalin.kijk.util.handleHighlightedButtonClick

/**
 * Passed to the component as a WeakReference, so the component can call back without keeping the
 * fragment reachable.
 */
class ClipsFragment : BaseFragment(),
    EditorialComponentStateListener {
    /**
     * Set by injectClipsFragment in onCreateView; reading it before then throws, since it is
     * lateinit.
     */
    @Inject
    lateinit var taqManagerClips: TAQManagerClips

    /**
     * Null outside the view lifecycle; onDestroyView clears it so the fragment keeps no reference
     * to a destroyed view tree.
     */
    private var binding: FragmentClipsBinding? = null

    companion object

    /**
     * Finds the component by its tag; if none is found, only the skeleton changes. Invisible
     * rather than gone keeps the component's space in the layout while the skeleton shows.
     */
    private fun showLoading(show: Boolean) {
        binding!!.skeletonLayout.root.setVisibleOrGone(show)
        binding!!.editorialContainer.findViewWithTag<EditorialComponentView>("editorial-component")
            ?.setVisibleOrInvisible(!show)
    }

    override fun onStateChanged(state: EditorialComponentState) {
        when (state) {
            // Both early states count as loading, so the skeleton stays up until Ready or Error
            // arrives.
            EditorialComponentState.Initializing,
            EditorialComponentState.Preparing -> showLoading(true)
            EditorialComponentState.Ready -> showLoading(false)
            EditorialComponentState.Error -> {
                showLoading(false)
                // Loading is ended before the snackbar, so the skeleton does not stay on screen
                // after a failure.
                showErrorSnackbar(binding!!.root, taqManagerAlert)
            }
        }
    }

    override fun onCallback(callbackType: EditorialComponentCallbackType, data: Bundle?) {
        when (callbackType) {
            EditorialComponentCallbackType.EDITORIAL_EPISODE,
            EditorialComponentCallbackType.EDITORIAL_CLIP -> {
                // Without data there is no cast title and nothing to pass, so it goes straight to
                // clip detail with no arguments.
                if (data == null) {
                    findNavController().navigate(R.id.clip_detail)
                } else {
                    // A missing key yields an empty title rather than null.
                    val castTitle = data.getString("cast_title", "")
                    val action = {
                        findNavController().navigate(
                            R.id.clip_detail,
                            data
                        )
                    }
                    // Navigation is held in action and runs only from onCastUnavailable, the sole
                    // member this handler overrides; the same bundle becomes the destination's
                    // arguments.
                    showCastDialog(castTitle, object :
                        CastEnabledDialogHandler {
                        override fun onCastUnavailable() {
                            action()
                        }
                    })
                }
            }
            else -> w0.k_2.j(arrayOf<Any>())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentClipsBinding.inflate(inflater, container, false)
        // Injection happens here, before onStart reads taqManagerClips.
        KijkApp.appComponent.injectClipsFragment(this)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        reloadContent()
    }

    override fun onStart() {
        super.onStart()
        activity?.let {
            // Assumes the host is HomeActivity; any other activity makes this cast throw
            // ClassCastException.
            val activity = (it as HomeActivity)
            activity.setContentEdgePadding(false)
            activity.showAppbar(true)
            activity.showSystemBars()
            activity.setTitleText(getString(R.string.route_title_clips))
            activity.setPageTitle(getString(R.string.route_title_clips))
            activity.resetTransparentToolbar()
            // Each scroll report moves both content and app bar by scrollY; onStop removes this
            // listener again.
            binding!!.nestedScrollView.setOnScrollChangeListener(object : OnScrollListener(requireContext()) {
                override fun onScrollPositionChanged(scrollY: Int, maxScroll: Int) {
                    (requireActivity() as HomeActivity).updateContentTranslation(scrollY)
                    (requireActivity() as HomeActivity).updateAppbarTranslation(scrollY)
                }
            })
            activity.releasePlayer()
            // The remaining view event arguments keep their defaults
            taqManagerClips.sendViewEvent(
                sessionManager.sessionId,
                activity.getTitleText(),
                "clips-index-page"
            )
        }
    }

    override fun onStop() {
        super.onStop()
        (requireActivity() as HomeActivity).updateContentTranslation(0)
        (requireActivity() as HomeActivity).updateAppbarTranslation(0)
        // Translations are zeroed first, so the scroll back to the top starts with content and app
        // bar at rest.
        binding!!.nestedScrollView.smoothScrollTo(0, 0)
        // The explicit cast picks the NestedScrollView overload over View's, which a bare null
        // would leave ambiguous; removing the listener keeps the animated scroll from driving
        // translations.
        binding!!.nestedScrollView.setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no context the component is never added, and later tag lookups simply find nothing.
        // Index 0 places it before the container's other children.
        context?.let {
            binding!!.editorialContainer.addView(
                createComponentView(
                    it,
                    EditorialScreenType.CLIP,
                    WeakReference(this)
                ), 0
            )
        }
    }

    override fun onConnectionChanged(connected: Boolean) {
        // On reconnect the error view is dismissed and the component reloads; on loss only the
        // error view is shown.
        if (connected) {
            (activity as BaseActivity).dismissErrorView()

            reloadContent()
        } else {
            (activity as BaseActivity).showErrorView()
        }
    }

    override fun onButtonClicked(webUrl: String, highlightedButtonTarget: HighlightedButtonTarget) {
        this.handleHighlightedButtonClick(webUrl, highlightedButtonTarget)
    }

    override fun scrollToTop() {
        val nestedScrollView = binding!!.nestedScrollView
        nestedScrollView.scrollToTop()
    }

    /**
     * A no-op when no child carries the component tag, for example if onViewCreated had no
     * context.
     */
    override fun reloadContent() {
        binding!!.editorialContainer.findViewWithTag<EditorialComponentView>("editorial-component")
            ?.loadEditorialData()
    }
}
