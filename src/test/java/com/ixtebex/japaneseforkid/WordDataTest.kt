/*
 * Robolectric tests of the word data the games share, run against the app's assets and
 * preferences. loadWords must filter by topic and build new cards on each call. loadLocalization
 * must fall back from the asked language to the given defaults, then to English. WordStore must
 * keep each word once per topic and key and read it back as full cards.
 */
package com.ixtebex.japaneseforkid

import app.quiz.AppUtils
import app.quiz.Topic
import app.quiz.WordStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The word data the games share: topic words, localized texts and the answers kept. */
@RunWith(RobolectricTestRunner::class)
class WordDataTest {

    @Test
    fun aTopicLoadsItsOwnWordsAsFreshCopies() {
        val fruits = AppUtils.loadWords(testApp, "Fruits")
        assertTrue(fruits.size >= 12)
        assertTrue(fruits.all { it.topic == Topic.Fruits.name })
        // Loading with "-" must yield words of every Topic value.
        assertEquals(Topic.values().size, AppUtils.loadWords(testApp, "-").map { it.topic }.distinct().size)

        // A flag set on one loaded card must not show on the next load, so each call builds new
        // cards.
        fruits[0].isMatched = true
        assertFalse(AppUtils.loadWords(testApp, "Fruits")[0].isMatched)
    }

    @Test
    fun localizedTextFallsBackToTheDefaultThenToEnglish() {
        val path = "localization/game_easy_form.txt"
        val keys = listOf("guide", "check")
        assertEquals(listOf("Dinle ve doğru resmi seç"), AppUtils.loadLocalization(testApp, path, "tr", keys.take(1), listOf("x")))
        // "xx" has no texts, so "guide" takes the one default given and "check", with no default
        // left, falls to English.
        assertEquals(listOf("default", "Check"), AppUtils.loadLocalization(testApp, path, "xx", keys, listOf("default")))
    }

    @Test
    fun answersAreKeptOncePerTopicAndKeyAndReadBackAsCards() {
        val store = WordStore(testApp)
        val (first, second) = AppUtils.loadWords(testApp, "Colors")
        store.recordAnswer(first, "colors", "5")
        store.recordAnswer(second, "colors", "5")
        // Recording first again leaves two entries, kept in the order they were first recorded.
        store.recordAnswer(first, "colors", "5")
        assertEquals(listOf(first.word, second.word), store.getWords("colors", "5").map { it.word })
        // A new WordStore reads the same preferences, and the cards come back with their japanese
        // field filled.
        assertEquals(listOf(first.japanese, second.japanese), WordStore(testApp).getWords("colors", "5").map { it.japanese })
        assertTrue(store.getWords("colors", "6").isEmpty())
        assertEquals(Topic.Colors.ordinal, store.topicIndex("5", "colors"))
        assertEquals(-1, store.topicIndex("6", "colors"))
    }
}
