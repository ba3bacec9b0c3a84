/*
 * showWord loads the card at index, shows its picture and lays out one button per letter in
 * shuffled order. onLetter appends each tapped letter to txtAnswer and judges the answer once it
 * reaches the word's length. Next (btnDone) advances index; past the last word, openNext saves
 * progress and moves on to the matching game. These methods share index and the letter buttons, so
 * showWord must run again before letters are tapped for a new word.
 */
package com.ixtebex.japaneseforkid.funnyui

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.quiz.AppUtils
import app.quiz.EdgeToEdgeActivity
import app.quiz.FontLoader
import app.quiz.UserPreferences
import app.quiz.WordCard
import com.ixtebex.japaneseforkid.R

/**
 * Vocabulary course step after WordGameNewForm: each course word is shown with its letters
 * shuffled, and the child taps them in order. After the last word the course reaches scene 4 and
 * MatchGameNewForm (level 2, 6 words) follows.
 */
class ShuffledWordForm : EdgeToEdgeActivity(), View.OnClickListener {
    private var courseId = 0
    private lateinit var courseTitle: String
    private lateinit var words: ArrayList<WordCard>
    /**
     * Position of the current word in words; it moves forward only through Next.
     */
    private var index = 0
    private lateinit var txtAnswer: TextView
    private lateinit var txtInfo: TextView
    private lateinit var layoutLetters: LinearLayout
    private lateinit var btnDone: Button

    private fun showWord() {
        val card = words[index]
        txtAnswer.text = ""
        txtInfo.text = "Put the letters in order"
        btnDone.visibility = View.INVISIBLE
        AppUtils.loadPicture(this, findViewById(R.id.imgWord), card.getImagePath(), 200, 200)
        // The word split into one-character strings, one for each button.
        val letters = card.getWord().map { it.toString() }
        var shuffled = letters.shuffled()
        // Reshuffles until the order differs from the word, but only when the word has at least
        // two different letters. For a single letter or a word like "aa", every order equals the
        // word and the loop would never end.
        while (shuffled == letters && letters.toSet().size > 1) shuffled = letters.shuffled()
        layoutLetters.removeAllViews()
        for (letter in shuffled) {
            val btn = Button(this)
            btn.text = letter
            btn.textSize = 24f
            btn.setOnClickListener { onLetter(it as Button) }
            layoutLetters.addView(btn)
        }
    }

    // A full answer is checked: right shows Next, wrong puts every letter back.
    private fun onLetter(btn: Button) {
        // Hiding the tapped button means each letter can be used only once. A full-length answer
        // has therefore used every button.
        btn.visibility = View.INVISIBLE
        txtAnswer.append(btn.text)
        val word = words[index].getWord()
        // Nothing is judged until the answer is as long as the word.
        if (txtAnswer.text.length < word.length) return
        if (txtAnswer.text.toString() == word) {
            txtInfo.text = "CORRECT"
            AppUtils.playWord(this, words[index], null, MediaPlayer())
            btnDone.visibility = View.VISIBLE
        } else {
            txtInfo.text = "Try again"
            txtAnswer.text = ""
            for (i in 0 until layoutLetters.childCount) layoutLetters.getChildAt(i).visibility = View.VISIBLE
        }
    }

    private fun openNext() {
        // Scene 4 is saved only while this course is beyond the finished one. In the map's
        // vocabulary chain, scene 4 resumes at MatchGameNewForm.
        if (courseId > UserPreferences.getVocabCourse(this)) UserPreferences.setVocabCourseScene(this, 4)
        val intent = Intent(this, MatchGameNewForm::class.java)
        // NO_HISTORY keeps the match game out of the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        intent.putExtra("level", 2)
        intent.putExtra("called_from_course", true)
        intent.putExtra("course_id", courseId)
        intent.putExtra("course_title", courseTitle)
        intent.putExtra("words_count", 6)
        startActivity(intent)
        finish()
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.btnBack || id == R.id.relBack) {
            finish()
        } else if (id == R.id.btnDone) {
            // Next only appears after a correct answer, so index advances one solved word at a
            // time.
            index++
            if (index < words.size) showWord() else openNext()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.shuffled_word_form)
        courseId = intent.extras!!.getInt("course_id")
        // The title must be present; it is shown here and passed on to the next screen.
        courseTitle = intent.extras!!.getString("course_title")!!
        val font = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        val txtTitle = findViewById<TextView>(R.id.txtTitle)
        txtTitle.typeface = font
        txtTitle.text = courseTitle
        txtInfo = findViewById(R.id.txtInfo)
        txtInfo.typeface = font
        txtAnswer = findViewById(R.id.txtAnswer)
        layoutLetters = findViewById(R.id.layoutLetters)
        btnDone = findViewById(R.id.btnDone)
        btnDone.typeface = font
        btnDone.text = "Next"
        btnDone.setOnClickListener(this)
        findViewById<View>(R.id.btnBack).setOnClickListener(this)
        findViewById<View>(R.id.relBack).setOnClickListener(this)
        // showWord reads words[0] right away, so the course must have at least one word.
        words = AppUtils.loadWordsByCourse(this, courseId)
        showWord()
    }
}
