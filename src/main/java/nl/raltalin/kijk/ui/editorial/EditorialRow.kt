/*
 * A horizontal editorial row: a header with a title, an optional logo and hero image, and below it
 * a horizontally scrolling list of episodes, clips, programs or films. Each constructor injects
 * dependencies and gives the RecyclerView a horizontal LinearLayoutManager. The caller then
 * configures the row through the setters, and one of setEpisodes, setClips, setPrograms or
 * setFilms picks the adapter and records type. The adapters call the four selection callbacks,
 * each of which sends a tracking event through taqManager before forwarding to the weakly held
 * listener. The view's Int tag, read through currentTag, goes to the adapters as selectedPosition
 * and to header clicks as position.
 */
package nl.raltalin.kijk.ui.editorial

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import java.lang.ref.WeakReference
import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.enums.CustomImageMediaType
import nl.raltalin.kijk.common.waitForLayout
import nl.raltalin.kijk.databinding.EditorialRowBinding
import nl.raltalin.kijk.manager.CloudinaryManager
import nl.raltalin.kijk.manager.KijkRemoteConfigManager
import nl.raltalin.kijk.model.Clip
import nl.raltalin.kijk.model.Episode
import nl.raltalin.kijk.ui.adapter.EditorialRowFilmsAdapter
import nl.raltalin.kijk.ui.adapter.EditorialRowProgramsAdapter
import nl.raltalin.kijk.ui.adapter.FormatOverviewClipsAdapter
import nl.raltalin.kijk.ui.adapter.FormatOverviewEpisodesAdapter
import nl.raltalin.kijk.ui.home.TAQManagerHome
import nl.raltalin.kijk.ui.view.editorial.component.EditorialScreenType
import nl.raltalin.kijk.ui.viewmodel.KijkRemoteConfigHandler
import nl.raltalin.kijk.util.GlideUtil
import nl.raltalin.kijk.util.UIUtils

class EditorialRow : LinearLayout, FormatOverviewClipsAdapter.OnAdapterClipSelectedListener,
    FormatOverviewEpisodesAdapter.OnAdapterEpisodeSelectedListener,
    EditorialRowProgramsAdapter.OnEditorialRowSelectedListener,
    EditorialRowFilmsAdapter.OnEditorialRowFilmSelectedListener {

    /**
     * Held weakly so the row does not keep its listener alive; once the referent is collected,
     * clicks are still tracked but not forwarded.
     */
    var listener: WeakReference<OnEditorialRowClickListener>? = null

    /**
     * Inflated with this row as parent, in a field initializer, so the views exist before any
     * constructor body runs.
     */
    val binding = EditorialRowBinding.inflate(LayoutInflater.from(context), this)

    /**
     * These lateinit fields are read by branded, setScreenType, setBackgroundColor,
     * setClickListener and the list setters. Each constructor calls injectEditorialRow first;
     * reading a field before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var episodesAdapter: FormatOverviewEpisodesAdapter
    lateinit var clipsAdapter: FormatOverviewClipsAdapter
    lateinit var filmsAdapter: EditorialRowFilmsAdapter
    lateinit var programsAdapter: EditorialRowProgramsAdapter
    lateinit var taqManager: TAQManagerHome
    lateinit var cloudinary: CloudinaryManager
    lateinit var remoteConfig: KijkRemoteConfigHandler

    var editorialScreenType: EditorialScreenType = EditorialScreenType.NONE

    var logoImageUrl: String? = null
    var heroImageUrl: String? = null
    var type: Type? = null

    /**
     * Only true changes adapter text colours. Setting false later leaves whatever colours the
     * adapters already hold.
     */
    var branded: Boolean = false
        set(value) {
            if (value) {
                episodesAdapter.subtitleColorRes = R.color.editorial_rows_branded_text_color
                episodesAdapter.labelColorRes = R.color.editorial_rows_branded_text_color
                clipsAdapter.textColorRes = R.color.editorial_rows_branded_text_color
            }
            field = value
        }

    var title: String? = null
        private set

    /**
     * Falls back to -1 when the tag is null or not an Int. Assignments are ignored, so the value
     * can only be changed through setTag.
     */
    var currentTag: Int
        get() = (getTag() as? Int) ?: -1
        set(tag) {}

    /**
     * The context may be null here, while the XML constructor requires a non-null one.
     */
    constructor(context: Context?) : super(context) {
        KijkApp.appComponent.injectEditorialRow(this)

        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.rvEditorialItems.apply {
            this.layoutManager = layoutManager
            setHasFixedSize(true)
        }

        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        KijkApp.appComponent.injectEditorialRow(this)

        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        binding.rvEditorialItems.apply {
            this.layoutManager = layoutManager
            setHasFixedSize(true)
        }

        init(context)
    }

    private fun init(context: Context?) {
        KijkApp.appComponent.injectEditorialRow(this)


        binding.rvEditorialItems.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            setHasFixedSize(true)
        }
    }

    fun setScreenType(screenType: EditorialScreenType) {
        editorialScreenType = screenType
        episodesAdapter.sType = screenType
    }

    /**
     * A no-op when thumbnailImage is null, because the binding has no such view in that layout.
     * The height read here depends on llMainEditorial being measured, which is why
     * loadLogoWhenLaidOut calls this only after layout.
     */
    private fun setHeroImage(imageUrl: String) {
        binding.thumbnailImage?.apply {
            visibility = View.VISIBLE
        }?.let { thumbnail ->
            val remoteURL =
                if (imageUrl.startsWith("https:")) imageUrl
                else String.format("%s%s", "https:", imageUrl)

            // Row content height plus the thumbnail offset converted to pixels
            val contentHeight = (resources.getDimension(R.dimen.editorial_row_thumbnail_offset) +
                    binding.llMainEditorial.measuredHeight).toInt()

            cloudinary.buildScaledImageUrl(
                url = remoteURL,
                type = CustomImageMediaType.REMOTE,
                height = contentHeight
            ).let { scaledUrl -> GlideUtil.loadImage(thumbnail, scaledUrl) }
        }
    }

    /**
     * Uses the declared layoutParams height of badgeImage rather than a measured size, so it can
     * run before layout.
     */
    private fun setLogoImage(imageUrl: String) {
        binding.badgeImage.apply {
            visibility = View.VISIBLE
        }.let { badgeImage ->
            val remoteURL =
                if (imageUrl.startsWith("https:")) imageUrl
                else String.format("%s%s", "https:", imageUrl)

            cloudinary.buildScaledImageUrl(
                url = remoteURL,
                type = CustomImageMediaType.REMOTE,
                height = badgeImage.layoutParams.height
            ).let { scaledUrl -> GlideUtil.loadImage(badgeImage, scaledUrl) }
        }
    }

    /**
     * Tracking positions are 1-based, while the listener receives the 0-based values. For example,
     * the third item in the second row is tracked as sectionPosition 3 and sectionsBannerPosition
     * 2. A null title is tracked as an empty string.
     */
    override fun onEpisodeSelected(episode: Episode, position: Int, rowPosition: Int) {
        taqManager.trackSectionItemClick(
            title = title.orEmpty(),
            sectionPosition = position + 1,
            sectionsBannerPosition = rowPosition + 1,
            screenType = editorialScreenType,
            metadata = episode.metadata
        )

        // The listener receives the raw title, which stays null if setTitle was never called.
        listener?.get()?.onEpisodeClicked(episode, position, rowPosition, title)
    }

    override fun onProgramSelected(id: String, slug: String, guid: String, position: Int, metadata: Map<String, Any>?, rowPosition: Int) {
        taqManager.trackSectionItemClick(
            title = title.orEmpty(),
            sectionPosition = position + 1,
            sectionsBannerPosition = rowPosition + 1,
            screenType = editorialScreenType,
            metadata = metadata
        )

        listener?.get()?.onProgramClicked(position, rowPosition, id, slug, guid, title)
    }

    override fun onClipSelected(clip: Clip, position: Int, rowPosition: Int)
    {
        taqManager.trackSectionItemClick(
            title = title.orEmpty(),
            sectionPosition = position + 1,
            sectionsBannerPosition = rowPosition + 1,
            screenType = editorialScreenType,
            metadata = clip.metadata
        )

        listener?.get()?.onClipClicked(clip, position, rowPosition, title)
    }

    override fun onFilmSelected(
        id: String,
        slug: String,
        guid: String,
        position: Int,
        metadata: Map<String,Any>?,
        rowPosition: Int
    ) {
        taqManager.trackSectionItemClick(
            title = title.orEmpty(),
            sectionPosition = position + 1,
            sectionsBannerPosition = rowPosition + 1,
            screenType = editorialScreenType,
            metadata = metadata
        )

        listener?.get()?.onFilmClicked(position, rowPosition, id, slug, guid, title)
    }

    /**
     * The logo loads immediately. The hero image waits for llMainEditorial's layout, because its
     * height feeds the requested image size. Both are skipped when their URL is null.
     */
    fun loadLogoWhenLaidOut() {
        logoImageUrl?.let { setLogoImage(it) }

        binding.llMainEditorial.waitForLayout {
            heroImageUrl?.let { setHeroImage(it) }
        }
    }

    /**
     * The header click reports the type argument given here, not the type field set by the list
     * setters.
     */
    fun setClickListener(listener: WeakReference<OnEditorialRowClickListener>?, type: Type?) {
        this.listener = listener

        // The header only becomes clickable and shows logoImage when the remote-config flag is
        // true; otherwise both are left unchanged.
        if (KijkRemoteConfigManager.getBooleanValue(remoteConfig.remoteConfigManager.parseRemoteConfig("KIJK_EDITORIAL_ROWS_TOGGLE"), "EDITORIAL_ROW_TITLE_ENABLED")){
            binding.clEditorialLabel.setOnClickListener{this@EditorialRow.listener?.get()?.onSectionSelected(binding.titleText.text.toString(), currentTag, type)}
            binding.logoImage.visibility = View.VISIBLE
        }

        (WeakReference(this)).apply {
            // Each adapter gets its own weak reference to this row, so the adapters can reach it
            // without keeping it alive.
            episodesAdapter.viewRef = this
        }

        (WeakReference(this)).apply {
            clipsAdapter.viewRef = this
        }

        (WeakReference(this)).apply {
            programsAdapter.recyclerViewRef = this
        }

        (WeakReference(this)).apply {
            filmsAdapter.recyclerViewRef = this
        }
    }

    /**
     * Only strings that start with # and are 4, 7 or 9 characters long reach Color.parseColor.
     * Anything else, or an IllegalArgumentException from the parser, yields 0, which is fully
     * transparent. For example, #FF0000 gives opaque red, and red gives 0.
     */
    fun setBackgroundColor(colorString: String) {
        var color = try {
            if (colorString.startsWith("#")
                && listOf(4, 7, 9).contains(colorString.length)
            ) Color.parseColor(colorString)
            else 0
        } catch (e: IllegalArgumentException) {
            0
        }

        episodesAdapter.accentColor = color
        clipsAdapter.accentColor = color

        // When the layout has a dividerView, it is shown and takes the colour. Only when
        // dividerView is null does llMainEditorial get the colour; setBackgroundColor returns
        // Unit, so the elvis branch never fires otherwise.
        binding.dividerView?.apply {
            visibility = View.VISIBLE
        }?.let { view ->
            view.setBackgroundColor(color)
        } ?: binding.llMainEditorial.setBackgroundColor(color)
    }

    /**
     * The logo's top constraint is decided at pre-draw time, because lineCount is only known after
     * the new text has been laid out. Each call registers one more listener.
     */
    fun setTitle(title: String) {
        this.title = title
        binding.titleText.text = title

        val treeObserver = binding.titleText.viewTreeObserver

        treeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removed on the first pre-draw so the constraint change runs once per setTitle
                // call.
                binding.titleText.viewTreeObserver.removeOnPreDrawListener(this)

                // Cloning keeps every existing constraint of clEditorialLabel; only the logo's top
                // constraint is replaced, or cleared for a single line.
                ConstraintSet().apply {
                    clone(binding.clEditorialLabel)
                    connect(
                        binding.logoImage.id,
                        ConstraintSet.TOP,
                        binding.titleText.id,
                        ConstraintSet.TOP
                    )
                    // Only align the logo with the title top when the title wraps
                    if (binding.titleText.lineCount < 2) {
                        clear(binding.logoImage.id, ConstraintSet.TOP)
                    }
                    applyTo(binding.clEditorialLabel)
                }
                // Returning true lets the current frame draw.
                return true
            }
        })
    }

    fun setClips(clips: List<Clip>) {
        type = Type.CLIPS

        clipsAdapter.clips = clips
        clipsAdapter.notifyDataSetChanged()
        // The adapter is given its data and selection before it is attached. Attaching replaces
        // whichever adapter an earlier setter installed.
        clipsAdapter.selectedPosition = currentTag
        binding.rvEditorialItems.adapter = clipsAdapter
    }

    fun setEpisodes(episodes: List<Episode>) {
        type = Type.EPISODES
        episodesAdapter.episodes = episodes
        episodesAdapter.selectedPosition = currentTag
        binding.rvEditorialItems.adapter = episodesAdapter
    }

    fun setPrograms(programs: List<EditorialProgram>) {
        type = Type.PROGRAMS
        programsAdapter.programs = programs
        programsAdapter.selectedPosition = currentTag
        binding.rvEditorialItems.adapter = programsAdapter
    }

    fun setFilms(films: List<EditorialProgram>) {
        type = Type.FILMS
        filmsAdapter.films = films
        filmsAdapter.selectedPosition = currentTag
        binding.rvEditorialItems.adapter = filmsAdapter
    }


    fun setEditorialRowsStartMargin(margin: Int) {
        // This and the other margin setters below require the view to sit in a ConstraintLayout;
        // otherwise the cast throws ClassCastException. The params are changed in place, so the
        // new value shows when the view is next laid out.
        val layoutParams = binding.rvEditorialItems.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.leftMargin = margin
    }

    fun setTitleStartMargin(margin: Int) {
        val layoutParams = binding.titleText.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.leftMargin = margin
    }

    fun setEditorialRowStartPadding(startPadding: Int) {
        val recyclerView = binding.rvEditorialItems
        recyclerView.setPadding(
            startPadding,
            recyclerView.paddingTop,
            recyclerView.paddingRight,
            recyclerView.paddingBottom
        )
    }

    fun setTitleStartPadding(startPadding: Int) {
        val headerLayout = binding.clEditorialLabel
        headerLayout.setPadding(
            startPadding,
            headerLayout.paddingTop,
            headerLayout.paddingRight,
            headerLayout.paddingBottom
        )
    }

    fun setTitleLayoutTopMargin(margin: Int) {
        val layoutParams = binding.clEditorialLabel.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topMargin = margin
    }

    fun setBrandedEditorialRowTitleTopMargin(margin: Int) {
        val layoutParams = binding.titleText.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topMargin = margin
    }

    fun setBrandedEditorialRowLogoTopMargin(margin: Int) {
        val layoutParams = binding.badgeImage.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topMargin = margin
    }

    /**
     * Unlike the margin setters, this assigns the params back, which makes the RecyclerView
     * request a new layout.
     */
    fun setRecyclerViewHeight(height: Int) {
        val layoutParams = binding.rvEditorialItems.layoutParams
        layoutParams.height = height
        binding.rvEditorialItems.layoutParams = layoutParams
    }

    fun setRecyclerViewClipToPadding(clipToPadding: Boolean) {
        binding.rvEditorialItems.clipToPadding = clipToPadding
    }

    fun setEditorialRowsBottomMargin(margin: Int) {
        val layoutParams = binding.rvEditorialItems.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.bottomMargin = margin
    }

    /**
     * The list setters record which of the four kinds of item the row shows; value holds a label
     * for each kind.
     */
    enum class Type(var value: String) {
        EPISODES("Afleveringen"),
        CLIPS("Fragmenten"),
        PROGRAMS("Programs"),
        FILMS("Films"),
    }

    /**
     * sectionName is the row title and may be null; position and rowPosition are the 0-based
     * indices received from the adapters.
     */
    interface OnEditorialRowClickListener {
        fun onEpisodeClicked(episode: Episode, position: Int, rowPosition: Int, sectionName: String?)
        fun onProgramClicked(position: Int, rowPosition: Int, id: String?, slug: String?, guid: String?, sectionName: String?)
        fun onFilmClicked(position: Int, rowPosition: Int, id: String?, slug: String?, guid: String?, sectionName: String?)
        fun onClipClicked(clip: Clip, position: Int, rowPosition: Int, sectionName: String?)
        fun onSectionSelected(section: String, position: Int, type: Type?)
    }
}
