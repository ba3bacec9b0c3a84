/*
 * Drives ExpressionMapForm under Robolectric. Tapping the current lesson starts
 * LearnSpeakingPhrasesForm with a topic id and moves the stored expression course on, while
 * tapping a lesson further on only shows a toast. Resuming the map's controller makes it read the
 * stored course again, so its info text and row colours change.
 */
package com.ixtebex.japaneseforkid

import android.graphics.Color
import android.widget.ListView
import android.widget.TextView
import app.quiz.DrawableIds
import app.quiz.UserPreferences
import com.ixtebex.japaneseforkid.funnyui.ExpressionMapForm
import com.ixtebex.japaneseforkid.funnyui.LearnSpeakingPhrasesForm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The expressions course: its lessons in order, each opening LearnSpeakingPhrasesForm. */
@RunWith(RobolectricTestRunner::class)
class ExpressionCourseTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun lessons(map: ExpressionMapForm) = map.findViewById<ListView>(R.id.lstItems)

    /**
     * Builds the row at position from the adapter and reads its text colour; after lesson 1, row 0
     * is expected in green, rgb(46, 160, 70), and row 1 in black.
     */
    private fun color(map: ExpressionMapForm, position: Int): Int {
        val list = lessons(map)
        return (list.adapter.getView(position, null, list) as TextView).currentTextColor
    }

    @Test
    fun aLessonOpensItsPhrasesAndTheMapMovesOn() {
        val mapRun = Robolectric.buildActivity(ExpressionMapForm::class.java).setup()
        val map = mapRun.get()
        assertEquals(6, lessons(map).adapter.count)
        assertEquals("Your current lesson is \"Greetings\".", map.findViewById<TextView>(R.id.txtInfo).text.toString())

        lessons(map).performItemClick(null, 0, 0)
        val start = shadowOf(map).nextStartedActivity
        assertEquals("greetings", start.getStringExtra("topic_id"))
        // The course is stored as 1 as soon as the lesson starts, before the phrases screen is
        // built.
        assertEquals(1, UserPreferences.getExpressionCourse(app))
        val phrases = Robolectric.buildActivity(LearnSpeakingPhrasesForm::class.java, start).setup().get()
        assertEquals("Greetings", phrases.findViewById<TextView>(DrawableIds.txtTitle).text.toString())
        assertTrue(phrases.findViewById<ListView>(DrawableIds.lstPhrases).adapter.count > 0)

        mapRun.pause().resume()
        assertEquals("Your current lesson is \"Polite words\".", map.findViewById<TextView>(R.id.txtInfo).text.toString())
        assertEquals(Color.rgb(46, 160, 70), color(map, 0))
        assertEquals(Color.BLACK, color(map, 1))
    }

    @Test
    fun aLessonPastTheNextOneIsRefused() {
        val map = Robolectric.buildActivity(ExpressionMapForm::class.java).setup().get()
        // Position 2 is two past the current lesson at position 0, so the tap is refused and the
        // stored course stays at 0.
        lessons(map).performItemClick(null, 2, 0)
        assertNull(shadowOf(map).nextStartedActivity)
        assertEquals("Please choose lesson 'Greetings' to continue.", ShadowToast.getTextOfLatestToast())
        assertEquals(0, UserPreferences.getExpressionCourse(app))
    }
}
