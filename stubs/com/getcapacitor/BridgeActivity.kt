// Stand-in for Capacitor's BridgeActivity (see README.md). callPlugin and addListener play the web app's part.
package com.getcapacitor

import android.app.Activity
import android.os.Bundle
import com.getcapacitor.annotation.CapacitorPlugin

open class BridgeActivity : Activity() {
    private val pluginClasses = mutableListOf<Class<out Plugin>>()
    val plugins = mutableMapOf<String, Plugin>()

    fun registerPlugin(pluginClass: Class<out Plugin>) {
        pluginClasses.add(pluginClass)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        for (pluginClass in pluginClasses) {
            val plugin = pluginClass.getDeclaredConstructor().newInstance()
            plugin.load()
            plugins[pluginClass.getAnnotation(CapacitorPlugin::class.java)!!.name] = plugin
        }
    }

    fun callPlugin(pluginName: String, methodName: String, data: String = "{}"): PluginCall {
        val plugin = plugins.getValue(pluginName)
        val method = plugin.javaClass.getMethod(methodName, PluginCall::class.java)
        require(method.isAnnotationPresent(PluginMethod::class.java))
        // The method runs at once on the calling thread, and the call is returned so its outcome
        // can be read; in Capacitor, calls come from the web view and their outcome goes back to
        // JavaScript.
        return PluginCall(JSObject(data)).also { method.invoke(plugin, it) }
    }

    fun addListener(pluginName: String, eventName: String, listener: (JSObject) -> Unit) {
        plugins.getValue(pluginName).listeners.getOrPut(eventName) { mutableListOf() }.add(listener)
    }
}
