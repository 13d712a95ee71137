/*
 * Wraps a native field handle and converts its value to and from Kotlin strings, numbers, dates
 * and byte arrays through JNI. A handle of 0 stands for a missing field. Reads then return
 * defaults (empty string, 0, 0.0, the current Date, an empty array, ftUnknown, null) and writes
 * are ignored. Date values are shifted by the device time zone offset so the native side works in
 * local-time seconds.
 */
package com.zenreno.library

import android.util.Log
import java.util.Calendar
import java.util.Date

/**
 * Any Long is accepted. DBField(0) is what DBDataSet returns when it has no dataset.
 */
class DBField (aPasObj: Long) {
    private var PasObj = aPasObj

    private external fun pDB_SetFieldAsByteArray(pasobj: Long, value:ByteArray)
    private external fun pDB_SetFieldAsString(pasobj: Long, value:String)
    private external fun pDB_SetFieldAsInteger(pasobj: Long, value:Long)
    private external fun pDB_SetFieldAsFloat(pasobj: Long, value:Double)
    private external fun pDB_SetFieldAsUnixTimeStamp(pasObj: Long, unixTime : Long)
    private external fun pDB_FieldAsString(pasobj: Long): String?
    private external fun pDB_FieldAsInteger(pasobj: Long): Long
    private external fun pDB_FieldAsUnixTimeStamp(pasobj: Long): Long
    private external fun pDB_FieldAsDateTimeFormatString(pasobj: Long,dateFormat : String): String
    private external fun pDB_FieldAsFloat(pasobj: Long): Double
    private external fun pDB_FieldAsByteArray(pasobj: Long): ByteArray
    private external fun pDB_FieldGetFieldName(pasobj: Long): String
    private external fun pDB_FieldGetDataType(pasobj: Long): Int
    private external fun pDB_FieldIsNull(pasobj: Long): Boolean

    var asString : String
        get() = getFieldString()
        set(value) {
            if(PasObj == 0L) return
            // Each written string is also logged under the tag Kotlin->fpc.
            Log.i("Kotlin->fpc",value)
            pDB_SetFieldAsString(PasObj,value)
        }

    var asInteger : Long
        get() = if(PasObj == 0L) 0 else pDB_FieldAsInteger(PasObj)
        set(value) {
            if(PasObj == 0L) return
            pDB_SetFieldAsInteger(PasObj,value)
        }

    var asFloat : Double
        get() = if(PasObj == 0L) 0.0 else pDB_FieldAsFloat(PasObj)
        set(value) {
            if(PasObj == 0L) return
            pDB_SetFieldAsFloat(PasObj,value)
        }

    // The native side stores local time as a Unix timestamp in seconds
    var asDate : Date
        get() {
            if(PasObj == 0L) return Date()
            var uTime = pDB_FieldAsUnixTimeStamp(PasObj);
            // Native seconds become milliseconds, then the zone's offset at that time (daylight
            // saving included) is removed. For example, 1000 s at offset +7h gives
            // 1,000,000 − 25,200,000 ms.
            uTime *= 1000; uTime -= Calendar.getInstance().timeZone.getOffset(uTime)
            return Date(uTime)
        }
        set(value) {
            if(PasObj == 0L) return
            // This is the inverse of the getter: milliseconds become seconds and the zone offset,
            // also in seconds, is added. A Date of 0 ms at offset +7h stores 25,200.
            pDB_SetFieldAsUnixTimeStamp(PasObj,value.time/1000 + Calendar.getInstance().timeZone.getOffset(value.time)/1000)
        }

    var asByteArray : ByteArray
        get() = if(PasObj == 0L) ByteArray(0) else pDB_FieldAsByteArray(PasObj)
        set(value) {
            if(PasObj == 0L) return
            pDB_SetFieldAsByteArray(PasObj,value)
        }

    fun asDateFormatString(sFormat: String): String {
        if(PasObj == 0L) return ""
        return pDB_FieldAsDateTimeFormatString(PasObj,sFormat)
    }

    fun getDataType(): FieldKind {
       // The native type code is used as a position in FieldKind, so both sides must keep the same
       // order.
       return if(PasObj == 0L) FieldKind.ftUnknown else FieldKind.values()[pDB_FieldGetDataType(PasObj)]
    }

    fun getFieldName(): String {
        if(PasObj == 0L) return ""
        return pDB_FieldGetFieldName(PasObj)
    }

    fun getFieldString(): String {
        if(PasObj == 0L) return ""
        // A null string from native code becomes empty, so asString never yields null.
        return pDB_FieldAsString(PasObj) ?: ""
    }

    fun isNull() : Boolean {
        // A missing field counts as null.
        if(PasObj == 0L) return true
        return pDB_FieldIsNull(PasObj)
    }

}
