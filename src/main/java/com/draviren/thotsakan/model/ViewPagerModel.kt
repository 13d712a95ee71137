/*
 * Pairs a Fragment with its title as an immutable value.
 */
package com.draviren.thotsakan.model

import androidx.fragment.app.Fragment

data class ViewPagerModel(val fragment: Fragment, val title: String)
