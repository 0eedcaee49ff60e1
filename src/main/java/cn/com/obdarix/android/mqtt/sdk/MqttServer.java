/*
 * Holds no state or behavior beyond a no-argument constructor.
 */
package cn.com.obdarix.android.mqtt.sdk;

public class MqttServer {

	public MqttServer() {

	}
}
