// Stand-in for Capacitor's PluginCall: one call's data from the web side, and its outcome; see README.md.
package com.getcapacitor

class PluginCall(val data: JSObject) {
    var result: JSObject? = null
    var errorMessage: String? = null

    fun getString(name: String, defaultValue: String): String = if (data.isNull(name)) defaultValue else data.getString(name)

    /**
     * Only stores the result; Capacitor's resolve sends it back to JavaScript.
     */
    fun resolve(result: JSObject = JSObject()) {
        this.result = result
    }

    fun reject(message: String) {
        errorMessage = message
    }
}
