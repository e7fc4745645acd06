/*
 * Drives a titled continue-watching row that shows one of three things in its injected adapter. It
 * shows a single login-required item when the placeholder is not loaded, a single no-items item
 * when the response yields no models, and otherwise one item per built model. The adapter calls
 * back here on taps, and each callback goes to a weakly held parent listener, with the row's Int
 * tag and current title added. The binding and adapter must be set, and tag must hold an Int,
 * before data or taps arrive.
 */
package nl.raltalin.kijk.ui.view.editorial

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import com.apollographql.apollo.api.Response
import java.lang.ref.WeakReference
import javax.inject.Inject
import nl.raltalin.kijk.common.resetMargins
import nl.raltalin.kijk.databinding.HomeContinueWatchingViewBinding
import nl.raltalin.kijk.graphql.GetProgramsQuery
import nl.raltalin.kijk.graphql.type.ProgramType
import nl.raltalin.kijk.listeners.EditorialContinueWatchingListener
import nl.raltalin.kijk.ui.adapter.ProgramsContinueWatchingAdapter
import nl.raltalin.kijk.ui.home.Placeholder
import nl.raltalin.kijk.ui.home.PlaceholderViewItem
import nl.raltalin.kijk.util.ContinueWatchingUtils

class EditorialContinueWatchingView(context: Context) : LinearLayout(context),
    PlaceholderViewItem,
    ProgramsContinueWatchingAdapter.ContinueWatchingAdapterListener {

    lateinit var binding: HomeContinueWatchingViewBinding
    private var listener: WeakReference<EditorialContinueWatchingListener>? = null
    /**
     * Both paths of setupData set this to true and nothing clears it, so the row counts as
     * attached after its first setup even when it shows only the login or empty item.
     */
    private var hasContent: Boolean = false

    @Inject
    lateinit var adapterContinueWatching: ProgramsContinueWatchingAdapter

    override fun release() {
        resetMargins()
    }

    override fun isAttached(): Boolean {
        return hasContent
    }

    fun setListener(continueWatchingViewListener: WeakReference<EditorialContinueWatchingListener>?) {
        this.listener = continueWatchingViewListener
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun <T> setupData(data: T) {
        val placeholder = data as Placeholder
        /** set title */
        binding.titleView.text = placeholder.title
        /** set data */
        if(!placeholder.loaded){
            hasContent = true
            adapterContinueWatching.items.apply {
                /** 6 is the login required view type */
                val isHandledAsLogin = this.size == 1 && this[0].viewType == 6
                if (!isHandledAsLogin) {
                    clear()
                    add(
                        ProgramsContinueWatchingAdapter.LoginRequiredItemModel().apply {
                            this.viewType = 6
                        }
                    )
                    /** notify adapter */
                    adapterContinueWatching.notifyDataSetChanged()
                }
            }
            // Returning here means the source, which this path never reads, is never cast to a
            // programs response.
            return
        }
        val response = placeholder.source as Response<GetProgramsQuery.Data>
        hasContent = true
        /** build items */
        val models = ContinueWatchingUtils.buildContinueWatchingModels(
            response.data?.programs?.items ?: emptyList(), placeholder.extras as Map<String, Double>
        )
        val items = if (models.isEmpty()) {
            listOf(
                ProgramsContinueWatchingAdapter.ContinueWatchingNoItemsModel().apply {
                    /** 8 is the no items view type */
                    viewType = 8
                }
            )
        } else {
            models.map {
                ProgramsContinueWatchingAdapter.ContinueWatchingItemModel(it)
            }
        }
        adapterContinueWatching.items.apply {
            // Clearing first means a shorter result never leaves stale entries from an earlier
            // setup.
            clear()
            addAll(items)
        }
        /** notify adapter */
        adapterContinueWatching.notifyDataSetChanged()
    }

    /**
     * Passes the adapter's values on unchanged, inserting the row's Int tag and its visible title
     * text among them.
     */
    override fun onPlayClicked(
        position: Int,
        seriesId: String,
        seriesName: String,
        seasonNumber: String,
        episodeNumber: String,
        episodeGuid: String,
        duration: Double,
        type: ProgramType,
        extras: Map<*, *>
    ) {
        /** notify parent listener */
        listener?.get()?.onContinueWatchingProgramClicked(
            position,
            seriesId,
            seriesName,
            seasonNumber,
            episodeNumber,
            episodeGuid,
            duration,
            tag as Int,
            type,
            binding.titleView.text.toString(),
            extras
        )
    }

    override fun onResumeClicked(
        position: Int,
        filmId: String,
        filmGuid: String,
        filmTitle: String,
        duration: Double,
        extras: Map<*, *>
    ) {
        /** notify parent listener */
        listener?.get()?.onContinueWatchingItemClicked(
            position,
            filmId,
            filmGuid,
            filmTitle,
            duration,
            tag as Int,
            binding.titleView.text.toString(),
            extras
        )

    }

    override fun onLoginClicked() {
        /** notify parent listener */
        listener?.get()?.onContinueWatchingError()
    }

    override fun onMoreClicked() {
        /** notify parent listener */
        listener?.get()?.onContinueWatchingLoaded()
    }
}
