package com.zenreno.library

object rtcVariable {
    private var isAppConfigInit = false
    fun isAppConfigInit(): Boolean {
        return isAppConfigInit
    }

    fun setAppConfigInit(AppConfigInit: Boolean) {
        isAppConfigInit = AppConfigInit
    }

    /**
     * Typed as read-only Map; change it by assigning a new map.
     */
    var globalMap:Map<String,String> = mutableMapOf("test" to "test")

}
