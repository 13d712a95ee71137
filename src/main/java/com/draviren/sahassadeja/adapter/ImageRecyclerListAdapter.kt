/*
 * Backs a RecyclerView of image cells from a master list in which removals are only marked, not
 * deleted. Each mutator changes listAll and then calls notifyDataSetChanged. getItemCount rebuilds
 * listShow by dropping entries marked STATE_REMOVE and sorting by id, and onBindViewHolder reads
 * that rebuilt list. When nothing is visible, one placeholder cell is still shown, and a tap on it
 * reports a null bitmap.
 */
package com.draviren.sahassadeja.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.draviren.sahassadeja.model.ImageListModel
import com.draviren.sahassadeja.utils.ScreenHelperUtils
import com.draviren.software.obs_complain.R
import com.draviren.software.obs_complain.databinding.ItemRecyclerImageBinding

class ImageRecyclerListAdapter @JvmOverloads constructor(val context: Context, var imageWidth: Float, var imageHeight: Float, var onClick: ((Int, Bitmap?) -> Unit)? = null) : RecyclerView.Adapter<ImageRecyclerListAdapter.ViewHolder>() {

    enum class State {
        STATE_DEFAULT, STATE_APPEND, STATE_EDIT, STATE_REMOVE
    }

    /**
     * Master list, including entries marked STATE_REMOVE; setList stores the caller's list itself
     * and getAllList hands out this same list.
     */
    private var listAll = ArrayList<ImageListModel>()
    /**
     * Visible subset, rebuilt on every getItemCount call; positions in onBindViewHolder and
     * removeModel(index) refer to this list.
     */
    private var listShow  = ArrayList<ImageListModel>()

    inner class ViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        internal val bind: ItemRecyclerImageBinding? = DataBindingUtil.bind(mView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val mBinding: ItemRecyclerImageBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.item_recycler_image, parent, false)
        return ViewHolder(mBinding.root)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (listShow.size > 0) {
            val model = listShow[position]
            holder.bind?.viewmodel = model
            // The image view is resized on every bind, so new imageWidth or imageHeight values
            // take effect as cells are rebound.
            holder.bind?.imgImage?.let { ScreenHelperUtils.setLayoutDimen(it, imageWidth, imageHeight) }
            if (onClick != null)
                // The listener keeps the bind-time position and looks up the bitmap in listShow
                // again when tapped.
                holder.bind?.root?.setOnClickListener { onClick!!.invoke(position, listShow[position].image) }
        } else {
            // Empty placeholder item
            holder.bind?.viewmodel = null
            holder.bind?.imgImage?.let { ScreenHelperUtils.setLayoutDimen(it, imageWidth, imageHeight) }
            if (onClick != null)
                holder.bind?.root?.setOnClickListener { onClick!!.invoke(position, null) }
        }
    }

    override fun getItemCount(): Int {
        // onBindViewHolder relies on this having run after the last change, since listShow is only
        // refreshed here.
        listShow = ArrayList(listAll.filter { it.state != State.STATE_REMOVE })
        // Example: visible ids 5, 2, 9 are shown in the order 2, 5, 9.
        if (listShow.size > 1) listShow.sortBy { it.id }
        // At least one item is always shown, as a placeholder when the list is empty
        return if (listShow.size != 0) listShow.size else 1
    }

    /**
     * Deletes, rather than marks, every entry whose id is not 0, so only id-0 entries remain.
     */
    fun removeModelWithoutZero() {
        listAll.removeAll { it.id != 0L }
        notifyDataSetChanged()
    }

    /**
     * Replaces the entry with a copy in STATE_REMOVE that keeps its id and image. indexOf depends
     * on ImageListModel equality; a model missing from listAll gives -1, and the assignment then
     * throws.
     */
    fun removeModel(model: ImageListModel) {
        val index = listAll.indexOf(model)
        listAll[index] = ImageListModel(model.id, model.image, State.STATE_REMOVE)
        notifyDataSetChanged()
    }

    /**
     * index is a position in listShow, as seen on screen, not a position in listAll.
     */
    fun removeModel(index: Int) {
        val model = listShow[index]
        removeModel(model)
    }

    fun addModel(model: ImageListModel) {
        listAll.add(model)
        notifyDataSetChanged()
    }

    fun addList(list: ArrayList<ImageListModel>) {
        listAll.addAll(list)
        notifyDataSetChanged()
    }

    fun setList(list: ArrayList<ImageListModel>){
        listAll = list
        notifyDataSetChanged()
    }

    fun getAllList(): ArrayList<ImageListModel> {
        return listAll
    }

    fun getList(): ArrayList<ImageListModel> {
        return listShow
    }

    /**
     * Reads from listAll, so entries marked STATE_REMOVE are included, in insertion order rather
     * than id order.
     */
    fun getListImage(): ArrayList<Bitmap> {
        val list : ArrayList<Bitmap> = ArrayList()
        listAll.forEach { list.add(it.image) }
        return list
    }
}
