/*
 * Repeats a handler on a GlobalScope coroutine until it returns true or the Job is cancelled.
 */
@file:JvmName("MainActivityKt")

package io.jok.joker

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun setInterval(timeMillis: Long, handler: (Int) -> Boolean): Job = GlobalScope.launch {
    var periodicJobCount = 0
    while (true) {
        // The delay runs before each call, so the handler first receives 1 after timeMillis.
        delay(timeMillis)
        periodicJobCount++
        if (handler(periodicJobCount)) break
    }
}
