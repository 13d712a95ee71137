/*
 * Receives push messages and turns each one that has a notification part into a system
 * notification; tapping it opens Splash with the message data as extras. The companion fetches the
 * device token: refreshToken asks Firebase for it and saves it to shared preferences from an async
 * listener, and getToken polls those preferences. The two sides share only the preference file and
 * key, so a token can be read only after a listener has run. Both the notification id and the
 * channel come from the message's channel id.
 */
package com.draviren.software.obs_complain.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat

import com.draviren.software.obs_complain.R
import com.draviren.software.obs_complain.data.DataFunction
import com.draviren.software.obs_complain.splash.Splash
import com.zenreno.library.AppConfig
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import kotlin.jvm.JvmStatic

class FirebaseMessageService : FirebaseMessagingService() {

    private val CHANNEL_DESC = "Firebase Cloud Messaging"
    private val CHANNEL_NAME = "FCM"
    private var IDUser: Int = 0
    private var dataFunction: DataFunction? = null
    private var numMessages = 0
    companion object {
        const val FCM_PARAM = "picture"
        @JvmStatic
        fun getToken_2(context: Context): String? {
            return FirebaseMessageService.getToken(context)
        }
        @JvmStatic
        fun getToken(context: Context): String? {
            var token: String? = ""
            // Up to six passes run, since attempts goes 1..6 and the loop stops at 6. The success
            // listener runs asynchronously, so a newly fetched token may not be visible until a
            // later call.
            var attempts = 0
            // Retries a few times while the token has not been stored yet
            do {
                // Every pass registers another success listener, and a token saved earlier is
                // returned on the first pass, before any fresh value arrives.
                FirebaseMessageService.refreshToken(context)
                val preferences =
                    context.getSharedPreferences("FIREBASESERVICE", Context.MODE_PRIVATE)
                // An empty string means no token is stored yet; if all passes find nothing, the
                // empty string is returned as is.
                token = preferences.getString("FIREBASETOKENID", "")
                attempts++
            } while (token == "" && attempts <= 5)
            return token
        }

        private fun refreshToken(context: Context) {
            // The default app is initialized before the instance id is requested from it.
            FirebaseApp.initializeApp(context)
            FirebaseInstanceId.getInstance()
                .instanceId
                .addOnSuccessListener { result ->
                    val newToken = result.token
                    Log.i("NEW_TOKEN", newToken)
                    val preferences =
                        context.getSharedPreferences("FIREBASESERVICE", Context.MODE_PRIVATE)
                    // apply() writes to disk asynchronously, but the in-memory preferences change
                    // at once, so a later getString in this process sees the new token.
                    preferences.edit().putString("FIREBASETOKENID", newToken).apply()
                }
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        val notification = remoteMessage.notification
        val data = remoteMessage.data
        val from = remoteMessage.from
        Log.d("FROM", from ?: "")
        // A data-only message is logged by sender and goes no further here.
        if (notification != null) {
            sendNotification(notification, data)
        }
    }

    private fun sendNotification(notification: RemoteMessage.Notification, data: Map<String, String>) {
        val context = this
        val configs = AppConfig.getInstance(context)

        val intent = Intent(Intent.ACTION_MAIN)
        // Every data pair becomes a string extra, so Splash can read the payload from its intent.
        for ((key, value) in data) {
            intent.putExtra(key, value)
        }
        intent.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.setClass(context, Splash::class.java)
        // With request code 0 and FLAG_CANCEL_CURRENT, each message cancels the PendingIntent of
        // the one before it, so only the newest notification keeps a working tap action.
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val notificationSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // A message without a channel id falls back to "default" here and in the channel below,
        // and gets notification id 0.
        val notificationBuilder = NotificationCompat.Builder(context, notification.channelId ?: "default")
            .setContentTitle(notification.title)
            .setContentText(notification.body)
            .setAutoCancel(false)
            .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
            .setSound(notificationSoundUri)
            .setContentIntent(pendingIntent)
            .setContentInfo("")
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
            .setColor(getColor(R.color.colorAccent))
            .setLights(Color.parseColor(notification.color?:"#000000"), 1000, 300)
            .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
            .setNumber(++numMessages)
            .setSmallIcon(R.mipmap.ic_iconapp)

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from Android 8.0; on older versions the builder's own
        // sound, light and vibration settings apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel's id and visible name are both the message's channel id, and calling
            // this again for an existing id does not add a second channel.
            val notificationChannel = NotificationChannel(
                notification.channelId ?: "default", notification.channelId ?: "default",
                NotificationManager.IMPORTANCE_DEFAULT
            )

            // Configure the notification channel.
            notificationChannel.description = notification.body
            notificationChannel.setShowBadge(true)
            notificationChannel.canShowBadge()
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.parseColor(notification.color?:"#000000")
            notificationChannel.enableVibration(true)
            // The first value is the delay before vibrating, then on and off alternate: wait 100,
            // vibrate 200, pause 300, vibrate 400, pause 500 ms.
            notificationChannel.vibrationPattern =
                longArrayOf(100, 200, 300, 400, 500)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        // A numeric channel id becomes the notification id, so "7" gives 7 while "news" or a
        // missing id gives 0, and messages with the same id replace each other's notification.
        notificationManager.notify( notification.channelId?.toIntOrNull()?:0, notificationBuilder.build())
    }

}
