/*
 * Plays the listen-and-pick game of the Animals topic through its easy, medium and hard levels in
 * order. Each level is launched with the intent that the previous level's end dialog started. On
 * each level the test taps a wrong picture and then the right one, and checks the score and the
 * one word recorded. It then lets the remaining questions run out of time until the end dialog
 * appears, and taps that dialog's next button.
 */
package com.ixtebex.japaneseforkid

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.Button
import android.widget.ImageButton
import app.quiz.AppUtils
import app.quiz.Topic
import com.ixtebex.japaneseforkid.funnyui.GameEasyForm
import com.ixtebex.japaneseforkid.funnyui.GameHardForm
import com.ixtebex.japaneseforkid.funnyui.GameMediumForm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ListenAndPickTest {

    /**
     * For each level: the activity class, the picture button ids, the points for a right pick, the
     * key the picked word is recorded under, the time limit of one question in milliseconds, and
     * the id of the end dialog's next button.
     */
    private class Level(
        val form: Class<out Activity>, val pictures: List<Int>, val points: Int, val key: String,
        val timeLimit: Long, val nextButton: Int
    )

    /**
     * Returns null when the button's background is not a plain colour.
     */
    private fun background(b: ImageButton) = (b.background as? ColorDrawable)?.color

    @Test
    fun eachLevelScoresTheRightPictureAndLeadsToTheNext() {
        val levels = listOf(
            Level(GameEasyForm::class.java, listOf(R.id.t3, R.id.u3, R.id.v3), 3, "5", 120_000, R.id.I1),
            Level(GameMediumForm::class.java, listOf(R.id.pictureButton1, R.id.pictureButton2, R.id.pictureButton3, R.id.pictureButton4), 4, "6", 120_000, R.id.dialogOkButton),
            Level(GameHardForm::class.java, listOf(R.id.imgPic1, R.id.imgPic2, R.id.imgPic3, R.id.imgPic4, R.id.imgPic5, R.id.imgPic6), 5, "7", 60_000, R.id.btnOK)
        )
        // A recorded word must come from this list of the topic's words.
        val topicWords = AppUtils.loadWords(testApp, "Animals").map { it.word }
        // Only the first level comes from openGame; later levels use the intent the previous level
        // started.
        var intent: Intent? = openGame(Topic.Animals, Game.LISTEN_AND_PICK)
        for (level in levels) {
            val game = launchGame(level.form, intent!!)
            runFor(3000) // the rocket passes and the first question is laid out
            val pictures = level.pictures.map { game.findViewById<ImageButton>(it) }
            // Exactly one picture is tagged "1" as the right answer, and single() fails if there
            // is none or more than one; wrong pictures are tagged "0".
            val right = pictures.single { it.tag == "1" }
            val wrong = pictures.first { it.tag == "0" }
            val before = storedScore()

            wrong.performClick()
            assertEquals(before, storedScore())
            // A wrong pick scores nothing and turns that button rgb(255, 198, 192).
            assertEquals(Color.rgb(255, 198, 192), background(wrong))

            right.performClick()
            right.performClick() // a second tap while the answer shows scores nothing more
            assertEquals(before + level.points, storedScore())
            // The right pick records exactly one word under the level's key.
            val kept = recordedWords(Topic.Animals, level.key)
            assertEquals(1, kept.size)
            assertTrue(kept[0] in topicWords)

            // The next question comes after the game's worker thread and the rocket.
            awaitMain { pictures.all { background(it) == Color.TRANSPARENT } }

            // The rest of the questions run out of time, unanswered, up to the end dialog.
            val end = ShadowDialog.getLatestDialog()
            // The loop is capped at 39 waits of one time limit each, for example 39 × 60 s on the
            // hard level, before the test fails with "no end dialog".
            var rounds = 0
            // The identity check ends the loop as soon as a newer dialog than the one seen before
            // the timeouts is showing.
            while (ShadowDialog.getLatestDialog() === end) {
                check(++rounds < 40) { "no end dialog" }
                runFor(level.timeLimit)
            }
            // Questions that time out unanswered add no points.
            assertEquals(before + level.points, storedScore())
            val dialog: Dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<Button>(level.nextButton).performClick()
            assertTrue(game.isFinishing)
            // The end dialog's button starts the next level, and there is no next activity after
            // the hard level.
            intent = shadowOf(game).nextStartedActivity
            if (intent != null) assertEquals("Animals", intent.getStringExtra("Topic"))
        }
        assertNull(intent) // the hard level is the last
    }
}
