/*
 * A Function0 whose invoke() casts y to the type that x expects and returns one of five results.
 * These are the player config parsed from shared preferences, Unit after refreshing an
 * EditorialRow, a BrandDetailsViewModel or EditorialComponentViewModel from the view's tree owner,
 * or the context cast to BaseActivity.
 */
package nl.raltalin.kijk.player

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import nl.raltalin.kijk.common.SharedPreferencesKey
import nl.raltalin.kijk.ui.activity.BaseActivity
import nl.raltalin.kijk.ui.branddetails.BrandDetailsViewModel
import nl.raltalin.kijk.ui.editorial.EditorialComponentViewModel
import nl.raltalin.kijk.ui.editorial.EditorialRow
import nl.raltalin.kijk.ui.view.branddetails.BrandDetailsComponentView
import nl.raltalin.kijk.ui.view.editorial.component.EditorialComponentView
import org.json.JSONObject

// x selects which value invoke() produces from y
class ComponentSupplier (val y: Any, val x: Int): Function0<Any?> {
    override fun invoke(): Any? {
        // Any x outside 0 to 3 falls to the else branch. A y of the wrong type for the chosen x
        // throws ClassCastException.
        when (x){
            0 -> {
                // A missing or empty stored config gives null, while a non-empty value that is not
                // valid JSON makes the JSONObject constructor throw JSONException.
                val config = (y as PlayerViewModel).appPreferences.getString(SharedPreferencesKey.KEY_PLAYER_CONFIG.value, "")
                return if (!config.isNullOrEmpty()) JSONObject(config) else null
            }
            1 -> {
                EditorialRow.refresh(y as EditorialRow)
                return Unit
            }
            // The !! throws NullPointerException when no ViewModelStoreOwner is found in the
            // view's tree.
            2 -> return ViewModelProvider((y as BrandDetailsComponentView).findViewTreeViewModelStoreOwner()!!).get(BrandDetailsViewModel::class)
            3 -> {
                val context = y as Context
                // A failed cast is rethrown as a new ClassCastException that carries an
                // explanatory message.
                return try { context as BaseActivity } catch (e: ClassCastException) { throw ClassCastException("Please ensure that the provided Context is a valid FragmentActivity") }
            }
            else -> return ViewModelProvider((y as EditorialComponentView).findViewTreeViewModelStoreOwner()!!).get(EditorialComponentViewModel::class)
        }
    }
}
