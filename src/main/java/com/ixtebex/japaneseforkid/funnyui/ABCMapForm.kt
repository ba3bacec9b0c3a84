/*
 * Shows the alphabet course as a scrolling map of letter pairs and lets the child open a lesson
 * only up to one step past the stored progress. It also keeps a slide-up explainer panel pointing
 * at the next lesson. onCreate wires the views and builds the fixed lesson table, then fills the
 * explainer, list, score and scroll position in that order, since the explainer and list read the
 * table through getCharByLevel. Most checks read UserPreferences.getAbcCourse at the moment they
 * run, so onResume only has to redraw for a finished lesson to unlock the next one. All three
 * lesson-start paths go to ABCScenesForm with the letter and its level as extras.
 */
package com.ixtebex.japaneseforkid.funnyui

import com.bumptech.glide.request.RequestOptions

import app.quiz.AppUtils
import app.quiz.ColorRes
import app.quiz.DrawableIds
import app.quiz.FontLoader
import app.quiz.LayoutIds
import app.quiz.UserPreferences

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

/**
 * The activity itself handles clicks on the screen's fixed views; list rows use the two separate
 * listeners below.
 */
class ABCMapForm : AppCompatActivity(), View.OnClickListener {
    /**
     * Stays null unless loadAd ran, so each lifecycle hook checks it before forwarding pause,
     * resume or destroy.
     */
    private var adView: AdView? = null
    private lateinit var adapter: LetterAdapter
    private lateinit var lessonList: ListView
    /**
     * Filled once by initLessons; each entry is one list row holding two consecutive levels.
     */
    private lateinit var lessons: ArrayList<LetterPair>
    /**
     * Loaded on first use and shared by the explainer text, the score and every letter button the
     * adapter draws.
     */
    private val typeface: Typeface by lazy { FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this) }
    /**
     * Highest level number in the table; stored progress at or above it counts as the whole course
     * done.
     */
    private val maxLevel: Int = 26

    /**
     * Reads the level from the button tag the adapter set, not from the row position. With stored
     * progress 5, tags up to 6 open a lesson, and tag 7 shows a message naming getCharByLevel(6),
     * which gives "F".
     */
    private val leftClickListener: View.OnClickListener = View.OnClickListener { v ->
        val clickedButton = v as Button
        val clickedLetter = clickedButton.text.toString()
        val currentProgress = UserPreferences.getAbcCourse(this)
        val itemLevel = clickedButton.tag.toString().toInt()

        // Levels already reached stay replayable; only levels past the next one are blocked.
        if (itemLevel > currentProgress + 1) {
            val hiddenLetter = getCharByLevel(currentProgress + 1).uppercase()
            AppUtils.showMessage(
                this@ABCMapForm,
                "Please choose lesson '$hiddenLetter' to continue.",
                105
            )
        } else {
            val intent = Intent(this@ABCMapForm, ABCScenesForm::class.java)
            // The scenes screen is finished as soon as the user leaves it, so it is not kept in
            // the back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            intent.putExtra("character", clickedLetter)
            // The same letter text is sent both as the character and as the audio key.
            intent.putExtra("audio_id", clickedLetter)
            intent.putExtra("level", clickedButton.tag.toString().toInt())
            this@ABCMapForm.startActivity(intent)
        }
    }

    /**
     * Uppercase letter of the next lesson, set by updateExplainer and sent when the explainer
     * button is pressed.
     */
    private lateinit var currentChar: String
    private lateinit var explainerLayout: RelativeLayout
    private lateinit var explainText: TextView
    /**
     * Applies the same gating and launch as the left listener, for the right slot of each row.
     */
    private val rightClickListener: View.OnClickListener = View.OnClickListener { v ->
        val clickedButton = v as Button
        val clickedLetter = clickedButton.text.toString()
        val currentProgress = UserPreferences.getAbcCourse(this)
        val itemLevel = clickedButton.tag.toString().toInt()

        if (itemLevel > currentProgress + 1) {
            val hiddenLetter = getCharByLevel(currentProgress + 1).uppercase()
            AppUtils.showMessage(
                this@ABCMapForm,
                "Please choose lesson '$hiddenLetter' to continue.",
                105
            )
        } else {
            val intent = Intent(this@ABCMapForm, ABCScenesForm::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            intent.putExtra("character", clickedLetter)
            intent.putExtra("audio_id", clickedLetter)
            intent.putExtra("level", clickedButton.tag.toString().toInt())
            this@ABCMapForm.startActivity(intent)
        }
    }

    /**
     * Back leaves the screen through the same exit as the on-screen close views.
     */
    override fun onBackPressed() {
        this.exitScreen()
    }

    override fun onClick(v: View) {
        val id = v.id
        // Both ids were given this listener in onCreate, and either one simply closes the screen.
        if (id == DrawableIds.g || id == DrawableIds.f5) {
            this.exitScreen()
        } else if (id == DrawableIds.R) {
            // updateExplainer set this tag to progress plus one, so the click opens the next
            // lesson; after the full course the tag is 27 and nothing starts.
            val itemLevel = v.tag.toString().toInt()
            if (itemLevel <= maxLevel) {
                val intent = Intent(this@ABCMapForm, ABCScenesForm::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                intent.putExtra("character", currentChar)
                intent.putExtra("audio_id", currentChar)
                intent.putExtra("level", v.tag.toString().toInt())
                this@ABCMapForm.startActivity(intent)
            }
        } else if (id == DrawableIds.B) {
            // Slides the explainer down over 300 ms and hides it only in the end callback, so it
            // stays visible while moving.
            YoYo.with(Techniques.SlideOutDown).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(AccelerateDecelerateInterpolator()).delay(0L).duration(300L).repeat(0)
                .onEnd { hideExplainer(it) }
                .playOn(this.explainerLayout)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(LayoutIds.n)
        AppUtils.setupWindow(this)
        explainerLayout = this.findViewById(DrawableIds.s5)
        explainText = this.findViewById(DrawableIds.q8)
        explainText.setTypeface(typeface)
        // The explainer picture is read from the app assets and scaled to 160 by 160; one color
        // resource is shown while loading and on error.
        Glide.with(this)
            .load(Uri.parse("file:///android_asset/images/explainer.png"))
            .apply(RequestOptions().placeholder(ColorRes.o1).error(ColorRes.o1).override(160, 160))
            .into(this.findViewById<ImageView>(DrawableIds.P2))
        val tv: TextView = this.findViewById(DrawableIds.s2)
        tv.setTypeface(FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this))
        val scoreView = this.findViewById<View>(DrawableIds.R6)
        if (scoreView is TextView) {
            scoreView.setTypeface(typeface)
        }
        val ibtBack = this.findViewById<ImageButton>(DrawableIds.g)
        ibtBack.setOnClickListener(this)
        val ibtHome = this.findViewById<RelativeLayout>(DrawableIds.f5)
        ibtHome.setOnClickListener(this)
        val btnLetter = this.findViewById<Button>(DrawableIds.R)
        btnLetter.setOnClickListener(this)
        val btnContinue = this.findViewById<Button>(DrawableIds.B)
        btnContinue.setOnClickListener(this)
        // Order matters here: initLessons must fill the table before updateExplainer and the
        // adapter use it, and the adapter must be set before scrolling selects a row.
        this.lessonList = this.findViewById(DrawableIds.p4)
        this.initLessons()
        this.updateExplainer()
        this.setupLessonList()
        this.updateStars()
        this.scrollToCurrentLesson()
        // Ads load only when the stored flag is 0; any other value leaves adView null.
        val hideAds: Int = UserPreferences.getHideAds(this)
        if (hideAds == 0) {
            this.loadAd()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (adView != null) {
            adView!!.destroy()
        }
    }

    override fun onPause() {
        super.onPause()
        if (adView != null) {
            adView!!.pause()
        }
    }

    /**
     * Returning from a lesson lands here, so the score, explainer and row colors are redrawn from
     * the current stored progress.
     */
    override fun onResume() {
        super.onResume()
        // Any exception in the refresh is caught and dropped, and the steps after it are skipped.
        try {
            this.updateStars()
            if (adView != null) {
                adView!!.resume()
            }
            this.updateExplainer()
            // Rebinding the visible rows is enough, because getView reads the progress again on
            // each call.
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
        }
    }

    private fun exitScreen() {
        this.finish()
    }

    /**
     * Scans the rows for a matching left or right number, so the zigzag order needs no arithmetic:
     * level 3 is the right letter of the second row, "c". A level outside 1 to 26 returns an empty
     * string.
     */
    private fun getCharByLevel(level: Int): String {
        for (p in lessons) {
            if (p.leftNumber == level) {
                return p.leftChar
            } else if (p.rightNumber == level) {
                return p.rightChar
            }
        }
        return ""
    }

    /**
     * Rows alternate direction: odd rows run left to right (1, 2) and even rows right to left (4,
     * 3), so the path through the list snakes. The last field alternates 1 and 2 and only picks
     * the row background in the adapter.
     */
    private fun initLessons() {
        lessons = ArrayList()
        this.lessons.add(LetterPair(1, 2, "a", "b", 1))
        this.lessons.add(LetterPair(4, 3, "d", "c", 2))
        this.lessons.add(LetterPair(5, 6, "e", "f", 1))
        this.lessons.add(LetterPair(8, 7, "h", "g", 2))
        this.lessons.add(LetterPair(9, 10, "i", "j", 1))
        this.lessons.add(LetterPair(12, 11, "l", "k", 2))
        this.lessons.add(LetterPair(13, 14, "m", "n", 1))
        this.lessons.add(LetterPair(16, 15, "p", "o", 2))
        this.lessons.add(LetterPair(17, 18, "q", "r", 1))
        this.lessons.add(LetterPair(20, 19, "t", "s", 2))
        this.lessons.add(LetterPair(21, 22, "u", "v", 1))
        this.lessons.add(LetterPair(24, 23, "x", "w", 2))
        this.lessons.add(LetterPair(25, 26, "y", "z", 1))
    }

    /**
     * INVISIBLE keeps the panel's space in the layout; updateExplainer makes it visible again
     * before sliding it in.
     */
    private fun hideExplainer(animator: Animator) {
        this.explainerLayout.setVisibility(View.INVISIBLE)
    }

    /**
     * The ad view is added visible before loading, then hidden with 8 (gone) on a failed load or
     * shown with 0 (visible) on success.
     */
    private fun loadAd() {
        try {
            val lnAdView = this.findViewById<LinearLayout>(DrawableIds.c)
            adView = AdView(this)
            adView!!.setAdUnitId("ca-app-pub-0000000000000000/0000000000")

            adView!!.setAdListener(object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    adView!!.setVisibility(8)
                }

                override fun onAdLoaded() {
                    adView!!.setVisibility(0)
                }
            })

            adView!!.setVisibility(0)
            lnAdView.addView(adView)
            val request: AdRequest = AdRequest.Builder().build()
            adView!!.setAdSize(AppUtils.getAdSize(this))
            adView!!.loadAd(request)
        } catch (e: NoClassDefFoundError) {
            if (adView != null) {
                adView!!.setVisibility(8)
            }
        } catch (e: Exception) {
            if (adView != null) {
                adView!!.setVisibility(8)
            }
        }
    }

    /**
     * Selects the row holding the stored level, not the next one. Progress 5 selects the third
     * row, (5, 6); at progress 0 no row matches and the list stays where it is.
     */
    private fun scrollToCurrentLesson() {
        val currentLevel = UserPreferences.getAbcCourse(this)
        for (i in lessons.indices) {
            val p = lessons[i]
            if (p.leftNumber == currentLevel || p.rightNumber == currentLevel) {
                this.lessonList.setSelection(i)
                break
            }
        }
    }

    /**
     * The adapter is kept in a field so onResume can ask it to redraw.
     */
    private fun setupLessonList() {
        try {
            val rowId = LayoutIds.k0
            adapter = LetterAdapter(this, rowId, lessons)
            val lv = this.lessonList
            lv.setAdapter(adapter)
        } catch (e: Exception) {

        }
    }

    /**
     * Points the explainer button at progress plus one and picks the message. At 0 it names "A";
     * from 1 to 25 it uppercases getCharByLevel(progress + 1), so 3 gives "D"; at 26 or more it
     * congratulates and hides the button.
     */
    private fun updateExplainer() {
        val currentLevel = UserPreferences.getAbcCourse(this)
        val explainButton: Button = this.findViewById(DrawableIds.R)
        explainButton.setTag(currentLevel + 1)
        if (currentLevel == 0) {
            this.explainText.setText("Hello!\nLet's learn the first lesson, \"A\".")
            currentChar = "A"
        } else if (currentLevel < maxLevel) {
            currentChar = getCharByLevel(currentLevel + 1).uppercase()
            this.explainText.setText("You're doing well.\nYour current lesson is \"$currentChar\".")
        } else {
            this.explainText.setText("Amazing!\nYou have completed all lessons.")
            // The button keeps its space but is hidden once every lesson is done.
            explainButton.setVisibility(View.INVISIBLE)
        }

        // Made visible on every call because continuing hid it, then slid in over one second.
        this.explainerLayout.setVisibility(View.VISIBLE)

        YoYo.with(Techniques.SlideInUp).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .interpolate(AccelerateDecelerateInterpolator()).delay(0L).duration(1000L).repeat(0)
            .onEnd { onExplainerShown(it) }
            .playOn(this.explainerLayout)
    }

    // Nothing to do once the explainer has slid in.
    private fun onExplainerShown(animator: Animator) {
    }

    /**
     * Runs on create and on every resume, showing the stored score as plain text.
     */
    private fun updateStars() {
        val ts = UserPreferences.getScore(this)
        val score = this.findViewById<TextView>(DrawableIds.R6)
        score.setText(ts.toString())
    }

    /**
     * One list row: two level numbers with their letters in screen order, left then right, plus
     * the background kind.
     */
    class LetterPair(val leftNumber: Int, val rightNumber: Int, val leftChar: String, val rightChar: String, val kind: Int)

    /**
     * Inner so that getView can reach the activity's listeners and typeface directly.
     */
    private inner class LetterAdapter(context: Context, resourceId: Int, objects: ArrayList<LetterPair>) :
        ArrayAdapter<LetterPair>(context, resourceId, objects) {
        private val items: ArrayList<LetterPair> = objects

        /**
         * Reuses a recycled row when one is given, and the holder stored at inflation saves
         * repeated lookups. Listeners are set only at inflation, because they read the level from
         * the tags that are rebound below on every call.
         */
        override fun getView(position: Int, view: View?, parent: ViewGroup): View {
            val convertView: View
            val holder: ViewHolder
            val activity = this@ABCMapForm

            if (view == null) {
                val vi = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                convertView = vi.inflate(LayoutIds.k0, null)
                holder = ViewHolder()
                holder.leftBtn = convertView.findViewById<Button>(DrawableIds.f4)
                holder.rightBtn = convertView.findViewById<Button>(DrawableIds.N6)
                holder.leftBtn.setOnClickListener(leftClickListener)
                holder.rightBtn.setOnClickListener(rightClickListener)
                holder.leftArrow = convertView.findViewById<ImageView>(DrawableIds.i4)
                holder.rightArrow = convertView.findViewById<ImageView>(DrawableIds.Q6)
                convertView.setTag(holder)
            } else {
                convertView = view
                holder = convertView.getTag() as ViewHolder
            }

            val item = this.items[position]
            // Looked up on every call since the holder does not keep it; a kind other than 1 or 2
            // leaves whatever background the recycled row had.
            val rowLayout = convertView.findViewById<RelativeLayout>(DrawableIds.m6)

            if (item.kind == 1) {
                rowLayout?.setBackgroundResource(ColorRes.c)
            } else if (item.kind == 2) {
                rowLayout?.setBackgroundResource(ColorRes.d)
            }

            holder.leftBtn.setText(item.leftChar)
            holder.rightBtn.setText(item.rightChar)
            holder.leftBtn.setTag(item.leftNumber)
            holder.rightBtn.setTag(item.rightNumber)
            holder.leftBtn.setTypeface(typeface)
            holder.rightBtn.setTypeface(this@ABCMapForm.typeface)

            // Levels at or below progress get one button background and the rest get another. With
            // progress 4, both buttons in row (5, 6) get the second one, and the arrow marks 5.
            val currentLevel = UserPreferences.getAbcCourse(activity)

            if (item.leftNumber <= currentLevel) {
                holder.leftBtn.setBackgroundResource(ColorRes.b)
            } else {
                holder.leftBtn.setBackgroundResource(ColorRes.a)
            }

            if (item.rightNumber <= currentLevel) {
                holder.rightBtn.setBackgroundResource(ColorRes.b)
            } else {
                holder.rightBtn.setBackgroundResource(ColorRes.a)
            }

            // Hidden first because a recycled row may still show an arrow from its earlier
            // position; only the slot equal to progress plus one is shown.
            holder.leftArrow.setVisibility(View.INVISIBLE)

            if (item.leftNumber == currentLevel + 1) {
                holder.leftArrow.setVisibility(View.VISIBLE)
                AppUtils.loadImage(activity, holder.leftArrow, ColorRes.Q1, 100, 100)
            }

            holder.rightArrow.setVisibility(View.INVISIBLE)

            if (item.rightNumber == currentLevel + 1) {
                holder.rightArrow.setVisibility(View.VISIBLE)
                AppUtils.loadImage(activity, holder.rightArrow, ColorRes.i1, 100, 100)
            }

            // Reset the same way before checking the letter, for the same recycling reason.
            holder.leftBtn.setVisibility(View.INVISIBLE)

            // A "-" letter leaves that slot blank.
            if (item.leftChar != "-") {
                holder.leftBtn.setVisibility(View.VISIBLE)
            }

            holder.rightBtn.setVisibility(View.INVISIBLE)

            if (item.rightChar != "-") {
                holder.rightBtn.setVisibility(View.VISIBLE)
            }

            return convertView
        }
    }

    /**
     * Filled once per inflated row and stored in that row's tag.
     */
    private class ViewHolder {
        lateinit var leftBtn: Button
        lateinit var rightBtn: Button
        lateinit var leftArrow: ImageView
        lateinit var rightArrow: ImageView
    }
}
