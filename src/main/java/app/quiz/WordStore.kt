package app.quiz

import android.content.Context

/**
 * Learning history of the game screens: per (topic, game key) the words answered correctly, kept
 * in the "word_store" preferences as their WordCard.word, one per line, and resolved back through
 * the SessionManager. Topics come lower-cased from the callers.
 */
class WordStore(private val context: Context) {

    private val prefs = context.getSharedPreferences("word_store", Context.MODE_PRIVATE)

    private fun storedWords(topic: String, key: String): MutableList<String> =
        prefs.getString("words_${key}_$topic", "")!!.split('\n').filter { it.isNotEmpty() }.toMutableList()

    /** Adds the card's word once and marks the topic as recorded under key (see topicIndex). */
    fun recordAnswer(card: WordCard, topic: String, key: String) {
        val words = storedWords(topic, key)
        if (words.none { it.equals(card.word, true) }) words.add(card.word)
        prefs.edit()
            .putString("words_${key}_$topic", words.joinToString("\n"))
            .putInt("index_${key}_$topic", AppUtils.getTopicIndex(context, topic))
            .apply()
    }

    /** The recorded words that the word data still holds (copies, from SessionManager.find). */
    fun getWords(topic: String, key: String): ArrayList<WordCard> {
        val session = AppUtils.sessionFor(context)
        return storedWords(topic, key).mapNotNullTo(ArrayList()) { session.find(it) }
    }

    /**
     * The topic index stored with the first answer recorded for this topic under key, -1 before
     * that; PicturePickForm compares it with AppUtils.getTopicIndex to see if a review is pending.
     */
    fun topicIndex(key: String, topic: String): Int = prefs.getInt("index_${key}_$topic", -1)
}
