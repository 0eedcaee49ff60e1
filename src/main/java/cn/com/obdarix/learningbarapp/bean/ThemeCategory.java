/*
 * Holds one theme category record as plain public fields: ids, a name, author details, a creation
 * time kept as text, and an integer theme count.
 */
package cn.com.obdarix.learningbarapp.bean;

import cn.com.obdarix.learningbarapp.datamodel.Model;

public class ThemeCategory extends Model<String> {

	public String id;
	public String pid;
	public String jCategoryName;
	public String jCategoryAuthorName;
	public String jCategoryCreatTime;
	public String jCategoryAuthorID;
	public int jCategoryThemeCountt;
	public String app;
	public String status;
	

}
