/*
 * Reads popup settings from the "Data" object into plain fields. The "gotoData" value is a string
 * that itself holds JSON, so dataToPopupInfo parses it a second time to fill the goto_* fields.
 * parseJsonDataObject routes to the parent's parseDataToObject, while this class's override does
 * the mapping. The setters let callers overwrite any parsed value.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹窗管理信息
 * 
 * 
 */
public class PopupManageInfoResponse extends JsonAndXmlBusinessResponse {
	private int id;
	private String title;
	private String content;

	private int gotoFlag;

	/**
	 * The goto_* fields come only from the nested JSON inside the gotoData string. When that
	 * string does not parse, they stay at their defaults or at earlier values.
	 */
	private int goto_id;
	private String goto_imageurl;
	private String goto_time;
	private String goto_url;

	public PopupManageInfoResponse(String content) {
		super(content);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getGotoFlag() {
		return gotoFlag;
	}

	public void setGotoFlag(int gotoFlag) {
		this.gotoFlag = gotoFlag;
	}

	public int getGoto_id() {
		return goto_id;
	}

	public void setGoto_id(int goto_id) {
		this.goto_id = goto_id;
	}

	public String getGoto_imageurl() {
		return goto_imageurl;
	}

	public void setGoto_imageurl(String goto_imageurl) {
		this.goto_imageurl = goto_imageurl;
	}

	public String getGoto_time() {
		return goto_time;
	}

	public void setGoto_time(String goto_time) {
		this.goto_time = goto_time;
	}

	public String getGoto_url() {
		return goto_url;
	}

	public void setGoto_url(String goto_url) {
		this.goto_url = goto_url;
	}

	@Override
	public void parseJsonDataObject(JSONObject jsonData) {
		super.parseDataToObject(jsonData);

	}

	@Override
	public void parseDataToObject(JSONObject jsonData) {
		JSONObject dataObject = JsonHelper.getSubObject(jsonData, "Data");
		// Without a Data object, no field is touched.
		if (dataObject != null) {
			dataToPopupInfo(dataObject);
		}

	}

	public void dataToPopupInfo(JSONObject jsonData) {

		id = JsonHelper.jsonToInt(jsonData, "id");
		title = JsonHelper.jsonToString(jsonData, "title");
		content = JsonHelper.jsonToString(jsonData, "content");
		gotoFlag = JsonHelper.jsonToInt(jsonData, "gotoFlag");
		// The value arrives as text, for example "{\"id\":3,\"url\":\"...\"}", rather than as a
		// nested object, so a second JSONObject parse is needed.
		String gotodata = JsonHelper.jsonToString(jsonData, "gotoData");
		JSONObject gotodataJson = null;
		// A parse failure is swallowed and gotodataJson stays null, which skips the goto_*
		// assignments below.
		try {
			gotodataJson = new JSONObject(gotodata);
		} catch (JSONException e) {
		}

		if (gotodataJson != null) {
			goto_id = JsonHelper.jsonToInt(gotodataJson, "id");
			goto_imageurl = JsonHelper.jsonToString(gotodataJson, "imageurl");
			goto_time = JsonHelper.jsonToString(gotodataJson, "time");
			goto_url = JsonHelper.jsonToString(gotodataJson, "url");
		}
	}
}
