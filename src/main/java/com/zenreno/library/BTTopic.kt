/*
 * Holds a native topic handle whose pasObj serves as a destination; free releases it and resets
 * the handle to 0.
 */
package com.zenreno.library

class BTTopic(aPasObj: Long) {
    private var PasObj : Long=0 ;
    private external fun pBTTopic_Free(pasobj: Long)
    init {
        PasObj = aPasObj;
    }
    val pasObj : Long
        get() { return PasObj }
    fun free() {
        pBTTopic_Free(PasObj);
        PasObj = 0;
    }
}
