// Stand-in for Capacitor's JSObject, a JSON object passed to and from the web side; see README.md.
package com.getcapacitor

import org.json.JSONObject

/**
 * Missing keys make getString throw here, as in JSONObject; Capacitor's JSObject returns null.
 */
class JSObject(json: String = "{}") : JSONObject(json)
