/*
 * Binds a JSON array of groups to focusable TV rows, one GroupViewHolder per element, coloured
 * from the menu properties of the given PcUIProperty. Each bind attaches focus and key listeners
 * that hold a reference to this adapter. It also sets D-pad neighbours for the first row and, when
 * allowed, for the right edge. focusedPosition decides which row takes focus when its view is
 * attached.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.adapters

import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.lansano.otpublishers.headless.Internal.Helper.UiHelper
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.R
import com.lansano.otpublishers.headless.UI.TVUI.adapter.GroupFocusChangeListener
import com.lansano.otpublishers.headless.UI.TVUI.adapter.GroupKeyListener
import com.lansano.otpublishers.headless.UI.UIProperty.PcUIProperty
import com.lansano.otpublishers.headless.UI.fragment.TvUiUtils
import com.lansano.otpublishers.headless.cmp.ui.tv.fragments.TvPreferenceCenterFragment

import org.json.JSONArray
import org.json.JSONException

internal class TvGroupAdapter(
    val context: FragmentActivity,
    val groups: JSONArray,
    val listener: TvPreferenceCenterFragment,
    val uiProperty: PcUIProperty
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Index of the row that requests focus when attached; it starts at the first row.
     */
    var focusedPosition = 0

    override fun getItemCount() = groups.length()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val groupHolder = holder as GroupViewHolder
        val groupLayout = groupHolder.groupLayout
        val groupName = groupHolder.groupName

        try {
            val property = uiProperty.menuProperty
            // The index comes from the holder rather than the position argument; a NO_POSITION of
            // -1 makes getJSONObject throw JSONException, which is caught below.
            val currentPosition = groupHolder.adapterPosition
            holder.itemView.isFocusable = true
            val group = groups.getJSONObject(currentPosition)
            groupName.setTextColor(Color.parseColor(property.secondaryDependency))
            groupLayout.setBackgroundColor(Color.parseColor(property.primaryDependency))

            // A group without a groupName string throws JSONException here, so the listeners and
            // focus links set after this line are skipped for that row.
            UiHelper.setViewText(groupLayout.context, groupName, group.getString("groupName"))
            groupHolder.itemView.onFocusChangeListener =
                GroupFocusChangeListener(groupHolder, this, group, property, 3)
            groupHolder.itemView.setOnKeyListener(
                GroupKeyListener(
                    this,
                    groupHolder, property, 1
                )
            )

            if (TvUiUtils.shouldFocusRight(context)) {
                groupHolder.itemView.nextFocusRightId = R.id.fragment_tv_hide_icon
            }

            // Pressing up on the top row moves focus out of the list to the alert's more-info
            // view.
            if (groupHolder.adapterPosition == 0)
                groupHolder.itemView.nextFocusUpId = R.id.tv_pc_alert_more_info
        } catch (e: JSONException) {
            OTLogger.b(
                Log.ERROR,
                "OneTrust",
                "TV PC: error in rendering groups $e"
            )
        } catch (e: StringIndexOutOfBoundsException) {
            OTLogger.b(
                Log.ERROR,
                "OneTrust",
                "TV PC: error in rendering groups due to corrupted data,  $e"
            )
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(2131624245, parent, false)
        // This is the only holder type created, so the casts in onBindViewHolder and
        // onViewAttachedToWindow always succeed.
        return GroupViewHolder(view)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder as GroupViewHolder)
        // Recycled rows and rows scrolled back into view also pass through here, so focus returns
        // to the row at focusedPosition whenever it reattaches.
        if (holder.adapterPosition == focusedPosition)
            holder.itemView.requestFocus()

    }
}
