/*
 * Holds one vendor detail row's text views, looked up once per holder so onBindViewHolder can
 * show, hide and fill them; the logo view is hidden only on the two header rows.
 */
package com.lansano.otpublishers.headless.cmp.ui.mobile.adapters

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lansano.otpublishers.headless.R

internal class VendorDetailViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val purposeItemView: TextView = view.findViewById(R.id.vd_purpose_item)
    val descriptionView:TextView = view.findViewById(R.id.general_vendor_description)
    val sdkListTitleView:TextView = view.findViewById(R.id.general_vendor_sdk_list_title)
    val poweredByLogoView:TextView = view.findViewById(R.id.view_powered_by_logo)
}
