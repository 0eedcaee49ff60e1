package cn.com.obdarix.learningbarapp.dataresponse;

import cn.com.obdarix.learningbarapp.bean.exam.OBHomeworkExam;
import cn.com.obdarix.learningbarapp.bean.exam.OBHomeworkQestion;
import cn.com.obdarix.learningbarapp.bean.exam.OBResultAnswer;
import cn.com.obdarix.learningbarapp.exception.BarException;
import cn.com.obdarix.learningbarapp.utils.JsonHelper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONObject;

/**
 * One homework: Data{homeworkId, exam, answer}. exam is the question tree and answer the saved
 * result report, each written with the exam beans' field names (mTitle, mQuestionParts, ...).
 * A missing answer gives an empty one.
 */
public class GetCourseExamTaskItemResponse extends JsonAndXmlBusinessResponse {
	private OBHomeworkExam mExam;

	public GetCourseExamTaskItemResponse(String content) {
		super(content);
	}

	public OBHomeworkExam getmExam() {
		return mExam;
	}

	@Override
	public void parseJsonDataObject(JSONObject root) {
		JSONObject data = JsonHelper.getSubObject(root, "Data");
		JSONObject exam = JsonHelper.getSubObject(data, "exam");
		if (exam == null) {
			return;
		}
		JSONObject answer = JsonHelper.getSubObject(data, "answer");
		Gson gson = new Gson();
		try {
			mExam = new OBHomeworkExam();
			mExam.setmHomeworkId(JsonHelper.jsonToString(data, "homeworkId"));
			mExam.setmHomeworkQestion(gson.fromJson(exam.toString(), OBHomeworkQestion.class));
			mExam.setmAnswer(answer == null ? new OBResultAnswer()
					: gson.fromJson(answer.toString(), OBResultAnswer.class));
		} catch (JsonParseException e) {
			throw new BarException("解析Exam出错", e);
		}
	}
}
