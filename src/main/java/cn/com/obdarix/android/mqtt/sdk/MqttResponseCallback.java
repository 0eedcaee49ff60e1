/*
 * Receives what MqttProxy forwards: library acknowledgments, lost connections, and parsed
 * Responses, split into system responses for payload type 1 and app responses for every other
 * type. It also carries a Context and the proxy.
 */
package cn.com.obdarix.android.mqtt.sdk;

import android.content.Context;

import com.ibm.mqtt.MqttAdvancedCallback;

public interface MqttResponseCallback extends MqttAdvancedCallback {

	public Context getContext();

	public void setContext(Context context);

	public MqttProxy getMqttProxy();

	public void setMqttProxy(MqttProxy mqttProxy);

	public void processSystemResponse(String topicName, byte[] payload, int Qos, boolean retained,
                                      Response response) throws Exception ;

	public void processAppResponse(String topicName, byte[] payload, int Qos, boolean retained,
                                   Response response) throws Exception ;
}
