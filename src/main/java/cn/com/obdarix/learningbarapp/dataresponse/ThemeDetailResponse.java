/*
 * Fills a ThemeDetail from the "Data" object of a theme-detail reply. It reads IDs, names, the
 * author icon and introduction, the picture URL, counts, attention and support flags, the creation
 * date and the user type.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.theme.ThemeDetail;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONObject;

public class ThemeDetailResponse extends JsonAndXmlBusinessResponse {

	private ThemeDetail curThemeDetail;
	
	public ThemeDetailResponse(String responseBody) {
		super(responseBody);
	}
	
	public ThemeDetail getCurThemeDetail() {
		return curThemeDetail;
	}
	
	public void setCurThemeDetail(ThemeDetail data) {
		this.curThemeDetail = data;
	}

	@Override
	public void parseJsonDataObject(JSONObject obj) {
		super.parseDataToObject(obj);
	}

	@Override
	public void parseDataToObject(JSONObject obj) {
		// The object is created before the null check, so the getter returns a non-null
		// ThemeDetail even when getSubObject returns null; in that case none of its fields are set
		// here.
		curThemeDetail = new ThemeDetail();
		JSONObject data = JsonHelper.getSubObject(obj, "Data");
		if (data != null) {

			curThemeDetail.jThemeID = JsonHelper
					.jsonToString(data, "jThemeID");
			curThemeDetail.jThemeName = JsonHelper.jsonToString(data,
					"jThemeName");

			curThemeDetail.jThemeAuthorID = JsonHelper.jsonToString(data,
					"jThemeAuthorID");
			curThemeDetail.jThemeAuthorName = JsonHelper.jsonToString(data,
					"jThemeAuthorName");

			// Several fields use keys with different names: the icon comes from
			// "jThemeAuthorIconUrl" and the pictures from "jTopicUrl".
			curThemeDetail.jThemeAuthorIcon = JsonHelper.jsonToString(data,
					"jThemeAuthorIconUrl");
			curThemeDetail.jThemeIntroduce = JsonHelper
					.jsonToString(
							data,
							"jThemeAuthorIntroduce");

			curThemeDetail.jThemePictures = JsonHelper.jsonToString(data,
					"jTopicUrl");
			curThemeDetail.jSpeakCount = JsonHelper
					.jsonToInt(
							data,
							"jThemeAuthorSpeakCount");

			curThemeDetail.jIsAttentionByCurrentUser = JsonHelper
					.jsonToBoolean(
							data,
							"jIsAttentionByCurrentUser");
			curThemeDetail.jIsAttentionByCurrentUserFixed = JsonHelper
					.jsonToBoolean(
							data,
							"jIsAttentionByCurrentUserFixed");

			// The creation date goes through jsonToDateLong into the field spelled
			// jThemeCreateData.
			curThemeDetail.jThemeCreateData = JsonHelper.jsonToDateLong(data, "jThemeCreateDate");
			
			curThemeDetail.jThemeSpeakLikeCount = JsonHelper.jsonToInt(data, "jThemeSpeakLikeCount");
			curThemeDetail.jIsSupportByCurrentUser = JsonHelper.jsonToBoolean(data, "jIsSupportByCurrentUser");
			
			// The user type is read from the plain "userType" key, without the j prefix used by
			// the other keys.
			curThemeDetail.jThemeUserType = JsonHelper.jsonToString(data, "userType");
		}

	}
}
