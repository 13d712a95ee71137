package com.zenreno.library

// The RabbitMQ (STOMP) broker, topic and connection that RabbitMQService reads.
var rabbitMQServer: String = ""
var rabbitMQPort: Int = 61613
var rabbitMQTopic: String = ""
lateinit var rbConnectionFactory: BTConnectionFactory
lateinit var rbConnection: BTConnection

// A message received on the topic, posted to the default EventBus.
class MessageEvent(val message: String)
