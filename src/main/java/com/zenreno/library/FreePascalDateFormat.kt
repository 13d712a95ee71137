package com.zenreno.library

import java.util.Calendar
import java.util.Date

/**
 * The Long overloads pass seconds through unchanged; the Date overloads first shift to local
 * seconds.
 */
class FreePascalDateFormat {

    fun formatDateTime(unixDateTime: Long, aFormat:String):String {
        return pFormatDateTime(unixDateTime, aFormat)
    }

    fun formatThaiDate(unixDateTime: Long, aFormat:String):String {
        return pFormatThaiDate(unixDateTime, aFormat)
    }

    fun formatDateTime(aDate : Date, aFormat : String):String {
        var uTime = aDate.time / 1000
        // The zone's offset at that date (daylight saving included) is in milliseconds and is
        // divided down to seconds before adding. At UTC+7, 25,200,000 ms adds 25,200 s.
        uTime += Calendar.getInstance().timeZone.getOffset(aDate.time)/1000;
        return pFormatDateTime(uTime,aFormat)
    }

    fun formatThaiDate(aDate : Date, aFormat : String):String {
        var uTime = aDate.time / 1000
        uTime += Calendar.getInstance().timeZone.getOffset(aDate.time)/1000;
        return pFormatThaiDate(uTime,aFormat)
    }

    /**
     * The Date is shifted to local seconds the same way, then native code turns it into a Delphi
     * date number.
     */
    fun delphiDate(aDate : Date):Int{
        var uTime = aDate.time / 1000
        uTime += Calendar.getInstance().timeZone.getOffset(aDate.time)/1000;
        return pGetDelphiDateFromUnixDate(uTime)
    }

//    External Native Functions
    private external fun pFormatDateTime(unixDateTime: Long, aFormat:String):String
    private external fun pFormatThaiDate(unixDateTime: Long, aFormat:String):String
    private external fun pGetDelphiDateFromUnixDate(unixDateTime : Long):Int
}
