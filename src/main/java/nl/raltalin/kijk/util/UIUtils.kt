package nl.raltalin.kijk.util

import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue
import com.kaopiz.kprogresshud.KProgressHUD
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class UIUtils {
    companion object {

        /** The screen's size in pixels, as last read by updateScreenSize. */
        var screenWidth = 0
        var screenHeight = 0

        fun updateScreenSize(context: Context) {
            val metrics = context.resources.displayMetrics
            screenWidth = metrics.widthPixels
            screenHeight = metrics.heightPixels
        }

        fun formatDate(date: Date): String {
            // A new formatter is created on each call because SimpleDateFormat is not thread-safe.
            // It uses the default locale and time zone.
            val fmt = SimpleDateFormat("yyyy-MM-dd")
            return fmt.format(date)
        }

        fun daysAgo(days: Int): Date {
            val cal = Calendar.getInstance()
            // Adding to DAY_OF_YEAR rolls over months and years and keeps the current time of day.
            // A negative days value gives a future date.
            cal.add(Calendar.DAY_OF_YEAR, -days)
            return cal.time
        }

        fun createProgressHud(context: Context): KProgressHUD {
            val newInstance = KProgressHUD.create(context).apply {
                setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                setAnimationSpeed(2)
                setDimAmount(0.3f)
            }
            return newInstance
        }

        /**
         * Returns the actionbar height for the current device.
         * If no actionbar is found, 0 is returned.
         */
        fun getActionBarHeight(context: Context): Int {
            val typedValue = TypedValue()
            // Returns 0 when the theme does not define actionBarSize.
            return if (context.theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                TypedValue.complexToDimensionPixelSize(typedValue.data, context.resources.displayMetrics)
            } else {
                0
            }
        }
       
        /**
         * Returns the px value of the given dp for the current density.
         *
         * @param dp The value you want to convert to px
         */
        fun dpToPx(context: Context, dp: Float): Float {
            // Uses the densityDpi bucket. For example, 480 / 160 = 3, so 16 dp gives 48 px. The
            // result is not rounded.
            return dp * (context.resources.displayMetrics.densityDpi
                .toFloat() / DisplayMetrics.DENSITY_DEFAULT)
        }

    }
}
