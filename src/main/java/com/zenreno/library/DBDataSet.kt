/*
 * Wraps a native dataset reached through a Long handle and exposes cursor movement, editing,
 * lookup and field access as Kotlin calls bound through JNI. Most methods first check the handle.
 * When it is 0 they return a neutral result (0, false or DBField(0)) or do nothing. Records are
 * read by moving the shared cursor, either with first/next/prior/last or by assigning recNo, and
 * then asking for fields. Fields come back as DBField wrappers over the current record. Editing
 * follows the dataset's own order: edit, insert or append, then set field values, then post or
 * cancel.
 */
package com.zenreno.library

/**
 * aPasObj keeps the constructor value. Only the mutable copy behind pasObj changes when a new
 * handle is assigned, so the two can differ.
 */
open class DBDataSet(val aPasObj: Long = 0) {
    private var fPasObj = aPasObj

    // Handle of the native Free Pascal dataset; 0 means no dataset
    var pasObj : Long
        get() = fPasObj
        set(value) {
            fPasObj = value
        }

    /**
     * Record numbers run from 1 to recordCount, as getArrayData uses them. With no dataset,
     * reading gives 0 and writing is ignored.
     */
    var recNo : Int
        get() = if(pasObj == 0L) 0 else pDB_DataSetRecNo(pasObj).toInt()
        set(aRecno) {
            if(pasObj == 0L) return
            pDB_DataSet_SetRecNo(pasObj, aRecno.toLong())
        }

    // Collects the first field of each record
    open fun getArrayData() : List<String> {
        // This moves the shared cursor. With 3 records it visits 1, 2 and 3 and leaves the cursor
        // on record 3. With no records the range 1..0 is empty and the cursor is untouched.
        return (1..this.recordCount()).map {
            this.recNo = it
            this.fieldByIndex(0).asString
        }
    }

    open fun getArrayDataLong() : List<Long> {
        return (1..this.recordCount()).map {
            this.recNo = it
            this.fieldByIndex(0).asInteger
        }
    }

    open fun getArrayDataInt() : List<Int> {
        return (1..this.recordCount()).map {
            this.recNo = it
            // The Long value is narrowed with toInt, which keeps only its low 32 bits.
            this.fieldByIndex(0).asInteger.toInt()
        }
    }

    /**
     * Lets callers write dataSet[i] for the field at position i.
     */
    operator fun get(position: Int) = DBField(pDB_DataSetFieldByIndex(pasObj,position))

    fun fieldByName(fieldName: String): DBField {
        if(pasObj == 0L) return DBField(0)
        return DBField(pDB_FieldByName(pasObj,fieldName))
    }

    fun locateStringField(fieldName: String, fieldValue: String) : Boolean {
        if(pasObj == 0L) return false
        // Native code reports a match as 1, and any other value gives false.
        return (pDB_LocateStringField(pasObj,fieldName,fieldValue)).toInt() == 1
    }

    fun locateIntegerField(fieldName: String, fieldValue: Int) : Boolean {
        if(pasObj == 0L) return false
        return (pDB_LocateIntegerField(pasObj,fieldName,fieldValue.toLong())).toInt() == 1
    }

    fun fieldByIndex(fieldIndex: Int): DBField {
        if(pasObj == 0L) return DBField(0)
        return DBField(pDB_DataSetFieldByIndex(pasObj,fieldIndex))
    }

    fun recordCount() : Int {
        if(pasObj == 0L) return 0
        return pDB_DataSetRecordCount(pasObj).toInt();
    }

    fun append() {
        if(pasObj == 0L) return
        pDB_DataSetAppend(pasObj)
    }

    fun insert() {
        if(pasObj == 0L) return
        pDB_DataSetInsert(pasObj)
    }

    fun edit() {
        if(pasObj == 0L) return
        pDB_DataSetEdit(pasObj)
    }

    fun first() {
        if(pasObj == 0L) return
        pDB_DataSetFirst(pasObj)
    }

    fun last() {
        if(pasObj == 0L) return
        pDB_DataSetLast(pasObj)
    }

    fun bof() : Boolean {
        if(pasObj == 0L) return false
        return pDB_DataSetBOF(pasObj)
    }

    fun eof() : Boolean {
        if(pasObj == 0L) return false
        return pDB_DataSetEOF(pasObj)
    }

    fun post() {
        if(pasObj == 0L) return
        pDB_DataSetPost(pasObj)
    }

    fun delete() {
        if(pasObj == 0L) return
        pDB_DataSetDelete(pasObj)
    }

    fun next() {
        if(pasObj == 0L) return
        pDB_DataSetNext(pasObj)
    }

    fun prior() {
        if(pasObj == 0L) return
        pDB_DataSetPrior(pasObj)
    }

    fun open() {
        if(pasObj == 0L) return
        pDB_DataSetOpen(pasObj)
    }

    fun close() {
        if(pasObj == 0L) return
        pDB_DataSetClose(pasObj)
    }

    fun cancel() {
        if(pasObj == 0L) return
        pDB_DataSetCancel(pasObj)
    }

    fun fieldCount() : Int {
        if(pasObj == 0L) return 0
        return pDB_DataSetGetFieldCount(pasObj)
    }

    /**
     * The native integer is used as a position in DataSetState, so both sides must list the states
     * in the same order.
     */
    fun getState() : DataSetState = DataSetState.values()[pDB_DataSetGetState(pasObj)]

    private external fun pDB_DataSetCancel(pasobj: Long)
    private external fun pDB_DataSetFieldByIndex(pasobj:Long,index: Int): Long
    private external fun pDB_DataSetRecordCount(pasobj:Long): Long
    private external fun pDB_DataSetBOF(pasobj:Long):Boolean
    private external fun pDB_DataSetEOF(pasobj:Long):Boolean
    private external fun pDB_DataSetAppend(pasobj:Long)
    private external fun pDB_DataSetInsert(pasobj:Long)
    private external fun pDB_DataSetEdit(pasobj:Long)
    private external fun pDB_DataSetFirst(pasobj:Long)
    private external fun pDB_DataSetLast(pasobj:Long)
    private external fun pDB_DataSetRecNo(pasobj:Long): Long
    private external fun pDB_DataSet_SetRecNo(pasobj:Long,aRecno: Long)
    private external fun pDB_FieldByName(pasobj:Long,fieldName: String): Long
    private external fun pDB_DataSetPost(pasobj:Long)
    private external fun pDB_DataSetDelete(pasobj:Long)
    private external fun pDB_DataSetNext(pasobj:Long)
    private external fun pDB_DataSetPrior(pasobj:Long)
    private external fun pDB_DataSetOpen(pasobj:Long)
    private external fun pDB_DataSetClose(pasobj:Long)
    private external fun pDB_DataSetGetFieldCount(pasobj:Long): Int
    private external fun pDB_DataSetGetState(pasobj:Long): Int
    private external fun pDB_LocateStringField(pasobj:Long,fieldName: String,fieldValue: String): Long
    private external fun pDB_LocateIntegerField(pasobj:Long,fieldName: String,fieldValue: Long): Long
}
