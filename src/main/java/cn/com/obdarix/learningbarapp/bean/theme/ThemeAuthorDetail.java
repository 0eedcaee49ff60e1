/*
 * Holds a theme author's profile as shown to the current user, including whether they are friends
 * and their theme and friend counts. The fields are public.
 */
package cn.com.obdarix.learningbarapp.bean.theme;

import cn.com.obdarix.learningbarapp.datamodel.Model;

public class ThemeAuthorDetail extends Model<String>
{
	public String jThemeAuthorID;          //主题创建人用户标识；
	public String jThemeAuthorName;          //主题创建人姓名；
	public String jThemeAuthorIcon;         //主题创建人图标；
	public String jThemeAuthorIntroduce;           //用户介绍；
	
	public boolean jIsFriend;     //是否已经加为好友；
	public int jThemeCount;      //主题数量；
	public int jFriendCount;      //好友人数；
	/**
	 * This field uses the m prefix while every other field here uses j, so name-based mapping must
	 * use this exact spelling.
	 */
	public int mUserScore;        //好友亲密度；
}
