/*
 * Creates each asset typeface once per path and reuses it; a failed load returns Typeface.DEFAULT
 * without caching it, so the next call tries again.
 */
package app.quiz

import android.content.Context
import android.graphics.Typeface

/**
 * Typefaces from the assets, one per path.
 */
object FontLoader {
    private val cache = HashMap<String, Typeface>()

    @JvmStatic
    fun loadTypeface(path: String, ctx: Context): Typeface {
        // One lock covers both the lookup and the creation.
        synchronized(cache) {
            cache[path]?.let { return it }
            val typeface = try {
                Typeface.createFromAsset(ctx.assets, path)
            } catch (e: RuntimeException) {
                null
            } ?: return Typeface.DEFAULT
            cache[path] = typeface
            return typeface
        }
    }
}
