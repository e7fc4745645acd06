/*
 * Provides float rounding and the wrapper that reports a failure through a callback and then
 * rethrows it.
 */
package com.conviva.instrumentation.tracker

import kotlin.math.pow
import kotlin.math.roundToLong
import kotlin.reflect.KFunction2

fun Float.roundTo(decimals: Int): Float = try {
    // For example, 1.236f.roundTo(2) scales to 123.6, rounds to 124 and divides back to 1.24.
    val multiplier = 10.0.pow(decimals)
    (this * multiplier).roundToLong().toFloat() / multiplier.toFloat()
} catch (e: Exception) {
    this
}

fun <T> wrapWithTryCatch(url: Any?, fallback: KFunction2<Any?, Exception, Unit>, function: () -> T): T =
    try {
        function()
    } catch (exception: Exception) {
        fallback(url, exception)
        // The caller still sees the original exception after the fallback has run.
        throw exception
    }
