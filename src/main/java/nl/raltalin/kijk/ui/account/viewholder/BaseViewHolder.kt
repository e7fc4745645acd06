/*
 * Common base for the account list's view holders, exposing the row view and tying each holder to
 * one model type.
 */
package nl.raltalin.kijk.ui.account.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import nl.raltalin.kijk.ui.account.interfaces.BaseAccountPref

abstract class BaseViewHolder<T : BaseAccountPref>(val view: View) : RecyclerView.ViewHolder(view)
