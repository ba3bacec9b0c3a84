/*
 * onCreate cuts one course picture into side × side bitmaps, stored in pieces by their home index,
 * and builds a grid of tiles whose positions run row by row. order maps each tile position to the
 * piece it shows. onTile swaps two entries of order on the second tap, and showPieces repaints
 * every tile from it. The puzzle is solved when order reads 0, 1, 2 … 8 again; solved then blocks
 * further taps.
 */
package com.ixtebex.japaneseforkid.funnyui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.quiz.AppUtils
import app.quiz.EdgeToEdgeActivity
import app.quiz.FontLoader
import app.quiz.UserPreferences
import com.ixtebex.japaneseforkid.R
import java.util.Collections

/**
 * Last step of the preschool course: a picture of the course cut into 3x3 shuffled pieces. The
 * child taps two pieces to swap them until the picture is whole; then the preschool course counts
 * as finished and its saved scene starts again from 0.
 */
class PuzzleGameForm : EdgeToEdgeActivity(), View.OnClickListener {
    /**
     * Pieces per row and column; 3 gives 9 pieces of 100 px cut from the 300 px picture.
     */
    private val side = 3
    private var courseId = 0
    private val pieces = ArrayList<Bitmap>()
    // order[position] = the piece shown at that position
    private val order = ArrayList<Int>()
    private val tiles = ArrayList<ImageView>()
    /**
     * Position of a first tap that is waiting for its partner, or -1 when there is none.
     */
    private var selected = -1
    private var solved = false

    /**
     * The first tap only marks a tile half transparent and the second tap swaps. Tapping the same
     * tile twice swaps it with itself, which changes nothing and just clears the mark.
     */
    private fun onTile(position: Int) {
        if (solved) return
        if (selected < 0) {
            selected = position
            tiles[position].alpha = 0.5f
            return
        }
        Collections.swap(order, selected, position)
        tiles[selected].alpha = 1f
        selected = -1
        showPieces()
        // Solved exactly when every position shows its own piece, i.e. order equals its sorted
        // form.
        if (order == order.sorted()) finishCourse()
    }

    private fun showPieces() {
        // Tiles are repainted from order each time rather than swapping two images, so the board
        // always matches order.
        for (i in tiles.indices) tiles[i].setImageBitmap(pieces[order[i]])
    }

    private fun finishCourse() {
        solved = true
        // Same forward-only rule as the vocabulary course, but on the preschool counters: a
        // replayed course leaves the stored course and scene untouched.
        if (courseId > UserPreferences.getVocabCoursePre(this)) {
            UserPreferences.setVocabCoursePre(this, courseId)
            UserPreferences.setVocabCourseScenePre(this, 0)
        }
        findViewById<TextView>(R.id.txtInfo).text = "WELL-DONE"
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
        setContentView(R.layout.puzzle_game_form)
        courseId = intent.extras!!.getInt("course_id")
        val font = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        val txtTitle = findViewById<TextView>(R.id.txtTitle)
        txtTitle.typeface = font
        txtTitle.text = intent.extras!!.getString("course_title")
        val txtInfo = findViewById<TextView>(R.id.txtInfo)
        txtInfo.typeface = font
        txtInfo.text = "Tap two pieces to swap them"
        findViewById<View>(R.id.btnDone).setOnClickListener(this)
        findViewById<View>(R.id.btnBack).setOnClickListener(this)
        findViewById<View>(R.id.relBack).setOnClickListener(this)

        // One course picture, scaled so it divides evenly into pieces.
        val card = AppUtils.loadWordsByCourse(this, courseId).random()
        val path = card.getImagePath().removePrefix("file:///android_asset/")
        // The path is made relative to the assets root for assets.open. Scaling to 300 × 300 lets
        // side 3 divide it into whole 100 px pieces.
        val picture = Bitmap.createScaledBitmap(assets.open(path).use { BitmapFactory.decodeStream(it) }, 300, 300, true)
        val piece = 300 / side
        for (i in 0 until side * side) {
            // Piece i comes from column i % side and row i / side. For i = 5 that gives x = 200
            // and y = 100: the middle row, right column.
            pieces.add(Bitmap.createBitmap(picture, (i % side) * piece, (i / side) * piece, piece, piece))
            order.add(i)
        }
        // Reshuffles until the order is not sorted, so the board never starts out already solved.
        while (order == order.sorted()) order.shuffle()

        // 100 dp per tile in pixels, so the board spans 300 dp.
        val size = (100 * resources.displayMetrics.density).toInt()
        val board = findViewById<LinearLayout>(R.id.layoutBoard)
        for (r in 0 until side) {
            val row = LinearLayout(this)
            for (c in 0 until side) {
                // Positions are numbered row by row like the pieces, so position p's home piece is
                // piece p.
                val position = r * side + c
                val tile = ImageView(this)
                tile.setPadding(2, 2, 2, 2)
                tile.setOnClickListener { onTile(position) }
                row.addView(tile, LinearLayout.LayoutParams(size, size))
                tiles.add(tile)
            }
            board.addView(row)
        }
        showPieces()
    }
}
