/*
 * A small menu screen: onCreate sets the fonts and wires the listeners, and onClick opens
 * ABCMapForm for the lessons button or finishes the screen for either back view.
 */
package com.ixtebex.japaneseforkid.funnyui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.quiz.EdgeToEdgeActivity
import app.quiz.FontLoader
import com.ixtebex.japaneseforkid.R

/**
 * The home screen's More: the lessons that no other menu opens, the A to Z lesson map.
 */
class CuteLessonsForm : EdgeToEdgeActivity(), View.OnClickListener {

    override fun onClick(v: View) {
        // Any click from a view with some other id is ignored.
        val id = v.id
        if (id == R.id.btnBack || id == R.id.relBack) {
            finish()
        } else if (id == R.id.btnAbcLessons) {
            // ABCMapForm opens on top of this screen, so going back from it returns here.
            startActivity(Intent(this, ABCMapForm::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cute_lessons_form)
        findViewById<TextView>(R.id.txtTitle).typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        val btnAbcLessons = findViewById<Button>(R.id.btnAbcLessons)
        btnAbcLessons.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        btnAbcLessons.setOnClickListener(this)
        findViewById<View>(R.id.btnBack).setOnClickListener(this)
        findViewById<View>(R.id.relBack).setOnClickListener(this)
    }
}
