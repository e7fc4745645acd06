/*
 * Shows a row of rating icons: setRatings clears the row, adds an icon for the age rating when its
 * text is not empty, then one per sub-rating, each picked by its lowercased code and sized for
 * tablet or phone. The timer field is shared with NicamIconTimer, which hides this view and clears
 * the field when its countdown ends; detaching from the window cancels any timer and hides the
 * view as well.
 */
package nl.raltalin.kijk.ui.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import javax.inject.Inject
import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.model.Rating
import nl.raltalin.kijk.util.RatingsUtils
import java.util.Locale

class RatingsView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Cleared to null by NicamIconTimer when it finishes and by onDetachedFromWindow.
     */
    var timer: CountDownTimer? = null

    @Inject lateinit var ratingsUtils: RatingsUtils

    /**
     * Injection runs during construction, so ratingsUtils is set before any other call, provided
     * KijkApp.appComponent already exists.
     */
    init { KijkApp.appComponent.inject(this) }

    private fun setAgeRating(ratingText: String) {
        if (ratingText.isNotEmpty()) {
            addRatingIcon( ratingText)
        }
    }

    private fun setSubRatings(subRatings: List<String>) {
        if (subRatings.isNotEmpty()) {
            for (subRating in subRatings) {
                addRatingIcon(subRating)
            }
        }
    }

    /**
     * Public, so callers can append a single icon without the clearing that setRatings does.
     */
    fun addRatingIcon(text: String?) {
        val isTablet = resources.getBoolean(R.bool.isTablet)
        val imageView = ImageView(context)

        val layoutParams =
            if (isTablet) {
                LayoutParams(
                    this.context.resources.getDimension(R.dimen.rating_icon_tablet_width).toInt(),
                    this.context.resources.getDimension(R.dimen.rating_icon_tablet_height).toInt()
                )
            } else {
                LayoutParams(
                    this.context.resources.getDimension(R.dimen.rating_icon_phone_width).toInt(),
                    this.context.resources.getDimension(R.dimen.rating_icon_phone_height).toInt()
                )
            }

        layoutParams.marginEnd = this.context.resources.getDimension(R.dimen.margin_small_2).toInt()
        imageView.layoutParams = layoutParams

        // A null text or a code not listed still adds an icon-sized ImageView with no background;
        // matching is case-insensitive, so "AL" and "al" give the same drawable.
        when (text?.lowercase(Locale.getDefault())) {
            "a" -> imageView.background = ContextCompat.getDrawable(context, R.drawable.age_rating_a)
            "al" -> imageView.background = ContextCompat.getDrawable(context, R.drawable.age_rating_al)
            "12" -> imageView.background = ContextCompat.getDrawable(context, R.drawable.age_rating_12)
            "14" -> imageView.background = ContextCompat.getDrawable(context, R.drawable.age_rating_14)
            "16" -> imageView.background = ContextCompat.getDrawable(context, R.drawable.age_rating_16)
            "18" -> imageView.background = ContextCompat.getDrawable(context, R.drawable.age_rating_18)
            "d" -> imageView.background = ContextCompat.getDrawable(context, R.drawable.sub_rating_discrimination)
            "6" -> imageView.background = ContextCompat.getDrawable(context, R.drawable.age_rating_6)
            "9" -> imageView.background = ContextCompat.getDrawable(context, R.drawable.age_rating_9)
            "t" -> imageView.background = ContextCompat.getDrawable(context, R.drawable.sub_rating_fear)
            "h" -> imageView.background = ContextCompat.getDrawable(context, R.drawable.sub_rating_drugs_and_abuse)
            "s" -> imageView.background = ContextCompat.getDrawable(context, R.drawable.sub_rating_naor)
            "g" -> imageView.background = ContextCompat.getDrawable(context, R.drawable.sub_rating_violence)
        }

        addView(imageView)
    }

    /**
     * Cancelling stops a pending countdown from later touching a detached view, and the view is
     * hidden either way.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        timer?.cancel()
        timer = null
        visibility = View.GONE
    }

    /** The timer that hides the icons after five seconds (HomeActivity starts it). */
    fun startTimerForNICAMIcons(): CountDownTimer = NicamIconTimer(this)

    fun setRatings(ratings: Rating) {
        // Clearing first makes repeated calls replace the icons instead of appending to them.
        removeAllViews()
        setAgeRating(ratings.text)
        setSubRatings(ratings.items)
    }
}
