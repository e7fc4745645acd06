/*
 * Routes a view click to one of several handlers chosen by kind, treating owner as the object that
 * holds state or listeners and payload as the item, view holder, binding or data the click
 * concerns. Many later kinds read the clicked row's position from a view holder, fetch the
 * matching entry from the adapter's list, and forward its fields to a listener taken from the
 * adapter's reference; in those branches, a missing listener means no callback is made. Earlier
 * kinds dismiss a Snackbar, show a details dialog fragment, toggle compound buttons, invoke stored
 * functions, or apply one consent state to many entries through a view model. An instance keeps
 * only its three constructor values, so whoever creates it must pair each kind with an owner and
 * payload of exactly the types that branch casts to.
 */
package com.google.android.material.snackbar

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.fragment.app.FragmentActivity
import com.lansano.otpublishers.headless.Internal.syncnotif.c
import com.lansano.otpublishers.headless.Internal.syncnotif.f
import com.lansano.otpublishers.headless.UI.adapter.D_2
import com.lansano.otpublishers.headless.UI.adapter.E_2
import com.lansano.otpublishers.headless.UI.adapter.H_2
import com.lansano.otpublishers.headless.UI.adapter.P_2
import com.lansano.otpublishers.headless.UI.adapter.S
import com.lansano.otpublishers.headless.UI.adapter.i_2
import com.lansano.otpublishers.headless.UI.fragment.G_2
import com.lansano.otpublishers.headless.UI.fragment.g_2
import com.lansano.otpublishers.headless.UI.fragment.j_2
import com.lansano.otpublishers.headless.UI.fragment.t_2
import com.lansano.otpublishers.headless.UI.viewmodel.d
import com.lansano.otpublishers.headless.UI.viewmodel.e
import com.lansano.otpublishers.headless.databinding.h_2
import nl.raltalin.kijk.graphql.type.ProgramType
import nl.raltalin.kijk.model.FormatData
import nl.raltalin.kijk.model.FormatEpisodeData
import nl.raltalin.kijk.model.SeriesModel
import nl.raltalin.kijk.ui.adapter.BrandCarouselAdapter
import nl.raltalin.kijk.ui.adapter.BrandFormatsAdapter
import nl.raltalin.kijk.ui.adapter.EditorialRowFilmsAdapter
import nl.raltalin.kijk.ui.adapter.EditorialRowProgramsAdapter
import nl.raltalin.kijk.ui.adapter.FilmsAdapter
import nl.raltalin.kijk.ui.adapter.FilterAdapter
import nl.raltalin.kijk.ui.adapter.FormatClipsAdapter
import nl.raltalin.kijk.ui.adapter.FormatEpisodesAdapter
import nl.raltalin.kijk.ui.adapter.FormatOverviewClipsAdapter
import nl.raltalin.kijk.ui.adapter.FormatOverviewEpisodesAdapter
import nl.raltalin.kijk.ui.adapter.GratisFilmsAdapter
import nl.raltalin.kijk.ui.adapter.LiveProgramsAdapter
import nl.raltalin.kijk.ui.adapter.ProgramMyKijkAdapter
import nl.raltalin.kijk.ui.adapter.ProgramsAdapter
import nl.raltalin.kijk.ui.adapter.ProgramsAzTabAdapter
import nl.raltalin.kijk.ui.adapter.ProgramsByDateAdapter
import nl.raltalin.kijk.ui.adapter.ProgramsContinueWatchingAdapter
import nl.raltalin.kijk.ui.adapter.ProgramsGenreTabAdapter
import org.json.JSONArray
import org.json.JSONObject
import util.ValueUtils

// Shared click listener; kind selects which handler runs for the given owner and payload.
class a_2(
    @JvmField val kind: Int,
    @JvmField val owner: Any?,
    @JvmField val payload: Any?
) : View.OnClickListener {

    /**
     * Secondary constructor for Snackbar owners. It takes payload first and kind last, then
     * reorders them into the primary (kind, owner, payload) form, so a_2(listener, bar, 0) builds
     * the same listener as a_2(0, bar, listener).
     */
    constructor(payload: Any?, snackbar: Snackbar, kind: Int) : this(kind, snackbar, payload)

    /**
     * Each branch casts owner and payload to the types it expects. A kind paired with the wrong
     * objects is not caught at construction; it fails with a ClassCastException only when the view
     * is clicked.
     */
    override fun onClick(widget: View) {
        when (this.kind) {
            // Kind 0 passes the Snackbar, the payload listener and the clicked view to Snackbar.a.
            // Both casts are nullable, so a null owner or payload is passed on as null.
            0 -> Snackbar.a(this.owner as Snackbar?, this.payload as View.OnClickListener?, widget)
            1 -> {
                // Kinds 1 and 2 first dismiss the owning Snackbar, then set the payload's flag a
                // to true if it was false. A flag that is already true is left unchanged.
                val data = this.payload as c
                (this.owner as Snackbar).dismiss()
                if (!data.a) {
                    data.a = true
                    return
                }
            }
            2 -> {
                // Same steps as kind 1, but the payload is of type f.
                val detailedData = this.payload as f
                (this.owner as Snackbar).dismiss()
                if (!detailedData.a) {
                    detailedData.a = true
                    return
                }
            }
            3 -> {
                // Kind 3 creates a new j_2 dialog fragment and puts the tag text in its "string"
                // argument. It then copies a_4 and h from the owner, and the payload JSON object,
                // onto the fragment before showing it.
                val ctx = this.owner as i_2

                val details = j_2()
                val bundle = Bundle().apply {
                    putString("string", "OT_IAB_ILLUSTRATION_DETAILS_TAG")
                }
                details.arguments = bundle
                details.l = ctx.a_4
                details.p = this.payload as JSONObject?
                details.g = ctx.h
                if (!details.isAdded) {
                    // ctx.i is cast directly to FragmentActivity, so this kind needs an owner
                    // whose i is an activity. Kind 11 instead checks the type and skips the dialog
                    // when the check fails.
                    val fragmentActivity = ctx.i as FragmentActivity
                    // The transaction given to show first removes this same fragment. The dialog
                    // is shown under the same tag string that was stored in its arguments.
                    details.show(fragmentActivity.supportFragmentManager.beginTransaction().remove(details), "OT_IAB_ILLUSTRATION_DETAILS_TAG")
                    return
                }
            }
            4 -> {
                // Kind 4 keeps one checked button among the rows clicked through this listener,
                // and d remembers the last one checked. Example: clicking row A and then row B
                // unchecks A, checks B and leaves d pointing at B. Clicking A twice unchecks it
                // and then checks it again, so it stays checked.
                val adapter = this.owner as E_2
                val checkedButton: CompoundButton? = adapter.d
                checkedButton?.isChecked = false
                val item = this.payload as D_2
                item.b.isChecked = true
                adapter.d = item.b
            }
            5 -> {
                // Kinds 5, 6 and 7 each pass the payload's field a to a function stored on the
                // owner (e, f and e respectively). They do nothing else.
                val adapter = this.owner as H_2
                adapter.e.invoke((this.payload as com.lansano.otpublishers.headless.UI.DataModels.i_2).a)
            }
            6 -> {
                val adapter2 = this.owner as P_2
                adapter2.f.invoke((this.payload as com.lansano.otpublishers.headless.UI.DataModels.i_2).a)
            }
            7 -> {
                val adapter3 = this.owner as S
                adapter3.e.invoke((this.payload as com.lansano.otpublishers.headless.UI.DataModels.i_2).a)
            }
            8 -> {
                // Kind 8 passes the fragment's context and the payload's l.b to f on Internal.a_2.
                // The fragment must be attached, because requireContext throws otherwise.
                val fragment = this.owner as g_2
                val uiProperty = this.payload as com.lansano.otpublishers.headless.UI.UIProperty.i_2
                com.lansano.otpublishers.headless.Internal.a_2.f(fragment.requireContext(), uiProperty.l.b)
            }
            9 -> {
                val fragment2 = this.owner as t_2
                // Kind 9 reads the checked state of the payload binding's f button and applies
                // that one state to every id at once.
                val isChecked = (this.payload as com.lansano.otpublishers.headless.databinding.g_2).f.isChecked
                val viewModel = fragment2.b.value as d
                // Both collections are cleared before they are rebuilt, so ids from an earlier
                // click do not remain. l is then refilled with each element's a, in the order that
                // p yields them.
                viewModel.l.clear()
                val hashMap = viewModel.m
                hashMap.clear()
                for (element in ValueUtils.requireValue(viewModel.p) as Iterable<*>) {
                    val next = element as com.lansano.otpublishers.headless.UI.DataModels.f
                    viewModel.l.add(next.a)
                    // Each id that j.f maps to a non-null key adds an entry to m. The value stored
                    // is the list l itself, so every key shares one list; that list keeps growing
                    // during the loop and ends up holding all the ids.
                    val key = viewModel.j.f(next.a)
                    if (key != null) {
                        hashMap.put(key, viewModel.l)
                    }
                }
                // When b is null the SDK update is skipped, but a() on the view model still runs
                // afterwards.
                val sdk = viewModel.b
                if (sdk != null) {
                    val jsonArray = JSONArray()
                    // Example: the ids "x" and "y" become the JSON array ["x","y"], which is sent
                    // together with the checked flag in a single call.
                    for (id in viewModel.l as ArrayList<String>) {
                        jsonArray.put(id)
                    }
                    sdk.updateAllSDKConsentStatus(jsonArray, isChecked)
                }
                viewModel.a()
            }
            10 -> {
                val fragment3 = this.owner as G_2
                // Kind 10 applies the payload's c switch state to all vendors for the value held
                // in h. A null d skips only that update; c() on the view model runs in both cases.
                val binding = this.payload as h_2
                val isChecked2 = binding.c.isChecked
                val vendorsViewModel = fragment3.b.value as e
                vendorsViewModel.d?.updateAllVendorsConsentLocal(ValueUtils.requireValue(vendorsViewModel.h) as String, isChecked2)
                vendorsViewModel.c()
            }
            11 -> {
                // Kind 11 follows the same steps as kind 3 for another adapter and fragment type.
                // The difference is that q is written on the fragment class, not on the new
                // instance, so its value is shared by every instance of that fragment and is
                // replaced on each click.
                val subGroupAdapter = this.owner as com.lansano.otpublishers.headless.cmp.ui.mobile.adapters.h_2
                val subGroup = this.payload as JSONObject
                val pcData = subGroupAdapter.d
                val illustrationFragment = com.lansano.otpublishers.headless.cmp.ui.mobile.fragments.e()
                val bundle2 = Bundle()
                bundle2.putString("string", "OT_IAB_ILLUSTRATION_DETAILS_TAG")
                illustrationFragment.arguments = bundle2
                illustrationFragment.l = subGroupAdapter.c_3
                illustrationFragment.o = subGroup
                com.lansano.otpublishers.headless.cmp.ui.mobile.fragments.e.q = pcData
                illustrationFragment.g = subGroupAdapter.e_2
                if (!illustrationFragment.isAdded) {
                    val context2 = subGroupAdapter.b
                    // A context that is not a FragmentActivity leaves the fragment unshown,
                    // without any error.
                    val activity = if (context2 is FragmentActivity) context2 else null
                    if (activity != null) {
                        illustrationFragment.show(
                            activity.supportFragmentManager.beginTransaction().remove(illustrationFragment),
                            "OT_IAB_ILLUSTRATION_DETAILS_TAG"
                        )
                    }
                }
            }
            12 -> {
                // Kind 12 looks up the brand at the holder's current adapter position and passes
                // it, with that position, to onBrandClick. If the reference or the object it
                // returns is null, nothing is called.
                val adapter = this.owner as BrandCarouselAdapter
                val holder = this.payload as BrandCarouselAdapter.ItemViewHolder
                val listener = adapter.listenerRef?.get()
                if (listener != null) {
                    listener.onBrandClick(adapter.brands[holder.adapterPosition], holder.adapterPosition)
                }
            }
            13 -> {
                // Kind 13 reads the program before checking for a listener. Either a null entry in
                // programs or a missing listener ends the click without a callback.
                val f__brandFormatsAdapter = this.owner as BrandFormatsAdapter
                val f__itemViewHolder = this.payload as BrandFormatsAdapter.ItemViewHolder
                val program = f__brandFormatsAdapter.programs[f__itemViewHolder.adapterPosition]
                if (program != null) {
                    val brandFormatsAdapterListener = f__brandFormatsAdapter.listenerRef?.get()
                    if (brandFormatsAdapterListener != null) {
                        // The listener receives id, title, slug and metadata in that order,
                        // followed by the row position.
                        brandFormatsAdapterListener.onFormatClick(
                            program.id,
                            program.title,
                            program.slug,
                            program.metadata,
                            f__itemViewHolder.adapterPosition
                        )
                        return
                    }
                }
                return
            }
            14 -> {
                // Kind 14 reads the row's film first, then forwards it with both the adapter's
                // selectedPosition and the holder's own position. Its second argument is the guid.
                val adapter_f__editorialRowFilmsAdapter = this.owner as EditorialRowFilmsAdapter
                val holder_f__itemViewHolder = this.payload as EditorialRowFilmsAdapter.ItemViewHolder
                val program_f__editorialRowFilmsAdapter = adapter_f__editorialRowFilmsAdapter.films[holder_f__itemViewHolder.adapterPosition]
                val listener_f__onEditorialRowFilmSelectedListener =
                    adapter_f__editorialRowFilmsAdapter.recyclerViewRef?.get()
                if (listener_f__onEditorialRowFilmSelectedListener != null) {
                    // The metadata cast to Map<String, Any>? lets null through. Because generic
                    // arguments are erased, it does not check key or value types at run time.
                    listener_f__onEditorialRowFilmSelectedListener.onFilmSelected(
                        program_f__editorialRowFilmsAdapter.id,
                        program_f__editorialRowFilmsAdapter.guid,
                        program_f__editorialRowFilmsAdapter.title,
                        adapter_f__editorialRowFilmsAdapter.selectedPosition,
                        program_f__editorialRowFilmsAdapter.metadata as Map<String, Any>?,
                        holder_f__itemViewHolder.adapterPosition
                    )
                    return
                }
                return
            }
            15 -> {
                // Same steps as kind 14 for the programs row, except that the second argument is
                // the program's slug, not a guid.
                val adapter_f_2__editorialRowProgramsAdapter = this.owner as EditorialRowProgramsAdapter
                val holder_f_2__itemViewHolder = this.payload as EditorialRowProgramsAdapter.ItemViewHolder
                val program_f_2__editorialRowProgramsAdapter =
                    adapter_f_2__editorialRowProgramsAdapter.programs[holder_f_2__itemViewHolder.adapterPosition]
                val listener_f_2__onEditorialRowSelectedListener =
                    adapter_f_2__editorialRowProgramsAdapter.recyclerViewRef?.get()
                if (listener_f_2__onEditorialRowSelectedListener != null) {
                    listener_f_2__onEditorialRowSelectedListener.onProgramSelected(
                        program_f_2__editorialRowProgramsAdapter.id,
                        program_f_2__editorialRowProgramsAdapter.slug,
                        program_f_2__editorialRowProgramsAdapter.title,
                        adapter_f_2__editorialRowProgramsAdapter.selectedPosition,
                        program_f_2__editorialRowProgramsAdapter.metadata as Map<String, Any>?,
                        holder_f_2__itemViewHolder.adapterPosition
                    )
                    return
                }
                return
            }
            16 -> {
                // Kind 16 fetches the film at the holder position before it knows whether a
                // listener exists. It then passes the item itself and the position.
                val adapter = this.owner as FilmsAdapter
                val holder = this.payload as FilmsAdapter.ItemViewHolder
                val item_filmsAdapter = adapter.items[holder.adapterPosition]
                val listener = adapter.recyclerViewRef?.get()
                if (listener != null) {
                    listener.onFilmClicked(item_filmsAdapter, holder.adapterPosition)
                    return
                }
            }
            17 -> {
                // Kind 17 passes only the selected filter item, without its position.
                val adapter_filterAdapter = this.owner as FilterAdapter
                val holder_filterViewHolder = this.payload as FilterAdapter.FilterViewHolder
                val listener_filterAdapterListener = adapter_filterAdapter.recyclerViewRef?.get()
                if (listener_filterAdapterListener != null) {
                    listener_filterAdapterListener.onFilterSelected(
                        adapter_filterAdapter.items[holder_filterViewHolder.adapterPosition]
                    )
                    return
                }
            }
            18 -> {
                // Kind 18 looks up the item only after a listener is found, then passes the item
                // and the row position.
                val formatClipsAdapter = this.owner as FormatClipsAdapter
                val viewHolder = this.payload as FormatClipsAdapter.ItemViewHolder
                val listener_2 = formatClipsAdapter.recyclerRef?.get()
                if (listener_2 != null) {
                    val item_clipsViewHolder = formatClipsAdapter.items[viewHolder.adapterPosition]
                    listener_2.onItemSelected(item_clipsViewHolder, viewHolder.adapterPosition)
                    return
                }
            }
            19 -> {
                // Kind 19 reverses the usual roles: owner is the view holder and payload is the
                // adapter. Callers must therefore build it as a_2(19, holder, adapter).
                val holder_f__itemViewHolder2 = this.owner as FormatEpisodesAdapter.ItemViewHolder
                val adapter_f__formatEpisodesAdapter = this.payload as FormatEpisodesAdapter
                val index_f__formatEpisodesAdapter = holder_f__itemViewHolder2.adapterPosition
                // The index check skips the click for any position outside episodes, such as a
                // negative one. A null entry at a valid index is skipped as well.
                if (index_f__formatEpisodesAdapter in adapter_f__formatEpisodesAdapter.episodes.indices) {
                    val item_f__episodesViewHolder = adapter_f__formatEpisodesAdapter.episodes[index_f__formatEpisodesAdapter]
                    if (item_f__episodesViewHolder != null) {
                        val listener_f__formatEpisodesAdapterListener =
                            adapter_f__formatEpisodesAdapter.recyclerRef?.get()
                        if (listener_f__formatEpisodesAdapterListener != null) {
                            listener_f__formatEpisodesAdapterListener.onItemSelected(
                                item_f__episodesViewHolder,
                                index_f__formatEpisodesAdapter
                            )
                            return
                        }
                    }
                }
            }

            20 -> {
                // Kinds 20 and 21 check the view reference first. They then send the item, the
                // adapter's selectedPosition and the row position. Kind 20 reads from clips and
                // calls onClipSelected; kind 21 reads from episodes and calls onEpisodeSelected.
                val adapter2 = this.owner as FormatOverviewClipsAdapter
                val clipsViewHolder_f__formatOverviewClipsAdapter = this.payload as FormatOverviewClipsAdapter.ViewHolder
                val listener_f__formatOverviewAdapterListener =
                    adapter2.viewRef?.get()
                if (listener_f__formatOverviewAdapterListener != null) {
                    val item_f__formatOverviewClipsAdapter = adapter2.clips[clipsViewHolder_f__formatOverviewClipsAdapter.adapterPosition]
                    listener_f__formatOverviewAdapterListener.onClipSelected(
                        item_f__formatOverviewClipsAdapter,
                        adapter2.selectedPosition,
                        clipsViewHolder_f__formatOverviewClipsAdapter.adapterPosition
                    )
                    return
                }
            }

            21 -> {
                val adapter_f_2__formatOverviewEpisodesAdapter = this.owner as FormatOverviewEpisodesAdapter
                val holder_f_2__viewHolder_f__formatOverviewEpisodesAdapter =
                    this.payload as FormatOverviewEpisodesAdapter.ViewHolder
                val listener_f_2__formatOverviewEpisodesAdapterListener =
                    adapter_f_2__formatOverviewEpisodesAdapter.viewRef?.get()
                if (listener_f_2__formatOverviewEpisodesAdapterListener != null) {
                    val item_f_2__formatOverviewEpisodesAdapter =
                        adapter_f_2__formatOverviewEpisodesAdapter.episodes[holder_f_2__viewHolder_f__formatOverviewEpisodesAdapter.adapterPosition]
                    listener_f_2__formatOverviewEpisodesAdapterListener.onEpisodeSelected(
                        item_f_2__formatOverviewEpisodesAdapter,
                        adapter_f_2__formatOverviewEpisodesAdapter.selectedPosition,
                        holder_f_2__viewHolder_f__formatOverviewEpisodesAdapter.adapterPosition
                    )
                    return
                }
            }

            22 -> {
                // Kind 22 takes its listener from weakAdapterRef and sends the item together with
                // its position.
                val adapter_f__gratisFilmsAdapter = this.owner as GratisFilmsAdapter
                val holder_f__itemViewHolder3 = this.payload as GratisFilmsAdapter.ItemViewHolder
                val listener_f__gratisFilmsAdapterListener = adapter_f__gratisFilmsAdapter.weakAdapterRef?.get()
                if (listener_f__gratisFilmsAdapterListener != null) {
                    val item_f__gratisFilmsAdapter =
                        adapter_f__gratisFilmsAdapter.items[holder_f__itemViewHolder3.adapterPosition]
                    listener_f__gratisFilmsAdapterListener.onFilmSelected(
                        item_f__gratisFilmsAdapter,
                        holder_f__itemViewHolder3.adapterPosition
                    )
                    return
                }
            }

            23 -> {
                val adapter_f_2__liveProgramsAdapter = this.owner as LiveProgramsAdapter
                val viewHolder_f__liveProgramsAdapter = this.payload as LiveProgramsAdapter.ItemViewHolder
                viewHolder_f__liveProgramsAdapter.adapterPosition
                throw NullPointerException()
            }

            24 -> {
                // Kind 24 reads the same list entry twice: once as MyKijkItemModel for its fields
                // and once as BaseMyKijkItemModel for its type. A null item leaves all fields
                // null, and a null type ends the click without a callback.
                val adapter_f__programMyKijkAdapter = this.owner as ProgramMyKijkAdapter
                val holder_f_2__itemViewHolder4 = this.payload as ProgramMyKijkAdapter.MyKijkItemViewHolder
                val item_programMyKijkAdapter =
                    adapter_f__programMyKijkAdapter.items[holder_f_2__itemViewHolder4.adapterPosition]
                val programItem = (item_programMyKijkAdapter as ProgramMyKijkAdapter.MyKijkItemModel).item
                val programId = programItem?.id
                val itemName = programItem?.title
                val itemGuid = programItem?.guid
                val itemSlug = programItem?.slug
                val itemMetadata = programItem?.metadata

                val item_f__myKijkItemTypes =
                    (adapter_f__programMyKijkAdapter.items[holder_f_2__itemViewHolder4.adapterPosition] as ProgramMyKijkAdapter.BaseMyKijkItemModel).item
                val itemType = item_f__myKijkItemTypes?.type

                itemType?.let { programType ->
                    when (programType) {
                        // MOVIE items go to onPrimaryAction, with the guid as the third argument.
                        // Every other type goes to onSecondaryAction, which receives the slug
                        // second and the title third, so the two calls take their arguments in
                        // different orders.
                        ProgramType.MOVIE -> {
                            val listener_f__myKijksAdapterListener =
                                adapter_f__programMyKijkAdapter.weakAdapterRef?.get()
                            listener_f__myKijksAdapterListener?.onPrimaryAction(
                                programId,
                                itemName,
                                itemGuid,
                                itemMetadata,
                                holder_f_2__itemViewHolder4.adapterPosition
                            )
                        }

                        else -> {
                            val listener_f_2__myKijksAdapterListener =
                                adapter_f__programMyKijkAdapter.weakAdapterRef?.get()
                            listener_f_2__myKijksAdapterListener?.onSecondaryAction(
                                programId,
                                itemSlug,
                                itemName,
                                itemMetadata,
                                holder_f_2__itemViewHolder4.adapterPosition
                            )
                        }
                    }
                }
            }

            25 -> {
                // Kind 25 casts the list entry to SeriesModel only after a listener is found. It
                // sends id, guid, slug, title and metadata, then the row position.
                val adapter4 = this.owner as ProgramsAdapter
                val holder6 = this.payload as ProgramsAdapter.ItemViewHolder
                val listener3 = adapter4.weakAdapterRef?.get()
                if (listener3 != null) {
                    val allProgram = adapter4.items[holder6.adapterPosition] as SeriesModel
                    listener3.onProgramSelected(
                        allProgram.id,
                        allProgram.guid,
                        allProgram.slug,
                        allProgram.title,
                        allProgram.metadata,
                        holder6.adapterPosition
                    )
                }
            }

            26 -> {
                // Kind 26 passes the item's own trackingIndex as the last argument. The fallback
                // branch for the genre tab adapter passes the holder position instead.
                val adapter_f__programsAzTabAdapter = this.owner as ProgramsAzTabAdapter
                val holder_f__itemViewHolder5 = this.payload as ProgramsAzTabAdapter.ItemViewHolder
                val listener_f__onProgramSelectedListener =
                    adapter_f__programsAzTabAdapter.recyclerViewRef?.get()

                listener_f__onProgramSelectedListener?.let { listener_2_f__onProgramSelectedListener ->
                    val item_f__onProgramSelectedListener =
                        adapter_f__programsAzTabAdapter.items[holder_f__itemViewHolder5.adapterPosition]
                    listener_2_f__onProgramSelectedListener.onProgramSelected(
                        item_f__onProgramSelectedListener.id,
                        item_f__onProgramSelectedListener.slug,
                        item_f__onProgramSelectedListener.title,
                        item_f__onProgramSelectedListener.metadata,
                        item_f__onProgramSelectedListener.trackingIndex
                    )
                }
            }

            27 -> {
                // Kind 27 branches on the item's type. A null item or a null type does nothing.
                val adapter_programsByDateAdapter = this.owner as ProgramsByDateAdapter
                val viewHolder_programsByDateAdapter = this.payload as ProgramsByDateAdapter.ItemViewHolder

                val item_2_programsByDateAdapter =
                    adapter_programsByDateAdapter.items[viewHolder_programsByDateAdapter.adapterPosition]
                val programType = item_2_programsByDateAdapter?.type

                if (programType != null) {
                    when (programType) {

                        ProgramType.EPISODE -> {
                            val position1 = viewHolder_programsByDateAdapter.adapterPosition
                            // An EPISODE is sent only when it has a non-empty series id. A missing
                            // series title, series slug, guid or season id falls back to an empty
                            // string.
                            val seriesId = adapter_programsByDateAdapter.items[position1]?.series?.id ?: ""
                            if (seriesId.isNotEmpty()) {
                                val seriesTitle = adapter_programsByDateAdapter.items[position1]?.series?.title ?: ""
                                val seriesSlug = adapter_programsByDateAdapter.items[position1]?.series?.slug ?: ""
                                val guid = adapter_programsByDateAdapter.items[position1]?.guid ?: ""
                                // String templates turn a null number into the text "null". An
                                // episode number of 3 gives "3" and a missing one gives "null";
                                // the season number follows the same rule.
                                val episodeNumber = "${adapter_programsByDateAdapter.items[position1]?.tvSeasonEpisodeNumber}"
                                val seasonNumber = "${adapter_programsByDateAdapter.items[position1]?.seasonNumber}"
                                val seasonId = adapter_programsByDateAdapter.items[position1]?.tvSeasonId ?: ""
                                val episodeMetadata = adapter_programsByDateAdapter.items[position1]?.metadata
                                val listener_3_programsByDateListener = adapter_programsByDateAdapter.recyclerViewRef?.get()
                                // The episode is sent as a FormatData for its series and a
                                // FormatEpisodeData for itself, with its metadata and row
                                // position. If there is no listener, the call is skipped.
                                listener_3_programsByDateListener?.onEpisodeSelected(
                                    FormatData(seriesId, seriesTitle, seriesSlug),
                                    FormatEpisodeData(guid, episodeNumber, seasonId, seasonNumber),
                                    episodeMetadata,
                                    position1
                                )
                            }
                        }

                        ProgramType.MOVIE -> {

                            val position2 = viewHolder_programsByDateAdapter.adapterPosition
                            // A MOVIE is forwarded only when both id and guid are non-empty. A
                            // null value becomes "" and so also blocks the call, while an empty
                            // title is allowed.
                            val movieId = adapter_programsByDateAdapter.items[position2]?.id ?: ""
                            val movieGuid = adapter_programsByDateAdapter.items[position2]?.guid ?: ""
                            val movieMetadata = adapter_programsByDateAdapter.items[position2]?.metadata

                            if (movieId.isNotEmpty() && movieGuid.isNotEmpty()) {
                                val movieTitle = adapter_programsByDateAdapter.items[viewHolder_programsByDateAdapter.adapterPosition]?.title ?: ""
                                val listener_3_programsByDateListener = adapter_programsByDateAdapter.recyclerViewRef?.get()
                                listener_3_programsByDateListener?.onProgramSelected(movieId, movieTitle, movieGuid, movieMetadata, position2)
                            }
                        }

                        ProgramType.CLIP -> TODO()

                        ProgramType.SERIES -> TODO()

                        ProgramType.UNKNOWN__ -> TODO()
                    }
                }
            }

            28 -> {
                // Kind 28, like kind 19, takes the view holder as owner and the adapter as
                // payload. The entry at the holder position must be a ContinueWatchingItemModel,
                // or the cast fails.
                val continueWatchingItemViewHolder = this.owner as ProgramsContinueWatchingAdapter.ContinueWatchingItemViewHolder
                val adapter2 = this.payload as ProgramsContinueWatchingAdapter
                val position5 = continueWatchingItemViewHolder.adapterPosition
                val items = adapter2.items

                val continueWatchingModel =
                    (items[position5] as ProgramsContinueWatchingAdapter.ContinueWatchingItemModel).model
                val metaMapGet = continueWatchingModel.metadata

                when (continueWatchingModel.type) {
                    ProgramType.MOVIE -> {
                        val itemId = continueWatchingModel.id
                        val itemGuid = continueWatchingModel.guid
                        val itemTitle = continueWatchingModel.title
                        // Any missing identifier falls back to the listener's login callback
                        if (listOf(itemId, itemGuid, itemTitle).any { it == null }) {
                            adapter2.recyclerViewRef?.get()?.onLoginClicked()
                            return
                        }
                        // Once id, guid and title are all present, they are passed as non-null
                        // values, with the position first and the progress and metadata after
                        // them.
                        adapter2.recyclerViewRef?.get()?.onResumeClicked(
                            position5,
                            itemId!!,
                            itemGuid!!,
                            itemTitle!!,
                            continueWatchingModel.progress,
                            metaMapGet as Map<String, Any>?
                        )
                    }

                    else -> {
                        // Other types read the same model again. Only guid and seriesId are
                        // required; seasonId, slug and seriesTitle are passed without a null
                        // check.
                        val episodeModel =
                            (items[position5] as ProgramsContinueWatchingAdapter.ContinueWatchingItemModel).model
                        val seasonId = episodeModel.seasonId
                        val guid = episodeModel.guid
                        val seriesId = episodeModel.seriesId
                        // Example: a model whose guid is set but whose seriesId is null calls
                        // onLoginClicked and stops. When both are set, onPlayClicked is called
                        // instead.
                        if (listOf(guid, seriesId).any { it == null }) {
                            adapter2.recyclerViewRef?.get()?.onLoginClicked()
                            return
                        }
                        val listener = adapter2.recyclerViewRef?.get()
                        if (listener != null) {
                            // A null type is replaced by ProgramType.UNKNOWN__ in this call.
                            listener.onPlayClicked(
                                position5,
                                seriesId!!,
                                episodeModel.slug,
                                episodeModel.seriesTitle,
                                seasonId,
                                guid!!,
                                episodeModel.progress,
                                episodeModel.type ?: ProgramType.UNKNOWN__,
                                metaMapGet as Map<String, Any>?
                            )
                        }
                    }
                }
            }

            else -> {
                // Every kind not matched above, negative values included, reaches this branch.
                // Owner must therefore be a ProgramsGenreTabAdapter and payload its
                // ItemViewHolder. The item is sent with the holder position as the last argument.
                val adapter_f__programGenreTabAdapter = this.owner as ProgramsGenreTabAdapter
                val holder_f__itemViewHolder6 = this.payload as ProgramsGenreTabAdapter.ItemViewHolder
                val listener_2_f__onProgramSelectedListener =
                    adapter_f__programGenreTabAdapter.recyclerViewRef?.get()
                listener_2_f__onProgramSelectedListener?.let {
                    val item_f__onProgramSelectedListener =
                        adapter_f__programGenreTabAdapter.items[holder_f__itemViewHolder6.adapterPosition]
                    it.onProgramSelected(
                        item_f__onProgramSelectedListener.id,
                        item_f__onProgramSelectedListener.slug,
                        item_f__onProgramSelectedListener.title,
                        item_f__onProgramSelectedListener.metadata,
                        holder_f__itemViewHolder6.adapterPosition
                    )
                }
            }
        }
    }
}
