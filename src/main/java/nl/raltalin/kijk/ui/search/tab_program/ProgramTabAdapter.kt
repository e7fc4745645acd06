/*
 * Feeds a RecyclerView grid of program search results, where position 0 is a header showing the
 * result count and every later position shows one program's editorial image. Because of the
 * header, adapter positions are one ahead of indexes into programs. The hosting fragment sets
 * programs, itemLayoutParams and fragmentRef, and taps on an item are forwarded to that fragment
 * through the weak reference. Each image is loaded from a URL built by the injected manager, sized
 * to the image view's layout params.
 */
package nl.raltalin.kijk.ui.search.tab_program

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.lang.ref.WeakReference

import javax.inject.Inject

import nl.raltalin.kijk.common.getPluralString
import nl.raltalin.kijk.databinding.SearchResultCountItemBinding
import nl.raltalin.kijk.databinding.ViewSearchSerieItemBinding
import nl.raltalin.kijk.manager.CloudinaryManager
import nl.raltalin.kijk.model.SearchProgram
import nl.raltalin.kijk.ui.search.TabHeaderItemViewHolder
import nl.raltalin.kijk.util.GlideUtil

class ProgramTabAdapter @Inject constructor(
    private val cloudinary: CloudinaryManager

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced as a whole by the fragment, which then calls notifyDataSetChanged. No diffing is
     * done.
     */
    var programs: List<SearchProgram> = emptyList()
    /**
     * Captured on attach and used in onBindViewHolder for resources and image loading, so binding
     * must not happen before the adapter is attached.
     */
    private lateinit var ctx: Context
    /**
     * When set, its height overrides each image view's height at bind time. Width comes from the
     * item layout, and null keeps the inflated size.
     */
    var itemLayoutParams: ViewGroup.LayoutParams? = null
    private val programViewType = 1
    /**
     * Weak so the adapter does not keep the fragment alive. If the reference is unset or cleared,
     * taps do nothing.
     */
    var fragmentRef: WeakReference<ProgramTabFragment>? = null

    /**
     * Type 0 is the header, and onCreateViewHolder tells the two kinds apart by checking for 0.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> {
                0
            }
            else -> {
                programViewType
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        ctx = recyclerView.context
    }

    override fun getItemCount(): Int {
        // One extra item for the result-count header
        return programs.size + 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            viewType != 0 -> {
                val binding = ViewSearchSerieItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                ItemViewHolder(binding).apply {
                    itemView.setOnClickListener {
                        // Read when the tap happens rather than captured at bind, so it stays
                        // right after the list changes. NO_POSITION means the holder is no longer
                        // laid out.
                        val position = bindingAdapterPosition
                        if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                        // Position 0 is the header, so programs start at 1
                        val program = programs[position - 1]
                        // The position passed on includes the header, so the first program reports
                        // 1.
                        fragmentRef?.get()?.onProgramSelected(
                            program.slug,
                            program.slug,
                            program.title,
                            program.metadata,
                            position
                        )
                    }
                }
            }
            else -> {
                val binding = SearchResultCountItemBinding.inflate(LayoutInflater.from(parent.context), parent)
                return TabHeaderItemViewHolder(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TabHeaderItemViewHolder) {
            // The header counts only programs, so an empty list still shows this row.
            holder.binding.countText.text = ctx.resources.getPluralString(programs.size, programs.size)
        } else {
            // Skips the header, so adapter position 3 maps to programs[2].
            val currPos = position - 1
            val program = programs[currPos]
            with((holder as ItemViewHolder).binding) {
                itemLayoutParams?.let {
                    // Changes the image view's existing params in place rather than assigning new
                    // ones.
                    imageView.layoutParams.height = it.height
                }
                val editorialImage = program.getEditorialImage()
                // Width and height are read after any override above, so the requested image
                // matches the view size.
                GlideUtil.loadImageWithoutCropping(
                    imageView, cloudinary.buildImageUrl(
                        editorialImage.first,
                        editorialImage.second,
                        imageView.layoutParams.width,
                        imageView.layoutParams.height
                    ), 2131231574, ctx, null
                )
            }
        }
    }

    class ItemViewHolder(val binding: ViewSearchSerieItemBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            // Clips the image to its view outline.
            binding.imageView.clipToOutline = true
        }
    }
}
