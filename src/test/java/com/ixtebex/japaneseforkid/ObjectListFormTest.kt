/*
 * One Robolectric test of the Animals word grid with French chosen. It checks that the grid lists
 * the topic's words in loading order and that each cell shows the Japanese word with its French
 * line. It checks that tapping a cell hands a sound to a player and that the banner is hidden.
 * Finally it switches the language to Japanese through the language dialog and checks that the
 * translation line is hidden.
 */
package com.ixtebex.japaneseforkid

import android.view.View
import android.widget.Button
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import app.languagedialog.LanguageDialog
import app.languagedialog.LanguageObj
import app.quiz.AppUtils
import app.quiz.Topic
import app.quiz.UserPreferences
import app.quiz.WordCard
import com.google.android.gms.ads.AdView
import com.ixtebex.japaneseforkid.funnyui.ObjectListForm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ObjectListFormTest {

    @Test
    fun theTopicGridShowsEachWordInTheChosenLanguageAndSpeaksATappedCard() {
        // The language is stored before launch, so the cells and the label start in French.
        UserPreferences.setLanguage(testApp, "fr")
        val players = playersMade()
        val form = launchGame(ObjectListForm::class.java, openGame(Topic.Animals, Game.WORDS))
        // The test waits one second of main-looper time before reading the grid.
        runFor(1000)
        val grid = form.findViewById<GridView>(R.id.w2)
        // Same words, in the same order as AppUtils.loadWords returns them for the topic.
        assertEquals(AppUtils.loadWords(testApp, "Animals").map { it.word }, (0 until grid.adapter.count).map { (grid.adapter.getItem(it) as WordCard).word })
        val card = grid.adapter.getItem(0) as WordCard
        val cell = grid.adapter.getView(0, null, grid)
        assertEquals(card.japanese, cell.findViewById<TextView>(R.id.X6).text.toString())
        assertEquals(card.french, cell.findViewById<TextView>(R.id.H7).text.toString())
        assertEquals(View.VISIBLE, cell.findViewById<View>(R.id.H7).visibility)
        assertEquals("French", form.findViewById<TextView>(R.id.y8).text.toString())

        // The tap goes through the grid's item click at position 0 with id 0.
        grid.performItemClick(cell, 0, 0L)
        assertTrue(players.any { shadowOf(it).dataSource != null }) // the card's sound goes to a player

        // With hide-ads 0 the banner goes through the stand-in, which serves nothing.
        val banner = form.findViewById<LinearLayout>(R.id.c).getChildAt(0) as AdView
        // The first child of the banner container is the AdView, and it stays GONE.
        assertEquals(View.GONE, banner.visibility)

        // The language label opens the language dialog; Japanese shows no translation line.
        form.findViewById<View>(R.id.y8).performClick()
        val dialog = ShadowDialog.getLatestDialog() as LanguageDialog
        val languages = dialog.findViewById<ListView>(R.id.lstList)
        // This finds the position of the language whose code is "ja"; first() throws if the list
        // has none.
        val ja = (0 until languages.adapter.count).first { (languages.adapter.getItem(it) as LanguageObj).code == "ja" }
        languages.adapter.getView(ja, null, languages).findViewById<Button>(R.id.btnLanguage).performClick()
        // A short run of the looper lets the choice reach the label and the grid.
        runFor(100)
        assertEquals("Japanese", form.findViewById<TextView>(R.id.y8).text.toString())
        // A freshly built cell for the same card still shows the Japanese word, but its
        // translation view is now GONE.
        val jaCell = grid.adapter.getView(0, null, grid)
        assertEquals(card.japanese, jaCell.findViewById<TextView>(R.id.X6).text.toString())
        assertEquals(View.GONE, jaCell.findViewById<View>(R.id.H7).visibility)
    }
}
