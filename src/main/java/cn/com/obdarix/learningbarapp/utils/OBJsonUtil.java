package cn.com.obdarix.learningbarapp.utils;

import cn.com.obdarix.learningbarapp.bean.exam.OBResultAnswer;

import com.google.gson.Gson;

public class OBJsonUtil {
	/** The answers as JSON, with the beans' field names as keys. */
	public static String generateAnswerJsonData(OBResultAnswer answer) {
		return new Gson().toJson(answer);
	}
}
