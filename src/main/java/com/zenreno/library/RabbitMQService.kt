/*
 * Runs a background consumer: it waits for the RabbitMQ port, starts rbConnection, opens a
 * session, topic and consumer, and posts each non-blank message to the default EventBus as a
 * MessageEvent. onStartCommand launches one worker thread, guarded by the consuming flag. A
 * consumer error or a stale heartbeat makes the worker tear everything down and rebuild it.
 * onDestroy clears the flag, and the worker then frees its objects and creates a fresh connection.
 * A Wi-Fi lock is taken in onCreate and released in onDestroy.
 */
package com.zenreno.library

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.IBinder
import android.util.Log
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.doAsync

class RabbitMQService : Service() {

    /**
     * Written only by the worker thread in onStartCommand, and reading it before the first
     * assignment throws.
     */
    lateinit var session:BTSession
    lateinit var topic:BTTopic
    lateinit var consumer:BTMessageConsumer
    var mWifiLock : WifiManager.WifiLock? =  null
    // True while the consumer thread runs: a repeated start finds it running, onDestroy ends it.
    @Volatile var consuming = false

    override fun onCreate() {
        Log.i("RabbitMQService", "onCreate()");
        holdWifiLock()
    }

    fun holdWifiLock(){
        var wifiManager = this.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        if (mWifiLock==null) {
            mWifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL,"BMSWifiLock")
        }
        // Without reference counting, the single release in onDestroy frees the lock, and the
        // isHeld check keeps it from being acquired twice.
        mWifiLock!!.setReferenceCounted(false)
        if (!mWifiLock!!.isHeld) {
            mWifiLock!!.acquire()
        }
    }

    override fun onBind(intent: Intent): IBinder {
        TODO("Return the communication channel to the service.")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        Log.i("Service","OnStartCommand")
        // The flag is set before the thread starts, so a repeat start that arrives while the
        // thread runs spawns no second consumer.
        if (consuming) return Service.START_STICKY
        consuming = true
        doAsync(){

            // Polls until the port answers, sleeping one second between probes.
            while(!rbConnectionFactory.isPortOpen(rabbitMQServer, rabbitMQPort, 5000)){
                Thread.sleep(1000)
            }

            // Retries start with no pause until getLastError is null or blank.
            do{
                rbConnection.start()
                var error:String? = rbConnection.getLastError()
                if (error != null && error.isNotEmpty()){
                    Log.i("Connection","Error ${error}")
                }
            }while(error!=null&&!error.isBlank())

            session = rbConnection.createSession(false, TAcknowledgementMode.amAutoAcknowledge)
            topic = session.createTopic(rabbitMQTopic)
            consumer = session.createConsumer(topic.pasObj)

            // Receive loop: on a consumer error or a stale heartbeat the connection is rebuilt and receiving continues
            do{
                var message:String? = consumer.receive(1000)
                var error:String? = consumer.getLastError()

                if (error == null || error.isEmpty()){
                    var heartBeatDiff = rbConnection.getHeartBeatDiff(rabbitMQServer)
                    // A heartbeat gap over twice heartBeat counts as an error: with heartBeat 10,
                    // a diff of 21 triggers a reconnect.
                    if (heartBeatDiff> rbConnectionFactory.heartBeat*2){
                        error = "Error Heartbeat error "+heartBeatDiff
                    }
                }

                if (error != null && error.isNotEmpty()){
                    // A timeout alone is ignored unless the heartbeat is also stale, and error is
                    // emptied so the loop goes on without posting a message.
                    if (error.contains("Connection timed out")){
                        var heartBeatDiff = rbConnection.getHeartBeatDiff(rbConnectionFactory.IPServer)
                        if (heartBeatDiff> rbConnectionFactory.heartBeat*2){
                            error = "Error Heartbeat error "+heartBeatDiff
                        }else{
                            error = ""
                        }
                    }

                    if (error != null && error.isNotEmpty()){
                        Log.i("Consumer","Last Error : "+error)
                        // Freed in reverse order of creation before a new connection is built.
                        consumer.free()
                        topic.free()
                        session.free()
                        rbConnection.free()

                        while(!rbConnectionFactory.isPortOpen(rabbitMQServer, rabbitMQPort, 5000)){
                            Log.i("Consumer","Waiting for RabbitMQ Server Ready "+rabbitMQServer+":"+rabbitMQPort)
                            Thread.sleep(3000)
                        }
                        Log.i("Consumer","Create RabbitMQ Connection")
                        rbConnection = rbConnectionFactory.createConnection()
                        do{
                            rbConnection.start()
                            var error:String? = rbConnection.getLastError()
                            if (error != null && error.isNotEmpty()){
                                Log.i("Connection","Error ${error}")
                            }
                        }while(error!=null&&!error.isBlank())

                        session = rbConnection.createSession(false, TAcknowledgementMode.amAutoAcknowledge)
                        topic = session.createTopic(rabbitMQTopic)
                        consumer = session.createConsumer(topic.pasObj)
                        // Cleared so that the loop condition keeps receiving on the new consumer.
                        error = ""
                    }
                }else {
                    if (message!=null && !message.isBlank()) {
                        Log.i("Consumer","Receive Message : "+message)
                        EventBus.getDefault().post(MessageEvent(message))
                    }
                }
            }while(consuming && (error==null|| error.isEmpty()))
            consumer.free()
            topic.free()
            session.free()
            rbConnection.free()
            // A fresh, unstarted connection for the next start of the service, as a reconnect makes.
            rbConnection = rbConnectionFactory.createConnection()
        }
        return Service.START_STICKY;
    }

    override fun onDestroy() {
        // The worker sees this after its current receive returns, then frees its objects.
        consuming = false
        mWifiLock?.release()
        super.onDestroy()
    }

    /**
     * Returning true asks Android to call onRebind when clients bind again.
     */
    override fun onUnbind(intent: Intent?): Boolean {
        return true
    }

}
