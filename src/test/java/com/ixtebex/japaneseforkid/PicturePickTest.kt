/*
 * Plays the pick-a-picture game for a topic and checks scoring, the round timer and the end of the
 * game. Each test starts the game, lets its opening run, and then taps picture buttons. It finds
 * the right picture by comparing each button's tag with the question text, and reads the stored
 * score before and after each tap. A right pick adds 3 points. Rounds are ended by advancing the
 * clock until the play-again dialog appears. The second test counts right answers until a review
 * request shows up in the log.
 */
package com.ixtebex.japaneseforkid

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import app.quiz.AppUtils
import app.quiz.Topic
import com.ixtebex.japaneseforkid.funnyui.PicturePickForm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PicturePickTest {

    /**
     * The nine option buttons in grid order. The helpers below look the views up again on each
     * call, so they always see the current round.
     */
    private val pictureIds = listOf(
        R.id.optionButton1, R.id.optionButton2, R.id.optionButton3, R.id.optionButton4, R.id.optionButton5,
        R.id.optionButton6, R.id.optionButton7, R.id.optionButton8, R.id.optionButton9
    )

    private fun start(topic: Topic): PicturePickForm {
        val form = launchGame(PicturePickForm::class.java, openGame(topic, Game.PICK_A_PICTURE))
        runFor(3000) // the rocket passes and the first round is laid out
        return form
    }

    private fun Activity.question() = findViewById<TextView>(R.id.questionText).text.toString()
    private fun Activity.pictures() = pictureIds.map { findViewById<ImageButton>(it) }
    /**
     * The right picture is the one tagged with the question text in lowercase. single() fails the
     * test if no button matches, or more than one does.
     */
    private fun Activity.right() = pictures().single { it.tag == question().lowercase() }

    /**
     * Taps continue and then advances 3000 ms, so the next round is laid out before the caller
     * reads the question or the pictures.
     */
    private fun Activity.nextRound() {
        findViewById<View>(R.id.continueButton).performClick()
        runFor(3000)
    }

    /**
     * The review request is seen only through log lines that contain "requestInAppReview".
     */
    private fun reviewRequested() = ShadowLog.getLogs().any { it.msg.contains("requestInAppReview") }

    @Test
    fun theRightPictureOfTheWordScoresAndARoundRunsOutOfTime() {
        val form = start(Topic.Animals)
        // Nine distinct tags means no choice appears twice, which right() depends on.
        assertEquals(9, form.pictures().map { it.tag }.distinct().size)
        // The question shows the Japanese text; the card found by it gives the word expected in
        // the recorded list.
        val word = AppUtils.loadWords(testApp, "Animals").single { it.japanese == form.question() }
        val before = storedScore()

        // Any button whose tag differs from the question is wrong, and a wrong tap must leave the
        // score unchanged.
        form.pictures().first { it.tag != form.question().lowercase() }.performClick()
        assertEquals(before, storedScore())

        form.right().performClick()
        assertEquals(before + 3, storedScore())
        assertEquals("CORRECT", form.findViewById<TextView>(R.id.resultText).text.toString())
        // Only the word just answered is recorded, under the key "13" for the Animals topic.
        assertEquals(listOf(word.word), recordedWords(Topic.Animals, "13"))

        form.nextRound()
        // A 120 s advance lets the round run out without an answer.
        runFor(120_000)
        assertEquals("Time Over", form.findViewById<TextView>(R.id.resultText).text.toString())
        assertFalse(form.pictures().any { it.isEnabled })

        // The other rounds run out too; after the last one the game asks to play again.
        var rounds = 0
        // Each pass plays one more round to its time-out; the cap of 40 makes the test fail
        // instead of looping if the dialog never appears.
        while (ShadowAlertDialog.getLatestAlertDialog() == null) {
            check(++rounds < 40) { "no end of the game" }
            form.nextRound()
            runFor(120_000)
        }
        // Timed-out rounds add nothing, so the score still holds only the first right answer.
        assertEquals(before + 3, storedScore())
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed() // the dialog waits for an answer
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        // The negative button ends the game, and 100 ms later the activity is finishing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        runFor(100)
        assertTrue(form.isFinishing)
    }

    @Test
    fun theSeventhRightAnswerAsksForAReview() {
        val form = start(Topic.Fruits)
        // Six right answers give 6 × 3 = 18 points with no review request. The seventh brings the
        // score to 21 and triggers the request.
        repeat(6) {
            form.right().performClick()
            form.nextRound()
        }
        // Lets any pending work run, so a request already made would show in the log before the
        // check.
        runFor(1000)
        assertFalse(reviewRequested())
        form.right().performClick()
        runFor(1000)
        assertTrue(reviewRequested())
        assertEquals(21, storedScore())
    }
}
