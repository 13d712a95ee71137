/*
 * Wraps a native connection handle so Kotlin code can configure, open and query a database through
 * JNI, and copies a table from it into an on-device SQLite database. Every property and method
 * passes the handle in fPasObj to a matching external function, so that handle must stay valid
 * until free. Queries run on UniDacDataSet objects made by createDataSet, which the caller opens,
 * reads and frees. importDataToSQLite chains DDL lookup, a row count, a row-by-row copy and index
 * creation, reporting progress through onSQLiteProgress.
 */
package com.zenreno.library

import android.content.ContentValues
import android.content.Context
import android.util.Log

class UniDacConnection(var aPasObj:Long=0) {
    /**
     * Native handle used by every call below; free sets it to -1.
     */
    private var fPasObj: Long

    init {
        Log.i("UniDacConnection", "init with aPasObj = "+aPasObj)
        // A zero aPasObj creates a new native connection; any other value wraps an existing
        // handle, as UniDacDataSet.connection does, without creating a second native object.
        if(aPasObj.toInt() == 0){
            fPasObj = pUNIConnectionCreate()
        }else{
            fPasObj = aPasObj
        }
    }

    /**
     * Receives a 0–100 percentage during importDataToSQLite and its return value is ignored; being
     * lateinit, it must be assigned before an import reaches its first progress report or reading
     * it throws.
     */
    lateinit var onSQLiteProgress:((Int)->Int)

    //普通屬性
    val pasObj:Long
        get() = fPasObj
    /**
     * After this the object must not be used, since later calls would pass the -1 handle to native
     * code.
     */
    fun free(){
        pUNIConnectionFree(pasObj)
        fPasObj = -1
    }
    var server:String
         get() = pUniConnectionGetServer(pasObj)
        set(value) {pUniConnectionSetServer(pasObj,value)}
    var database:String
        get() = pUniConnectionGetDatabase(pasObj)
        set(value) {pUniConnectionSetDatabase(pasObj,value)}
    var userName:String
        get() = pUniConnectionGetUserName(pasObj)
        set(value) {pUniConnectionSetUserName(pasObj,value)}
    var password:String
        get() = pUniConnectionGetPassword(pasObj)
        set(value) {pUniConnectionSetPassword(pasObj,value)}
    var providerName:String
        get() = pUniConnectionGetProviderName(pasObj)
        set(value) {pUniConnectionSetProviderName(pasObj,value)}
    val specificOptions:String
        get() = pUniConnectionGetSpecificOptions(pasObj)
    val connectionString:String
        get() = pUniConnectionGetConnectionString(pasObj)
    fun setSpecificOptions(aOption:String,aValue:String){
        pUniConnectionSetSpecificOptions(pasObj,aOption,aValue)
    }
    fun connect(){
        pUniConnectionConnect(pasObj)
    }
    fun disConnect(){
        pUniConnectionDisConnect(pasObj)
    }
    fun executeSQL(aSQL:String){
        pUniConnectionExecuteSQL(pasObj,aSQL)
    }
    val connected:Boolean
        get() = pUniConnectionGetConnected(pasObj)

    fun getPropValue(propName:String):String{
        return pUniConnectionGetPropStringValue(pasObj,propName)
    }

    /**
     * Fetch-all is set before open so every row is read before getArrayData collects them; the
     * temporary dataset is freed before the list is returned.
     */
    fun getArrayData(sql:String):List<String>{
        val lQuery = createDataSet()
        lQuery.sql.text = sql
        lQuery.setFetchAll(true)
        lQuery.open()
        val result = lQuery.getArrayData()
        lQuery.free()
        return result
    }

    fun getSQLIntegerData(sql:String):Long{
        Log.i("getSQLIntegerData","sql>"+sql)
        val lQuery = createDataSet()
        lQuery.sql.text = sql
        lQuery.open()
        // Yields the first field of the first row as a Long, or 0 when the query returns no rows.
        val result = if(lQuery.recordCount() >0) {
            lQuery.fieldByIndex(0).asInteger
        } else {
            0L
        }
        lQuery.free()
        return result
    }

    fun createDataSet():UniDacDataSet{
        // The caller owns the returned dataset and must call free on it, as getArrayData and
        // getSQLIntegerData do.
        return UniDacDataSet(pUNIConnectionCreateDataSet(pasObj))
    }

    //SQLite database function
    fun getSQLiteDDL(tableName:String):String{
        // The returned CREATE statement is executed unchanged against SQLite by
        // importDataToSQLite.
        return pUniConnectionGetSQLiteDDL(pasObj,tableName)
    }
    fun getSQLiteIndexDDL(tableName:String):String{
        // importDataToSQLite splits this result on ";\n" to run each index statement separately.
        return pUniConnectionGetSQLiteDDLIndex(pasObj,tableName)
    }
    /**
     * Replaces the SQLite table of the same name with the source rows matching whereCondition; the
     * default "1=1" copies every row. The same condition is appended to both the count and the
     * select, so totalSize matches the rows copied.
     */
    fun importDataToSQLite(context: Context,tableName: String,whereCondition : String="1=1"){
        val lCreateDDL:String = this.getSQLiteDDL(tableName)
        val lQueryData = this.createDataSet()

         lQueryData.sql.text = "select count(*) as cc from "+tableName + " where "+whereCondition
         lQueryData.open()
        val totalSize  = lQueryData.fieldByIndex(0).asInteger
         Log.i("importDataToSQLite","Source $tableName Count = $totalSize")
         lQueryData.close()

        lQueryData.sql.text = "select * from "+tableName + " where "+whereCondition
        // The dataset is closed and reopened with a row-fetch setting of 50 for the copy loop,
        // which walks it with eof and next.
        lQueryData.setReadOnlyFetchRow(50)
        lQueryData.open()

        context.database.use {
            // Turning synchronous off stops SQLite from waiting on disk syncs during the bulk
            // insert; it is turned back on after the final count.
            execSQL("PRAGMA synchronous = OFF")
            // Dropping first makes each import start from an empty table built from the current
            // source DDL.
            execSQL("drop table if exists $tableName")
            Log.i("SQLite",lCreateDDL)
            execSQL(lCreateDDL)

            val fieldCount = lQueryData.fieldCount()
            // Time is kept in tenths of a second; a report fires once more than 10 have passed,
            // e.g. last 1000 and now 1011 gives 11 > 10.
            var lLastShowProcess = System.currentTimeMillis()/100
            while (!lQueryData.eof()){
                val cv = ContentValues().apply {
                    for(i in 0 .. fieldCount - 1){
                        val field = lQueryData.fieldByIndex(i)
                        // Each column is mapped by its source kind to a ContentValues type, with
                        // memos sent as bytes; kinds not listed are logged and left out, so that
                        // column takes its SQLite default on insert.
                        when (lQueryData.fieldByIndex(i).getDataType()) {
                            FieldKind.ftLargeint,
                            FieldKind.ftInteger,
                            FieldKind.ftSmallint  -> put(field.getFieldName(),field.asInteger)

                            FieldKind.ftFloat,
                            FieldKind.ftCurrency -> put(field.getFieldName(),field.asFloat)

                            FieldKind.ftString,
                            FieldKind.ftWideString -> put(field.getFieldName(),field.asString)

                            FieldKind.ftBlob,  // byte array
                            FieldKind.ftBytes,
                            FieldKind.ftMemo-> put(field.getFieldName(),field.asByteArray)

                            FieldKind.ftDate ->put(field.getFieldName(),field.asDateFormatString("yyyy-mm-dd"))
                            FieldKind.ftTime ->put(field.getFieldName(),field.asDateFormatString("hh:nn:ss"))
                            FieldKind.ftDateTime,
                            FieldKind.ftTimeStamp  -> put(field.getFieldName(),field.asDateFormatString("yyyy-mm-dd hh:nn:ss"))
                            else -> {
                                Log.i("error","Unknown Field data for ${lQueryData.fieldByIndex(i).getDataType().name}")
                            }
                        }
                    }
                }

                // A failed insert is logged and that row skipped; the loop carries on with the
                // next record.
                try{
                    insert(
                        tableName, null, cv
                    )
                }catch (ex:Exception){
                    Log.e("Error",ex.toString())
                }
                if((System.currentTimeMillis()/100) - lLastShowProcess > 10){
                    // Integer percentage: record 250 of 1000 gives 25.
                    Log.i("importDataToSQLite $tableName [${lQueryData.recNo * 100 /totalSize }%]","Processing at records : ${lQueryData.recNo}")
                    onSQLiteProgress((lQueryData.recNo * 100 /totalSize).toInt())


                    lLastShowProcess = System.currentTimeMillis()/100
                }

                lQueryData.next()
            }
            val indexDDL = getSQLiteIndexDDL(tableName)
            // For "A;\nB;\n" the split gives "A", "B" and an empty piece, which the length check
            // skips; a failing index is logged without stopping the rest.
            val regexDDL = ";\n".toRegex()
            val arrayDDL = indexDDL.split(regexDDL)
            for(statement in arrayDDL){
                if(statement.trim().length > 0 ){
                    Log.i("Create Index",statement)
                    try{
                        execSQL(statement)
                    }catch (ex:Exception){
                        Log.e("Error",ex.toString())
                    }
                }

            }
            val cursor = rawQuery("select count(*) as cc from "+tableName,null)
            if(cursor.moveToNext())
                Log.i("sqlite $tableName count",cursor.getInt(0).toString())

            execSQL("PRAGMA synchronous = ON")
        }

        lQueryData.free()
    }


    //JNI function
    private external fun pUNIConnectionCreate():Long
    /**
     * Returns a new dataset handle bound to the given connection handle.
     */
    private external fun pUNIConnectionCreateDataSet(pasObj:Long):Long
    private external fun  pUNIConnectionFree(pasObj:Long)

    private external fun  pUniConnectionGetServer(pasObj:Long):String  //Get Property
    private external fun  pUniConnectionGetDatabase(pasObj:Long):String
    private external fun  pUniConnectionGetUserName(pasObj:Long):String
    private external fun  pUniConnectionGetPassword(pasObj:Long):String
    private external fun  pUniConnectionGetProviderName(pasObj:Long):String
    private external fun  pUniConnectionGetSpecificOptions(pasObj:Long):String
    private external fun  pUniConnectionGetConnectionString(pasObj:Long):String
    private external fun  pUniConnectionGetPropStringValue(pasObj:Long,propName:String):String
    private external fun  pUniConnectionSetServer(pasObj:Long,aValue:String)  //Set Property
    private external fun  pUniConnectionSetDatabase(pasObj:Long,aValue:String)
    private external fun  pUniConnectionSetUserName(pasObj:Long,aValue:String)
    private external fun  pUniConnectionSetPassword(pasObj:Long,aValue:String)
    private external fun  pUniConnectionSetProviderName(pasObj:Long,aValue:String)
    private external fun  pUniConnectionSetSpecificOptions(pasObj:Long,aOption:String,aValue:String)

    private external fun  pUniConnectionConnect(pasObj:Long)  //Interface Function
    private external fun  pUniConnectionDisConnect(pasObj:Long)
    private external fun  pUniConnectionExecuteSQL(pasObj:Long,aSQL:String)
    private external fun  pUniConnectionGetConnected(pasObj:Long):Boolean

    private external fun  pUniConnectionGetSQLiteDDL(pasObj:Long,tableName:String):String
    private external fun  pUniConnectionGetSQLiteDDLIndex(pasObj:Long,tableName:String):String

}
