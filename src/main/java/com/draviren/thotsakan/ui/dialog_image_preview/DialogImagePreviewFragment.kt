/*
 * Shows a preview of an image whose bitmap comes from a byte array given at creation. newInstance
 * stores the bytes in the arguments, onCreateView inflates the data-bound layout and keeps the
 * binding, and onActivityCreated, which needs that binding, sizes the image view and gives the
 * decoded bitmap to the binding.
 */
package com.draviren.thotsakan.ui.dialog_image_preview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.draviren.sahassadeja.utils.ScreenHelperUtils
import com.draviren.software.obs_complain.R
import com.draviren.software.obs_complain.databinding.DialogFragmentImagePreviewBinding
import com.draviren.software.police.utils.BitmapHelperUtils

class DialogImagePreviewFragment : Fragment(){

    companion object {
        fun newInstance(byteArray: ByteArray) = DialogImagePreviewFragment().apply {
                arguments = Bundle().apply {
                    // onActivityCreated reads this same key, so the two strings must stay
                    // identical.
                    putByteArray("BITMAP_BYTE", byteArray)
                }
        }
    }

    private lateinit var bind : DialogFragmentImagePreviewBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        bind = DataBindingUtil.inflate(inflater, R.layout.dialog_fragment_image_preview, container, false)
        return bind.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val paramsImg = bind.yourImage.layoutParams
        // Dividing before multiplying gives three quarters of the screen width in whole pixels; a
        // width of 1081 gives 270 * 3 = 810.
        val imageWidth = (((ScreenHelperUtils.getScreenWidth() / 4) * 3))
        paramsImg.width = imageWidth
        paramsImg.height = ViewGroup.LayoutParams.WRAP_CONTENT
        bind.yourImage.requestLayout()

        if (arguments != null){

            val image = requireArguments().getByteArray("BITMAP_BYTE")

            // An empty array is skipped, so bind.bitmap keeps whatever the layout's binding
            // default is.
            if (image!!.isNotEmpty()) {
                bind.bitmap = BitmapHelperUtils(image).getBitmap()
            }


        }
    }
}
