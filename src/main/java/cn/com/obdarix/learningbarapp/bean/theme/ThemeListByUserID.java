/*
 * Describes one theme in the list of themes linked to a user, with its name, author name and
 * speech count. The fields are public.
 */
package cn.com.obdarix.learningbarapp.bean.theme;

import cn.com.obdarix.learningbarapp.datamodel.Model;

public class ThemeListByUserID extends Model<String>
{
	public String jThemeID;               //主题Id；
	public String jThemeName;             //主题名称；
	public String jThemeAuthorName;       //用户名称；
	public int jSpeakCount;               //言论数量；
}
