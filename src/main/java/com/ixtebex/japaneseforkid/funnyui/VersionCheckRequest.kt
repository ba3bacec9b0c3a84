/*
 * Volley string request that POSTs to a fixed version-info endpoint with no form parameters and
 * only a User-Agent header; the caller's listeners get the raw response body or the error.
 */
package com.ixtebex.japaneseforkid.funnyui

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class VersionCheckRequest(
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener?
) : StringRequest(
    Request.Method.POST,
    "https://server.example/j4k/getinfo.php",
    listener,
    errorListener
) {
    override fun getHeaders(): MutableMap<String, String> {
        return object : HashMap<String, String>() {
            init {
                put("User-Agent", "Mozilla/5.0")
            }
        }
    }

    override fun getParams(): MutableMap<String, String>? {
        return null
    }
}
