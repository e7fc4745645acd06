/*
 * Feeds a RecyclerView of episode search results: row 0 is a count header and every later row n
 * shows episodes[n - 1]. onCreateViewHolder builds either a TabHeaderItemViewHolder or an
 * ItemViewHolder, whose click listener maps the tapped row back to its episode and passes it to
 * the fragment held in fragmentRef. onBindViewHolder fills each episode row with image, title,
 * season/episode label, date, remaining time, watch progress and a badge. Each optional view is
 * reset before it is set, because holders are reused. ctx is taken from the RecyclerView when the
 * adapter is attached, and binding and holder construction both read it, so attachment must come
 * first.
 */
package nl.raltalin.kijk.ui.search.tab_episode

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import com.google.android.gms.internal.ads.a_2

import java.lang.ref.WeakReference
import java.util.Date

import kotlin.math.ceil

import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.enums.CustomMediaType
import nl.raltalin.kijk.common.formatBroadcastDate
import nl.raltalin.kijk.common.formatTimestamp
import nl.raltalin.kijk.common.getPluralString
import nl.raltalin.kijk.databinding.SearchResultCountItemBinding
import nl.raltalin.kijk.databinding.ViewSearchEpisodeItemBinding
import nl.raltalin.kijk.manager.CloudinaryManager
import nl.raltalin.kijk.model.SearchEpisode
import nl.raltalin.kijk.ui.search.TabHeaderItemViewHolder
import nl.raltalin.kijk.ui.viewmodel.KijkRemoteConfigHandler
import nl.raltalin.kijk.util.AvailabilityUtils
import nl.raltalin.kijk.util.ExpirationUtils
import nl.raltalin.kijk.util.GlideUtil

/**
 * cloudinaryManager builds the sized image URLs, and remoteConfigHandler decides whether the live
 * and expiring-soon badges may appear.
 */
class EpisodeTabAdapter constructor(
    private val cloudinaryManager: CloudinaryManager,
    private val remoteConfigHandler: KijkRemoteConfigHandler
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set only in onAttachedToRecyclerView; any read before the adapter is attached throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ctx: Context
    /**
     * Replaced as a whole by the fragment, which calls notifyDataSetChanged itself; the adapter
     * never signals changes on its own.
     */
    var episodes: List<SearchEpisode> = emptyList()
    /**
     * Held weakly so the adapter, which is injected and may outlive the view, does not keep the
     * fragment alive; taps are dropped once it is cleared or collected.
     */
    var fragmentRef: WeakReference<EpisodeTabFragment>? = null

    @ColorRes private val titleColorRes = R.color.title_color
    @ColorRes private val accentColorRes = R.color.accent_color

    /**
     * View type for episode rows, while the header uses 0; EpisodeTabFragment.TYPE_RESULT must
     * stay equal to this value or its span lookups treat every row as a header.
     */
    private val itemViewType = 1

    override fun getItemCount(): Int {
        // One extra row for the header, so an empty list still shows a single header with a zero
        // count; for example, 5 episodes give 6 rows.
        return episodes.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 0
            else -> itemViewType
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        ctx = recyclerView.context
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TabHeaderItemViewHolder -> {
                // The header text is the plural resource chosen by the episode count, not by the
                // number of rows.
                val episodeCountString = ctx.resources.getPluralString(episodes.size, episodes.size)
                holder.binding.countText.text = episodeCountString
            }
            else -> {
                // Position 0 is the header row
                val episode = episodes[(position - 1)]
                val itemViewHolder = holder as ItemViewHolder

                with(itemViewHolder.binding) {
                    val imageView = image
                    val (picId, imageMediaType) = episode.getEditorialImage()

                    // The requested image size comes from the ImageView's layout params, so the
                    // URL matches the slot the layout reserves.
                    val imageUrl = cloudinaryManager.buildImageUrl(
                        picId,
                        imageMediaType,
                        imageView.layoutParams.width,
                        imageView.layoutParams.height,
                    )

                    GlideUtil.loadImageWithPlaceholder(imageView, imageUrl, R.drawable.placeholder, ctx, null)

                    val title = episode.formatData.formatTitle
                    titleText.text = title

                    val seasonNumber = episode.seasonNumber
                    val tvSeasonEpisodeNumber = episode.tvSeasonEpisodeNumber

                    // The label needs both numbers; with either missing it is hidden so a recycled
                    // row does not keep an earlier episode's text.
                    episodeNumberText.apply {
                        when {
                            seasonNumber != null && tvSeasonEpisodeNumber != null -> {
                                text = ctx.resources.getString(
                                    R.string.season_episode_nr,
                                    seasonNumber,
                                    tvSeasonEpisodeNumber
                                )
                                visibility = View.VISIBLE
                            }

                            else -> visibility = View.GONE
                        }
                    }

                    val aired = episode.airedDateTime
                    val publicationDate = episode.publicationDateTime
                    val epgDate = episode.epgDate
                    // The first non-null of aired, publication and EPG date wins, for example
                    // publication date when airedDateTime is null.
                    val shownDate = aired ?: publicationDate ?: epgDate

                    // String dates are formatted directly, Date values are first turned into a
                    // timestamp string, and any other type or null leaves the date empty.
                    val date = when {
                        shownDate is String -> ctx.formatBroadcastDate(shownDate, false)
                        shownDate is Date -> ctx.formatBroadcastDate(shownDate.formatTimestamp(), false)
                        else -> ""
                    }
                    dateText.text = date

                    val duration = episode.duration
                    val watchedProgress = episode.progress ?: 0.0

                    durationText.apply {
                        var remainingMinutes: Int = 0
                        visibility = View.GONE

                        if (duration != null) {
                            // Remaining minutes are rounded up; for example, duration 1800 with
                            // progress 650 gives ceil(1150 / 60) = ceil(19.17) = 20.
                            val minutesLeft = ceil((duration - watchedProgress) / 60)
                            remainingMinutes = minutesLeft.toInt()

                            // A result of zero or less, as when progress reaches the duration,
                            // keeps the text hidden.
                            if (remainingMinutes > 0) {
                                visibility=  View.VISIBLE
                                text = ctx.resources.getString(
                                    when (watchedProgress == 0.0) {
                                        true -> R.string.minutes_left
                                        else -> R.string.min_left
                                    },
                                    remainingMinutes
                                )
                            }
                        }
                    }

                    progressBackground.visibility = View.GONE

                    progressBar.apply {
                        visibility = View.GONE

                        if (duration != null) {
                            // The bar appears only after some watching, and the duration check
                            // keeps the division away from zero; for example, 650 / 1800 * 100 =
                            // 36.1 rounds up to 37.
                            if (duration > 0.0 && watchedProgress > 0.0) {
                                val watchedPercentage = ceil((watchedProgress / duration) * 100).toInt()
                                progressBackground.visibility = View.VISIBLE
                                visibility = View.VISIBLE
                                progress = watchedPercentage
                            }
                        }
                    }

                    // Text, caps, visibility and clickability are reset first because a recycled
                    // row may still carry another episode's badge.
                    badgeText.apply {
                        val isAvailable = episode.availabilityState ?: false
                        val expirationDate = episode.expirationDate ?: 0L
                        text = ""

                        setAllCaps(false)
                        visibility = View.GONE
                        root.isClickable = true

                        if (isAvailable) {
                            // For an available episode the live badge takes precedence, and the
                            // expiring-soon label is tried only when the live badge does not
                            // apply.
                            if (remoteConfigHandler.isLiveStreamsEnabled() && episode.type == CustomMediaType.LIVE) {
                                typeface = ResourcesCompat.getFont(ctx, R.font.soho_gothic_pro_font_regular)
                                visibility = View.VISIBLE
                                text = ctx.getString(R.string.live)
                                isAllCaps = true
                            } else if (remoteConfigHandler.isExpirationLabelToggleEnabled() && ExpirationUtils.isExpiringSoon(expirationDate)) {
                                val formattedText = ExpirationUtils.getExpirationText(ctx, episode.expirationDate)
                                if (formattedText != null) {
                                    typeface = ResourcesCompat.getFont(ctx, R.font.soho_gothic_pro_font_regular)
                                    alpha = 1.0f
                                    visibility = View.VISIBLE
                                    text = formattedText
                                }
                            }
                        } else {
                            // An unavailable episode gets a text built from the current time and
                            // availabilityData, with 0 when that is missing, and its row becomes
                            // unclickable whenever that text exists.
                            val formattedText = AvailabilityUtils.formatAvailability(
                                ctx,
                                System.currentTimeMillis(),
                                episode.availabilityData?.toLong() ?: 0L
                            )
                            if (formattedText != null) {
                                typeface = ResourcesCompat.getFont(ctx, R.font.soho_gothic_pro_font_regular)
                                visibility = View.VISIBLE
                                root.isClickable = false
                                text = formattedText
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            0 -> {
                val inflater = LayoutInflater.from(parent.context)
                val binding = SearchResultCountItemBinding.inflate(inflater, parent)

                return TabHeaderItemViewHolder(binding)
            }
            else -> {
                val view = a_2.d(parent, R.layout.view_search_episode_item, parent, false)

                // Looks up a required child view and fails with its resource name when it is missing
                fun <T : View> requireChild(id: Int): T =
                    ViewBindings.findChildViewById<T>(view, id)
                        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

                // Every requireChild lookup throws with the resource name if the layout lacks that
                // child. Some results are discarded, so those calls only check presence, and the
                // lookup at the end is optional.
                requireChild<ConstraintLayout>(2131428015)
                val progressBackground = requireChild<View>(2131428062)
                requireChild<Guideline>(2131428105)
                val image = requireChild<ImageView>(2131428214)
                val progressBar = requireChild<ProgressBar>(2131428685)
                val badgeText = requireChild<TextView>(2131429115)
                val dateText = requireChild<TextView>(2131429116)
                val episodeNumberText = requireChild<TextView>(2131429117)
                val titleText = requireChild<TextView>(2131429119)
                val durationText = requireChild<TextView>(2131429147)
                val bottomView = requireChild<View>(2131429273)
                ViewBindings.findChildViewById<Guideline>(view, 2131429327)

                // The binding is assembled by hand from the views found above, with the inflated
                // root as its ConstraintLayout.
                val binding = ViewSearchEpisodeItemBinding(
                    view as ConstraintLayout,
                    progressBackground,
                    image,
                    progressBar,
                    badgeText,
                    dateText,
                    episodeNumberText,
                    titleText,
                    durationText,
                    bottomView
                )
                val itemViewHolder = ItemViewHolder(binding)

                itemViewHolder.itemView.setOnClickListener {
                    // NO_POSITION means the row is being removed or not yet laid out, so no
                    // episode can be resolved.
                    if (itemViewHolder.bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    // Subtracting 1 skips the header; for example, a tap on row 3 selects
                    // episodes[2] and reports position 2.
                    val position = itemViewHolder.bindingAdapterPosition - 1

                    fragmentRef?.get()?.onEpisodeSelected(episodes[position], position)
                }

                return itemViewHolder
            }
        }
    }

    /**
     * An inner class, so its init block can read the adapter's ctx and colour resources; the
     * styling runs once per created holder rather than on every bind.
     */
    inner class ItemViewHolder constructor(val binding: ViewSearchEpisodeItemBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.image.clipToOutline = true

            val textColor = ContextCompat.getColor(ctx, titleColorRes)

            binding.dateText.setTextColor(textColor)

            // The drawable is mutated before tinting so the colour filter applies only to this
            // view's background and not to every view sharing that drawable.
            binding.durationText.background.mutate().setColorFilter(PorterDuffColorFilter(
                ContextCompat.getColor(ctx, accentColorRes),
                PorterDuff.Mode.SRC_IN
            ))

            val progressColor = ColorStateList.valueOf(ContextCompat.getColor(ctx, accentColorRes))

            binding.progressBar.progressTintList = progressColor
        }
    }
}
