/*
 * Tests the Sentences screens. The topic list comes from an asset file; tapping a topic starts the
 * phrases screen, whose rows are built from that topic's own asset file. Tapping a phrase row
 * creates a MediaPlayer for a sound URL on a local server. Network state is set through
 * ConnectivityManager shadows. Players are counted by a shadow create listener, so each test can
 * check how many sounds were started and whether the newest player is playing or released. Each
 * test gets its own server, started before it and stopped after it.
 */
package com.ixtebex.japaneseforkid

import android.content.Intent
import android.content.res.AssetManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.ixtebex.japaneseforkid.funnyui.LearnSpeakingPhrasesForm
import com.ixtebex.japaneseforkid.funnyui.SpeakingTopicsForm
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The home screen's Sentences: speaking topics, then a topic's phrases played from the media host. */
@RunWith(RobolectricTestRunner::class)
class SpeakingPhrasesTest {
    /**
     * players counts every MediaPlayer created during the test. lastPlayer keeps the newest one,
     * so its playing state and its release can be checked.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: LocalServer
    private var players = 0
    private var lastPlayer: MediaPlayer? = null

    @Before
    fun setUp() {
        server = startLocalServer()
        // The listener is installed before any screen opens, so no player made in a test goes
        // uncounted.
        ShadowMediaPlayer.setCreateListener { p, _ -> players++; lastPlayer = p }
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Offline means no active network info. Online gives the active network capabilities that
     * include NET_CAPABILITY_INTERNET.
     */
    private fun setOnline(online: Boolean) {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        if (!online) return shadowOf(cm).setActiveNetworkInfo(null)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /**
     * Opens the topics screen from the home button and checks it lists one row per topic line. It
     * then taps the first row and builds the phrases screen from the Intent that the tap started.
     */
    private fun openFirstTopic(): ActivityController<LearnSpeakingPhrasesForm> {
        val topics = openFromHome(R.id.btnSentences, SpeakingTopicsForm::class.java)
        val list = topics.findViewById<ListView>(R.id.lstTopics)
        assertEquals(lines("data/speaking_topics.txt").size, list.adapter.count)
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        val intent = shadowOf(topics).nextStartedActivity
        return Robolectric.buildActivity(LearnSpeakingPhrasesForm::class.java, intent).setup()
    }

    /**
     * Asset lines without blank lines or lines that start with "#" or "//". The list counts are
     * checked against this result.
     */
    private fun lines(asset: String) = app.assets.open(asset).bufferedReader().readLines()
        .filter { it.isNotBlank() && !it.startsWith("#") && !it.startsWith("//") }

    /**
     * Builds a fresh row view on each call, so marks are read from the adapter's current state and
     * not from a view kept earlier.
     */
    private fun row(list: ListView, position: Int): View = list.adapter.getView(position, null, list)

    /**
     * A row is marked when its background is a ColorDrawable of #CD7EE0. Any other drawable type
     * fails the cast.
     */
    private fun isMarked(row: View) =
        (row.findViewById<View>(R.id.relPhrase).background as ColorDrawable).color == Color.parseColor("#CD7EE0")

    @Test
    fun showsTheTopicsPhrasesWithLabelsAndPlaysOneTappedPhraseAtATime() {
        setOnline(true)
        val controller = openFirstTopic()
        val screen = controller.get()
        // The topic id is the text before the first '|' of a topic line, and it names the phrases
        // file.
        val topicId = lines("data/speaking_topics.txt")[0].substringBefore('|')
        val file = lines("data/speaking/$topicId.txt")
        val list = screen.findViewById<ListView>(R.id.lstPhrases)
        assertEquals(file.size, list.adapter.count)
        val label = row(list, 0).findViewById<TextView>(R.id.txtLabel)
        assertEquals(View.VISIBLE, label.visibility)
        // Row 0 is a label line, and it is shown as the label text exactly as written.
        assertEquals(file[0], label.text.toString())
        // Phrase lines are split on '|', and the third field is the text shown in the row.
        val fields = file[1].split('|')
        assertEquals(fields[2], row(list, 1).findViewById<TextView>(R.id.txtPhrase).text.toString())

        // server_base points the phrases' sounds at the local server (see startLocalServer).
        fun url(topic: String, line: String) = "http://127.0.0.1:${server.port()}/japanese_speaking/$topic.${line.substringBefore('|')}.mp3"
        // Gives the two phrases' URLs a 1000 ms length, so the shadow player can prepare and play
        // them.
        for (n in 1..2) {
            val url = url(topicId, file[n])
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(1000, 0))
        }
        row(list, 1).findViewById<View>(R.id.relPhrase).performClick()
        // A second tap while the first sound is still loading makes no new player and leaves the
        // mark on row 1: players stays 1 and row 2 is unmarked.
        row(list, 2).findViewById<View>(R.id.relPhrase).performClick()
        assertEquals(1, players)
        assertTrue(isMarked(row(list, 1)))
        assertFalse(isMarked(row(list, 2)))
        assertEquals("Loading...", screen.findViewById<TextView>(R.id.txtLoading).text.toString())

        // Frames run only as the clock moves (see openFromHome), and main-looper messages wait for them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(lastPlayer!!.isPlaying)
        // After 2 s the 1000 ms sound has ended, so the mark is cleared and the loading text is
        // empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(isMarked(row(list, 1)))
        assertEquals("", screen.findViewById<TextView>(R.id.txtLoading).text.toString())
        // With the first sound done, a tap on row 2 creates a second player and marks that row.
        row(list, 2).findViewById<View>(R.id.relPhrase).performClick()
        assertEquals(2, players)
        assertTrue(isMarked(row(list, 2)))
        // Leaving while the sound still loads releases its player.
        controller.destroy()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(lastPlayer).state)

        // The local server answers every phrase's sound.
        for (topic in app.assets.list("data/speaking")!!.map { it.removeSuffix(".txt") }) {
            for (line in lines("data/speaking/$topic.txt").filter { '|' in it }) {
                val http = URL(url(topic, line)).openConnection() as HttpURLConnection
                assertEquals(line, 200, http.responseCode)
                assertEquals("audio/mpeg", http.contentType)
                http.disconnect()
            }
        }
    }

    @Test
    fun withNoNetworkATapSaysSoAndPlaysNothing() {
        // With no active network, a tap shows the toast and creates no player and no mark.
        setOnline(false)
        val list = openFirstTopic().get().findViewById<ListView>(R.id.lstPhrases)
        row(list, 1).findViewById<View>(R.id.relPhrase).performClick()
        assertEquals("Internet unavailable!", ShadowToast.getTextOfLatestToast())
        assertEquals(0, players)
        assertFalse(isMarked(row(list, 1)))
    }

    @Test
    fun aPhrasesFileWithABadLineShowsNoPhrases() {
        // A topic file only for this test (a label, then a phrase line of three fields), in an
        // extra asset package added to the app's assets before the screen opens.
        val apk = File.createTempFile("bad_line", ".apk")
        ZipOutputStream(apk.outputStream()).use {
            it.putNextEntry(ZipEntry("assets/data/speaking/test_bad_line.txt"))
            it.write("Greetings\ng1|Hello|こんにちは\n".toByteArray())
        }
        val intent = Intent(app, LearnSpeakingPhrasesForm::class.java)
            .putExtra("topic_id", "test_bad_line").putExtra("title", "Bad")
        val controller = Robolectric.buildActivity(LearnSpeakingPhrasesForm::class.java, intent)
        // The extra path is added through reflection to the activity's AssetManager after
        // buildActivity and before setup(), so onCreate already sees the added file.
        AssetManager::class.java.getMethod("addAssetPath", String::class.java).invoke(controller.get().assets, apk.path)
        val screen = controller.setup().get()
        // Shows the file was really found, so the missing adapter comes from the bad line and not
        // from a missing file.
        assertTrue(screen.assets.list("data/speaking")!!.contains("test_bad_line.txt"))
        assertNull(screen.findViewById<ListView>(R.id.lstPhrases).adapter)
        // The title still comes from the "title" extra even when no phrases are listed.
        assertEquals("Bad", screen.findViewById<TextView>(R.id.txtTitle).text.toString())
        apk.delete()
    }
}
