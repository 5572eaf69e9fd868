/*
 * Volley success listener that receives a JSON object and ignores it.
 */
package com.valnovia.valnovia

import com.android.volley.Response
import org.json.JSONObject

internal object MainActivityJsonListener : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {}
}
