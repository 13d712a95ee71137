/*
 * Fills a native dataset, whose handle is the inherited pasObj, by posting SQL to an HTTP gateway
 * and loading the XML reply into that handle. Changes made to the native dataset can be extracted
 * as a string and posted back to the gateway under a table name. The gateway address, SSL flag and
 * key come from rtcVariable.globalMap, unless the WithHost variants supply the host and port. The
 * handle is created in init and released by free(); after that, public methods return early or
 * false. Each network call runs on Dispatchers.IO, but runBlocking holds the calling thread until
 * the retry loop ends.
 */
package com.zenreno.library

import android.util.Log
import com.google.gson.Gson
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.supervisorScope

/**
 * These extensions let this file read and write DBDataSet's pasObj and recNo.
 */
private fun DBDataSet.getPasObj() = pasObj
private fun DBDataSet.setPasObj(value: Long) { pasObj = value }
private fun DBDataSet.setRecNo(value: Int) { recNo = value }

class RTCDataSet : DBDataSet() {
    /**
     * Apart from the create call, every native function takes the handle that
     * pRTCDataSetObjectCreate returned.
     */
    private external fun pRTCDataSetObjectCreate(): Long
    internal external  fun pRTCDataSetObjectFromXML(pasObj: Long, aXML: String)
    private external fun  pRTCDataSetObjectGetDataSet(pasObj: Long, aSQL: String)
    private external fun  pRTCDataSetObjectUpdateData(pasObj: Long, aTableName: String)
    private external fun  pRTCDataSetObjectExtractChanges(pasObj: Long): String
    private external fun  pRTCDataSetGetActive(pasObj: Long): Boolean
    private external fun  pFreeRTCDataSetObject(pasObj: Long)


    /**
     * Holds the last non-empty change string, which extractChange returns when the native side
     * reports no changes.
     */
    var lastExtractChanges = ""
    init {
        this.setPasObj( pRTCDataSetObjectCreate())
    }

    /**
     * Moves recNo through 1..recordCount and collects field 0 of each record as a string. For
     * example, with 3 records it visits recNo 1, 2 and 3. With 0 records the range 1..0 is empty
     * and the list is empty. The cursor is left on the last record visited.
     */
    override fun getArrayData(): List<String> {
        val arrayData = ArrayList<String>();
        (1..this.recordCount()).forEach{
            this.setRecNo(it)
            arrayData.add (this.fieldByIndex(0).asString)
        }
        return  arrayData;
    }

    override fun getArrayDataLong(): List<Long> {
        val arrayData = ArrayList<Long>();

        (1..this.recordCount()).forEach{
            this.setRecNo(it)
            arrayData.add (this.fieldByIndex(0).asInteger)
        }
        return  arrayData;
    }

    override fun getArrayDataInt(): List<Int> {
        val arrayData = ArrayList<Int>();
        (1..this.recordCount()).forEach{
            this.setRecNo(it)
            // asInteger yields a Long here, and toInt keeps only its low 32 bits.
            arrayData.add (this.fieldByIndex(0).asInteger.toInt())
        }
        return  arrayData;
    }

    fun getData(aSQL: String) {
        // A zero handle means the native object was never created or was freed, so the call does
        // nothing.
        if (this.getPasObj() == 0L) return;
        try {
            println("bmslibrary : getData>$aSQL")
             getData_(aSQL);
        } catch (e: Exception) {
            println(e.message)
        }
    }

    fun getDataWithHost(aSQL: String, aHost : String,aPort:Int ) {
        if (this.getPasObj() == 0L) return;
        try {
            println("bmslibrary : getData>$aSQL")
            getDataWithHost_(aSQL,aHost ,aPort);
        } catch (e: Exception) {
            println(e.message)
        }
    }

    /**
     * runBlocking turns the suspending retry loop into a blocking call, so the SQL result is
     * loaded before getData returns.
     */
    private fun getData_(aSQL: String ) = runBlocking {
        val gson = Gson()
        // Only the exact value "Y" selects https; any other value, or no entry, gives http.
        val lProtocol = if(rtcVariable.globalMap["USE_SSL"]=="Y") "https"  else "http"
        val lIP = rtcVariable.globalMap["RTC_GATEWAY_IP"]
        val lPort = rtcVariable.globalMap["RTC_GATEWAY_PORT"]
        val lSecureKey = rtcVariable.globalMap["RTC_GATEWAY_SECURE_KEY"].toString()
        var lURL = "$lProtocol://$lIP:$lPort/?Action=GetSQLData"

        // The SQL is URL-encoded and then placed inside the JSON body as the second RTCRequest
        // field.
        val lStrBuf = URLEncoder.encode(aSQL, "UTF-8")
        val dataRequest = RTCRequest(lSecureKey, lStrBuf , "")
        val jsonString = gson.toJson(dataRequest)
        var response = ""
        // Inside supervisorScope, a failed async child does not cancel the scope. Its exception is
        // rethrown at await and caught below, so the loop keeps going.
        supervisorScope {
            // The loop has no retry limit. It ends only on a reply that starts with "<value>". A
            // blank reply or an exception waits 1 s, and any other reply is logged and waits 5 s.
            while (true) {
                response = ""
                try {
                    val deferredResponse = async (Dispatchers.IO){
                        NetworkUtility.getResponseWithPostJson(lURL, jsonString)
                    }
                    response = deferredResponse.await()
                } catch (Ex: Exception) {
                    println("Exception with SQL : $aSQL")
                    Ex.printStackTrace()
                }
                if(response.isBlank()) {
                    // Thread.sleep blocks the runBlocking thread itself rather than suspending it.
                    Thread.sleep(1000)
                }else if(!response.startsWith("<value>")){
                    Log.e("Error",response);
                    Thread.sleep(5000)
                }
                if(response.startsWith("<value>")) break;
            }
        }

        // The handle is checked again because free() may have zeroed it during a long retry.
        if (response.isBlank()==false && this@RTCDataSet.getPasObj() != 0L) {
            this@RTCDataSet.pRTCDataSetObjectFromXML(this@RTCDataSet.getPasObj(),response)
        }
    }

    /**
     * Works like getData_, but the caller supplies the host and port, and only USE_SSL and the key
     * are read from globalMap.
     */
    private fun getDataWithHost_(aSQL: String, aHost: String,aPort :Int) = runBlocking {
        val gson = Gson()
        val lProtocol = if(rtcVariable.globalMap["USE_SSL"]=="Y") "https"  else "http"
        val lSecureKey = rtcVariable.globalMap["RTC_GATEWAY_SECURE_KEY"].toString()
        var lURL = "$lProtocol://$aHost:$aPort/?Action=GetSQLData"

        val lStrBuf = URLEncoder.encode(aSQL, "UTF-8")
        val dataRequest = RTCRequest(lSecureKey, lStrBuf , "")
        val jsonString = gson.toJson(dataRequest)
        var response = ""
        supervisorScope {
            while (true) {
                response = ""
                try {
                    val deferredResponse = async (Dispatchers.IO){
                        NetworkUtility.getResponseWithPostJson(lURL, jsonString)
                    }
                    response = deferredResponse.await()
                } catch (Ex: Exception) {
                    println("Exception with SQL : $aSQL")
                    Ex.printStackTrace()
                }
                if(response.isBlank()) {
                    Thread.sleep(1000)
                }else if(!response.startsWith("<value>")){
                    Log.e("Error",response);
                    Thread.sleep(5000)
                }
                if(response.startsWith("<value>")) break;
            }
        }

        if (response.isBlank()==false && this@RTCDataSet.getPasObj() != 0L) {
            this@RTCDataSet.pRTCDataSetObjectFromXML(this@RTCDataSet.getPasObj(),response)
        }
    }

    /**
     * If the native side returns "abc", it is cached and returned. If it returns "", the cached
     * value from an earlier call is returned instead, or "" if there has never been one.
     */
    fun extractChange(): String {
        if ( this.getPasObj() == 0L)  return ""
        var lChangeStr = pRTCDataSetObjectExtractChanges (this.getPasObj())
        if (lChangeStr .length > 0)
            lastExtractChanges = lChangeStr
        else
            lChangeStr = lastExtractChanges
        return lChangeStr
    }

    /**
     * Sends the dataset's pending changes to the gateway's UpdateData action for tableName.
     * Exceptions are printed, not rethrown.
     */
    fun updateData(tableName: String ) {
        if ( this.getPasObj() == 0L) return
        try {
            updateData_(tableName )
        } catch (e: Exception) {
            println(e.message)
        }
    }

    fun updateDataWithHost(tableName: String,aHost : String,aPort:Int  ) {
        if ( this.getPasObj() == 0L) return
        try {
            updateDataWithHost_(tableName,aHost,aPort )
        } catch (e: Exception) {
            println(e.message)
        }
    }

    private fun updateData_(tableName: String ) = runBlocking {
        println("bmslibrary : updateData : " + tableName + "  Start...")

        val gson = Gson()
        val lProtocol = if(rtcVariable.globalMap["USE_SSL"]=="Y") "https"  else "http"
        val lIP = rtcVariable.globalMap["RTC_GATEWAY_IP"]
        val lPort = rtcVariable.globalMap["RTC_GATEWAY_PORT"]
        val lSecureKey =  rtcVariable.globalMap["RTC_GATEWAY_SECURE_KEY"].toString()
        var lURL = "$lProtocol://$lIP:$lPort/?Action=UpdateData"

        // extractChange is used here, so a call with no new native changes resends the cached
        // earlier change string.
        val lStrBuf = extractChange()
        println("bmslibrary : Change Str = $lStrBuf");

        val lStrBufParam = URLEncoder.encode(lStrBuf, "UTF-8")
        val dataRequest = RTCRequest(lSecureKey, lStrBufParam  , tableName)
        val jsonString = gson.toJson(dataRequest)
        var response = ""
        supervisorScope {
            while (true) {
                response = ""
                try {
                    val deferredResponse = async (Dispatchers.IO){
                        NetworkUtility.getResponseWithPostJson(lURL, jsonString)
                    }
                    response = deferredResponse.await()
                } catch (Ex: Exception) {
                    println("bmslibrary : Exception with update Table : $tableName")
                    Ex.printStackTrace()
                }
                // Unlike the getData loop, any non-blank reply ends this loop, whatever its
                // content. The reply is only printed and is never loaded into the dataset.
                if(response.isBlank()) Thread.sleep(1000)
                if(response.isBlank()==false)  break;
            }
        }

        if (response.isBlank()==false) {
            println("bmslibrary : updateData Result : $response" );
        }

    }

    /**
     * Works like updateData_, except the URL uses the caller's host and port instead of the
     * globalMap gateway entries.
     */
    private fun updateDataWithHost_(tableName: String,aHost:String,aPort:Int) = runBlocking {
        println("bmslibrary : updateData : " + tableName + "  Start...")
        val gson = Gson()
        val lProtocol = if(rtcVariable.globalMap["USE_SSL"]=="Y") "https"  else "http"
        val lSecureKey =  rtcVariable.globalMap["RTC_GATEWAY_SECURE_KEY"].toString()
        var lURL = "$lProtocol://$aHost:$aPort/?Action=UpdateData"

        val lStrBuf = extractChange()
        println("bmslibrary : Change Str = $lStrBuf");

        val lStrBufParam = URLEncoder.encode(lStrBuf, "UTF-8")
        val dataRequest = RTCRequest(lSecureKey, lStrBufParam  , tableName)
        val jsonString = gson.toJson(dataRequest)
        var response = ""
        supervisorScope {
            while (true) {
                response = ""
                try {
                    val deferredResponse = async (Dispatchers.IO){
                        NetworkUtility.getResponseWithPostJson(lURL, jsonString)
                    }
                    response = deferredResponse.await()
                } catch (Ex: Exception) {
                    println("bmslibrary : Exception with update Table : $tableName")
                    Ex.printStackTrace()
                }
                if(response.isBlank()) Thread.sleep(1000)
                if(response.isBlank()==false)  break;
            }
        }

        if (response.isBlank()==false) {
            println("bmslibrary : updateData Result : $response" );
        }

    }


    /**
     * Returns false for a freed handle without calling native code.
     */
    fun active(): Boolean {
        if (this.getPasObj() == 0L) return false;
        return this.pRTCDataSetGetActive(this.getPasObj());
    }

    /**
     * Zeroing the handle makes a repeated free a no-op. It also makes the other public methods
     * return early from then on.
     */
    fun free(){
        if (this.getPasObj() == 0L) return ;
        this.pFreeRTCDataSetObject(this.getPasObj())
        this.setPasObj(0)
    }
}
