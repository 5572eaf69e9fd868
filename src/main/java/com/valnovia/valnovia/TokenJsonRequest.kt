package com.valnovia.valnovia

import android.content.Context
import com.a.a.a.k
import com.a.a.a_2
import com.a.a.p
import com.valnovia.valnovia.Utilidades.Utils
import org.json.JSONObject

class TokenJsonRequest(
    method: Int,
    url: String,
    jsonRequest: JSONObject?,
    listener: p.b_2<JSONObject>,
    errorListener: p.a_2,
    context: Context
) : k(method, url, jsonRequest, listener, errorListener) {
    /**
     * The context is kept so g() can build headers at send time.
     */
    private var mcon: Context = context

    @Throws(a_2::class)
    override fun g(): Map<String, String> {
        // The headers are rebuilt from the context on every call, so each request gets a fresh
        // token.
        return Utils.generartoken(mcon)
    }
}
