/*
 * nextQuestion draws a sum, stores its total in answer and fills the four choice buttons.
 * checkAnswer compares a tapped button's number with answer, colours that button and locks all
 * choices until btnNext is shown. onClick sends Next to nextQuestion and any of the four choices
 * to checkAnswer. The score shown is the stored one from UserPreferences, not a count kept by this
 * screen.
 */
package com.ixtebex.japaneseforkid.funnyui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.quiz.EdgeToEdgeActivity
import app.quiz.FontLoader
import app.quiz.UserPreferences
import com.ixtebex.japaneseforkid.R
import kotlin.random.Random

/**
 * Sums on the numbers 0 to 10: "a + b = ?" with four numbers to choose from. A right answer adds
 * 3 to the score, a wrong one nothing; either way the choices lock until Next.
 */
class MathsForm : EdgeToEdgeActivity(), View.OnClickListener {
    private lateinit var choices: List<Button>
    private lateinit var txtQuestion: TextView
    private lateinit var txtScore: TextView
    private lateinit var btnNext: Button
    /**
     * The total of the current sum, set by nextQuestion and read by checkAnswer.
     */
    private var answer = 0

    private fun nextQuestion() {
        val a = Random.nextInt(0, 11)
        // b is drawn below 11 - a, so the sum never exceeds 10. For a = 7, b falls in 0..3 and the
        // answer is at most 10.
        val b = Random.nextInt(0, 11 - a)
        answer = a + b
        txtQuestion.text = "$a + $b = ?"
        // The answer and three other numbers of 0..10, in random order.
        val options = ((0..10).filter { it != answer }.shuffled().take(3) + answer).shuffled()
        // options always holds four distinct numbers (three of the ten others plus the answer),
        // one for each button.
        for (i in choices.indices) {
            choices[i].text = options[i].toString()
            // Every question resets the colours and re-enables the buttons that checkAnswer
            // locked.
            choices[i].setBackgroundResource(R.drawable.answer_normal)
            choices[i].isEnabled = true
        }
        btnNext.visibility = View.INVISIBLE
    }

    private fun checkAnswer(button: Button) {
        // The button text was set from an Int in nextQuestion, so toInt() always parses it.
        if (button.text.toString().toInt() == answer) {
            button.setBackgroundResource(R.drawable.answer_correct)
            UserPreferences.addScore(this, 3)
            txtScore.text = UserPreferences.getScore(this).toString()
        } else {
            button.setBackgroundResource(R.drawable.answer_wrong)
        }
        // Locking every choice allows one answer per question, so the 3 points cannot be collected
        // twice.
        for (c in choices) c.isEnabled = false
        btnNext.visibility = View.VISIBLE
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.btnBack || id == R.id.relBack) {
            finish()
        } else if (id == R.id.btnNext) {
            nextQuestion()
        } else if (v in choices) {
            checkAnswer(v as Button)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.maths_form)
        val font = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        findViewById<TextView>(R.id.txtTitle).typeface = font
        txtQuestion = findViewById(R.id.txtQuestion)
        txtQuestion.typeface = font
        txtScore = findViewById(R.id.txtScore)
        txtScore.typeface = font
        txtScore.text = UserPreferences.getScore(this).toString()
        btnNext = findViewById(R.id.btnNext)
        choices = listOf(R.id.btnChoice1, R.id.btnChoice2, R.id.btnChoice3, R.id.btnChoice4).map { findViewById<Button>(it) }
        for (b in choices + btnNext) {
            b.typeface = font
            b.setOnClickListener(this)
        }
        findViewById<View>(R.id.btnBack).setOnClickListener(this)
        findViewById<View>(R.id.relBack).setOnClickListener(this)
        nextQuestion()
    }
}
