/*
 * Ties a homework id to its question structure and its answer result, and computes the paper's
 * total score. getExamTotalPoint walks OBHomeworkQestion, then its first OBQuestionPart, its
 * OBAssessmentSections, their OBAssessmentItems, their OBResponseDeclareations and finally their
 * OBMappings, summing each mapping's upper bound.
 */
package cn.com.obdarix.learningbarapp.bean.exam;

import cn.com.obdarix.learningbarapp.datamodel.Model;

import java.util.ArrayList;

/**
 * 作业考试
 * 
 * 
 */
public class OBHomeworkExam extends Model<String> {
	private String mHomeworkId;
	private OBHomeworkQestion mHomeworkQestion;
	private OBResultAnswer mResultAnswer;
	

	/**
	 * These accessors are named getmAnswer and setmAnswer but read and write mResultAnswer.
	 */
	public OBResultAnswer getmAnswer() {
		return mResultAnswer;
	}

	public void setmAnswer(OBResultAnswer mResultAnswer) {
		this.mResultAnswer = mResultAnswer;
	}

	public String getmHomeworkId() {
		return mHomeworkId;
	}

	public void setmHomeworkId(String mHomeworkId) {
		this.mHomeworkId = mHomeworkId;
	}

	public OBHomeworkQestion getmHomeworkQestion() {
		return mHomeworkQestion;
	}

	public void setmHomeworkQestion(OBHomeworkQestion mHomeworkQestion) {
		this.mHomeworkQestion = mHomeworkQestion;
	}
	/**
	 * Sums mUpperBound over every mapping reachable from the first question part. For example, one
	 * section with two items whose mappings have upper bounds 5 and 10 gives 15.0. Each double is
	 * added into a float. A null question, null list or empty parts list throws at run time.
	 */
	public float getExamTotalPoint(){
		float totalPoint = 0f;//总分
		// Only index 0 is read, so points in any later question parts are not counted.
		OBQuestionPart qestionPart = mHomeworkQestion.getmQuestionParts().get(0);//分卷
		ArrayList<OBAssessmentSection> assessmentSections = qestionPart.getmSections();//试卷
		for (int j = 0; j < assessmentSections.size(); j++) {
			OBAssessmentSection assessmentSection = assessmentSections.get(j);//部分试卷
			ArrayList<OBAssessmentItem> qestions = assessmentSection.getmObAssessmentItems();
			for (int k = 0; k < qestions.size(); k++) {
				OBAssessmentItem qestion = qestions.get(k);
				ArrayList<OBResponseDeclareation> responseDeclareations = qestion.getmResponseDeclareations();
				for (int l = 0; l < responseDeclareations.size(); l++) {
					OBResponseDeclareation responseDeclareation = responseDeclareations.get(l);
					ArrayList<OBMapping> mappings = responseDeclareation.getmObMappings();
					for (int m = 0; m < mappings.size(); m++) {
						OBMapping mapping = mappings.get(m);
						totalPoint += mapping.getmUpperBound();
					}
				}
			}
		}
		return totalPoint;
		
	}
}
