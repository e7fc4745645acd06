package nl.raltalin.kijk.ui.activity

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * HomeActivity's bottom bar: one item per tab graph, seven in all (the plain bar takes six).
 */
class HomeBottomNavigationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BottomNavigationView(context, attrs) {

    override fun getMaxItemCount(): Int = 7
}
