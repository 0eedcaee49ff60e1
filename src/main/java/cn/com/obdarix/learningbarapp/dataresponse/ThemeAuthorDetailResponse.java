/*
 * Builds a ThemeAuthorDetail from the "Data" object of an author-profile reply. It reads the ID,
 * name, icon, introduction, theme and friend counts, the friend flag and the personal score.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.theme.ThemeAuthorDetail;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import org.json.JSONObject;

public class ThemeAuthorDetailResponse extends JsonAndXmlBusinessResponse {

	ThemeAuthorDetail curThemeAuthorDetail;
	
	public ThemeAuthorDetailResponse(String responseBody) {
		super(responseBody);
	}
	
	public ThemeAuthorDetail getCurThemeAuthorDetail() {
		return curThemeAuthorDetail;
	}
	
	public void setCurThemeAuthorDetail(ThemeAuthorDetail data) {
		this.curThemeAuthorDetail = data;
	}

	@Override
	public void parseJsonDataObject(JSONObject obj) {
		super.parseDataToObject(obj);
	}

	@Override
	public void parseDataToObject(JSONObject obj) {
		// A new detail object is made on each parse, replacing any value given earlier through
		// setCurThemeAuthorDetail.
		curThemeAuthorDetail = new ThemeAuthorDetail();
		JSONObject AuthorInfo = JsonHelper.getSubObject(obj, "Data");
		
		curThemeAuthorDetail.jThemeAuthorID = JsonHelper.jsonToString(AuthorInfo, "jThemeAuthorID");
		curThemeAuthorDetail.jThemeAuthorName = JsonHelper.jsonToString(AuthorInfo, "jThemeAuthorName");
		
		curThemeAuthorDetail.jThemeAuthorIcon = JsonHelper.jsonToString(AuthorInfo, "jThemeAuthorIcon");
		curThemeAuthorDetail.jThemeAuthorIntroduce = JsonHelper.jsonToString(AuthorInfo, "jThemeAuthorIntroduce");
		
		// The two counts are read as ints and the friend flag as a boolean; the remaining fields
		// are strings.
		curThemeAuthorDetail.jThemeCount = JsonHelper.jsonToInt(AuthorInfo, "jThemeCount");
		curThemeAuthorDetail.jFriendCount = JsonHelper.jsonToInt(AuthorInfo, "jFriendCount");
		
		curThemeAuthorDetail.jIsFriend = JsonHelper.jsonToBoolean(AuthorInfo, "jIsFriend");
		// The score comes from the "jPersonalScore" key.
		curThemeAuthorDetail.mUserScore = JsonHelper.jsonToInt(AuthorInfo, "jPersonalScore");
	}
}
