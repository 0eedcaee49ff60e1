/*
 * Holds a single theme's full details: name, cover, introduction, counters, author and creation
 * time, plus the current user's like and follow flags. The fields are public with no accessors.
 */
package cn.com.obdarix.learningbarapp.bean.theme;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.util.Date;

public class ThemeDetail extends Model<String>
{
	public String jThemeID;              //主题id；
	public String jThemeName;             //主题名称；
	public String jThemePictures;         //主题封面；
	public String jThemeIntroduce;        //主题简介；

	/**
	 * The two counts are ints with no setter logic, so they read 0 until they are assigned.
	 */
	public int jThemeSpeakLikeCount;
	public int jSpeakCount;
	public String jThemeAuthorID;         //主题创建人用户标识；
	public String jThemeAuthorIcon;       //主题创建人图标；
	public Date jThemeCreateData;    //主题创建时间；
	public String jThemeAuthorName;		  //主题创建人姓名；
	public boolean jIsSupportByCurrentUser;     //是否赞过；
	/**
	 * Two separate follow flags are kept, and both default to false, so code that tests whether a
	 * theme is followed must choose which of the two it means.
	 */
	public boolean jIsAttentionByCurrentUser;   //是否已经关注此主题；
	public boolean jIsAttentionByCurrentUserFixed;  //当前用户是否已经关注此主题；
	public String jThemeUserType;              //创建主题用户标识；
	
}
