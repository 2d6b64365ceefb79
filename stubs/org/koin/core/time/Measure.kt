@file:JvmName("MeasureKt")

package org.koin.core.time

import kotlin.time.DurationUnit
import kotlin.time.TimeSource

/*
 * Koin 3.1.6's own org.koin.core.time.MeasureKt, rebuilt against this project's Kotlin: the served
 * binary was compiled with Kotlin 1.5, when kotlin.time.TimeMark was a class, and fails with
 * IncompatibleClassChangeError on Kotlin 1.7+ (an interface since) as soon as startKoin measures
 * its module loading (logger at INFO or DEBUG). Same two functions, same results (milliseconds).
 * The later Koin releases that were built with Kotlin 1.7+ need AndroidX lifecycle 2.5 / activity 1.5.
 */

fun measureDuration(code: () -> Unit): Double {
    val mark = TimeSource.Monotonic.markNow()
    code()
    return mark.elapsedNow().toDouble(DurationUnit.MILLISECONDS)
}

fun <T> measureDurationForResult(code: () -> T): Pair<T, Double> {
    val mark = TimeSource.Monotonic.markNow()
    val result = code()
    return Pair(result, mark.elapsedNow().toDouble(DurationUnit.MILLISECONDS))
}
