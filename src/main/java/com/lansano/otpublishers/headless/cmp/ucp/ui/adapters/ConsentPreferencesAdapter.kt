/*
 * Adapts consent data to a RecyclerView in one of two modes, chosen by the constructor and stored
 * in type, which every override branches on. Mode 0 lists consent groups: each row's toggle shows
 * the data handler's consent status, and a nested SubgroupConsentAdapter is built for the group's
 * subgroups. Mode 1 lists purpose objects from a JSONArray, colours their text and drawables, adds
 * a retention suffix from a mapping and applies optional font styling. The Any? fields hold
 * different objects per mode and are cast where used, so a helper written for one mode fails if it
 * is called in the other.
 */
package com.lansano.otpublishers.headless.cmp.ucp.ui.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lansano.otpublishers.headless.Internal.Helper.UcPurposesDataHandler
import com.lansano.otpublishers.headless.Internal.Helper.UiHelper
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.Internal.OTGeneralUtils
import com.lansano.otpublishers.headless.Public.DataModel.OTConfiguration
import com.lansano.otpublishers.headless.UI.DataModels.ConsentGroupModel
import com.lansano.otpublishers.headless.UI.DetailActionListener
import com.lansano.otpublishers.headless.UI.UIProperty.DetailsUIProperty
import com.lansano.otpublishers.headless.UI.UIProperty.FontProperty
import com.lansano.otpublishers.headless.UI.UIProperty.UiProperty
import com.lansano.otpublishers.headless.UI.adapter.PurposeToggleClickListener
import com.lansano.otpublishers.headless.cmp.ucp.ui.fragments.UcPurposesBottomSheetFragment
import com.lansano.otpublishers.headless.cmp.ui.mobile.adapters.PurposeItemViewHolder

import org.json.JSONArray
import org.json.JSONObject

class ConsentPreferencesAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>, DetailActionListener {

    /**
     * Mode 0 constructor. colorHex is fixed to a green, and items is null when uiProperty or its
     * groups is null, which getItemCount counts as zero rows.
     */
    constructor(
        ctx: Context, uiProperty: UiProperty?,
        fragment: UcPurposesBottomSheetFragment, dataHandler: UcPurposesDataHandler
    ) : super() {
        this.type = 0
        this.dataSource = ctx
        this.colorHex = "#00ff00"
        this.config = dataHandler
        this.interactionListener = fragment
        this.items = uiProperty?.groups as ArrayList<*>?
    }

    /**
     * In mode 0 these fields hold the group list, Context, UcPurposesDataHandler and fragment; in
     * mode 1 they hold the mapping JSONObject, JSONArray, DetailsUIProperty and OTConfiguration.
     */
    private val colorHex: String?
    private var durationUnit: String? = null
    private val items: Any?
    private val dataSource: Any?
    private val config: Any?
    private var groupName: String? = null
    private val interactionListener: Any?
    private val type: Int

    /**
     * Mode 1 constructor. groupName is fixed to "iab" and only mode 0 binding reassigns it, so the
     * "general" check in onBindViewHolder never matches here and the key "name" is used.
     */
    constructor(
        dataSource: JSONArray?,
        colorHex: String?,
        config: DetailsUIProperty?,
        interactionListener: OTConfiguration?,
        mapping: JSONObject?,
        durationUnit: String?
    ) : super() {
        this.type = 1
        this.dataSource = dataSource
        this.colorHex = colorHex
        this.config = config
        this.interactionListener = interactionListener
        this.groupName = "iab"
        this.items = mapping
        this.durationUnit = durationUnit
    }

    /**
     * Valid only in mode 0, where dataSource is the Context; in mode 1 the cast throws.
     */
    private val ctx: Context
        get() = dataSource as Context

    private val ucpOptionsFragment: UcPurposesBottomSheetFragment
        get() = interactionListener as UcPurposesBottomSheetFragment

    /**
     * Reads key from the JSON object at the holder's adapter position and appends a retention
     * suffix when the mapping has a value for that object's "id" that passes the isEmpty check and
     * is a non-negative int. Example: name "Ads", id "2", mapping {"2":"30"}, durationUnit "days"
     * gives "Ads (30 days)", while "-1" leaves "Ads". A non-numeric value or a missing key throws,
     * and onBindViewHolder's catch handles that.
     */
    fun getPurposeName(holder: PurposeItemViewHolder, key: String): String {
        val jsonArray = dataSource as JSONArray
        var purposeName = jsonArray.getJSONObject(holder.adapterPosition).getString(key)
        val mapping = items as JSONObject?
        if (mapping != null) {
            val dataRetentionValue =
                mapping.optString(jsonArray.getJSONObject(holder.adapterPosition).getString("id"))
            if (!OTGeneralUtils.isEmpty(dataRetentionValue)) {
                if (dataRetentionValue.toInt() >= 0) {
                    purposeName = "$purposeName ($dataRetentionValue $durationUnit)"
                }
            }
        }
        return purposeName
    }

    /**
     * Applies optional DetailsUIProperty text styling. Size and text are set only when present,
     * and the typeface is chosen in priority order: a typeface from the OTConfiguration map by
     * fontName, then Typeface.create with fontFamily and the resolved style, else the current
     * typeface with that style.
     */
    fun applyTextStyle(holder: PurposeItemViewHolder) {
        val property = config as DetailsUIProperty?
        if (property != null) {
            val fontSize = property.textProperty?.fontProperty?.size as String?
            if (fontSize != null && !OTGeneralUtils.isEmpty(fontSize)) {
                // toFloat throws on a non-numeric size; TextView.setTextSize(float) takes the
                // value as sp.
                holder.textView.textSize = fontSize.toFloat()
            }
            val fontText = property.textProperty?.text
            if (fontText != null && !OTGeneralUtils.isEmpty(fontText)) {
                UiHelper.setTextValue(holder.textView, fontText)
            }
            val fontProperty = property.textProperty?.fontProperty
            if (fontProperty != null) {
                val tv = holder.textView
                val typefaceName = fontProperty.fontName as String?
                var customTF = false
                if (!OTGeneralUtils.isEmpty(typefaceName)) {
                    val config1 = interactionListener as OTConfiguration?
                    if (config1 != null) {
                        val tf = config1.getOtTypeFaceMap(typefaceName)
                        if (tf != null) {
                            customTF = true
                            tv.typeface = tf
                        }
                    }
                }
                // Reached when fontName is empty, no OTConfiguration was given, or the map has no
                // typeface for that name.
                if (!customTF) {
                    val textStyle = FontProperty.resolveStyle(tv, fontProperty.fontStyle)
                    val family = fontProperty.fontFamily as String?
                    if (!OTGeneralUtils.isEmpty(family)) {
                        tv.typeface = Typeface.create(family, textStyle)
                    } else {
                        tv.setTypeface(tv.typeface, textStyle)
                    }
                }
            }
        }
    }

    /**
     * Mode 0 counts groups, or 0 when the list is null; mode 1 counts the JSONArray entries.
     */
    override fun getItemCount(): Int {
        return when (type) {
            0 -> if (items != null) (items as ArrayList<*>).size else 0
            else ->  (dataSource as JSONArray).length()
        }
    }

    override fun getItemId(position: Int): Long {
        return when (type) {
            0 -> position.toLong()
            else -> super.getItemId(position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (type) {
            0 -> {
                // The row is read at holder.adapterPosition, and the same index is passed to the
                // toggle's click listener.
                val parentHolder = holder as PurposeViewHolder
                val adapterPosition = parentHolder.adapterPosition
                val mData: ConsentGroupModel? = (items as ArrayList<ConsentGroupModel>?)?.get(adapterPosition)

                // Each bind sets a new vertical layout manager whose prefetch count equals the
                // subgroup count, or 0 when the group or its subgroups are null.
                parentHolder.childList.apply {
                    val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    linearLayoutManager.initialPrefetchItemCount = mData?.subgroups?.size ?: 0
                    layoutManager =  linearLayoutManager
                }

                parentHolder.topicList.apply {
                    val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    linearLayoutManager.initialPrefetchItemCount = mData?.topics?.size ?: 0
                    layoutManager =  linearLayoutManager
                }

                // groupName and durationUnit are adapter fields that persist across binds. Each bind
                // sets them from the current group.
                groupName = mData?.groupName
                durationUnit = mData?.durationUnit

                OTLogger.log(3,"OTConsentPreferencesAdapter", "error in setting subgroup consent parent ${mData?.topics?.size}")

                val groupId = mData?.id
                // The toggle is checked only when the group has an id and its consent status is
                // exactly 1; a null id or any other status leaves it unchecked.
                val areSubgroupsActive = groupId != null && (config as UcPurposesDataHandler).getConsentStatus(groupId) == 1
                parentHolder.purposeToggle.isChecked = areSubgroupsActive

                val purposeName = parentHolder.purposeName
                UiHelper.setTextWithContext(ctx, purposeName, groupName)

                // The group's durationUnit value fills the description view.
                UiHelper.setTextWithContext(ctx, parentHolder.purposeDescription, durationUnit)

                purposeName.setTextColor(Color.DKGRAY)

                purposeName.setTextColor(Color.DKGRAY)

                // The listener gets this adapter as its DetailActionListener, together with the
                // row index, group and holder.
                parentHolder.purposeToggle.setOnClickListener(
                    PurposeToggleClickListener(
                        adapterPosition,
                        2,
                        mData,
                        parentHolder,
                        this
                    )
                )

                // Must follow the groupName and durationUnit assignments above, because
                // bindSubgroupAdapter reads those fields. It passes the toggle state just set, so
                // the subgroup adapter starts from the group's consent.
                if (mData != null) {
                    val checked = parentHolder.purposeToggle.isChecked
                    bindSubgroupAdapter(parentHolder, mData, checked)
                }
            }
            else -> {
                val colorStr = colorHex
                val itemHolder = holder as PurposeItemViewHolder
                val textView = itemHolder.textView
                // With recycling off, RecyclerView does not reuse this holder for other positions
                // while it is detached.
                itemHolder.setIsRecyclable(false)
                try {

                    val key =
                        if ("general".equals(groupName, ignoreCase = true)) "Name" else "name"

                    textView.text = getPurposeName(itemHolder, key)

                    // An unparseable colorHex throws here, after the text has already been set, so
                    // the row keeps its name but not its colour or styling.
                    textView.setTextColor(Color.parseColor(colorStr))

                    // SRC_IN paints each non-null start, top, end and bottom drawable in the text
                    // colour while keeping the drawable's own alpha shape.
                    for (dr in textView.compoundDrawablesRelative) {
                        if (dr != null) {
                            dr.colorFilter = PorterDuffColorFilter(
                                Color.parseColor(colorStr),
                                PorterDuff.Mode.SRC_IN
                            )
                        }
                    }

                    // apply ui property if present
                    if ((config as DetailsUIProperty?) != null) {
                        applyTextStyle(itemHolder)
                    }
                } catch (exp: Exception) {
                    OTLogger.log(
                        6,
                        "OneTrust",
                        "error while rendering purpose items in Vendor detail screen ${exp.message}")
                }
            }
        }
    }

    override fun onDismissRequest(pos: Int) {
        throw NullPointerException()
    }

    /**
     * The viewType argument is ignored; the adapter's mode decides which layout to inflate and
     * which holder to build.
     */
    override fun onCreateViewHolder(group: ViewGroup, pos: Int): RecyclerView.ViewHolder {
        when (type) {
            0 -> {
                val view = LayoutInflater.from(group.context).inflate(
                    2131624271,
                    group,
                    false
                )
                return PurposeViewHolder(view)
            }
            else -> {
                val itemView = LayoutInflater.from(group.context).inflate(
                    2131624273, group, false
                )
                return PurposeItemViewHolder(itemView)
            }
        }
    }

    /**
     * Builds a SubgroupConsentAdapter only when the group has subgroups. Otherwise the adapter is
     * set to null, which clears any adapter left from an earlier bind of this holder. Null
     * groupName or durationUnit are passed as empty strings, and the casts make this method usable
     * only in mode 0.
     */
    fun bindSubgroupAdapter(
        holder: PurposeViewHolder,
        data: ConsentGroupModel,
        purposeConsent: Boolean
    ) {
        val adapter = data.subgroups?.let { subgroupsList ->
            SubgroupConsentAdapter(
                ctx,
                subgroupsList,
                groupName ?: "",
                durationUnit ?: "",
                colorHex,
                ucpOptionsFragment,
                config as UcPurposesDataHandler,
                purposeConsent
            )
        }
        holder.childList.adapter = adapter
    }

}
