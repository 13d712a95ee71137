/*
 * Shows a full-window dialog of swipeable image pages, built through the nested Builder from
 * bitmaps already in memory and from load requests run when the dialog first starts. Builder hands
 * its lists and flags to a fresh instance. onViewCreated sizes the window and pager and wires
 * dismissal, then each onStart rebuilds the pager adapter from listImage and appends pages as
 * loads return. listImage is the one source shared by the pager and by doShareImage and
 * doSaveImage, which pick the bitmap at the pager's current position and write it into the app's
 * external pictures folder before sharing it or reporting the save.
 */
package com.zenreno.bmshosxpconsent.ui.dialog_image_preview

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.content.Intent
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.draviren.sahassadeja.adapter.ViewPagerAdapter
import com.draviren.sahassadeja.utils.ScreenHelperUtils
import com.draviren.software.obs_complain.R
import com.draviren.software.obs_complain.databinding.DialogImagePreviewBinding
import com.draviren.software.police.utils.BitmapHelperUtils
import com.draviren.thotsakan.model.ViewPagerModel
import com.draviren.thotsakan.ui.dialog_image_preview.DialogImagePreviewFragment
import com.draviren.thotsakan.ui.dialog_image_preview.model.ImagePreviewLoading
import com.draviren.thotsakan.utils.RTCHelperUtils
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class ImagePreviewDialog : DialogFragment(), View.OnTouchListener , View.OnClickListener {

    companion object {
        fun newInstance() = ImagePreviewDialog()
    }

    private lateinit var pagerAdapter: ViewPagerAdapter
    private lateinit var bind : DialogImagePreviewBinding
    /**
     * Holds every bitmap shown, in page order; loaded images are appended here as they arrive, so
     * page index and list index stay aligned for share and save.
     */
    private var listImage : ArrayList<Bitmap> = arrayListOf()
    /**
     * Each entry is one load request whose table, image field, condition field and condition value
     * are passed to RTCHelperUtils.doLoadImage in onStart.
     */
    private var listLoading : ArrayList<ImagePreviewLoading> = arrayListOf()
    private var focusItemIndex = 0
    /**
     * Makes the loads run once per instance; onStart sets it straight after starting them, not
     * when they finish.
     */
    private var loadStarted = false

    private var isSave = false
    private var isShare = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        bind = DataBindingUtil.inflate(inflater, R.layout.dialog_image_preview, container, false)
        return bind.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        dialog?.apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window?.setBackgroundDrawableResource(R.color.color1)
        }
        // Height is six fifths of the screen width, with the division done in integers first, so a
        // 1080 px width gives 216 * 6 = 1296 px.
        ScreenHelperUtils.setLayout(bind.viewpager, ViewGroup.LayoutParams.MATCH_PARENT, (ScreenHelperUtils.screenWidth/5) * 6)
        setStyle(STYLE_NO_INPUT, android.R.style.Theme)
        initViewListener()
    }

    private fun initViewListener()
    {
        bind.linRoot.setOnTouchListener(this)
        bind.btnCancel.setOnClickListener(this)
    }

    override fun onStart() {
        super.onStart()

        // The adapter is rebuilt on every onStart. Pages from listImage come first, then loaded
        // images in the order their callbacks arrive; they are loaded on the first onStart only,
        // as listImage keeps them for the next ones.
        pagerAdapter = ViewPagerAdapter(requireContext(), childFragmentManager)
        pagerAdapter.clear()
        listImage.forEach {
            pagerAdapter.addModel(ViewPagerModel(DialogImagePreviewFragment.newInstance(BitmapHelperUtils(it).byteArray()),"Image"))
        }
        if (!loadStarted) listLoading.forEach {
            // The lambda reads the pagerAdapter property when it runs, so a result arriving after
            // a later onStart goes to the adapter current at that time; a null image adds neither
            // a page nor a list entry.
            RTCHelperUtils.doLoadImage(requireContext(), it.table, it.imageField, it.conditionField, it.conditionValue) { _, finalImage ->
                if(finalImage != null) {
                    listImage.add(finalImage)
                    pagerAdapter.addModel(ViewPagerModel(DialogImagePreviewFragment.newInstance(BitmapHelperUtils(finalImage).byteArray()),"Image"))
                }
            }
        }
        loadStarted = true
        bind.viewpager.adapter = pagerAdapter
        bind.viewpager.setCurrentItem(focusItemIndex,true)
        bind.viewpager.pageMargin = -300
        // onStart runs after onViewCreated, so this wrap-content size replaces the match-parent
        // size set there.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean
    {
        when(v?.id)
        {
            bind.linRoot.id -> dismiss()
        }
        // Returning true consumes every touch on the root, so the first event of any gesture on it
        // dismisses the dialog.
        return true
    }

    override fun onClick(v: View?) {
        when(v?.id)
        {
            bind.btnCancel.id -> dismiss()
        }
    }

    private var package_camera_image_path : String = "" // path for use in our package
    @Throws(IOException::class)
    private fun createImageFile(): File {
        package_camera_image_path = ""
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_${timeStamp}_"
        val storageDir: File? = context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(imageFileName, ".jpg", storageDir).apply {
            package_camera_image_path = absolutePath
        }
    }

    @Throws(IOException::class)
    fun doShareImage()
    {
        // The pager position indexes listImage directly; with no images this throws
        // IndexOutOfBoundsException.
        val bitmap = listImage[bind.viewpager.currentItem]
        val photoFile = createImageFile()
        photoFile.let {
            // Write errors are only printed, and the share intent below is still sent for whatever
            // the file holds.
            try {
                it.createNewFile()
                val fout = FileOutputStream(it)
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout)
                fout.flush()
                fout.close()
            }
            catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
            catch (e: IOException) {
                e.printStackTrace()
            }
            // The authority must match a FileProvider declared for the app, and the file must sit
            // in a folder that provider exposes, or getUriForFile throws IllegalArgumentException.
            val contentUri = FileProvider.getUriForFile(requireContext(), "sahassadeja.fileprovider", it)
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
            shareIntent.type = "image/png"
            // The chooser makes the system show its app picker each time instead of using a
            // remembered default.
            startActivity(Intent.createChooser(shareIntent, "Share Image"))
        }
    }

    @Throws(IOException::class)
    fun doSaveImage() {
        val bitmap = listImage[bind.viewpager.currentItem]
        val photoFile = createImageFile()
        photoFile.let {
            try {
                it.createNewFile()
                val fout = FileOutputStream(it)
                // Quality 100 is the highest JPEG setting; the file goes to the folder chosen by
                // createImageFile.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout)
                fout.flush()
                fout.close()
            }
            catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
            catch (e: IOException) {
                e.printStackTrace()
            }
            // The toast sits outside the try, so it appears whether or not the write succeeded.
            Toast.makeText(requireContext(), "Save !!",Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Collects images, load requests and flags before the dialog exists; build moves them into a
     * new instance's private fields.
     */
    class Builder()
    {
        private var listImage : ArrayList<Bitmap> = arrayListOf()
        private var listLoading : ArrayList<ImagePreviewLoading> = arrayListOf()
        /**
         * focusItemIndex, isSave and isShare are set by assigning these properties directly, as no
         * setter methods exist for them.
         */
        var focusItemIndex = 0

        var isSave = false
        var isShare = false

        fun setImage(bitmap : Bitmap) : Builder
        {
            listImage.add(bitmap)
            return this
        }

        fun setImageList(listImage : ArrayList<Bitmap>) : Builder
        {
            // Replaces the list, dropping bitmaps added earlier with setImage, and keeps the
            // caller's own list, so images the dialog loads later are appended to that same list.
            this.listImage = listImage
            return this
        }

        fun setLoading(loading : ImagePreviewLoading) : Builder
        {
            listLoading.add(loading)
            return this
        }

        fun setLoadingList(listLoading : ArrayList<ImagePreviewLoading>) : Builder
        {
            // Replaces any requests added earlier with setLoading, keeping the caller's list
            // itself.
            this.listLoading = listLoading
            return this
        }

        fun build() : ImagePreviewDialog
        {
            return newInstance().apply {
                this.listImage = this@Builder.listImage
                this.listLoading = this@Builder.listLoading
                this.focusItemIndex = this@Builder.focusItemIndex
                this.isSave = this@Builder.isSave
                this.isShare = this@Builder.isShare
            }
        }
    }
}
