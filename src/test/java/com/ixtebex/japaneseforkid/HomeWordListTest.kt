/*
 * Robolectric tests that open the word list from the home screen's topics entry with French
 * chosen, and compare it with the cards parsed from the bundled words file. setUp starts a local
 * server before each test and tearDown stops it afterwards. open() stores the language before
 * navigating, so the screen builds its rows in French. row() and search() are the two ways the
 * tests read the list: one builds a single row view, and the other types into the search box and
 * returns the list to inspect.
 */
package com.ixtebex.japaneseforkid

import android.media.MediaPlayer
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import app.quiz.Topic
import app.quiz.UserPreferences
import app.quiz.WordCard
import com.ixtebex.japaneseforkid.funnyui.WordListActivity
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer

/** The word list (WordListActivity), opened from the home screen's topics list. */
@RunWith(RobolectricTestRunner::class)
class HomeWordListTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: LocalServer
    /**
     * Lines that WordCard.parse turns into null are dropped, so the expected count is the number
     * of parsable lines, not the number of lines in the file.
     */
    private val allCards by lazy {
        app.assets.open("files/words.txt").bufferedReader().readLines().mapNotNull { WordCard.parse(it) }
    }

    @Before
    fun setUp() {
        server = startLocalServer()
    }

    @After
    fun tearDown() = server.stop()

    private fun open(): WordListActivity {
        // The language has to be stored before the activity starts, because the translation and
        // topic columns are compared with the card's French fields.
        UserPreferences.setLanguage(app, "fr")
        return openFromHome(R.id.txtTopicsList, WordListActivity::class.java)
    }

    /**
     * Passing a null convertView makes the adapter inflate a fresh row on each call, so no
     * recycled row state carries over between positions.
     */
    private fun row(list: ListView, position: Int): View = list.adapter.getView(position, null, list)

    /**
     * The list is read straight after setText, so the assertions rely on the screen's filter
     * having been applied by the time this returns.
     */
    private fun search(screen: WordListActivity, text: String): ListView {
        screen.findViewById<EditText>(R.id.edit_search).setText(text)
        return screen.findViewById(R.id.list_words)
    }

    @Test
    fun listsEveryWordInTheChosenLanguageFiltersAsTypedPlaysAndShowsThePicture() {
        val screen = open()
        val list = screen.findViewById<ListView>(R.id.list_words)
        assertEquals(allCards.size, list.adapter.count)
        val first = allCards[0]
        val view = row(list, 0)
        assertEquals(first.japanese, view.findViewById<TextView>(R.id.txt_word).text.toString())
        assertEquals(first.french, view.findViewById<TextView>(R.id.txt_translation).text.toString())
        assertEquals(Topic.valueOf(first.topic).french, view.findViewById<TextView>(R.id.txt_topic).text.toString())

        val filtered = search(screen, first.japanese)
        // The first card always matches its own text, so at least 1 row is left, and the count
        // must fall below the full count to show that the search narrowed the list: with 300
        // cards, any count from 1 to 299 passes.
        assertTrue(filtered.adapter.count in 1 until allCards.size)
        for (i in 0 until filtered.adapter.count) {
            assertTrue((filtered.adapter.getItem(i) as WordCard).japanese.contains(first.japanese))
        }

        var player: MediaPlayer? = null
        // The shadow player reports a 500 ms duration with no preparation delay, and the create
        // listener keeps the last player made, so the play tap can be checked at once.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
        ShadowMediaPlayer.setCreateListener { p, _ -> player = p }
        val shown = row(filtered, 0)
        shown.findViewById<View>(R.id.btn_play).performClick()
        assertTrue(player!!.isPlaying)

        shown.findViewById<View>(R.id.txt_detail).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val picture = dialog.findViewById<ImageView>(R.id.img_word)
        // The picture is not asserted at once; the test idles until the dialog's image view has a
        // drawable.
        idleUntil { picture.drawable != null }
    }

    @Test
    fun aSearchWithNoMatchShowsNothingAndClearingShowsAllAgain() {
        val screen = open()
        // A string that matches no word leaves the adapter empty, and the clear button must then
        // empty the box and restore every card.
        assertEquals(0, search(screen, "zzz-no-such-word").adapter.count)
        screen.findViewById<View>(R.id.btn_clear).performClick()
        assertEquals("", screen.findViewById<EditText>(R.id.edit_search).text.toString())
        assertEquals(allCards.size, screen.findViewById<ListView>(R.id.list_words).adapter.count)
    }
}
