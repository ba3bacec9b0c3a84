package app.quiz

import android.content.Context
import java.io.File

/**
 * Holds the words of words.txt in memory. The copy in filesDir is read when StartScreenForm has
 * made it, the bundled asset before that. Every lookup hands out copies, so game flags never
 * reach the loaded list.
 */
class SessionManager(context: Context) {
    private val context: Context = context.applicationContext ?: context
    private var words: ArrayList<WordCard>? = null

    companion object {
        @JvmStatic
        fun dataFileName(): String = "words.txt"
    }

    fun preload() {
        if (words == null) refresh()
    }

    fun refresh() {
        val file = File(context.filesDir, dataFileName())
        val lines = if (file.exists()) file.readLines()
        else context.assets.open("files/" + dataFileName()).bufferedReader().use { it.readLines() }
        words = lines.mapNotNullTo(ArrayList()) { WordCard.parse(it) }
    }

    // "-" stands for every topic.
    fun wordsFor(topic: String): ArrayList<WordCard> =
        all().filter { topic == "-" || it.topic.equals(topic, ignoreCase = true) }.mapTo(ArrayList()) { it.copy() }

    fun courseWords(courseId: Int): ArrayList<WordCard> =
        all().filter { it.course == courseId }.mapTo(ArrayList()) { it.copy() }

    fun find(word: String): WordCard? = all().firstOrNull { it.word.equals(word, ignoreCase = true) }?.copy()

    private fun all(): ArrayList<WordCard> {
        preload()
        return words!!
    }
}
