/*
 * Renders a scrolling list for an illustrations screen: a description row, a title row, one row
 * per purpose string from a JSONArray, and a footer row with the powered-by logo.
 * onCreateViewHolder inflates one layout for every row, and IllustrationViewHolder exposes its
 * child views. onBindViewHolder picks which views to show from the position alone, so getItemCount
 * and the position arithmetic must stay in step. Purpose rows are restyled through
 * applyIllustrationStyle, the description and title rows take fonts and sizes from uiProperty, and
 * all of them size text through applyTextSize. Any exception during binding is caught and logged,
 * leaving that row partly bound.
 */
package com.lansano.otpublishers.headless.cmp.ui.mobile.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import extensions.applyTypefaceStyle
import extensions.setPoweredByLogo
import com.lansano.otpublishers.headless.R
import com.lansano.otpublishers.headless.Internal.Helper.UiHelper.setHtmlText
import com.lansano.otpublishers.headless.Internal.Helper.UiHelper.setText
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.Internal.OTGeneralUtils.isEmptyOrNull
import com.lansano.otpublishers.headless.Public.DataModel.OTConfiguration
import com.lansano.otpublishers.headless.UI.UIProperty.DetailsUIProperty
import com.lansano.otpublishers.headless.UI.UIProperty.FontProperty
import com.lansano.otpublishers.headless.UI.UIProperty.TextProperty
import com.lansano.otpublishers.headless.cmp.ui.datamodels.CmpUiData
import org.json.JSONArray

/**
 * vendorDetailsUIProperty styles the purpose rows and may be null, while uiProperty styles the
 * description and title rows. textColor goes through Color.parseColor, so a string it cannot parse
 * throws while binding and is caught there.
 */
internal class IllustrationAdapter(
    private val context: Context,
    private val purposes: JSONArray,
    private val textColor: String,
    private val vendorDetailsUIProperty: DetailsUIProperty?,
    private val otConfig: OTConfiguration?,
    private val uiProperty: DetailsUIProperty,
    private val pcData: CmpUiData,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read by the title row in onBindViewHolder; unlike in VendorDetailAdapter, neither this nor
     * descriptionText comes from the constructor.
     */
    private val titleText: String = ""
    private val descriptionText: String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every view type gets the same layout; rows differ only by which child views
        // onBindViewHolder shows or hides.
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.illustrations_purpose_item, parent,false)
        return IllustrationViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Row 0 shows the description, row 1 the title, the following rows the purposes and the last row the powered-by logo.
        val titleText = titleText
        val descriptionText = descriptionText
        val purposes = purposes
        val purposeTvViewHolder = holder as IllustrationViewHolder
        // Holders are never recycled because each branch hides only some views and never restores
        // views hidden by another branch, and only row 2 hides the divider, so a reused holder
        // would carry over the previous row's visibility.
        purposeTvViewHolder.isRecyclable = false


        try {

            val noOfPurposes = purposes.length()
            val otConfig = otConfig
            val poweredByLogoView = purposeTvViewHolder.poweredByLogoView
            val purposeItemView = purposeTvViewHolder.purposeItemView
            val purposeDescItemView = purposeTvViewHolder.descriptionView
            val purposeTitleView = purposeTvViewHolder.sdkListTitleView

            // With n purposes the count is n + 3, so the last index is n + 2; for example 4
            // purposes give rows 0 to 6, and row 6 is the footer. With an empty array the footer
            // is row 2, which this check catches before the purpose branch, so no array index is
            // read.
            if (position == noOfPurposes + 2) {

                purposeItemView.visibility = View.GONE
                purposeTitleView.visibility = View.GONE
                purposeDescItemView.visibility = View.GONE
                // The logo row hides the three text views and hands the configuration and logo
                // text to the setPoweredByLogo extension.
                poweredByLogoView.setPoweredByLogo(otConfig, pcData.poweredByLogoText)

            } else {
                val textColor: String = textColor
                val context = context
                if (position > 1) {
                    // Only the first purpose row hides its divider; later purpose rows keep the
                    // divider from the inflated layout.
                    if (position == 2){
                        purposeTvViewHolder.purposeItemDivider.visibility = View.GONE
                    }
                    purposeTvViewHolder.itemHeaderLayout.visibility = View.VISIBLE
                    // Positions 2 to n + 1 map to array indexes 0 to n - 1, so position 3 reads
                    // index 1; getString throws JSONException on a missing value, which the outer
                    // catch logs.
                    val purpose = purposes.getString(position - 2)
                    setHtmlText(context, purposeItemView, purpose)
                    purposeItemView.setTextColor(Color.parseColor(textColor))
                    if (vendorDetailsUIProperty != null) {
                        applyIllustrationStyle(purposeTvViewHolder)
                    }
                } else {
                    val uiProperty = uiProperty

                    if (position == 0) {

                        purposeItemView.visibility = View.GONE
                        purposeTitleView.visibility = View.GONE
                        poweredByLogoView.visibility = View.GONE


                        // The description row shows its view only when descriptionText has
                        // content; otherwise the description view is hidden too, and the row has
                        // no visible text view.
                        if (!isEmptyOrNull(descriptionText)) {
                            purposeDescItemView.visibility = View.VISIBLE
                            setHtmlText(context, purposeDescItemView, descriptionText)
                            purposeDescItemView.setTextColor(Color.parseColor(textColor))


                            //set font settings for description
                            with(uiProperty.detailsSummaryDescriptionTextProperty.fontProperty) {
                                // Font lookup order: a typeface registered in the configuration
                                // under otFontFamily wins. Failing that, fontStyle is resolved
                                // against the view and combined with fontFamily by name, or with
                                // the view's current typeface when no family is given.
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
                            // Runs after setHtmlText and passes the property's own text to
                            // UiHelper.setText; the size from the same property is applied next.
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


                            purposeTitleView.setTextColor(0)

                            // Marks the title as a heading so accessibility services can navigate
                            // to it.
                            ViewCompat.setAccessibilityHeading(purposeTitleView, true)


                            //set font settings for title
                            with(uiProperty.detailsSummaryTitleTextProperty.fontProperty) {
                                // Same lookup order as the description font above, applied to the
                                // title's font property.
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
            // A failure such as an unparsable colour or a bad purpose index ends binding for this
            // row only; views already changed keep their new state.
            OTLogger.log(Log.ERROR, "OneTrust", "error while rendering purpose items in Illustrations screen ${e.message}")
        }
    }

    /**
     * Two header rows and one footer row around the purposes; this must match the position checks
     * in onBindViewHolder.
     */
    override fun getItemCount() = purposes.length() + 3

    /**
     * Applies size, then text, then font from the description text property of
     * vendorDetailsUIProperty to a purpose row. Each step is null-safe on its own, so a missing
     * property skips only that step.
     */
    private fun applyIllustrationStyle(purposeTvViewHolder: IllustrationViewHolder) {
        // Update text size, text and font of the purpose item
        if (vendorDetailsUIProperty == null) {
            OTLogger.log(Log.ERROR, "SafeUnWrapUtil", "Null value detected: vendorDetailsUIProperty")
        }

        // Update text size
        vendorDetailsUIProperty?.detailsSummaryDescriptionTextProperty?.let {
            applyTextSize(purposeTvViewHolder.purposeItemView, it)
        }

        // Update text
        vendorDetailsUIProperty?.detailsSummaryDescriptionTextProperty?.text?.let { text ->
            setText(purposeTvViewHolder.purposeItemView, text)
        }

        //set font settings for item text
        vendorDetailsUIProperty?.detailsSummaryDescriptionTextProperty?.let {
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
                        // Unlike the header rows, the fallback when no family is given goes
                        // through the applyTypefaceStyle extension instead of Typeface.create.
                        purposeTvViewHolder.purposeItemView.applyTypefaceStyle(style)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Parses fontProperty.fontSize with toFloat into the TextView's default unit of scaled
         * pixels, so "14" gives 14sp. A non-numeric string throws NumberFormatException, which
         * reaches onBindViewHolder's catch when called during binding.
         */
        fun applyTextSize(textView: TextView, uiProperty: TextProperty) {
            // Update text view's text size
            if (!isEmptyOrNull(uiProperty.fontProperty.fontSize)) {
                if (uiProperty.fontProperty.fontSize == null) {
                    OTLogger.log(Log.ERROR, "SafeUnWrapUtil", "Null value detected: uiProperty.fontProperty.fontSize")
                }
                uiProperty.fontProperty.fontSize?.let { fontSize ->
                    textView.textSize = fontSize.toFloat()
                }
            }
        }
    }
}
