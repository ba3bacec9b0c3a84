/*
 * Shows a paged daily leaderboard fetched from a server, and sends the user's pending daily score
 * with every fetch. onCreate binds the views and starts the first load. The navigation buttons
 * change `page` and `scrollToMe`, then call loadScores. loadScores disables those buttons and
 * posts a DailyScoresRequest. Its listener rebuilds `entries` as a header row plus the server
 * rows, then installs a new LeaderboardAdapter. `page` is read by the request's getParams, and
 * `myRank` comes from each response and drives jumpToMyRank. The buttons stay disabled until the
 * listener or the error listener re-enables them.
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
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.ixtebex.japaneseforkid.App

import com.google.android.gms.ads.AdView

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError

import com.android.volley.toolbox.StringRequest

import org.json.JSONArray
import org.json.JSONException

class LeaderboardDailyActivity : EdgeToEdgeActivity(), View.OnClickListener {
    private lateinit var statusText: TextView

    private lateinit var coinsText: TextView

    private lateinit var listView: ListView

    private lateinit var progressView: TextView

    private lateinit var rankText: TextView

    /**
     * Replaced with a new list on every parsed response. Index 0 is always the header row, so
     * server row i sits at index i + 1.
     */
    private lateinit var entries: ArrayList<ScoreEntry>

    /**
     * Stays 0 until a response carries a rank. The my-rank button is shown only when this is
     * positive.
     */
    private var myRank = 0
    /**
     * Zero-based page of 100 rows. It is sent as the "page" parameter, and page p shows ranks
     * p*100+1 to p*100+100.
     */
    private var page = 0
    /**
     * Set only by jumpToMyRank and cleared by the other navigation methods. When true, the
     * listener scrolls to the user's row after loading.
     */
    private var scrollToMe = false
    private var adView: AdView? = null

    /**
     * The score is kept as display text. An avatar of "*" marks a row with no avatar image, as the
     * header row uses. rankLabel is lateinit and must be set before the adapter draws the row.
     */
    private class ScoreEntry(
        val userId: Int,
        val name: String, val score: String,
        val avatar: String
    ) {
        lateinit var rankLabel: String
    }

    /**
     * Draws each ScoreEntry with its rank text or medal, name, score, avatar and a row colour.
     */
    private inner class LeaderboardAdapter(
        context: Context,
        resource: Int,
        private val items: ArrayList<ScoreEntry>
    ) : ArrayAdapter<ScoreEntry?>(context, resource, items) {
        /**
         * Rows may be recycled, so every visual property is reset on each call: medal visibility,
         * text colours and background. Otherwise a recycled row would keep the styling of the row
         * it last showed.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view: View? = convertView
            if (view == null) {
                val inflater =
                    this@LeaderboardDailyActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                view = inflater.inflate(LayoutIds.leaderboard_row, null)
            }
            val item = items[position]
            val rankText = view!!.findViewById<TextView>(DrawableIds.rank_text)
            rankText.setTypeface(
                FontLoader.loadTypeface(
                    "fonts/Dosis-Bold.ttf",
                    this@LeaderboardDailyActivity
                )
            )
            rankText.text = item.rankLabel
            val nameText = view.findViewById<TextView>(DrawableIds.name_text)
            nameText.setTypeface(
                FontLoader.loadTypeface(
                    "fonts/Dosis-Bold.ttf",
                    this@LeaderboardDailyActivity
                )
            )
            nameText.text = item.name
            val scoreText = view.findViewById<TextView>(DrawableIds.score_text)
            scoreText.setTypeface(
                FontLoader.loadTypeface(
                    "fonts/Dosis-Bold.ttf",
                    this@LeaderboardDailyActivity
                )
            )
            scoreText.text = item.score
            val medalIv = view.findViewById<ImageView>(DrawableIds.medal_image)
            // Default state for a row: number visible, medal hidden. The medal branch below
            // reverses this only for ranks 1 to 10.
            medalIv.visibility = View.GONE
            rankText.visibility = View.VISIBLE
            val avatarIv = view.findViewById<ImageView>(DrawableIds.avatar_image)
            // "*" clears the image, so a recycled row does not keep another user's avatar.
            if (item.avatar == "*") {
                avatarIv.setImageResource(0)
            } else {
                // The avatar key is mapped to an asset file name by AppUtils.getAvatarName. The
                // image is loaded from the app's bundled assets.
                val avatarUri =
                    Uri.parse("file:///android_asset/images/avatars/" + AppUtils.getAvatarName(item.avatar) + ".png")
                // Glide scales the image to 80x80 and shows the placeholder colour while loading
                // and if the asset fails to load.
                Glide
                    .with(this@LeaderboardDailyActivity)
                    .load(avatarUri)
                    .apply(
                        RequestOptions()
                            .placeholder(ColorRes.avatar_placeholder)
                            .error(ColorRes.avatar_placeholder)
                            .override(80, 80)
                    )
                    .into(avatarIv)
            }
            // Default colour, kept for any label the `when` below does not match, that is ranks
            // above 10.
            rankText.setTextColor(Color.parseColor("#869AB7"))
            nameText.setTextColor(Color.parseColor("#869AB7"))
            scoreText.setTextColor(Color.parseColor("#869AB7"))
            // Top ranks get their own colour and a medal instead of the number
            var rank = 0
            // Label "1" gets purple, "2" to "4" green, "5" to "10" blue, and the header "#"
            // orange. The numeric `rank` set here chooses the medal below.
            when (item.rankLabel) {
                "1" -> {
                    rank = 1
                    rankText.setTextColor(Color.rgb(172, 65, 183))
                    nameText.setTextColor(Color.rgb(172, 65, 183))
                    scoreText.setTextColor(Color.rgb(172, 65, 183))
                    rankText.setTextColor(Color.rgb(172, 65, 183))
                }

                "2" -> {
                    rank = 2
                    rankText.setTextColor(Color.rgb(62, 168, 74))
                    nameText.setTextColor(Color.rgb(62, 168, 74))
                    scoreText.setTextColor(Color.rgb(62, 168, 74))
                    rankText.setTextColor(Color.rgb(62, 168, 74))
                }

                "3" -> {
                    rank = 3
                    rankText.setTextColor(Color.rgb(62, 168, 74))
                    nameText.setTextColor(Color.rgb(62, 168, 74))
                    scoreText.setTextColor(Color.rgb(62, 168, 74))
                    rankText.setTextColor(Color.rgb(62, 168, 74))
                }

                "4" -> {
                    rank = 4
                    rankText.setTextColor(Color.rgb(62, 168, 74))
                    nameText.setTextColor(Color.rgb(62, 168, 74))
                    scoreText.setTextColor(Color.rgb(62, 168, 74))
                    rankText.setTextColor(Color.rgb(62, 168, 74))
                }

                "5" -> {
                    rank = 5
                    rankText.setTextColor(Color.parseColor("#5AA2F9"))
                    nameText.setTextColor(Color.parseColor("#5AA2F9"))
                    scoreText.setTextColor(Color.parseColor("#5AA2F9"))
                    rankText.setTextColor(Color.parseColor("#5AA2F9"))
                }

                "6" -> {
                    rank = 6
                    rankText.setTextColor(Color.parseColor("#5AA2F9"))
                    nameText.setTextColor(Color.parseColor("#5AA2F9"))
                    scoreText.setTextColor(Color.parseColor("#5AA2F9"))
                    rankText.setTextColor(Color.parseColor("#5AA2F9"))
                }

                "7" -> {
                    rank = 7
                    rankText.setTextColor(Color.parseColor("#5AA2F9"))
                    nameText.setTextColor(Color.parseColor("#5AA2F9"))
                    scoreText.setTextColor(Color.parseColor("#5AA2F9"))
                    rankText.setTextColor(Color.parseColor("#5AA2F9"))
                }

                "8" -> {
                    rank = 8
                    rankText.setTextColor(Color.parseColor("#5AA2F9"))
                    nameText.setTextColor(Color.parseColor("#5AA2F9"))
                    scoreText.setTextColor(Color.parseColor("#5AA2F9"))
                    rankText.setTextColor(Color.parseColor("#5AA2F9"))
                }

                "9" -> {
                    rank = 9
                    rankText.setTextColor(Color.parseColor("#5AA2F9"))
                    nameText.setTextColor(Color.parseColor("#5AA2F9"))
                    scoreText.setTextColor(Color.parseColor("#5AA2F9"))
                    rankText.setTextColor(Color.parseColor("#5AA2F9"))
                }

                "10" -> {
                    rank = 10
                    rankText.setTextColor(Color.parseColor("#5AA2F9"))
                    nameText.setTextColor(Color.parseColor("#5AA2F9"))
                    scoreText.setTextColor(Color.parseColor("#5AA2F9"))
                    rankText.setTextColor(Color.parseColor("#5AA2F9"))
                }

                "#" -> {
                    // The header keeps rank 0, so it gets no medal and still shows its "#" text.
                    rank = 0
                    rankText.setTextColor(Color.rgb(227, 131, 27))
                    nameText.setTextColor(Color.rgb(227, 131, 27))
                    scoreText.setTextColor(Color.rgb(227, 131, 27))
                }
            }
            // -1 means no medal. Ranks above 10 and the header leave it at -1 and keep the numeric
            // rank text.
            var medalRes = -1
            when (rank) {
                1 -> medalRes = ColorRes.medal_1
                2 -> medalRes = ColorRes.medal_2
                3 -> medalRes = ColorRes.medal_3
                4 -> medalRes = ColorRes.medal_4
                5 -> medalRes = ColorRes.medal_5
                6 -> medalRes = ColorRes.medal_6
                7 -> medalRes = ColorRes.medal_7
                8 -> medalRes = ColorRes.medal_8
                9 -> medalRes = ColorRes.medal_9
                10 -> medalRes = ColorRes.medal_10
            }
            // The medal image takes the place of the rank number for ranks 1 to 10.
            if (medalRes != -1) {
                medalIv.setImageResource(medalRes)
                rankText.visibility = View.GONE
                medalIv.visibility = View.VISIBLE
            }
            // White is set first so that a recycled row that was highlighted loses the highlight.
            view.setBackgroundColor(Color.rgb(255, 255, 255))
            // Highlight the current user's row
            if (item.userId == UserPreferences.getUserId(this@LeaderboardDailyActivity)) {
                view.setBackgroundColor(Color.rgb(177, 255, 106))
            }
            return view
        }
    }

    // POST request that also submits the user's pending daily score
    private class DailyScoresRequest(
        url: String?,
        private val activity: LeaderboardDailyActivity,
        listener: Response.Listener<String?>,
        errorListener: Response.ErrorListener
    ) : StringRequest(Request.Method.POST, url, listener, errorListener) {
        /**
         * Returns a map holding only a fixed User-Agent header.
         */
        override fun getHeaders(): MutableMap<String?, String?>? {
            val headers: MutableMap<String?, String?> = HashMap()
            headers.put("User-Agent", "Mozilla/5.0")
            return headers
        }

        /**
         * The form body for the POST. "addscore" is the stored pending daily score. The listener
         * resets it to 0 only after a response parses, so after a failure the same amount is sent
         * again with the next request.
         */
        override fun getParams(): MutableMap<String?, String?>? {
            val params: MutableMap<String?, String?> = HashMap()
            params["userid"] = UserPreferences.getUserId(activity).toString()
            params["addscore"] = UserPreferences.getDailyScore(activity).toString()
            params["name"] = UserPreferences.getUserName(activity)
            params["avatar"] = UserPreferences.getUserAvatar(activity)
            // Read from the activity when Volley asks for the body, so it reflects the page set
            // just before loadScores.
            params["page"] = activity.page.toString()
            return params
        }
    }

    /**
     * The views are bound before setStatusVisible and updatePointsText run, because both use
     * lateinit view fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_leaderboard_daily)
        // Shows the user's total stored score, not the daily one.
        coinsText = findViewById<TextView>(DrawableIds.score_text)
        statusText = findViewById<TextView>(DrawableIds.status_text)
        rankText = findViewById<TextView>(DrawableIds.my_rank_text)
        listView = findViewById<ListView>(DrawableIds.list_view)
        progressView = findViewById<TextView>(DrawableIds.loading_text)
        progressView.setTypeface(
            FontLoader.loadTypeface(
                "fonts/Dosis-Bold.ttf",
                this
            )
        )
        progressView.visibility = View.VISIBLE
        // Hidden until a response gives a positive rank.
        findViewById<Button>(DrawableIds.my_rank_button).visibility = View.INVISIBLE
        setStatusVisible(false)
        findViewById<View>(DrawableIds.back_button).setOnClickListener(this)
        findViewById<RelativeLayout>(DrawableIds.back_layout).setOnClickListener(this)
        findViewById<Button>(DrawableIds.next_button).setOnClickListener(this)
        findViewById<Button>(DrawableIds.previous_button).setOnClickListener(this)
        findViewById<Button>(DrawableIds.first_page_button).setOnClickListener(this)
        findViewById<Button>(DrawableIds.my_rank_button).setOnClickListener(this)
        statusText.text = ""
        updatePointsText()
        loadScores()
    }

    /**
     * Both the back button and its surrounding layout close the screen.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == DrawableIds.back_button) finish()
        else if (id == DrawableIds.back_layout) finish()
        else if (id == DrawableIds.next_button) this.nextPage()
        else if (id == DrawableIds.previous_button) this.previousPage()
        else if (id == DrawableIds.first_page_button) this.reloadFirstPage()
        else if (id == DrawableIds.my_rank_button) this.jumpToMyRank()
    }

    /**
     * There is no upper bound here. If a page past the end comes back with only the header, the
     * listener sets `page` to 0.
     */
    private fun nextPage() {
        try {
            scrollToMe = false
            page++
            loadScores()
        } catch (e: Exception) {
        }
    }

    private fun previousPage() {
        try {
            scrollToMe = false
            // Page 0 is the first page, so nothing is loaded. `scrollToMe` has already been
            // cleared.
            if (page <= 0) return
            page--
            loadScores()
        } catch (e: Exception) {
        }
    }

    /**
     * The status line is collapsed to zero height rather than hidden, so the layout closes the
     * gap. When shown it is 30dp tall.
     */
    private fun setStatusVisible(isShow: Boolean) {
        val params = statusText.layoutParams
        params.height = if (isShow) AppUtils.dpToPx(this, 30) else 0
        statusText.setLayoutParams(params)
    }

    private fun updatePointsText() {
        coinsText.text = UserPreferences.getScore(this).toString()
    }

    /**
     * Returns to the first page without scrolling to the user.
     */
    private fun reloadFirstPage() {
        try {
            scrollToMe = false
            page = 0
            loadScores()
        } catch (e: Exception) {
        }
    }

    override fun onBackPressed() {
        finish()
    }

    /**
     * Works out which page holds the user's rank and loads it with scrolling enabled.
     */
    private fun jumpToMyRank() {
        try {
            scrollToMe = true
            // Each page holds 100 entries
            page = (myRank - 1) / 100
            if (page >= 0) loadScores()
        } catch (e: Exception) {
        }
    }

    /**
     * Selects the first entry whose userId matches the stored user id. Nothing happens if the user
     * is not on this page.
     */
    private fun scrollToMyRank() {
        val myId = UserPreferences.getUserId(this)
        val size = entries.size
        for (i in 0..<size) {
            if (entries[i].userId == myId) {
                // Starts the selection three rows above the user so the row is not pinned to the
                // top. Example: at index 2 this gives -1, which is clamped to 0.
                var sel = i - 3
                if (sel < 0) sel = 0
                listView.setSelection(sel)
                return
            }
        }
    }

    /**
     * Puts the screen into a loading state, then queues the request. All UI updates happen in the
     * two listeners below.
     */
    private fun loadScores() {
        try {
            progressView.visibility = View.VISIBLE
            setStatusVisible(false)
            setButtonsEnabled(false)
            val listener =
                Response.Listener<String?> { response ->
                    run {
                        try {
                            // The response must be a JSON array: element 0 holds rank objects with
                            // "rank", and element 1 holds rows with "userid", "name", "score" and
                            // "avatar".
                            val array: JSONArray = JSONArray(response)
                            val rankArray = array.getJSONArray(0)
                            val dataArray = array.getJSONArray(1)
                            // Runs only after both inner arrays are read, so the submitted daily
                            // score is cleared only for a response of the expected shape.
                            UserPreferences.setDailyScore(this, 0)
                            // An empty rank array leaves the previous myRank and "Me #" text in
                            // place.
                            if (rankArray.length() > 0) {
                                val obj = rankArray.getJSONObject(0)
                                this.myRank = obj.getInt("rank")
                                this.rankText.text = "Me #" + obj.getInt("rank")
                            }
                            this.entries = ArrayList<ScoreEntry>()
                            val header = ScoreEntry(-1, "Name", "Score", "*")
                            header.rankLabel = "#"
                            entries.add(header)
                            val count = dataArray.length()
                            for (i in 0..<count) {
                                val obj = dataArray.getJSONObject(i)
                                val uid = obj.getInt("userid")
                                val name = obj.getString("name")
                                val score = obj.getInt("score").toString()
                                val avatar = obj.getString("avatar")
                                val entry = ScoreEntry(uid, name, score, avatar)
                                // Turns the row's page position into its overall rank. Example:
                                // page 2, i = 0 gives 2*100 + 0 + 1 = 201.
                                entry.rankLabel =
                                    (this.page * 100 + i + 1).toString()
                                this.entries.add(entry)
                            }
                            // Size 1 means only the header arrived. That page is still shown, but
                            // the next request asks for page 0.
                            if (this.entries.size <= 1 && this.page > 0) {
                                this.page = 0
                            }
                            // Hidden first, then shown only when a positive rank is known.
                            this.findViewById<Button>(DrawableIds.my_rank_button).visibility =
                                View.INVISIBLE
                            if (this.myRank > 0) this.findViewById<Button>(DrawableIds.my_rank_button).visibility =
                                View.VISIBLE
                            // A new adapter resets the list to the top. Scrolling happens only if
                            // this load came from jumpToMyRank.
                            val adapter =
                                LeaderboardAdapter(this, LayoutIds.leaderboard_row, this.entries)
                            this.listView.adapter = adapter
                            if (this.scrollToMe) this.scrollToMyRank()
                            this.statusText.text = ""
                            // When the stored user id is 0, the rank text is cleared and the
                            // status line shows the prompt to set a name.
                            if (UserPreferences.getUserId(this) == 0) {
                                this.rankText.text = ""
                                this.setStatusVisible(true)
                                this.statusText.text =
                                    "You need to set your name to submit your score"
                            }
                        } catch (e: JSONException) {
                            // A malformed response leaves the previous list and entries on screen
                            // and shows the connection message.
                            this.setStatusVisible(true)
                            this.statusText.text =
                                "Error. Please check your internet connection."
                            progressView.visibility = View.GONE
                        } finally {
                            // Runs on both success and parse failure, so the buttons are always
                            // re-enabled and the loading text hidden.
                            this.setButtonsEnabled(true)
                            progressView.visibility = View.GONE
                        }
                    }
                }
            // Called for network or HTTP failures. The list is left as it was, and the daily score
            // is kept for the next request.
            val errorListener = Response.ErrorListener { error: VolleyError? ->
                this.setStatusVisible(true)
                this.statusText.text =
                    "Error. Please check your internet connection."
                progressView.visibility = View.GONE
                this.setButtonsEnabled(true)
            }
            // A new request is built on every load. The "get_scores" tag is passed to the app's
            // shared request queue.
            val request = DailyScoresRequest(
                "https://leaderboard.example/j4k/get_daily_scores.php",
                this,
                listener,
                errorListener
            )
            App.getInstance()!!.addToRequestQueue(request, "get_scores")
        } catch (e: Exception) {
            // If building or queuing the request throws, the loading state is undone without
            // showing any status message.
            progressView.visibility = View.GONE
            setButtonsEnabled(true)
        }
    }

    /**
     * The ad lifecycle calls run only when an AdView has been set.
     */
    public override fun onResume() {
        super.onResume()
        if (adView != null) adView!!.resume()
    }

    public override fun onPause() {
        super.onPause()
        if (adView != null) adView!!.pause()
    }

    public override fun onDestroy() {
        super.onDestroy()
        if (adView != null) adView!!.destroy()
    }

    /**
     * Covers only the paging and my-rank buttons. The back controls stay active, so the user can
     * leave while a load is in progress.
     */
    private fun setButtonsEnabled(isEnabled: Boolean) {
        findViewById<Button>(DrawableIds.first_page_button).setEnabled(isEnabled)
        findViewById<Button>(DrawableIds.next_button).setEnabled(isEnabled)
        findViewById<Button>(DrawableIds.previous_button).setEnabled(isEnabled)
        findViewById<Button>(DrawableIds.my_rank_button).setEnabled(isEnabled)
    }
}
