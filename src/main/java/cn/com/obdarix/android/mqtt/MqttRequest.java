package cn.com.obdarix.android.mqtt;

/**
 * A RequestData sent from the token fromToken.
 */
public class MqttRequest {

	String fromToken;
	RequestData requestData;

	public MqttRequest(String fromToken, RequestData requestData) {
		this.fromToken = fromToken;
		this.requestData = requestData;
	}

	/**
	 * The RequestData text, with fromToken as its sender.
	 */
	public String buildData() {
		requestData.setFromToken(fromToken);
		return requestData.buildData();
	}
}
