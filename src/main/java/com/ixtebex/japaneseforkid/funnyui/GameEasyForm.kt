/*
 * Runs a timed listen-and-pick quiz: each question plays a word's sound and shows three pictures,
 * one of them matching the word. onCreate reads a topic or course from the intent extras, loads
 * the word pools and builds one OptionsShuffler question per word. resetBoard then plays a rocket
 * animation whose end calls advanceOrFinish, which shows the next question, restarts the countdown
 * and plays the sound. A correct tap, or the timer running out, leads back to resetBoard, so
 * questionIndex, answered and the shared questions list move forward through that single loop.
 * After the last question, topic runs offer the next level, while course runs show a pass or fail
 * panel.
 */
package com.ixtebex.japaneseforkid.funnyui

import android.animation.Animator
import android.content.Intent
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

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

import androidx.core.widget.TextViewCompat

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

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

import nl.dionsegijn.konfetti.KonfettiView

/**
 * Handles the two exit buttons and the course result button through onClick. The picture and
 * listen buttons use their own lambdas.
 */
class GameEasyForm : EdgeToEdgeActivity(), View.OnClickListener {
    /**
     * Stays null when ads are hidden, so the lifecycle methods check it before using it.
     */
    private var adView: AdView? = null
    /**
     * Pool that the answer options are drawn from. In course mode it is topped up to at least
     * three entries.
     */
    private lateinit var cards: ArrayList<WordCard>
    /**
     * Holds one entry per question, in the shuffled question order. In topic mode it may be
     * replaced by the merge with stored words.
     */
    private lateinit var wordList: ArrayList<WordCard>
    /**
     * Built in the same order as wordList and read by index through questionIndex.
     */
    private lateinit var questions: ArrayList<OptionsShuffler>
    private lateinit var btnListen: ImageButton
    private lateinit var btnPic1: ImageButton
    private lateinit var btnPic2: ImageButton
    private lateinit var btnPic3: ImageButton
    private lateinit var currentWord: WordCard

    /**
     * Starts at -1 so that the first advanceOrFinish increments it to 0 before showQuestion reads
     * it.
     */
    private var questionIndex = 0


    private var correctCount = 0


    /**
     * Set by a correct tap and cleared when the next question starts. While it is true,
     * imgPic_Click ignores taps.
     */
    private var answered = false
    private lateinit var topic: String


    private var txtScore: TextView? = null

    private var timeUp = false
    /**
     * Overwritten in onCreate to 120000 ms before the timer is built.
     */
    private var timeLimit = 60 * 1000
    /**
     * The countdown ticks every 100 ms. The progress bar's max is the time limit, so the bar holds
     * the milliseconds left.
     */
    private val tickInterval = 100
    private var timer: ProgressCountdown? = null
    private var progressBar: ProgressBar? = null
    private lateinit var infoLayout: RelativeLayout
    private lateinit var infoText: TextView
    private var fromCourse = false
    private var courseId = 0
    private lateinit var courseResultLayout: RelativeLayout
    private lateinit var btnCourseNext: Button
    /**
     * Computed only at the end of a course run. It decides whether the course button calls
     * nextWord or restartQuiz.
     */
    private var allCorrect = false
    /**
     * True when the course pool had to repeat words to reach three options. It selects
     * buildUnfiltered when questions are built.
     */
    private var padded = false
    private lateinit var player: MediaPlayer
    private var language = "en"
    /**
     * Filled by loadLocalization and shown in the banner at the start of every question.
     */
    private var guideText = ""
    private var checkText = ""
    private lateinit var imgRocket: ImageView
    private var score = 0
    /**
     * Runs on a worker thread started after a correct tap. The 1500 ms sleep keeps the feedback
     * visible, then the board reset is handed to the UI thread. If the thread is interrupted, the
     * trace is printed and the reset happens at once.
     */
    private fun waitAndRun(
        activity: GameEasyForm
    ) {
        try {
            Thread.sleep(1500)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        activity.runOnUiThread { resetBoardAndReveal(activity) }
    }

    private fun resetBoardAndReveal(
        activity: GameEasyForm
    ) {
        activity.resetBoard()
    }

    /**
     * The order matters: extras and the topic come first, then the views, then the word pools and
     * questions, and finally resetBoard. The timer constructor and resetBoard both need views that
     * are bound earlier.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.w)
        topic = ""
        val extras = intent.extras
        // The "called_from_course" extra is optional and fromCourse stays false without it. The
        // extras bundle itself is dereferenced with !!, so it must exist.
        if (extras!!.containsKey("called_from_course")) fromCourse =
            intent.extras!!.getBoolean("called_from_course")
        // Course runs need "course_id", while topic runs need a non-null "Topic" string.
        if (fromCourse) courseId =
            intent.extras!!.getInt("course_id") else topic = intent.extras!!.getString("Topic")!!
        timeLimit = 120 * 1000
        AppUtils.setupWindow(this)
        language = UserPreferences.getLanguage(this)
        loadLocalization()
        txtScore = findViewById(DrawableIds.R6)
        txtScore!!.setTypeface(
            FontLoader.loadTypeface(
                "fonts/Dosis-Bold.ttf",
                this
            )
        )
        btnListen = findViewById(DrawableIds.j3)
        btnPic1 = findViewById(DrawableIds.t3)
        btnPic2 = findViewById(DrawableIds.u3)
        btnPic3 = findViewById(DrawableIds.v3)
        progressBar = findViewById(DrawableIds.L4)
        infoLayout = findViewById(DrawableIds.y5)
        infoText = findViewById(DrawableIds.v8)
        infoText.setTypeface(
            FontLoader.loadTypeface(
                "fonts/Dosis-Bold.ttf",
                this
            )
        )
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            infoText,
            12, 40,
            1,
            TypedValue.COMPLEX_UNIT_SP
        )
        // The stored score is shown here, and the display grows by one for each star that lands in
        // animateScoreCounter.
        score = UserPreferences.getScore(this)
        txtScore?.text = score.toString()
        findViewById<View>(DrawableIds.g).setOnClickListener(this)
        findViewById<View>(DrawableIds.f5).setOnClickListener(this)
        imgRocket = findViewById(DrawableIds.Q3)
        val tvTopic = findViewById<TextView>(DrawableIds.s2)
        tvTopic.typeface = FontLoader.loadTypeface(
            "fonts/Dosis-Bold.ttf",
            this
        )
        // A topic of "-" shows "Easy". Other topics show Topic.valueOf(topic).english, and course
        // runs show the "course_title" extra.
        tvTopic.text =
            if (!fromCourse) if (topic.equals("-", ignoreCase = true)) "Easy" else Topic.valueOf(topic)
                .english else intent.extras!!.getString("course_title")
        btnListen.setOnClickListener { v -> imgListen_Click(v) }
        btnPic1.setOnClickListener { v -> imgPic1_Click(v) }
        btnPic2.setOnClickListener { v -> imgPic2_Click(v) }
        btnPic3.setOnClickListener { v -> imgPic3_Click(v) }
        // Must run before resetBoard, because resetBoard uses the lateinit courseResultLayout that
        // this call binds.
        bindCourseViews()
        questionIndex = -1
        correctCount = 0
        answered = false
        allCorrect = false
        if (!fromCourse) {
            cards = AppUtils.loadWords(this, topic)
            wordList = AppUtils.loadWords(this, topic)
        } else {
            cards = AppUtils.loadWordsByCourse(this, courseId)
            wordList = AppUtils.loadWordsByCourse(this, courseId)
            cards = AppUtils.loadWordsByCourse(this, courseId)
            wordList = AppUtils.loadWordsByCourse(this, courseId)
            padded = false
            // Courses with fewer than three words repeat words so every question has three options
            if (cards.size < 3) {
                padded = true
                // Worked example: a course with one word A gives fill = 2 and idx stays 0, so
                // cards becomes [A, A, A]. With [A, B], fill = 1 appends A, giving [A, B, A].
                var fill = 3 - cards.size
                var idx = 0
                while (fill > 0) {
                    cards.add(wordList[idx])
                    // idx wraps to 0 at the end of wordList, so short lists repeat in a cycle
                    // until three entries exist.
                    if (++idx >= wordList.size) idx = 0
                    fill--
                }
            }
        }
        questions = ArrayList<OptionsShuffler>()
        // Shuffles the question order. The questions list below follows this order.
        wordList.shuffle()
        if (!fromCourse) {
            try {
                // Topic runs merge words from the word store, queried with the lowercase trimmed
                // topic and "5". Any exception is swallowed, and the loaded wordList is then kept
                // unchanged.
                val dbWords = AppUtils.getWordStore()!!
                    .getWords(topic.trim().lowercase(), "5")
                wordList = AppUtils.mergeWords(dbWords, wordList)
            } catch (ex: Exception) {
            }
        }
        // cards is reshuffled before each question so that the other two options vary between
        // questions.
        for (i in wordList.indices) {
            cards.shuffle()
            currentWord = wordList[i]
            val nextQuestion = OptionsShuffler()
            // A padded pool holds repeated words, so it goes through buildUnfiltered instead.
            if (fromCourse && padded) nextQuestion.buildUnfiltered(3, cards, currentWord) else nextQuestion.buildShuffled(
                3,
                cards,
                currentWord
            )
            questions.add(nextQuestion)
        }
        // Built once and restarted for every question with start(). Its init block sets the
        // progress bar's max and fill.
        timer = ProgressCountdown(timeLimit.toLong(), tickInterval.toLong())
        resetProgress()
        // Starts the first question through the animation chain, which ends in advanceOrFinish.
        resetBoard()
        AppUtils.loadImage(
            this,
            findViewById<ImageView>(DrawableIds.s3),
            ColorRes.l,
            160,
            160
        )
        AppUtils.loadImage(
            this,
            findViewById<ImageView>(DrawableIds.g3),
            ColorRes.h1,
            160,
            160
        )
        // Both decorative animations repeat without end because of repeat(-1).
        YoYo.with(Techniques.Shake).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator()).delay(3000).duration(3000).repeat(
                -1
            ).playOn(findViewById<View>(DrawableIds.s3))
        YoYo.with(Techniques.Wobble).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator()).delay(0).duration(
                15000
            ).repeat(-1).playOn(findViewById<View>(DrawableIds.g3))
        // Ads load only when getHideAds returns 0.
        if (UserPreferences.getHideAds(this) == 0) loadAd()
    }

    /**
     * Hides the pictures, listen button, banner, rocket and course panel so that nothing can be
     * tapped between questions.
     */
    private fun resetBoard() {
        btnPic1.setVisibility(View.INVISIBLE)
        btnPic2.setVisibility(View.INVISIBLE)
        btnPic3.setVisibility(View.INVISIBLE)
        btnListen.setVisibility(View.INVISIBLE)
        infoLayout.setVisibility(View.INVISIBLE)
        imgRocket.setVisibility(View.INVISIBLE)
        courseResultLayout.setVisibility(View.INVISIBLE)
        // Timeline: after a 500 ms wait the rocket slides in over 500 ms and then bounces. 500 ms
        // later it slides out over 500 ms, so the next question appears about 2000 ms after this
        // call.
        Handler(Looper.getMainLooper()).postDelayed({
            val slideIn =
                YoYo.with(Techniques.SlideInLeft).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .interpolate(
                        AccelerateDecelerateInterpolator()
                    ).delay(0).duration(500).repeat(
                        0
                    ).onStart { animator: Animator? ->
                        imgRocket.setVisibility(View.VISIBLE)
                    }.onEnd(
                        { animator: Animator? ->
                            val bounce =
                                YoYo.with(Techniques.Bounce)
                                    .pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(
                                        AccelerateDecelerateInterpolator()
                                    ).delay(0).duration(200)
                                    .repeat(3)
                            bounce.playOn(imgRocket)
                            Handler(
                                Looper.getMainLooper()
                            ).postDelayed({
                                val slideOut =
                                    YoYo.with(
                                        Techniques.SlideOutRight
                                    ).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                        .interpolate(
                                            AccelerateDecelerateInterpolator()
                                        ).delay(0).duration(500)
                                        .repeat(0)
                                        .onEnd { animator: Animator? ->
                                            btnPic1.setVisibility(View.VISIBLE)
                                            btnPic2.setVisibility(View.VISIBLE)
                                            btnPic3.setVisibility(View.VISIBLE)
                                            btnListen.setVisibility(View.VISIBLE)
                                            imgRocket.setVisibility(View.INVISIBLE)
                                            // Called only when the slide-out ends, so the question
                                            // and its timer start after the rocket has left the
                                            // screen.
                                            advanceOrFinish()
                                        }
                                slideOut.playOn(imgRocket)
                            }, 500)
                        })
            slideIn.playOn(imgRocket)
        }, 500)
    }

    /**
     * Hides the course panel, then either moves to the next question or ends the run. For example,
     * with 10 questions, index 9 falls through to the end branches.
     */
    private fun advanceOrFinish() {
        courseResultLayout.setVisibility(View.INVISIBLE)
        if (questionIndex < questions!!.size - 1) {
            answered = false
            // The -1 call plays the banner's exit animation. 500 ms later the guide text slides
            // back in with background style 2.
            showInfo(-1, false, "")
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    showInfo(2, true, guideText)
                }
            }, 500)
            // The index is incremented before showQuestion, which reads the new value.
            ++questionIndex
            showQuestion()
            // start() runs the countdown again from the full time limit.
            timer!!.start()
            // The question sound plays after a 600 ms pause on a worker thread, so it follows the
            // entrance animations.
            Thread { waitThenLoadSound(this) }.start()
        } else if (!fromCourse) {
            showFinishDialog()
        } else {
            allCorrect = true
            // A course passes only if every question was marked done. Questions are marked done
            // only by a correct tap in course mode, so a timed-out question fails the run.
            for (w in questions!!) if (!w.isDone) allCorrect = false
            showResult(allCorrect)
        }
    }

    /**
     * Sleeps 600 ms off the UI thread, then plays the sound on the UI thread. If interrupted, it
     * prints the trace and plays at once.
     */
    private fun waitThenLoadSound(
        activity: GameEasyForm
    ) {
        try {
            Thread.sleep(600)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        activity.runOnUiThread { playQuestionSound(activity) }
    }

    /**
     * Creates a new MediaPlayer for each question and plays the current answer card through
     * AppUtils.playWord.
     */
    private fun playQuestionSound(
        activity: GameEasyForm
    ) {
        player = MediaPlayer()
        val card = questions!![questionIndex].answer
        AppUtils.playWord(activity, card, null, player)
    }

    private fun nextWord() {}
    /**
     * Called from the course button when the run failed. It resets the counters, cancels the timer
     * and reshuffles wordList. It rebuilds the questions with the same cards pool and padded
     * choice, then replays the intro through resetBoard, which also hides the result panel.
     */
    private fun restartQuiz() {
        questionIndex = -1
        correctCount = 0
        answered = false
        allCorrect = false
        timer!!.cancel()
        wordList.shuffle()
        questions!!.clear()
        val size = wordList!!.size
        for (i in 0 until size) {
            cards.shuffle()
            currentWord = wordList[i]
            val nextQuestion = OptionsShuffler()
            if (fromCourse && padded) nextQuestion.buildUnfiltered(3, cards, currentWord) else nextQuestion.buildShuffled(
                3,
                cards,
                currentWord
            )
            questions.add(nextQuestion)
        }
        resetBoard()
    }

    /**
     * Loads the three option images and clears their tint. Then it tags the matching button "1"
     * and the others "0", which is the tag imgPic_Click reads.
     */
    private fun showQuestion() {
        val options = questions!![questionIndex].options

        AppUtils.loadImage(this, btnPic1, options[0].imageName, 180, 180)
        AppUtils.loadImage(this, btnPic2, options[1].imageName, 180, 180)
        AppUtils.loadImage(this, btnPic3, options[2].imageName, 180, 180)
        btnPic1.setBackgroundColor(Color.TRANSPARENT)
        btnPic2.setBackgroundColor(Color.TRANSPARENT)
        btnPic3.setBackgroundColor(Color.TRANSPARENT)

        btnPic1.setTag("0")
        btnPic2.setTag("0")
        btnPic3.setTag("0")

        // Words are lowercased and compared ignoring case. Only the first matching option gets
        // "1", so if a padded pool repeats the answer word among the options, later matching
        // buttons keep "0".
        if (options[0].word.lowercase()
                .equals(questions!![questionIndex].answer.word.lowercase(), ignoreCase = true)
        ) {
            btnPic1.setTag("1")
        } else if (options[1].word.lowercase()
                .equals(questions!![questionIndex].answer.word.lowercase(), ignoreCase = true)
        ) {
            btnPic2.setTag("1")
        } else if (options[2].word.lowercase()
                .equals(questions!![questionIndex].answer.word.lowercase(), ignoreCase = true)
        ) {
            btnPic3.setTag("1")
        }
        // Hidden first, then each entrance animation shows its own button when it starts: button 1
        // at 0 ms, button 3 at 400 ms and button 2 at 1200 ms.
        btnPic1!!.setVisibility(View.INVISIBLE)
        btnPic2!!.setVisibility(View.INVISIBLE)
        btnPic3!!.setVisibility(View.INVISIBLE)

        YoYo.with(Techniques.BounceInDown).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(
                AccelerateDecelerateInterpolator()
            ).delay(0).duration(400).repeat(0)
            .onStart { animator: Animator? -> btnPic1!!.setVisibility(View.VISIBLE) }
            .playOn(btnPic1)

        Handler(Looper.getMainLooper()).postDelayed({
            (YoYo.with(Techniques.RotateInDownLeft).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(
                    AccelerateDecelerateInterpolator()
                ).duration(400).repeat(0)
                .onStart { animator: Animator? -> btnPic3!!.setVisibility(View.VISIBLE) }
                .playOn(btnPic3))
        }, 400)


        Handler(Looper.getMainLooper()).postDelayed({
            (YoYo.with(Techniques.RotateInDownRight).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(
                    AccelerateDecelerateInterpolator()
                ).duration(400).repeat(0)
                .onStart { animator: Animator? -> btnPic2!!.setVisibility(View.VISIBLE) }
                .playOn(btnPic2))
        }, 1200)
    }

    /**
     * When visible is true, i picks the background: 0 for correct feedback, 1, or 2 for the guide.
     * Any other i leaves the banner shown with the new text and no animation. When visible is
     * false, i is ignored, and the exit animation plays and then hides the layout.
     */
    private fun showInfo(i: Int, visible: Boolean, text: String) {
        val technique: YoYo.AnimationComposer
        if (visible) {
            infoText.setText(text)
            infoLayout.setVisibility(View.VISIBLE)
            when (i) {
                0 -> infoLayout.setBackgroundResource(ColorRes.r2)
                1 -> infoLayout.setBackgroundResource(ColorRes.F2)
                2 -> infoLayout.setBackgroundResource(ColorRes.T0)
                else -> return
            }
            technique = YoYo.with(AppUtils.getFeedbackInTechnique()).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(
                    AccelerateDecelerateInterpolator()
                ).delay(0).duration(700).repeat(0)
            technique.playOn(infoLayout)
        } else {
            technique = YoYo.with(AppUtils.getFeedbackOutTechnique()).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(
                    AccelerateDecelerateInterpolator()
                ).delay(0).duration(400).repeat(
                    0
                )
                .withListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        // Hiding is posted after the exit animation ends, so the layout stays
                        // visible while it animates out.
                        Handler().post { infoLayout.setVisibility(View.INVISIBLE) }
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
            technique.playOn(infoLayout)
        }
    }


    /**
     * Creates the ad view, adds it to the layout, sets its size and requests an ad. The listener
     * hides it on failure and shows it once loaded.
     */
    private fun loadAd() {
        try {
            val layout =
                findViewById<LinearLayout>(DrawableIds.c)
            adView = AdView(this)
            adView!!.setAdUnitId("ca-app-pub-0000000000000000/0000000000")
            adView!!.setAdListener(object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    adView!!.setVisibility(View.GONE)
                }

                override fun onAdLoaded() {
                    adView!!.setVisibility(View.VISIBLE)
                }
            })
            adView!!.setVisibility(View.VISIBLE)
            layout.addView(adView)
            adView!!.setAdSize(AppUtils.getAdSize(this))
            adView!!.loadAd(AdRequest.Builder().build())
        } catch (ex: NoClassDefFoundError) {
            if (adView != null) adView!!.setVisibility(View.GONE)
        } catch (ex: Exception) {
            if (adView != null) adView!!.setVisibility(View.GONE)
        }
    }

    /**
     * Cancelling the timer stops onFinish from running onTimeUp after the screen is gone. Any
     * exception during cleanup is ignored.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (adView != null) adView!!.destroy()
            if (timer != null) timer!!.cancel()
        } catch (ex: Exception) {
        }
    }

    /**
     * The ad is paused before the superclass call and resumed after it in onResume.
     */
    override fun onPause() {
        if (adView != null) adView!!.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (adView != null) adView!!.resume()
    }

    private fun resetProgress() {}
    /**
     * Moves on without marking the question done. In course mode, that question then counts as
     * missed.
     */
    private fun onTimeUp() {
        advanceOrFinish()
    }

    /**
     * Flies stars from the star image to the target view. onStarLanded adds one to the displayed
     * score for each star that lands.
     */
    private fun animateScoreCounter() {
        val star = findViewById<ImageView>(DrawableIds.h2)
        val target = findViewById<View>(DrawableIds.W6)
        FlyingStarAnimator(star, target, 3, 100f)
            .setDuration(1000)
            .setListener(object : FlyingStarAnimator.Listener {
                override fun onStart() {}
                override fun onEnd() {}
                override fun onCancel() {}
                override fun onRepeat() {}
                override fun onStarLanded(starIndex: Int) {
                    score++
                    txtScore?.setText(score.toString())
                }
            })
            .start()
    }

    private fun exitForm() {
        finish()
    }

    /**
     * Yes opens GameMediumForm with the same "Topic" extra and closes this screen. The other
     * button only closes it.
     */
    private fun showFinishDialog() {
        val dlg = AppUtils.createDialog(
            this,
            "English 4 kids",
            "You've finished this test.\nWould you like to test the next level?", 160
        )
        dlg.findViewById<Button>(DrawableIds.I1).setOnClickListener { v ->
            val i = Intent(
                this@GameEasyForm,
                GameMediumForm::class.java
            )
            i.putExtra("Topic", topic)
            startActivity(i)
            dlg.dismiss()
            finish()
        }
        dlg.findViewById<Button>(DrawableIds.A0).setOnClickListener { v ->
            dlg.dismiss()
            finish()
        }
    }

    /**
     * Binds the course result panel and applies the Dosis font to its texts and button. The button
     * is routed to onClick.
     */
    private fun bindCourseViews() {
        courseResultLayout = findViewById(DrawableIds.l5)
        courseResultLayout.setVisibility(View.INVISIBLE)
        val tv = findViewById<TextView>(DrawableIds.f7)
        tv.setTypeface(
            FontLoader.loadTypeface(
                "fonts/Dosis-Bold.ttf",
                this
            )
        )
        findViewById<TextView>(DrawableIds.D7).setTypeface(
            FontLoader.loadTypeface(
                "fonts/Dosis-Bold.ttf",
                this
            )
        )
        btnCourseNext = findViewById(DrawableIds.O)
        btnCourseNext.setTypeface(
            FontLoader.loadTypeface(
                "fonts/Dosis-Bold.ttf",
                this
            )
        )
        btnCourseNext.setOnClickListener(this)
    }

    /**
     * A pass shows the success image, the next label, green "WELL-DONE" text and sound n. A fail
     * shows the retry label, red "FAIL" text with a hint, and sound g. Both end with a bounce on
     * the image.
     */
    private fun showResult(isPass: Boolean) {
        courseResultLayout.setVisibility(View.VISIBLE)
        if (isPass) {
            AppUtils.loadImage(
                this, findViewById(DrawableIds.J2),
                ColorRes.D2,
                200, 200
            )
            btnCourseNext.setBackgroundResource(ColorRes.E0)
            btnCourseNext.setText(AppUtils.getNextLabel(language))
            findViewById<TextView>(DrawableIds.f7).text = "WELL-DONE"
            findViewById<TextView>(DrawableIds.D7).text = ""
            findViewById<TextView>(DrawableIds.f7).setTextColor(
                Color.rgb(
                    46,
                    198,
                    70
                )
            )

            player = MediaPlayer.create(this, MiscResourceIds.n)
            AppUtils.startPlayer(player)
        } else {
            AppUtils.loadImage(
                this, findViewById(DrawableIds.J2),
                ColorRes.H2,
                200, 200
            )
            btnCourseNext.setBackgroundResource(ColorRes.O1)
            btnCourseNext.setText(AppUtils.getRetryLabel(language))


            findViewById<TextView>(DrawableIds.f7).text = "FAIL"
            findViewById<TextView>(DrawableIds.D7).text =
                "You have to pass all words"
            findViewById<TextView>(DrawableIds.f7).setTextColor(
                Color.rgb(
                    215,
                    20,
                    27
                )
            )

            player = MediaPlayer.create(this, MiscResourceIds.g)
            AppUtils.startPlayer(player)
        }
        val r = YoYo.with(Techniques.BounceIn)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator())
            .delay(0)
            .duration(700)
            .repeat(0)
        r.playOn(findViewById(DrawableIds.J2))
    }


    override fun onBackPressed() {
        exitForm()
    }

    /**
     * Both exit buttons finish the screen. The course button calls nextWord after a pass and
     * restartQuiz after a fail.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == DrawableIds.g || id == DrawableIds.f5) exitForm() else if (id == DrawableIds.O) {
            if (allCorrect) nextWord() else restartQuiz()
        }
    }

    /**
     * Values come back in key order, so values[0] is "guide" and values[1] is "check". The English
     * strings are the defaults when no translation is found.
     */
    private fun loadLocalization() {
        val values = AppUtils.loadLocalization(
            this, "localization/game_easy_form.txt", language,
            arrayListOf("guide", "check"),
            arrayListOf("Listen & Pick the right image", "Check")
        )
        guideText = values[0]
        checkText = values[1]
    }

    /**
     * An inner class so that it can reach progressBar, timeUp and the activity's isFinishing.
     */
    private inner class ProgressCountdown(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            // Example: with the 120000 ms limit, after 30 s the bar is at 90000 of 120000.
            progressBar!!.setProgress(millisUntilFinished.toInt())
        }

        override fun onFinish() {
            try {
                // Skips the time-up handling when the activity is already finishing.
                if (isFinishing) return
                progressBar!!.setProgress(0)
                if (!timeUp) onTimeUp()
            } catch (ex: Exception) {
            }
        }

        init {
            // Runs at construction, so progressBar must already be bound. onCreate creates the
            // timer after findViewById.
            progressBar!!.max = millisInFuture.toInt()
            progressBar!!.setProgress(millisInFuture.toInt())
        }
    }

    /**
     * Replays the current answer word. Any exception is swallowed, for example a tap before the
     * first question, when questionIndex is still -1.
     */
    fun imgListen_Click(v: View) {
        try {
            player = MediaPlayer()
            val card = questions!![questionIndex].answer
            AppUtils.playWord(this, card, null, player)
        } catch (ex: Exception) {
        }
    }

    /**
     * All three picture buttons share the same handler, because the tag set in showQuestion tells
     * which one is right.
     */
    fun imgPic1_Click(v: View) {
        imgPic_Click(v)
    }

    fun imgPic2_Click(v: View) {
        imgPic_Click(v)
    }

    fun imgPic3_Click(v: View) {
        imgPic_Click(v)
    }

    /**
     * Wrong taps only tint the button and play a sound. The question stays open until a correct
     * tap or the timer ends; after a correct tap, taps are ignored until the next question.
     */
    fun imgPic_Click(v: View) {
        // Ignores taps after a correct answer until advanceOrFinish clears the flag.
        if (answered) return
        try {
            var correct = false
            if (v.getTag().toString().equals("1", ignoreCase = true)) correct = true
            if (correct) {
                answered = true
                // A correct button is tinted green, and a wrong one is tinted light red in the
                // else branch.
                v.setBackgroundColor(Color.rgb(181, 255, 190))
                infoText.setText("")
                animateScoreCounter()

                player = MediaPlayer.create(this, MiscResourceIds.f)
                AppUtils.startPlayer(player)
                AppUtils.showConfetti(
                    this,
                    findViewById<KonfettiView>(DrawableIds.f9),
                    v
                )
                // Persists the reward: the preference score rises by 3, the stars by 3, and the
                // progress is saved.
                correctCount++
                UserPreferences.addScore(this, 3)
                AppUtils.setStars(AppUtils.getStars() + 3)
                AppUtils.saveProgress(this)


                // The banner shows the answer card's english text with the correct style 0.
                showInfo(0, true, questions!![questionIndex].answer.english)
                // Topic runs record the answer in the word store with "5". Course runs mark the
                // question done, which the pass check in advanceOrFinish reads.
                if (!fromCourse) AppUtils.getWordStore()?.recordAnswer(
                    questions!![questionIndex].answer, topic.lowercase(),
                    "5"
                ) else questions!![questionIndex]!!.setDone(true)
                // Cancelling here stops onTimeUp from moving forward a second time while the board
                // resets.
                timer!!.cancel()
                resetProgress()

                // After the 1500 ms pause in waitAndRun, resetBoard runs and leads to the next
                // question.
                Thread { waitAndRun(this) }.start()
            } else {
                v.setBackgroundColor(Color.rgb(255, 198, 192))
                player = MediaPlayer.create(this, MiscResourceIds.l)
                AppUtils.startPlayer(player)
            }
        } catch (ex: Exception) {
        }
    }
}
