/*
 * Process-wide singleton holding an app-config flag and a mutable string map shared by all
 * callers.
 */
package com.zenreno.library

object rtcVariable {
    private var isAppConfigInit = false
    fun isAppConfigInit(): Boolean {
        return isAppConfigInit
    }

    fun setAppConfigInit(AppConfigInit: Boolean) {
        isAppConfigInit = AppConfigInit
    }

    var globalMap:MutableMap<String,String> = mutableMapOf("test" to "test")

}
