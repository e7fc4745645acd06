/*
 * Binds a list of purpose options into rows, each row showing either a checkbox (selection type
 * "CHECKBOXES") or a single-choice control (selection type "BUTTONS"). A row's checked state comes
 * from the data handler's consent status for that option. Clicks on either control go to a
 * ToggleClickListener that gets the holder, this adapter, the row position and a flag: 1 for the
 * checkbox and 0 for the single-choice control. While selectedPosition holds -1, single-choice
 * rows show stored consent; once it holds a position, they compare against that position instead.
 */
package com.lansano.otpublishers.headless.cmp.ucp.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lansano.otpublishers.headless.Internal.Helper.UcPurposesDataHandler
import com.lansano.otpublishers.headless.R
import com.lansano.otpublishers.headless.UI.DataModels.PurposeOptionModel
import com.lansano.otpublishers.headless.UI.DetailActionListener

class UcPurposesOptionsAdapter(
    otUcPurposesOptionsModelArrayList: ArrayList<PurposeOptionModel>,
    selectionType: String,
    ucPurposesDataHandler: UcPurposesDataHandler,
    enabled: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), DetailActionListener {

    val items: ArrayList<PurposeOptionModel>
    /**
     * -1 means no position is chosen, and it acts as the switch between stored consent and
     * position comparison for BUTTONS rows.
     */
    var selectedPosition = -1
    /**
     * This value is fixed, so the optionType check in onBindViewHolder always passes.
     */
    val optionType: String = "customPrefOptionType"
    val selectionType: String
    val dataHandler: UcPurposesDataHandler
    val enabled: Boolean

    init {
        items = otUcPurposesOptionsModelArrayList
        this.selectionType = selectionType
        this.dataHandler = ucPurposesDataHandler
        this.enabled = enabled
    }

    override fun onDismissRequest(eventType: Int) {
        throw NullPointerException()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as SelectionViewHolder
        // Rows are indexed by the holder's adapter position, not by the position parameter, and
        // every items lookup and listener below uses it.
        val pos = viewHolder.getAdapterPosition()
        
        // The enabled flag goes to both controls, including the one that gets hidden.
        viewHolder.multiSelection.setEnabled(enabled)
        viewHolder.singleSelection.setEnabled(enabled)
        
        if ("customPrefOptionType" == optionType) {
            if ("CHECKBOXES" == selectionType) {
                viewHolder.singleSelection.setVisibility(View.GONE)
                viewHolder.multiSelection.setVisibility(View.VISIBLE)
                viewHolder.multiSelection.setText(items.get(pos).name)
                val purposeId: String? = items.get(pos).id
                var isSelected = false

                // Consent is read only when id, parentId and type are all non-null. For example,
                // id "p1" with a null parentId leaves isSelected false, so the box is unchecked.
                if (purposeId != null) {
                    var consentStatus: Int? = null
                    val parentId: String? = items.get(pos).parentId
                    if (parentId != null) {
                        val type: String? = items.get(pos).type
                        if (type != null) {
                            consentStatus = dataHandler.getConsentStatus(purposeId, parentId, type)
                        }
                    }
                    // a status of 1 means the option is consented to
                    isSelected = (consentStatus != null && consentStatus == 1)
                }
                // The checked state is set on every bind, so a recycled row never keeps the state
                // of the option it showed before.
                viewHolder.multiSelection.setChecked(isSelected)
                viewHolder.multiSelection.setOnClickListener(
                    ToggleClickListener(viewHolder, this, pos, 1)
                )
            } else if ("BUTTONS" == selectionType) {
                viewHolder.singleSelection.setText(items.get(pos).name)
                // The row position is kept as the control's tag.
                viewHolder.singleSelection.setTag(pos)
                viewHolder.multiSelection.setVisibility(View.GONE)
                viewHolder.singleSelection.setVisibility(View.VISIBLE)
                // With selectedPosition at -1, each row shows its stored consent. With
                // selectedPosition at 2, only row 2 is checked and every other row is unchecked,
                // whatever its stored consent.
                if (-1 == selectedPosition) {
                    val purposeId: String? = items.get(pos).id
                    var isSelected = false
                    
                    if (purposeId != null) {
                        var consentStatus: Int? = null
                        val parentId: String? = items.get(pos).parentId
                        if (parentId != null) {
                            val type: String? = items.get(pos).type
                            if (type != null) {
                                consentStatus = dataHandler.getConsentStatus(purposeId, parentId, type)
                            }
                        }
                        isSelected = (consentStatus != null && consentStatus == 1)
                    }
                    viewHolder.singleSelection.setChecked(isSelected)
                } else {
                    viewHolder.singleSelection.setChecked(pos == selectedPosition)
                }
            }
            
            // This listener is attached for every selection type, including CHECKBOXES rows where
            // the single-choice control is gone.
            viewHolder.singleSelection.setOnClickListener(
                ToggleClickListener(
                    viewHolder,
                    this,
                    pos,
                    0
                )
            )
        }
    }

    /**
     * Every row inflates the same layout, because viewType is not used.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val listItem: View = LayoutInflater.from(parent.context).inflate(
            R.layout.ot_uc_purposes_options_item, parent, false
        )
        return SelectionViewHolder(listItem)
    }
}
