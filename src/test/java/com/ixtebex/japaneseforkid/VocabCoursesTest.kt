/*
 * Plays the vocabulary and preschool courses step by step. Each step is opened from the Intent the
 * previous screen started, is checked to be the expected class, and is then played to its end by a
 * helper that taps right answers. UserPreferences stores the course and scene reached, and the
 * tests check it after steps. Other tests set those values directly to see the map resume a saved
 * scene or refuse a locked course. Time moves by idling the main looper. Only the listen-and-pick
 * helper also waits in real time through waitFor.
 */
package com.ixtebex.japaneseforkid

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import app.quiz.AppUtils
import app.quiz.DrawableIds
import app.quiz.UserPreferences
import app.quiz.WordCard
import com.ixtebex.japaneseforkid.funnyui.GameMediumForm
import com.ixtebex.japaneseforkid.funnyui.MatchGameNewForm
import com.ixtebex.japaneseforkid.funnyui.MatchTheHalvesForm
import com.ixtebex.japaneseforkid.funnyui.PictureMemoryForm
import com.ixtebex.japaneseforkid.funnyui.PicturePickForm
import com.ixtebex.japaneseforkid.funnyui.PuzzleGameForm
import com.ixtebex.japaneseforkid.funnyui.ShuffledWordForm
import com.ixtebex.japaneseforkid.funnyui.VocabMapForm
import com.ixtebex.japaneseforkid.funnyui.WordGameNewForm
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The vocabulary course (map level 2) and the preschool course (level 1), step by step from the map. */
@RunWith(RobolectricTestRunner::class)
class VocabCoursesTest {
    private val app = RuntimeEnvironment.getApplication()

    // Every sound file plays (Robolectric's player needs to be told what a data source holds).
    @Before
    fun soundsPlay() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }

    /**
     * Runs the main-looper tasks that fall due within the given time, moving the clock forward by
     * that much.
     */
    private fun idle(ms: Long) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    /** Waits for what a game does on a thread of its own (GameMediumForm pauses a round off the main thread). */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!done()) {
            assertTrue("waited for $what", System.currentTimeMillis() < end)
            Thread.sleep(50)
            idle(100)
        }
    }

    /**
     * Returns the controller and not just the activity, so a test can pause and resume the map to
     * refresh its info text.
     */
    private fun map(level: Int): ActivityController<VocabMapForm> =
        Robolectric.buildActivity(VocabMapForm::class.java, Intent(app, VocabMapForm::class.java).putExtra("level", level)).setup()

    /** Taps the course at [position] on the map and returns what it starts (null when refused). */
    private fun tap(map: VocabMapForm, position: Int): Intent? {
        // Reading nextStartedActivity takes that Intent off the queue, so a later tap sees only
        // the activities it starts itself.
        val list = map.findViewById<ListView>(R.id.lstItems)
        list.performItemClick(list, position, 0)
        return shadowOf(map).nextStartedActivity
    }

    /** Starts the screen [intent] names, checking it is [expected]. */
    private fun <T : Activity> open(intent: Intent?, expected: Class<T>): T {
        assertEquals(expected.name, intent!!.component!!.className)
        // Every opened step must carry course_id 1, so this helper fits only steps of the first
        // course.
        assertEquals(1, intent.getIntExtra("course_id", 0))
        return Robolectric.buildActivity(expected, intent).setup().get()
    }

    private fun Activity.next() = shadowOf(this).nextStartedActivity

    private fun Activity.view(id: Int) = findViewById<View>(id)

    /**
     * Each helper plays one round per word of course 1.
     */
    private fun words() = AppUtils.loadWordsByCourse(app, 1)

    // Scene 1: the picture of the word shown, among nine; returns the screen after the pass.
    private fun pickPictures(game: PicturePickForm): Intent {
        val options = listOf(DrawableIds.optionButton1, DrawableIds.optionButton2, DrawableIds.optionButton3,
            DrawableIds.optionButton4, DrawableIds.optionButton5, DrawableIds.optionButton6, DrawableIds.optionButton7,
            DrawableIds.optionButton8, DrawableIds.optionButton9).map { game.view(it) }
        // Each round waits 3000 ms for the layout and taps the option whose tag equals the
        // question, ignoring case. It then waits 1000 ms and continues.
        repeat(words().size) {
            idle(3000)
            val question = game.findViewById<TextView>(DrawableIds.questionText).text.toString()
            options.first { it.tag.toString().equals(question, true) }.performClick()
            idle(1000)
            game.view(DrawableIds.continueButton).performClick()
        }
        // Once the last round is done, scene 1 is stored. The course-next button is tapped only
        // after a further 4500 ms.
        idle(3000)
        assertEquals(1, UserPreferences.getVocabCourseScene(app))
        idle(4500)
        game.view(DrawableIds.courseNextButton).performClick()
        return game.next()
    }

    // Listen and pick the picture, every round; returns the screen after the pass.
    private fun listenAndPick(game: GameMediumForm): Intent {
        val marked = game.view(DrawableIds.idleMarkImage)
        val pictures = listOf(DrawableIds.pictureButton1, DrawableIds.pictureButton2, DrawableIds.pictureButton3,
            DrawableIds.pictureButton4).map { game.view(it) }
        idle(2500)
        repeat(words().size) {
            // The right picture carries the tag "1", and single() fails unless exactly one has it.
            pictures.single { it.tag == "1" }.performClick()
            // The idle mark is hidden from the tap until the next round shows it again. That
            // happens off the main thread, hence waitFor.
            assertEquals(View.INVISIBLE, marked.visibility)
            waitFor("the next round") { marked.visibility == View.VISIBLE }
        }
        assertEquals("WELL-DONE", game.findViewById<TextView>(DrawableIds.resultTitleText).text.toString())
        idle(4500)
        game.view(DrawableIds.courseNextButton).performClick()
        return game.next()
    }

    // Scene 3: spell each word from the letter buttons.
    private fun spell(game: WordGameNewForm) {
        val letters = game.findViewById<ViewGroup>(DrawableIds.buttonsContainer)
        for (card in words()) {
            idle(2500)
            // The buttons show uppercase letters, so each letter of the word is matched in
            // uppercase against the first enabled button.
            for (c in card.word) {
                (0 until letters.childCount).map { letters.getChildAt(it) as Button }
                    .first { it.isEnabled && it.text.toString() == c.toString().uppercase() }.performClick()
            }
            // Next appears only once the whole word is spelled.
            assertEquals(View.VISIBLE, game.view(DrawableIds.btnNext).visibility)
            game.view(DrawableIds.btnNext).performClick()
        }
        assertEquals(3, UserPreferences.getVocabCourseScene(app))
    }

    // Scene 4: tap the shuffled letters in order.
    private fun unshuffle(game: ShuffledWordForm) {
        val letters = game.findViewById<ViewGroup>(R.id.layoutLetters)
        for (card in words()) {
            for (c in card.word) {
                (0 until letters.childCount).map { letters.getChildAt(it) as Button }
                    .first { it.visibility == View.VISIBLE && it.text.toString() == c.toString() }.performClick()
            }
            game.view(R.id.btnDone).performClick()
        }
        // Scene 4 is stored after the last word, and the screen then finishes itself.
        assertEquals(4, UserPreferences.getVocabCourseScene(app))
        assertTrue(game.isFinishing)
    }

    // The two card games: turn up the two cards of each word.
    private fun matchPairs(game: Activity) {
        val grid = game.findViewById<GridView>(DrawableIds.gridView)
        // The grid items are WordCards. Grouping their indices by word gives each pair of cards,
        // and 6 pairs means 12 cards.
        val cards = (0 until grid.adapter.count).map { grid.adapter.getItem(it) as WordCard }
        val pairs = cards.indices.groupBy { cards[it].word }.values
        assertEquals(6, pairs.size)
        for (pair in pairs) {
            grid.performItemClick(grid, pair[0], 0)
            grid.performItemClick(grid, pair[1], 0)
        }
        // Gives the game time to show its end before the caller taps on.
        idle(4000)
    }

    // The end of the vocabulary course: each picture to its word.
    private fun matchHalves(game: MatchTheHalvesForm) {
        val pictures = game.findViewById<ViewGroup>(R.id.layoutPictures)
        val texts = game.findViewById<ViewGroup>(R.id.layoutWords)
        for (i in 0 until pictures.childCount) {
            val picture = pictures.getChildAt(i)
            picture.performClick()
            (0 until texts.childCount).map { texts.getChildAt(it) }.single { it.tag === picture.tag }.performClick()
        }
        // Done appears only after every picture has been matched.
        assertEquals(View.VISIBLE, game.view(R.id.btnDone).visibility)
    }

    // The end of the preschool course: swap pieces until each sits in its place.
    private fun solvePuzzle(game: PuzzleGameForm) {
        val board = game.findViewById<ViewGroup>(R.id.layoutBoard)
        // Tiles are listed row by row, so index p is board position p.
        val tiles = (0 until board.childCount).flatMap { r ->
            val row = board.getChildAt(r) as ViewGroup
            (0 until row.childCount).map { row.getChildAt(it) as ImageView }
        }
        // The piece each tile shows (the screen keeps it in "order").
        @Suppress("UNCHECKED_CAST")
        val order = PuzzleGameForm::class.java.getDeclaredField("order").apply { isAccessible = true }.get(game) as List<Int>
        // For each position p, q is the tile that shows piece p. If q differs, tapping p and then
        // q swaps the two, so p holds its piece from then on. With order [1,0,2]: at p=0, q=1 and
        // the swap gives [0,1,2]; no other swap is needed. order is read once, so the lookup
        // depends on the screen swapping entries in this same list.
        for (p in tiles.indices) {
            val q = order.indexOf(p)
            if (q != p) {
                tiles[p].performClick()
                tiles[q].performClick()
            }
        }
        assertEquals("WELL-DONE", game.findViewById<TextView>(R.id.txtInfo).text.toString())
    }

    @Test
    fun aVocabularyCourseRunsItsSevenStepsAndTheMapOpensTheNext() {
        val mapRun = map(2)
        val map = mapRun.get()
        // The vocabulary map lists six courses, and the first is current on a fresh install.
        assertEquals(6, map.findViewById<ListView>(R.id.lstItems).adapter.count)
        assertEquals("Your current course is \"Animals\".", map.findViewById<TextView>(R.id.txtInfo).text.toString())

        val medium = pickPictures(open(tap(map, 0), PicturePickForm::class.java))
        val words = listenAndPick(open(medium, GameMediumForm::class.java))
        assertEquals(2, UserPreferences.getVocabCourseScene(app))
        val word = open(words, WordGameNewForm::class.java)
        spell(word)
        val shuffled = open(word.next(), ShuffledWordForm::class.java)
        unshuffle(shuffled)
        val match = open(shuffled.next(), MatchGameNewForm::class.java)
        matchPairs(match)
        match.view(DrawableIds.btnPlayAgain).performClick()
        // Scene 5 is stored once every pair is matched and Play again is tapped.
        assertEquals(5, UserPreferences.getVocabCourseScene(app))
        idle(4500)
        match.view(DrawableIds.btnCourseNext).performClick()
        val memory = open(match.next(), PictureMemoryForm::class.java)
        matchPairs(memory)
        memory.view(DrawableIds.btnPlay).performClick()
        idle(1000)
        assertEquals(6, UserPreferences.getVocabCourseScene(app))
        idle(4000)
        memory.view(DrawableIds.btnCourseNext).performClick()
        val halves = open(memory.next(), MatchTheHalvesForm::class.java)
        matchHalves(halves)
        // Finishing the last step moves the current course to index 1 and resets the scene to 0.
        assertEquals(1, UserPreferences.getVocabCourse(app))
        assertEquals(0, UserPreferences.getVocabCourseScene(app))

        // Pausing and resuming the map refreshes its info text to the new current course.
        mapRun.pause().resume()
        assertEquals("Your current course is \"Fruits\".", map.findViewById<TextView>(R.id.txtInfo).text.toString())
        val second = tap(map, 1)!!
        assertEquals(PicturePickForm::class.java.name, second.component!!.className)
        // The second course starts again from the picture game, with course_id 2.
        assertEquals(2, second.getIntExtra("course_id", 0))
    }

    @Test
    fun aPreschoolCourseRunsItsFourStepsAndCountsAsFinished() {
        val mapRun = map(1)
        val map = mapRun.get()
        val medium = open(tap(map, 0), GameMediumForm::class.java)
        val match = open(listenAndPick(medium), MatchGameNewForm::class.java)
        // The preschool course keeps its scene in separate Pre preferences.
        assertEquals(1, UserPreferences.getVocabCourseScenePre(app))
        matchPairs(match)
        match.view(DrawableIds.btnPlayAgain).performClick()
        assertEquals(2, UserPreferences.getVocabCourseScenePre(app))
        idle(4500)
        match.view(DrawableIds.btnCourseNext).performClick()
        val memory = open(match.next(), PictureMemoryForm::class.java)
        matchPairs(memory)
        memory.view(DrawableIds.btnPlay).performClick()
        idle(5000)
        assertEquals(3, UserPreferences.getVocabCourseScenePre(app))
        memory.view(DrawableIds.btnCourseNext).performClick()
        solvePuzzle(open(memory.next(), PuzzleGameForm::class.java))
        // Finishing the preschool course moves only its own course counter, so the vocabulary
        // course stays at 0.
        assertEquals(1, UserPreferences.getVocabCoursePre(app))
        assertEquals(0, UserPreferences.getVocabCourseScenePre(app))
        assertEquals(0, UserPreferences.getVocabCourse(app))

        mapRun.pause().resume()
        assertEquals("Your current course is \"Fruits\".", map.findViewById<TextView>(R.id.txtInfo).text.toString())
    }

    @Test
    fun aStepFailedByRunningOutOfTimeOffersARetry() {
        // A saved scene of 1 makes the first tap open GameMediumForm directly.
        UserPreferences.setVocabCourseScene(app, 1)
        val game = open(tap(map(2).get(), 0), GameMediumForm::class.java)
        idle(2500)
        // One 121 s idle per word lets every round run out of time unanswered.
        repeat(words().size) { idle(121_000) }
        assertEquals("FAIL", game.findViewById<TextView>(DrawableIds.resultTitleText).text.toString())
        // A failed step keeps the saved scene at 1. Its course-next button then restarts the step
        // in place and starts no activity.
        assertEquals(1, UserPreferences.getVocabCourseScene(app))
        game.view(DrawableIds.courseNextButton).performClick()
        idle(2500)
        assertEquals(View.INVISIBLE, game.view(DrawableIds.courseResultPanel).visibility)
        assertEquals(View.VISIBLE, game.view(DrawableIds.idleMarkImage).visibility)
        assertNull(game.next())
    }

    @Test
    fun theMapRefusesLockedCoursesAndResumesTheCurrentOneAfterItsSavedScene() {
        val fresh = map(2).get()
        // Position 2 is beyond the current course, so the tap starts nothing and shows a toast.
        assertNull(tap(fresh, 2))
        assertEquals("Please choose course 'Animals' to continue.", ShadowToast.getTextOfLatestToast())

        // Course 1 with scene 4 resumes at MatchGameNewForm, the step that follows the scene-4
        // step in the run above.
        UserPreferences.setVocabCourse(app, 1)
        UserPreferences.setVocabCourseScene(app, 4)
        val vocab = map(2).get()
        val resumed = tap(vocab, 1)!!
        assertEquals(MatchGameNewForm::class.java.name, resumed.component!!.className)
        assertEquals(2, resumed.getIntExtra("course_id", 0))
        // A finished course starts again from its first step.
        assertEquals(PicturePickForm::class.java.name, tap(vocab, 0)!!.component!!.className)

        // Preschool scene 2 resumes at PictureMemoryForm, the step played after scene 2 is stored.
        UserPreferences.setVocabCourseScenePre(app, 2)
        assertEquals(PictureMemoryForm::class.java.name, tap(map(1).get(), 0)!!.component!!.className)
    }
}
