/*
 * Shows a list of strings in a RecyclerView, one TextView row per entry, and passes the tapped
 * string to the callback given at construction. The list starts as null, so setList must run
 * before the RecyclerView asks for a count or addList is called. setList keeps the caller's own
 * list, and both setters redraw every row.
 */
package com.draviren.software.obs_complain

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class RVAdapter (val context: Context, val callbacks: (itemid: String) -> Unit)
    : RecyclerView.Adapter<RVAdapter.ItemViewHolder>() {

        private var mItems: ArrayList<String>? = null

        inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
                val mTextView: TextView = itemView.findViewById(R.id.list_item)
        }

        override fun onBindViewHolder(itemViewHolder: ItemViewHolder, position: Int) {
                itemViewHolder.mTextView.text = mItems!!.get(position)
                // The position is fixed when the row is bound, but the list is read when the row
                // is tapped, so the string sent is whatever sits at that index then.
                itemViewHolder.mTextView.setOnClickListener { callbacks(mItems!![position]) }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ItemViewHolder {
                val view = LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.list_row, viewGroup, false)
                return ItemViewHolder(view)
        }

        override fun getItemCount(): Int {
                return mItems!!.size
        }

        fun addList(list: ArrayList<String>?) {
                mItems!!.addAll(list!!)
                notifyDataSetChanged()

        }

        fun setList(list: ArrayList<String>?) {
                mItems = list
                notifyDataSetChanged()
        }

        /**
         * Returns null before setList has run, where getItemCount would throw instead.
         */
        fun count(): Int? {
                return mItems?.size

        }
}
