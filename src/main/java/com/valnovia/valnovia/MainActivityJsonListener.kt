package com.valnovia.valnovia

import com.a.a.p
import org.json.JSONObject

/**
 * The JSON response is accepted and then ignored.
 */
internal object MainActivityJsonListener : p.b_2<JSONObject> {
    override fun a(response: JSONObject) {}
}
