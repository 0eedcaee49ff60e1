/*
 * Holds one activity entry: its publish time, image URL and load URL, keyed by a String id.
 */
package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.datamodel.Model;

public class ActinfoItem extends Model<String> {
    public String  pubTime;
    public String actImgUrl;
    public String loadUrl;
    
    public ActinfoItem() {
        super();
    }
    
}
