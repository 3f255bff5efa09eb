/*
 * Passes Paho MQTT client callbacks on to an MqttConnection. A lost connection sets its success
 * status to false, and each arriving message is forwarded with its topic to mqttMessageArrived.
 * Delivery confirmations are ignored.
 */
package com.zenmetor.coreService;

import android.util.Log;

import java.lang.ref.WeakReference;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttCallbackHandler implements MqttCallback {

	/**
	 * Held weakly so the handler does not keep the connection alive; the callbacks do nothing once
	 * it has been cleared.
	 */
	private WeakReference<MqttConnection> conn = null;
	
	public MqttCallbackHandler(MqttConnection conn) {
		this.conn = new WeakReference<MqttConnection>(conn);
	}

	@Override
	public void connectionLost(Throwable throwable) {

		if(conn!=null&&conn.get()!=null){
			conn.get().setStatusSuccess(false);
			Log.i(this.getClass().getCanonicalName(),"connection lost");
		}
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken deliveryToken) {

	}

	@Override
	public void messageArrived(String topic, MqttMessage message) throws Exception {
		if(conn!=null&&conn.get()!=null){
			conn.get().mqttMessageArrived(topic,message);
			Log.i(this.getClass().getCanonicalName(),"message arraivaed");
		}
	}

}
