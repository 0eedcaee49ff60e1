/*
 * Plain Model entry pairing an integer id with a name.
 */
package cn.com.obdarix.learningbarapp.bean;

import cn.com.obdarix.learningbarapp.datamodel.Model;

public class ColOrSub extends Model<String> {
	public int id;
	public String name;
}
