/*
 * Shows the stored pictures for deposit_home_perform id 92 in a slider and lets the user add more
 * from the camera or the gallery. onCreate fills the slider through onGetImage. onGetImage queries
 * the deposit_home_perform_image rows and turns each row id into a GetBlobImage URL on the RTC
 * gateway named in rtcVariable.globalMap. The add button opens a three-choice dialog: the camera
 * path first creates a temp file whose path is kept in mCurrentPhotoPath, and the gallery path
 * returns a content Uri. onActivityResult decodes the returned picture, scales it to 640x480,
 * appends it as a JPEG blob row through RTCDataSet and then reloads the slider.
 */
package com.draviren.software.obs_complain.activity.Leavehome

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.draviren.software.obs_complain.R
import com.zenreno.library.AppConfig
import com.zenreno.library.RTCDataSet
import com.zenreno.library.rtcVariable
import com.custom.sliderimage.logic.SliderImage
import com.denzcoskun.imageslider.models.SlideModel

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class LeaveHomeSave_NewActivity : AppCompatActivity() {
    var imageView: ImageView? = null
    val REQUEST_GALLERY = 1
    val REQUEST_CAMERA = 2
    private val REQUEST_PERMISSION = 3
    var uri: Uri? = null
    var mCurrentPhotoPath: String? = null
    /**
     * Scaled 640x480 copy of the latest picture; onActivityResult writes this one, not the
     * unscaled bitmaps, into image_blob.
     */
    private var BitmapImage : Bitmap? = null
    private var Bitmapfirst : Bitmap? = null
    private var BitmapImageCamera : Bitmap? = null
    private var BitmapImageGallery : Bitmap? = null
    private var BitmapImageArray: ArrayList<Bitmap>? = null
    /**
     * Set from the first row's perform id on each pass of the load loop; it stays 0 when the query
     * returns no rows.
     */
    var firstPerformId = 0
    val imageList = ArrayList<SlideModel>()
    val listItemImage = arrayListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leave_home_save_new)
        BitmapImageArray = arrayListOf<Bitmap>()
        onGetImage()

        findViewById<ImageView>(R.id.AddImageBtn).setOnClickListener {
            selectImage()
        }
    }

    /**
     * Rebuilds the slider from the database. The lists are cleared first because this runs again
     * after every save in onActivityResult.
     */
    fun onGetImage() {
        var m_Field_list = rtcVariable.globalMap

        // Only the exact value Y selects https; a missing USE_SSL key compares null with Y and
        // gives http.
        var scheme:String?
        if (m_Field_list["USE_SSL"]=="Y") scheme="https"
        else scheme="http"

        var imageUrls = ArrayList<String>()
        imageUrls.clear();
        listItemImage.clear()
        imageList.clear()
        val m_RTCDataSet = RTCDataSet()
        try {
            m_RTCDataSet.getData("select * from deposit_home_perform_image where deposit_home_perform_id =92")
            while (!m_RTCDataSet.eof()) {
                imageList.add(SlideModel("https://bit.ly/3fLJf72", "And people do that."))

                imageList.add(SlideModel(scheme+"://"+m_Field_list["RTC_GATEWAY_IP"].toString()+":"+m_Field_list["RTC_GATEWAY_PORT"].toString()+
                        "/?Action=GetBlobImage&Table=deposit_home_perform_image&Field=image_blob"+
                        "&Criteria=deposit_home_perform_image_id='"+m_RTCDataSet.fieldByName("deposit_home_perform_image_id").asString+"'"))
                // The URL asks the gateway for the image_blob of one row and quotes that row's id
                // in Criteria. A missing RTC_GATEWAY_IP or RTC_GATEWAY_PORT key becomes the text
                // null in the URL, because toString on a null map value returns that.
                imageUrls.add(scheme+"://"+m_Field_list["RTC_GATEWAY_IP"].toString()+":"+m_Field_list["RTC_GATEWAY_PORT"].toString()+
                        "/?Action=GetBlobImage&Table=deposit_home_perform_image&Field=image_blob"+
                        "&Criteria=deposit_home_perform_image_id='"+m_RTCDataSet.fieldByName("deposit_home_perform_image_id").asString+"'")

                Log.d("devx", " ???? " + m_RTCDataSet.fieldByName("deposit_home_perform_id").asString)
                // add(index, value) throws IndexOutOfBoundsException when recNo - 1 is past the
                // list's current size, so this relies on recNo advancing one step per pass of the
                // loop.
                listItemImage.add(m_RTCDataSet.recNo - 1,m_RTCDataSet.fieldByName("deposit_home_perform_id").asString)
                firstPerformId= listItemImage[0].toInt()
                m_RTCDataSet.next()


            }

            // An empty result hides the slider instead of showing it with no items.
            if (m_RTCDataSet.recordCount() == 0) {
                findViewById<SliderImage>(R.id.slider).setVisibility(View.GONE)
            }
            else {
                findViewById<SliderImage>(R.id.slider).setVisibility(View.VISIBLE)
                findViewById<SliderImage>(R.id.slider).setItems(imageUrls)
                Log.d("devx","setItems Image ")
            }
        } finally {
            // Freed in finally so the dataset is released even when the query or a field lookup
            // throws.
            m_RTCDataSet.free()
        }
    }

    private fun openCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "IMG_" + timeStamp + ".jpg"
        uri = Uri.fromFile(
            File(
                Environment.getExternalStorageDirectory(), "DCIM/Camera/"
                        + imageFileName
            )
        )
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        startActivityForResult(
            Intent.createChooser(intent, "Take a picture with"),
            REQUEST_CAMERA
        )
    }

    private fun selectImage() {
        val items = arrayOf<CharSequence>("ถ่ายรูป", "เลือกภาพจากคลัง", "ยกเลิก")
        val builder = AlertDialog.Builder(this)
        // Each branch compares the tapped label with the literals in items, so a label changed in
        // only one place stops its branch from running.
        builder.setItems(items) { dialog, item ->
            if (items[item] == "ถ่ายรูป") {
                dispatchTakePictureIntent()
            } else if (items[item] == "เลือกภาพจากคลัง") {
                val intent = Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                )
                startActivityForResult(intent, REQUEST_GALLERY)
            } else if (items[item] == "ยกเลิก") {
                dialog.dismiss()
            }
        }
        builder.show()
    }

    private fun dispatchTakePictureIntent() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            // Create the File where the photo should go

            var photoFile: File? = null
            try {
                // A failure here is swallowed: photoFile stays null and the camera is not started.
                photoFile = createImageFile()
            } catch (ex: IOException) {
                // Error occurred while creating the File

            }

            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority must match a FileProvider declared for the app, and the file must
                // lie under a path that provider exposes; otherwise getUriForFile throws
                // IllegalArgumentException.
                val photoURI = FileProvider.getUriForFile(
                    this,
                    "obs.fileprovider",
                    photoFile
                )
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                // The camera writes the full-size picture into this file instead of returning it
                // in data, so onActivityResult reads it back through mCurrentPhotoPath.
                startActivityForResult(takePictureIntent, REQUEST_CAMERA)
            }
        }
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name

        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        // getExternalFilesDir returns null when external storage is unavailable, and
        // createTempFile then falls back to the default temporary directory.
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // createTempFile puts a unique number between the prefix and .jpg, so two shots taken in
        // the same second still get separate files.
        val image = File.createTempFile(
            imageFileName,  /* prefix */
            ".jpg",  /* suffix */
            storageDir      /* directory */
        )

        mCurrentPhotoPath = image.absolutePath
        return image
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cleared on every result, cancelled ones included, so the list holds at most the unscaled
        // picture from this result.
        BitmapImageArray!!.clear()
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_GALLERY) {
                uri = data!!.data
                try {
                    BitmapImageGallery = BitmapFactory.decodeStream(
                        getContentResolver().openInputStream(uri!!)
                    )
                    // createScaledBitmap stretches the picture to exactly 640x480 whatever its
                    // shape, so a 3000x4000 portrait comes out squeezed into landscape
                    // proportions.
                    BitmapImage = Bitmap.createScaledBitmap(
                        BitmapImageGallery!!, 640, 480, true
                    )
                    BitmapImageArray!!.add(BitmapImageGallery!!)
                } catch (e: Exception) {
                    // An item that can't be opened or decoded saves nothing, not the previous image.
                    e.printStackTrace()
                    Toast.makeText(this, "บันทึกไม่สำเร็จ", Toast.LENGTH_SHORT).show()
                    return
                }


            } else if (requestCode == REQUEST_CAMERA) {
                try {
                    val imgFile = File(mCurrentPhotoPath)
                    // A missing file (or no path after the activity was recreated) leaves no
                    // bitmap, so the !! below throws and nothing is saved.
                    if (imgFile.exists()) {
                        BitmapImageCamera =
                            BitmapFactory.decodeFile(imgFile.absolutePath)
                    } else {
                        BitmapImageCamera = null
                    }
                    BitmapImage = Bitmap.createScaledBitmap(
                        BitmapImageCamera!!, 640, 480, true
                    )
                    // A second scaled copy of the same picture; only BitmapImage is written to the
                    // database below.
                    Bitmapfirst = Bitmap.createScaledBitmap(
                        BitmapImageCamera!!, 640, 480, true
                    )
                    BitmapImageArray!!.add(BitmapImageCamera!!)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    Toast.makeText(this, "บันทึกไม่สำเร็จ", Toast.LENGTH_SHORT).show()
                    return
                }
            } else if (requestCode == 5) {
                val TxtComlatlong = findViewById<TextView>(R.id.TxtComlatlong)
                // A missing extra prints as null, so lat 13.7 with no long extra shows 13.7 ,
                // null.
                TxtComlatlong.text = data!!.getStringExtra("lat")
                    .toString() + " , " + data.getStringExtra("long")
            }
            // Runs for every RESULT_OK result whose picture was read, code 5 included, and appends
            // a row built from the current BitmapImage.
            val m_RTCAppConfig = AppConfig.getInstance(this)
            val m_RTCDataSet = RTCDataSet()
            try {
                m_RTCDataSet.getData("select * from deposit_home_perform_image where deposit_home_perform_id =" + "92")
                m_RTCDataSet.append()
                // The new row's id comes from AppConfig's serial counter for
                // deposit_home_perform_image_id, not from the query.
                m_RTCDataSet.fieldByName("deposit_home_perform_image_id")
                    .asInteger = m_RTCAppConfig.getSerialNumber("deposit_home_perform_image_id")
                m_RTCDataSet.fieldByName("image_blob").asByteArray =
                    BitMapToByte(BitmapImage!!)
                m_RTCDataSet.fieldByName("deposit_home_perform_id").asInteger = 92
                m_RTCDataSet.post()
                m_RTCDataSet.updateData("deposit_home_perform_image")
            } finally {
                m_RTCDataSet.free()
                // onGetImage runs in finally, so the slider is reloaded from the database even
                // when building or writing the row throws.
                onGetImage();
            }
        }
    }

    private fun BitMapToByte(data: Bitmap): ByteArray {
        var bos = ByteArrayOutputStream()
        // The blob holds compressed JPEG bytes, not the 640 x 480 x 4 = 1,228,800 bytes of raw
        // ARGB_8888 pixels.
        data.compress(Bitmap.CompressFormat.JPEG, 100, bos)
        return bos.toByteArray()
    }

    private fun checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.CAMERA),
                REQUEST_PERMISSION
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so a camera permission that has not been granted is requested
        // again each time the screen returns to the foreground.
        checkCameraPermission()
    }
}
