// Stand-in for Capacitor's Plugin base class; see README.md.
package com.getcapacitor

abstract class Plugin {
    internal val listeners = mutableMapOf<String, MutableList<(JSObject) -> Unit>>()

    open fun load() {}

    protected fun notifyListeners(eventName: String, data: JSObject) {
        // Runs local listeners directly; Capacitor sends the event to the web view.
        listeners[eventName]?.forEach { it(data) }
    }
}
