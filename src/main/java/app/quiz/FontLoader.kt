package app.quiz

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Typeface
import com.ixtebex.japaneseforkid.App

/**
 * Typefaces from the assets, one per path. Screens also ask from property initialisers, before
 * the activity has a base context; the application's assets are used then.
 */
object FontLoader {
    private val cache = HashMap<String, Typeface>()

    @JvmStatic
    fun getTypeface(path: String, ctx: Context): Typeface {
        synchronized(cache) {
            cache[path]?.let { return it }
            val source: Context? = if (ctx is ContextWrapper && ctx.baseContext == null) App.getInstance() else ctx
            val typeface = try {
                source?.let { Typeface.createFromAsset(it.assets, path) }
            } catch (e: RuntimeException) {
                null
            } ?: return Typeface.DEFAULT
            cache[path] = typeface
            return typeface
        }
    }

    @JvmStatic
    fun loadTypeface(path: String, ctx: Context): Typeface = getTypeface(path, ctx)

    @JvmStatic
    fun load(path: String, ctx: Context): Typeface = getTypeface(path, ctx)

    @JvmStatic
    fun loadFont(path: String, ctx: Context): Typeface = getTypeface(path, ctx)

    @JvmStatic
    fun getFont(path: String, ctx: Context): Typeface = getTypeface(path, ctx)
}
