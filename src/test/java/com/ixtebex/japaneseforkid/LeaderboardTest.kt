/*
 * Robolectric tests of the main leaderboard and the daily leaderboard against a local server.
 * Before each test, setUp stores user id 7, the name Kim, an avatar, a total score of 40 and a
 * daily score of 5. seed() posts other users to the score endpoint so that they rank above her.
 * boards() opens the main board from home, waits for it to load, then opens the daily board from
 * it. Each board is paired with its own view ids, so each test runs the same checks on both
 * screens. rows() waits for the loading view to go before reading the list.
 */
package com.ixtebex.japaneseforkid

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import app.quiz.AppUtils
import app.quiz.UserPreferences
import com.ixtebex.japaneseforkid.funnyui.LeaderboardActivity
import com.ixtebex.japaneseforkid.funnyui.LeaderboardDailyActivity
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.HttpURLConnection
import java.net.URL

/**
 * The leaderboard from the home screen's trophy, and the daily one from its Daily button, both
 * against the local server replacement on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner::class)
class LeaderboardTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The server is nullable so that the failure test can stop it early and clear it, and tearDown
     * then skips a second stop.
     */
    private var server: LocalServer? = null

    /** The views of one leaderboard screen and of its rows. */
    private class Ids(
        val list: Int, val loading: Int, val message: Int, val myRank: Int,
        val first: Int, val previous: Int, val next: Int, val myRankButton: Int,
        val rowRank: Int, val rowName: Int, val rowScore: Int,
    )

    /**
     * Both screens play the same roles but their layouts name the views differently, so each has
     * its own Ids.
     */
    private val main = Ids(
        R.id.listScores, R.id.txtLoading, R.id.txtMessage, R.id.txtMyRank, R.id.btnFirst, R.id.btnPrevious,
        R.id.btnNext, R.id.btnMyRank, R.id.txtRank, R.id.txtName, R.id.txtScore,
    )
    private val daily = Ids(
        R.id.list_view, R.id.loading_text, R.id.status_text, R.id.my_rank_text, R.id.first_page_button,
        R.id.previous_button, R.id.next_button, R.id.my_rank_button, R.id.rank_text, R.id.name_text, R.id.score_text,
    )

    @Before
    fun setUp() {
        server = startLocalServer()
        UserPreferences.setUserId(app, 7)
        UserPreferences.setUserName(app, "Kim")
        UserPreferences.setUserAvatar(app, "avatar3")
        UserPreferences.setScore(app, 40)
        UserPreferences.setDailyScore(app, 5)
    }

    @After
    fun tearDown() {
        server?.stop()
    }

    /** Other users, all ahead of the test's user in both boards. */
    private fun seed(users: Int) {
        // User i gets id 1000+i, total score 1000+i and added score 100+i, so every seeded user
        // outranks Kim's 40 and 5 on both boards. For example, seed(2) posts ids 1001 and 1002.
        for (i in 1..users) {
            val c = URL("http://127.0.0.1:${server!!.port()}/j4k/getscores_v5.php").openConnection() as HttpURLConnection
            c.requestMethod = "POST"
            c.doOutput = true
            c.outputStream.use { it.write("userid=${1000 + i}&score=${1000 + i}&addscore=${100 + i}&name=u$i".toByteArray()) }
            // Reading the whole response makes each post finish before the next one and before any
            // board is opened.
            c.inputStream.use { it.readBytes() }
        }
    }

    /** Waits for the screen's answer, then its rows as the list shows them. */
    private fun rows(screen: Activity, ids: Ids): List<View> {
        // The loading view goes to GONE once an answer arrives, whether it succeeded or failed, so
        // this wait also serves the error tests.
        idleUntil { screen.findViewById<View>(ids.loading).visibility == View.GONE }
        val list = screen.findViewById<ListView>(ids.list)
        // An adapter that was never set counts as no rows.
        return (0 until (list.adapter?.count ?: 0)).map { list.adapter.getView(it, null, list) }
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    /**
     * A row counts as marked only when its background is a ColorDrawable of rgb(177, 255, 106);
     * the cast expects every row, the header included, to have a colour background.
     */
    private fun isMarked(row: View) = (row.background as ColorDrawable).color == Color.rgb(177, 255, 106)
    /**
     * The message is judged by its laid-out height, not by its visibility.
     */
    private fun messageShown(screen: Activity, ids: Ids) = screen.findViewById<View>(ids.message).layoutParams.height > 0

    private fun boards(): List<Pair<Activity, Ids>> {
        // The main board has to finish loading before its Daily button is tapped.
        val board = openFromHome(R.id.animated_trophy, LeaderboardActivity::class.java)
        rows(board, main)
        return listOf(board to main, openFrom(board, R.id.btnDaily, LeaderboardDailyActivity::class.java) to daily)
    }

    @Test
    fun sendsTheScoresAndShowsTheRankingWithTheUsersRowMarked() {
        // Two seeded users ahead of Kim put her third on both boards.
        seed(2)
        for ((screen, ids) in boards()) {
            val rows = rows(screen, ids)
            // After a successful send the stored daily score is back to 0.
            assertEquals(0, UserPreferences.getDailyScore(app))
            assertEquals("Me #3", text(screen.window.decorView, ids.myRank))
            assertEquals(View.VISIBLE, screen.findViewById<View>(ids.myRankButton).visibility)
            // The first row is the header "#", followed by ranks 1 to 3.
            assertEquals(listOf("#", "1", "2", "3"), rows.map { text(it, ids.rowRank) })
            assertEquals("Kim", text(rows[3], ids.rowName))
            // The main board shows her total score of 40, and the daily board shows her daily
            // score of 5.
            assertEquals(if (ids === main) "40" else "5", text(rows[3], ids.rowScore))
            assertEquals(listOf(false, false, false, true), rows.map { isMarked(it) })
            assertFalse(messageShown(screen, ids))
        }
    }

    @Test
    fun firstPreviousNextAndMyRankMoveThroughThePages() {
        // With 150 users ahead, Kim is rank 151. The first page holds the header plus ranks 1 to
        // 100, which is 101 rows, so her row is not on it.
        seed(150)
        for ((screen, ids) in boards()) {
            fun tap(id: Int) = screen.findViewById<Button>(id).performClick()
            var rows = rows(screen, ids)
            assertEquals(101, rows.size)
            assertTrue(rows.none { isMarked(it) })
            // My Rank jumps to the page that holds rank 151. That page starts at 101 and ends with
            // her marked row.
            tap(ids.myRankButton)
            rows = rows(screen, ids)
            assertEquals("101", text(rows[1], ids.rowRank))
            assertEquals("151", text(rows.last(), ids.rowRank))
            assertTrue(isMarked(rows.last()))
            // Previous goes from that page back to rank 1, Next returns to 101, and First goes
            // back to 1.
            tap(ids.previous)
            assertEquals("1", text(rows(screen, ids)[1], ids.rowRank))
            tap(ids.next)
            assertEquals("101", text(rows(screen, ids)[1], ids.rowRank))
            tap(ids.first)
            assertEquals("1", text(rows(screen, ids)[1], ids.rowRank))
        }
    }

    @Test
    fun aFailedAnswerKeepsTheDailyScoreAndShowsTheError() {
        // With the server stopped, every request fails, and setting it to null keeps tearDown from
        // stopping it again.
        server!!.stop()
        server = null
        for ((screen, ids) in boards()) {
            assertEquals(0, rows(screen, ids).size)
            // The daily score is kept at 5 because it was never sent.
            assertEquals(5, UserPreferences.getDailyScore(app))
            assertTrue(messageShown(screen, ids))
            assertEquals("Error. Please check your internet connection.", text(screen.window.decorView, ids.message))
            // The First button stays enabled after the error.
            assertTrue(screen.findViewById<Button>(ids.first).isEnabled)
        }
    }

    @Test
    fun aUserWithoutAnIdIsToldToSetAName() {
        // An id of 0 means the user has no id, and both boards show the English no-id message from
        // AppUtils.
        UserPreferences.setUserId(app, 0)
        for ((screen, ids) in boards()) {
            rows(screen, ids)
            assertTrue(messageShown(screen, ids))
            assertEquals(AppUtils.getNoUserIdMessage("en"), text(screen.window.decorView, ids.message))
        }
    }
}
