/*
 * onCreate fills the name field from the stored name and the avatar grid from the stored avatar.
 * Taps in the grid only change the avatar field, and nothing is stored until save() runs from
 * btnSave. Back leaves without saving either value.
 */
package com.ixtebex.japaneseforkid.funnyui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.quiz.EdgeToEdgeActivity
import app.quiz.FontLoader
import app.quiz.UserPreferences
import com.ixtebex.japaneseforkid.R
import kotlin.random.Random

/**
 * Profile: the user's name and avatar. Saving a name also gives a user without an id (0) a
 * random positive one, which the leaderboards send with the scores.
 */
class UserNameActivity : EdgeToEdgeActivity(), View.OnClickListener {
    private lateinit var edtName: EditText
    /**
     * The chosen avatar, updated by the grid's callback and written to preferences only in save().
     */
    private lateinit var avatar: String

    private fun save() {
        // "." is the stored marker for an unset name, as for the avatar.
        val name = edtName.text.toString().trim()
        // An empty or all-space name is stored as "."; onCreate then leaves the field blank.
        UserPreferences.setUserName(this, if (name.isEmpty()) "." else name)
        UserPreferences.setUserAvatar(this, avatar)
        // An id is given out once, only when a name is entered and no id exists yet; clearing the
        // name later keeps the id. nextInt(1, Int.MAX_VALUE) yields 1 to 2147483646, never 0, so 0
        // keeps meaning "no id".
        if (name.isNotEmpty() && UserPreferences.getUserId(this) == 0) {
            UserPreferences.setUserId(this, Random.nextInt(1, Int.MAX_VALUE))
        }
        finish()
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.btnBack || id == R.id.relBack) {
            finish()
        } else if (id == R.id.btnSave) {
            save()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_name_activity)
        findViewById<TextView>(R.id.txtTitle).typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        edtName = findViewById(R.id.edtName)
        edtName.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        val name = UserPreferences.getUserName(this)
        // The "." marker is shown as an empty field rather than as text.
        if (name != ".") edtName.setText(name)
        val btnSave = findViewById<Button>(R.id.btnSave)
        btnSave.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        btnSave.setOnClickListener(this)
        findViewById<View>(R.id.btnBack).setOnClickListener(this)
        findViewById<View>(R.id.relBack).setOnClickListener(this)
        avatar = UserPreferences.getUserAvatar(this)
        // The callback only updates the avatar field; save() stores it.
        fillAvatarGrid(this, findViewById(R.id.gridAvatars), avatar) { avatar = it }
    }
}
