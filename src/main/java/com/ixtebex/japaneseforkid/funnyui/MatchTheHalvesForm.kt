/*
 * onCreate builds two rows from one word list: one picture button per card in list order, and one
 * word button per card in shuffled order. Each button carries its WordCard as its tag. onPicture
 * stores a single picture as the current selection. onWord compares that selection with the tapped
 * word by the identity of their tags, hides both on a match and counts it. finishCourse runs when
 * the count reaches the list size. Tapping a word before any picture does nothing.
 */
package com.ixtebex.japaneseforkid.funnyui

import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import app.quiz.AppUtils
import app.quiz.EdgeToEdgeActivity
import app.quiz.FontLoader
import app.quiz.UserPreferences
import app.quiz.WordCard
import com.ixtebex.japaneseforkid.R

/**
 * Last step of the vocabulary course: the course pictures on one side, their words shuffled on the
 * other. The child taps a picture, then its word. When all are matched the course counts as
 * finished and its saved scene and word position start again from 0.
 */
class MatchTheHalvesForm : EdgeToEdgeActivity(), View.OnClickListener {
    /**
     * Read from the "course_id" extra; finishCourse compares it with the stored finished course
     * before saving progress.
     */
    private var courseId = 0
    private lateinit var words: ArrayList<WordCard>
    private lateinit var txtInfo: TextView
    /**
     * The picture tapped last that is still waiting for its word; null before the first tap and
     * after each match.
     */
    private var selected: ImageButton? = null
    /**
     * Pairs matched so far; finishCourse runs as soon as this equals words.size.
     */
    private var matched = 0

    private fun onPicture(btn: ImageButton) {
        // Only one picture is highlighted at a time: the previous selection loses its colour
        // before the new one gets it.
        selected?.setBackgroundColor(Color.TRANSPARENT)
        selected = btn
        btn.setBackgroundColor(Color.rgb(255, 213, 79))
        // Each tap hands AppUtils.playWord a new MediaPlayer and the card held in the picture's
        // tag.
        AppUtils.playWord(this, btn.tag as WordCard, null, MediaPlayer())
    }

    private fun onWord(btn: Button) {
        val picture = selected ?: return
        // Both rows hold the very same WordCard objects from words, so a reference comparison
        // decides the match. A wrong word leaves the picture selected for another try.
        if (picture.tag !== btn.tag) {
            txtInfo.text = "Try again"
            return
        }
        // INVISIBLE rather than GONE, so the remaining buttons keep their places in both rows.
        picture.visibility = View.INVISIBLE
        btn.visibility = View.INVISIBLE
        selected = null
        matched++
        txtInfo.text = "CORRECT"
        if (matched == words.size) finishCourse()
    }

    private fun finishCourse() {
        // Progress only moves forward. Replaying a course at or below the stored one leaves the
        // saved course, scene and word position as they are. With 3 stored, finishing course 4
        // stores 4 and resets the other two to 0; finishing course 2 again changes nothing.
        if (courseId > UserPreferences.getVocabCourse(this)) {
            UserPreferences.setVocabCourse(this, courseId)
            UserPreferences.setVocabCourseScene(this, 0)
            UserPreferences.setWordGame(this, 0)
        }
        txtInfo.text = "WELL-DONE"
        findViewById<View>(R.id.btnDone).visibility = View.VISIBLE
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.btnBack || id == R.id.relBack || id == R.id.btnDone) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.match_the_halves_form)
        courseId = intent.extras!!.getInt("course_id")
        val font = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        val txtTitle = findViewById<TextView>(R.id.txtTitle)
        txtTitle.typeface = font
        txtTitle.text = intent.extras!!.getString("course_title")
        txtInfo = findViewById(R.id.txtInfo)
        txtInfo.typeface = font
        txtInfo.text = "Match each picture to its word"
        findViewById<Button>(R.id.btnDone).setOnClickListener(this)
        findViewById<View>(R.id.btnBack).setOnClickListener(this)
        findViewById<View>(R.id.relBack).setOnClickListener(this)

        words = AppUtils.loadWordsByCourse(this, courseId)
        // 100 dp in pixels, for example 200 px at density 2.0. It serves as both the picture side
        // and the word button height, so the two rows line up.
        val size = (100 * resources.displayMetrics.density).toInt()
        val pictures = findViewById<LinearLayout>(R.id.layoutPictures)
        for (card in words) {
            val btn = ImageButton(this)
            btn.tag = card
            btn.setBackgroundColor(Color.TRANSPARENT)
            btn.setOnClickListener { onPicture(it as ImageButton) }
            pictures.addView(btn, LinearLayout.LayoutParams(size, size))
            AppUtils.loadPicture(this, btn, card.getImagePath(), 200, 200)
        }
        val texts = findViewById<LinearLayout>(R.id.layoutWords)
        // shuffled() returns a new list, so words keeps its order while the word row comes out
        // random.
        for (card in words.shuffled()) {
            val btn = Button(this)
            btn.tag = card
            btn.text = card.japanese
            btn.textSize = 22f
            btn.setOnClickListener { onWord(it as Button) }
            texts.addView(btn, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, size))
        }
    }
}
