package io.jok.helper

/**
 * Holds a currency and an amount, both fixed at construction.
 */
class AdColonyConfigureResult(currency: String, amount: Number) {
    val currency = currency
    val amount = amount
}
