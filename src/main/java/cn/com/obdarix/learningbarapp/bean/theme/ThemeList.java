/*
 * Describes one entry in a list of themes, with the author, counts and the current user's follow
 * flags. It is the only bean here declared Serializable, so instances can be used where a
 * Serializable is required.
 */
package cn.com.obdarix.learningbarapp.bean.theme;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.io.Serializable;

public class ThemeList extends Model<String> implements Serializable
{
	public String jThemeID;
	public String jThemeName;
	public int jThemeState;           //状态；
	public String jThemeAuthorName;          //作者姓名；
	
	public int jThemeCount;           //作者发表的主题数量；
	public int jSpeakCount;           //本周言论总数；

	/**
	 * There are two follow flags, and each one is read and set independently of the other.
	 */
	public boolean jAttentionUser;    //是否已经关注该主题；
	public boolean jAttentionUserFixed;    //是否手动关注该主题；
}
