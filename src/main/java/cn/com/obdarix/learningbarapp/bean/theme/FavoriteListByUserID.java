/*
 * Describes one speech that a user has marked as a favourite: when it was saved, the speech and
 * its theme, and who saved it. The fields are public and have no accessors.
 */
package cn.com.obdarix.learningbarapp.bean.theme;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.util.Date;

public class FavoriteListByUserID extends Model<String>
{
	public Date jFavoriteDateTime;			//收藏时间；
	/**
	 * The name has a lowercase 's', unlike the jSpeakState fields in the other beans, so code that
	 * maps fields by name must use this exact spelling.
	 */
	public int jspeakState;			//用户言论状态；ValidObjectState
	public int jThemeState;			//主题状态；ValidObjectState
	
	public String jSpeakContent;              //言论内容；
	public String jSpeakID;            //言论id；
	public String jSpeakerID;                  // 言论创建人id；
	public String jFavoriteUserId;                  //收藏言论人id；
	public String jFavoriteName;                  //收藏言论人名称；
	public String jFavoriteIcon;          //收藏言论人图标；
	public String jThemeId;          //主题id；
}
