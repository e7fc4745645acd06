/*
 * Defines a RecyclerView adapter for live program rows. It inflates item_live_program and wraps
 * each row in a holder that exposes image, title and description views. The context is taken from
 * the RecyclerView when the adapter is attached.
 */
package nl.raltalin.kijk.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nl.raltalin.kijk.R

class LiveProgramsAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var context: Context

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        context = recyclerView.context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_live_program, parent, false)
        return ItemViewHolder(view).apply {
            itemView.setOnClickListener {

            }
        }
    }

    override fun getItemCount(): Int {
        TODO("Not yet implemented")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemViewHolder = holder as ItemViewHolder
        TODO("Not yet implemented")
    }

    /**
     * Views are looked up once per inflated row, and clipToOutline clips the image to the view's
     * outline.
     */
    class ItemViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val imageView : ImageView = view.findViewById(R.id.item_live_program_image)
        val titleView : TextView = view.findViewById(R.id.item_live_program_title)
        val descriptionView : TextView = view.findViewById(R.id.item_live_program_description)

        init {
            imageView.clipToOutline = true
        }
    }

    /**
     * Listener type for live program selection; it declares no methods.
     */
    interface OnLiveProgramSelectedListener
}
