package nl.raltalin.kijk.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.player.PlayerViewModel
import nl.raltalin.kijk.ui.activity.HomeActivity
import nl.raltalin.kijk.ui.formatdetails.FormatDetailsFragment
import nl.raltalin.kijk.ui.viewmodel.state.VideoState

/**
 * Clip page: shows the clip's title and plays the clip in the shared player of HomeActivity.
 * It takes the bundle that ClipsFragment hands to R.id.clip_detail (FormatDetailsFragment's
 * arguments plus "cast_title") or the one built by newInstance.
 */
class ClipsDetailFragment : BaseFragment() {

    private lateinit var playerViewModel: PlayerViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_clips_detail, container, false)
        view.findViewById<TextView>(R.id.clipTitle).text = arguments?.getString(BUNDLE_TITLE)
        // Scoped to the activity, as on the film and format pages, so the player state is shared.
        playerViewModel = ViewModelProvider(requireActivity())[PlayerViewModel::class.java]
        KijkApp.appComponent.injectPlayerViewModel(playerViewModel)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        playerViewModel.videoStateLiveData.observe(viewLifecycleOwner) {
            if (it is VideoState.Success) {
                val home = activity as HomeActivity
                home.showPlayer()
                playerViewModel.loadPlaylist(
                    it.videoData,
                    arguments?.getDouble(BUNDLE_PROGRESS) ?: 0.0,
                    home.playerController, true
                )
            }
        }
        // Without a guid there is nothing to play; the title alone is shown.
        arguments?.getString(BUNDLE_GUID)?.let { playerViewModel.fetchVideoData(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The next page must not pick up this clip's video state.
        playerViewModel.videoStateLiveData.value = VideoState.None()
    }

    companion object {
        const val BUNDLE_GUID = FormatDetailsFragment.BUNDLE_EPISODE_GUID
        const val BUNDLE_TITLE = "cast_title"
        const val BUNDLE_PROGRESS = FormatDetailsFragment.BUNDLE_FORMAT_PROGRESS

        fun newInstance(guid: String?, title: String?): ClipsDetailFragment = ClipsDetailFragment().apply {
            arguments = Bundle().apply {
                putString(BUNDLE_GUID, guid)
                putString(BUNDLE_TITLE, title)
            }
        }
    }
}
