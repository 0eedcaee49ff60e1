/*
 * Top-level message: version v, defaulting to 2, token t, payload p, and the raw JSON text that
 * MqttProxy stores after parsing. toString serializes every field with Gson, so jsonContent is
 * included once set.
 */
package cn.com.obdarix.android.mqtt.sdk;

import com.google.gson.Gson;

import java.util.Map;

public class Response {

	String jsonContent;

	int v = 2;

	String t = "";

	Payload p = new Payload();

	@SuppressWarnings("unchecked")
	public boolean parse(Map<String, Object> map) {
		this.t = "";
		this.p = new Payload();
		boolean isSuccess = true;

		if (map.containsKey("v")) {
			this.v = ConvertUtil.getInt(map, "v");
		}
		if (map.containsKey("t")) {
			this.t = ConvertUtil.getString(map, "t");
		}
		if (map.containsKey("p")) {
			Map<String, Object> pMap = (Map<String, Object>) map.get("p");
			isSuccess = p.parse(pMap);
		}
		return isSuccess;
	}

	
	@Override
	public String toString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	public int getV() {
		return v;
	}

	public void setV(int v) {
		this.v = v;
	}

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public Payload getP() {
		return p;
	}

	public void setP(Payload p) {
		this.p = p;
	}

	public String getJsonContent() {
		return jsonContent;
	}

	public void setJsonContent(String jsonContent) {
		this.jsonContent = jsonContent;
	}

}
