/*
 * Runs helper SQL statements through an AppConfig instance and loads bitmaps over HTTP. The
 * instance methods build queries against information_schema or database functions, pass every
 * string argument through sqlLiteral so quotes and backslashes stay inside the literals, and
 * return whatever appConfig yields. The companion loaders need no instance: getBitmapFromURL
 * downloads on the calling thread, while doLoadImage builds a gateway URL from
 * rtcVariable.globalMap and lets Glide fetch it asynchronously.
 */
package com.draviren.thotsakan.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import com.zenreno.library.AppConfig
import com.zenreno.library.rtcVariable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class RTCHelperUtils(context: Context) {

    private val TABLE_SCHEMA = "obs_app"

    private var appConfig: AppConfig

    init {
        appConfig = AppConfig.getInstance(context)
    }

    /**
     * Looks up the primary-key column of the named table, limited to the TABLE_SCHEMA schema, by
     * joining table_constraints with key_column_usage on constraint, schema and table name.
     */
    fun primary(table: String): String {
        val query =
            " select k.column_name from information_schema.table_constraints as t " +
                    "inner join information_schema.key_column_usage as k on t.constraint_name = k.constraint_name " +
                    "and t.table_schema = k.table_schema and t.table_name = k.table_name " +
                    "where t.constraint_type = 'primary key' " +
                    "and t.table_schema = '$TABLE_SCHEMA' " +
                    "and t.table_name = '${sqlLiteral(table)}'"

        return appConfig.getSQLStringData(query)
    }

    fun findDataField(table: String, datatype: String): List<String> {
        return appConfig.getArrayData("select column_name from information_schema.columns where table_name='${sqlLiteral(table)}' and data_type='${sqlLiteral(datatype)}'")
    }

    fun findDataType(table: String, field: String): String {
        return appConfig.getSQLStringData(
            "select data_type from information_schema.columns where table_name='${sqlLiteral(table)}' and column_name='${sqlLiteral(field)}' "
        )
    }

    /**
     * Upper-cases the returned text, which matches get_aes_decrypt upper-casing its input before
     * decrypting.
     */
    fun get_aes_encrypt(text: String, key: String): String {
        return appConfig.getSQLStringData("select get_aes_encrypt('${sqlLiteral(text)}', '${sqlLiteral(key)}');").uppercase()
    }

    fun get_aes_decrypt(text: String, key: String): String {
        // Any casing of the cipher text is normalized to upper case, so text from get_aes_encrypt
        // round-trips.
        val data = text.uppercase()
        return appConfig.getSQLStringData("select get_aes_decrypt('${sqlLiteral(data)}', '${sqlLiteral(key)}');")
    }

    fun get_md5(text: String): String {
        // Hashing the upper-cased text makes "abc" and "ABC" give the same digest.
        val data = text.uppercase()
        return appConfig.getSQLStringData("select md5('${sqlLiteral(data)}');")
    }

    companion object {

        /**
         * Doubles each backslash and each single quote, so a'b becomes a''b and a\b becomes a\\b,
         * keeping the value inside its quoted literal.
         */
        private fun sqlLiteral(value: String): String =
            value.replace("\\", "\\\\").replace("'", "''")

        /**
         * Blocks the calling thread for the connection and download; any IOException yields null,
         * and BitmapFactory also returns null when the bytes cannot be decoded.
         */
        fun getBitmapFromURL(src: String?): Bitmap? = try {
            val url = URL(src)
            val connection = url.openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            val input = connection.inputStream
            BitmapFactory.decodeStream(input)
        } catch (e: IOException){
            null
        }

        // Loads the blob image from the RTC gateway without caching and hands it to the callback.
        fun doLoadImage(context: Context, table: String, imageField: String, conditionField: String, conditionValue: String, callback: (String, Bitmap) -> Unit) {

            // Only the exact value "Y" selects https; a missing or other value falls back to http.
            val protocol = if (rtcVariable.globalMap["USE_SSL"] == "Y") "https" else "http"
            val conn_ip = rtcVariable.globalMap["RTC_GATEWAY_IP"]
            val conn_port = rtcVariable.globalMap["RTC_GATEWAY_PORT"]
            // Only conditionValue is quoted and escaped; the table, field and condition field
            // names go into the query string unchanged.
            val url = "$protocol://$conn_ip:$conn_port/?Action=GetBlobImage&Table=$table&Field=$imageField&Criteria=$conditionField='${sqlLiteral(conditionValue)}'"

            try {
                val target = object : CustomTarget<Bitmap>() {
                    // The callback runs only when a bitmap arrives, and it receives the exact URL
                    // that was requested.
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        callback(url, resource)
                    }
                    override fun onLoadCleared(placeholder: Drawable?) { }
                }

                Glide.with(context)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .load(url)
                    .into(target)


            } catch (e: Exception) {
                e.message
                e.message
            }

        }
    }
}
