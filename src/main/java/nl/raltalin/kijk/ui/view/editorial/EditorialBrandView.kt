/*
 * Fills a titled brand row from a placeholder that holds a GraphQL brands response, and hands the
 * list to an injected adapter that calls back here on taps. Each tap is reported twice through
 * taqManager's taq, then passed to the parent through a weak reference, so the row does not keep
 * the parent alive. The binding and the injected fields must be set before setupData or any tap,
 * and tag must hold the row's Int index.
 */
package nl.raltalin.kijk.ui.view.editorial

import M3.a_2
import a4.AnalyticsEvent
import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import com.apollographql.apollo.api.Response
import java.lang.ref.WeakReference
import javax.inject.Inject
import nl.raltalin.kijk.common.resetMargins
import nl.raltalin.kijk.databinding.HomeBrandViewBinding
import nl.raltalin.kijk.graphql.GetBrandsQuery
import nl.raltalin.kijk.listeners.EditorialBrandViewListener
import nl.raltalin.kijk.ui.adapter.BrandCarouselAdapter
import nl.raltalin.kijk.ui.home.Placeholder
import nl.raltalin.kijk.ui.home.PlaceholderViewItem
import nl.raltalin.kijk.ui.home.TAQManagerHome

class EditorialBrandView(context: Context) : LinearLayout(context),
    PlaceholderViewItem,
    BrandCarouselAdapter.BrandCarouselAdapterListener {

    lateinit var binding: HomeBrandViewBinding
    private var listener: WeakReference<EditorialBrandViewListener>? = null
    /**
     * Backs isAttached. Only setupData sets it, and only to true, so once a non-empty list arrives
     * the row stays reported as attached.
     */
    private var hasBrands: Boolean = false

    @Inject
    lateinit var taqManager: TAQManagerHome

    @Inject
    lateinit var brandCarouselAdapter: BrandCarouselAdapter

    override fun release() {
        resetMargins()
    }

    override fun isAttached(): Boolean {
        return hasBrands
    }

    fun setListener(brandViewListener: WeakReference<EditorialBrandViewListener>?) {
        this.listener = brandViewListener
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun <T> setupData(data: T) {
        val placeholder = data as Placeholder
        /** set title */
        binding.titleView.text = placeholder.title
        /** set data */
        val response = placeholder.source as Response<GetBrandsQuery.Data>
        val brands = response.data?.brands
        // A null response body, a null list or an empty list leaves the adapter's previous brands
        // in place.
        if (!brands.isNullOrEmpty()) {
            hasBrands = true
            brandCarouselAdapter.brands = brands
            brandCarouselAdapter.notifyDataSetChanged()
        }
    }

    override fun onBrandClick(brand: GetBrandsQuery.Brand, position: Int) {
        /** track event */
        a_2.T(
            taqManager.taq,
            mapOf(
                "c_section_id" to "brands",
                "c_section_index" to (tag as Int + 1),
                "c_section_item_id" to (position + 1),
            ),
            false,
            false
        )

        val event =
            AnalyticsEvent(
                "content_listing_click",
                "content_listing",
                binding.titleView.text.toString().lowercase(),
                (position + 1).toString()
            )
        a_2.U(taqManager.taq, event)

        /** notify parent listener */
        listener?.get()?.let {
            tag as Int
            it.onBrandClicked(brand)
        }
    }
}
