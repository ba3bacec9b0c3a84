/*
 * A picture-pair memory game screen: it builds a shuffled deck holding two copies of each chosen
 * word, shows the cards face down in a grid, and lets the player open two at a time, turning
 * matching pairs into pictures. onCreate reads the intent extras, sets up the views, loads the
 * word pool from a topic or a course, wires the grid click handler to onCardSelected and calls
 * startRound. Tap state is shared through openCount, firstCard, secondCard and each card's
 * isFaceUp and isMatched flags, which CardAdapter reads on every redraw after
 * notifyDataSetChanged. A round ends in showResult, either after all pairs match or when CardTimer
 * expires. In course mode, the play-again button opens a course result panel, whose next button
 * may show an interstitial ad before it starts PictureMemoryForm.
 */
package com.ixtebex.japaneseforkid.funnyui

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

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.Intent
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
import android.widget.Button
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import java.util.Collections

import nl.dionsegijn.konfetti.KonfettiView

/**
 * The activity is its own click listener, and onClick routes the back, close, play-again and
 * course-next buttons by view id.
 */
class MatchGameNewForm : EdgeToEdgeActivity(), View.OnClickListener {
    private lateinit var textInfo: TextView
    private lateinit var textScore: TextView
    /**
     * The adapter is rebuilt in each startRound and is null before the first one, which is why its
     * calls use ?.
     */
    private var adapter: CardAdapter? = null
    /**
     * Chooses between the completed branch and the time-over branch in showResult; only the
     * delayed runnable set after the last match makes it true.
     */
    private var allMatched = false
    /**
     * The current round's deck, two entries per word, shuffled; an index here is the same as a
     * grid position.
     */
    private lateinit var cards: ArrayList<WordCard>
    private var cellSize = 0
    private lateinit var courseTitle: String
    private var courseId = 0
    private var interstitialAd: InterstitialAd? = null
    /**
     * firstCard and secondCard hold the open cards of the pending pair and are cleared whenever
     * the pair is resolved.
     */
    private var firstCard: WordCard? = null
    /**
     * Grid item views of the pending pair, kept only so the match animation and confetti can play
     * on both cards.
     */
    private var firstView: View? = null
    private var score = 0
    private var secondCard: WordCard? = null
    private var secondView: View? = null
    private var level: Int = 0
    private var timer: CardTimer? = null
    private lateinit var topicStr: String
    private var attemptCount = 0
    /**
     * Replaced by a new MediaPlayer on every card tap and by the fail sound in showCourseResult.
     */
    private lateinit var player: MediaPlayer
    /**
     * The number of pairs matched this round; the round completes once it reaches wordsCount.
     */
    private var matchCount = 0
    /**
     * The number of pairs per round, read from the extras; startRound lowers it to the pool size,
     * and that lower value persists into later rounds.
     */
    private var wordsCount = 5
    private lateinit var wordPool: ArrayList<WordCard>

    private lateinit var relCourseResult: RelativeLayout
    /**
     * Round length in milliseconds, 90000 for topic games; course mode sets it to 1000, but there
     * the timer is never started.
     */
    private var durationMs = 90000
    /**
     * The count of face-up unmatched cards; both pair outcomes reset it to 0, so between taps it
     * is 0 or 1.
     */
    private var openCount = 0
    private lateinit var star1: ImageView
    private lateinit var btnCourseNext: Button
    private lateinit var gridView: GridView
    /**
     * Set as soon as the last pair matches, so a timer finishing during the 3 s delay before
     * showResult does not also report time up.
     */
    private var isFinished = false
    /**
     * Progress bar update interval; a 90000 ms round gives 900 ticks.
     */
    private val tickMs = 100
    private lateinit var overlayScreen: RelativeLayout
    private var fromCourse = false
    private var progressBar: ProgressBar? = null

    /**
     * Draws each card purely from its flags, so any change to a card's state appears only after
     * notifyDataSetChanged.
     */
    inner class CardAdapter(context: Context, private val layoutId: Int, private val cards: ArrayList<WordCard>) :
        ArrayAdapter<WordCard>(context, layoutId, cards) {
        override fun getView(
            position: Int,
            convertView: View?,
            parent: ViewGroup
        ): View {
            var rowView: View? = convertView
            val holder: ViewHolder
            // The cell is sized only when it is inflated; recycled views keep that size, which
            // works because cellSize is fixed once onCreate has run.
            if (rowView == null) {
                val inflater = (context as Activity).layoutInflater
                rowView = inflater.inflate(layoutId, parent, false)
                holder = ViewHolder()
                holder.image = rowView.findViewById(DrawableIds.imgCard)
                holder.image!!.layoutParams.width = cellSize
                holder.image!!.layoutParams.height = cellSize
                rowView.tag = holder
            } else {
                holder = rowView.tag as ViewHolder
            }
            val card = cards[position]
            // The card back is always loaded first and then replaced: a matched card shows its
            // picture, a face-up card shows the purple face, and a face-down card keeps the back.
            AppUtils.loadImage(this@MatchGameNewForm, holder.image!!, ColorRes.thebackcard, 150, 150)
            if (card.isMatched) {
                AppUtils.loadPicture(this@MatchGameNewForm, holder.image!!, card.imagePath, 200, 200)
            } else {
                if (card.isFaceUp) {
                    AppUtils.loadImage(this@MatchGameNewForm, holder.image!!, ColorRes.purple_card, 150, 150)
                }
            }

            return rowView!!
        }

    }

    /**
     * The init block fills the progress bar, so progressBar must already be assigned before
     * construction; onCreate looks it up before creating the timer.
     */
    private inner class CardTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        init {
            progressBar!!.max = millisInFuture.toInt()
            progressBar!!.progress = millisInFuture.toInt()
        }

        /**
         * Returns early when the activity is finishing, and skips onTimeUp if the last pair
         * already matched; any exception thrown here is discarded.
         */
        override fun onFinish() {
            try {
                if (isFinishing) {
                    return
                }
                progressBar!!.progress = 0
                if (!isFinished) {
                    onTimeUp()
                }
            } catch (e: Exception) {
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            // The bar counts down from its max, so with 45000 ms left in a 90000 ms round it shows
            // half full.
            progressBar!!.progress = millisUntilFinished.toInt()
        }
    }

    /**
     * A timeout always reports a failed round, even if only one pair was left.
     */
    private fun onTimeUp() {
        allMatched = false
        showResult()
    }


    /**
     * The order here matters: progressBar is needed before CardTimer, star1 before initTopBar,
     * initCourseViews before any course result, and wordPool before startRound, which reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutIds.activity_match_game)
        // The extras are required; the !! throws when the activity is started without them.
        level = intent.extras!!.getInt("level")
        progressBar = findViewById<ProgressBar>(DrawableIds.progressBar)
        topicStr = ""
        // When called_from_course is missing, the game stays in topic mode.
        if (intent.extras!!.containsKey("called_from_course")) {
            fromCourse = intent.extras!!.getBoolean("called_from_course")
        }

        if (fromCourse) {
            courseId = intent.extras!!.getInt("course_id")
            courseTitle = intent.extras!!.getString("course_title")!!
            // Course rounds hide the progress bar and the close button, and startRound does not
            // run the timer for them.
            durationMs = 1000
            progressBar!!.visibility = View.INVISIBLE
            findViewById<Button>(DrawableIds.btnClose).visibility = View.INVISIBLE
        } else {
            topicStr = intent.extras!!.getString("Topic")!!
        }
        wordsCount = intent.extras!!.getInt("words_count")

        // 100 is passed to dpToPx for six-word rounds and 0 otherwise. The result also
        // sets the grid column width.
        cellSize = if (wordsCount == 6) {
            100
        } else {
            0
        }
        cellSize = AppUtils.dpToPx(this, cellSize)

        findViewById<ImageButton>(DrawableIds.btnBack).setOnClickListener(this)
        findViewById<RelativeLayout>(DrawableIds.relBack).setOnClickListener(this)
        findViewById<Button>(DrawableIds.btnPlayAgain).setOnClickListener(this)
        findViewById<Button>(DrawableIds.btnClose).setOnClickListener(this)

        textInfo = findViewById<TextView>(DrawableIds.textInfo)
        textScore = findViewById<TextView>(DrawableIds.textScore)
        textInfo.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        textScore.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)

        gridView = findViewById<GridView>(DrawableIds.gridView)
        gridView.columnWidth = cellSize

        score = UserPreferences.getScore(this)
        textScore.text = score.toString()

        overlayScreen = findViewById<RelativeLayout>(DrawableIds.overlayScreen)
        overlayScreen.visibility = View.INVISIBLE
        star1 = findViewById<ImageView>(DrawableIds.star1)
        val textSubTitle = findViewById<TextView>(DrawableIds.textTitle)
        textSubTitle.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)

        textSubTitle.text = if (fromCourse) {
            intent.extras!!.getString("course_title")
        } else {
            // A topic of "-" shows a fixed title; any other value must be a Topic enum name, or
            // valueOf throws IllegalArgumentException.
            if (!topicStr.equals("-", ignoreCase = true)) Topic.valueOf(topicStr).getEnglish() else "Picture Match"
        }
        initTopBar()
        // One timer is built and reused; each startRound calls start() on it again, which restarts
        // the countdown from the full duration.
        timer = CardTimer(durationMs.toLong(), tickMs.toLong())

        onScoreUpdated()

        initCourseViews()


        wordPool = if (!fromCourse) {
            AppUtils.loadWords(this, topicStr)
        } else {
            AppUtils.loadWordsByCourse(this, courseId)
        }
        gridView.onItemClickListener =
            AdapterView.OnItemClickListener { _, v, position, _ ->
                YoYo.with(Techniques.Shake).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .interpolate(AccelerateDecelerateInterpolator())
                    .delay(0).duration(800).repeat(0).playOn(v)

                // 1: first card of a pair opened, 2: pair matched, 0: pair closed again
                when (onCardSelected(position)) {
                    0 -> {
                    }

                    // Remembers the first card's view and returns early, so the reset at the end
                    // does not clear it before the second tap.
                    1 -> {
                        firstView = v
                        return@OnItemClickListener
                    }

                    // On a match, both cards get a delayed rubber-band animation and a confetti
                    // burst from their views.
                    2 -> {
                        secondView = v
                        if (firstView != null) {
                            YoYo.with(Techniques.RubberBand).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                .interpolate(AccelerateDecelerateInterpolator())
                                .delay(500).duration(2000).repeat(0).playOn(firstView)
                            AppUtils.showConfetti(
                                this,
                                findViewById<KonfettiView>(DrawableIds.konfettiView),
                                firstView!!,
                                3.0f,
                                4.0f,
                                500,
                                8,
                                50
                            )
                        }
                        if (secondView != null) {
                            YoYo.with(Techniques.RubberBand).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                .interpolate(AccelerateDecelerateInterpolator())
                                .delay(500).duration(2000).repeat(0).playOn(secondView)
                            AppUtils.showConfetti(
                                this,
                                findViewById<KonfettiView>(DrawableIds.konfettiView),
                                secondView!!,
                                3.0f,
                                4.0f,
                                500,
                                8,
                                50
                            )
                        }
                    }

                    else -> return@OnItemClickListener
                }
                // Reached after a match or a 0 result; a -1 tap on a matched card returns earlier
                // and keeps any stored first view.
                firstView = null
                secondView = null
            }

        startRound(this)

        AppUtils.loadImage(this, findViewById<ImageView>(DrawableIds.imgBoxes), ColorRes.boxes, 160, 160)
        AppUtils.loadImage(this, findViewById<ImageView>(DrawableIds.imgAnimated), ColorRes.hanimated, 160, 160)

        YoYo.with(Techniques.Shake).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(3000).duration(3000).repeat(-1).playOn(findViewById<View?>(DrawableIds.imgBoxes))

        YoYo.with(Techniques.Wobble).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0).duration(15000).repeat(-1).playOn(findViewById(DrawableIds.imgAnimated))

        // The interstitial ad is loaded only when the hide-ads preference is 0.
        if (UserPreferences.getHideAds(this) == 0) {
            loadInterstitialAd()
        }
    }

    /**
     * Cancels the countdown so onTick and onFinish no longer reach the progress bar after the
     * activity is gone; any error is ignored.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            timer?.cancel()
        } catch (_: Exception) {
        }

    }

    /**
     * The ad arrives asynchronously into interstitialAd, and the course-next button checks that
     * field when tapped. Load failures and thrown errors, including NoClassDefFoundError, leave it
     * null, so that button then goes straight to the next form.
     */
    private fun loadInterstitialAd() {
        try {
            val adRequest = AdRequest.Builder().build()
            InterstitialAd.load(
                this,
                "ca-app-pub-0000000000000000/0000000000",
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        interstitialAd = null
                    }

                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        this@MatchGameNewForm.interstitialAd = interstitialAd

                    }
                })
        } catch (_: NoClassDefFoundError) {

        } catch (_: Exception) {

        }

    }

    /**
     * Returns -1 for a matched card, 1 when the first card of a pair opens, 2 on a match and 0
     * otherwise. Example: tap cat (openCount 0 to 1) and get 1; tap the other cat, openCount
     * becomes 2, the words agree and 2 is returned. Tap cat then dog, and both close and 0 is
     * returned. Tapping the single open card closes it, and 1 drops to 0.
     */
    private fun onCardSelected(cardIndex: Int): Int {
        val card = cards[cardIndex]

        // The word is played before any state check, so even matched cards still speak when
        // tapped.
        player = MediaPlayer()

        AppUtils.playWord(this, card, null, player)
        textInfo.text = ""

        if (card.isMatched) {
            return -1
        }

        // Closing an open card returns the new openCount, which is 0 because only one card can be
        // open between taps.
        if (card.isFaceUp) {
            card.isFaceUp = false
            openCount--
            adapter?.notifyDataSetChanged()
            return openCount
        }
        card.isFaceUp = true

        var result = 0
        if (openCount < 2) {
            openCount++

            if (openCount == 1) {
                firstCard = card
                textInfo.text = "WAITING"
            } else {
                secondCard = card
            }

            if (openCount == 2) {
                // Cards are paired by word, ignoring case, not by identity; both deck entries made
                // from one pool word carry the same word.
                if (firstCard?.word.equals(secondCard?.word, true)) {
                    matchCount++
                    resetCards(false)
                    openCount = 0
                    textInfo.text = "MATCHED"
                    firstCard?.isMatched = true
                    secondCard?.isMatched = true
                    firstCard = null
                    secondCard = null

                    if (matchCount >= wordsCount) {
                        isFinished = true
                        // The 3 s delay lets the match animation and confetti finish before the
                        // result overlay covers the grid.
                        Handler().postDelayed(object : Runnable {
                            override fun run() {
                                try {
                                    allMatched = true
                                    showResult()

                                } catch (error: Exception) {
                                }
                            }
                        }, 3000)

                    }
                    result = 2
                } else {
                    // On a mismatch, both cards are flipped down before the redraw, so the second
                    // card is never drawn face up.
                    resetCards(false)
                    openCount = 0
                    firstCard = null
                    secondCard = null
                    textInfo.text = "WRONG"
                }
            } else {
                result = openCount
            }
        } else {
            resetCards(false)
            openCount = 0
            firstCard = null
            secondCard = null
        }

        adapter?.notifyDataSetChanged()
        return result
    }


    override fun onClick(v: View) {
        val id = v.id
        if (id == DrawableIds.btnBack || id == DrawableIds.btnClose || id == DrawableIds.relBack) {
            finish()
        } else if (id == DrawableIds.btnPlayAgain) {
            // In course mode this button does not replay; it opens the course result panel in its
            // success form.
            if (!fromCourse) {
                startRound(this)
            } else {
                showCourseResult(true)
            }
        } else if (id == DrawableIds.btnCourseNext) {
            // Shows the ad first when one has loaded; otherwise the next form starts at once.
            if (interstitialAd != null) {
                showInterstitialThenNext()
            } else {
                startNextForm()
            }
        }
    }

    /**
     * true clears both flags on every card for a new round; false turns down only unmatched cards
     * and leaves the matched pictures as they are.
     */
    private fun resetCards(resetAllCards: Boolean) {
        if (resetAllCards) {
            for (i in cards.indices) {
                cards[i].isFaceUp = false
                cards[i].isMatched = false
            }
        } else {
            for (i in cards.indices) {
                if (!cards[i].isMatched) {
                    cards[i].isFaceUp = false
                }
            }
        }
    }


    private fun onScoreUpdated() {

    }

    /**
     * Resets the round counters and flags, then builds the deck: the pool is shuffled, its first
     * wordsCount words each go in twice, and the deck is shuffled again. Example: with a pool of 4
     * and wordsCount 6, wordsCount becomes 4 and the grid holds 8 cards.
     */
    private fun startRound(c: Context) {
        findViewById<View>(DrawableIds.layoutGame).visibility = View.VISIBLE
        overlayScreen.visibility = View.INVISIBLE

        openCount = 0
        matchCount = 0
        attemptCount = 0
        allMatched = false
        isFinished = false
        if (wordsCount > wordPool.size) {
            wordsCount = wordPool.size
        }
        // Shuffling the pool first changes which words are picked each round; the second shuffle
        // scatters the pairs across the grid.
        Collections.shuffle(wordPool)
        cards = ArrayList<WordCard>()
        for (i in 0 until wordsCount) {
            cards.add(wordPool[i].copy())
            cards.add(wordPool[i].copy())
        }
        Collections.shuffle(cards)
        textInfo.text = "Tap to hear"
        resetCards(true)


        adapter = CardAdapter(this, LayoutIds.item_match_card, cards)
        gridView.adapter = adapter

        // Only topic rounds are timed; course rounds end only when every pair is matched.
        if (!fromCourse) {
            timer!!.start()
        }
    }

    /**
     * Cancels the timer first, so a completed round cannot later be reported as a timeout.
     */
    private fun showResult() {
        timer!!.cancel()

        if (allMatched) {
            findViewById<TextView>(DrawableIds.txtGameResult).text = "COMPLETED"
            findViewById<TextView>(DrawableIds.txtGameResult).setTextColor(Color.rgb(58, 173, 73))
            animateScoreIncrease()
            star1.visibility = View.VISIBLE
            findViewById<TextView>(DrawableIds.txtEarnedStars).text = "+6"
            // A completed round adds six stars to the stored score and to AppUtils' star count and
            // saves progress, matching the six flying stars in animateScoreIncrease.
            UserPreferences.addScore(this, 6)
            AppUtils.setStars(AppUtils.getStars() + 6)
            AppUtils.saveProgress(this)
            onScoreUpdated()
            textInfo.text = "COMPLETED"

        } else {
            findViewById<TextView>(DrawableIds.txtGameResult).text = "TIME OVER"
            findViewById<TextView>(DrawableIds.txtGameResult).setTextColor(Color.rgb(221, 61, 55))
            star1.visibility = View.INVISIBLE
            findViewById<TextView>(DrawableIds.txtEarnedStars).text = "+0"
        }

        try {
            // The action buttons stay hidden until the result technique starts 500 ms later, and
            // its start listener makes them visible again.
            findViewById<View>(DrawableIds.layoutResultActions).visibility = View.INVISIBLE
            YoYo.with(AppUtils.getPulseTechnique()).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(AccelerateDecelerateInterpolator())
                .delay(0).duration(700).repeat(0).playOn(findViewById<View?>(DrawableIds.txtGameResult))

            Handler().postDelayed({
                YoYo.with(AppUtils.getResultTechnique()).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .interpolate(AccelerateDecelerateInterpolator())
                    .delay(0).duration(500).repeat(0)
                    .withListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                            val showActions = Runnable {
                                findViewById<View>(DrawableIds.layoutResultActions).visibility = View.VISIBLE
                            }
                            Handler().post(showActions)
                        }

                        override fun onAnimationCancel(animation: Animator) {
                        }

                        override fun onAnimationEnd(animation: Animator) {
                        }

                        override fun onAnimationRepeat(animation: Animator) {

                        }
                    })
                    .playOn(findViewById<View?>(DrawableIds.layoutResultActions))
            }, 500)
        } catch (_: Exception) {

        }

        animateStarIn()

        // The grid is hidden and the overlay shown at once, while the animations posted above run
        // on top of the overlay.
        findViewById<View>(DrawableIds.layoutGame).visibility = View.INVISIBLE
        overlayScreen.visibility = View.VISIBLE
    }

    /**
     * Each landing star adds 1 to the displayed score, so the six stars raise the text by 6; the
     * count starts from the score field, not from a fresh preference read.
     */
    private fun animateScoreIncrease() {

        val star = findViewById<ImageView>(DrawableIds.imgFlyingStar)
        val target = findViewById<View>(DrawableIds.imgScoreStar)
        val animator = FlyingStarAnimator(
            starView = star,
            targetView = target,
            starsCount = 6,
            spreadRadius = 100f
        )

        animator.setDuration(1000)
            .setListener(object : FlyingStarAnimator.Listener {
                override fun onStart() {

                }

                override fun onStarLanded(index: Int) {
                    score += 1  // ⭐ increase score
                    textScore.text = score.toString()
                }

                override fun onEnd() {

                }


                override fun onCancel() {

                }

                override fun onRepeat() {

                }

            })
            .start()
    }

    /**
     * Shows the course result panel over the still-visible game layout and hides the round
     * overlay.
     */
    private fun showCourseResult(success: Boolean) {
        relCourseResult.visibility = View.VISIBLE
        overlayScreen.visibility = View.INVISIBLE
        findViewById<View>(DrawableIds.layoutGame).visibility = View.VISIBLE

        if (success) {
            AppUtils.loadImage(this, findViewById<ImageView>(DrawableIds.imgCourseResult), ColorRes.result_success, 200, 200)

            // On success, the next button is hidden, restyled as continue and bounced in after 3
            // s; the BounceInDown start makes it visible again.
            btnCourseNext.visibility = View.INVISIBLE
            btnCourseNext.setBackgroundResource(ColorRes.bg_button_continue)
            btnCourseNext.text = "CONTINUE"
            Handler().postDelayed({
                YoYo.with(Techniques.BounceInDown).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .interpolate(AccelerateDecelerateInterpolator())
                    .delay(0).duration(1000).repeat(0).onStart {
                        btnCourseNext.visibility = View.VISIBLE
                    }
                    .playOn(btnCourseNext)
            }, 3000)

            findViewById<TextView>(DrawableIds.txtResultTitle).text = "WELL-DONE"
            findViewById<TextView>(DrawableIds.txtResultMessage).text = ""
            findViewById<TextView>(DrawableIds.txtResultTitle).setTextColor(Color.rgb(46, 198, 70))

            // The course preference is set only when this courseId is above the stored value, so
            // replaying an earlier course leaves it unchanged; levels 1 and 2 write different
            // preferences with different values.
            when (level) {
                1 -> if (courseId > UserPreferences.getVocabCoursePre(this)) {
                    UserPreferences.setVocabCourseScenePre(this, 2)
                }

                2 -> if (courseId > UserPreferences.getVocabCourse(this)) {
                    UserPreferences.setVocabCourseScene(this, 5)
                }
            }

            AppUtils.startConfetti(findViewById<KonfettiView>(DrawableIds.konfettiView))
        } else {
            // The failure form turns the next button into a retry button, sets failure text and
            // plays a fail sound through a newly created player.
            AppUtils.loadImage(this, findViewById<ImageView>(DrawableIds.imgCourseResult), ColorRes.result_fail, 200, 200)
            btnCourseNext.setBackgroundResource(ColorRes.bg_button_retry)
            btnCourseNext.text = "Try again"
            findViewById<TextView>(DrawableIds.txtResultTitle).text = "FAIL"

            findViewById<TextView>(DrawableIds.txtResultMessage).text = "You have to pass all words"

            findViewById<TextView>(DrawableIds.txtResultTitle).setTextColor(Color.rgb(215, 20, 27))

            player = MediaPlayer.create(this, MiscResourceIds.sound_fail)
            AppUtils.startPlayer(player)

        }

        YoYo.with(Techniques.BounceIn).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0).duration(700).repeat(0).playOn(findViewById<View?>(DrawableIds.imgCourseResult))
    }


    /**
     * Assigns the lateinit relCourseResult and btnCourseNext, so it must run before
     * showCourseResult or onClick can touch them.
     */
    private fun initCourseViews() {
        relCourseResult = findViewById<RelativeLayout>(DrawableIds.relCourseResult)
        relCourseResult.visibility = View.INVISIBLE
        findViewById<TextView>(DrawableIds.txtResultTitle).typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        findViewById<TextView>(DrawableIds.txtResultMessage).typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        btnCourseNext = findViewById<Button>(DrawableIds.btnCourseNext)
        btnCourseNext.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        btnCourseNext.setOnClickListener(this)
    }

    private fun initTopBar() {
        findViewById<TextView>(DrawableIds.txtGameResult).typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        findViewById<TextView>(DrawableIds.txtEarnedStars).typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        findViewById<View>(DrawableIds.layoutExtraInfo).visibility = View.GONE
        // Loads the result star into star1 from the app's assets through a file URI with Glide.
        Glide.with(this).load(Uri.parse("file:///android_asset/images/star1.png")).into(star1)
    }


    /**
     * The star animates only when showResult made it visible, which happens only for completed
     * rounds; the actions layout is then brought to the front so it draws above the other overlay
     * views.
     */
    private fun animateStarIn() {
        if (star1.visibility == View.VISIBLE) {
            star1.startAnimation(
                AnimationUtils.loadAnimation(
                    this,
                    AnimRes.starAppear
                )
            )
        }
        val container = findViewById<View>(DrawableIds.layoutResultActions)
        container.bringToFront()
    }

    /**
     * Levels 1 and 2 both start PictureMemoryForm in course mode with 6 words and the same course
     * id; any other level returns without starting anything, and this activity does not finish
     * itself.
     */
    private fun startNextForm() {
        val intent: Intent
        when (level) {
            1 -> {
                intent = Intent(this@MatchGameNewForm, PictureMemoryForm::class.java)
                // With FLAG_ACTIVITY_NO_HISTORY, the next form is not kept in the back stack once
                // the user leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                intent.putExtra("level", level)
                intent.putExtra("called_from_course", true)
                intent.putExtra("course_id", courseId)
                intent.putExtra("words_count", 6)
            }

            2 -> {
                intent = Intent(this@MatchGameNewForm, PictureMemoryForm::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                intent.putExtra("level", level)
                intent.putExtra("called_from_course", true)
                intent.putExtra("course_id", courseId)
                intent.putExtra("words_count", 6)
            }

            else -> return
        }
        // courseTitle is assigned only in course mode, the only mode where the course-next button
        // is reached.
        intent.putExtra("course_title", courseTitle)
        startActivity(intent)
    }

    /**
     * The callback must be set before show(); dismissal or a failed show both clear the ad and
     * continue to the next form, and a shown ad clears the reference so it cannot be shown twice.
     */
    private fun showInterstitialThenNext() {
        interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                interstitialAd = null
                startNextForm()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                interstitialAd = null
                startNextForm()
            }

            override fun onAdShowedFullScreenContent() {
                interstitialAd = null
            }
        }

        interstitialAd?.show(this)
    }

    /**
     * Caches the card image view on a grid cell, so recycled cells skip findViewById.
     */
    class ViewHolder {
        var image: ImageView? = null
    }
}
