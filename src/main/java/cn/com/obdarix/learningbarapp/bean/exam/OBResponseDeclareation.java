/*
 * Bundles one response's identifier with its list of mappings and its list of correct responses.
 * All three are read through getters only, which return the stored lists themselves, or null when
 * never filled.
 */
package cn.com.obdarix.learningbarapp.bean.exam;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.util.ArrayList;

public class OBResponseDeclareation extends Model<String> {
	private String mIdentifier;
	private ArrayList<OBMapping> mObMappings;
	private ArrayList<OBCorrectResponse> mResponses;

	public String getmIdentifier() {
		return mIdentifier;
	}

	public ArrayList<OBMapping> getmObMappings() {
		return mObMappings;
	}

	public ArrayList<OBCorrectResponse> getmResponses() {
		return mResponses;
	}
}
