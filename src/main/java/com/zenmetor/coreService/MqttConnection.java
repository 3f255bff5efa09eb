/*
 * Wraps one Paho Android MQTT client and tracks a coarse connection status beside it.
 * createConnection builds a fresh client for a tcp URI and installs a MqttCallbackHandler bound to
 * this object. addConnectionOption supplies the options that connect uses, and connect starts an
 * asynchronous attempt whose result reaches the caller's listener. setStatusSuccess then records
 * the outcome and advances a host index and retry count, kept in Parameter as "index:retry", that
 * select the next host to try. Incoming messages go through mqttMessageArrived to the listener
 * given at construction.
 */
package com.zenmetor.coreService;

import android.content.Context;
import android.util.Log;

import com.zenmetor.util.Config;
import com.zenmetor.util.DiskUtil;
import com.zenmetor.util.Parameter;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttConnection {

    public interface OnMessageArrivedListener {
        public void messageArrived(String topic, MqttMessage message);
    }

    public enum ConnectionStatus {
        CONNECTING,
        CONNECTED,
        DISCONNECTING,
        DISCONNECTED,
        ERROR,
        NONE
    }

    private MqttConnectOptions conOpt = new MqttConnectOptions();
    private MqttConnectOptions connOptions;
    private String clientHandle = null; // uri + "/" + clientId
    private MqttAndroidClient client = null;

    private String host = null; // mqtt host
    private int port = 0;

    /**
     * Starts as NONE and is changed only by connect, changeConnectionStatus, setStatusSuccess and
     * shouldCreateConnection; disconnect leaves it as it is.
     */
    private ConnectionStatus status = ConnectionStatus.NONE;
    /**
     * Set at the start of each connect; while it is still 0, the elapsed time measured by
     * isConnectingTimeout is the whole clock value.
     */
    private long connectTimeStamp = 0;

    private OnMessageArrivedListener listener = null;

    public MqttConnection(OnMessageArrivedListener listener) {
        this.listener = listener;
    }

    public void mqttMessageArrived(String topic, MqttMessage message) {
        if (listener != null) {
            listener.messageArrived(topic, message);
        }
    }

    public void createConnection(String clientId, String host, int port, Context ctx) {
        this.host = host;
        this.port = port;
        String uri = "tcp://" + host + ":" + port;
        clientHandle = uri + "/" + clientId;
        if (client != null) {
            try {
                client.unregisterResources();
            } catch (Exception e) {
                Log.e(getClass().getCanonicalName(),"Failed to disconnect the client with the handle " + clientHandle, e);
            }
        }
        client = new MqttAndroidClient(ctx, uri, clientId);
        client.setCallback(new MqttCallbackHandler(this));
    }

    public void addConnectionOption(MqttConnectOptions opts) {
        connOptions = opts;
    }

    /**
     * Needs createConnection first, since client is dereferenced, and passes connOptions as set by
     * addConnectionOption. A true result only means the request was issued; status stays
     * CONNECTING until something else changes it.
     */
    public boolean connect(IMqttActionListener listener) {
    	Log.i(getClass().getCanonicalName(),"try to connect to Mqtt Server");
    	boolean result = false;
        try {
            status = ConnectionStatus.CONNECTING;
            connectTimeStamp = System.currentTimeMillis();
            client.connect(connOptions, null, listener);
            Log.i(getClass().getCanonicalName(),"MqttClient connect");
            result = true;
        } catch (MqttException e) {
        	status = ConnectionStatus.ERROR;
            Log.e(getClass().getCanonicalName(),"Failed to reconnect the client with the handle " + clientHandle, e);
        }
        
        return result;
    }

    public boolean isConnectingTimeout() {
        return System.currentTimeMillis() - connectTimeStamp > Config.MqttConnectTimeout;
    }

    public boolean shouldCreateConnection(){
        // An attempt that is still not connected after the configured timeout is demoted to ERROR,
        // so the return lets a new connection be created instead of waiting on it.
        if (isConnectingTimeout() && status != ConnectionStatus.CONNECTED) {
            status = ConnectionStatus.ERROR;
        }
        return status != ConnectionStatus.CONNECTING && status != ConnectionStatus.CONNECTED;
    }

    public void changeConnectionStatus(ConnectionStatus cs) {
        status = cs;
    }
    
    /**
     * Reads the stored "index:retry" pair and treats -1, or an index past the host list, as 0.
     * Success zeroes retry; failure counts retries up to Config.MqttConnRetry, then moves to the
     * next host with retry 0. With a retry limit of 3, a stored "0:3" and a failure become "1:0".
     */
    public void setStatusSuccess(boolean isSucceeded)
    {
    	int index = Parameter.getInstance().getMqttConnIndex(Parameter.getInstance().getMqttConn());
    	int retry = Parameter.getInstance().getMqttConnRetry(Parameter.getInstance().getMqttConn());
    	
    	if (-1 == retry) {
			retry = 0;
		}
    	
    	if (-1 == index || index >= Parameter.getInstance().getMqttHosts().size()) {
			index = 0;
		}
    	if (isSucceeded) {
			retry = 0;
			changeConnectionStatus(ConnectionStatus.CONNECTED);
		}
    	else {
    		if (retry < Config.MqttConnRetry) {
				retry++;
			}
    		else {
				if (index < Parameter.getInstance().getMqttHosts().size()) {
					index += 1;
					retry = 0;
				}
				else {
					index = 0;
					retry = 0;
				}
			}
    		changeConnectionStatus(ConnectionStatus.ERROR);
    		// A failure also discards the client, so createConnection is needed before the next
    		// connect.
    		disconnect();
		}
    	
    	Parameter.getInstance().setMqttConn(String.valueOf(index) + ":" + String.valueOf(retry));
    	
    	// Saved after every outcome so the host rotation survives a restart, but not while a
    	// logout has cleared the credentials, which would drop the stored login from the file.
    	if (Parameter.getInstance().getUserName() != null)
    		Parameter.getInstance().save(DiskUtil.getParameterFilePath());
    }

    public boolean isConnected() {
        return status == ConnectionStatus.CONNECTED;
    }

    public boolean isErrorOrDisconnected() {
        return status == ConnectionStatus.ERROR || status == ConnectionStatus.DISCONNECTED;
    }

    public boolean isIdle() {
        return status == ConnectionStatus.NONE;
    }

    public String handle() {
        return clientHandle;
    }

    public MqttAndroidClient getClient() {
        return client;
    }

    /**
     * Releases the client's service resources, disconnects only if it is still connected, then
     * drops the client; the status field is not touched.
     */
    public void disconnect() {
        if (client != null) {
            try {
                client.unregisterResources();
                if (client.isConnected()) {
                    client.disconnect();
                }
            } catch (MqttException e) {
                Log.e(getClass().getCanonicalName(),"Failed to disconnect the client with the handle " + clientHandle, e);
            }
            client = null;
        }
    }
}
