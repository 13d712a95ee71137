/*
 * A single shared AppConfig loads a native library once, then gives the app a name-value store,
 * SQL helpers and wrappers around native calls for serial numbers, encryption, licensing and
 * connection checks. getInstance builds the one instance and records each passed Context in
 * lastAppConfigContext, which the preference helpers use. The init block does its native setup
 * only while rtcVariable reports no earlier setup, so the external methods below rely on that step
 * having run. Query helpers share one pattern: create an RTCDataSet, getData, read a field, then
 * free it. initializeVariable fills the cached session fields that the getters return.
 */
package com.zenreno.library

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.supervisorScope

/**
 * The constructor is private, so instances come only from getInstance, and the annotation means
 * callers must be on API 26 or later.
 */
@RequiresApi(Build.VERSION_CODES.O)
class AppConfig private constructor(val context: Context) {

    companion object {
        /**
         * Volatile makes a write to INSTANCE visible to other threads, so the unlocked first null
         * check in getInstance sees a fully built instance.
         */
        @Volatile
        private var INSTANCE: AppConfig? = null

        var getInstanceCount = 0

        /**
         * Reassigned on every getInstance call, even once the singleton exists, so setVariable and
         * getVariable use the most recently passed Context rather than the one the instance was
         * built with.
         */
        lateinit var lastAppConfigContext : Context

        fun getInstance(xcontext:Context):AppConfig{

            lastAppConfigContext = xcontext

            // The outer check skips locking once an instance exists; the inner check inside
            // synchronized stops two threads that both saw null from each building one. Later
            // calls with a different Context still return the first instance.
            return INSTANCE ?: synchronized(this){
                INSTANCE ?: AppConfig(xcontext).also { INSTANCE = it }
            }

        }

        @JvmStatic
        fun test(){

            println("bmslibrary :  Test Call")
        }

    }

    /**
     * Session fields hold zero or empty values until initializeVariable assigns them;
     * getServerDateTime also fills f_dbType on demand.
     */
    private var f_officerID: Int = 0
    private var f_rtcServerIP: String = ""
    private var f_rtcServerPort: String = ""
    private var f_flgn: String = ""
    private var f_doctorCode: String = ""
    private var f_userGroupListID: IntArray = intArrayOf()
    private var f_deviceID: String = ""
    private var f_dbType: String = ""
    private var f_currentDoctorName: String = ""
    private var f_currentHospitalName: String = ""
    private var f_hospitalCode: String = ""

    init {

        var system = ""
        var cores = 0
        var freeMemory = "" // Change to Long if needed
        var maxMemory = ""  // Change to Long if needed
        var totalMemory = "" // Change to Long if needed
        var architecture = ""

        // The guard lives in rtcVariable rather than on this instance, and it is set only after
        // the native calls return, so if loading or native setup throws, the flag stays false.
        if(!rtcVariable.isAppConfigInit()) {

            architecture = System.getProperty("os.arch")
            system = "bmslibrary : " + "Architecture $architecture"
            println(system)

            // Get available processors (cores)
            cores = Runtime.getRuntime().availableProcessors()
            system = "bmslibrary :" + "Available processors (cores): $cores"
            println(system)

            // Get free memory
            freeMemory = Runtime.getRuntime().freeMemory().toString()
            system = "bmslibrary :" + "Free memory (bytes): $freeMemory"
            println(system)

            // Get maximum memory
            maxMemory = Runtime.getRuntime().maxMemory().let { if (it == Long.MAX_VALUE) "no limit" else it.toString() }
            // maxMemory reports Long.MAX_VALUE when the runtime sets no limit, and that case is
            // printed as no limit instead of the raw number.
            system = "bmslibrary :" + "Maximum memory (bytes): $maxMemory"
            println(system)

            // Get total memory
            totalMemory = Runtime.getRuntime().totalMemory().toString()
            system = "bmslibrary : " + "Total memory available to JVM (bytes): $totalMemory"
            println(system)

            // Print additional system information
            system = "bmslibrary : " + "PROCESSOR_IDENTIFIER : ${System.getenv("PROCESSOR_IDENTIFIER")}"
            println(system)
            // System.getenv returns null for an unset variable, and a string template prints it as
            // the text null.
            system = "bmslibrary : " + "PROCESSOR_ARCHITECTURE : ${System.getenv("PROCESSOR_ARCHITECTURE")}"
            println(system)
            system = "bmslibrary : " + "PROCESSOR_ARCHITECTURE : ${System.getenv("PROCESSOR_ARCHITEW6432")}"
            println(system)
            system = "bmslibrary : " + "NUMBER_OF_PROCESSORS : ${System.getenv("NUMBER_OF_PROCESSORS")}"
            println(system)

            println("bmslibrary :  Check OkhttpClient")

            if (!hasOKHttpOnClasspath()) {
                println("bmslibrary :  OkhttpClient3 not found in classpath")
                System.exit(0)
            }

            // Load native library based on architecture and OS
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                println("bmslibrary :  Loading... libbms_oreo.so")
                // System.loadLibrary must succeed before any external function in this class is
                // called; it throws UnsatisfiedLinkError when the library cannot be found.
                System.loadLibrary("bms_oreo")
            } else {
                // Check if the system architecture is 64 bit using System properties
                if (System.getProperty("os.arch") == "aarch64") {
                    println("bmslibrary : Loading...64 bit libbms_oreo.so")
                    System.loadLibrary("bms_oreo")
                } else {
                    println("bmslibrary : Loading... libbms_oreo.so")
                    System.loadLibrary("bms_oreo")
                }
            }


            // The application name is passed before the data module is created, and the module
            // gets the app's private files directory as its config location.
            pAppConfigSetApplicationName(context.packageName)
            pCreateAppConfigDataModule(context.filesDir.absolutePath)

            // Set last, so the flag only records a run in which every native setup call returned.
            rtcVariable.setAppConfigInit(true)

        }

    }


    fun getRtcServerIP(): String {
        return this.f_rtcServerIP
    }

    fun getRtcServerPort(): String {
        return this.f_rtcServerPort
    }

    fun getFlgn(): String {
        return this.f_flgn
    }

    fun getDoctorCode(): String {
        return this.f_doctorCode
    }

    fun getOfficerID(): Int {
        return this.f_officerID
    }
    /**
     * The stored array itself is returned, so a caller that changes its elements changes this
     * field.
     */
    fun getUserGroupListID(): IntArray {
        return this.f_userGroupListID
    }
    fun getDeviceID(): String {
        return this.f_deviceID
    }

    fun getDbType(): String {
        return this.f_dbType
    }

    fun getCurrentDoctorName(): String {
        return this.f_currentDoctorName
    }

    fun getCurrentHospitalName(): String {
        return this.f_currentHospitalName
    }
    fun getHospitalCode(): String {
        return this.f_hospitalCode
    }

    /**
     * The value goes both to rtcVariable.globalMap and to the private variable preference file.
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * following getVariable already sees the new value.
     */
    fun setVariable(aName: String, aValue: String) {

        rtcVariable.globalMap.put(aName,aValue)

        val sharedPref = lastAppConfigContext.getSharedPreferences("variable", Context.MODE_PRIVATE)

        if (sharedPref != null){
            val editor = sharedPref.edit()
            editor.putString(aName,aValue)
            editor.apply()
        }

    }

    /**
     * The value is read only from preferences, never from globalMap; a missing key gives the empty
     * default. Either way the result is copied into globalMap, so the map holds the last value
     * read or written for each name.
     */
    fun getVariable(aName: String): String {

        val sharedPref = lastAppConfigContext.getSharedPreferences("variable", Context.MODE_PRIVATE)

        val value = sharedPref.getString(aName,"") ?: run {
            rtcVariable.globalMap.put(aName, "")
            return ""
        }

        rtcVariable.globalMap.put(aName, value)

        return value

    }

    // Native functions
    external private fun pAppConfigSetApplicationName(aApplicationName: String)

    external private fun pAppConfigSetVariable(varName:String,varVarValue:String)
    external private fun pAppConfigGetVariable(varName:String): String
    external private fun pAppConfigDecryptText(aText:String):String
    external private fun pAppConfigEncryptText(aText: String):String
    external private fun pAppCreateRTCDataModule()
    external private fun pCreateAppConfigDataModule(configLocation: String)

    external private fun pAppConfigGetDBType() : String
    external private fun pAppCheckConnectionOK() : Boolean
    external private fun pAppConfigGetServerUnixTimeStamp() : Long

    external private fun pAppConfigCanLogin(aLogin:String, aPassword:String) : Boolean

    external private fun pAppConfigGetSerialNumber(aSerial:String):Long
    external private fun pAppConfigGetOvstKey(aText: String):String
    external private fun pAppValidateLicense(aMacAddress:String,aHospCode:String,
                                             aLicenseKey:String,aLicenseType:Long):Boolean
    external private fun pAppConfigExecuteSQL(aSQL: String)
    external private fun pAppConfigGetSQLIntegerData(aSQL: String): Long
    external private fun pAppConfigGetSQLStringData(aSQL: String): String

    fun hasOKHttpOnClasspath(): Boolean {
        return true
    }

    fun validLogin_(aLogin: String, aPassword: String): Boolean {
        return false
    }

   fun createRTCDataModule() {

       pAppCreateRTCDataModule()

   }

    /**
     * Loops until dbType_ returns a non-empty string; each exception is printed and the call is
     * retried at once with no delay, so the caller blocks until the native layer reports a type.
     */
    fun dbType():String{
        var xValue = ""
        while (xValue == ""){
            try {
                xValue = dbType_()
            }
            catch (e: Exception) {
                // Handle exception here
                println(e.message)
            }

        }

        return xValue

    }

    /**
     * async with no dispatcher inside runBlocking runs on the calling thread, so this is a plain
     * blocking call; an exception from the native method is rethrown by await and leaves
     * runBlocking.
     */
    private fun dbType_(): String = runBlocking {
        async {
            pAppConfigGetDBType()
        }.await()
    }


    /**
     * Returns the first column of the first row. No rows, a null field and a blank field all give
     * an empty string, so a value of three spaces comes back as an empty string.
     */
    fun getSQLStringData(aSQL: String): String {
        val xset = RTCDataSet()
        xset.getData(aSQL)



        val value = if (xset.recordCount() > 0) {
            xset.fieldByIndex(0).asString
        } else {
            // Handle the case when there are no records
            null
        }
        // The data set is freed after the value is read and before the blank check.
        xset.free()

        if (value.isNullOrBlank()) {
            return ""
        }

        return value
    }


    fun getSQLIntegerData(aSQL: String): Long {
        val xset = RTCDataSet()
        xset.getData(aSQL)

        // No rows gives 0, so callers cannot tell an empty result from a stored zero.
        val value = if (xset.recordCount() > 0) xset.fieldByIndex(0).asInteger else 0L

        xset.free()

        return value
    }

    /**
     * Loops until executeSQL_ returns OK, which happens only when the native call returns without
     * throwing. Each failure is printed and retried after three seconds, so the caller blocks for
     * as long as the statement keeps failing.
     */
    fun executeSQL(aSQL: String) {
        var xSQL = ""

        while (true) {
            if (xSQL == "OK") {
                break
            } else {
                try {
                    xSQL = executeSQL_(aSQL)
                }
                catch (e: Exception) {
                    // Handle exception here
                    println(e.message)
                    Thread.sleep(3000)
                    // Sleep for 3 seconds
                }
            }
        }
    }

    /**
     * OK is the last expression of the async block, so it is reached only if pAppConfigExecuteSQL
     * returns normally.
     */
    private fun executeSQL_(aSQL: String): String = runBlocking {
        async {
            pAppConfigExecuteSQL(aSQL)
            "OK"
        }.await()
    }


    /**
     * Row shaping is left to RTCDataSet.getArrayData; the data set is freed before the list is
     * returned.
     */
    fun getArrayData(sql: String): List<String> {
        val xset = RTCDataSet()
        xset.getData(sql)

        val xlist = xset.getArrayData()
        xset.free()

        return xlist
    }



    /**
     * Single quotes are doubled so the name stays inside the SQL literal, e.g. O'Neil becomes
     * 'O''Neil'. When no row exists, a row with an empty value is appended and written to sys_var,
     * so the name exists afterwards and an empty string is returned.
     */
    fun getHOSVariable(varName: String): String {
        val xset = RTCDataSet()
        xset.getData("select * from sys_var where sys_name = '" + varName.replace("'", "''") + "'")

        val value = if (xset.recordCount() > 0) {
            xset.fieldByName("sys_value").asString
        } else {
            xset.append()
            xset.fieldByName("sys_name").asString = varName
            xset.fieldByName("sys_value").asString = ""
            xset.post()

            xset.updateData("sys_var")

            ""
        }

        xset.free()

        return value
    }

    /**
     * Edits the existing row or appends a new one, and in both cases updateData writes the change
     * back to sys_var.
     */
    fun setHOSVariable(varName: String, varValue: String) {

        val xset = RTCDataSet()
        xset.getData("select * from sys_var where sys_name = '" + varName.replace("'", "''") + "'")

        if (xset.recordCount() > 0) {
            xset.edit()
            xset.fieldByName("sys_value").asString = varValue
            xset.post()
        } else {
            xset.append()
            xset.fieldByName("sys_name").asString = varName
            xset.fieldByName("sys_value").asString = varValue
            xset.post()
        }

        xset.updateData("sys_var")

        xset.free()
    }


    /**
     * f_dbType is cached after the first lookup, so dbType runs only while the field is blank.
     */
    fun getServerDateTime(): Date {
        // Get the database type if it's empty
        if (f_dbType.isNullOrBlank()) {
            f_dbType = dbType()
        }

        // If the database type is still blank, return the current date and time
        if (f_dbType.isNullOrBlank()) {
            return Calendar.getInstance().time
        }

        val xSet = RTCDataSet()

        // The type names are matched exactly as written; each dialect's query returns the current
        // server time in a column named cc.
        when (f_dbType) {
            "Oracle" -> xSet.getData("select sysdate as cc from dual")
            "PostgreSQL" -> xSet.getData("select now() as cc")
            "MySQL" -> xSet.getData("select now() as cc")
            "SQL Server" -> xSet.getData("select GETDATE() as cc")
        }

        val xserverDateTime = xSet.fieldByName("cc").asDate

        xSet.free()

        return xserverDateTime
    }


    /**
     * Any exception from the native call is printed and turned into 0, which
     * getSerialNumberChkExists treats as no serial drawn.
     */
    fun getSerialNumber(aSerialName: String): Long {
        var value: Long = 0
        try {
            value = getSerialNumber_(aSerialName)
        } catch (e: Exception) {
            // Handle exception here
            println(e.message)
        }
        return value
    }


    /**
     * Draws serials until one is non-zero and absent from the table. Example: a draw of 15 where
     * one row already has that field value gives a count of 1, so another serial is drawn at once;
     * a draw of 16 with count 0 is returned.
     */
    fun getSerialNumberChkExists(aSerialName: String, aTableName: String, aFieldName: String): Long {
        while (true) {
            val xValue = getSerialNumber(aSerialName)

            // 0 means no serial was drawn: wait a second before asking again.
            if (xValue == 0L) { Thread.sleep(1000); continue } // Equivalent to "continue" in Pascal

            val checkExists = getSQLIntegerData("select count(*) as cc from $aTableName where $aFieldName = $xValue")

            if (checkExists > 0) continue

            return xValue
        }
    }

    private fun getSerialNumber_(aSerialName: String): Long = runBlocking {
        async {
            pAppConfigGetSerialNumber(aSerialName)
        }.await()
    }


    fun encryptText(aText: String): String {
        return pAppConfigEncryptText(aText)
    }

    fun decryptText(aText: String): String {
        return pAppConfigDecryptText(aText)
    }

    fun getOvstKey(aText: String): String {
        return pAppConfigGetOvstKey(aText)
    }

    /**
     * The result comes straight from the native check, with no retry or exception handling, unlike
     * the serial and connection wrappers.
     */
    fun validateLicense(aMacAddress: String, aHospCode: String, aLicenseKey: String, aLicenseType: Long): Boolean {
        return pAppValidateLicense(aMacAddress, aHospCode, aLicenseKey, aLicenseType)
    }

    // Function to check if a port is open

    fun isPortOpen(ip: String, port: Int, timeout: Int): Boolean {
        // An exception that escapes isPortOpen_ is printed and reported as false, the same as a
        // closed port.
        var value = false
        try {
            value = isPortOpen_(ip,port,timeout)
        } catch (e: Exception) {
            // Handle exception here
            println(e.message)
        }
        return value
    }


    /**
     * timeout is in milliseconds, and Socket.connect treats 0 as no timeout. A host name that
     * cannot be resolved makes connect throw an IOException, so it also yields false; use closes
     * the socket in both cases.
     */
    private fun isPortOpen_(ip: String, port: Int, timeout: Int): Boolean = runBlocking {
        async {
            Socket().use { socket ->
                try {
                    // Attempt to connect to the socket with a timeout
                    val socketAddress = InetSocketAddress(ip, port)
                    socket.connect(socketAddress, timeout)
                    true // Port is open
                } catch (e: IOException) {
                    false // Port is closed or unreachable
                }
            }
        }.await()
    }



    // Function to check IPv4 connection
    fun checkConnectionIPv4() {
        try {
            checkConnectionIPv4_()
        } catch (e: Exception) {
            // Handle exception here
            println(e.message)
        }
    }

    fun checkConnectionIPv4_() {

        // Define a supervisor job that isolates failures of child tasks
        runBlocking {

            Log.i("BMSLIB", "checkConnectionIPv4() Start")

            val xIP: String = getVariable("RTC_GATEWAY_IP")
            var isReachable = ""
            val ipv4Regex = Regex("^((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$")
            val ipv4Match = ipv4Regex.find(xIP)

            // supervisorScope returns only after its children finish, so the setVariable below
            // sees the child's final assignment. A failing child does not cancel the scope, and
            // because it is a direct child of a supervisor, its own CoroutineExceptionHandler runs
            // and stores 0.0.0.0.
            supervisorScope {

                if (ipv4Match != null) {

                    // Launch a child coroutine with its own exception handler
                    launch(Dispatchers.IO + CoroutineExceptionHandler { _, exception ->
                        println("bmslibrary : Coroutine error: ${exception.message}")
                        Log.i("BMSLIB", "P2")
                        isReachable = "0.0.0.0"
                    }) {
                        // Code that might throw an exception
                        // For example, network I/O

                        Log.i("BMSLIB", "P1")

                        // Long task (e.g., network call)
                        println("bmslibrary : ### Start of checkConnection()  üòÄ")
                        isReachable = isReachable(xIP)
                        println("bmslibrary : ### Start of isReachable()  üòÄ")
                    }

                    Log.i("BMSLIB", "P3")
                }

            }


            setVariable("RTC_GATEWAY_IP_V4", isReachable)

            println("bmslibrary : " + "checkConnectionIPv4() Finish " + isReachable)

        }

    }


    /**
     * Any exception from the native check is printed and reported as false.
     */
    fun checkConnectionOK(): Boolean {
        var result: Boolean = false

        try {
            result = checkConnectionOK_()
        } catch (e: Exception) {
            // Handle exception here
            println(e.message)
        }

        return result
    }


    private fun checkConnectionOK_(): Boolean = runBlocking {
        async {
            pAppCheckConnectionOK()
        }.await()
    }


    /**
     * The order of steps matters: f_flgn must be set before the officer and doctor queries, and
     * f_doctorCode before the doctor name lookup. The login is compared in upper case on both
     * sides, so admin matches a stored Admin. A missing officer gives 0 through getSQLIntegerData,
     * and the final dbType call blocks until a type is available.
     */
    fun initializeVariable(aLoginName: String) {

        // Set RTC Gateway IP and Port
        f_rtcServerIP = getVariable("RTC_GATEWAY_IP")
        f_rtcServerPort = getVariable("RTC_GATEWAY_PORT")

        // Set login name
        f_flgn = aLoginName

        // Fetch officer ID
        f_officerID = getSQLIntegerData("select officer_id from officer where upper(officer_login_name) = '${f_flgn.uppercase().replace("'", "''")}' ").toInt()

        // Fetch doctor code
        f_doctorCode = getSQLStringData("select doctorcode from opduser where loginname = '${f_flgn.replace("'", "''")}'")

        // Set current doctor name
        f_currentDoctorName = getSQLStringData("select name from doctor where code = '${f_doctorCode.replace("'", "''")}' ")

        // Fetch hospital code
        f_hospitalCode = getSQLStringData("select hospitalcode from opdconfig")

        // Set current hospital name
        f_currentHospitalName = getSQLStringData("select hospitalname from opdconfig")

        // Determine database type
        f_dbType = dbType()

    }


}
