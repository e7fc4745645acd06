/*
 * Wraps a function as a LiveData Observer and forwards each value to it. Equality and hash go by
 * the wrapped function.
 */
package nl.raltalin.kijk.ui.formatdetails

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverAdapter(val function: Function1<Any?, Any?>) : Observer<Any?>, FunctionAdapter {
  override fun getFunctionDelegate(): Function<*> = function

  /**
   * Two adapters around the same function compare equal, which matches hashCode below.
   */
  override fun equals(other: Any?): Boolean {
    return other is Observer<*> &&
      other is FunctionAdapter &&
      function == other.getFunctionDelegate()
  }

  override fun hashCode(): Int {
    return function.hashCode()
  }

  override fun onChanged(value: Any?) {
    function.invoke(value)
  }
}
