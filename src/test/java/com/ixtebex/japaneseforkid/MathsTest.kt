/*
 * Robolectric tests of the sums screen opened from the home screen's Maths button, with a local
 * server running and a stored score of 10. answerOf() parses the question, checks that every
 * number involved lies in 0..10, and returns the sum. tap() uses that sum to press a right or a
 * wrong choice, then checks that every choice is locked and Next is shown.
 */
package com.ixtebex.japaneseforkid

import android.view.View
import android.widget.Button
import android.widget.TextView
import app.quiz.UserPreferences
import com.ixtebex.japaneseforkid.funnyui.MathsForm
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Sums on 0..10, opened from the home screen's Maths button. */
@RunWith(RobolectricTestRunner::class)
class MathsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: LocalServer
    private val choiceIds = listOf(R.id.btnChoice1, R.id.btnChoice2, R.id.btnChoice3, R.id.btnChoice4)

    @Before
    fun setUp() {
        server = startLocalServer()
        UserPreferences.setScore(app, 10)
    }

    @After
    fun tearDown() = server.stop()

    /** The question's answer, after checking that it and the choices are numbers of 0..10. */
    private fun answerOf(screen: MathsForm): Int {
        // The question must match "a + b = ?" exactly, or the !! throws; for example, "3 + 4 = ?"
        // gives 7.
        val (a, b) = Regex("(\\d+) \\+ (\\d+) = \\?").matchEntire(
            screen.findViewById<TextView>(R.id.txtQuestion).text.toString())!!.destructured
        val choices = choiceIds.map { screen.findViewById<Button>(it).text.toString().toInt() }
        // Both operands, their sum and all four choices must lie in 0..10.
        assertTrue((choices + a.toInt() + b.toInt() + (a.toInt() + b.toInt())).all { it in 0..10 })
        // Exactly one choice equals the sum.
        assertEquals(1, choices.count { it == a.toInt() + b.toInt() })
        return a.toInt() + b.toInt()
    }

    private fun tap(screen: MathsForm, right: Boolean) {
        val answer = answerOf(screen)
        choiceIds.map { screen.findViewById<Button>(it) }
            .first { (it.text.toString().toInt() == answer) == right }.performClick()
        assertTrue(choiceIds.none { screen.findViewById<Button>(it).isEnabled })
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.btnNext).visibility)
    }

    @Test
    fun aRightAnswerAddsToTheScoreAndNextAsksAgain() {
        val screen = openFromHome(R.id.btnMath, MathsForm::class.java)
        tap(screen, right = true)
        // A right answer adds 3: the score goes from 10 to 13 and the daily score from 0 to 3, and
        // the screen shows the new score.
        assertEquals(13, UserPreferences.getScore(app))
        assertEquals(3, UserPreferences.getDailyScore(app))
        assertEquals("13", screen.findViewById<TextView>(R.id.txtScore).text.toString())
        screen.findViewById<View>(R.id.btnNext).performClick()
        // Next asks a new question whose numbers must also pass the checks, and it unlocks the
        // choices.
        answerOf(screen)
        assertTrue(choiceIds.all { screen.findViewById<Button>(it).isEnabled })
    }

    @Test
    fun aWrongAnswerAddsNothing() {
        val screen = openFromHome(R.id.btnMath, MathsForm::class.java)
        tap(screen, right = false)
        // After a wrong answer both the stored and the shown score stay at 10.
        assertEquals(10, UserPreferences.getScore(app))
        assertEquals("10", screen.findViewById<TextView>(R.id.txtScore).text.toString())
    }
}
