package com.ixtebex.japaneseforkid

import android.app.Application
import android.content.pm.PackageManager
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.Volley
import java.net.URL

/**
 * The application: holds the one Volley queue every screen's requests go through.
 *
 * The setting "server_base" (for example http://127.0.0.1:8080) points the app's servers at
 * another place: a system property of that name, else a <meta-data> of that name in the
 * manifest's <application>. When set, the scheme, host and port of each request and of each
 * phrase's sound ([serverUrl]) are replaced by it; unset, URLs stay as given. It is read once.
 */
class App : Application() {

    private var requestQueue: RequestQueue? = null

    private val serverBase: String? by lazy {
        (System.getProperty(SERVER_BASE) ?: packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            .metaData?.getString(SERVER_BASE))?.trimEnd('/')
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    fun <T> addToRequestQueue(request: Request<T>, tag: String) {
        request.tag = tag
        getRequestQueue().add(request)
    }

    private fun getRequestQueue(): RequestQueue {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(applicationContext, HurlStack { url -> serverUrl(url) })
        }
        return requestQueue!!
    }

    fun serverUrl(url: String): String = serverBase.let { if (it.isNullOrEmpty()) url else it + URL(url).file }

    companion object {
        const val SERVER_BASE = "server_base"

        private var instance: App? = null

        @JvmStatic
        fun getInstance(): App? = instance
    }
}
