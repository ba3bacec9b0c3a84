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
 * Flies starCount copies of starView's image to destinationView on the window's overlay, one after
 * another, each rising liftDp above the straight line (and spread sideways by it) on its way.
 * Every star that lands fires the listener's per-star callbacks with its index; the end callbacks
 * follow the last one. The whole flight takes duration ms.
 */
class FlyingStarAnimator(
    private val starView: View,
    private val destinationView: View,
    private val starCount: Int,
    private val liftDp: Float
) {
    /** The same animator under MatchGameNewForm's parameter names. */
    constructor(starView: ImageView, targetView: View, starsCount: Int, spreadRadius: Float) :
            this(starView as View, targetView, starsCount, spreadRadius)

    /** Screens override the callbacks they need, under their own names; all of them are fired. */
    interface Listener {
        fun onAnimationStart() {}
        fun onStart() {}
        fun onFlyStart() {}
        fun onStarted() {}

        fun onStarReached(starIndex: Int) {}
        fun onStep(index: Int) {}
        fun onStarCollected(index: Int) {}
        fun onStarLanded(index: Int) {}
        fun onStarArrived(index: Int) {}

        fun onAnimationEnd() {}
        fun onEnd() {}
        fun onFlyEnd() {}
        fun onStopped() {}
        fun onFinished() {}

        fun onAnimationCancel() {}
        fun onCancel() {}
        fun onFlyCancel() {}
        fun onCancelled() {}

        // The stars fly once, so these never fire.
        fun onAnimationRepeat() {}
        fun onRepeat() {}
        fun onFlyRepeat() {}
        fun onReset() {}
    }

    private var duration = 1000L
    private var listener: Listener? = null
    private var landed = 0
    private var cancelled = false

    fun setDuration(ms: Long): FlyingStarAnimator {
        duration = ms
        return this
    }

    fun duration(ms: Long) = setDuration(ms)

    fun setListener(l: Listener): FlyingStarAnimator {
        listener = l
        return this
    }

    fun listener(l: Listener) = setListener(l)

    fun start(): FlyingStarAnimator {
        listener?.apply { onAnimationStart(); onStart(); onFlyStart(); onStarted() }
        val root = starView.rootView as? ViewGroup
        if (root == null || starCount <= 0) {
            fireEnd()
            return this
        }
        val from = centerIn(root, starView)
        val to = centerIn(root, destinationView)
        val density = starView.resources.displayMetrics.density
        val lift = liftDp * density
        val w = if (starView.width > 0) starView.width else (48 * density).toInt()
        val h = if (starView.height > 0) starView.height else (48 * density).toInt()
        // Each star flies for 60% of the time; the starts are spread over the rest.
        val flight = duration * 6 / 10
        val gap = if (starCount > 1) (duration - flight) / (starCount - 1) else 0L
        for (i in 0 until starCount) {
            val star = ImageView(starView.context)
            val drawable = (starView as? ImageView)?.drawable ?: starView.background
            star.setImageDrawable(drawable?.constantState?.newDrawable()?.mutate() ?: drawable)
            star.layout(0, 0, w, h)
            star.translationX = from.x - w / 2f
            star.translationY = from.y - h / 2f
            root.overlay.add(star)
            // Control point of the curve: above the middle of the line, spread sideways per star.
            val cx = (from.x + to.x) / 2f + (i - (starCount - 1) / 2f) * lift / starCount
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
                            listener?.apply { onAnimationCancel(); onCancel(); onFlyCancel(); onCancelled() }
                        }
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        root.overlay.remove(star)
                        if (cancelled) return
                        listener?.apply {
                            onStarReached(i); onStep(i); onStarCollected(i); onStarLanded(i); onStarArrived(i)
                        }
                        landed++
                        if (landed == starCount) fireEnd()
                    }
                })
                start()
            }
        }
        return this
    }

    private fun fireEnd() {
        listener?.apply { onAnimationEnd(); onEnd(); onFlyEnd(); onStopped(); onFinished() }
    }

    private fun centerIn(root: View, v: View): PointF {
        val rootPos = IntArray(2)
        val pos = IntArray(2)
        root.getLocationInWindow(rootPos)
        v.getLocationInWindow(pos)
        return PointF(pos[0] - rootPos[0] + v.width / 2f, pos[1] - rootPos[1] + v.height / 2f)
    }
}
