/*
 * Shows clip search results in a grid and opens format details when a clip is chosen. Dependencies
 * are injected in onCreateView, before onViewCreated connects the injected ClipTabAdapter to the
 * RecyclerView. The clip list is reloaded from the fragment arguments on every resume and emptied
 * on every pause. On tablets the column count follows orientation, while the header row always
 * spans the full width.
 */
package nl.raltalin.kijk.ui.search.tab_clip

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import java.lang.ref.WeakReference
import javax.inject.Inject
import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.databinding.FragmentClipTabBinding
import nl.raltalin.kijk.model.SearchClip
import nl.raltalin.kijk.ui.activity.BaseActivity
import nl.raltalin.kijk.ui.formatdetails.FormatDetailsFragment
import nl.raltalin.kijk.ui.fragment.BaseFragment
import nl.raltalin.kijk.ui.search.TAQManagerSearch
import nl.raltalin.kijk.ui.search.listeners.OnSearchClipSelectedListener
import playback.PlaybackState2

class ClipTabFragment : BaseFragment(), OnSearchClipSelectedListener{

    @Inject
    internal lateinit var taqManager: TAQManagerSearch

    @Inject
    internal lateinit var clipAdapter: ClipTabAdapter

    companion object

    /**
     * Non-null only between onCreateView and onDestroyView. It is cleared there so the fragment
     * does not keep a destroyed view hierarchy.
     */
    private var binding: FragmentClipTabBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        binding = FragmentClipTabBinding.inflate(inflater, container, false)
        // Must run here, before onViewCreated reads clipAdapter.
        KijkApp.appComponent.injectClipTabFragment(this)

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the reload in onResume, so the rows are rebuilt from the arguments each time
        // the fragment returns.
        clipAdapter.clips = emptyList()
        clipAdapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        val bundle = arguments
        if (bundle != null) {
            // Missing arguments or a missing list leave the adapter unchanged, which after a pause
            // means only the header row with a count of 0.
            val clipList: ArrayList<SearchClip>? = bundle.getParcelableArrayList("SEARCH_RESULT_CLIPS_TAG")
            if (clipList != null) {
                clipAdapter.clips = clipList
                clipAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = activity ?: return
        clipAdapter.adapterRef = WeakReference(this)

        val binding = binding!!
        with(binding) {
            (recyclerView.itemAnimator as SimpleItemAnimator).run {
                supportsChangeAnimations = false
            }

            // Phones keep one column. onLandscape and onPortrait change this only on tablets, to 4
            // and 3 columns.
            recyclerView.layoutManager = getGridLayoutManager(context, 1)
            recyclerView.adapter = clipAdapter
        }
    }

    override fun onLandscape() {
        val activity = activity ?: return
        if ((activity as BaseActivity).isTablet()) {
            val binding = binding!!

            binding.recyclerView.layoutManager = getGridLayoutManager(activity, 4)
        }
    }

    override fun onPortrait() {
        val activity = activity ?: return
        if ((activity as BaseActivity).isTablet()) {
            val binding = binding!!

            binding.recyclerView.layoutManager = getGridLayoutManager(activity, 3)
        }
    }

    // The header row spans the whole width, every clip takes a single column
    private fun getGridLayoutManager(context: Context, columns: Int): GridLayoutManager =
        GridLayoutManager(context, columns).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // With 3 columns, position 0 gets span 3 and every clip position gets span 1.
                    return if (clipAdapter.getItemViewType(position) == clipAdapter.clipViewType) 1 else spanCount
                }
            }
        }

    override fun onClipSelected(clip: SearchClip, position: Int) {
        taqManager.trackSearchClick(clip.metadata,
            3, position, resources.getString(R.string.favourite_state_status_search_results)
        )

        // The click is tracked before this check, so a clip without a guid is still counted but
        // does not navigate.
        val guid = clip.guid ?: return
        val formatData= clip.formatData
        val id = formatData.formatId
        val progress = clip.progress ?: 0.0

        // The saved progress, defaulting to 0.0, goes to the details screen with the PLAYING state
        // and the format's id, slug and title.
        val args = FormatDetailsFragment.createArguments(
            id = id,
            slug = formatData.slug,
            origin = "Zoeken",
            title = formatData.formatTitle,
            guid = guid,
            progress = progress,
            playState = PlaybackState2.PLAYING
        )
        findNavController().navigate(R.id.formatDetailsFragment, args)
    }
}
