package cn.com.obdarix.android.mqtt;

/**
 * What the connection's callback handler calls back into: reconnect after a loss, and publish.
 */
public interface MqttResponseProcess {

	public void connectionLost();

	public int publish(String topic, MqttRequest mqttRequest);
}
