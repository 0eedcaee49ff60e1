/*
 * Model of a public course search result, carrying its subject and college names with the icon
 * URL.
 */
package cn.com.obdarix.learningbarapp.bean;

import cn.com.obdarix.learningbarapp.datamodel.Model;

public class SearchPublicCourseItem extends Model<String> {
	public int id;
	public String name;
	public String iconUrl;
	public String subjectName;
	public String collegeName;

}
