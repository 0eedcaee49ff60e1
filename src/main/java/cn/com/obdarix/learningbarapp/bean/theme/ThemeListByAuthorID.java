/*
 * Describes one theme in the list of themes by a given author: id, name, speech count, author name
 * and whether the current user follows it.
 */
package cn.com.obdarix.learningbarapp.bean.theme;

import cn.com.obdarix.learningbarapp.datamodel.Model;

public class  ThemeListByAuthorID extends Model<String>
{
	public String jThemeID;
	public String jThemeName;  
	public boolean jIsAttentionByCurrentUser; //是否已经关注该主题；
	public int jSpeakCount;      //言论数量；
	public String jThemeAuthorName;          //作者姓名；
}
