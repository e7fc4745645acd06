/*
 * Handles a tap on an option row of UcPurposesOptionsAdapter, writing consent through the owner's
 * dataHandler and updating the cached item's consentStatus. In mode 0 the tapped item is opted in,
 * every other item in the owner's list is opted out, selectedPosition moves and the whole list
 * redraws. In any other mode only the tapped item follows its checkbox, and nothing is redrawn.
 */
package com.lansano.otpublishers.headless.cmp.ucp.ui.adapters

import android.view.View

class ToggleClickListener(
    private val holder: SelectionViewHolder,
    private val owner: UcPurposesOptionsAdapter,
    private val position: Int,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        val i = position
        var j: Int
        // Mode 0 is single selection (radio button), any other mode is multi selection (checkbox)
        when (mode) {
            0 -> {
                holder.singleSelection.isChecked = true
                owner.selectedPosition = i
                val items = owner.items
                val groupId = items[i].groupId

                val subgroupId = items[i].subgroupId
                val itemId = items[i].id

                owner.dataHandler.updateConsent(groupId, itemId, true)


                j = 0

                val size1 = items.size

                // Example: with three items and index 1 tapped, item 1 was set to true above, and
                // this loop sets items 0 and 2 to false.
                while (j < size1) {
                    if (j != i) {
                        val groupId1 = items[j].groupId

                        val subgroupId1 = items[j].subgroupId
                        owner.dataHandler.updateConsent(groupId1, items[j].id, false)
                    }
                    ++j
                }
                items[i].consentStatus = "OPT_IN"
                owner.notifyDataSetChanged()
            }

            else -> {
                // The checkbox state read at click time decides between opting in and opting out.
                if (holder.multiSelection.isChecked) {
                    val items = owner.items
                    val groupId = items[i].groupId
                    val subgroupId = items[i].subgroupId
                    owner.dataHandler.updateConsent(groupId, items[i].id, true)

                    items[i].consentStatus = "OPT_IN"
                } else {
                    val items2 = owner.items
                    val groupId2 = items2[i].groupId
                    val subgroupId2 = items2[i].subgroupId
                    owner.dataHandler.updateConsent(groupId2, items2[i].id, false)

                    items2[i].consentStatus = "OPT_OUT"
                }

            }
        }
    }
}
