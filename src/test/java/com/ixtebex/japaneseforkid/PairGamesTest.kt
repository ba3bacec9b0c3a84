/*
 * Robolectric tests of the games where cards are turned two at a time, all on the Animals topic
 * except the home screen's random memory game. The helpers read each grid's cards from its adapter
 * and find the pairs by grouping positions by word. Each test makes one wrong pair, then finds
 * every pair, waits for the completion display and checks the score. Where a game has a timer, the
 * tests replay, leave it untouched and expect TIME OVER with no extra points.
 */
package com.ixtebex.japaneseforkid

import android.content.Intent
import android.view.View
import android.widget.GridView
import android.widget.ImageButton
import android.widget.TextView
import app.quiz.Topic
import app.quiz.WordCard
import com.ixtebex.japaneseforkid.funnyui.MatchGameForm
import com.ixtebex.japaneseforkid.funnyui.MatchGameNewForm
import com.ixtebex.japaneseforkid.funnyui.PictureMemoryForm
import com.ixtebex.japaneseforkid.funnyui.WordMatchingForm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The games where cards are turned two at a time to find the pairs of a word. */
@RunWith(RobolectricTestRunner::class)
class PairGamesTest {

    /**
     * Cards in adapter order; the game changes their face-up and matched flags as the grid is
     * tapped.
     */
    private fun GridView.cards() = (0 until adapter.count).map { adapter.getItem(it) as WordCard }
    /**
     * Each tap builds a fresh view for position i and sends it as an item click with id 0.
     */
    private fun GridView.tap(i: Int) = performItemClick(adapter.getView(i, null, this), i, 0L)
    /**
     * Positions are grouped by word and the first two in each group form a pair. For words cat,
     * dog, cat, dog this gives (0, 2) and (1, 3); a word that appears only once would throw on
     * it[1].
     */
    private fun GridView.pairs() = cards().indices.groupBy { cards()[it].word }.values.map { it[0] to it[1] }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun matchingGameKeepsFoundPairsOpenAndScoresTheThirdPair() {
        val form = launchGame(MatchGameForm::class.java, openGame(Topic.Animals, Game.MATCHING_GAME))
        val root = form.window.decorView
        val buttons = listOf(R.id.imgPic1, R.id.imgPic2, R.id.imgPic3, R.id.imgPic4, R.id.imgPic5, R.id.imgPic6)
            .map { form.findViewById<ImageButton>(it) }
        // In this game each button carries its card in its tag.
        val card = { b: ImageButton -> b.tag as WordCard }
        // Six buttons give three words, each on two buttons.
        val pairs = buttons.groupBy { card(it).word }.values.toList()
        assertEquals(3, pairs.size)
        val before = storedScore()

        // Two cards from different pairs show "WRONG!" and are both turned back down.
        pairs[0][0].performClick()
        pairs[1][0].performClick()
        assertEquals("WRONG!", root.text(R.id.status_text))
        assertFalse(buttons.any { card(it).isFaceUp || card(it).isMatched })

        pairs[0][0].performClick()
        pairs[0][1].performClick()
        assertTrue(pairs[0].all { card(it).isMatched })
        // A found pair stays matched when one of its cards is tapped again, and nothing is scored
        // before the last pair.
        pairs[0][0].performClick() // an open pair stays open
        assertTrue(pairs[0].all { card(it).isMatched })
        assertEquals(before, storedScore())

        for (pair in pairs.drop(1)) pair.forEach { it.performClick() }
        // After the last pair, 3.5 s of looper time lets the game add 4 points and show its
        // completion panel.
        runFor(3500)
        assertEquals(before + 4, storedScore())
        assertEquals("COMPLETED", root.text(R.id.status_text))
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.complete_panel).visibility)
    }

    @Test
    fun pictureMatchScoresAllPairsWithinItsTimeElseTimeIsOver() {
        val form = launchGame(MatchGameNewForm::class.java, openGame(Topic.Animals, Game.PICTURE_MATCH))
        val root = form.window.decorView
        val grid = form.findViewById<GridView>(R.id.gridView)
        val pairs = grid.pairs()
        // Twelve cards make six pairs.
        assertEquals(12, grid.adapter.count)
        assertEquals(6, pairs.size)
        val before = storedScore()

        grid.tap(pairs[0].first)
        grid.tap(pairs[1].first)
        assertEquals("WRONG", root.text(R.id.textInfo))
        assertFalse(grid.cards().any { it.isFaceUp || it.isMatched })

        for ((a, b) in pairs) {
            grid.tap(a)
            grid.tap(b)
        }
        assertTrue(grid.cards().all { it.isMatched })
        runFor(3500)
        assertEquals(before + 6, storedScore())
        assertEquals("COMPLETED", root.text(R.id.txtGameResult))

        // Play again clears every match. With no taps, 90 s later the result reads TIME OVER and
        // the score stays where it was.
        form.findViewById<View>(R.id.btnPlayAgain).performClick()
        assertFalse(grid.cards().any { it.isMatched })
        runFor(90_000)
        assertEquals("TIME OVER", root.text(R.id.txtGameResult))
        assertEquals(before + 6, storedScore())
    }

    @Test
    fun pictureMemoryScoresWhenAllPairsAreFound() {
        val form = launchGame(PictureMemoryForm::class.java, openGame(Topic.Animals, Game.PICTURE_MEMORY))
        val grid = form.findViewById<GridView>(R.id.gridView)
        val pairs = grid.pairs()
        assertEquals(6, pairs.size)
        val before = storedScore()

        // A wrong pair stays up for a second, during which other cards do not turn.
        grid.tap(pairs[0].first)
        grid.tap(pairs[1].first)
        // This third tap falls inside that second, so the third card stays face down.
        grid.tap(pairs[2].first)
        assertEquals(listOf(true, true, false), listOf(pairs[0].first, pairs[1].first, pairs[2].first).map { grid.cards()[it].isFaceUp })
        // After one second the wrong pair is turned back down.
        runFor(1000)
        assertFalse(grid.cards().any { it.isFaceUp })

        for ((a, b) in pairs) {
            grid.tap(a)
            grid.tap(b)
        }
        // Finding all six pairs adds 6 points once the 3.5 s have run.
        runFor(3500)
        assertEquals(before + 6, storedScore())
        assertEquals("COMPLETED", form.window.decorView.text(R.id.txtRoundTitle))
    }

    @Test
    fun aCardTurnedFaceUpIsNotTurnedAgainAsItsOwnPair() {
        val form = launchGame(PictureMemoryForm::class.java, openGame(Topic.Animals, Game.PICTURE_MEMORY))
        val grid = form.findViewById<GridView>(R.id.gridView)
        val (a, b) = grid.pairs()[0]

        grid.tap(a) // flipCard turns it face up and skips cards that are already face up
        assertTrue(grid.cards()[a].isFaceUp)
        // Tapping the same card a second time does not match it with itself; only its real partner
        // completes the pair.
        grid.tap(a)
        assertFalse(grid.cards()[a].isMatched)
        grid.tap(b)
        assertTrue(grid.cards()[a].isMatched && grid.cards()[b].isMatched)
    }

    @Test
    fun theHomeMemoryGameDealsSixRandomWordsOfSixTopics() {
        allowSound()
        // The extras StartScreenForm's memory game button sends.
        val intent = Intent(testApp, PictureMemoryForm::class.java)
            .putExtra("is_unlimited_match", true).putExtra("words_count", 6).putExtra("Topic", "-u-")
        val form = launchGame(PictureMemoryForm::class.java, intent)
        val grid = form.findViewById<GridView>(R.id.gridView)
        val topics = grid.cards().map { it.topic }.distinct()
        assertEquals(12, grid.adapter.count)
        assertEquals(6, grid.pairs().size)
        // The twelve cards come from six distinct topics, and none of them is PairOfPictures.
        assertEquals(6, topics.size)
        assertFalse(Topic.PairOfPictures.name in topics)
        assertEquals("Random Match", form.window.decorView.text(R.id.txtTopic))
    }

    @Test
    fun wordMatchingJoinsEachPictureToItsWordWithinItsTimeElseTimeIsOver() {
        val form = launchGame(WordMatchingForm::class.java, openGame(Topic.Animals, Game.WORD_MATCHING))
        val root = form.window.decorView
        val grid = form.findViewById<GridView>(R.id.grid_view)
        val pairs = grid.pairs()
        assertEquals(6, pairs.size)
        // Every pair joins one text card to one picture card.
        assertTrue(pairs.all { (a, b) -> grid.cards()[a].isTextCard != grid.cards()[b].isTextCard })
        val before = storedScore()

        grid.tap(pairs[0].first)
        grid.tap(pairs[1].first)
        // A wrong pair is turned back down after one second.
        runFor(1000)
        assertFalse(grid.cards().any { it.isFaceUp || it.isMatched })

        for ((a, b) in pairs) {
            grid.tap(a)
            grid.tap(b)
        }
        runFor(3500)
        assertEquals(before + 6, storedScore())
        assertEquals("COMPLETED", root.text(R.id.result_title))

        form.findViewById<View>(R.id.button_replay).performClick()
        runFor(1000)
        assertFalse(grid.cards().any { it.isMatched })
        // After the replay, 120 s with no taps ends in TIME OVER, and the 6 points won earlier
        // stay unchanged.
        runFor(120_000)
        assertEquals("TIME OVER", root.text(R.id.result_title))
        assertEquals(before + 6, storedScore())
    }
}
