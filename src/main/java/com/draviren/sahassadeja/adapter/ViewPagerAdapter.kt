/*
 * Supplies fragments and tab titles to a ViewPager from a list of ViewPagerModel entries, one page
 * per entry. Each mutator edits or replaces listFragment and then calls notifyDataSetChanged. Only
 * the current page's fragment is moved to the resumed state.
 */
package com.draviren.sahassadeja.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.draviren.thotsakan.model.ViewPagerModel

class ViewPagerAdapter(private val context: Context, fm: FragmentManager)
    : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Position i in this list is page i; getItem and getPageTitle throw for a position outside it.
     */
    var listFragment: ArrayList<ViewPagerModel> = ArrayList()

    override fun getItem(position: Int): Fragment {
        return listFragment[position].fragment
    }

    override fun getPageTitle(position: Int): CharSequence {
        return listFragment[position].title
    }

    override fun getCount(): Int {
        return listFragment.size
    }

    fun addList(list: ArrayList<ViewPagerModel>) {
        listFragment.addAll(list)
        notifyDataSetChanged()
    }

    fun addModel(model: ViewPagerModel) {
        listFragment.add(model)
        notifyDataSetChanged()
    }

    fun addModel(index: Int, model: ViewPagerModel) {
        listFragment.add(index, model)
        notifyDataSetChanged()
    }

    fun setModel(index: Int, model: ViewPagerModel) {
        listFragment[index] = model
        notifyDataSetChanged()
    }

    /**
     * Keeps the caller's list itself, so later edits to it by the caller change the pages without
     * a notify.
     */
    fun setList(list: ArrayList<ViewPagerModel>) {
        listFragment = list
        notifyDataSetChanged()
    }

    /**
     * Assigns a new empty list instead of clearing the old one, so a list passed to setList
     * earlier is left intact.
     */
    fun clear() {
        listFragment = ArrayList()
        notifyDataSetChanged()
    }

}
