/*
 * Wraps a native dataset handle held in the inherited pasObj, exposing its connection, SQL text
 * and fetch settings through JNI. Instances usually come from UniDacConnection.createDataSet, are
 * opened and read through DBDataSet members, and must be released with free.
 */
package com.zenreno.library

import android.util.Log

class UniDacDataSet(): DBDataSet(){

    constructor(xPasObj: Long) : this() {
        Log.i("UniDacDataSet", "Init with value $xPasObj")
        this.pasObj = xPasObj
    }

    fun free(){
        pUNIDacDataSetFree(pasObj)
        pasObj = 0
    }
    var connection: UniDacConnection
        get() = UniDacConnection(pUNIDacDataSetGetConnection(pasObj))
        set(value) {
            Log.i("UniDacDataSet","SetConnection to "+value.pasObj)
            pUNIDacDataSetSetConnection(pasObj,value.pasObj)
        }
    val sql: FreePascalRTLTStrings
        get() = FreePascalRTLTStrings(pUNIDacDataSetGetSQLPasObj(pasObj))
    fun setReadOnlyFetchRow(fetchRows:Long){
        pUNIDacDataSetSetReadonlyFetchRow(pasObj,fetchRows)
    }
    fun assignRecordTo(destDataSet: UniDacDataSet){
        pUNIDacDataSetAssignRecord(pasObj,destDataSet.pasObj)
    }
    fun setFetchAll(aFetchAll:Boolean){
        pUNIDacDataSetSetFetchAll(pasObj,aFetchAll)
    }

    //JNI Function
    private external fun  pUNIDacDataSetCreate():Long
    private external fun  pUNIDacDataSetFree(pasobj:Long)
    private external fun  pUNIDacDataSetGetConnection(pasobj:Long):Long
    private external fun  pUNIDacDataSetSetConnection(pasobj:Long,uPasObj:Long)
    private external fun  pUNIDacDataSetGetSQLPasObj(pasobj:Long):Long
    private external fun  pUNIDacDataSetSetReadonlyFetchRow(pasobj:Long,aRow:Long)  //Method
    private external fun  pUNIDacDataSetAssignRecord(pasObj:Long,toPasObj:Long)
    private external fun  pUNIDacDataSetSetFetchAll(pasobj:Long,aFetchAll:Boolean)

}
