/*
 * Runs an odd-one-out quiz for one topic: each round puts five Japanese words on five buttons,
 * four drawn from the topic's word list and one extra card chosen by AppUtils.pickRandomWordCard,
 * and the player must tap that extra card. onCreate binds the views, loads the topic's words,
 * shows the stored score and starts the first round. answer_click marks the tapped button, rewards
 * a hit, then locks the buttons and shows the next button. next_click starts a new round through
 * nextQuestion, which unlocks and resets them. A banner ad is loaded only when hide-ads is 0, and
 * its pause, resume and destroy follow the activity's lifecycle.
 */
package com.ixtebex.japaneseforkid.funnyui

import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.quiz.AppUtils
import app.quiz.ColorRes
import app.quiz.DrawableIds
import app.quiz.EdgeToEdgeActivity
import app.quiz.FontLoader
import app.quiz.LayoutIds
import app.quiz.MiscResourceIds
import app.quiz.UserPreferences
import app.quiz.Topic
import app.quiz.WordCard
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import java.util.Collections

class OddOneOutForm : EdgeToEdgeActivity(), View.OnClickListener {
    private lateinit var answerButton1: Button
    private lateinit var answerButton2: Button
    private lateinit var answerButton3: Button
    private lateinit var answerButton4: Button
    private lateinit var answerButton5: Button
    private var adView: AdView? = null
    private var correctCount = 0
    /**
     * The card to find in the current round; set by nextQuestion and compared against in
     * answer_click.
     */
    private var correctItem: WordCard? = null
    private lateinit var itemList: ArrayList<WordCard>
    private lateinit var nextButton: Button
    private lateinit var player: MediaPlayer
    private lateinit var scoreView: TextView
    private lateinit var subtitleView: TextView
    /**
     * Topic name from the "Topic" extra; "-" gives a generic title, any other value must name a
     * Topic constant.
     */
    private lateinit var topicStr: String

    /**
     * Called after an answer so only one tap per round is scored, until nextQuestion re-enables
     * the buttons.
     */
    private fun disableAnswers() {
        answerButton1.isEnabled = false
        answerButton2.isEnabled = false
        answerButton3.isEnabled = false
        answerButton4.isEnabled = false
        answerButton5.isEnabled = false
    }

    private fun enableAnswers() {
        answerButton1.isEnabled = true
        answerButton2.isEnabled = true
        answerButton3.isEnabled = true
        answerButton4.isEnabled = true
        answerButton5.isEnabled = true
    }

    private fun finishQuiz() {
        finish()
    }

    /**
     * Builds the banner in code and adds it to adContainer; the listener hides it when loading
     * fails and shows it once an ad arrives.
     */
    private fun loadAd() {
        try {
            val adContainer = findViewById<View>(DrawableIds.adContainer) as LinearLayout
            val adView = AdView(this)
            this.adView = adView
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000")
            adView.setAdListener(object : AdListener() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    this@OddOneOutForm.adView!!.visibility = View.GONE
                }

                override fun onAdLoaded() {
                    this@OddOneOutForm.adView!!.visibility = View.VISIBLE
                }
            })
            adView.visibility = View.VISIBLE
            adContainer.addView(adView)
            val adRequest = AdRequest.Builder().build()
            // The size is set before loadAd, as the ads library needs an ad size before loading.
            adView.setAdSize(AppUtils.getAdSize(this))
            adView.loadAd(adRequest)
        } catch (e: NoClassDefFoundError) {
            if (this.adView != null) {
                this.adView!!.visibility = View.GONE
            }
        } catch (e: Exception) {
            if (this.adView != null) {
                this.adView!!.visibility = View.GONE
            }
        }
    }

    private fun nextQuestion() {
        val items = ArrayList<WordCard>()
        try {
            // Shuffling the whole list first makes the four distractors a fresh random pick each
            // round; with fewer than four cards the indexing throws and the catch leaves the
            // previous texts on the buttons.
            Collections.shuffle(itemList)
            enableAnswers()
            resetButtonBackgrounds()
            nextButton.visibility = View.INVISIBLE
            items.add(itemList[0].copy())
            items.add(itemList[1].copy())
            items.add(itemList[2].copy())
            items.add(itemList[3].copy())
            // The helper gets the four chosen cards and returns the odd card, which becomes the
            // answer; the five are then shuffled so it can land on any button.
            val oddCard = AppUtils.pickRandomWordCard(this, topicStr, items)
            correctItem = oddCard
            items.add(oddCard!!)
            Collections.shuffle(items)
            answerButton1.text = items[0].japanese
            answerButton2.text = items[1].japanese
            answerButton3.text = items[2].japanese
            answerButton4.text = items[3].japanese
            answerButton5.text = items[4].japanese
        } catch (e: Exception) {
        }
    }

    private fun resetButtonBackgrounds() {
        answerButton1.setBackgroundResource(ColorRes.answerNormal)
        answerButton2.setBackgroundResource(ColorRes.answerNormal)
        answerButton3.setBackgroundResource(ColorRes.answerNormal)
        answerButton4.setBackgroundResource(ColorRes.answerNormal)
        answerButton5.setBackgroundResource(ColorRes.answerNormal)
    }

    private fun updateScore() {
        scoreView.text = UserPreferences.getScore(this).toString()
    }

    fun answer_click(view: View) {
        try {
            // A hit is decided by comparing the tapped button's text with the odd card's Japanese,
            // case ignored, so any button showing that same text counts as a hit.
            if ((view as Button).text.toString().equals(correctItem!!.japanese, ignoreCase = true)) {
                player = MediaPlayer.create(this, MiscResourceIds.correctSound)
                AppUtils.startPlayer(player)
                view.setBackgroundResource(ColorRes.answerCorrect)
                correctCount++
                UserPreferences.addScore(this, 3)
                AppUtils.setStars(AppUtils.getStars() + 3)
                AppUtils.saveProgress(this)
            } else {
                player = MediaPlayer.create(this, MiscResourceIds.wrongSound)
                AppUtils.startPlayer(player)
                view.setBackgroundResource(ColorRes.answerWrong)
            }
            // Runs after a hit or a miss: the score label is refreshed, all answers lock and the
            // next button appears; if anything above throws, the catch skips these steps and the
            // round stays open.
            updateScore()
            disableAnswers()
            nextButton.visibility = View.VISIBLE
        } catch (e: Exception) {
        }
    }

    fun next_click(view: View) {
        nextQuestion()
    }

    /**
     * A back press finishes the activity directly, the same as the back controls.
     */
    override fun onBackPressed() {
        finishQuiz()
    }

    /**
     * Routes every registered click: the five answer buttons to answer_click, the next button to
     * next_click, and either back control to finishQuiz.
     */
    override fun onClick(v: View) {
        when (v.id) {
            DrawableIds.answerButton1, DrawableIds.answerButton2, DrawableIds.answerButton3, DrawableIds.answerButton4, DrawableIds.answerButton5 -> {
                answer_click(v)
            }

            DrawableIds.nextButton -> {
                next_click(v)
            }

            DrawableIds.backButton, DrawableIds.backLayout -> {
                finishQuiz()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.oddOneOut)
        // Both the extras and the "Topic" string must be present, or the !! throws before any view
        // is bound.
        topicStr = intent.extras!!.getString("Topic")!!
        scoreView = findViewById<TextView>(DrawableIds.scoreView)
        scoreView.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        subtitleView = findViewById<TextView>(DrawableIds.subtitleView)
        subtitleView.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        answerButton1 = findViewById<Button>(DrawableIds.answerButton1)
        answerButton1.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        answerButton2 = findViewById<Button>(DrawableIds.answerButton2)
        answerButton2.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        answerButton3 = findViewById<Button>(DrawableIds.answerButton3)
        answerButton3.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        answerButton4 = findViewById<Button>(DrawableIds.answerButton4)
        answerButton4.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        answerButton5 = findViewById<Button>(DrawableIds.answerButton5)
        answerButton5.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        nextButton = findViewById<Button>(DrawableIds.nextButton)
        nextButton.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        answerButton1.setOnClickListener(this)
        answerButton2.setOnClickListener(this)
        answerButton3.setOnClickListener(this)
        answerButton4.setOnClickListener(this)
        answerButton5.setOnClickListener(this)
        nextButton.setOnClickListener(this)
        findViewById<View>(DrawableIds.backButton).setOnClickListener(this)
        findViewById<RelativeLayout>(DrawableIds.backLayout).setOnClickListener(this)
        val titleView = findViewById<TextView>(DrawableIds.titleView)
        titleView.typeface = FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this)
        // Topic.valueOf throws IllegalArgumentException when topicStr is neither "-" nor the name
        // of a Topic constant.
        titleView.text = if (!topicStr.equals("-", ignoreCase = true)) Topic.valueOf(topicStr).english else "Odd one out"
        // Words are loaded before the first nextQuestion, which reads itemList.
        itemList = AppUtils.loadWords(this, topicStr)
        updateScore()
        nextQuestion()
        // A hide-ads value of 0 is the only case that loads a banner; otherwise adView stays null
        // and the lifecycle hooks below skip it.
        if (UserPreferences.getHideAds(this) == 0) {
            loadAd()
        }
    }

    public override fun onDestroy() {
        // The banner is destroyed before the activity itself is torn down.
        if (this.adView != null) {
            this.adView!!.destroy()
        }
        super.onDestroy()
    }

    public override fun onPause() {
        // The ad is paused before super.onPause and resumed after super.onResume, so it runs only
        // while the activity is in the foreground.
        if (this.adView != null) {
            this.adView!!.pause()
        }
        super.onPause()
    }

    public override fun onResume() {
        super.onResume()
        if (this.adView != null) {
            this.adView!!.resume()
        }
    }
}
