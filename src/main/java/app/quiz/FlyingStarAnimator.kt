package app.quiz

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.PointF
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView

/**
 * Flies starsCount copies of starView's image to targetView on the window's overlay, one after
 * another, each rising spreadRadius above the straight line (and spread sideways by it) on its way.
 * Every star that lands calls the listener's onStarLanded with its index; onEnd follows the last
 * one. The whole flight takes duration ms.
 */
class FlyingStarAnimator(
    private val starView: View,
    private val targetView: View,
    private val starsCount: Int,
    private val spreadRadius: Float
) {
    /** Screens override the callbacks they need. */
    interface Listener {
        fun onStart() {}

        fun onStarLanded(index: Int) {}

        fun onEnd() {}

        fun onCancel() {}

        // The stars fly once, so this never fires.
        fun onRepeat() {}
    }

    private var duration = 1000L
    private var listener: Listener? = null
    private var landed = 0
    private var cancelled = false

    fun setDuration(ms: Long): FlyingStarAnimator {
        duration = ms
        return this
    }

    fun setListener(l: Listener): FlyingStarAnimator {
        listener = l
        return this
    }

    fun start(): FlyingStarAnimator {
        listener?.onStart()
        val root = starView.rootView as? ViewGroup
        if (root == null || starsCount <= 0) {
            fireEnd()
            return this
        }
        val from = centerIn(root, starView)
        val to = centerIn(root, targetView)
        val density = starView.resources.displayMetrics.density
        val lift = spreadRadius * density
        val w = if (starView.width > 0) starView.width else (48 * density).toInt()
        val h = if (starView.height > 0) starView.height else (48 * density).toInt()
        // Each star flies for 60% of the time; the starts are spread over the rest.
        val flight = duration * 6 / 10
        val gap = if (starsCount > 1) (duration - flight) / (starsCount - 1) else 0L
        for (i in 0 until starsCount) {
            val star = ImageView(starView.context)
            val drawable = (starView as? ImageView)?.drawable ?: starView.background
            star.setImageDrawable(drawable?.constantState?.newDrawable()?.mutate() ?: drawable)
            star.layout(0, 0, w, h)
            star.translationX = from.x - w / 2f
            star.translationY = from.y - h / 2f
            root.overlay.add(star)
            // Control point of the curve: above the middle of the line, spread sideways per star.
            val cx = (from.x + to.x) / 2f + (i - (starsCount - 1) / 2f) * lift / starsCount
            val cy = minOf(from.y, to.y) - lift
            ValueAnimator.ofFloat(0f, 1f).apply {
                this.duration = flight
                startDelay = i * gap
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener {
                    val t = it.animatedValue as Float
                    val u = 1 - t
                    star.translationX = u * u * from.x + 2 * u * t * cx + t * t * to.x - w / 2f
                    star.translationY = u * u * from.y + 2 * u * t * cy + t * t * to.y - h / 2f
                    star.scaleX = 1 - 0.4f * t
                    star.scaleY = 1 - 0.4f * t
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationCancel(animation: Animator) {
                        if (!cancelled) {
                            cancelled = true
                            listener?.onCancel()
                        }
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        root.overlay.remove(star)
                        if (cancelled) return
                        listener?.onStarLanded(i)
                        landed++
                        if (landed == starsCount) fireEnd()
                    }
                })
                start()
            }
        }
        return this
    }

    private fun fireEnd() {
        listener?.onEnd()
    }

    private fun centerIn(root: View, v: View): PointF {
        val rootPos = IntArray(2)
        val pos = IntArray(2)
        root.getLocationInWindow(rootPos)
        v.getLocationInWindow(pos)
        return PointF(pos[0] - rootPos[0] + v.width / 2f, pos[1] - rootPos[1] + v.height / 2f)
    }
}
