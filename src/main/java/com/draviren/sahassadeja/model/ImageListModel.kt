package com.draviren.sahassadeja.model

import android.graphics.Bitmap
import com.draviren.sahassadeja.adapter.ImageRecyclerListAdapter

data class ImageListModel(val id: Long, val image: Bitmap, val state: ImageRecyclerListAdapter.State)
