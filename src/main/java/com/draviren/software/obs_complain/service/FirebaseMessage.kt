/*
 * Builds a JSON push request and posts it over HTTP, on a background thread, to the send URL held
 * in a string resource. Callers fill a Builder, call build() to copy its values into a fresh
 * instance, then call execute(). execute() puts together the notification fields, optional data
 * pairs and one target chosen by the type, then sends them with the server token in the
 * Authorization header. Nothing is sent when no notification model was set, and exceptions raised
 * while building or sending are only printed.
 */
package com.draviren.software.obs_complain.service

import android.content.Context
import android.util.Log

import com.draviren.sahassadeja.utils.firebase.model.FirebaseNotificationModel
import com.draviren.software.obs_complain.R

import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.util.Scanner

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FirebaseMessage (context: Context){

    private val TAG = FirebaseMessage::class.java.simpleName
    /**
     * The send URL is read once at construction; the context is used only here and is not kept.
     */
    private val mSendUrl = context.getString(R.string.fcm_send_url)
    private  var mTokenServer = ""
    private  var mTokenRegister = ArrayList<String>()
    private  var mTopicMessage = ""
    /**
     * execute() uses this to choose whether the target is the token list, a topic or a condition;
     * it defaults to the token list.
     */
    private  var mType = TYPE.TYPE_TOKENS
    private  var mNotification: FirebaseNotificationModel? = null
    private  var mData: Map<String, String>? = null
    private  var mOnResultListener: ((String) -> Unit)? = null

    enum class TYPE {
        TYPE_TOKENS,
        TYPE_TOPIC,
        TYPE_CONDITION
    }
    companion object {
        fun newInstance(context:Context): FirebaseMessage {
            return FirebaseMessage(context)
        }
    }

    /**
     * The private set accessors route every change through the chainable setters, while
     * topicMessage and onResultListener are plain writable properties with no setter method.
     */
    class Builder(var context:Context){
        var tokenServer = ""
            private set
        var tokenRegister = ArrayList<String>()
            private set
        var topicMessage = "" // the topic, or the condition of TYPE_CONDITION
        var type = TYPE.TYPE_TOKENS
            private set
        var notification: FirebaseNotificationModel? = null
            private set
        var data: Map<String, String>? = null
            private set
        var onResultListener: ((String) -> Unit)? = null

        // chainable setters, as Java callers use them
        fun setTokenServer(value: String) = apply { tokenServer = value }
        fun setTokenRegister(value: ArrayList<String>) = apply { tokenRegister = value }
        fun setNotification(value: FirebaseNotificationModel?) = apply { notification = value }
        fun setData(value: Map<String, String>?) = apply { data = value }
        fun setType(value: TYPE) = apply { type = value }

        /**
         * Each Builder value is assigned to the new instance's private fields; the token list is
         * assigned by reference, not copied.
         */
        fun build(): FirebaseMessage {
            val firebaseMessage = newInstance(context)
            firebaseMessage.mTokenServer = tokenServer
            firebaseMessage.mTokenRegister = tokenRegister
            firebaseMessage.mTopicMessage = topicMessage
            firebaseMessage.mType = type
            firebaseMessage.mNotification = notification
            firebaseMessage.mData = data
            firebaseMessage.mOnResultListener = onResultListener
            return firebaseMessage
        }
    }


    fun execute() {
        // The blocking OkHttp call below has to run off the main thread on Android, so the whole
        // body runs in this background block.
        doAsync {

            // Without a notification model the whole block is skipped and no request is made.
            mNotification?.let {
                val jsonMessage = JSONObject()
                val jsonNotification = JSONObject()
                val jsonData = JSONObject()
                try {
                    jsonNotification.put("title", it.title)
                    jsonNotification.put("body", it.body)
                    jsonNotification.put("click_action", it.click_action)
                    jsonNotification.put("channelId", it.channelId)
                    // The alpha byte is masked off and six hex digits are printed, so a color of
                    // 0xFF336699 gives "#336699" and 0x0000FF gives "#0000FF".
                    jsonNotification.put("color", String.format("#%06X", 0xFFFFFF and it.color))
                    jsonNotification.put("badge", "1")
                    jsonNotification.put("sound", "default")

                    // A null or empty map leaves jsonData as an empty object, which is still sent
                    // under "data".
                    mData?.let { map ->
                        if (!map.isEmpty()) {
                            for ((key, value) in map) {
                                jsonData.put(key, value)
                            }
                        }
                    }

                    // TYPE_TOKENS sends a "registration_ids" array, which is empty when no tokens
                    // were set, while topic and condition both take their text from mTopicMessage
                    // under different keys.
                    when (mType) {
                        TYPE.TYPE_TOKENS -> {
                            val tokenData = JSONArray()
                            if (mTokenRegister.size > 0) {
                                for (i in 0 until mTokenRegister.size) {
                                    tokenData.put(mTokenRegister[i])
                                }
                            }
                            jsonMessage.put("registration_ids", tokenData)
                        }
                        TYPE.TYPE_TOPIC -> jsonMessage.put("to", mTopicMessage)
                        TYPE.TYPE_CONDITION -> jsonMessage.put("condition", mTopicMessage)
                        else -> jsonMessage.put("to", mTokenRegister[0])
                    }

                    jsonMessage.put("priority", "high")
                    jsonMessage.put("notification", jsonNotification)
                    jsonMessage.put("data", jsonData)

                    Log.d(TAG, "Data -> $jsonMessage")

                    val url = URL(mSendUrl)
                    val client = OkHttpClient().newBuilder()
                        .build()
                    val mediaType = "application/json".toMediaTypeOrNull()
                    val body: RequestBody = jsonMessage.toString().toRequestBody(mediaType)
                    // The server token is sent as "key=<token>", and the header is added even when
                    // the token is empty.
                    val request: Request = Request.Builder()
                        .url(mSendUrl)
                        .method("POST", body)
                        .addHeader("Authorization", "key=$mTokenServer")
                        .addHeader("Content-Type", "application/json")
                        .build()
                    // This blocks the background thread until the server answers or an IOException
                    // is thrown.
                    client.newCall(request).execute()
                    mOnResultListener?.let {
                        uiThread {

                        }
                    }
                } catch (e: JSONException) {
                    // Failures are printed and end the background task; execute() has already
                    // returned to its caller by then.
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * The delimiter \A matches only at the start of input, so the whole stream is read as one
     * token, with a line break added after each comma; an empty stream gives "".
     */
    private fun convertStreamToString(inputStream: InputStream): String {
        val s = Scanner(inputStream).useDelimiter("\\A")
        return if (s.hasNext()) s.next().replace(",", ",\n") else ""
    }
}
