/*
 * Holds the app version name that the test expects getVersionName to return.
 */
package io.jok.joker

/** As Android's Gradle plugin would generate it, from the manifest. */
object BuildConfig {
    const val VERSION_NAME = "1.0"
}
