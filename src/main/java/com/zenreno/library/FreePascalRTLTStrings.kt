/*
 * Wraps a native string list behind a Long handle, either adopting a given handle or creating a
 * new list when none is passed. Each method forwards fPasObj to a JNI function, so items, counts,
 * lookups and whole-text forms all live on the native side. The native list is released only by
 * free, which also zeroes the handle. Calls after that pass 0 to native code.
 */
package com.zenreno.library

class FreePascalRTLTStrings(aPasObj: Long = 0) {
    private external fun pTStrings_Free(pasObj : Long)
    private external fun pTStrings_Create() : Long
    private external fun pTStrings_SetText(pasObj : Long,aText : String)
    private external fun pTStrings_GetText(pasObj : Long) : String
    private external fun pTStrings_SetStringByIndex(pasObj : Long,aIndex: Int,aString : String)
    private external fun pTStrings_GetStringByIndex(pasObj : Long,aIndex: Int) : String
    private external fun pTStrings_AddString(pasObj : Long,aString : String)
    private external fun pTStrings_GetCount(pasObj : Long) : Int
    private external fun pTStrings_IndexOf(pasObj : Long,aString : String) : Int
    private external fun pTStrings_Clear(pasObj : Long)
    private external fun pTStrings_Delete(pasObj : Long,aIndex: Int)
    private external fun pTStrings_SetDelimitedText(pasObj : Long,aText : String)
    private external fun pTStrings_SetCommaText(pasObj : Long,aText : String)
    private external fun pTStrings_SetDelimiter(pasObj : Long,aText : String)
    private external fun pTStrings_GetDelimitedText(pasObj : Long) : String
    private external fun pTStrings_GetCommaText(pasObj : Long) : String
    private external fun pTStrings_GetDelimiter(pasObj : Long) : String

    private var fPasObj : Long

    fun getPasObj() : Long {
        return fPasObj
    }

    // Without a given handle a new native TStrings is created
    init {
        if(aPasObj.toInt() == 0) {
            fPasObj = pTStrings_Create()
        } else {
            fPasObj = aPasObj
        }
    }

    /**
     * Releases the native list even when its handle was passed in rather than created here.
     * Afterwards getPasObj returns 0.
     */
    fun free() {
        pTStrings_Free(fPasObj)
        fPasObj = 0
    }

    /**
     * This is not marked operator, so reading uses get(i) while writing can use list[i] = s.
     */
    fun get(position: Int) : String = pTStrings_GetStringByIndex(fPasObj,position)
    operator fun set(position: Int,s: String) {
        pTStrings_SetStringByIndex(fPasObj,position,s)
    }
    fun add(aString : String) {
        pTStrings_AddString(fPasObj,aString)
    }

    fun getCount() : Int {
        return pTStrings_GetCount(fPasObj)
    }

    fun indexOf(aString : String) : Int {
        return pTStrings_IndexOf(fPasObj,aString)
    }

    fun clear() {
        pTStrings_Clear(fPasObj)
    }

    fun delete(aIndex : Int) {
        pTStrings_Delete(fPasObj,aIndex)
    }

    var text : String
        get() = pTStrings_GetText(fPasObj)
        set(aText) {
            pTStrings_SetText(fPasObj,aText)
        }

    /**
     * Reads and writes the list as one string split and joined on delimiter, so delimiter is set
     * first when parsing.
     */
    var delimitedText : String
        get() = pTStrings_GetDelimitedText(fPasObj)
        set(aText) {
            pTStrings_SetDelimitedText(fPasObj,aText)
        }

    var delimiter : String
        get() = pTStrings_GetDelimiter(fPasObj)
        set(aText) {
            pTStrings_SetDelimiter(fPasObj,aText)
        }

    var commaText : String
        get() = pTStrings_GetCommaText(fPasObj)
        set(aText) {
            pTStrings_SetCommaText(fPasObj,aText)
        }
}
