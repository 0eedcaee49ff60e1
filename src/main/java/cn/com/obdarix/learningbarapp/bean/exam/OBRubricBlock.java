/*
 * Declares nothing of its own; only the inherited String id.
 */
package cn.com.obdarix.learningbarapp.bean.exam;

import cn.com.obdarix.learningbarapp.datamodel.Model;

public class OBRubricBlock extends Model<String> {
}
