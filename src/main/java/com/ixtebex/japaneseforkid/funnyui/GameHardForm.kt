/*
 * Runs a timed listening quiz in which each round plays a word's audio and the player taps the
 * matching image out of six. onCreate turns the topic's words into one prepared six-option set per
 * question. It then starts a rocket animation chain (hide, slide in, bounce, slide out), and that
 * chain ends by revealing the buttons and calling nextRound. nextRound advances the shared
 * roundIndex, tags the button that holds the answer, restarts the 60-second countdown and plays
 * the word after a pause on a worker thread. A correct tap locks the round, awards points, records
 * the answer in the word store and replays the rocket chain into the next round, while an expired
 * countdown goes straight to nextRound. After the last round a dialog closes the activity.
 */
package com.ixtebex.japaneseforkid.funnyui

import android.animation.Animator
import android.app.Dialog
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.TextViewCompat

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

import app.quiz.AppUtils
import app.quiz.ColorRes
import app.quiz.DrawableIds
import app.quiz.EdgeToEdgeActivity
import app.quiz.FlyingStarAnimator
import app.quiz.FontLoader
import app.quiz.LayoutIds
import app.quiz.MiscResourceIds
import app.quiz.OptionsShuffler
import app.quiz.Topic
import app.quiz.UserPreferences
import app.quiz.WordCard

import nl.dionsegijn.konfetti.KonfettiView

/**
 * 聞いて正しい画像を選ぶクイズ。毎問6択。
 */
class GameHardForm : EdgeToEdgeActivity(), View.OnClickListener {

    /**
     * Countdown length for each round, and also the ProgressBar maximum, so the bar's value reads
     * directly as milliseconds left.
     */
    private val durationMs = 60000L
    private val tickMs = 100L

    private var correctCount = 0
    /**
     * Set on a correct tap and cleared by nextRound; while it is set, imgPic_Click ignores every
     * tap, so one round cannot score twice.
     */
    private var answered = false
    private lateinit var topicStr: String
    private lateinit var questionList: ArrayList<WordCard>
    /**
     * Holds the topic's words and is reshuffled before each round is built, so buildShuffled draws
     * from a fresh order every time.
     */
    private lateinit var distractorPool: ArrayList<WordCard>
    /**
     * One prepared option set per entry of questionList, in the same order, indexed by roundIndex.
     */
    private lateinit var rounds: ArrayList<OptionsShuffler>
    private lateinit var currentItem: WordCard
    private var roundIndex = 0

    /**
     * Displayed score, seeded from stored preferences and afterwards raised only by the star
     * animation, not reread from storage.
     */
    private var score = 0
    private lateinit var scoreText: TextView
    private lateinit var relInfo: RelativeLayout
    private lateinit var infoText: TextView
    private lateinit var optionButton1: ImageButton
    private lateinit var optionButton2: ImageButton
    private lateinit var optionButton3: ImageButton
    private lateinit var optionButton4: ImageButton
    private lateinit var optionButton5: ImageButton
    private lateinit var optionButton6: ImageButton
    private lateinit var listenButton: ImageButton
    private lateinit var progressBar: ProgressBar
    private lateinit var imgRocketCat: ImageView
    /**
     * Replaced by a new MediaPlayer for every sound, so it only ever refers to the most recent
     * one.
     */
    private lateinit var player: MediaPlayer
    private var adView: AdView? = null
    private lateinit var timer: CountDownTimer
    /**
     * onFinish calls onTimeUp only while this is false.
     */
    private var timeUp = false
    private var language = "en"
    private var guideText = ""
    private var checkText = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.gameHardForm)

        // A "Topic" extra is required; without it the non-null assertions throw and creation
        // fails.
        topicStr = intent.extras!!.getString("Topic")!!
        AppUtils.setupWindow(this)
        language = UserPreferences.getLanguage(this)
        loadLocalization()

        scoreText = findViewById(DrawableIds.txtScore)
        scoreText.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        infoText = findViewById(DrawableIds.txtInfo)
        infoText.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        // Auto-sizes the feedback text between 12 and 40 sp in 1 sp steps, so longer feedback
        // shrinks to fit the panel.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(infoText,12,40,1,
            TypedValue.COMPLEX_UNIT_SP)
        score = UserPreferences.getScore(this)
        scoreText.text = score.toString()

        listenButton = findViewById(DrawableIds.imgListen)
        optionButton1 = findViewById(DrawableIds.imgPic1)
        optionButton2 = findViewById(DrawableIds.imgPic2)
        optionButton3 = findViewById(DrawableIds.imgPic3)
        optionButton4 = findViewById(DrawableIds.imgPic4)
        optionButton5 = findViewById(DrawableIds.imgPic5)
        optionButton6 = findViewById(DrawableIds.imgPic6)
        progressBar = findViewById(DrawableIds.progressBar)
        relInfo = findViewById(DrawableIds.relInfo)
        imgRocketCat = findViewById(DrawableIds.imgRocketCat)
        findViewById<View>(DrawableIds.btnBack).setOnClickListener(this)
        findViewById<RelativeLayout>(DrawableIds.relBack).setOnClickListener(this)
        val titleText = findViewById<TextView>(DrawableIds.txtTitle)
        titleText.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        // The topic "-" (in any case) shows the title "Hard"; any other value must be a Topic
        // constant name, or valueOf throws.
        titleText.text = if (!topicStr.equals("-", ignoreCase = true))
            Topic.valueOf(topicStr).english else "Hard"
        listenButton.setOnClickListener { imgListen_Click(it) }

        optionButton1.setOnClickListener { imgPic_Click(it) }
        optionButton2.setOnClickListener { imgPic_Click(it) }
        optionButton3.setOnClickListener { imgPic_Click(it) }
        optionButton4.setOnClickListener { imgPic_Click(it) }
        optionButton5.setOnClickListener { imgPic_Click(it) }
        optionButton6.setOnClickListener { imgPic_Click(it) }

        // roundIndex starts at -1 so that the first nextRound call moves it to 0.
        roundIndex = -1; correctCount = 0; answered = false
        distractorPool = AppUtils.loadWords(this, topicStr)
        questionList = AppUtils.loadWords(this, topicStr)
        rounds = arrayListOf<OptionsShuffler>()
        questionList.shuffle()
        // Words the store returns for level key "7" are merged into the shuffled list; if the
        // store is null or throws, the empty catch keeps the shuffled order as it is.
        try {
            val recs = AppUtils.getWordStore()!!.getWords(topicStr.trim().lowercase(), "7")
            questionList = AppUtils.mergeWords(recs, questionList)
        } catch (ex: Exception) {
        }
        // For each question the pool is reshuffled, then six options are built around that word;
        // setupRound later reads options 0 to 5 and answer from each shuffler.
        for (i in 0 until questionList.size) {
            distractorPool.shuffle()
            currentItem = questionList[i]
            var shuffler = OptionsShuffler()
            shuffler.buildShuffled(6, distractorPool, currentItem)
            rounds.add(shuffler)
        }


        // 60-second countdown per round, ticking every 100 ms.
        timer = ProgressTimer(durationMs, tickMs)
        idleTimer()
        infoText.text = "Listen & pick the right image"
        // Starts the intro rocket chain, whose end calls nextRound to show round 0; until then the
        // buttons stay hidden and roundIndex stays -1.
        hideButtonsAndLaunch()

        AppUtils.loadImage(this, findViewById(DrawableIds.imgShake), ColorRes.picShake, 160, 160)
        AppUtils.loadImage(this, findViewById(DrawableIds.imgWobble), ColorRes.picWobble, 160, 160)

        // Decorative loops where repeat(-1) means repeat indefinitely: the shake starts after 3 s
        // and runs 3 s per pass, and the wobble runs 15 s per pass.
        YoYo.with(Techniques.Shake)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(3000)
            .duration(3000)
            .repeat(-1)
            .playOn(findViewById(DrawableIds.imgShake))
        YoYo.with(Techniques.Wobble)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0)
            .duration(15000)
            .repeat(-1)
            .playOn(findViewById(DrawableIds.imgWobble))

        // The banner loads only when the hide-ads preference reads 0.
        if (UserPreferences.getHideAds(this) == 0) loadAdBanner()
    }

    /**
     * The init block sets the bar's maximum to the full duration and fills it at construction, so
     * the bar is already full before the first start call.
     */
    private inner class ProgressTimer(totalMs: Long, intervalMs: Long) : CountDownTimer(totalMs, intervalMs) {

        override fun onTick(millisUntilFinished: Long) { // Update the remaining amount of time shown by the ProgressBar
            // Example: with a 60000 ms maximum, 15 s into a round millisUntilFinished is about
            // 45000, so the bar is 75% full.
            progressBar.setProgress(millisUntilFinished.toInt())
        }

        override fun onFinish() {
            try {
                // Does nothing while the activity is finishing, so an expired countdown cannot
                // start a round on a closing screen; any exception here is swallowed.
                if (!isFinishing()) {
                    // Empty the progressBar
                    progressBar.setProgress(0)
                    if (!timeUp) onTimeUp()
                }
            } catch (e1: Exception) {
            }
        }

        init {
            progressBar.setMax(totalMs.toInt()) // Set the maximum on the ProgressBar
            progressBar.setProgress(progressBar.max)
        }
    }

    /**
     * Time-out path: it moves on without the rocket animation and without awarding any points.
     */
    private fun onTimeUp() {
        nextRound()
    }

    private fun idleTimer() {
    }

    /**
     * Loads the six option images in option order and clears the green or pink tint left from the
     * last round. It tags the answer's button "1" and the rest "0", and imgPic_Click judges a tap
     * by that tag alone. roundIndex must be in range, and options must hold at least six entries.
     */
    private fun setupRound() {
        AppUtils.loadImage(
            this,
            optionButton1,
            rounds[roundIndex].options!![0].imageName,
            180,
            180
        )
        AppUtils.loadImage(
            this,
            optionButton2,
            rounds[roundIndex].options!![1].imageName,
            180,
            180
        )
        AppUtils.loadImage(
            this,
            optionButton3,
            rounds[roundIndex].options!![2].imageName,
            180,
            180
        )
        AppUtils.loadImage(
            this,
            optionButton4,
            rounds[roundIndex].options!![3].imageName,
            180,
            180
        )
        AppUtils.loadImage(
            this,
            optionButton5,
            rounds[roundIndex].options!![4].imageName,
            180,
            180
        )
        AppUtils.loadImage(
            this,
            optionButton6,
            rounds[roundIndex].options!![5].imageName,
            180,
            180
        )


        optionButton1.setBackgroundColor(Color.TRANSPARENT)
        optionButton2.setBackgroundColor(Color.TRANSPARENT)
        optionButton3.setBackgroundColor(Color.TRANSPARENT)
        optionButton4.setBackgroundColor(Color.TRANSPARENT)
        optionButton5.setBackgroundColor(Color.TRANSPARENT)
        optionButton6.setBackgroundColor(Color.TRANSPARENT)

        optionButton1.tag = "0"
        optionButton2.tag = "0"
        optionButton3.tag = "0"
        optionButton4.tag = "0"
        optionButton5.tag = "0"
        optionButton6.tag = "0"
        // Options are compared with the answer by word text, ignoring case. The else-if chain tags
        // only the first matching slot, and if no option matches, no button counts as correct.
        if (rounds[roundIndex].options!![0].word.lowercase().equals(rounds[roundIndex].answer!!.word.lowercase(), ignoreCase = true)) {
            optionButton1.tag = "1"
        } else if (rounds[roundIndex].options!![1].word.lowercase().equals(rounds[roundIndex].answer!!.word.lowercase(), ignoreCase = true)) {
            optionButton2.tag = "1"
        } else if (rounds[roundIndex].options!![2].word.lowercase().equals(rounds[roundIndex].answer!!.word.lowercase(), ignoreCase = true)) {
            optionButton3.tag = "1"
        } else if (rounds[roundIndex].options!![3].word.lowercase().equals(rounds[roundIndex].answer!!.word.lowercase(), ignoreCase = true)) {
            optionButton4.tag = "1"
        } else if (rounds[roundIndex].options!![4].word.lowercase().equals(rounds[roundIndex].answer!!.word.lowercase(), ignoreCase = true)) {
            optionButton5.tag = "1"
        } else if (rounds[roundIndex].options!![5].word.lowercase().equals(rounds[roundIndex].answer!!.word.lowercase(), ignoreCase = true)) {
            optionButton6.tag = "1"
        }
    }

    /**
     * With show true, sets the text and a background for the mode (mode 1 uses the "other"
     * background) and animates the panel in over 700 ms; any mode outside 0 to 2 returns without
     * animating. With show false, mode and info are ignored, and the panel animates out over 400
     * ms and is hidden afterwards.
     */
    private fun showFeedback(mode: Int, show: Boolean, info: String) {
        var composer: YoYo.AnimationComposer? = null
        if (show) {
            infoText.text = info
            relInfo.visibility = View.VISIBLE
            // mode 0 = correct answer, 2 = question guide
            when (mode) {
                0 -> {
                    relInfo.setBackgroundResource(ColorRes.bgInfoCorrect)
                    composer = YoYo.with(AppUtils.getFeedbackInTechnique())
                        .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                        .interpolate(AccelerateDecelerateInterpolator())
                        .delay(0)
                        .duration(700)
                        .repeat(0)
                }
                1 -> {
                    relInfo.setBackgroundResource(ColorRes.bgInfoOther)
                    composer = YoYo.with(AppUtils.getFeedbackInTechnique())
                        .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                        .interpolate(AccelerateDecelerateInterpolator())
                        .delay(0)
                        .duration(700)
                        .repeat(0)
                }
                2 -> {
                    relInfo.setBackgroundResource(ColorRes.bgInfoGuide)
                    composer = YoYo.with(AppUtils.getFeedbackInTechnique())
                        .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                        .interpolate(AccelerateDecelerateInterpolator())
                        .delay(0)
                        .duration(700)
                        .repeat(0)
                }
                else -> return
            }
        } else {
            composer = YoYo.with(AppUtils.getFeedbackOutTechnique())
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(AccelerateDecelerateInterpolator())
                .delay(0)
                .duration(400)
                .repeat(0).withListener(object : Animator.AnimatorListener {
                    override fun onAnimationCancel(animator: Animator) {
                    }

                    override fun onAnimationStart(animator: Animator) {
                    }

                    override fun onAnimationEnd(animator: Animator) {
                        // Posted to the looper of the thread running the callback, so the panel is
                        // hidden only after the out-animation callback has returned.
                        Handler().post(object : Runnable {
                            override fun run() {
                                relInfo.visibility = View.INVISIBLE
                            }
                        })
                    }

                    override fun onAnimationRepeat(animator: Animator) {
                    }
                })


        }
        // composer is set on every path that reaches here, because unknown modes return earlier.
        composer!!.playOn(relInfo)
    }


    /**
     * Runs on the worker thread started by a correct tap. The 1.5 s sleep keeps the correct-answer
     * feedback on screen, and the rocket chain is then handed to the UI thread because it touches
     * views.
     */
    private fun launchAfterDelay() {
        // delay show rocket flying
        try {
            Thread.sleep(1500)
        } catch (e1: InterruptedException) {
            e1.printStackTrace()
        }
        this@GameHardForm.runOnUiThread { startRocketStage() }
    }

    private fun startRocketStage() {
        hideButtonsAndLaunch()
    }

    /**
     * Hides the controls, the feedback panel and the rocket, then starts the slide-in after 500
     * ms. The chain ends in showButtonsAfterRocket, so the buttons cannot be tapped while it runs.
     */
    private fun hideButtonsAndLaunch() {
        optionButton1.visibility = View.INVISIBLE
        optionButton2.visibility = View.INVISIBLE
        optionButton3.visibility = View.INVISIBLE
        optionButton4.visibility = View.INVISIBLE
        optionButton5.visibility = View.INVISIBLE
        optionButton6.visibility = View.INVISIBLE
        listenButton.visibility = View.INVISIBLE
        relInfo.visibility = View.INVISIBLE
        imgRocketCat.visibility = View.INVISIBLE
        Handler(Looper.getMainLooper()).postDelayed({
            animateRocketSlideIn()
        }, 500)
    }

    /**
     * 500 ms slide-in; the rocket becomes visible only when the animation actually starts, not at
     * its resting position beforehand.
     */
    private fun animateRocketSlideIn() {
        YoYo.with(Techniques.SlideInLeft)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0)
            .duration(500)
            .repeat(0).onStart(object : YoYo.AnimatorCallback {
                override fun call(animator: Animator?) {
                    imgRocketCat.visibility = View.VISIBLE
                }
            }).onEnd(object : YoYo.AnimatorCallback {
                override fun call(animator: Animator?) {
                    animateRocketBounce()
                }
            })
            .playOn(imgRocketCat)
    }

    /**
     * The slide-out is scheduled 500 ms after the bounce begins, not from its end; with repeat(3)
     * the bounce plays four 200 ms passes, 800 ms in all.
     */
    private fun animateRocketBounce() {
        YoYo.with(Techniques.Bounce)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0)
            .duration(200)
            .repeat(3).playOn(imgRocketCat)
        // Delay next animation
        Handler(Looper.getMainLooper()).postDelayed({
            animateRocketSlideOut()
        }, 500)
    }

    /**
     * On completion the slide-out hands control to showButtonsAfterRocket, the last step of the
     * chain.
     */
    private fun animateRocketSlideOut() {
        YoYo.with(Techniques.SlideOutRight)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0)
            .duration(500)
            .repeat(0).onEnd(object : YoYo.AnimatorCallback {
                override fun call(animator: Animator?) {
                    showButtonsAfterRocket()
                }
            })
            .playOn(imgRocketCat)
    }

    /**
     * Restores the option and listen buttons, hides the rocket again and starts the next round, or
     * the finish dialog after the last one.
     */
    private fun showButtonsAfterRocket() {
        optionButton1.visibility = View.VISIBLE
        optionButton2.visibility = View.VISIBLE
        optionButton3.visibility = View.VISIBLE
        optionButton4.visibility = View.VISIBLE
        optionButton5.visibility = View.VISIBLE
        optionButton6.visibility = View.VISIBLE
        listenButton.visibility = View.VISIBLE
        imgRocketCat.visibility = View.INVISIBLE
        nextRound()
    }

    /**
     * Flies stars from imgStar toward the score layout over 1000 ms; of the callbacks, only
     * onStarLanded acts.
     */
    private fun animateScoreCount() {
        val starImage = findViewById<ImageView>(DrawableIds.imgStar)
        val target = findViewById<View>(DrawableIds.layoutScore)
        val animator = FlyingStarAnimator(starImage, target, 5, 100f)
        animator.setDuration(1000)
            .setListener(object : FlyingStarAnimator.Listener {
                override fun onStart() {}
                override fun onEnd() {}
                override fun onCancel() {}
                override fun onRepeat() {}
                // The on-screen score rises once per onStarLanded call. The stored score is raised
                // separately by addScore.
                override fun onStarLanded(index: Int) {
                    score += 1
                    scoreText.text = score.toString()
                }
            })
            .start()
    }

    /**
     * Runs on the worker thread started by nextRound. The guide panel is posted at 500 ms, so the
     * 1 s sleep lets it appear before the word is spoken, and playback is posted back to the UI
     * thread.
     */
    private fun playAfterDelay(activity: GameHardForm) {
        // wait before playing the word
        try {
            Thread.sleep(1000)
        } catch (e1: InterruptedException) {
            e1.printStackTrace()
        }
        activity.runOnUiThread {
            playCurrentAudio(activity)
        }
    }

    private fun nextRound() {
        // Example: with 10 rounds, indexes -1 through 8 advance to the next round, and a call at
        // index 9 shows the dialog. With no rounds at all, -1 < -1 is false and the dialog shows
        // at once.
        if (roundIndex < rounds.size - 1) {
            answered = false
            // Hides any earlier feedback straight away; the guide appears 500 ms later, after the
            // 400 ms out-animation has run.
            showFeedback(-1, false, "")
            Handler().postDelayed({ showFeedback(2, true, guideText) }, 500)
            roundIndex++
            setupRound()
            // Restarts the countdown from the full 60 s; by now the previous one was either
            // cancelled by a correct tap or has already finished on time-out.
            timer.start()
            Thread(Runnable { playAfterDelay(this@GameHardForm) }).start()
        } else {
            showFinishedDialog()
        }
    }
    /**
     * The only way out after the last round: the OK button finishes the activity and then
     * dismisses the dialog.
     */
    private fun showFinishedDialog() {
        val dialog = AppUtils.createDialog(this, "You've finished the max level.", 150)
        val btnOK = dialog.findViewById<Button>(DrawableIds.btnOK)
        btnOK.setOnClickListener { onFinishedDialogClick(dialog, it) }
    }
    private fun onFinishedDialogClick(dialog: Dialog, view: View) {
        exitForm()
        dialog.dismiss()
    }
    /**
     * Speaks the current round's answer word through a new player; roundIndex must already be 0 or
     * more.
     */
    private fun playCurrentAudio(activity: GameHardForm) {
        player = MediaPlayer()
        val answer = rounds[roundIndex].answer!!
        AppUtils.playWord(activity, answer, null, player)
    }

    override fun onBackPressed() {
        exitForm()
    }

    private fun exitForm() {
        finish()
    }

    /**
     * Both the back button and the layout around it leave the activity.
     */
    override fun onClick(v: View) {
        if (v.id == DrawableIds.btnBack || v.id == DrawableIds.relBack) exitForm()
    }

    /**
     * The English strings given here are the defaults for the keys "guide" and "check", and texts
     * is read in that key order: index 0 is the guide shown each round and index 1 is the check
     * label.
     */
    private fun loadLocalization() {
        val texts = AppUtils.loadLocalization(
            this, "localization/game_easy_form.txt", language,
            listOf("guide", "check"),
            listOf("Listen & Pick the right image", "Check")
        )
        guideText = texts[0]
        checkText = texts[1]
    }

    /**
     * The listener shows the banner on a successful load and hides it on failure.
     * NoClassDefFoundError gets its own catch because it is an Error, not an Exception, and both
     * catches hide the view.
     */
    private fun loadAdBanner() {
        try {
            val layout = findViewById<LinearLayout>(DrawableIds.adContainer)
            adView = AdView(this)
            adView!!.setAdUnitId("ca-app-pub-0000000000000000/0000000000")
            adView!!.setAdListener(object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    adView!!.visibility = View.GONE
                }

                override fun onAdLoaded() {
                    adView!!.visibility = View.VISIBLE
                }
            })
            adView!!.visibility = View.VISIBLE
            layout.addView(adView)
            val adRequest = AdRequest.Builder().build()
            // The ad size has to be set before loadAd is called.
            adView!!.setAdSize(AppUtils.getAdSize(this))
            adView!!.loadAd(adRequest)
        } catch (e: NoClassDefFoundError) {
            adView?.visibility = View.GONE
        } catch (ex: Exception) {
            adView?.visibility = View.GONE
        }
    }

    /**
     * Replays the current word with a fresh player; any failure is swallowed, and the listen
     * button only becomes visible once roundIndex is 0 or more.
     */
    fun imgListen_Click(v: View) {
        try {
            player = MediaPlayer()
            AppUtils.playWord(this, rounds[roundIndex].answer!!, null, player)
        } catch (e: Exception) {
        }
    }

    /**
     * A wrong tap only tints the button pink and plays a sound; the round stays open, so the
     * player can keep trying until a correct tap or time-out.
     */
    fun imgPic_Click(v: View) {
        if (answered) return
        try {
            val isCorrect = v.tag.toString().equals("1", ignoreCase = true)
            if (isCorrect) {
                answered = true
                v.setBackgroundColor(Color.rgb(181, 255, 190))
                val konfettiView = findViewById<KonfettiView>(DrawableIds.konfettiView)
                AppUtils.showConfetti(this, konfettiView, v)
                animateScoreCount()
                player = MediaPlayer.create(this, MiscResourceIds.soundCorrect)
                AppUtils.startPlayer(player)
                // The stored score and the star total each rise by 5 per correct answer, and
                // progress is saved immediately afterwards.
                correctCount++
                UserPreferences.addScore(this, 5)
                AppUtils.setStars(AppUtils.getStars() + 5)
                AppUtils.saveProgress(this)
                val item = rounds[roundIndex].answer!!
                showFeedback(0, true, item.english)
                val store = AppUtils.getWordStore()
                // Level key "7" must match the key used in getWords so answered words feed back
                // into ordering.
                store?.recordAnswer(item, topicStr.lowercase(), "7")
                // Cancelling keeps onFinish from firing during the celebration; otherwise it would
                // call nextRound in addition to the rocket chain's own call.
                timer.cancel()
                idleTimer()
                // The rocket chain, which starts after the 1.5 s pause, ends in nextRound.
                Thread(Runnable { launchAfterDelay() }).start()
            } else {
                v.setBackgroundColor(Color.rgb(0xff, 0xc6, 0xc0))
                player = MediaPlayer.create(this, MiscResourceIds.soundWrong)
                AppUtils.startPlayer(player)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Cancels the countdown so that no further ticks or onFinish calls reach the destroyed
     * activity; any exception is swallowed.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (timer != null) {
                timer!!.cancel()
            }
        } catch (e: Exception) {
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }
}
