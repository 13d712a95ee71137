/*
 * Holds a native text message handle and exposes it as pasObj for BTMessageProducer.send; free
 * releases the handle and sets it to 0.
 */
package com.zenreno.library

class BTTextMessage(aPasObj: Long) {
    private var PasObj : Long =0 ;

    private external fun pBTMessage_Free(pasobj: Long) ;

    init {
        PasObj = aPasObj;
    }
    val pasObj : Long
        get() {
            return PasObj
        }
    fun free() {
        pBTMessage_Free(PasObj);
        PasObj=0;
    }
}
