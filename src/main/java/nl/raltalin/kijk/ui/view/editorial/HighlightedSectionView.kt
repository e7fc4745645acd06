/*
 * Shows a highlighted editorial block made of an image, a label, a title, a description and a
 * button. It can be filled from a GetHomeQuery item through setupData or from an EditorialCommon
 * item through setupEditorialSectionData, and both paths feed the same private setters. Each
 * setter hides its view when the input is missing and otherwise fills the view and fades it in;
 * the title is never hidden. Button clicks go to a weakly held listener. On tablets in landscape,
 * setLandscapeConstraints swaps the constraint set so the media sits on the left or the right.
 */
package nl.raltalin.kijk.ui.view.editorial

import android.content.Context
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.viewbinding.ViewBindings
import com.google.android.material.imageview.ShapeableImageView
import java.lang.ref.WeakReference
import javax.inject.Inject
import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.applyVisibility
import nl.raltalin.kijk.common.fadeIn
import nl.raltalin.kijk.common.enums.CustomImageMediaType
import nl.raltalin.kijk.common.enums.HighlightedButtonTarget
import nl.raltalin.kijk.databinding.HighlightedSectionViewBinding
import nl.raltalin.kijk.listeners.HighlightedSectionViewListener
import nl.raltalin.kijk.manager.CloudinaryManager
import nl.raltalin.kijk.ui.editorial.EditorialCommon
import nl.raltalin.kijk.ui.editorial.EditorialImageMedium
import nl.raltalin.kijk.ui.home.EditorialType
import nl.raltalin.kijk.ui.home.Placeholder
import nl.raltalin.kijk.ui.home.PlaceholderViewItem
import nl.raltalin.kijk.ui.home.TAQManagerHome
import nl.raltalin.kijk.util.GlideUtil
import nl.raltalin.player.graphql.GetHomeQuery

class HighlightedSectionView constructor(context: Context): ConstraintLayout(context), PlaceholderViewItem {

    /**
     * Assigned once in init from the inflated layout and never replaced.
     */
    private val binding: HighlightedSectionViewBinding
    @Inject
    lateinit var cloudinary: CloudinaryManager
    @Inject
    lateinit var taqManager: TAQManagerHome

    private var listener: WeakReference<HighlightedSectionViewListener>? = null
    /**
     * Set only by setupEditorialSectionData; it stays null when the view was filled through
     * setupData.
     */
    var editorialSectionData: EditorialCommon.HighlightedSectionEditorialItem? = null
        private set

    var dataLoaded = false

    init {
        // Injection runs before inflation so that cloudinary is ready before any setter builds an
        // image URL.
        KijkApp.appComponent.injectHighlightedSectionView(this)
        // Inflate the section layout
        val root = LayoutInflater.from(context)
            .inflate(R.layout.highlighted_section_view,  this, false)

        // The layout is inflated with attachToRoot set to false and then added explicitly, which
        // makes it this view's only child.
        addView(root)

        // Bind views
        binding = bindViews(root)
    }

    /**
     * Looks up each required child in turn and keeps the id being searched in i, so the exception
     * names the first one that is missing. For example, if the button is found but the description
     * is not, i holds R.id.description when the lookup ends. The guideline is looked up but is not
     * required, and the root ConstraintLayout is passed into the binding twice.
     */
    private fun bindViews(view: View): HighlightedSectionViewBinding {
        var i = R.id.button
        val button = ViewBindings.findChildViewById<Button>(view, i)

        if (button != null) {
            val layout = view as ConstraintLayout

            i = R.id.description
            val description = ViewBindings.findChildViewById<TextView>(view, i)

            if (description != null) {
                ViewBindings.findChildViewById<Guideline>(view, R.id.guideline)

                i = R.id.image
                val image = ViewBindings.findChildViewById<ShapeableImageView>(view, i)
                if (image != null) {
                    i = R.id.label
                    val label = ViewBindings.findChildViewById<TextView>(view, i)
                    if (label != null) {
                        i = R.id.title
                        val title = ViewBindings.findChildViewById<TextView>(view, i)
                        if (title != null) return HighlightedSectionViewBinding(
                            layout,
                            button,
                            layout,
                            description,
                            image,
                            label,
                            title
                        )
                    }
                }
            }
        }
        // Turns the numeric id into its resource name so that the error message is readable.
        val missingId = view.resources.getResourceName(i)
        throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }

    /**
     * A null medium hides the image. Otherwise a Cloudinary URL is built from the url, the type
     * and the image's layout-param width and height, and it is loaded with the programs thumbnail
     * placeholder.
     */
    private fun setImage(imageMedia: GetHomeQuery.ImageMedium3?) {
        if (imageMedia == null) {
            applyVisibility(binding.image, View.GONE, false)
            return
        }

        // A missing url becomes an empty string, and an unrecognised generated type falls back to
        // INVALID.
        val url = imageMedia.url ?: ""
        val type = CustomImageMediaType.fromGeneratedType(imageMedia.type)
            ?: CustomImageMediaType.INVALID

        val width = binding.image.layoutParams.width
        val height = binding.image.layoutParams.height

        // Load our image
        GlideUtil.loadImageWithPlaceholder(
            binding.image,
            cloudinary.buildImageUrl(url, type, width, height),
            R.drawable.image_programsthumbnail_placeholder,
            context,
            null
        )

        binding.image.fadeIn(false)
    }

    /**
     * Does the same as the GetHomeQuery overload, except that the type here is already a
     * CustomImageMediaType and needs no conversion.
     */
    private fun setImage(image: EditorialImageMedium?) {
        if (image == null) {
            applyVisibility(binding.image, View.GONE, false)
            return
        }

        val url = image.url ?: ""
        val type = image.type ?: CustomImageMediaType.INVALID

        val width = binding.image.layoutParams.width
        val height = binding.image.layoutParams.height

        // Load our image
        GlideUtil.loadImageWithPlaceholder(
            binding.image,
            cloudinary.buildImageUrl(url, type, width, height),
            R.drawable.image_programsthumbnail_placeholder,
            context,
            null
        )

        binding.image.fadeIn(false)
    }

    /**
     * Acts only on tablets in landscape. LEFT clones the base layout's constraints and RIGHT
     * clones the right-hand layout's; any other type returns without changes. Once RIGHT has been
     * applied, only a later LEFT call restores the base constraints.
     */
    fun setLandscapeConstraints(type: EditorialType) {
        // Change the layout constraints if media is on the left or right in landscape mode
        if (resources.getBoolean(R.bool.isTablet) && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val constraint = when (type) {
                EditorialType.HIGHLIGHTED_SECTION_LEFT -> ConstraintSet().also {
                    it.clone(context, R.layout.highlighted_section_view) }
                EditorialType.HIGHLIGHTED_SECTION_RIGHT -> ConstraintSet().also {
                    it.clone(context, R.layout.highlighted_section_view_right) }
                else -> return
            }
            constraint.applyTo(binding.constraintLayout)
        }
    }

    /**
     * Uses the same tablet-landscape rule as the EditorialType overload, keyed on the
     * EditorialCommon media-left and media-right types.
     */
    fun setLandscapeConstraints(editorialType: EditorialCommon.EditorialType) {
        // Change the layout constraints if media is on the left or right in landscape mode
        if (resources.getBoolean(R.bool.isTablet) && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val constraint = when (editorialType) {
                EditorialCommon.EditorialType.HIGHLIGHTED_SECTION_MEDIA_LEFT -> ConstraintSet().also {
                    it.clone(context, R.layout.highlighted_section_view) }
                EditorialCommon.EditorialType.HIGHLIGHTED_SECTION_MEDIA_RIGHT -> ConstraintSet().also {
                    it.clone(context, R.layout.highlighted_section_view_right) }
                else -> return
            }
            constraint.applyTo(binding.constraintLayout)
        }
    }

    /**
     * A null or empty description hides the view instead of showing blank text.
     */
    private fun setDescription(description: String?) {
        if (description.isNullOrEmpty()) {
            applyVisibility(binding.description, View.GONE, false)
            return
        }

        binding.description.text = description
        binding.description.fadeIn(false)
    }

    private fun setLabel(label: String?) {
        if (label.isNullOrEmpty()) {
            applyVisibility(binding.label, View.GONE, false)
            return
        }

        binding.label.text = label
        binding.label.fadeIn(false)
    }

    /**
     * The title is never hidden, and a null title shows as empty text.
     */
    private fun setTitle(title: String?) {
        binding.title.text = title ?: ""
    }

    /**
     * Resets the layout params to full width and wrapped height. The home left margin is used on
     * both the left and the right, with the top margin and no bottom margin.
     */
    override fun release() {
        val param = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        param.setMargins(resources.getDimension(R.dimen.home_marginLeft).toInt(), resources.getDimension(R.dimen.home_marginTop).toInt(), resources.getDimension(R.dimen.home_marginLeft).toInt(), 0)
        this.layoutParams = param
    }

    override fun isAttached(): Boolean {
        return dataLoaded
    }

    fun setListener(highlightedSectionViewListener: WeakReference<HighlightedSectionViewListener>) {
        listener = highlightedSectionViewListener
    }

    /**
     * The button is shown only when the label, the link and the target are all non-empty;
     * otherwise it is hidden.
     */
    fun bindButton(buttonLabel: String?, buttonLink: String?, buttonTarget: String?) {
        if (buttonLabel.isNullOrEmpty() || buttonLink.isNullOrEmpty() || buttonTarget.isNullOrEmpty()) {
            applyVisibility(binding.button, View.GONE, false)
            return
        }

        // The target is matched against rawValue ignoring case, so a value that differs only in
        // letter case still matches; a value with no match becomes UNKNOWN.
        val target = HighlightedButtonTarget.values().firstOrNull {
            it.rawValue.equals(buttonTarget, true)
        } ?: HighlightedButtonTarget.UNKNOWN

        binding.button.text = buttonLabel
        // The listener is read at click time, so a click after the listener has been collected
        // does nothing.
        binding.button.setOnClickListener {
            listener?.get()?.onHighlightedButtonClicked(buttonLink, target)
        }
        binding.button.fadeIn(false)
    }

    override fun <T> setupData(item: T) {
        val placeholder = item as Placeholder
        val result = placeholder.source as GetHomeQuery.Item
        // dataLoaded becomes true even when the item is not a highlighted section, in which case
        // the lines below set nothing.
        dataLoaded = true

        result.asHighlightedSection?.let { highlightedSection ->
            setImage(highlightedSection.imageMedia?.firstOrNull() as GetHomeQuery.ImageMedium3?)
            setLabel(highlightedSection.label)
            setTitle(highlightedSection.title)
            setDescription(highlightedSection.description)
            bindButton(highlightedSection.buttonText, highlightedSection.buttonLink, highlightedSection.buttonTarget)
        }
    }

    fun setupEditorialSectionData(data: EditorialCommon.HighlightedSectionEditorialItem) {
        editorialSectionData = data
        dataLoaded = true
        setImage(data.sectionImageMedia?.firstOrNull())
        setLabel(data.sectionLabel)
        setTitle(data.sectionTitle)
        setDescription(data.sectionDescription)
        bindButton(data.sectionBtnText, data.sectionBtnLink, data.sectionBtnTarget)
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
