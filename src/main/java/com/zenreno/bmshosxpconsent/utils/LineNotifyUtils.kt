/*
 * Sends a text message, optionally with a JPEG image, as a multipart POST to the LINE Notify API
 * with a bearer token, and reports whether the HTTP call succeeded. The nested Build collects the
 * token, message and file through chained setters. Its setImage first writes a bitmap to a JPEG in
 * the app's external pictures directory and keeps that file. build() passes the collected values
 * to the primary constructor, and execute() then runs the request synchronously on the calling
 * thread.
 */
package com.zenreno.bmshosxpconsent.utils

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * file is optional; when it is null the request carries only the message field.
 */
class LineNotifyUtils(var context: Context, var token: String, var message: String, var file: File?) {

    constructor(context: Context, token: String, message: String)
            : this(context, token, message, null)

    /**
     * Returns true only for a 2xx status. Any exception, such as a network failure or an
     * unreadable file, is caught, printed and reported as false.
     */
    fun execute(): Boolean {
        try {
            val client = OkHttpClient()

            val mediaType = "multipart/form-data; boundary=----WebKitFormBoundary7MA4YWxkTrZu0gW".toMediaTypeOrNull()
            val body = MultipartBody.Builder()
                .setType(mediaType!!)
            body.addFormDataPart("message", message)
            if (file != null) {
                // The part's filename is the file's full absolute path, not only its base name.
                val fileName = file!!.absolutePath
                body.addFormDataPart(
                    "imageFile", fileName, RequestBody.create("image/jpg".toMediaTypeOrNull(), file!!)
                )
            }
            val finalBody = body.build()
            val request = Request.Builder()
                .url("https://notify-api.line.me/api/notify")
                .post(finalBody)
                .addHeader("content-type", "multipart/form-data; boundary=----WebKitFormBoundary7MA4YWxkTrZu0gW")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Authorization", "Bearer $token")
                .addHeader("User-Agent", "PostmanRuntime/7.19.0")
                .addHeader("Accept", "*/*")
                .addHeader("Cache-Control", "no-cache")
                .addHeader("Host", "notify-api.line.me")
                .addHeader("Accept-Encoding", "gzip, deflate")
                .addHeader("Connection", "keep-alive")
                .addHeader("cache-control", "no-cache")
                .build()

            // Blocks the calling thread until the server answers.
            val response = client.newCall(request).execute()
            return response.isSuccessful
        }catch (e: Exception){
            e.printStackTrace()
            return false
        }
    }

    private fun writeParamData(paramName: String, value: String): String {
        return "------WebKitFormBoundary7MA4YWxkTrZu0gW \r\n Content-Disposition: form-data; name= \"" + paramName + "\"\r\n \r\n" +
                value + "\r\n"
    }

    /**
     * Fields start as empty strings and no file, so calling build() without any setter gives an
     * empty token and message.
     */
    class Build(var context: Context) {
        private var token: String = ""
        private var message: String = ""
        private var file: File? = null

        fun setToken(token: String): Build{
            this.token = token
            return this
        }

        fun setMessage(message: String): Build {
            this.message = message
            return this
        }

        fun setFile(file: File): Build {
            this.file = file
            return this
        }

        @Throws(IOException::class)
        fun setImage(bitmap: Bitmap): Build {
            // Every call writes to the same image_1.jpg, so a later image replaces an earlier one
            // on disk.
            file = BitmapToFile(context, "image_1", bitmap)
            return this
        }

        fun build(): LineNotifyUtils {
            return LineNotifyUtils(context, token, message, file)
        }

        @Throws(IOException::class)
        private fun BitmapToFile(context: Context, filename: String, bitmap: Bitmap): File {
            val f: File = createImageFile(context, filename)
            f.createNewFile()

            val fos = FileOutputStream(f)
            // JPEG at quality 70 on a 0–100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos)
            return f
        }

        // Retries until the file exists in the app's external pictures directory
        @Throws(IOException::class)
        private fun createImageFile(context: Context, filename: String): File {
            // Joins the app-specific pictures directory with the given name and a .jpg suffix, so
            // "image_1" becomes image_1.jpg in that directory.
            val file = File("${context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)}/$filename.jpg")
            file.createNewFile()
            return if (!file.exists()) {
                createImageFile(context, filename)
            } else
                file
        }
    }

}
