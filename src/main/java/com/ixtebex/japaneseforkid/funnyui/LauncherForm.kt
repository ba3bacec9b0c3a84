package com.ixtebex.japaneseforkid.funnyui

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * The app's start. "show_intro" in "MyApp" is set once the intro is over (ChooseLanguageForm's
 * Skip, IntroAvatarForm's Continue): until then the language picker opens, afterwards the home
 * screen. Shows nothing itself.
 */
class LauncherForm : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val introShown = getSharedPreferences("MyApp", MODE_PRIVATE).getBoolean("show_intro", false)
        startActivity(Intent(this, if (introShown) StartScreenForm::class.java else ChooseLanguageForm::class.java))
        finish()
    }
}
