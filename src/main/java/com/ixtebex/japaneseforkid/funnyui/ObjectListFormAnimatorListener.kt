package com.ixtebex.japaneseforkid.funnyui

import android.animation.Animator

// Listener for the item click animation; its events need no handling
class ObjectListFormAnimatorListener : Animator.AnimatorListener {
    /**
     * All four callbacks are overridden because Animator.AnimatorListener declares them abstract.
     */
    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
