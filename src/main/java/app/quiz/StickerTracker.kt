package app.quiz

import android.content.Context

/**
 * Stickers the child has collected (numbers 1..36, drawables sticker_01..sticker_36), kept in the
 * "stickers" preferences as a comma-separated list.
 */
class StickerTracker(context: Context) {

    private val prefs = context.getSharedPreferences("stickers", Context.MODE_PRIVATE)

    /** Sticker numbers collected so far, ascending. */
    fun collectedStickers(): Set<Int> =
        prefs.getString("collected", "")!!.split(',').mapNotNull { it.toIntOrNull() }.toSortedSet()

    fun onStickerAwarded(stickerNo: Int) {
        val collected = collectedStickers() + stickerNo
        prefs.edit().putString("collected", collected.sorted().joinToString(",")).apply()
    }
}
