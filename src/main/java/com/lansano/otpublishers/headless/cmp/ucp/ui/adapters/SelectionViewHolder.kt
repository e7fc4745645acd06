/*
 * Holds one option row's checkbox and radio button; ToggleClickListener uses singleSelection in
 * mode 0 and multiSelection in any other mode.
 */
package com.lansano.otpublishers.headless.cmp.ucp.ui.adapters

import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton

import androidx.recyclerview.widget.RecyclerView

class SelectionViewHolder(view : View) : RecyclerView.ViewHolder(view) {

    val multiSelection : CheckBox = view.findViewById(2131428495) // R.id.multi_selection
    val singleSelection : RadioButton = view.findViewById(2131428920) // R.id.single_selection

}
