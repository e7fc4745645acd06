/*
 * Shows a checkable button with an add or remove icon for the watchlist. A click disables the
 * button and calls the listener; setWatchlistButtonState, called once the result is known, enables
 * it again and swaps the icon. Enabling and disabling also retint the icon and pass the state on
 * to the child views. Checking passes the checked state on to Checkable children.
 */
package nl.raltalin.kijk.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import nl.raltalin.kijk.R
import nl.raltalin.kijk.databinding.WatchlistButtonBinding

@SuppressLint("PrivateResource")
class WatchlistButton(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0), Checkable {


    interface Listener {
        fun onClicked()
    }

    enum class ButtonState {
        ADD_TO_WATCHLIST,
        REMOVE_FROM_WATCHLIST
    }

    private val binding: WatchlistButtonBinding
    private var checked = false
    private var listener: Listener? = null

    init {
        // The layout is inflated into this view before binding, because bind looks up the children
        // inside this.
        LayoutInflater.from(context).inflate(R.layout.watchlist_button, this)
        // Bind layout views to binding
        binding = WatchlistButtonBinding.bind(this)
        background = context.getDrawable(R.drawable.watchlist_button_background)
        isClickable = true
        isFocusable = true
    }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun performClick(): Boolean {
        // The button is disabled before the listener runs, so further taps are ignored until
        // setWatchlistButtonState enables it again.
        isEnabled = false
        listener?.onClicked()
        return super.performClick()
    }

    override fun setChecked(checked: Boolean) {
        // Only a real change updates the children and the drawable state, so setting the same
        // value twice does nothing.
        if (this.checked != checked) {
            this.checked = checked
            children.forEach {
                if (it is Checkable) {
                    it.isChecked = checked
                }
            }
            refreshDrawableState()
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The icon tint follows the enabled state: the white text color when enabled, the disabled
        // color otherwise.
        val color = if (enabled) R.color.mainWhiteText else R.color.disabled
        binding.imageView.imageTintList =
            ContextCompat.getColorStateList(context, color)
        children.forEach { child -> child.isEnabled = enabled }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setWatchlistButtonState(state: ButtonState) {
        // Enables first, so the button takes clicks again after the disable in performClick.
        isEnabled = true
        when (state) {
            ButtonState.ADD_TO_WATCHLIST -> binding.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_baseline_add_circle_24))
            ButtonState.REMOVE_FROM_WATCHLIST ->  binding.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_remove))
        }
    }

    override fun toggle() {}

    companion object {

        const val DEFAULT_STATE = 0
    }
}
