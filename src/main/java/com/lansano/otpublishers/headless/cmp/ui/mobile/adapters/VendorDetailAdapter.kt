/*
 * Renders a vendor detail list as a description row, a title row, one row per purpose string from
 * a JSONArray, and a trailing row that shows none of the text views. The row layout matches
 * IllustrationAdapter, but here the title and description come from the constructor, purpose rows
 * tint their compound drawables to the text colour, and the last row binds no logo.
 * onBindViewHolder chooses views by position, applyPurposeStyle restyles purpose rows, and
 * applyTextSize sets sizes while skipping values that do not parse. Exceptions while binding are
 * caught and logged.
 */
package com.lansano.otpublishers.headless.cmp.ui.mobile.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import extensions.applyTypefaceStyle
import com.lansano.otpublishers.headless.R
import com.lansano.otpublishers.headless.Internal.Helper.UiHelper.setHtmlText
import com.lansano.otpublishers.headless.Internal.Helper.UiHelper.setText
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.Internal.OTGeneralUtils.isEmptyOrNull
import com.lansano.otpublishers.headless.Public.DataModel.OTConfiguration
import com.lansano.otpublishers.headless.UI.UIProperty.DetailsUIProperty
import com.lansano.otpublishers.headless.UI.UIProperty.FontProperty
import com.lansano.otpublishers.headless.UI.UIProperty.TextProperty
import org.json.JSONArray

/**
 * textColor is parsed with Color.parseColor for the description and purpose rows without an
 * emptiness check, so an empty or malformed value throws there and leaves that row partly bound.
 */
internal class VendorDetailAdapter(
    private val context: Context,
    private val purposes: JSONArray,
    private val textColor: String,
    private val vendorDetailsUIProperty: DetailsUIProperty?,
    private val otConfig: OTConfiguration?,
    private val titleText: String,
    private val uiProperty: DetailsUIProperty,
    private val descriptionText: String,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.vendor_details_purpose_item, parent,false)
        return VendorDetailViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Row 0 shows the description, row 1 the title, the following rows the purposes and the last row is a footer.
        val titleText = titleText
        val descriptionText = descriptionText
        val purposes = purposes
        val purposeTvViewHolder = holder as VendorDetailViewHolder
        // Holders are not recycled because each branch hides only some views and never restores
        // views hidden by another branch, so a reused holder would show the wrong mix of views.
        purposeTvViewHolder.isRecyclable = false


        try {

            val noOfPurposes = purposes.length()
            val purposeItemView = purposeTvViewHolder.purposeItemView
            val purposeDescItemView = purposeTvViewHolder.descriptionView
            val purposeTitleView = purposeTvViewHolder.sdkListTitleView


            // For n purposes the last index is n + 2; for example, 3 purposes give 6 rows, and row
            // 5 hides the text views. The logo view is not touched here, so it keeps its inflated
            // visibility.
            if (position == noOfPurposes + 2) {

                purposeItemView.visibility = View.GONE
                purposeTitleView.visibility = View.GONE
                purposeDescItemView.visibility = View.GONE

            } else {
                val textColor: String = textColor
                if (position > 1) {
                    // Position p reads index p - 2, so position 2 shows the first purpose; this
                    // sets plain text, not HTML as in the illustration list.
                    purposeItemView.text = purposes.getString(position - 2)
                    purposeItemView.setTextColor(Color.parseColor(textColor))
                    // compoundDrawablesRelative returns the start, top, end and bottom slots, and
                    // any of them may be null. SRC_IN recolours each present icon to the text
                    // colour while keeping its shape.
                    for (drawable in purposeItemView.compoundDrawablesRelative) {
                        if (drawable != null) drawable.colorFilter = PorterDuffColorFilter(Color.parseColor(textColor), PorterDuff.Mode.SRC_IN)
                    }
                    if (vendorDetailsUIProperty != null) {
                        // Update purpose vh styling
                        applyPurposeStyle(purposeTvViewHolder)
                    }
                } else {

                    val otConfig = otConfig
                    val uiProperty = uiProperty
                    val poweredByLogoView = purposeTvViewHolder.poweredByLogoView

                    if (position == 0) {

                        purposeItemView.visibility = View.GONE
                        purposeTitleView.visibility = View.GONE
                        poweredByLogoView.visibility = View.GONE


                        // The description row shows its view only when descriptionText has
                        // content; otherwise this row has no visible text view.
                        if (!isEmptyOrNull(descriptionText)) {
                            purposeDescItemView.visibility = View.VISIBLE
                            setHtmlText(context, purposeDescItemView, descriptionText)
                            purposeDescItemView.setTextColor(Color.parseColor(textColor))


                            //set font settings for description
                            with(uiProperty.detailsSummaryDescriptionTextProperty.fontProperty) {
                                // A typeface from the configuration keyed by otFontFamily takes
                                // priority. Otherwise the resolved fontStyle is combined with the
                                // named fontFamily, or with the view's existing typeface.
                                var font: Typeface? = null
                                if (!isEmptyOrNull(otFontFamily) && null != otConfig) {
                                    font = otConfig.getOtTypeFaceMap(otFontFamily)
                                }
                                if (null != font) {
                                    purposeDescItemView.typeface = font
                                } else {
                                    val style = FontProperty.resolveTypefaceStyle(purposeDescItemView, fontStyle)
                                    if (!isEmptyOrNull(fontFamily)) {
                                        purposeDescItemView.typeface = Typeface.create(fontFamily, style)
                                    } else {
                                        purposeDescItemView.typeface = Typeface.create(purposeDescItemView.typeface, style)
                                    }
                                }
                            }

                            // Update description text size
                            val purposeTdSummaryDescription =
                                uiProperty.detailsSummaryDescriptionTextProperty
                            // Called after setHtmlText with the property's own text; the
                            // property's size is applied right after.
                            setText(
                                purposeDescItemView,
                                purposeTdSummaryDescription.text)
                            applyTextSize(purposeDescItemView, purposeTdSummaryDescription)
                        } else {
                            purposeDescItemView.visibility = View.GONE
                        }

                    } else if (position == 1) {


                        purposeItemView.visibility = View.GONE
                        purposeDescItemView.visibility = View.GONE
                        poweredByLogoView.visibility = View.GONE


                        if (!isEmptyOrNull(titleText)) {
                            purposeTitleView.visibility = View.VISIBLE
                            purposeTitleView.text = titleText


                            // Guarded because Color.parseColor throws on an empty string; when
                            // skipped, the title keeps the layout's colour.
                            if (!textColor.isNullOrEmpty()) {
                                purposeTitleView.setTextColor(Color.parseColor(textColor))
                            }

                            // Flags the title as a heading for accessibility navigation.
                            ViewCompat.setAccessibilityHeading(purposeTitleView, true)


                            //set font settings for title
                            with(uiProperty.detailsSummaryTitleTextProperty.fontProperty) {
                                var font: Typeface? = null
                                if (!isEmptyOrNull(otFontFamily) && null != otConfig) {
                                    font = otConfig.getOtTypeFaceMap(otFontFamily)
                                }
                                if (null != font) {
                                    purposeTitleView.typeface = font
                                } else {
                                    val style =
                                        FontProperty.resolveTypefaceStyle(purposeTitleView, fontStyle)
                                    if (!isEmptyOrNull(fontFamily)) {
                                        purposeTitleView.typeface = Typeface.create(fontFamily, style)
                                    } else {
                                        purposeTitleView.typeface = Typeface.create(purposeTitleView.typeface, style)
                                    }
                                }
                            }

                            // Update title text size
                            val purposeTdSummaryTitle =
                                uiProperty.detailsSummaryTitleTextProperty
                            setText(
                                purposeTitleView,
                                purposeTdSummaryTitle.text)
                            applyTextSize(purposeTitleView, purposeTdSummaryTitle)
                        } else {
                            purposeTitleView.visibility = View.GONE
                        }
                    }

                }
            }

        }catch (e: Exception) {
            // The error is only logged: views changed before the failure keep their state, and
            // later rows still bind normally.
            OTLogger.log(Log.ERROR, "OneTrust", "error while rendering purpose items in Vendor detail screen ${e.message}")
        }
    }

    /**
     * Description row, title row and trailing row, plus one row per purpose; keep this in step
     * with the position checks above.
     */
    override fun getItemCount() = purposes.length() + 3

    /**
     * Applies size, text and font from the description text property of vendorDetailsUIProperty
     * inside one let, so a null property skips all three. When no family is given, the fallback
     * uses the applyTypefaceStyle extension.
     */
    private fun applyPurposeStyle(purposeTvViewHolder: VendorDetailViewHolder) {
        // Update text size, text and font of the purpose item
        // Update text size
        vendorDetailsUIProperty?.detailsSummaryDescriptionTextProperty?.let {
            applyTextSize(purposeTvViewHolder.purposeItemView, it)

            // Update text
            setText(purposeTvViewHolder.purposeItemView, it.text)

            //set font settings for item text
            with(it.fontProperty) {
                var font: Typeface? = null
                if (!isEmptyOrNull(otFontFamily) && null != otConfig) {
                    font = otConfig.getOtTypeFaceMap(otFontFamily)
                }
                if (null != font) {
                    purposeTvViewHolder.purposeItemView.typeface = font
                } else {
                    val style = FontProperty.resolveTypefaceStyle(purposeTvViewHolder.purposeItemView, fontStyle)
                    if (!isEmptyOrNull(fontFamily)) {
                        purposeTvViewHolder.purposeItemView.typeface = Typeface.create(fontFamily, style)
                    } else {
                        purposeTvViewHolder.purposeItemView.applyTypefaceStyle(style)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Parses fontSize with toFloatOrNull, so "16" sets 16sp through setTextSize's default
         * unit. Null, empty or non-numeric values leave the size unchanged and never throw.
         */
        fun applyTextSize(textView: TextView, uiProperty: TextProperty) {
            // Update text view's text size
            uiProperty.fontProperty.fontSize?.takeIf { it.isNotEmpty() }?.let {
                it.toFloatOrNull()?.let(textView::setTextSize)
            }
        }
    }
}
