/*
 * Shows a paged leaderboard, 100 entries per page, fetched by POSTing the user's stored progress
 * to a score server. Every navigation action sets `page` and `scrollToMe` and then calls
 * `loadScores`, the one fetch path. `ScoreRequest` reads `page` back from the activity in
 * `getParams`, so the field must be set before the request is queued. The response handler
 * rebuilds `entries` with a header row, installs a fresh `LeaderboardAdapter` and may scroll to
 * the user's row. The four navigation buttons are disabled while a request runs, and re-enabled on
 * success, on a parse error or on a network error.
 */
package com.ixtebex.japaneseforkid.funnyui

import com.bumptech.glide.request.RequestOptions

import app.quiz.AppUtils
import app.quiz.ColorRes
import app.quiz.DrawableIds
import app.quiz.EdgeToEdgeActivity
import app.quiz.FontLoader
import app.quiz.LayoutIds
import app.quiz.UserPreferences

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixtebex.japaneseforkid.App

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError

import com.android.volley.toolbox.StringRequest

import org.json.JSONArray
import org.json.JSONException

class LeaderboardActivity : EdgeToEdgeActivity(), View.OnClickListener {

    /**
     * Stays null until `loadAd` creates it, and stays null when ads are hidden, which is why each
     * lifecycle override checks it before forwarding.
     */
    private var adView: AdView? = null

    private lateinit var pointsText: TextView
    private lateinit var rankText: TextView
    private lateinit var messageText: TextView
    private lateinit var listView: ListView
    private lateinit var loadingView: TextView

    /**
     * Null until the first response parses; `scrollToCurrentUser` dereferences it with `!!`, so it
     * may only run from the response handler.
     */
    private var entries: ArrayList<Entry>? = null
    /**
     * Zero-based page index sent to the server; the ranks shown on page p start at p*100+1.
     */
    private var page = 0
    /**
     * The user's one-based global rank as last reported by the server; 0 means no rank has been
     * received yet.
     */
    private var myRank = 0
    /**
     * Set true only by `showMyPosition`, so only that action scrolls the freshly loaded list to
     * the user's row.
     */
    private var scrollToMe = false

    private var language = "en"

    /**
     * Toggles all four paging buttons together so no second request can be started mid-load; the
     * back and daily buttons are left alone.
     */
    private fun setButtonsEnabled(enabled: Boolean) {
        findViewById<Button>(DrawableIds.btnFirst).isEnabled = enabled
        findViewById<Button>(DrawableIds.btnNext).isEnabled = enabled
        findViewById<Button>(DrawableIds.btnPrevious).isEnabled = enabled
        findViewById<Button>(DrawableIds.btnMyRank).isEnabled = enabled
    }

    /**
     * Sets the currently selected item in the list view
     */
    private fun scrollToCurrentUser() {
        // Matches the first entry whose id equals the stored user id and selects the row three
        // above it, so a few rows of context show above the user. A match at list index 10 selects
        // 7; a match at index 2 clamps to 0. Index 0 is the header row. With no match the
        // selection is left unchanged.
        val myId = UserPreferences.getUserId(this)
        var scrollTo = 0
        for (i in entries!!.indices) {
            if (entries!![i].userId == myId) {
                scrollTo = if ((i - 3) >= 0) i - 3 else 0
                listView.setSelection(scrollTo)
                break
            }
        }
    }

    private fun loadScores() {
        try {
            loadingView.visibility = View.VISIBLE
            setMessageVisible(false)

            // disable the button
            setButtonsEnabled(false)

            val url = "https://scores.example/j4k/getscores_v5.php"

            // handle the response
            val listener: Response.Listener<String> = Response.Listener<String> { response ->
                try {

                    // The response must be an array of two arrays, first the user's rank and then
                    // the page rows; a missing element or a wrong type throws JSONException, which
                    // is handled below.
                    val arr = JSONArray(response)
                    val myRankArr = arr.getJSONArray(0)
                    val top100Arr = arr.getJSONArray(1)

                    // reset the daily score after loading scores
                    UserPreferences.setDailyScore(this@LeaderboardActivity, 0)

                    // my rank
                    if (myRankArr.length() > 0) {
                        // Updated only when the server sent a rank; otherwise `myRank` keeps its
                        // earlier value.
                        myRank = myRankArr.getJSONObject(0).getInt("rank")
                        rankText.text = "Me #" + myRankArr.getJSONObject(0).getInt("rank")
                    }

                    // The header row uses id -1, avatar "*" and note "#"; the adapter keys on "*"
                    // to clear the avatar and on "#" to colour the header.
                    entries = ArrayList<Entry>()
                    val header = Entry(-1, "Name", "Score", "*")
                    header.note = "#"
                    entries!!.add(header)

                    for (i in 0..<top100Arr.length()) {
                        val json = top100Arr.getJSONObject(i)

                        val userId = json.getInt("userid")
                        val name = json.getString("name")
                        val score = json.getInt("score").toString()
                        val avatar = json.getString("avatar")
                        val entry = Entry(userId, name, score, avatar)
                        // The note holds the displayed global rank, e.g. page 2, i = 0 gives
                        // "201". The adapter compares this string to choose medal images.
                        entry.note = ((page * 100) + (i + 1)).toString()
                        entries!!.add(entry)
                    }

                    // When a page past the end returns no rows, only the header is in the list.
                    // `page` resets to 0 so that later paging starts from the first page again.
                    if (entries!!.size <= 1 && page > 0) {
                        page = 0
                    }

                    // show the MyRank button only if the user has a rank
                    findViewById<Button>(DrawableIds.btnMyRank).visibility =
                        View.INVISIBLE
                    // The button was hidden just above and reappears only once a positive rank is
                    // known, since `showMyPosition` computes its page from `myRank`.
                    if (myRank > 0) {
                        findViewById<Button>(DrawableIds.btnMyRank).visibility =
                            View.VISIBLE
                    }

                    // A new adapter is built on every load rather than refreshing the old one,
                    // because `entries` is itself a new list each time.
                    val adapter = LeaderboardAdapter(
                        this@LeaderboardActivity,
                        LayoutIds.leaderboardItem, entries!!
                    )
                    listView.adapter = adapter
                    if (scrollToMe) {
                        scrollToCurrentUser()
                    }

                    messageText.text = ""

                    // user id = 0 means user data (user id) is not saved to device
                    if (UserPreferences.getUserId(this@LeaderboardActivity) == 0) {
                        // With no stored id the user cannot appear in the ranking, so the rank
                        // label is blanked and a localized explanation is shown instead.
                        rankText.text = "Me#"
                        setMessageVisible(true)
                        messageText.text = AppUtils.getNoUserIdMessage(language)
                    }
                } catch (ex: JSONException) {
                    // A malformed body shows the same message as a network failure; the `finally`
                    // block still re-enables the buttons.
                    setMessageVisible(true)
                    messageText.text = "Error. Please check your internet connection."
                    loadingView.visibility = View.GONE
                } finally {
                    // enable the button
                    setButtonsEnabled(true)

                    loadingView.visibility = View.GONE
                }
            }
            // The network-failure path repeats the parse-error handling by hand because it runs
            // outside the try/finally above.
            val errorListener: Response.ErrorListener = Response.ErrorListener { volleyError: VolleyError? ->
                setMessageVisible(true)
                messageText.text = "Error. Please check your internet connection."
                loadingView.visibility = View.GONE
                setButtonsEnabled(true)
            }


            // The request object captures the activity, and the POST body is assembled from
            // preferences and `page` when Volley calls `getParams`.
            val sr = ScoreRequest(url, this, listener, errorListener)

            // add it to the RequestQueue

            App.getInstance()!!.addToRequestQueue<String?>(sr, "get_scores")
        } catch (e: Exception) {
            // Reached if building or queueing the request throws. It clears the loading state
            // without showing any message.
            loadingView.visibility = View.GONE
            setButtonsEnabled(true)
        }
    }

    /**
     * Builds the banner in code and appends it to the ad container; the listener hides it on a
     * failed load and shows it on success.
     */
    private fun loadAd() {
        try {
            // add admob banner
            val layout = findViewById<LinearLayout>(DrawableIds.layoutAd)
            adView = AdView(this)
            // AdMob needs the ad unit id and the ad size set before `loadAd` is called, which is
            // why both are applied first.
            adView!!.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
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
            val adRequest = AdRequest.Builder()
                .build()
            adView!!.setAdSize(AppUtils.getAdSize(this))
            adView!!.loadAd(adRequest)
        } catch (e: NoClassDefFoundError) {
            adView?.visibility = View.GONE
        } catch (e: Exception) {
            adView?.visibility = View.GONE
        }
    }

    /**
     * There is no upper bound here; running past the last page is handled by the reset to page 0
     * in the response handler.
     */
    private fun nextPage() {
        try {
            scrollToMe = false
            page++
            loadScores()
        } catch (e: Exception) {
        }
    }

    /**
     * At page 0 this does nothing and sends no request.
     */
    private fun previousPage() {
        try {
            scrollToMe = false
            if (page > 0) {
                page--
                loadScores()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Collapses the message by setting its height to 0 rather than changing visibility, and shows
     * it at 30dp. `messageText` must already be bound.
     */
    private fun setMessageVisible(visible: Boolean) {
        val layoutParams = messageText.getLayoutParams()
        layoutParams.height = if (visible) AppUtils.dpToPx(this, 30) else 0
        messageText.setLayoutParams(layoutParams)
    }

    private fun loadFirstPage() {
        try {
            scrollToMe = false
            page = 0
            loadScores()
        } catch (e: Exception) {
        }
    }

    /**
     * Shows the locally stored total score, not the server's value.
     */
    private fun showScore() {
        pointsText.text = "" + UserPreferences.getScore(this)
    }

    /**
     * Maps the rank to its page: ranks 1–100 give page 0, and rank 250 gives (249)/100 = 2. With
     * `myRank` 0, integer division truncates -1/100 to 0, so the first page loads.
     */
    private fun showMyPosition() {
        try {
            scrollToMe = true
            page = (myRank - 1) / 100
            if (page < 0) {
                return
            }
            loadScores()
        } catch (e: Exception) {
        }
    }

    /**
     * Views must be bound before `setMessageVisible` and `loadScores` run, since both, and the
     * response callbacks, touch these lateinit fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutIds.activityLeaderboard)
        AppUtils.setupWindow(this)

        // Kept for choosing the language of the no-user-id message in the response handler.
        language = UserPreferences.getLanguage(this)

        pointsText = findViewById<TextView>(DrawableIds.txtScore)
        messageText = findViewById<TextView>(DrawableIds.txtMessage)
        rankText = findViewById<TextView>(DrawableIds.txtMyRank)
        listView = findViewById<ListView>(DrawableIds.listScores)
        loadingView = findViewById<TextView>(DrawableIds.txtLoading)
        loadingView.setTypeface(FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this))
        loadingView.visibility = View.VISIBLE

        // hide the user rank before loading it from server
        findViewById<Button>(DrawableIds.btnMyRank).visibility =
            View.INVISIBLE
        setMessageVisible(false)

        findViewById<View>(DrawableIds.btnBack)
            .setOnClickListener(this)
        findViewById<RelativeLayout>(DrawableIds.layoutBack)
            .setOnClickListener(this)
        findViewById<Button>(DrawableIds.btnNext)
            .setOnClickListener(this)
        findViewById<Button>(DrawableIds.btnPrevious)
            .setOnClickListener(this)
        findViewById<Button>(DrawableIds.btnFirst)
            .setOnClickListener(this)
        findViewById<Button>(DrawableIds.btnMyRank)
            .setOnClickListener(this)
        findViewById<Button>(DrawableIds.btnDaily)
            .setOnClickListener(this)

        messageText.text = ""
        showScore()

        loadScores()

        // A stored value of 0 means ads are not hidden; any other value skips creating the AdView
        // entirely.
        if (UserPreferences.getHideAds(this) == 0) {
            loadAd()
        }
    }

    /**
     * Rows are recycled through `convertView`, so every visual property (colours, image
     * visibility, label visibility, background) is reset on each call. Otherwise a reused row
     * would keep the previous row's medal or highlight.
     */
    private inner class LeaderboardAdapter(
        context: Context,
        textViewResourceId: Int,
        private val items: ArrayList<Entry>
    ) : ArrayAdapter<Entry?>(context, textViewResourceId, items) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var v = convertView

            if (v == null) {
                val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
                // Inflated without a parent, so the root's layout params from the XML are not
                // applied.
                v = inflater.inflate(LayoutIds.leaderboardItem, null)
            }

            val p = items.get(position)

            val rankLabel: TextView
            val scoreText: TextView
            val nameText = v!!.findViewById<TextView>(DrawableIds.txtName)
            nameText.setTypeface(FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this@LeaderboardActivity))
            nameText.text = p.name

            scoreText = v.findViewById<TextView>(DrawableIds.txtScore)
            scoreText.setTypeface(FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this@LeaderboardActivity))
            scoreText.text = p.score

            val rankImage = v.findViewById<ImageView>(DrawableIds.imgRank)
            rankImage.visibility = View.GONE

            rankLabel = v.findViewById<TextView>(DrawableIds.txtRank)
            rankLabel.setTypeface(FontLoader.loadTypeface("fonts/Dosis-Bold.ttf", this@LeaderboardActivity))
            rankLabel.text = p.note

            rankLabel.visibility = View.VISIBLE

            val avatar = v.findViewById<ImageView>(DrawableIds.imgAvatar)
            // "*" marks the header row; a resource id of 0 clears any avatar left on a recycled
            // view.
            if (p.avatar == "*") {
                avatar.setImageResource(0)
            } else {
                // Avatars are bundled PNG assets named by `AppUtils.getAvatarName`, decoded at
                // 80x80 px, with the placeholder shown while loading and if the asset is missing.
                com.bumptech.glide.Glide.with(this@LeaderboardActivity)
                    .load(Uri.parse("file:///android_asset/images/avatars/" + AppUtils.getAvatarName(p.avatar) + ".png"))
                    .apply(
                        RequestOptions()
                            .placeholder(ColorRes.avatarPlaceholder)
                            .error(ColorRes.avatarPlaceholder)
                            .override(80, 80)
                    )
                    .into(avatar)
            }

            // The grey default applies to ranks above 10; the branches below override it for the
            // header and the top ten.
            rankLabel.setTextColor(Color.parseColor("#869AB7"))
            nameText.setTextColor(Color.parseColor("#869AB7"))
            scoreText.setTextColor(Color.parseColor("#869AB7"))
            var imageRes: Int? = null
            // `note` is set for every entry built in `loadScores`, so the `!!` holds for rows from
            // that method. Rank 1 is purple, 2–4 green and 5–10 blue, each with its own medal
            // image.
            if (p.note!! == "#") {
                // the data header
                rankLabel.setTextColor(Color.rgb(227, 131, 27)) //#E3831B
                nameText.setTextColor(Color.rgb(227, 131, 27)) //#E3831B
                scoreText.setTextColor(Color.rgb(227, 131, 27)) //#E3831B
            } else if (p.note == "1") {
                imageRes = ColorRes.rank1
                rankLabel.setTextColor(Color.rgb(172, 65, 183)) // #AC41B7
                nameText.setTextColor(Color.rgb(172, 65, 183)) // #AC41B7
                scoreText.setTextColor(Color.rgb(172, 65, 183)) // #AC41B7
            } else if (p.note == "2" || p.note == "3" || p.note == "4") {
                rankLabel.setTextColor(Color.rgb(62, 168, 74)) //#3EA84A
                nameText.setTextColor(Color.rgb(62, 168, 74)) //#3EA84A
                scoreText.setTextColor(Color.rgb(62, 168, 74)) //#3EA84A
                imageRes = if (p.note == "2") {
                    ColorRes.rank2
                } else if (p.note == "3") {
                    ColorRes.rank3
                } else {
                    ColorRes.rank4
                }
            } else if (p.note == "5" || p.note == "6" || p.note == "7" || p.note == "8" || p.note == "9" || p.note == "10") {
                rankLabel.setTextColor(Color.parseColor("#5AA2F9"))
                nameText.setTextColor(Color.parseColor("#5AA2F9"))
                scoreText.setTextColor(Color.parseColor("#5AA2F9"))
                imageRes = if (p.note == "5") {
                    ColorRes.rank5
                } else if (p.note == "6") {
                    ColorRes.rank6
                } else if (p.note == "7") {
                    ColorRes.rank7
                } else if (p.note == "8") {
                    ColorRes.rank8
                } else if (p.note == "9") {
                    ColorRes.rank9
                } else {
                    ColorRes.rank10
                }
            }

            // When a medal image applies, it replaces the numeric rank label.
            if (imageRes != null) {
                rankImage.setImageResource(imageRes)
                rankLabel.visibility = View.GONE
                rankImage.visibility = View.VISIBLE
            }

            // The background is reset to white before the user's own row is highlighted green, so
            // recycled rows lose an earlier highlight.
            v.setBackgroundColor(Color.rgb(255, 255, 255))
            if (p.userId == UserPreferences.getUserId(this@LeaderboardActivity)) {
                v.setBackgroundColor(Color.rgb(177, 255, 106)) //B1FF6A
            }

            return v
        }
    }

    /**
     * Releases the banner's resources along with the activity.
     */
    public override fun onDestroy() {
        super.onDestroy()
        if (adView != null) {
            adView!!.destroy()
        }
    }

    /**
     * The ad is paused and resumed with the activity so it does no work while the screen is
     * hidden.
     */
    public override fun onPause() {
        super.onPause()
        if (adView != null) {
            adView!!.pause()
        }
    }

    public override fun onResume() {
        super.onResume()
        if (adView != null) {
            adView!!.resume()
        }
    }

    /**
     * Just finishes this screen, the same as the on-screen back controls.
     */
    public override fun onBackPressed() {
        finish()
    }

    /**
     * Both the back button and its surrounding layout close the screen. The daily button opens
     * `LeaderboardDailyActivity` without closing this one.
     */
    override fun onClick(v: View) {
        val id = v.getId()
        if (id == DrawableIds.btnBack) {
            finish()
        } else if (id == DrawableIds.btnNext) {
            nextPage()
        } else if (id == DrawableIds.btnPrevious) {
            previousPage()
        } else if (id == DrawableIds.btnFirst) {
            loadFirstPage()
        } else if (id == DrawableIds.btnMyRank) {
            showMyPosition()
        } else if (id == DrawableIds.layoutBack) {
            finish()
        } else if (id == DrawableIds.btnDaily) {
            startActivity(Intent(this, LeaderboardDailyActivity::class.java))
        }
    }

    /**
     * Score is kept as text ready for display. `note` is assigned after construction because it
     * depends on the page and the row position, or is "#" for the header.
     */
    private class Entry(val userId: Int, val name: String, val score: String, val avatar: String) {
        var note: String? = null
    }

    /**
     * Sends the user's id, totals, course progress and current page as form parameters, read from
     * preferences each time Volley asks for the body.
     */
    internal class ScoreRequest(
        url: String,
        private val activity: LeaderboardActivity,
        listener: Response.Listener<String>,
        errorListener: Response.ErrorListener
    ) : StringRequest(Request.Method.POST, url, listener, errorListener) {
        override fun getParams(): MutableMap<String?, String?> {
            val params: MutableMap<String?, String?> = HashMap<String?, String?>()
            params.put("userid", UserPreferences.getUserId(activity).toString())
            params.put("score", UserPreferences.getScore(activity).toString())
            // The pending daily score is sent as "addscore"; the response handler resets it to 0
            // after a successful parse.
            params.put("addscore", UserPreferences.getDailyScore(activity).toString())
            params.put("name", UserPreferences.getUserName(activity))
            params.put("avatar", UserPreferences.getUserAvatar(activity))
            params.put("abccourse", UserPreferences.getAbcCourse(activity).toString() + "")
            params.put("vocabcourse", UserPreferences.getVocabCourse(activity).toString() + "")
            params.put("preschool", UserPreferences.getVocabCoursePre(activity).toString() + "")
            params.put("page", activity.page.toString())
            return params
        }

        /**
         * Returns only a User-Agent header as the request's header map.
         */
        override fun getHeaders(): MutableMap<String?, String?> {
            val headers: MutableMap<String?, String?> = HashMap<String?, String?>()
            headers.put("User-Agent", "Mozilla/5.0")
            return headers
        }
    }
}
