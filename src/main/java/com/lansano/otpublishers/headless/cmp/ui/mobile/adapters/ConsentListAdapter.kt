/*
 * Backs a RecyclerView with one of four row kinds fixed by the constructor. Mode 0 lists a
 * vendor's disclosures as cards with nested purpose lists. Modes 1 and 2 list purpose groups with
 * checkboxes whose checked state comes from a selected-id list or map. Mode 3 renders a keyed JSON
 * object: each key supplies the row text or JSON, and each int value picks the view type. The six
 * untyped fields hold different objects per mode, so each override branches on mode and casts the
 * fields to what that mode's constructor stored. applyVendorStyles and bindPurposeList serve mode
 * 0 binding, and mode 3 binding also reads a stored purpose list from shared preferences.
 */
package com.lansano.otpublishers.headless.cmp.ui.mobile.adapters

import android.content.Context
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cmp.CmpUtils
import com.lansano.otpublishers.headless.Internal.Helper.UiHelper
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.Internal.OTGeneralUtils
import com.lansano.otpublishers.headless.Internal.Preferences.ActiveProfilePreferences
import com.lansano.otpublishers.headless.Internal.Preferences.CmpPreferencesStore
import com.lansano.otpublishers.headless.Internal.syncnotif.SyncNotifListener
import com.lansano.otpublishers.headless.Public.DataModel.OTConfiguration
import com.lansano.otpublishers.headless.UI.TVUI.adapter.FocusAccessibilityDelegate
import com.lansano.otpublishers.headless.UI.TVUI.adapter.PurposeCheckedChangeListener
import com.lansano.otpublishers.headless.UI.TVUI.adapter.TvAccessibilityDelegate
import com.lansano.otpublishers.headless.UI.TVUI.adapter.TvCheckedChangeListener
import com.lansano.otpublishers.headless.UI.TVUI.adapter.TvItemKeyListener
import com.lansano.otpublishers.headless.UI.TVUI.adapter.TvKeyListener
import com.lansano.otpublishers.headless.UI.TVUI.datautils.DisclosureUtils
import com.lansano.otpublishers.headless.UI.UIProperty.CmpTextFontProperty
import com.lansano.otpublishers.headless.UI.UIProperty.DetailsDescriptionProperty
import com.lansano.otpublishers.headless.UI.UIProperty.DetailsUIProperty
import com.lansano.otpublishers.headless.UI.UIProperty.PcUIProperty
import com.lansano.otpublishers.headless.UI.adapter.DisclosureAdapter
import com.lansano.otpublishers.headless.UI.fragment.TvUiUtils
import com.lansano.otpublishers.headless.cmp.ui.datamodels.DisclosureLabels
import com.lansano.otpublishers.headless.cmp.ui.tv.adapters.DisclosureItemViewHolder
import com.lansano.otpublishers.headless.cmp.ui.tv.adapters.DomainItemViewHolder
import com.lansano.otpublishers.headless.cmp.ui.tv.adapters.GroupViewHolder2
import com.lansano.otpublishers.headless.cmp.ui.tv.adapters.HashMapItemViewHolder
import com.lansano.otpublishers.headless.cmp.ui.tv.adapters.HeaderViewHolder
import com.lansano.otpublishers.headless.cmp.ui.tv.adapters.PurposeAdapter
import com.lansano.otpublishers.headless.cmp.ui.tv.adapters.TitleViewHolder
import com.lansano.otpublishers.headless.cmp.ui.tv.fragments.IabVendorDetailFragment
import com.lansano.otpublishers.headless.cmp.ui.tv.fragments.ItemListener
import com.lansano.otpublishers.headless.cmp.ui.tv.fragments.PurposeItemListener
import json.JsonUtils
import logging.ErrorLogger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import ui.TaqTracker

class ConsentListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row kind for the adapter's lifetime: 0 disclosure cards, 1 group checkboxes checked from a
     * list, 2 group checkboxes checked from a map, 3 keyed items whose view type comes from the
     * data. Each constructor sets it once. getItemCount, onCreateViewHolder and onBindViewHolder
     * treat any value other than 0, 1 or 2 as mode 3, and getItemViewType tests only for 3.
     */
    @JvmField
    val mode: Int

    /**
     * Row source per mode: a JSONObject holding a "disclosures" array in mode 0, a JSONArray of
     * group objects in modes 1 and 2, and in mode 3 a JSONObject whose keys are either shown as
     * titles or parsed as JSON, with int values giving view types. The other fields also vary by
     * mode. secondary is a text color (1, 2), the purposes lookup object (0) or a Context (3).
     * selected is a list (1), a map (2) or the labels (0, 3).
     */
    @JvmField
    var data: Any?

    @JvmField
    val secondary: Any?

    @JvmField
    val listener: Any?

    @JvmField
    var selected: Any?

    @JvmField
    val uiProperty: Any?

    // ── Constructors ─────────────────────────────────────────────────────────

    constructor(purposesArray: JSONArray?, textColor: String?, selectedMap: ArrayList<*>, itemListener: ItemListener, pcProperty: PcUIProperty) {
        // List-backed group mode: selected keeps a reference to the caller's list, so entries the
        // caller adds or removes later are seen on the next bind.
        this.mode = 1
        this.data = purposesArray
        this.secondary = textColor
        this.listener = itemListener
        ArrayList<Any?>()
        this.selected = selectedMap
        this.uiProperty = pcProperty
    }

    constructor(purposesArray: JSONArray?, textColor: String?, map: HashMap<*, *>, itemListener: PurposeItemListener, pcProperty: PcUIProperty?) {
        // Map-backed group mode: selected ends up as a new HashMap filled from map, so after
        // construction the caller's map and this one can change independently.
        this.mode = 2
        this.data = purposesArray
        this.secondary = textColor
        this.listener = itemListener
        this.selected = HashMap<Any?, Any?>()
        this.selected = HashMap<Any?, Any?>(map)
        this.uiProperty = pcProperty
    }

    constructor(disclosureObj: JSONObject, detailsUIProperty: DetailsUIProperty, purposes: JSONObject?, otConfiguration: OTConfiguration?, disclosureLabels: DisclosureLabels?) {
        // Disclosure-card mode. listener carries the OTConfiguration used for fonts, selected the
        // label texts and uiProperty the style set. secondary holds the purposes lookup that
        // bindPurposeList indexes by purpose id string.
        this.mode = 0
        this.data = disclosureObj
        this.listener = otConfiguration
        this.selected = disclosureLabels
        this.uiProperty = detailsUIProperty
        this.secondary = purposes
    }

    constructor(disclosureObj: JSONObject?, itemListener: IabVendorDetailFragment, context: Context, disclosureLabels: DisclosureLabels?, textColor: String?) {
        // Keyed-item mode. secondary holds the Context used for TV detection and shared
        // preferences, and uiProperty the text color string. selected holds the labels, and
        // listener keeps the IabVendorDetailFragment.
        this.mode = 3
        this.data = disclosureObj
        this.listener = itemListener
        this.secondary = context
        this.selected = disclosureLabels
        this.uiProperty = textColor
    }

    // ── RecyclerView ─────────────────────────────────────────────────────────

    override fun getItemCount(): Int {
        // Count per mode: the disclosures array length in mode 0, the group array length in modes
        // 1 and 2, and the number of keys in mode 3.
        when (this.mode) {
            0 -> {
                return try {
                    (data as JSONObject).getJSONArray("disclosures").length()
                } catch (e: JSONException) {
                    OTLogger.log(
                        6,
                        "OneTrust",
                        "Error on populating disclosures"
                    )
                    // A payload without a "disclosures" array gives an empty list rather than an
                    // error during layout; the failure is logged at level 6.
                    0
                }
            }
            1 -> {
                // The cast assumes mode 1 was built with a JSONArray; a null array here would fail
                // the cast rather than count as empty.
                return (data as JSONArray).length()
            }
            2 -> {
                return (data as JSONArray).length()
            }
            else -> {
                // In mode 3 each key is one row, and a null object counts as zero rows.
                val disclosureObj = data as JSONObject?
                return if (disclosureObj == null) 0 else disclosureObj.length()
            }
        }
    }

    /**
     * Only mode 3 mixes row kinds; the other modes keep the default type, and onCreateViewHolder
     * ignores viewType for them.
     */
    override fun getItemViewType(position: Int): Int {
        if (mode != 3) {
            return super.getItemViewType(position)
        }
        try {
            // Row order follows the order of names(), and the int stored under the position-th key
            // is that row's view type. Example: {"Title": 1, "Other": 2} gives position 0 type 1
            // and position 1 type 2.
            val names: JSONArray? = (data as JSONObject?)?.names()
            if (names != null) {
                // A value that is not an int makes getInt throw, which lands in the catch and
                // falls through to the return of 0.
                return (data as JSONObject?)?.getInt(names.get(position).toString()) ?: -1
            }
        } catch (e: java.lang.Exception) {
            com.google.android.gms.internal.ads.a_2.g(
                "error while getting view type ",
                e,
                6,
                "OneTrust"
            )
        }
        // Reached for a null object or a failed lookup. Type 0 is outside 1 to 5, so
        // onCreateViewHolder throws for such a row in mode 3.
        return 0
    }

    /**
     * Modes 0 to 2 each inflate a single row layout regardless of viewType. Modes 1 and 2 share
     * one layout but wrap it in different holder classes, which onBindViewHolder casts back to.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (this.mode) {
            0 -> return DisclosureViewHolder(
                LayoutInflater.from(
                    parent.context
                ).inflate(2131624275, parent, false)
            )
            1 -> return GroupViewHolder2(
                LayoutInflater.from(
                    parent.context
                ).inflate(2131624262, parent, false)
            )
            2 -> return HashMapItemViewHolder(
                LayoutInflater.from(
                    parent.context
                ).inflate(2131624262, parent, false)
            )
            else -> when (viewType) {
                // Mode 3 maps view types 1 to 5 to holder classes, each with its own layout id,
                // and any other type throws.
                1 -> return TitleViewHolder(
                    com.google.android.gms.internal.ads.a_2.d(parent, 2131624265, parent, false)
                )
                2 -> return HeaderViewHolder(
                    com.google.android.gms.internal.ads.a_2.d(parent, 2131624264, parent, false)
                )
                3 -> return DisclosureItemViewHolder(
                    com.google.android.gms.internal.ads.a_2.d(parent, 2131624267, parent, false)
                )
                4 -> return DomainItemViewHolder(
                    com.google.android.gms.internal.ads.a_2.d(parent, 2131624268, parent, false)
                )
                5 -> return HeaderViewHolder(
                    com.google.android.gms.internal.ads.a_2.d(parent, 2131624266, parent, false)
                )
                else -> throw RuntimeException("Invalid view type found")
            }
        }
    }

    /**
     * Each branch casts holder to the class onCreateViewHolder produced for the same mode and view
     * type, so the two switches must stay in step; a mismatch throws ClassCastException at the
     * cast.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        when (this.mode) {
            0 -> {
                val disclosureViewHolder: DisclosureViewHolder =
                    holder as DisclosureViewHolder
                val identifierLabel: TextView = disclosureViewHolder.identifierLabel
                // If the disclosures array cannot be read, the bind ends early and the holder
                // keeps whatever it showed before.
                val disclosures: JSONArray = try {
                    (data as JSONObject?)!!.getJSONArray("disclosures")
                } catch (e: java.lang.Exception) {
                    com.google.android.gms.internal.ads.a_2.g(
                        "Error on populating disclosures, err : ",
                        e,
                        6,
                        "OneTrust"
                    )
                    return
                }
                // Without labels the row is not bound at all; the return also skips styling.
                val disclosureLabels: DisclosureLabels = selected as DisclosureLabels? ?: return
                try {
                    // Styling runs on every bind, so a recycled holder gets this adapter's text
                    // size, font and color again before its text changes.
                    applyVendorStyles(disclosureViewHolder)
                    identifierLabel.text = disclosureLabels.identifierLabel
                    val disclosure = disclosures.optJSONObject(position)
                    val isEmpty: Boolean = JsonUtils.isEmptyObject(
                        disclosure
                    )
                    val durationLabel: TextView = disclosureViewHolder.durationLabel
                    val durationValue: TextView = disclosureViewHolder.durationValue
                    val domainValue: TextView = disclosureViewHolder.domainValue
                    val domainLabel: TextView = disclosureViewHolder.domainLabel
                    val typeLabel: TextView = disclosureViewHolder.typeLabel
                    val typeValue: TextView = disclosureViewHolder.typeValue
                    val identifierValue: TextView = disclosureViewHolder.identifierValue
                    // An empty disclosure hides all eight label and value views. Otherwise all
                    // eight are shown first, and individual rows are hidden again below.
                    if (isEmpty) {
                        identifierValue.visibility = 8
                        identifierLabel.visibility = 8
                        typeValue.visibility = 8
                        typeLabel.visibility = 8
                        domainLabel.visibility = 8
                        domainValue.visibility = 8
                        durationValue.visibility = 8
                        durationLabel.visibility = 8
                    } else {
                        // Everything is made visible first because a recycled holder may still
                        // have rows hidden by an earlier disclosure. The checks below then hide
                        // only what this disclosure lacks.
                        identifierValue.visibility = 0
                        identifierLabel.visibility = 0
                        typeValue.visibility = 0
                        typeLabel.visibility = 0
                        domainLabel.visibility = 0
                        domainValue.visibility = 0
                        durationValue.visibility = 0
                        durationLabel.visibility = 0
                        // The identifier value prefers "identifier", falls back to "name", and
                        // hides both identifier views when the name check also fails.
                        if (!OTGeneralUtils.isNullOrEmpty(disclosure.optString("identifier"))) {
                            identifierValue.text = disclosure.optString("identifier")
                        } else if (!OTGeneralUtils.isNullOrEmpty(
                                disclosure.optString(
                                    "name"
                                )
                            )
                        ) {
                            identifierValue.text = disclosure.optString("name")
                        } else {
                            identifierValue.visibility = 8
                            identifierLabel.visibility = 8
                        }
                        // Each label text is set before its value is checked, so a row that ends
                        // up hidden still holds the current label.
                        typeLabel.text = disclosureLabels.typeLabel
                        if (!OTGeneralUtils.isNullOrEmpty(disclosure.optString("type"))) {
                            typeValue.text = disclosure.optString("type")
                        } else {
                            typeValue.visibility = 8
                            typeLabel.visibility = 8
                        }
                        domainLabel.text = disclosureLabels.domainLabel
                        // Domain is tested with has() instead of the emptiness check. A disclosure
                        // with "domain": "" therefore keeps the domain row visible with blank
                        // text.
                        if (disclosure.has("domain")) {
                            domainValue.text = disclosure.optString("domain")
                        } else {
                            domainLabel.visibility = 8
                            domainValue.visibility = 8
                        }
                        durationLabel.text = disclosureLabels.durationLabel
                        // optLong gives 0 when maxAgeSeconds is absent. The duration row is not
                        // hidden in this branch, and its text comes entirely from formatMaxAge
                        // with the labels.
                        durationValue.text = CmpUtils.formatMaxAge(
                            disclosure.optLong("maxAgeSeconds"),
                            disclosureLabels
                        )
                        disclosureViewHolder.purposesLabel.text =
                            disclosureLabels.purposesLabel
                        // Only a disclosure that carries a purposes array reaches bindPurposeList,
                        // which then shows or hides the purposes label itself.
                        val purposes: JSONArray? = disclosure.optJSONArray("purposes")
                        if (purposes != null) {
                            bindPurposeList(disclosureViewHolder, purposes)
                        }
                    }
                } catch (e: java.lang.Exception) {
                    com.google.android.gms.internal.ads.a_2.g(
                        "Error on populating disclosures, err : ",
                        e,
                        6,
                        "OneTrust"
                    )
                }
            }
            1 -> {
                val groupViewHolder: GroupViewHolder2 =
                    holder as GroupViewHolder2
                // In modes 1 and 2 the text color string lives in secondary.
                val textColor: String? = secondary as String?
                val groupName: TextView = groupViewHolder.groupName
                val checkBox: CheckBox = groupViewHolder.checkBox
                val container: View = groupViewHolder.container
                // setIsRecyclable(false) keeps this holder out of the recycled pool, so the
                // listeners bound below are not carried over to another position.
                groupViewHolder.setIsRecyclable(false)
                try {
                    // getJSONObject throws JSONException for an entry that is not an object, which
                    // ends the bind in the catch below.
                    val jsonObject: JSONObject =
                        (data as JSONArray).getJSONObject(groupViewHolder.adapterPosition)
                    groupName.text = jsonObject.optString("GroupName")
                    // A missing CustomGroupId becomes the empty string, which only matches a
                    // selected entry that trims to empty.
                    val customGroupId = jsonObject.optString("CustomGroupId", "")
                    var isSelected = false
                    var index = 0
                    // Linear search through the selected ids. Each entry is trimmed of leading and
                    // trailing characters at or below a space before the comparison, so " C2 "
                    // matches a group whose id is C2. Entries must be Strings, or the cast throws
                    // ClassCastException, which the JSONException catch does not handle.
                    while (index < (selected as ArrayList<*>).size) {
                        val selectedPurpose = (selected as ArrayList<*>)[index] as String
                        if (selectedPurpose.trim { it <= ' ' } == customGroupId) {
                            isSelected = true
                            break
                        }
                        index++
                    }
                    checkBox.isChecked = isSelected
                    // The background and text colors each go through c.a together with a fixed
                    // numeric argument. The same resulting text color int both colors the group
                    // name and tints the checkbox.
                    val pcUIProperty: PcUIProperty? = uiProperty as PcUIProperty?
                    val backgroundColor: String? = pcUIProperty?.backgroundColor
                    container.setBackgroundColor(
                        com.bumptech.glide.c.a(
                            -16777216,
                            backgroundColor
                        )
                    )
                    groupName.setTextColor(
                        com.bumptech.glide.c.a(
                            Color.GRAY,
                            textColor
                        )
                    )
                    tintCheckBox(
                        checkBox,
                        com.bumptech.glide.c.a(
                            Color.GRAY,
                            textColor
                        )
                    )
                    // The focus listener receives the raw background color string and this
                    // adapter. The key listener and accessibility delegate get code 2 in this mode
                    // and 3 in mode 2. The check listener gets code 3 with this row's
                    // customGroupId.
                    container.onFocusChangeListener =
                        SyncNotifListener(
                            groupViewHolder,
                            3,
                            this,
                            backgroundColor
                        )
                    container.setOnKeyListener(
                        TvKeyListener(groupViewHolder, 2)
                    )
                    container.accessibilityDelegate =
                        FocusAccessibilityDelegate(groupViewHolder, 2)
                    checkBox.setOnCheckedChangeListener(
                        TvCheckedChangeListener(
                            groupViewHolder,
                            3,
                            this,
                            customGroupId
                        )
                    )
                    return
                } catch (e: JSONException) {
                    com.google.android.gms.internal.ads.a_2.h(
                        "error while parsing ",
                        e,
                        6,
                        "OneTrust"
                    )
                    return
                }
            }
            2 -> {
                val hashMapItemViewHolder: HashMapItemViewHolder =
                    holder as HashMapItemViewHolder
                val textColor: String? = secondary as String?
                val groupName: TextView = hashMapItemViewHolder.groupName
                val checkBox: CheckBox = hashMapItemViewHolder.checkBox
                val container: View = hashMapItemViewHolder.container
                hashMapItemViewHolder.setIsRecyclable(false)
                try {
                    val jsonObject: JSONObject =
                        (data as JSONArray).getJSONObject(
                            hashMapItemViewHolder.adapterPosition
                        )
                    // getString, unlike mode 1's optString, throws when GroupName is missing. A
                    // row without it ends in the catch with no colors or listeners attached.
                    groupName.text =
                        jsonObject.getString("GroupName")
                    val customGroupId =
                        jsonObject.optString("CustomGroupId", "")
                    // The whole selected map is logged at level 4 on every bind of every group
                    // row.
                    OTLogger.log(
                        4,
                        "OneTrust",
                        "Purposes to pass on apply filters : " + (selected as HashMap<*, *>)
                    )
                    // The box is checked exactly when the map has the group id as a key; the map's
                    // values are not read here.
                    checkBox.isChecked = (selected as HashMap<*, *>).containsKey(customGroupId)
                    val pcUIProperty: PcUIProperty? =
                        (uiProperty as PcUIProperty?)
                    val backgroundColor: String? = pcUIProperty?.backgroundColor
                    // Colors go straight to Color.parseColor, which needs a valid color string
                    // such as "#FFFFFF". A null or malformed value throws, and only JSONException
                    // is caught below.
                    container.setBackgroundColor(Color.parseColor(backgroundColor))
                    groupName.setTextColor(Color.parseColor(textColor))
                    tintCheckBoxAlt(checkBox, Color.parseColor(textColor))
                    container.onFocusChangeListener =
                        SyncNotifListener(
                            hashMapItemViewHolder,
                            4,
                            this,
                            backgroundColor
                        )
                    container.setOnKeyListener(
                        TvKeyListener(hashMapItemViewHolder, 3)
                    )
                    container.accessibilityDelegate =
                        FocusAccessibilityDelegate(hashMapItemViewHolder, 3)
                    // Type is required here (getString). The check listener gets it along with the
                    // group id, this adapter and the constant 1.
                    val type = jsonObject.getString("Type")
                    checkBox.setOnCheckedChangeListener(
                        PurposeCheckedChangeListener(
                            hashMapItemViewHolder,
                            this,
                            customGroupId,
                            type,
                            1
                        )
                    )
                } catch (e: JSONException) {
                    com.google.android.gms.internal.ads.a_2.h(
                        "error while parsing ",
                        e,
                        6,
                        "OneTrust"
                    )
                }
                return
            }
            else -> {
                // The Context comes from secondary. On TV devices every row gets fixed left and
                // right focus target ids. The last row also points its down and forward focus at
                // itself, so focus does not leave through the bottom of the list.
                val context: Context? = secondary as Context?
                if (TvUiUtils.isTvDevice(context)) {
                    holder.itemView.nextFocusRightId = 2131429185
                    holder.itemView.nextFocusLeftId = 2131429356
                    if (holder.adapterPosition == itemCount - 1) {
                        val itemView: View = holder.itemView
                        itemView.nextFocusDownId = itemView.id
                        val lastItemView: View = holder.itemView
                        lastItemView.nextFocusForwardId = lastItemView.id
                    }
                }
                // In mode 3 the text color lives in uiProperty. Header rows skip coloring when it
                // is null or empty, while the other row types pass it straight to
                // Color.parseColor.
                val textColor: String? = uiProperty as String?
                when (holder.itemViewType) {
                    1 -> {
                        val titleViewHolder: TitleViewHolder =
                            holder as TitleViewHolder
                        // The title text is the position-th key. names() is null for an object
                        // with no keys, in which case the bind returns without changes.
                        val name =
                            (data as JSONObject?)!!.names()
                                ?.optString(position) ?: return
                        val title: TextView = titleViewHolder.title
                        title.text = name
                        // Accessibility delegate codes differ by row kind: 5 titles, 7 headers, 6
                        // disclosures, 4 domains. The key listeners get 12, 14, 13 and 11
                        // respectively, and each receives this adapter.
                        ViewCompat.setAccessibilityDelegate(
                            titleViewHolder.itemView,
                            TvAccessibilityDelegate(5)
                        )
                        title.setTextColor(Color.parseColor(textColor))
                        titleViewHolder.itemView.isFocusable = true
                        titleViewHolder.itemView.setOnKeyListener(
                            TvItemKeyListener(12, this, titleViewHolder)
                        )
                        return
                    }
                    2 -> {
                        val headerViewHolder: HeaderViewHolder =
                            holder as HeaderViewHolder
                        val name =
                            (data as JSONObject?)!!.names()
                                ?.optString(position) ?: return
                        val title: TextView = headerViewHolder.title
                        title.text = name
                        ViewCompat.setAccessibilityDelegate(
                            headerViewHolder.itemView,
                            TvAccessibilityDelegate(7)
                        )
                        // When a color is present it is applied twice, once directly and once
                        // through TaqTracker.applyColor; an empty or null color leaves the
                        // layout's own color.
                        if (textColor != null && textColor.isNotEmpty()) {
                            title.setTextColor(Color.parseColor(textColor))
                        }
                        if (textColor != null && textColor.isNotEmpty()) {
                            TaqTracker.applyColor(title, textColor)
                        }
                        headerViewHolder.itemView.isFocusable = true
                        headerViewHolder.itemView.setOnKeyListener(
                            TvItemKeyListener(14, this, headerViewHolder)
                        )
                        return
                    }
                    3 -> {
                        val disclosureItemViewHolder: DisclosureItemViewHolder =
                            holder as DisclosureItemViewHolder
                        // Here the key is the text of a JSON object. JSONObject(key) parses it,
                        // and text that is not valid JSON throws JSONException into the catch,
                        // leaving the row partly bound.
                        val disclosureLabels: DisclosureLabels? = selected as DisclosureLabels?
                        val key =
                            (data as JSONObject?)?.names()
                                ?.optString(position) ?: return
                        val view: View = disclosureItemViewHolder.itemView
                        val purposeList: RecyclerView = disclosureItemViewHolder.purposesList
                        view.isFocusable = true
                        ViewCompat.setAccessibilityDelegate(
                            disclosureItemViewHolder.itemView,
                            TvAccessibilityDelegate(6)
                        )
                        try {
                            val disclosure = JSONObject(key)
                            val maxAgeSeconds: Long =
                                disclosure.optLong("maxAgeSeconds")
                            // The default store is always opened: multi-profile resolution reads
                            // the active profile id from it, and it is the fallback when
                            // multi-profile is off.
                            val defaultPreferences: SharedPreferences =
                                context!!.getSharedPreferences(
                                    "com.lansano.otpublishers.headless.preference" + ".OT_CMP_DEFAULT_USER", 0
                                )
                            val useCmpStorage: Boolean = CmpUtils.useCmpStorage
                            var duration = ""
                            // Multi-profile setups read from the active profile's preferences
                            var cmpProfilePreferences: SharedPreferences? = null
                            var profilePreferences: SharedPreferences? = null
                            var isMultiProfile = false
                            var profileResolved = false
                            // Resolution runs in two passes. With CMP storage on, the flag comes
                            // from the CMP store, and a multi-profile setup gets an
                            // ActiveProfilePreferences built with last argument 0 as
                            // cmpProfilePreferences. The second pass reads the flag from the store
                            // chosen by useCmpStorage and builds one with last argument 1 as
                            // profilePreferences.
                            if (useCmpStorage) {
                                val preferencesStore: CmpPreferencesStore = if (useCmpStorage) {
                                    CmpPreferencesStore(
                                        context,
                                        ".OT_CMP_DEFAULT_USER",
                                        0
                                    )
                                } else {
                                    CmpPreferencesStore(
                                        context,
                                        "OTT_DEFAULT_USER",
                                        0
                                    )
                                }
                                // The flag string, "false" when unset, is passed to c.e, and a
                                // true result marks the setup as multi-profile.
                                if (com.bumptech.glide.c.e(
                                        preferencesStore.getPreferences().getString(
                                            "OT_ENABLE_MULTI_PROFILE",
                                            java.lang.Boolean.FALSE.toString()
                                        )
                                    )
                                ) {
                                    // The stored active profile id is logged at level 3, and an
                                    // empty string is passed on when none is stored.
                                    val activeProfileId: String? = defaultPreferences.getString(
                                        "OT_ACTIVE_PROFILE_ID",
                                        ""
                                    )
                                    OTLogger.log(
                                        3,
                                        "OTCMP",
                                        "activeprofileId = $activeProfileId"
                                    )
                                    cmpProfilePreferences =
                                        ActiveProfilePreferences(context, defaultPreferences, activeProfileId, 0)
                                    isMultiProfile = true
                                    profileResolved = true
                                }
                            }
                            // Skipped once the first pass has resolved a profile, so at most one
                            // profile store is built per bind.
                            if (!profileResolved) {
                                val preferencesStore: CmpPreferencesStore = if (CmpUtils.useCmpStorage) CmpPreferencesStore(
                                    context,
                                    ".OT_CMP_DEFAULT_USER",
                                    0
                                ) else CmpPreferencesStore(
                                    context,
                                    "OTT_DEFAULT_USER",
                                    0
                                )
                                if (com.bumptech.glide.c.e(
                                        preferencesStore.getPreferences().getString(
                                            "OT_ENABLE_MULTI_PROFILE",
                                            java.lang.Boolean.FALSE.toString()
                                        )
                                    )
                                ) {
                                    val activeProfileId: String? = defaultPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
                                    profilePreferences = ActiveProfilePreferences(context, defaultPreferences, activeProfileId, 1)
                                    cmpProfilePreferences = null
                                    isMultiProfile = true
                                }
                            }
                            // CMP storage with multi-profile takes cmpProfilePreferences,
                            // multi-profile alone takes profilePreferences, and every other case
                            // takes the default store. Example: useCmpStorage false with the flag
                            // on resolves to the store built with argument 1.
                            val preferences: SharedPreferences? = if (CmpUtils.useCmpStorage && isMultiProfile) {
                                cmpProfilePreferences
                            } else if (isMultiProfile) {
                                profilePreferences
                            } else {
                                defaultPreferences
                            }
                            // When the stored purpose-list check fails, the whole purposes
                            // container is hidden. Otherwise its "purposes" object is looked up
                            // once for each id in the disclosure's purposes array.
                            val purposeListJson: String? = preferences!!.getString("OT_CMP_PURPOSE_LIST_FOR_VENDOR_DETAILS", "")
                            val noPurposeList = OTGeneralUtils.isNullOrEmpty(purposeListJson)
                            val purposesTitle: TextView = disclosureItemViewHolder.purposesTitle
                            if (noPurposeList) {
                                disclosureItemViewHolder.purposesContainer.visibility = 8
                            } else {
                                disclosureItemViewHolder.purposesContainer.visibility = 0
                                val purposeListObject: JSONObject? = if (purposeListJson != null) JSONObject(purposeListJson) else null
                                val purposesObject: JSONObject? = if (purposeListObject != null && purposeListObject.has("purposes")) purposeListObject.getJSONObject("purposes") else null
                                val disclosurePurposes = disclosure.optJSONArray("purposes")
                                if (!JsonUtils.isEmptyArray(disclosurePurposes) && !JsonUtils.isEmptyObject(purposesObject)) {
                                    val purposes = JSONArray()
                                    // Example: disclosure purposes [1, 4] pick the entries under
                                    // "1" and "4" in order. An id with no entry makes
                                    // getJSONObject throw into the catch below.
                                    for (index in 0 until disclosurePurposes.length()) {
                                        purposes.put(
                                            purposesObject!!.getJSONObject(
                                                disclosurePurposes.get(index).toString()
                                            )
                                        )
                                    }
                                    // The nested PurposeAdapter, title text and layout manager are
                                    // set only when a text color is present; without one they are
                                    // not set up in this bind.
                                    if (textColor != null && textColor.isNotEmpty()) {
                                        val purposeAdapter =
                                            PurposeAdapter(
                                                context,
                                                textColor,
                                                purposes
                                            )
                                        purposesTitle.text = disclosureLabels?.purposesLabel
                                        purposesTitle.setTextColor(
                                            Color.parseColor(textColor)
                                        )
                                        purposeList.layoutManager =
                                            LinearLayoutManager(purposeList.context)
                                        purposeList.adapter = purposeAdapter
                                    }
                                }
                            }
                            // Each detail row is shown only when its value passes the emptiness
                            // check, and its label falls back to an empty string when no labels
                            // were given. The identifier value comes from
                            // DisclosureUtils.getDisclosureIdValue rather than a single key.
                            val identifierLabelText: String = disclosureLabels?.identifierLabel ?: ""
                            val disclosureId: String = DisclosureUtils.getDisclosureIdValue(disclosure)
                            val identifierRow: View = disclosureItemViewHolder.identifierRow
                            val identifierLabel: TextView = disclosureItemViewHolder.identifierLabel
                            val identifierValue: TextView = disclosureItemViewHolder.identifierValue
                            if (OTGeneralUtils.isNullOrEmpty(disclosureId)) {
                                identifierRow.visibility = 8
                            } else {
                                identifierRow.visibility = 0
                                identifierLabel.text = identifierLabelText
                                identifierValue.text = disclosureId
                            }
                            val typeLabelText: String = disclosureLabels?.typeLabel ?: ""
                            val type = disclosure.optString("type")
                            val typeRow: View = disclosureItemViewHolder.typeRow
                            val typeLabel: TextView = disclosureItemViewHolder.typeLabel
                            val typeValue: TextView = disclosureItemViewHolder.typeValue
                            if (OTGeneralUtils.isNullOrEmpty(type)) {
                                typeRow.visibility = 8
                            } else {
                                typeRow.visibility = 0
                                typeLabel.text = typeLabelText
                                typeValue.text = type
                            }
                            val domainLabelText: String = disclosureLabels?.domainLabel ?: ""
                            val domain = disclosure.optString("domain")
                            val domainRow: View = disclosureItemViewHolder.domainRow
                            val domainLabel: TextView = disclosureItemViewHolder.domainLabel
                            val domainValue: TextView = disclosureItemViewHolder.domainValue
                            if (OTGeneralUtils.isNullOrEmpty(domain)) {
                                domainRow.visibility = 8
                            } else {
                                domainRow.visibility = 0
                                domainLabel.text = domainLabelText
                                domainValue.text = domain
                            }
                            // The duration label is the label text plus " :", so null labels would
                            // give "null :". In that case duration stays empty and the row is
                            // hidden, because formatMaxAge is only called when labels exist.
                            val sb: StringBuilder = StringBuilder()
                            sb.append(disclosureLabels?.durationLabel)
                            sb.append(" :")
                            val durationLabelText: String = sb.toString()
                            if (disclosureLabels != null) {
                                val formattedDuration: String? = CmpUtils.formatMaxAge(maxAgeSeconds, disclosureLabels)
                                if (formattedDuration != null) {
                                    duration = formattedDuration
                                }
                            }
                            val durationRow: View = disclosureItemViewHolder.durationRow
                            val durationLabel: TextView = disclosureItemViewHolder.durationLabel
                            val durationValue: TextView = disclosureItemViewHolder.durationValue
                            if (OTGeneralUtils.isNullOrEmpty(duration)) {
                                durationRow.visibility = 8
                            } else {
                                durationRow.visibility = 0
                                durationLabel.text = durationLabelText
                                durationValue.text = duration
                            }
                            // All labels and values get the same parsed color on every bind,
                            // including rows hidden above.
                            purposesTitle.setTextColor(
                                Color.parseColor(textColor)
                            )
                            identifierLabel.setTextColor(Color.parseColor(textColor))
                            domainLabel.setTextColor(Color.parseColor(textColor))
                            durationLabel.setTextColor(Color.parseColor(textColor))
                            typeLabel.setTextColor(Color.parseColor(textColor))
                            identifierValue.setTextColor(Color.parseColor(textColor))
                            domainValue.setTextColor(Color.parseColor(textColor))
                            durationValue.setTextColor(Color.parseColor(textColor))
                            typeValue.setTextColor(Color.parseColor(textColor))
                            disclosureItemViewHolder.itemView.setOnKeyListener(
                                TvItemKeyListener(13, this, disclosureItemViewHolder)
                            )
                            return
                        } catch (e: JSONException) {
                            ErrorLogger.logError(
                                "exception thrown while populating disclosure items, err : ",
                                e,
                                6,
                                "OneTrust"
                            )
                            return
                        }
                    }
                    4 -> {
                        val domainItemViewHolder: DomainItemViewHolder =
                            holder as DomainItemViewHolder
                        // The key again holds JSON text, here a domain entry with optional
                        // "domain" and "use" fields. An empty object leaves both rows as they were
                        // but still gets focus and the key listener.
                        val disclosureLabels: DisclosureLabels? = selected as DisclosureLabels?
                        val key =
                            (data as JSONObject?)!!.names()
                                ?.optString(position) ?: return
                        try {
                            val domainsUsedObj = JSONObject(key)
                            ViewCompat.setAccessibilityDelegate(
                                domainItemViewHolder.itemView,
                                TvAccessibilityDelegate(4)
                            )
                            if (!JsonUtils.isEmptyObject(domainsUsedObj)) {
                                val hasDomain: Boolean = domainsUsedObj.has("domain")
                                val domainValue: TextView = domainItemViewHolder.domainValue
                                val domainLabel: TextView = domainItemViewHolder.domainLabel
                                // The domain row shows only when the key is present with a
                                // non-empty value, and its label reads label plus " :". Example:
                                // {"domain":"d1","use":"u1"} with domainLabel "Domain" shows
                                // "Domain :" next to d1, and the use row below does the same for
                                // u1.
                                if (hasDomain && !OTGeneralUtils.isNullOrEmpty(domainsUsedObj.optString("domain"))) {
                                    domainLabel.visibility = 0
                                    domainValue.visibility = 0
                                    val sb: StringBuilder = StringBuilder()
                                    sb.append(disclosureLabels?.domainLabel)
                                    sb.append(" :")
                                    val domainLabelText: String = sb.toString()
                                    if (!OTGeneralUtils.isNullOrEmpty(domainLabelText)) {
                                        domainLabel.text = domainLabelText
                                    }
                                    domainLabel.setTextColor(
                                        Color.parseColor(textColor)
                                    )
                                    val domain = domainsUsedObj.optString("domain")
                                    if (!OTGeneralUtils.isNullOrEmpty(domain)) {
                                        domainValue.text = domain
                                    }
                                    domainValue.setTextColor(
                                        Color.parseColor(textColor)
                                    )
                                } else {
                                    domainLabel.visibility = 8
                                    domainValue.visibility = 8
                                }
                                val hasUse: Boolean = domainsUsedObj.has("use")
                                val useValue: TextView = domainItemViewHolder.useValue
                                val useLabel: TextView = domainItemViewHolder.useLabel
                                // Same rule as the domain row, applied to "use" with the use
                                // label.
                                if (hasUse && !OTGeneralUtils.isNullOrEmpty(domainsUsedObj.optString("use"))) {
                                    useLabel.visibility = 0
                                    useValue.visibility = 0
                                    val sb: StringBuilder = StringBuilder()
                                    sb.append(disclosureLabels?.useLabel)
                                    sb.append(" :")
                                    val useLabelText: String = sb.toString()
                                    if (!OTGeneralUtils.isNullOrEmpty(useLabelText)) {
                                        useLabel.text = useLabelText
                                    }
                                    useLabel.setTextColor(
                                        Color.parseColor(textColor)
                                    )
                                    val use = domainsUsedObj.optString("use")
                                    if (!OTGeneralUtils.isNullOrEmpty(use)) {
                                        useValue.text = use
                                    }
                                    useValue.setTextColor(
                                        Color.parseColor(textColor)
                                    )
                                } else {
                                    useLabel.visibility = 8
                                    useValue.visibility = 8
                                }
                            }
                            // Focus and the key listener are set even for an empty object, so
                            // every domain row stays reachable by key navigation.
                            domainItemViewHolder.itemView.isFocusable = true
                            domainItemViewHolder.itemView.setOnKeyListener(
                                TvItemKeyListener(11, this, domainItemViewHolder)
                            )
                            return
                        } catch (e: java.lang.Exception) {
                            // This branch catches any Exception, so bad JSON and an unparseable
                            // color both end the bind here.
                            com.google.android.gms.internal.ads.a_2.g(
                                "Error on populating disclosures, err : ",
                                e,
                                6,
                                "OneTrust"
                            )
                            return
                        }
                    }
                    // Bound exactly like type 2; only the layout inflated for it in
                    // onCreateViewHolder differs.
                    5 -> {
                        val headerViewHolder: HeaderViewHolder =
                            holder as HeaderViewHolder
                        val name =
                            (data as JSONObject?)!!.names()
                                ?.optString(position) ?: return
                        val title: TextView = headerViewHolder.title
                        title.text = name
                        ViewCompat.setAccessibilityDelegate(
                            headerViewHolder.itemView,
                            TvAccessibilityDelegate(7)
                        )
                        if (textColor != null && textColor.isNotEmpty()) {
                            title.setTextColor(Color.parseColor(textColor))
                        }
                        if (textColor != null && textColor.isNotEmpty()) {
                            TaqTracker.applyColor(title, textColor)
                        }
                        headerViewHolder.itemView.isFocusable = true
                        headerViewHolder.itemView.setOnKeyListener(
                            TvItemKeyListener(14, this, headerViewHolder)
                        )
                        return
                    }
                }
            }
        }
    }

    // ── Styling helpers ───────────────────────────────────────────────────────

    fun applyVendorStyles(disclosureViewHolder: DisclosureViewHolder) {
        // Used only for mode 0 rows. listener must hold an OTConfiguration or null, and uiProperty
        // a DetailsUIProperty or null, or these casts throw before the try. With a property, the
        // description text size is applied to all nine text views, c.f is called with the holder
        // and property, and each view gets the description font. The description color is applied
        // last.
        val otConfiguration: OTConfiguration? = listener as OTConfiguration?
        var textColor = ""
        val detailsUIProperty: DetailsUIProperty? = uiProperty as DetailsUIProperty?
        try {
            if (detailsUIProperty != null) {
                val descriptionProperty: DetailsDescriptionProperty =
                    detailsUIProperty.descriptionTextProperty
                if (!OTGeneralUtils.isNullOrEmpty(descriptionProperty.textColor)) {
                    val color: String? = descriptionProperty.textColor
                    if (color != null) {
                        textColor = color
                    }
                }
                // The font property's textSize is cast to String. A value that does not parse as a
                // float throws NumberFormatException, which the catch below handles, and which
                // also skips the font and color steps.
                if (!OTGeneralUtils.isNullOrEmpty(detailsUIProperty.descriptionTextProperty.fontProperty.textSize as String?)) {
                    val textSizeString: String? = detailsUIProperty.descriptionTextProperty.fontProperty.textSize as String?
                    if (textSizeString != null) {
                        val textSize: Float = java.lang.Float.parseFloat(textSizeString)
                        disclosureViewHolder.identifierLabel.textSize = textSize
                        disclosureViewHolder.identifierValue.textSize = textSize
                        disclosureViewHolder.typeLabel.textSize = textSize
                        disclosureViewHolder.typeValue.textSize = textSize
                        disclosureViewHolder.domainLabel.textSize = textSize
                        disclosureViewHolder.domainValue.textSize = textSize
                        disclosureViewHolder.durationLabel.textSize = textSize
                        disclosureViewHolder.durationValue.textSize = textSize
                        disclosureViewHolder.purposesLabel.textSize = textSize
                    }
                }
                com.bumptech.glide.d.f(disclosureViewHolder, detailsUIProperty)
                val fontProperty: CmpTextFontProperty? =
                    detailsUIProperty.descriptionTextProperty.fontProperty
                UiHelper.applyFont(disclosureViewHolder.identifierLabel, fontProperty, otConfiguration)
                UiHelper.applyFont(disclosureViewHolder.identifierValue, fontProperty, otConfiguration)
                UiHelper.applyFont(disclosureViewHolder.typeLabel, fontProperty, otConfiguration)
                UiHelper.applyFont(disclosureViewHolder.typeValue, fontProperty, otConfiguration)
                UiHelper.applyFont(disclosureViewHolder.domainLabel, fontProperty, otConfiguration)
                UiHelper.applyFont(disclosureViewHolder.domainValue, fontProperty, otConfiguration)
                UiHelper.applyFont(disclosureViewHolder.durationLabel, fontProperty, otConfiguration)
                UiHelper.applyFont(disclosureViewHolder.durationValue, fontProperty, otConfiguration)
                UiHelper.applyFont(disclosureViewHolder.purposesLabel, fontProperty, otConfiguration)
            }
            // textColor stays empty, and nothing is recolored, when there is no property or no
            // description color.
            if (!OTGeneralUtils.isNullOrEmpty(textColor)) {
                disclosureViewHolder.identifierLabel.setTextColor(Color.parseColor(textColor))
                disclosureViewHolder.identifierValue.setTextColor(Color.parseColor(textColor))
                disclosureViewHolder.typeLabel.setTextColor(Color.parseColor(textColor))
                disclosureViewHolder.typeValue.setTextColor(Color.parseColor(textColor))
                disclosureViewHolder.domainLabel.setTextColor(Color.parseColor(textColor))
                disclosureViewHolder.domainValue.setTextColor(Color.parseColor(textColor))
                disclosureViewHolder.durationLabel.setTextColor(Color.parseColor(textColor))
                disclosureViewHolder.durationValue.setTextColor(Color.parseColor(textColor))
                disclosureViewHolder.purposesLabel.setTextColor(Color.parseColor(textColor))
            }
        } catch (e: Exception) {
            com.google.android.gms.internal.ads.a_2.g(
                "Error while applying styles to Vendor disclosures, err : ",
                e,
                6,
                "OneTrust"
            )
        }
    }

    /**
     * Called from mode 0 binding with a disclosure's purpose ids. Ids above 10 are dropped, and
     * the rest are looked up by their string form in the purposes object held in secondary.
     * Example: [2, 7, 12] yields the entries under "2" and "7". A missing entry or a non-int id
     * throws JSONException to the caller's catch.
     */
    @Throws(JSONException::class)
    fun bindPurposeList(
        disclosureViewHolder: DisclosureViewHolder,
        purposes: JSONArray
    ) {
        if (!JsonUtils.isEmptyArray(purposes)) {
            val allPurposes: JSONObject? = secondary as JSONObject?
            if (!JsonUtils.isEmptyObject(allPurposes)) {
                val filteredPurposes = JSONArray()
                val length = purposes.length()
                for (index in 0 until length) {
                    if (purposes.getInt(index) <= 10) {
                        filteredPurposes.put(allPurposes!!.getJSONObject(purposes.get(index).toString()))
                    }
                }
                // The nested DisclosureAdapter is built only when both the property and its
                // description are present, with an empty color when none is set. The layout
                // manager and the visible label are set either way.
                val detailsUIProperty: DetailsUIProperty? = uiProperty as DetailsUIProperty?
                if (detailsUIProperty != null) {
                    val descriptionProperty: DetailsDescriptionProperty? =
                        detailsUIProperty.descriptionTextProperty
                    if (descriptionProperty != null) {
                        var textColor: String? = descriptionProperty.textColor
                        if (OTGeneralUtils.isNullOrEmpty(descriptionProperty.textColor) || textColor == null) {
                            textColor = ""
                        }
                        val disclosureAdapter =
                            DisclosureAdapter(
                                filteredPurposes,
                                textColor,
                                uiProperty as DetailsUIProperty?,
                                listener as OTConfiguration?,
                                null,
                                null
                            )
                        disclosureViewHolder.purposesList.adapter = disclosureAdapter
                    }
                }
                val recyclerView: RecyclerView = disclosureViewHolder.purposesList
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                disclosureViewHolder.purposesLabel.visibility = 0
                return
            }
        }
        // The label is hidden and the nested list is cleared.
        disclosureViewHolder.purposesLabel.visibility = 8
        disclosureViewHolder.purposesList.adapter = null
    }

    companion object {
        @JvmStatic
        fun tintCheckBox(checkBox: CheckBox, selectedTextColor: Int) {
            // An empty state set matches every state, so it must come after state_checked, because
            // ColorStateList uses the first matching entry. Both helpers pass the same color for
            // both entries, so the tint does not change when the box is checked. Mode 1 calls
            // tintCheckBox and mode 2 calls tintCheckBoxAlt.
            val states = arrayOf(intArrayOf(android.R.attr.state_checked), IntArray(0))
            val colors = intArrayOf(selectedTextColor, selectedTextColor)
            checkBox.buttonTintList = ColorStateList(states, colors)
        }

        @JvmStatic
        fun tintCheckBoxAlt(checkBox: CheckBox, colorInt: Int) {
            val states = arrayOf(intArrayOf(android.R.attr.state_checked), IntArray(0))
            val colors = intArrayOf(colorInt, colorInt)
            checkBox.buttonTintList = ColorStateList(states, colors)
        }
    }
}
