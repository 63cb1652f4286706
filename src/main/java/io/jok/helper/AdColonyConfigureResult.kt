/*
 * Carries a currency name and a numeric amount as one pair of read-only values.
 */
package io.jok.helper

class AdColonyConfigureResult(val currency: String, val amount: Number)
