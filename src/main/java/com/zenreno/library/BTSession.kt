/*
 * Wraps a native session handle that creates topics, consumers, producers and text messages, and
 * returns each one as a wrapper around the new native handle. A BTTopic's pasObj has the Long type
 * that createConsumer and createProducer take as aDestination.
 */
package com.zenreno.library

class BTSession(aPasObj: Long) {
    private var PasObj : Long =0 ;

    private external fun pBTSession_CreateTopic(pasobj: Long,aTopic: String) : Long ;
    private external fun pBTSession_CreateConsumer(pasobj: Long,aDestination: Long) : Long ;
    private external fun pBTSession_CreateProducer(pasobj: Long,aDestination: Long) : Long ;
    private external fun pBTSession_CreateTextMessage(pasobj: Long,aMessage: String) : Long ;
    private external fun pBTSession_Free(pasobj: Long) ;

    init {
        PasObj = aPasObj;
    }
    fun createTopic(aTopic: String): BTTopic {
        return BTTopic(pBTSession_CreateTopic(PasObj,aTopic));
    }
    fun createConsumer(aDestination: Long) : BTMessageConsumer {
        return BTMessageConsumer(pBTSession_CreateConsumer(PasObj,aDestination));
    }
    fun createProducer(aDestination: Long) : BTMessageProducer {
        return BTMessageProducer(pBTSession_CreateProducer(PasObj,aDestination));
    }
    fun createTextMessage(aMessage: String) : BTTextMessage {
        return BTTextMessage(pBTSession_CreateTextMessage(PasObj,aMessage))
    }
    /**
     * Wrappers created by this session hold their own handles and are released through their own
     * free methods.
     */
    fun free() {
        pBTSession_Free(PasObj);
        PasObj=0;
    }
}
