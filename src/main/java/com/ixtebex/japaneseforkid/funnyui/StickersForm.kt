/*
 * onCreate asks the current tracker for its set of collected sticker numbers. It then adds the 36
 * images to the grid in order and sets each one's opacity by whether its number is in that set.
 */
package com.ixtebex.japaneseforkid.funnyui

import android.os.Bundle
import android.view.View
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import app.quiz.AppUtils
import app.quiz.EdgeToEdgeActivity
import app.quiz.FontLoader
import com.ixtebex.japaneseforkid.R

/**
 * The 36 stickers (drawables sticker_01..sticker_36). Those the sticker tracker holds are shown
 * in full, the ones not yet won dimmed.
 */
class StickersForm : EdgeToEdgeActivity(), View.OnClickListener {

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.btnBack || id == R.id.relBack) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.stickers_form)
        AppUtils.setupWindow(this)
        findViewById<TextView>(R.id.txtTitle).typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        findViewById<View>(R.id.btnBack).setOnClickListener(this)
        findViewById<View>(R.id.relBack).setOnClickListener(this)

        // With no current tracker, the set is empty and every sticker shows dimmed.
        val collected = AppUtils.currentTracker()?.collectedStickers() ?: emptySet()
        val grid = findViewById<GridLayout>(R.id.gridStickers)
        // 80 dp in pixels, used as both the width and the height of each sticker.
        val size = (80 * resources.displayMetrics.density).toInt()
        for (i in 1..36) {
            val sticker = ImageView(this)
            sticker.layoutParams = GridLayout.LayoutParams().apply { width = size; height = size; setMargins(8, 8, 8, 8) }
            // The resource name is built from the number; i = 7 looks up "sticker_07".
            sticker.setImageResource(AppUtils.getDrawableId(this, "sticker_${AppUtils.padTwoDigits(i)}"))
            // Stickers not yet won stay visible at 20 % opacity.
            sticker.alpha = if (i in collected) 1f else 0.2f
            grid.addView(sticker)
        }
    }
}
