/*
 * Holds one notification's title, body, channel, colour and click action as mutable fields with
 * defaults.
 */
package com.draviren.sahassadeja.utils.firebase.model

import android.graphics.Color

class FirebaseNotificationModel {
    public var title = ""
    public var body = ""

    public var channelId = "default"
    public var color = Color.BLACK

    public var click_action = ""
}
