package cn.com.obdarix.android.mqtt;

/**
 * MqttProxyClient's handler: as the default one, and it passes the loss and each message on to the
 * client's MqttResponseCallback.
 */
public class MqttResponseCallbackHandler extends DefaultMqttAdvancedCallbackHandler {

	MqttResponseCallback mqttResponseCallback;

	public MqttResponseCallbackHandler(MqttProxyClient client, MqttResponseCallback mqttResponseCallback) {
		super(client);
		this.mqttResponseCallback = mqttResponseCallback;
	}

	@Override
	public void connectionLost() throws Exception {
		mqttResponseCallback.connectionLost();
		super.connectionLost();
	}

	@Override
	public void publishArrived(String topicName, byte[] payload, int qos, boolean retained) throws Exception {
		mqttResponseCallback.publishArrived(topicName, payload, qos, retained);
	}
}
