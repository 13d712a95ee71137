/*
 * Provides data binding adapters for plain Views: an animated visibility change, a tag setter,
 * touch and focus listener setters, and six animated margin setters. The visibility adapter runs a
 * one-second fade and applies the new visibility from the animation callbacks. Each margin adapter
 * reads the current margin once, then builds a 300 ms Animation whose applyTransformation writes
 * an interpolated margin into the view's MarginLayoutParams and requests layout on every frame.
 * Views whose layout params are not MarginLayoutParams keep their margins unchanged.
 */
package com.zenreno.bmshosxpconsent.bind.view

import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.View.OnTouchListener
import android.view.ViewGroup.MarginLayoutParams
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.Transformation
import androidx.databinding.BindingAdapter

object BindingView {

    // Fades the view out before hiding it, or in after showing it.
    @JvmStatic
    @BindingAdapter("bind:visibility")
    fun setVisibility(view: View, visible: Int) {
        // Only GONE takes the fade-out path; VISIBLE, INVISIBLE and any other value take the
        // fade-in path below.
        if (visible == View.GONE) {
            view.apply {
                val opOut: Animation =
                    AnimationUtils
                        .loadAnimation(
                            context,
                            android.R.anim.fade_out
                        )
                // Overrides the duration from the framework animation resource with 1000 ms.
                opOut.duration = 1000
                opOut
                    .setAnimationListener(object :
                        Animation.AnimationListener {
                        override fun onAnimationRepeat(animation: Animation?) {
                        }

                        // The view keeps its current visibility for the whole fade and only
                        // becomes GONE once the animation ends.
                        override fun onAnimationEnd(animation: Animation?) {
                            visibility = visible
                        }

                        override fun onAnimationStart(animation: Animation?) {
                        }
                    })
                startAnimation(opOut)
            }
        } else {
            view.apply {
                val opIn: Animation =
                    AnimationUtils
                        .loadAnimation(
                            context,
                            android.R.anim.fade_in
                        )
                opIn.duration = 1000
                opIn
                    .setAnimationListener(object :
                        Animation.AnimationListener {
                        override fun onAnimationRepeat(animation: Animation?) {
                        }

                        override fun onAnimationEnd(animation: Animation?) {
                            visibility = visible

                        }

                        // The view is set INVISIBLE as the fade starts and receives the requested
                        // value in onAnimationEnd above.
                        override fun onAnimationStart(animation: Animation?) {
                            visibility = View.INVISIBLE
                        }
                    })
                startAnimation(opIn)
            }
        }
    }

    /**
     * Sets the view's default tag, the one read by getTag() without a key; null clears it.
     */
    @JvmStatic
    @BindingAdapter("bind:specialTag")
    fun setSpecialTag(view: View, specialTag: Any?) {
        view.tag = specialTag
    }

    /**
     * Replaces any touch listener already on the view; the listener's return value decides whether
     * the touch event counts as consumed.
     */
    @JvmStatic
    @BindingAdapter("bind:OnTouch")
    fun setOnTouch(view: View, listener: OnTouchListener) {
        view.setOnTouchListener(listener)
    }

    /**
     * Replaces any existing focus change listener.
     */
    @JvmStatic
    @BindingAdapter("bind:OnFocus")
    fun setOnFocus(view: View, listener: OnFocusChangeListener) {
        view.onFocusChangeListener = listener
    }

    @JvmStatic
    @BindingAdapter("bind:layout_marginTop")
    fun setMarginTop(view: View, margin: Int) {
        // The start value is read once here and captured by the animation, so each frame
        // interpolates from the margin at call time, not from the previous frame.
        val currentMargin: Int = when (val currentLayoutParams = view.layoutParams) {
            is MarginLayoutParams -> {
                currentLayoutParams.topMargin
            }
            else -> {
                // Without MarginLayoutParams the start is 0, but the frame code below also skips
                // such views, so the animation changes nothing.
                0
            }
        }
        // An anonymous Animation with no view transform: the base applyTransformation does
        // nothing, and all the effect comes from the layout change below.
        val animation: Animation = object : Animation() {
            override fun applyTransformation(
                interpolatedTime: Float,
                t: Transformation?
            ) {
                super.applyTransformation(
                    interpolatedTime,
                    t
                )
                // Layout params are read again on each frame rather than captured, so a params
                // object replaced mid-animation is still updated.
                when (val layoutParams = view.layoutParams) {
                    is MarginLayoutParams -> {
                        // Linear step truncated toward zero: from 10 to 30 at interpolatedTime 0.5
                        // gives 10 + (20 * 0.5).toInt() = 20; from 0 to 5 at 0.3 gives 1. At 1.0
                        // it reaches the target exactly.
                        layoutParams.topMargin =
                            currentMargin + ((margin - currentMargin) * interpolatedTime).toInt()
                        // The params object is mutated in place, so requestLayout is needed for
                        // the new margin to be measured and drawn.
                        view.requestLayout()
                    }
                }
            }
        }
        // Starting a new animation on the view replaces any animation still running on it, such as
        // one from an earlier call.
        animation.duration = 300
        view.startAnimation(animation)
    }

    @JvmStatic
    @BindingAdapter("bind:layout_marginBottom")
    fun setMarginBottom(view: View, margin: Int) {
        // Same scheme as setMarginTop, applied to bottomMargin.
        val currentMargin: Int = when (val currentLayoutParams = view.layoutParams) {
            is MarginLayoutParams -> {
                currentLayoutParams.bottomMargin
            }
            else -> {
                0
            }
        }
        val animation: Animation = object : Animation() {
            override fun applyTransformation(
                interpolatedTime: Float,
                t: Transformation?
            ) {
                super.applyTransformation(
                    interpolatedTime,
                    t
                )
                when (val layoutParams = view.layoutParams) {
                    is MarginLayoutParams -> {
                        layoutParams.bottomMargin =
                            currentMargin + ((margin - currentMargin) * interpolatedTime).toInt()
                        view.requestLayout()
                    }
                }
            }
        }
        animation.duration = 300
        view.startAnimation(animation)
    }

    @JvmStatic
    @BindingAdapter("bind:layout_marginLeft")
    fun setMarginLeft(view: View, margin: Int) {
        // Same scheme applied to leftMargin.
        val currentMargin: Int = when (val currentLayoutParams = view.layoutParams) {
            is MarginLayoutParams -> {
                currentLayoutParams.leftMargin
            }
            else -> {
                0
            }
        }
        val animation: Animation = object : Animation() {
            override fun applyTransformation(
                interpolatedTime: Float,
                t: Transformation?
            ) {
                super.applyTransformation(
                    interpolatedTime,
                    t
                )
                when (val layoutParams = view.layoutParams) {
                    is MarginLayoutParams -> {
                        layoutParams.leftMargin =
                            currentMargin + ((margin - currentMargin) * interpolatedTime).toInt()
                        view.requestLayout()
                    }
                }
            }
        }
        animation.duration = 300
        view.startAnimation(animation)
    }

    @JvmStatic
    @BindingAdapter("bind:layout_marginRight")
    fun setMarginRight(view: View, margin: Int) {
        // Same scheme applied to rightMargin.
        val currentMargin: Int = when (val currentLayoutParams = view.layoutParams) {
            is MarginLayoutParams -> {
                currentLayoutParams.rightMargin
            }
            else -> {
                0
            }
        }
        val animation: Animation = object : Animation() {
            override fun applyTransformation(
                interpolatedTime: Float,
                t: Transformation?
            ) {
                super.applyTransformation(
                    interpolatedTime,
                    t
                )
                when (val layoutParams = view.layoutParams) {
                    is MarginLayoutParams -> {
                        layoutParams.rightMargin =
                            currentMargin + ((margin - currentMargin) * interpolatedTime).toInt()
                        view.requestLayout()
                    }
                }
            }
        }
        animation.duration = 300
        view.startAnimation(animation)
    }

    @JvmStatic
    @BindingAdapter("bind:layout_marginStart")
    fun setMarginStart(view: View, margin: Int) {
        // Start margin is a relative margin; which side it lands on depends on the view's layout
        // direction.
        val currentMargin: Int = when (val currentLayoutParams = view.layoutParams) {
            is MarginLayoutParams -> {
                currentLayoutParams.marginStart
            }
            else -> {
                0
            }
        }
        val animation: Animation = object : Animation() {
            override fun applyTransformation(
                interpolatedTime: Float,
                t: Transformation?
            ) {
                super.applyTransformation(
                    interpolatedTime,
                    t
                )
                when (val layoutParams = view.layoutParams) {
                    is MarginLayoutParams -> {
                        layoutParams.marginStart =
                            currentMargin + ((margin - currentMargin) * interpolatedTime).toInt()
                        view.requestLayout()
                    }
                }
            }
        }
        animation.duration = 300
        view.startAnimation(animation)
    }

    @JvmStatic
    @BindingAdapter("bind:layout_marginEnd")
    fun setMarginEnd(view: View, margin: Int) {
        // Same scheme as setMarginStart for the end-side margin.
        val currentMargin: Int = when (val currentLayoutParams = view.layoutParams) {
            is MarginLayoutParams -> {
                currentLayoutParams.marginEnd
            }
            else -> {
                0
            }
        }
        val animation: Animation = object : Animation() {
            override fun applyTransformation(
                interpolatedTime: Float,
                t: Transformation?
            ) {
                super.applyTransformation(
                    interpolatedTime,
                    t
                )
                when (val layoutParams = view.layoutParams) {
                    is MarginLayoutParams -> {
                        layoutParams.marginEnd =
                            currentMargin + ((margin - currentMargin) * interpolatedTime).toInt()
                        view.requestLayout()
                    }
                }
            }
        }
        // Every margin adapter uses this same 300 ms duration, shorter than the one-second
        // visibility fades.
        animation.duration = 300
        view.startAnimation(animation)
    }
}
