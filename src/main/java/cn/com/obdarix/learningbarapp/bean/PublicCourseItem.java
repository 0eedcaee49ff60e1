/*
 * Model of a public course entry; the rating, creation date and play count are held as strings,
 * not numbers.
 */
package cn.com.obdarix.learningbarapp.bean;

import cn.com.obdarix.learningbarapp.datamodel.Model;

public class PublicCourseItem extends Model<String> {

	private static final long serialVersionUID = -4574136278394094212L;

	public int id;
	public String name;
	public String iconUrl;
	public String avgRatingScore;

	public String dateCreated;

	public String playCount;

}
