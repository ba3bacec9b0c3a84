/*
 * Plays one word in each of two spelling games through a shared helper that works only from what
 * the screen shows. It reads the first letter from the hint text and the letters from the 16
 * buttons, and uses the Animals word list. The asked word is never read from the screen. Instead,
 * the helper tries each listed word that fits the hinted letter and the shown letters, and clears
 * the answer after a miss, until the score rises by 5. Each game passes the card field it spells
 * (word or kana) and the key its answers are recorded under.
 */
package com.ixtebex.japaneseforkid

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.quiz.AppUtils
import app.quiz.Topic
import app.quiz.WordCard
import com.ixtebex.japaneseforkid.funnyui.DictationForm
import com.ixtebex.japaneseforkid.funnyui.WordGameNewForm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** WordGameNewForm spells the word, DictationForm the kana heard; both offer the first letter and reveal it. */
@RunWith(RobolectricTestRunner::class)
class SpellingGamesTest {

    /**
     * Every child of the container must be a Button, or the cast fails.
     */
    private fun ViewGroup.letters() = (0 until childCount).map { getChildAt(it) as Button }

    /**
     * Plays one word: a wrong letter is deleted again, the help shows the first letter, the hint
     * button puts it in, and the rest is spelled from the letter buttons. Returns the word spelled.
     */
    private fun spellOne(form: Activity, hintId: Int, key: String, spelling: (WordCard) -> String): String {
        val letters = form.findViewById<ViewGroup>(R.id.buttonsContainer)
        val answer = form.findViewById<TextView>(R.id.textAnswer)
        val delete = form.findViewById<View>(R.id.btnClearAnswer)
        val hint = form.findViewById<Button>(hintId)
        assertEquals(16, letters.childCount)
        val before = storedScore()

        form.findViewById<View>(R.id.btnHelp).performClick()
        assertEquals(View.VISIBLE, hint.visibility)
        // The hinted letter is the text between the first pair of single quotes; for example, "'x'
        // is the first letter" gives "x".
        val first = hint.text.toString().substringAfter("'").substringBefore("'")
        assertEquals("'$first' is the first letter", hint.text.toString())

        // Any button whose text differs from the hinted letter is a wrong first letter. Tapping it
        // puts it in the answer and disables it until it is deleted.
        val wrong = letters.letters().first { it.text.toString() != first }
        wrong.performClick()
        assertEquals(wrong.text.toString(), answer.text.toString())
        assertFalse(wrong.isEnabled)
        delete.performClick()
        assertEquals("", answer.text.toString())
        assertTrue(wrong.isEnabled)
        assertEquals(before, storedScore())

        val shown = letters.letters().map { it.text.toString() }
        // A candidate must start with the hinted letter, and the buttons must show at least as
        // many copies of each remaining letter as it needs: "abba" needs two b buttons and one a
        // button.
        val candidates = AppUtils.loadWords(testApp, "Animals").map(spelling).filter { w ->
            w.startsWith(first) && w.drop(1).groupingBy { it.toString() }.eachCount().all { (c, n) -> shown.count { it == c } >= n }
        }
        // The first{} predicate plays each candidate in turn. After a miss, the answer is deleted
        // letter by letter, so the next candidate starts from an empty answer.
        val word = candidates.first { w ->
            hint.performClick() // reveals the first letter
            assertEquals(first, answer.text.toString())
            // Only enabled buttons are tapped, because a used letter stays disabled.
            for (c in w.drop(1)) letters.letters().first { it.isEnabled && it.text.toString() == c.toString() }.performClick()
            (storedScore() > before).also { solved -> if (!solved) while (answer.text.isNotEmpty()) delete.performClick() }
        }
        assertEquals(before + 5, storedScore())
        assertEquals(word, answer.text.toString())
        assertFalse(letters.letters().any { it.isEnabled })
        // Recorded entries are card words, so each one is turned back into the field being spelled
        // before the comparison.
        assertTrue(word in recordedWords(Topic.Animals, key).map { w -> spelling(AppUtils.loadWords(testApp, "Animals").single { it.word == w }) })
        return word
    }

    @Test
    fun wordAndPictureScoresTheSpelledWord() {
        val form = launchGame(WordGameNewForm::class.java, openGame(Topic.Animals, Game.WORD_AND_PICTURE))
        runFor(2500) // the rocket passes and the letters are laid out
        // The answers of this game are recorded under the key "9".
        spellOne(form, R.id.btnShowAnswer, "9") { it.word }

        // Next clears the answer and enables every letter again for the following word.
        form.findViewById<View>(R.id.btnNext).performClick()
        runFor(2500)
        assertEquals("", form.findViewById<TextView>(R.id.textAnswer).text.toString())
        assertTrue(form.findViewById<ViewGroup>(R.id.buttonsContainer).letters().all { it.isEnabled })
    }

    @Test
    fun dictationPlaysTheWordAndScoresItsKana() {
        val intent = openGame(Topic.Animals, Game.DICTATION)
        val players = playersMade()
        val form = launchGame(DictationForm::class.java, intent)
        // Opening the dictation game already starts a sound player.
        assertTrue(players.anyStarted())
        // Dictation spells the kana and records its answers under the key "15".
        spellOne(form, R.id.btnHint, "15") { it.kana }
    }
}
