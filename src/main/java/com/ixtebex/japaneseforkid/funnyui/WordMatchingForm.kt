/*
 * Runs a timed memory game in which the player turns over grid cards two at a time to find pairs
 * that hold the same word. onCreate reads the topic and pair count, wires the views and loads the
 * word list, then startRound builds a shuffled deck and starts a 120-second countdown. Each grid
 * tap goes through selectCard, which changes the face-up and matched flags that CardAdapter
 * redraws from, and returns a code that the tap listener turns into animations. Finding every pair
 * or running out of time leads to showResult's overlay, and the replay button calls startRound
 * again on the same activity state.
 */
package com.ixtebex.japaneseforkid.funnyui

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import java.util.Collections
import app.quiz.AnimRes
import app.quiz.AppUtils
import app.quiz.ColorRes
import app.quiz.DrawableIds
import app.quiz.EdgeToEdgeActivity
import app.quiz.FlyingStarAnimator
import app.quiz.FontLoader
import app.quiz.LayoutIds
import app.quiz.MiscResourceIds
import app.quiz.Topic
import app.quiz.UserPreferences
import app.quiz.WordCard

/**
 * Acts as its own click listener, so the back, close, back-area and replay controls all meet in
 * onClick.
 */
class WordMatchingForm : EdgeToEdgeActivity(), View.OnClickListener {

    private lateinit var textInfo: TextView
    private lateinit var textScore: TextView
    private lateinit var overlayScreen: RelativeLayout
    private lateinit var star1: ImageView
    private lateinit var gridView: GridView
    private lateinit var topicStr: String
    private lateinit var player: MediaPlayer
    /**
     * Cards of the current round, two per chosen word; rebuilt by each startRound and indexed by
     * grid position.
     */
    private var deck: ArrayList<WordCard>? = null
    /**
     * Full word pool for the topic, loaded once in onCreate and reshuffled at each round start to
     * pick that round's words.
     */
    private var words: ArrayList<WordCard>? = null
    /**
     * Cards turned over in the current attempt, from 0 to 2; reset to 0 after every compared pair.
     */
    private var selectedCount = 0
    /**
     * Pairs found this round; the round is won once it reaches wordCount.
     */
    private var matchCount = 0
    private var flipCount = 0
    private var cardAdapter: CardAdapter? = null
    /**
     * Number of pairs per round, taken from the intent and capped at the size of the word pool in
     * startRound.
     */
    private var wordCount = 5
    /**
     * Pixel size used as the grid column width and as the width and height of each card image.
     */
    private var cellSize = 0
    /**
     * The first and second cards of the current attempt; after a mismatch they stay set until the
     * delayed flip-back clears them.
     */
    private var firstCard: WordCard? = null
    private var secondCard: WordCard? = null
    private var firstView: View? = null
    private var secondView: View? = null
    /**
     * Set when the last pair is found so that the timer's onFinish does not also report a time-out
     * during the 3-second wait before the result.
     */
    private var roundComplete = false
    /**
     * Round length in milliseconds; it is also the progress bar's maximum, and the bar is updated
     * every tickIntervalMs.
     */
    private val roundTimeMs = 120000
    private val tickIntervalMs = 100
    private var roundTimer: ProgressCountDown? = null
    private var progressBar: ProgressBar? = null
    /**
     * Selects which branch showResult shows: true for a completed round, false for time over.
     */
    private var allMatched = false
    /**
     * Cleared for the one second after a mismatch so that taps cannot turn over more cards while
     * the wrong pair is still visible.
     */
    private var inputEnabled = false
    private var score = 0

    /**
     * The intent must carry a "Topic" string and a "words_count" int, since both are
     * force-unwrapped.
     */
    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_word_matching)
        topicStr = getIntent().getExtras()!!.getString("Topic")!!
        wordCount = getIntent().getExtras()!!.getInt("words_count")
        // Only 6 or 8 pairs get a 100 dp cell; any other count leaves the value at 0 before
        // conversion.
        cellSize = if (wordCount == 6 || wordCount == 8) {
            100
        } else {
            0
        }
        cellSize = AppUtils.dpToPx(this, cellSize)
        findViewById<ImageButton>(DrawableIds.button_back).setOnClickListener(this)
        findViewById<RelativeLayout>(DrawableIds.layout_back).setOnClickListener(this)
        findViewById<ImageButton>(DrawableIds.button_replay).setOnClickListener(this)
        findViewById<ImageButton>(DrawableIds.button_close).setOnClickListener(this)
        textInfo = findViewById<TextView>(DrawableIds.text_info)
        textScore = findViewById<TextView>(DrawableIds.text_score)
        textInfo.setTypeface(FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this))
        textScore.setTypeface(FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this))
        gridView = findViewById<GridView>(DrawableIds.grid_view)
        gridView.setColumnWidth(cellSize)
        progressBar = findViewById<ProgressBar>(DrawableIds.progress_bar)
        score = UserPreferences.getScore(this)
        textScore.setText(score.toString())
        overlayScreen = findViewById<RelativeLayout>(DrawableIds.overlay_screen)
        overlayScreen.setVisibility(View.INVISIBLE)
        star1 = findViewById<ImageView>(DrawableIds.star1)
        val titleText = findViewById<TextView>(DrawableIds.text_title)
        titleText.setTypeface(FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this))
        // "-" means no topic and shows a fixed title; any other value must be the name of a Topic
        // constant, or valueOf throws.
        if (!topicStr.equals("-", ignoreCase = true)) {
            titleText.setText(Topic.valueOf(topicStr).getEnglish())
        } else {
            titleText.setText("Word Matching")
        }
        setupHeader()
        // Built only after progressBar is assigned, because the timer's init block fills the bar.
        roundTimer = ProgressCountDown(roundTimeMs.toLong(), tickIntervalMs.toLong())
        onRoundPrepared()
        // Must run before startRound below, which reads words through a non-null assertion.
        words = AppUtils.loadWords(this, topicStr)
        // Every tap plays a sound and shakes the cell, even a tap that selectCard ignores.
        gridView.setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
            player = MediaPlayer.create(this@WordMatchingForm, MiscResourceIds.sound_tap)
            AppUtils.startPlayer(player)
            YoYo.with(Techniques.Shake).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(AccelerateDecelerateInterpolator()).delay(0L).duration(800L).repeat(0)
                .playOn(view)
            // selectCard returns -1 for an ignored tap, 1 for a first card, 2 for a found pair and
            // 0 for a mismatch or a reset.
            val result = selectCard(position)
            if (result != 0) {
                if (result == 1) {
                    firstView = view
                    return@OnItemClickListener
                }
                // An ignored tap (-1) returns here without clearing firstView, so a pending first
                // card's view survives taps on matched or face-up cells.
                if (result != 2) {
                    return@OnItemClickListener
                }
                secondView = view
                // For a found pair both cells bounce after 500 ms; firstView comes from the
                // earlier tap that returned 1.
                if (firstView != null) {
                    YoYo.with(Techniques.RubberBand).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                        .interpolate(AccelerateDecelerateInterpolator())
                        .delay(500L)
                        .duration(2000L)
                        .repeat(0)
                        .playOn(firstView)
                }
                if (secondView != null) {
                    YoYo.with(Techniques.RubberBand).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                        .interpolate(AccelerateDecelerateInterpolator())
                        .delay(500L)
                        .duration(2000L)
                        .repeat(0)
                        .playOn(secondView)
                }
            }
            // Reached after a pair or a mismatch, so the next attempt starts with no stored views.
            firstView = null
            secondView = null
        })
        startRound(this)
        AppUtils.loadImage(this, findViewById<ImageView>(DrawableIds.image_mascot), ColorRes.mascot, 160, 160)
        AppUtils.loadImage(this, findViewById<ImageView>(DrawableIds.image_decoration), ColorRes.decoration, 160, 160)
        YoYo.with(Techniques.Shake).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(3000L)
            .duration(3000L)
            .repeat(-1)
            .playOn(findViewById(DrawableIds.image_mascot))
        YoYo.with(Techniques.Wobble).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0L)
            .duration(15000L)
            .repeat(-1)
            .playOn(findViewById(DrawableIds.image_decoration))
    }

    /**
     * Cancels the countdown so that onFinish cannot open a result screen after the activity is
     * gone; any exception from cancel is swallowed.
     */
    @Override
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (roundTimer != null) {
                roundTimer!!.cancel()
            }
        } catch (th: Exception) {
        }
    }

    /**
     * Back, close and the back area all end the activity; replay plays a press animation and then
     * starts a new round.
     */
    @Override
    override fun onClick(view: View) {
        val id: Int = view.getId()
        if (id != DrawableIds.button_back && id != DrawableIds.button_close && id != DrawableIds.layout_back) {
            if (id == DrawableIds.button_replay) {
                try {
                    YoYo.with(AppUtils.getPressTechnique()).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                        .interpolate(AccelerateDecelerateInterpolator())
                        .delay(0L)
                        .duration(300L)
                        .repeat(0)
                        .playOn(findViewById(DrawableIds.result_title))
                    // The press-out waits for the 300 ms press animation, and the new round starts
                    // only when the press-out ends, so the overlay stays visible during both.
                    Handler().postDelayed({
                        YoYo.with(AppUtils.getPressOutTechnique()).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                            .interpolate(AccelerateDecelerateInterpolator())
                            .delay(0L)
                            .duration(300L)
                            .repeat(0)
                            .withListener(object : Animator.AnimatorListener {
                                @Override
                                override fun onAnimationStart(animation: Animator) {
                                    Handler().post {
                                        findViewById<View>(DrawableIds.result_buttons).setVisibility(View.VISIBLE)
                                    }
                                }

                                @Override
                                override fun onAnimationEnd(animation: Animator) {
                                    Handler().post {
                                        // startRound hides the overlay, rebuilds the deck and
                                        // restarts the shared timer.
                                        startRound(getApplicationContext())
                                    }
                                }

                                @Override
                                override fun onAnimationCancel(animation: Animator) {
                                }

                                @Override
                                override fun onAnimationRepeat(animation: Animator) {
                                }
                            }).playOn(findViewById(DrawableIds.result_buttons))
                    }, 300L)
                } catch (th: Exception) {
                }
            }
        } else {
            finish()
        }
    }

    // Flies six stars to the score and counts each arriving star into it.
    private fun animateStarReward() {
        val imageView = findViewById<ImageView>(DrawableIds.reward_star)
        val targetView = findViewById<View>(DrawableIds.score_icon)
        FlyingStarAnimator(imageView!!, targetView!!, 6, 100.0f).setDuration(1000L)
            .setListener(object : FlyingStarAnimator.Listener {
                override fun onStart() {
                }

                override fun onEnd() {
                }

                override fun onCancel() {
                }

                // Only the displayed score grows, one point per landed star, so a saved score of
                // 10 climbs to 16 across the six stars; the +6 is saved separately in showResult.
                override fun onStarLanded(index: Int) {
                    score += 1
                    textScore.setText(score.toString())
                }

                override fun onRepeat() {
                }
            }).start()
    }

    // Returns -1 when the tap is ignored, otherwise the number of selected cards
    // (0 after a mismatch or a reset).
    private fun selectCard(position: Int): Int {
        // position must be inside the current deck, which the grid adapter guarantees since both
        // are built from the same list.
        val wordCard: WordCard = deck!!.get(position)
        // The info text is cleared on every tap, including ignored ones, and then refilled below
        // when a card is accepted.
        textInfo.setText("")
        // Matched or already face-up cards and taps during the mismatch pause are refused with -1.
        if (!wordCard.isMatched() && !wordCard.isFaceUp() && inputEnabled) {
            val countBefore: Int = selectedCount
            var result = 2
            // result starts at 2 so that a found pair, which never reassigns it, returns 2 even
            // though selectedCount is reset to 0.
            if (countBefore < 2) {
                selectedCount = countBefore + 1
                if (selectedCount == 1) {
                    firstCard = wordCard
                    wordCard.setFaceUp(true)
                    textInfo.setText(firstCard?.getJapanese())
                } else {
                    secondCard = wordCard
                    wordCard.setFaceUp(true)
                    if (cardAdapter != null) {
                        cardAdapter!!.notifyDataSetChanged()
                    }
                }
                if (selectedCount != 2) {
                    result = selectedCount
                } else {
                    // Two cards match when their words are equal ignoring case, which holds for
                    // the two copies of one word made in startRound.
                    if (firstCard?.getWord().equals(secondCard?.getWord(), ignoreCase = true)) {
                        player = MediaPlayer()
                        AppUtils.playWord(this, firstCard!!, null, player)
                        matchCount++
                        resetCardStates(false)
                        selectedCount = 0
                        textInfo.setText(firstCard?.getJapanese())
                        firstCard?.setMatched(true)
                        secondCard?.setMatched(true)
                        firstCard = null
                        secondCard = null
                        // With wordCount 5, the fifth pair sets roundComplete and schedules the
                        // result 3 seconds later, after the word has been played.
                        if (matchCount >= wordCount) {
                            roundComplete = true
                            Handler().postDelayed({
                                try {
                                    allMatched = true
                                    showResult()
                                } catch (th: Exception) {
                                }
                            }, 3000L)
                        }
                    } else {
                        // On a mismatch the count resets at once, but both cards stay face up for
                        // one second with input blocked so the player can see them.
                        selectedCount = 0
                        textInfo.setText("")
                        inputEnabled = false
                        Handler().postDelayed({
                            try {
                                firstCard?.setFaceUp(false)
                                secondCard?.setFaceUp(false)
                                if (cardAdapter != null) {
                                    cardAdapter!!.notifyDataSetChanged()
                                }
                                firstCard = null
                                secondCard = null
                            } catch (th: Exception) {
                            }
                            // Input is turned back on even if the flip-back threw, so the board
                            // cannot stay locked.
                            inputEnabled = true
                        }, 1000L)
                        result = 0
                    }
                }
            } else {
                // Fallback when the count was already 2: clears the attempt and turns unmatched
                // cards face down.
                resetCardStates(false)
                selectedCount = 0
                firstCard = null
                secondCard = null
                result = 0
            }
            if (cardAdapter != null) {
                cardAdapter!!.notifyDataSetChanged()
            }
            return result
        }
        return -1
    }

    /**
     * A full reset clears both flags on every card for a new round; a partial reset only turns
     * unmatched cards face down, leaving found pairs visible.
     */
    private fun resetCardStates(fullReset: Boolean) {
        if (fullReset) {
            for (i in deck!!.indices) {
                deck!!.get(i).setFaceUp(false)
                deck!!.get(i).setMatched(false)
            }
            return
        }
        for (i2 in deck!!.indices) {
            if (!deck!!.get(i2).isMatched()) {
                deck!!.get(i2).setFaceUp(false)
            }
        }
    }

    private fun setupHeader() {
        findViewById<TextView>(DrawableIds.result_title).setTypeface(
            FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        )
        findViewById<TextView>(DrawableIds.reward_text).setTypeface(
            FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        )
        findViewById<View>(DrawableIds.extra_button).setVisibility(View.GONE)
        Glide.with(this).load(
            Uri.parse("file:///android_asset/images/star1.png")
        ).into(star1)
    }

    /**
     * Spins the reward star only when showResult made it visible, then raises the result buttons
     * above the other overlay views.
     */
    private fun revealStar() {
        if (star1.getVisibility() == View.VISIBLE) {
            star1.startAnimation(
                AnimationUtils.loadAnimation(
                    this, AnimRes.star_spin
                )
            )
        }
        findViewById<View>(DrawableIds.result_buttons).bringToFront()
    }

    /**
     * Cancels the countdown first so that a win cannot also be followed by the timer's time-out
     * path.
     */
    private fun showResult() {
        roundTimer!!.cancel()
        if (allMatched) {
            findViewById<TextView>(DrawableIds.result_title).setText("COMPLETED")
            findViewById<TextView>(DrawableIds.result_title).setTextColor(Color.rgb(58, 173, 73))
            animateStarReward()
            star1.setVisibility(View.VISIBLE)
            player = MediaPlayer.create(this, MiscResourceIds.sound_complete)
            AppUtils.startPlayer(player)
            findViewById<TextView>(DrawableIds.reward_text).setText("+6")
            // The six points are saved to preferences and added to the app-wide star total before
            // the progress is saved.
            UserPreferences.addScore(this, 6)
            AppUtils.setStars(AppUtils.getStars() + 6)
            AppUtils.saveProgress(this)
            onRoundPrepared()
            textInfo.setText("COMPLETED")
        } else {
            findViewById<TextView>(DrawableIds.result_title).setText("TIME OVER")
            findViewById<TextView>(DrawableIds.result_title).setTextColor(Color.rgb(221, 61, 55))
            star1.setVisibility(View.INVISIBLE)
            findViewById<TextView>(DrawableIds.reward_text).setText("+0")
        }
        revealStar()
        // The board is hidden while the overlay fades in over 500 ms.
        findViewById<View>(DrawableIds.game_layout).setVisibility(View.INVISIBLE)
        YoYo.with(Techniques.FadeIn).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0L)
            .duration(500L)
            .repeat(0)
            .withListener(object : Animator.AnimatorListener {
                @Override
                override fun onAnimationStart(animation: Animator) {
                    Handler().post {
                        overlayScreen.setVisibility(View.VISIBLE)
                    }
                }

                @Override
                override fun onAnimationEnd(animation: Animator) {
                }

                @Override
                override fun onAnimationCancel(animation: Animator) {
                }

                @Override
                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            .playOn(overlayScreen)
        try {
            // The buttons start hidden and are shown only when their entrance animation begins,
            // 500 ms after the title pulse starts.
            findViewById<View>(DrawableIds.result_buttons).setVisibility(View.INVISIBLE)
            YoYo.with(AppUtils.getPulseTechnique()).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(AccelerateDecelerateInterpolator())
                .delay(0L)
                .duration(700L)
                .repeat(0)
                .playOn(findViewById(DrawableIds.result_title))
            Handler().postDelayed({
                YoYo.with(AppUtils.getResultTechnique()).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .interpolate(AccelerateDecelerateInterpolator())
                    .delay(0L)
                    .duration(500L)
                    .repeat(0)
                    .withListener(object : Animator.AnimatorListener {
                        @Override
                        override fun onAnimationStart(animation: Animator) {
                            Handler().post {
                                findViewById<View>(DrawableIds.result_buttons).setVisibility(View.VISIBLE)
                            }
                        }

                        @Override
                        override fun onAnimationEnd(animation: Animator) {
                        }

                        @Override
                        override fun onAnimationCancel(animation: Animator) {
                        }

                        @Override
                        override fun onAnimationRepeat(animation: Animator) {
                        }
                    }).playOn(findViewById(DrawableIds.result_buttons))
            }, 500L)
        } catch (th: Exception) {
        }
    }

    /**
     * Called only from the timer's onFinish, and only when the round was not already won.
     */
    private fun handleTimeUp() {
        allMatched = false
        showResult()
    }

    private fun onRoundPrepared() {
    }

    /**
     * Resets all per-round counters and flags before building the deck, so replay starts from a
     * clean state.
     */
    private fun startRound(context: Context) {
        findViewById<View>(DrawableIds.game_layout).setVisibility(View.VISIBLE)
        overlayScreen.setVisibility(View.INVISIBLE)
        selectedCount = 0
        matchCount = 0
        flipCount = 0
        allMatched = false
        roundComplete = false
        inputEnabled = true
        // Caps the pair count at the pool size; for example, 8 requested with 5 words available
        // gives 5 pairs and 10 cards.
        if (wordCount > words!!.size) {
            wordCount = words!!.size
        }
        Collections.shuffle(words!!)
        // Each of the first wordCount shuffled words adds two copies, so the deck holds 2 ×
        // wordCount cards.
        deck = ArrayList()
        for (i2 in 0 until wordCount) {
            val wordCard = words!!.get(i2).copy()
            wordCard.setTextSide(false)
            deck!!.add(wordCard)
            val wordCard2 = words!!.get(i2).copy()
            wordCard.setTextSide(true)
            deck!!.add(wordCard2)
        }
        // The second shuffle mixes the pairs across the grid; the first one chose which words take
        // part.
        Collections.shuffle(deck!!)
        textInfo.setText("Tap to match")
        // Full reset so that no copied card starts face up or matched.
        resetCardStates(true)
        cardAdapter = CardAdapter(this, LayoutIds.item_word_card, deck)
        gridView.setAdapter(cardAdapter)
        // The same timer object is reused for each round; starting it again runs the countdown
        // from the full 120 seconds.
        roundTimer!!.start()
    }

    /**
     * Drives the progress bar from full to empty, setting the remaining milliseconds on each 100
     * ms tick.
     */
    private inner class ProgressCountDown(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        init {
            progressBar!!.setMax(millisInFuture.toInt())
            progressBar!!.setProgress(millisInFuture.toInt())
        }

        @Override
        override fun onFinish() {
            try {
                // Skips all work if the activity is already finishing, so no result overlay is
                // built for a closing screen.
                if (!this@WordMatchingForm.isFinishing) {
                    progressBar!!.setProgress(0)
                    // A round that is already won only has the bar emptied; a round that is still
                    // running goes to the time-over result.
                    if (!roundComplete) {
                        handleTimeUp()
                    }
                }
            } catch (th: Exception) {
            }
        }

        @Override
        override fun onTick(millisUntilFinished: Long) {
            progressBar!!.setProgress(millisUntilFinished.toInt())
        }
    }

    /**
     * Redraws each cell from its card's flags, so any change to deck must be followed by
     * notifyDataSetChanged to reach the screen.
     */
    inner class CardAdapter(
        context: Context?,
        private val layoutResId: Int,
        private val items: ArrayList<WordCard>?
    ) : ArrayAdapter<WordCard>(context!!, layoutResId, items!!) {
        @Override
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val viewHolder: ViewHolder
            var view: View? = convertView
            // Only a newly inflated cell is sized to cellSize and given a ViewHolder; recycled
            // cells reuse the holder from their tag.
            if (view == null) {
                view = (context as Activity).getLayoutInflater().inflate(layoutResId, parent, false)
                viewHolder = ViewHolder()
                viewHolder.imageView = view!!.findViewById<ImageView>(DrawableIds.card_image)
                viewHolder.imageView!!.getLayoutParams().width = cellSize
                viewHolder.imageView!!.getLayoutParams().height = cellSize
                viewHolder.labelView = view.findViewById<TextView>(DrawableIds.card_label)
                view.setTag(viewHolder)
            } else {
                viewHolder = view.getTag() as ViewHolder
            }
            val wordCard: WordCard = items!!.get(position)
            // Each bind first resets the cell to the card back with the label hidden, because a
            // recycled cell may still show another card's face.
            AppUtils.loadImage(
                this@WordMatchingForm,
                viewHolder.imageView!!,
                ColorRes.card_back,
                150,
                150
            )
            if (viewHolder.imageView != null) {
                viewHolder.imageView!!.setVisibility(View.VISIBLE)
            }
            if (viewHolder.labelView != null) {
                viewHolder.labelView!!.setVisibility(View.INVISIBLE)
            }
            // A face-up or matched card shows either its Japanese text or its picture, depending
            // on the card's text flag.
            if (wordCard.isMatched() || wordCard.isFaceUp()) {
                if (wordCard.isTextCard()) {
                    if (viewHolder.imageView != null) {
                        viewHolder.imageView!!.setVisibility(View.INVISIBLE)
                    }
                    if (viewHolder.labelView != null) {
                        viewHolder.labelView!!.setVisibility(View.VISIBLE)
                    }
                    if (viewHolder.labelView != null) {
                        viewHolder.labelView!!.setText(wordCard.getJapanese())
                    }
                } else {
                    if (viewHolder.imageView != null) {
                        viewHolder.imageView!!.setVisibility(View.VISIBLE)
                    }
                    if (viewHolder.labelView != null) {
                        viewHolder.labelView!!.setVisibility(View.INVISIBLE)
                    }
                    AppUtils.loadPicture(
                        this@WordMatchingForm,
                        viewHolder.imageView!!,
                        wordCard.getImagePath(),
                        200,
                        200
                    )
                }
            }
            return view!!
        }
    }

    /**
     * Caches a cell's image and label views in its tag so that recycled cells skip findViewById.
     */
    class ViewHolder {
        var imageView: ImageView? = null
        var labelView: TextView? = null
    }
}
