package e1

import kotlin.math.roundToInt

/**
 * Kotlin library functions under the obfuscated name the app calls: N gives a throwable's stack
 * trace as text, L rounds a number to the nearest Int.
 */
object b_2 {
  @JvmStatic
  fun N(throwable: Throwable): String = throwable.stackTraceToString()

  @JvmStatic
  fun L(value: Double): Int = value.roundToInt()
}
