/*
 * Models the p part of a message: an integer type and code plus a data map, serialized to JSON
 * with Gson. Static helpers Base64-encode a data map's JSON as UTF-8 text and turn such text back
 * into a map. parse(Map) refills an instance from an already-decoded generic map and hands its
 * data to the parseData hook.
 */
package cn.com.obdarix.android.mqtt.sdk;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

public class Payload {

	/**
	 * MqttProxy routes messages whose type is 1 to the system handler.
	 */
	int type = 0;

	int code = 0;

	/**
	 * A LinkedHashMap keeps keys in insertion order when serialized.
	 */
	Map data = new LinkedHashMap();

	@Override
	public String toString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	public static String encodeBase64(String text) {
		String result = text;
		try {
			// The Base64 DEFAULT flag wraps long output, so the encoded text can contain line
			// breaks.
			byte[] byteArrays = Base64.encode(result.getBytes("UTF-8"), Base64.DEFAULT);
			result = new String(byteArrays);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String decodeBase64(String text) {
		String result = text;
		try {
			byte[] byteArrays = Base64.decode(result, Base64.DEFAULT);
			result = new String(byteArrays, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getDataJson(Map data) {
		Gson gson = new Gson();
		return gson.toJson(data);
	}

	public static String getEncodeDataJson(Map data) {
		String dataJson = getDataJson(data);
		return encodeBase64(dataJson);
	}

	public static Payload parse(String jsonContent) {
		Gson gson = new Gson();
		return gson.fromJson(jsonContent, Payload.class);
	}

	public static Map parseEncodeData(String encodeJsonData) {
		String dataJson = decodeBase64(encodeJsonData);
		Gson gson = new Gson();
		// Parsed as a generic Object, a JSON object comes back as a map of strings, numbers, lists
		// and nested maps.
		return gson.fromJson(dataJson, new TypeToken<Object>() {
		}.getType());
	}

	public static Map parseData(String jsonData) {
		Gson gson = new Gson();
		return gson.fromJson(jsonData, new TypeToken<Object>() {
		}.getType());
	}

	@SuppressWarnings("unchecked")
	public boolean parse(Map map) {
		this.type = 0;
		this.code = 0;
		data = new LinkedHashMap();
		boolean isSuccess = true;
		if (map.containsKey("type")) {
			this.type = ConvertUtil.getInt(map, "type");
		}
		if (map.containsKey("code")) {
			this.code = ConvertUtil.getInt(map, "code");
		}
		if (map.containsKey("data")) {
			data = (Map<String, Object>) map.get("data");
			isSuccess = parseData(data);
		}
		return isSuccess;
	}

	/**
	 * Overridable check on the data map; this base version accepts every map.
	 */
	protected boolean parseData(Map data) {
		return true;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public Map getData() {
		return data;
	}

	public void setData(Map data) {
		this.data = data;
	}

}
