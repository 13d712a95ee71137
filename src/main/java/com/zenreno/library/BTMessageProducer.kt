/*
 * Wraps a native producer handle. send passes the message's pasObj, which is 0 once that message
 * has been freed, and free releases the producer and zeroes its handle.
 */
package com.zenreno.library

class BTMessageProducer(aPasObj: Long) {
    private var PasObj : Long =0 ;
    private external fun pBTMessageProducer_Send(pasobj: Long,aMessage: Long)
    private external fun pBTMessageProducer_Free(pasobj: Long);

    init {
        PasObj = aPasObj;
    }
    fun send(aMessage: BTTextMessage ) {
        pBTMessageProducer_Send(PasObj,aMessage.pasObj);
    }
    fun free() {
        pBTMessageProducer_Free(PasObj);
        PasObj=0;
    }
}
