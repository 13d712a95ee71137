/*
 * Maps the bind:OnNavigationItemSelectedListener layout attribute on a BottomNavigationView to its
 * setOnNavigationItemSelectedListener setter; the empty class only carries the annotation.
 */
package com.zenreno.bmshosxpconsent.bind.bottomnavigationview

import androidx.databinding.BindingMethod
import androidx.databinding.BindingMethods
import com.google.android.material.bottomnavigation.BottomNavigationView

@BindingMethods(
    BindingMethod(
        type = BottomNavigationView::class,
        attribute = "bind:OnNavigationItemSelectedListener",
        method = "setOnNavigationItemSelectedListener"
    )
)
class BottomNavigationViewBindingAdapter {
}
