package com.telladex.base.animation.base

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View

/**
 * Runs one animation of a view property and calls back when it ends.
 */
class ZooAni(private val view: View)
{
	interface AnimatorCallback
	{
		fun call(animator: Animator)
	}

	fun start(property: String, to: Float, callback: AnimatorCallback)
	{
		val animator = ObjectAnimator.ofFloat(view, property, to).setDuration(300)
		animator.addListener(object : AnimatorListenerAdapter()
		{
			override fun onAnimationEnd(animation: Animator)
			{
				callback.call(animation)
			}
		})
		animator.start()
	}
}
