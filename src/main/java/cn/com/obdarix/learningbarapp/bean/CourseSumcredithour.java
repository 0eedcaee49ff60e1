/*
 * Model holding a total credit-hour count and the credit finished so far.
 */
package cn.com.obdarix.learningbarapp.bean;

import cn.com.obdarix.learningbarapp.datamodel.Model;

public class CourseSumcredithour extends Model<String> {
	public int sumCreditHour;
	public int finishCredit;
}
