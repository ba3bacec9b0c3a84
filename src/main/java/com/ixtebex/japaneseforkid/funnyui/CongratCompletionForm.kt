/*
 * Shows a congratulation with confetti for a finished lesson; every way out (Done, either back
 * view or the system back key) just finishes this screen and returns to the one below. onCreate
 * loads the font once, sets the message from the intent and then starts the confetti.
 */
package com.ixtebex.japaneseforkid.funnyui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.quiz.AppUtils
import app.quiz.EdgeToEdgeActivity
import app.quiz.FontLoader
import com.ixtebex.japaneseforkid.R
import nl.dionsegijn.konfetti.KonfettiView

/**
 * Congratulation for a finished lesson ("course_title" names it, e.g. the character of an ABC
 * lesson); Continue or back closes it.
 */
class CongratCompletionForm : EdgeToEdgeActivity(), View.OnClickListener {

    /**
     * System back closes the screen the same way Done does.
     */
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
        setContentView(R.layout.congrat_completion_form)
        // One typeface load is shared by the title, the congratulation and the message.
        val font = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        findViewById<TextView>(R.id.txtTitle).typeface = font
        findViewById<TextView>(R.id.txtCongrat).typeface = font
        val message = findViewById<TextView>(R.id.txtMessage)
        message.typeface = font
        message.text = "You have completed the lesson \"" + intent.getStringExtra("course_title") + "\"."
        findViewById<View>(R.id.btnDone).setOnClickListener(this)
        findViewById<View>(R.id.btnBack).setOnClickListener(this)
        findViewById<View>(R.id.relBack).setOnClickListener(this)
        // Runs last, after the layout and listeners are set up.
        AppUtils.startConfetti(findViewById<KonfettiView>(R.id.konfettiCongrat))
    }
}
