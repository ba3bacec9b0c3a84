/*
 * Drives the character courses end to end under Robolectric: a chart or map screen starts
 * ABCScenesForm with extras, playLesson taps through its scenes, and each test checks what the
 * last step starts and what UserPreferences records. The scenes' timed steps run only when idle
 * moves the main looper's clock, so each tap is followed by a wait long enough for the next scene
 * or button to appear. Every test first gives all sounds media info so that players can be
 * prepared. After a lesson, pausing and resuming the chart or map makes it show the stored
 * progress.
 */
package com.ixtebex.japaneseforkid

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.view.View
import android.widget.Button
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import android.widget.ViewFlipper
import app.languagedialog.CharacterItem
import app.quiz.AppUtils
import app.quiz.DrawableIds
import app.quiz.UserPreferences
import app.quiz.WordCard
import com.ixtebex.japaneseforkid.funnyui.ABCMapForm
import com.ixtebex.japaneseforkid.funnyui.ABCScenesForm
import com.ixtebex.japaneseforkid.funnyui.CharactersForm
import com.ixtebex.japaneseforkid.funnyui.CongratCompletionForm
import com.ixtebex.japaneseforkid.funnyui.CuteLessonsForm
import com.ixtebex.japaneseforkid.funnyui.NumbersForm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The character courses: the kana chart, the numbers and the A to Z lesson map, each lesson run in ABCScenesForm. */
@RunWith(RobolectricTestRunner::class)
class AbcCoursesTest {
    private val app = RuntimeEnvironment.getApplication()

    // Every sound file plays (Robolectric's player needs to be told what a data source holds).
    @Before
    fun soundsPlay() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }

    /**
     * Moves the main looper's clock on by ms and runs every message due by then; the scenes'
     * delayed steps fire only through this.
     */
    private fun idle(ms: Long) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    private fun lesson(intent: Intent) = Robolectric.buildActivity(ABCScenesForm::class.java, intent).setup().get()

    private fun Activity.button(id: Int) = findViewById<Button>(id)

    /**
     * Plays a lesson from the intro to Complete as a child does (the chests show [chest], the scenes'
     * form of the character) and returns what Complete starts.
     */
    private fun playLesson(s: ABCScenesForm, character: String, chest: String): Intent {
        val flipper = s.findViewById<ViewFlipper>(DrawableIds.viewFlipper)
        // The flipper opens on child 5, the intro; the scenes then use children 0, 1, 3, 7 and 4,
        // in that order.
        assertEquals(5, flipper.displayedChild)
        // Five seconds lets the intro's timed steps finish before Continue is tapped; the 2500 ms
        // after the tap lets the switch to scene 1 complete.
        idle(5000)
        s.button(DrawableIds.btnContinueIntro).performClick()
        idle(2500)
        // Scene 1: six buttons, one at a time, each showing the character
        assertEquals(0, flipper.displayedChild)
        val taps = listOf(DrawableIds.btnScene1Char1, DrawableIds.btnScene1Char2, DrawableIds.btnScene1Char3,
            DrawableIds.btnScene1Char4, DrawableIds.btnScene1Char5, DrawableIds.btnScene1Char6).map { s.button(it) }
        repeat(6) {
            // Exactly one button may be visible with tag 0 at a time; single fails if none or
            // several are, so each tap must bring up the next one.
            val b = taps.single { it.visibility == View.VISIBLE && it.tag == 0 }
            assertTrue(b.text.toString().equals(character, true))
            b.performClick()
            idle(1500)
        }
        s.button(DrawableIds.btnContinue1).performClick()
        idle(2500)
        // Scene 2: find the chest six times
        assertEquals(1, flipper.displayedChild)
        val chests = listOf(DrawableIds.btnChest1, DrawableIds.btnChest2, DrawableIds.btnChest3, DrawableIds.btnChest4)
        val labels = listOf(DrawableIds.textChest1, DrawableIds.textChest2, DrawableIds.textChest3, DrawableIds.textChest4)
            .map { s.findViewById<TextView>(it) }
        repeat(6) {
            idle(1300)
            // The labels are read again each round, so the tap goes to whichever chest shows chest
            // at that moment; if no label matches, indexOfFirst gives -1 and chests[-1] throws.
            s.findViewById<View>(chests[labels.indexOfFirst { it.text.toString() == chest }]).performClick()
            idle(3800)
        }
        idle(2000)
        s.button(DrawableIds.btnContinue2).performClick()
        // Scene 4: seven gems, one per tile of the character (no interstitial is served)
        assertEquals(3, flipper.displayedChild)
        val grid = s.findViewById<GridView>(DrawableIds.gridScene4)
        var found = 0
        // Each tile is built from the adapter and clicked directly; the case-insensitive match
        // counts the tiles that show the character, and there must be 7.
        for (p in 0 until grid.adapter.count) {
            val tile = grid.adapter.getView(p, null, grid).findViewById<TextView>(DrawableIds.textGridChar)
            if (tile.text.toString().equals(character, true)) {
                tile.performClick()
                found++
            }
        }
        assertEquals(7, found)
        idle(3500)
        assertEquals(View.VISIBLE, s.button(DrawableIds.btnContinue4).visibility)
        s.button(DrawableIds.btnContinue4).performClick()
        // The frog: the leaf of the character on each of the four levels
        assertEquals(7, flipper.displayedChild)
        val levels = listOf(
            listOf(DrawableIds.btnLevel4Leaf1, DrawableIds.btnLevel4Leaf2, DrawableIds.btnLevel4Leaf3),
            listOf(DrawableIds.btnLevel3Leaf1, DrawableIds.btnLevel3Leaf2, DrawableIds.btnLevel3Leaf3),
            listOf(DrawableIds.btnLevel2Leaf1, DrawableIds.btnLevel2Leaf2, DrawableIds.btnLevel2Leaf3),
            listOf(DrawableIds.btnLevel1Leaf1, DrawableIds.btnLevel1Leaf2, DrawableIds.btnLevel1Leaf3)).map { l -> l.map { s.button(it) } }
        for ((n, leaves) in levels.withIndex()) {
            // Each level has exactly one leaf with tag 1, and it must show the character; the list
            // runs from level 4 down to level 1.
            val leaf = leaves.single { it.tag == 1 }
            assertTrue(leaf.text.toString().equals(character, true))
            leaf.performClick()
            leaf.performClick() // a second tap jumps no further
            idle(2500)
            // only the next level is filled in
            levels.getOrNull(n + 2)?.let { skipped -> assertTrue(skipped.all { it.text.isEmpty() }) }
        }
        idle(1500)
        assertEquals(View.VISIBLE, s.findViewById<View>(DrawableIds.relFrogFinish).visibility)
        s.button(DrawableIds.btnContinueFrog).performClick()
        // The gift: 30 to 60 points and a sticker
        assertEquals(4, flipper.displayedChild)
        // The gift's points are the score difference around one tap on the second gift box, so
        // points earned earlier in the lesson are not counted.
        val score = UserPreferences.getScore(app)
        s.findViewById<View>(DrawableIds.btnGiftBox2).performClick()
        val points = UserPreferences.getScore(app) - score
        assertTrue("$points", points in 30..60)
        assertTrue(AppUtils.currentTracker()!!.collectedStickers().isNotEmpty())
        idle(2500)
        assertEquals(View.VISIBLE, s.button(DrawableIds.btnComplete).visibility)
        s.button(DrawableIds.btnComplete).performClick()
        // nextStartedActivity removes the intent it returns from the shadow's queue, so each call
        // sees only starts made after the previous call.
        val next = shadowOf(s).nextStartedActivity
        assertEquals(CongratCompletionForm::class.java.name, next.component!!.className)
        // The title extra must equal the character exactly, case included, unlike the
        // case-insensitive matches used for the taps.
        assertEquals(character, next.getStringExtra("course_title"))
        return next
    }

    @Test
    fun aKanaLessonRunsFromTheChartToTheCongratulationAndStarsTheCharacter() {
        val chartRun = Robolectric.buildActivity(CharactersForm::class.java).setup()
        val chart = chartRun.get()
        val pages = chart.findViewById<ViewFlipper>(DrawableIds.viewFlipper)
        val hiragana = chart.findViewById<GridView>(DrawableIds.hiraganaGrid)
        val katakana = chart.findViewById<GridView>(DrawableIds.katakanaGrid)
        // Item 0 of each grid is the first kana of its script.
        assertEquals("あ", (hiragana.adapter.getItem(0) as CharacterItem).character)
        assertEquals("ア", (katakana.adapter.getItem(0) as CharacterItem).character)
        // The two script buttons switch the flipper between page 1 (katakana) and page 0
        // (hiragana).
        chart.button(DrawableIds.btnKatakana).performClick()
        assertEquals(1, pages.displayedChild)
        chart.button(DrawableIds.btnHiragana).performClick()
        assertEquals(0, pages.displayedChild)

        // A click at position 0 with a null view starts the lesson for あ and passes its audio id.
        hiragana.performItemClick(null, 0, 0)
        val start = shadowOf(chart).nextStartedActivity
        assertEquals("あ", start.getStringExtra("character"))
        assertEquals("hiragana.a", start.getStringExtra("audio_id"))
        val congrat = playLesson(lesson(start), "あ", "a")
        // Completing the lesson appends the character to the comma-delimited alphabet list, so
        // ",あ," matches it only as a whole entry.
        assertTrue(UserPreferences.getAlphabet(app).contains(",あ,"))

        val done = Robolectric.buildActivity(CongratCompletionForm::class.java, congrat).setup().get()
        assertTrue(done.findViewById<TextView>(R.id.txtMessage).text.contains("あ"))
        done.button(R.id.btnDone).performClick()
        assertTrue(done.isFinishing)

        // The chart's own controller is paused and resumed so that it reads the progress again;
        // only the hiragana cell at position 0 shows its star, while the next cell and katakana's
        // first cell stay INVISIBLE.
        chartRun.pause().resume()
        fun star(grid: GridView, p: Int) = grid.adapter.getView(p, null, grid).findViewById<View>(DrawableIds.favoriteIcon).visibility
        assertEquals(View.VISIBLE, star(hiragana, 0))
        assertEquals(View.INVISIBLE, star(hiragana, 1))
        assertEquals(View.INVISIBLE, star(katakana, 0))
    }

    @Test
    fun aNumberLessonRunsInNumberModeAndMarksTheNumberLearned() {
        val chartRun = Robolectric.buildActivity(NumbersForm::class.java).setup()
        val chart = chartRun.get()
        val grid = chart.findViewById<GridView>(DrawableIds.gridView)
        val cells = (0 until grid.adapter.count).map { grid.adapter.getView(it, null, grid) }
        // The numerals 0 to 10 are compared as a set, so their order is not checked, and every
        // cell must have a caption that is not blank.
        assertEquals((0..10).map { it.toString() }.toSet(),
            cells.map { it.findViewById<TextView>(DrawableIds.numeralView).text.toString() }.toSet())
        assertTrue(cells.all { it.findViewById<TextView>(DrawableIds.captionView).text.isNotBlank() })

        // The cell is found by its WordCard's word, not by position; single fails if "three" is
        // missing or appears twice.
        val three = (0 until grid.adapter.count).single { (grid.adapter.getItem(it) as WordCard).word == "three" }
        grid.performItemClick(null, three, 0)
        val start = shadowOf(chart).nextStartedActivity
        // The number_learning flag puts ABCScenesForm in number mode, which the title "Number '3'"
        // shows.
        assertTrue(start.getBooleanExtra("number_learning", false))
        assertEquals("3", start.getStringExtra("character"))
        val s = lesson(start)
        assertEquals("Number '3'", s.findViewById<TextView>(DrawableIds.textFormTitle).text.toString())
        // For a number, the chests show the numeral itself.
        playLesson(s, "3", "3")
        assertTrue(UserPreferences.getNumbers(app).contains(",3,"))

        chartRun.pause().resume()
        val icon = grid.adapter.getView(three, null, grid).findViewById<View>(DrawableIds.iconView)
        assertEquals(View.VISIBLE, icon.visibility)
    }

    /** The first row of the map: its left button is lesson 1 ("a"), its right one lesson 2 ("b"). */
    private fun firstRow(map: ABCMapForm): View {
        val list = map.findViewById<ListView>(DrawableIds.p4)
        // getView is given no view to reuse, so the row it returns shows the map's state at the
        // time of the call, after a resume included.
        return list.adapter.getView(0, null, list)
    }

    @Test
    fun theAToZMapRunsTheNextLessonAndThenOpensTheOneAfter() {
        val more = Robolectric.buildActivity(CuteLessonsForm::class.java).setup().get()
        more.button(R.id.btnAbcLessons).performClick()
        // The map opens with the intent that the lessons menu started, so it gets the same extras
        // a child's tap sends.
        val mapRun = Robolectric.buildActivity(ABCMapForm::class.java, shadowOf(more).nextStartedActivity).setup()
        val map = mapRun.get()

        firstRow(map).findViewById<Button>(DrawableIds.f4).performClick()
        val start = shadowOf(map).nextStartedActivity
        assertEquals("a", start.getStringExtra("character"))
        assertEquals(1, start.getIntExtra("level", 0))
        var intro: MediaPlayer? = null
        // The listener keeps only the first MediaPlayer made after this point, the one the
        // lesson's intro makes, and the next assertion checks that it is playing.
        ShadowMediaPlayer.setCreateListener { p, _ -> if (intro == null) intro = p }
        val s = lesson(start)
        // The intro plays the letter's sound, audio/a.mp3.
        assertTrue(intro!!.isPlaying)
        playLesson(s, "a", "a")
        // After lesson 1 the stored ABC course is 1, which the resumed map reads to let N6 start
        // lesson 2 at level 2.
        assertEquals(1, UserPreferences.getAbcCourse(app))

        mapRun.pause().resume()
        firstRow(map).findViewById<Button>(DrawableIds.N6).performClick()
        val second = shadowOf(map).nextStartedActivity
        assertEquals("b", second.getStringExtra("character"))
        assertEquals(2, second.getIntExtra("level", 0))
    }

    @Test
    fun theMapRefusesALessonPastTheNextOne() {
        val map = Robolectric.buildActivity(ABCMapForm::class.java).setup().get()
        // With no lesson done, the second lesson is past the next one: no activity starts, and a
        // toast names lesson A.
        firstRow(map).findViewById<Button>(DrawableIds.N6).performClick()
        assertNull(shadowOf(map).nextStartedActivity)
        assertEquals("Please choose lesson 'A' to continue.", ShadowToast.getTextOfLatestToast())
    }
}
