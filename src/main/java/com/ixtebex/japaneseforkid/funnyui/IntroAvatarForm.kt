package com.ixtebex.japaneseforkid.funnyui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.GridLayout
import android.widget.ImageButton
import android.widget.TextView
import app.quiz.EdgeToEdgeActivity
import app.quiz.FontLoader
import com.bumptech.glide.Glide
import com.ixtebex.japaneseforkid.R

/**
 * Shows avatar1..avatar8 (assets images/avatars) in the grid. The tapped one is marked and its
 * name handed to onPick; selected is marked at the start.
 */
internal fun fillAvatarGrid(activity: Activity, grid: GridLayout, selected: String, onPick: (String) -> Unit) {
    val size = (80 * activity.resources.displayMetrics.density).toInt()
    val marked = 0xFFFFC107.toInt()
    for (i in 1..8) {
        val name = "avatar$i"
        val button = ImageButton(activity)
        button.layoutParams = GridLayout.LayoutParams().apply { width = size; height = size }
        button.setBackgroundColor(if (name == selected) marked else Color.TRANSPARENT)
        Glide.with(activity).load("file:///android_asset/images/avatars/$name.png").into(button)
        button.setOnClickListener { v ->
            for (j in 0 until grid.childCount) grid.getChildAt(j).setBackgroundColor(Color.TRANSPARENT)
            v.setBackgroundColor(marked)
            onPick(name)
        }
        grid.addView(button)
    }
}

/**
 * Second intro step after ChooseLanguageForm: the child picks an avatar, then the home screen
 * opens with the chosen language and avatar, which it stores. "." is the unset avatar.
 */
class IntroAvatarForm : EdgeToEdgeActivity(), View.OnClickListener {
    private var avatar = "."

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.btnBack || id == R.id.relBack) {
            finish()
        } else if (id == R.id.btnContinue) {
            // The intro counts as shown, so the next start goes straight to the home screen.
            getSharedPreferences("MyApp", MODE_PRIVATE).edit().putBoolean("show_intro", true).apply()
            val intent = Intent(this, StartScreenForm::class.java)
            intent.putExtra("langid_intro", getIntent().getStringExtra("langid_intro") ?: "en")
            intent.putExtra("avatar_intro", avatar)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.intro_avatar_form)
        findViewById<TextView>(R.id.txtTitle).typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        val btnContinue = findViewById<Button>(R.id.btnContinue)
        btnContinue.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        btnContinue.setOnClickListener(this)
        findViewById<View>(R.id.btnBack).setOnClickListener(this)
        findViewById<View>(R.id.relBack).setOnClickListener(this)
        fillAvatarGrid(this, findViewById(R.id.gridAvatars), avatar) { avatar = it }
    }
}
