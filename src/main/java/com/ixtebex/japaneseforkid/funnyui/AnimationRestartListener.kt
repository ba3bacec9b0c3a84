/*
 * Animator listener that restarts an animation whenever it ends, making it loop; an exception from
 * the restart is swallowed and the other callbacks do nothing.
 */
package com.ixtebex.japaneseforkid.funnyui

import android.animation.Animator

class AnimationRestartListener : Animator.AnimatorListener
{
    override fun onAnimationEnd(animation: Animator) //reanimate
    {
        try {
            animation.start()
        } catch (ignored: Exception) {
        }
    }

    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
