/*
 * One Robolectric test of the Animals odd-one-out game: picking a word from the topic scores
 * nothing and locks the answers, Next unlocks them, and then picking the one word not in the topic
 * adds 3 points.
 */
package com.ixtebex.japaneseforkid

import android.view.View
import android.widget.Button
import app.quiz.AppUtils
import app.quiz.Topic
import com.ixtebex.japaneseforkid.funnyui.OddOneOutForm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OddOneOutTest {

    @Test
    fun theWordFromAnotherTopicScoresAndAWrongPickDoesNot() {
        val form = launchGame(OddOneOutForm::class.java, openGame(Topic.Animals, Game.ODD_ONE_OUT))
        val answers = listOf(R.id.answerButton1, R.id.answerButton2, R.id.answerButton3, R.id.answerButton4, R.id.answerButton5)
            .map { form.findViewById<Button>(it) }
        val next = form.findViewById<Button>(R.id.nextButton)
        val animals = AppUtils.loadWords(testApp, "Animals").map { it.japanese }
        // odd is a lambda, so it is looked up only after Next has laid out new words, and single()
        // requires exactly one button whose text is not an Animals word.
        val odd = { answers.single { it.text.toString() !in animals } }
        val before = storedScore()

        // The first button showing an Animals word is a wrong pick.
        answers.first { it.text.toString() in animals }.performClick()
        assertEquals(before, storedScore())
        assertFalse(answers.any { it.isEnabled })
        assertEquals(View.VISIBLE, next.visibility)

        next.performClick()
        assertTrue(answers.all { it.isEnabled })
        odd().performClick()
        assertEquals(before + 3, storedScore())
    }
}
