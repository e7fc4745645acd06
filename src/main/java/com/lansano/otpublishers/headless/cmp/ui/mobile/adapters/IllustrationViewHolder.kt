/*
 * Holds the child views of one illustration list row, looked up once per holder so binding can
 * toggle and fill them without repeated lookups.
 */
package com.lansano.otpublishers.headless.cmp.ui.mobile.adapters

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lansano.otpublishers.headless.R

internal class IllustrationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val purposeItemView: TextView = view.findViewById(R.id.illustration_purpose_item)
    /**
     * Made visible on every purpose row.
     */
    val itemHeaderLayout: RelativeLayout = view.findViewById(R.id.illustration_item_header)
    /**
     * Hidden only on the first purpose row.
     */
    val purposeItemDivider: View = view.findViewById(R.id.illustration_purpose_item_divider)
    val descriptionView:TextView = view.findViewById(R.id.general_vendor_description)
    val sdkListTitleView:TextView = view.findViewById(R.id.general_vendor_sdk_list_title)
    val poweredByLogoView:TextView = view.findViewById(R.id.view_powered_by_logo)
}
