/*
 * Trades gifts for stickers. showGifts writes the stored gift count into the label and enables the
 * button only while the count is above zero. openGift removes one gift, draws a sticker number,
 * reports it to the current tracker and shows that sticker's drawable. It then calls showGifts, so
 * the button turns off once the last gift is spent.
 */
package com.ixtebex.japaneseforkid.funnyui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.quiz.AppUtils
import app.quiz.EdgeToEdgeActivity
import app.quiz.FontLoader
import app.quiz.UserPreferences
import com.ixtebex.japaneseforkid.R

/**
 * Opens the gifts won in the lessons: each opening spends one gift and gives a random sticker of
 * the 36, which the sticker tracker records and the screen shows.
 */
class GetStickersForm : EdgeToEdgeActivity(), View.OnClickListener {
    private lateinit var imgSticker: ImageView
    private lateinit var txtGifts: TextView
    private lateinit var btnOpenGift: Button

    private fun showGifts() {
        val gifts = UserPreferences.getGifts(this)
        txtGifts.text = "Gifts: $gifts"
        btnOpenGift.isEnabled = gifts > 0
    }

    private fun openGift() {
        // Reached only through the button, which showGifts enables only while at least one gift is
        // stored.
        UserPreferences.addGifts(this, -1)
        val stickerNo = AppUtils.randomInt(1, 36)
        // When there is no current tracker the sticker is still shown but is not recorded.
        AppUtils.currentTracker()?.onStickerAwarded(stickerNo)
        imgSticker.setImageResource(AppUtils.getDrawableId(this, "sticker_${AppUtils.padTwoDigits(stickerNo)}"))
        // Refreshes the count, so the label and button state match the stored value.
        showGifts()
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.btnBack || id == R.id.relBack) {
            finish()
        } else if (id == R.id.btnOpenGift) {
            openGift()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.get_stickers_form)
        AppUtils.setupWindow(this)
        val font = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        findViewById<TextView>(R.id.txtTitle).typeface = font
        imgSticker = findViewById(R.id.imgSticker)
        txtGifts = findViewById(R.id.txtGifts)
        txtGifts.typeface = font
        btnOpenGift = findViewById(R.id.btnOpenGift)
        btnOpenGift.typeface = font
        btnOpenGift.setOnClickListener(this)
        findViewById<View>(R.id.btnBack).setOnClickListener(this)
        findViewById<View>(R.id.relBack).setOnClickListener(this)
        // Sets the label and the button state from the stored count before any tap.
        showGifts()
    }
}
