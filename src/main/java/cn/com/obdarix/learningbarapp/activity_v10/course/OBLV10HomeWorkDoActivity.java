/*
 * Runs one homework paper as a swipeable set of question pages. The exam comes either from the
 * launching intent or, when absent, from a server fetch in onResume. All assessment items of the
 * first question part are flattened into one list, and each item becomes a page that is prefilled
 * with any earlier answer whose identifier matches. The save and submit buttons and the back key
 * open confirmation dialogs; a confirmed save or submit goes through saveAndSubmit, which collects
 * every page's result into one answer, serializes it to JSON and posts it. On success this screen
 * is replaced by the homework info screen or the result screen. Alongside this, screen on/off,
 * home-key and page-settle events feed the course study-time counter in OBLV10CountCourseScore,
 * and positive totals are reported to the server.
 */
package cn.com.obdarix.learningbarapp.activity_v10.course;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.OBLV10BaseActivity;
import cn.com.obdarix.learningbarapp.activity_v10.utils.OBLV10CountCourseScore;
import cn.com.obdarix.learningbarapp.bean.ExamTaskItem;
import cn.com.obdarix.learningbarapp.bean.exam.OBAssessmentItem;
import cn.com.obdarix.learningbarapp.bean.exam.OBAssessmentSection;
import cn.com.obdarix.learningbarapp.bean.exam.OBHomeworkExam;
import cn.com.obdarix.learningbarapp.bean.exam.OBHomeworkQestion;
import cn.com.obdarix.learningbarapp.bean.exam.OBOutComeDeclaration;
import cn.com.obdarix.learningbarapp.bean.exam.OBQuestionPart;
import cn.com.obdarix.learningbarapp.bean.exam.OBResultAnswer;
import cn.com.obdarix.learningbarapp.bean.exam.OBResultContext;
import cn.com.obdarix.learningbarapp.bean.exam.OBResultItemResult;
import cn.com.obdarix.learningbarapp.bean.exam.OBResultOutcome;
import cn.com.obdarix.learningbarapp.bean.exam.OBResultPartDuration;
import cn.com.obdarix.learningbarapp.bean.exam.OBResultSessionID;
import cn.com.obdarix.learningbarapp.bean.exam.OBResultTestResult;
import cn.com.obdarix.learningbarapp.bean.exam.OBResultTestSession;
import cn.com.obdarix.learningbarapp.dataresponse.BusinessResponse;
import cn.com.obdarix.learningbarapp.dataresponse.GetCourseExamTaskItemResponse;
import cn.com.obdarix.learningbarapp.dataresponse.LoginObsResponse;
import cn.com.obdarix.learningbarapp.dataresponse.SaveUnFinishExamTaskResultResponse;
import cn.com.obdarix.learningbarapp.dataresponse.SubmitObjectiveExamResultResponse;
import cn.com.obdarix.learningbarapp.datastart.OBDataUtils;
import cn.com.obdarix.learningbarapp.service.ApiClient;
import cn.com.obdarix.learningbarapp.utils.OBJsonUtil;
import cn.com.obdarix.learningbarapp.utils.OBNetUtil;
import cn.com.obdarix.learningbarapp.utils.OBNetworkCallback;
import cn.com.obdarix.learningbarapp.utils.OBUtil;
import cn.com.obdarix.learningbarapp.utils.UIUtils;
import cn.com.obdarix.learningbarapp.views.OBHomeworkQestionLayout;
import cn.com.obdarix.learningbarapp.views.adapter.OBQuestionAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 仿试卷
 */
public class OBLV10HomeWorkDoActivity extends OBLV10BaseActivity implements
                View.OnClickListener {

        /**
         * saveAndSubmit compares its flag argument with this value: it selects the save path,
         * while any other value takes the submit path.
         */
        private static final int HOMEWORK_SAVE_FLAG = 1001;
        /**
         * Passed by the submit dialog; saveAndSubmit treats it as "not save", so it computes the
         * point total and posts a final submission.
         */
        private static final int HOMEWORK_SUBMIT_FLAG = 1002;

        private TextView mExamName, mPageNumber;
        private Button mSaveBtn;
        private ViewPager mViewPager;

        /**
         * The adapter is built around the same list object as mQestionList, so pages appended to
         * that list appear after notifyDataSetChanged.
         */
        private OBQuestionAdapter mQuestionAdapter;
        /**
         * Holds one OBHomeworkQestionLayout per entry of mItems, in the same order. A list index
         * is therefore both a pager position and an item index, and the casts in
         * isVisibleQuestionLayout and saveAndSubmit depend on every entry being that layout type.
         */
        private ArrayList<View> mQestionList;
        /**
         * Database handle used only by the study-time counting helpers; every counting call site
         * checks it for null first.
         */
        private OBDataUtils mDb;

        private ExamTaskItem mExamTaskItem;
        private OBHomeworkExam mExam;
        private OBHomeworkQestion mQestion;
        private int mCourseId;
        private String mStudentCode;
        /**
         * Question parts of the paper; only the first one is ever turned into pages.
         */
        private ArrayList<OBQuestionPart> mParts;
        private ArrayList<OBAssessmentSection> mSections;
        /**
         * Flat list of items taken from all sections of the first part, in section order; created
         * empty in findView and filled once by iniQestionData.
         */
        private ArrayList<OBAssessmentItem> mItems;
        private ArrayList<OBOutComeDeclaration> mOutComeDeclarations;
        private OBResultAnswer mAnswer;
        /**
         * Previously stored per-item answers from the exam; may be null, in which case no page is
         * prefilled.
         */
        private ArrayList<OBResultItemResult> mItemResults;

        /**
         * Total computed by the answer at submit time; it is kept so startHomeworkResult can pass
         * it to the result screen after the server replies.
         */
        private float mCurrentPoint;

        /**
         * Set to true as soon as any page reports itself subjective during saveAndSubmit and never
         * cleared in this class, so it stays true for later submits too.
         */
        private boolean isContianSubjuctive;
        /**
         * Overwritten for every page in the saveAndSubmit loop, so afterwards it only reflects the
         * last page.
         */
        private boolean isSubjective;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                // Window features must be requested before any content is set, which is why this
                // precedes setContentView.
                this.requestWindowFeature(Window.FEATURE_NO_TITLE);
                super.onCreate(savedInstanceState);
                setContentView(R.layout.course_homework_question_do);
                // Must run before findView, because findView reads the task name from
                // mExamTaskItem.
                getIntentData();

                // Forcing this to false makes the receiver registration here and in onResume,
                // onPause and onDestroy depend only on whether the receivers exist.
                isCountIntegral = false;
                mDb = OBDataUtils.getInstance(this);

                // The screen on/off receiver registered here is unregistered in onDestroy under
                // the same condition, keeping registration and removal paired.
                if (!isCountIntegral && observeScreenOnOff != null) {
                        IntentFilter currentFilter = new IntentFilter();
                        currentFilter
                                        .addAction("android.intent.action.SCREEN_ON");
                        currentFilter
                                        .addAction("android.intent.action.SCREEN_OFF");
                        this.registerReceiver(observeScreenOnOff, currentFilter);
                }
                findView();
                // With an exam supplied by the intent, pages are built immediately; otherwise
                // mExam stays null and onResume fetches it.
                if (mExam != null) {
                        iniQestionData();
                }
        }

        /**
         * getExtras returns null when the intent has no extras, and this method would then fail on
         * the first get. The keys must match those the launching screen uses; "HomeworkExam" may
         * be missing, leaving mExam null.
         */
        public void getIntentData() {
                Bundle bundle = this.getIntent().getExtras();
                this.mExamTaskItem = (ExamTaskItem) bundle.get("homeworkItem");
                this.mCourseId = bundle.getInt("courseId");
                this.mStudentCode = bundle.getString("studentCode");
                this.mExam = (OBHomeworkExam) bundle.getSerializable("HomeworkExam");
        }

        /**
         * Called from onResume only while mExam is null. A successful status with a non-null exam
         * builds the pages and returns early. Any other outcome reaching onOBSuccess, either a
         * failed status or a missing exam, shows a toast and closes the screen.
         */
        private void requestHomeItemQuestion() {
                ApiClient.apiService(this).getCourseExamTaskItem(
                                getCurrentProfession().jStudentCode,
                                String.valueOf(mCourseId),
                                String.valueOf(mExamTaskItem.examTaskID),
                                new OBNetworkCallback<LoginObsResponse>(this, true, true) {
                                        @Override
                                        public void onOBSuccess(BusinessResponse br) {
                                                GetCourseExamTaskItemResponse response = (GetCourseExamTaskItemResponse) br;
                                                boolean isSuccess = response.getStatus();
                                                if (isSuccess) {
                                                        mExam = response.getmExam();
                                                        if (mExam != null) {
                                                                iniQestionData();
                                                                return;
                                                        }
                                                }
                                                UIUtils.getInstance().showToast(
                                                                OBLV10HomeWorkDoActivity.this,
                                                                "获取试卷失败");
                                                finish();
                                        }
                                });
        }

        /**
         * Opened after a successful save. Note that the task travels under "homeworkTask" here but
         * arrived as "homeworkItem". Finishing keeps the back key from returning to the paper.
         */
        private void startHomeworkInfo() {
                Intent i = new Intent(this, OBLV10HomeworkInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("homeworkTask", mExamTaskItem);
                bundle.putInt("courseId", mCourseId);
                i.putExtras(bundle);
                startActivity(i);
                finish();
        }

        /**
         * Opened after a successful submit. It relies on mCurrentPoint having been set by
         * saveAndSubmit before the request was sent. The course id key here is "courseID", unlike
         * the "courseId" read in getIntentData.
         */
        private void startHomeworkResult(boolean isSubjective) {
                Intent intent = new Intent(this,
                                OBLV10CourseHomeworkResultActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSubjective", isSubjective);
                bundle.putSerializable("examItem", this.mExamTaskItem);
                bundle.putFloat("point", this.mCurrentPoint);
                bundle.putInt("courseID", this.mCourseId);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
        }

        /**
         * Creates mItems and mQestionList before any exam data is processed; iniQestionData
         * appends to mItems, so this must run first.
         */
        private void findView() {
                this.mItems = new ArrayList<OBAssessmentItem>();
                mQestionList = new ArrayList<View>();
                this.mViewPager = (ViewPager) this.findViewById(R.id.questionPages);
                mQuestionAdapter = new OBQuestionAdapter(mQestionList);
                this.mViewPager.setAdapter(mQuestionAdapter);
                this.mViewPager
                                .setOnPageChangeListener(new QuestionPageChangeListener());

                this.mExamName = (TextView) this.findViewById(R.id.homeworkName);
                this.mSaveBtn = (Button) this.findViewById(R.id.saveHomeworkBtn);
                this.mPageNumber = (TextView) this.findViewById(R.id.pageNumber);

                this.mSaveBtn.setOnClickListener(this);
                mExamName.setText(this.mExamTaskItem.getExamTaskName());
        }

        /**
         * Only the first question part is used. A null or empty part list closes the screen
         * without showing a message.
         */
        private void iniQestionData() {
                mQestion = mExam.getmHomeworkQestion();
                mParts = mQestion.getmQuestionParts();
                if (mParts == null || mParts.size() == 0) {
                        finish();
                        return;
                }

                mSections = mParts.get(0).getmSections();
                if (mSections != null) {
                        int sectionSize = mSections.size();
                }
                // The stored answer's item results may be null; findResultItemByItem handles that
                // by prefilling nothing.
                mAnswer = mExam.getmAnswer();
                mItemResults = mAnswer.getmItemResults();

                // Flattens the sections in order and stamps each item with its section title as
                // the question type. For example, sections holding 3 and 2 items give 5 pages,
                // numbered 1 to 5 across both sections. Each section's item list is assumed to be
                // non-null.
                for (int i = 0; mSections != null && i < mSections.size(); i++) {
                        OBAssessmentSection section = mSections.get(i);
                        ArrayList<OBAssessmentItem> items = section.getmObAssessmentItems();
                        for (int j = 0; j < items.size(); j++) {
                                OBAssessmentItem item = items.get(j);
                                item.setmQustionType(section.getmTitle());
                                mItems.add(item);
                        }
                }
                initAppearQuestion();
        }

        /**
         * Builds one page per item, pairing each with its earlier answer if any. It then sets the
         * page label from the pager position plus one and the item count, so the first of 5 pages
         * shows 1 and 5.
         */
        private void initAppearQuestion() {
                for (int i = 0; i < mItems.size(); i++) {
                        OBAssessmentItem item = mItems.get(i);
                        OBResultItemResult itemResult = this.findResultItemByItem(item);
                        mQestionList.add(getQeustionView(item, itemResult, i));
                }
                mQuestionAdapter.notifyDataSetChanged();

                mPageNumber.setText(Html.fromHtml(OBUtil.getString(this,
                                R.string.ob_homework_string_pageNumber,
                                mViewPager.getCurrentItem() + 1, mItems.size())));
        }

        /**
         * Linear search over the stored results by identifier. The first match wins when
         * identifiers repeat, and null is returned when nothing matches or no results exist. A
         * null item id would throw on equals.
         */
        private OBResultItemResult findResultItemByItem(OBAssessmentItem item) {
                OBResultItemResult itemResult = null;
                if (mItemResults != null) {
                        for (int i = 0; i < mItemResults.size(); i++) {
                                String id = mItemResults.get(i).getmIdentifier();
                                if (item.getmID().equals(id)) {
                                        itemResult = mItemResults.get(i);
                                        break;
                                }
                        }
                }
                return itemResult;
        }

        /**
         * Each layout receives this activity in its constructor and can ask whether it is the page
         * now shown; the comparison is by object identity against the pager's current entry.
         */
        public boolean isVisibleQuestionLayout(OBHomeworkQestionLayout layout) {
                OBHomeworkQestionLayout l = (OBHomeworkQestionLayout) mQestionList
                                .get(mViewPager.getCurrentItem());
                if (l == layout) {
                        return true;
                }
                return false;
        }

        /**
         * The page number shown is index plus one. Only the last page gets the submit button,
         * wired to this activity's onClick, which handles SubmitHomeworkBtn. The size check is
         * valid because mItems is fully filled before any page is built.
         */
        private View getQeustionView(OBAssessmentItem item,
                        OBResultItemResult itemResult, int index) {
                OBHomeworkQestionLayout layout = new OBHomeworkQestionLayout(this,
                                item, itemResult, index + 1, this);
                if (index == mItems.size() - 1) {
                        layout.setSubmitOnClickListener(this);
                        layout.setSubmitVisiliby();
                }
                return layout;
        }

        @Override
        public void onClick(View v) {
                // Both buttons reuse the same dialog helper, differing only in message text and in
                // the listener that handles the answer.
                if (v.getId() == R.id.saveHomeworkBtn) {
                        UIUtils.getInstance().showSaveHomeworkDialog(
                                        this,
                                        OBUtil.getString(this,
                                                        R.string.ob_homework_dialog_save_tips),
                                        mSaveListener);

                } else if (v.getId() == R.id.SubmitHomeworkBtn) {
                        UIUtils.getInstance().showSaveHomeworkDialog(
                                        this,
                                        OBUtil.getString(this,
                                                        R.string.ob_homework_dialog_submit_tips),
                                        mSubmitListener);
                }
        }

        /**
         * Every button press counts as user activity for the study-time counter. Only the positive
         * button saves; the negative one just records the click.
         */
        private DialogInterface.OnClickListener mSaveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                                if ((mDb != null)
                                                && (String.valueOf(mCourseId) != null)) {
                                        OBLV10CountCourseScore.perClickUpdate(mDb,
                                                        OBLV10HomeWorkDoActivity.this,
                                                        String.valueOf(mCourseId));
                                }
                                saveAndSubmit(HOMEWORK_SAVE_FLAG); // 保存
                                dialog.dismiss();
                                break;
                        case DialogInterface.BUTTON_NEGATIVE:
                                if ((mDb != null)
                                                && (String.valueOf(mCourseId) != null)) {
                                        OBLV10CountCourseScore.perClickUpdate(mDb,
                                                        OBLV10HomeWorkDoActivity.this,
                                                        String.valueOf(mCourseId));
                                }
                                break;
                        default:
                                break;
                        }
                }
        };

        /**
         * Handles the back-key dialog. The negative button closes the screen without saving, the
         * neutral button dismisses the dialog, and the positive button saves; after a successful
         * save the screen closes through startHomeworkInfo.
         */
        private DialogInterface.OnClickListener mExitListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                                if ((mDb != null)
                                                && (String.valueOf(mCourseId) != null)) {
                                        OBLV10CountCourseScore.perClickUpdate(mDb,
                                                        OBLV10HomeWorkDoActivity.this,
                                                        String.valueOf(mCourseId));
                                }
                                finish();

                        case DialogInterface.BUTTON_NEUTRAL:
                                if ((mDb != null)
                                                && (String.valueOf(mCourseId) != null)) {
                                        OBLV10CountCourseScore.perClickUpdate(mDb,
                                                        OBLV10HomeWorkDoActivity.this,
                                                        String.valueOf(mCourseId));
                                }
                                dialog.dismiss();
                                break;
                        case DialogInterface.BUTTON_POSITIVE:
                                if ((mDb != null)
                                                && (String.valueOf(mCourseId) != null)) {
                                        OBLV10CountCourseScore.perClickUpdate(mDb,
                                                        OBLV10HomeWorkDoActivity.this,
                                                        String.valueOf(mCourseId));
                                }
                                saveAndSubmit(HOMEWORK_SAVE_FLAG);
                                break;
                        }
                }
        };

        /**
         * Same shape as the save listener, but the positive button sends the final submission.
         */
        private DialogInterface.OnClickListener mSubmitListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                                if ((mDb != null)
                                                && (String.valueOf(mCourseId) != null)) {
                                        OBLV10CountCourseScore.perClickUpdate(mDb,
                                                        OBLV10HomeWorkDoActivity.this,
                                                        String.valueOf(mCourseId));
                                }
                                saveAndSubmit(HOMEWORK_SUBMIT_FLAG);
                                dialog.dismiss();
                                break;
                        case DialogInterface.BUTTON_NEGATIVE:
                                if ((mDb != null)
                                                && (String.valueOf(mCourseId) != null)) {
                                        OBLV10CountCourseScore.perClickUpdate(mDb,
                                                        OBLV10HomeWorkDoActivity.this,
                                                        String.valueOf(mCourseId));
                                }
                                break;
                        }
                }
        };

        // 保存或提交
        private void saveAndSubmit(int flag) {
                // Builds a fresh answer on every call rather than reusing mAnswer. The context's
                // session id and the test result both carry the paper identifier; they stay unset
                // if mQestion is null.
                OBResultAnswer answer = new OBResultAnswer();

                OBResultContext context = new OBResultContext();
                OBResultSessionID resultSessionID = new OBResultSessionID();
                if (mQestion != null) {
                        resultSessionID.setmID(mQestion.getmIdentifier());
                }
                ArrayList<OBResultSessionID> sessionIDs = new ArrayList<OBResultSessionID>();
                sessionIDs.add(resultSessionID);
                context.setSessionIDs(sessionIDs);
                ArrayList<OBResultContext> contexts = new ArrayList<OBResultContext>();
                contexts.add(context);
                answer.setmContexts(contexts);

                OBResultTestResult result = new OBResultTestResult();
                if (mQestion != null) {
                        result.setmIdentifier(mQestion.getmIdentifier());
                }
                ArrayList<OBResultTestResult> arrayList = new ArrayList<OBResultTestResult>();
                arrayList.add(result);
                answer.setmResults(arrayList);

                OBResultTestSession session = new OBResultTestSession();
                ArrayList<OBResultTestSession> sessions = new ArrayList<OBResultTestSession>();
                sessions.add(session);

                OBResultPartDuration duration = new OBResultPartDuration();
                ArrayList<OBResultPartDuration> durations = new ArrayList<OBResultPartDuration>();
                durations.add(duration);
                session.setmDurations(durations);

                OBResultOutcome outcome = new OBResultOutcome();
                ArrayList<OBResultOutcome> outcomes = new ArrayList<OBResultOutcome>();
                // Integer.parseInt throws NumberFormatException if the task's top number is not a
                // plain integer string, which would abort the save or submit before anything is
                // sent.
                outcome.setmMasteryValue(Integer.parseInt(mExamTaskItem.getExamTaskTopNum()));
                outcomes.add(outcome);

                // 获取每一题的结果
                ArrayList<OBResultItemResult> itemResults = new ArrayList<OBResultItemResult>();
                // Walks every page in order. Pages returning a null result are left out of the
                // answer. Any subjective page sets the sticky isContianSubjuctive flag used later
                // for the submit state and the result screen.
                for (int i = 0; i < mQestionList.size(); i++) {
                        OBHomeworkQestionLayout layout = (OBHomeworkQestionLayout) this.mQestionList
                                        .get(i);
                        OBResultItemResult itemResult = layout.getQusetionData();
                        if (itemResult != null) {
                                itemResults.add(itemResult);
                        }
                        this.isSubjective = layout.isSubjective();
                        if (this.isSubjective) {
                                this.isContianSubjuctive = true;
                        }
                }
                answer.setmItemResults(itemResults);
                // The save path posts the answer and logs action code 5. The submit path asks the
                // answer for its point total, stores it for the result screen, posts it with the
                // subjective flag, and logs code 4.
                if (flag == HOMEWORK_SAVE_FLAG) {
                        requestSaveRequest(answer);
                        addUserActionCount(String.valueOf(mCourseId),
                                        String.valueOf(mExam.getmHomeworkId()),
                                        String.valueOf(5));
                } else {
                        float totalPoint = answer.getSubmitPoint();
                        this.mCurrentPoint = totalPoint;
                        requestSubmitRequest(answer, totalPoint, this.isContianSubjuctive);
                        addUserActionCount(String.valueOf(mCourseId),
                                        String.valueOf(mExam.getmHomeworkId()),
                                        String.valueOf(4));
                }
        }

        /**
         * Overwrites answer.txt at the root of external storage with the string's bytes in the
         * platform default charset. Failures are only printed, so a failed write never stops the
         * caller.
         */
        public void writeFile(String s) {
                File file;
                try {
                        file = new File(Environment.getExternalStorageDirectory()
                                        + "/answer.txt");
                        FileOutputStream out = new FileOutputStream(file);
                        try {
                                out.write(s.getBytes());
                        } finally {
                                out.close();
                        }
                } catch (FileNotFoundException e) {
                        e.printStackTrace();
                } catch (IOException e) {
                        e.printStackTrace();
                }

        }

        /**
         * The same JSON is written to the local file before it is posted. A true status opens the
         * info screen and closes this one. A false status only shows a toast, leaving the paper
         * open, and a null response does nothing.
         */
        public void requestSaveRequest(OBResultAnswer answer) {
                String jsonAnString = OBJsonUtil.generateAnswerJsonData(answer);
                writeFile(jsonAnString);
                ApiClient
                                .apiService(this)
                                .saveUnFinishExamTaskResult(
                                                mStudentCode,
                                                String.valueOf(mCourseId),
                                                String.valueOf(mExam.getmHomeworkId()),
                                                jsonAnString,
                                                new OBNetworkCallback<SaveUnFinishExamTaskResultResponse>(
                                                                this, true, true) {
                                                        @Override
                                                        public void onOBSuccess(BusinessResponse br) {
                                                                SaveUnFinishExamTaskResultResponse response = (SaveUnFinishExamTaskResultResponse) br;
                                                                if (response != null) {
                                                                        boolean state = response.getStatus();
                                                                        if (state) {
                                                                                startHomeworkInfo();
                                                                        } else {
                                                                                UIUtils.getInstance().showToast(
                                                                                                OBLV10HomeWorkDoActivity.this,
                                                                                                "保存试卷失败");
                                                                        }
                                                                }
                                                        }
                                                });
        }

        /**
         * The state code sent is 2 when any page was subjective and 4 otherwise. The total is sent
         * as its float text, so 85f becomes "85.0". Success opens the result screen using the
         * activity's sticky flag, which is the same value saveAndSubmit passed in.
         */
        public void requestSubmitRequest(OBResultAnswer answer, float totalPoint,
                        boolean isSubjective) {
                int state = isSubjective ? 2 : 4;
                String jsonAnString = OBJsonUtil.generateAnswerJsonData(answer);
                ApiClient
                                .apiService(this)
                                .submitObjectiveExamResult(
                                                mStudentCode,
                                                String.valueOf(mCourseId),
                                                String.valueOf(mExam.getmHomeworkId()),
                                                jsonAnString,
                                                String.valueOf(totalPoint),
                                                String.valueOf(state),
                                                new OBNetworkCallback<SubmitObjectiveExamResultResponse>(
                                                                this, true, true) {
                                                        @Override
                                                        public void onOBSuccess(BusinessResponse br) {
                                                                SubmitObjectiveExamResultResponse response = (SubmitObjectiveExamResultResponse) br;

                                                                if ((response != null)
                                                                                && (response.getStatus())) {
                                                                        startHomeworkResult(isContianSubjuctive);
                                                                } else {
                                                                        UIUtils.getInstance().showToast(
                                                                                        OBLV10HomeWorkDoActivity.this,
                                                                                        "提交试卷失败");
                                                                }
                                                        }
                                                });
        }

        /**
         * Consuming the back key with true stops the default finish; the exit dialog decides
         * instead. All other keys keep default handling.
         */
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                        UIUtils.getInstance().showExitDoHomeworkDialog(
                                        this,
                                        OBUtil.getString(this,
                                                        R.string.ob_homework_dialog_exit_tips),
                                        mExitListener);
                } else {
                        return super.onKeyDown(keyCode, event);
                }
                return true;
        }

        /**
         * Only the settle-to-idle event is handled. The page label is refreshed when a swipe comes
         * to rest, and each settle also records a click for the study-time counter. For example,
         * stopping on the third of 5 pages shows 3 and 5.
         */
        class QuestionPageChangeListener implements ViewPager.OnPageChangeListener {

                @Override
                public void onPageScrollStateChanged(int state) {
                        switch (state) {
                        case ViewPager.SCROLL_STATE_IDLE:
                                if ((mDb != null)
                                                && (String.valueOf(mCourseId) != null)) {
                                        OBLV10CountCourseScore.perClickUpdate(mDb,
                                                        OBLV10HomeWorkDoActivity.this,
                                                        String.valueOf(mCourseId));
                                }
                                mPageNumber.setText(Html.fromHtml(OBUtil.getString(
                                                OBLV10HomeWorkDoActivity.this,
                                                R.string.ob_homework_string_pageNumber,
                                                mViewPager.getCurrentItem() + 1, mItems.size())));
                                break;
                        default:
                                break;
                        }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset,
                                int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                }
        }

        /**
         * The home-key receiver is registered on every resume and removed on every pause under the
         * same condition, so it is live only while the screen is in front.
         */
        @Override
        protected void onResume() {
                super.onResume();
                if (!isCountIntegral && observeHomeClick != null) {
                        IntentFilter homeFilter = new IntentFilter();
                        homeFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
                        this.registerReceiver(observeHomeClick, homeFilter);
                }
                // onResume runs after onCreate, so when the intent carried no exam the fetch
                // starts on the first resume; pages are then built from the callback.
                if (mExam == null) {
                        requestHomeItemQuestion();
                }
        }

        @Override
        protected void onPause() {
                // Paired with the registration in onResume.
                super.onPause();
                if (!isCountIntegral && observeHomeClick != null) {
                        unregisterReceiver(observeHomeClick);
                }
        }

        @Override
        protected void onDestroy() {
                // Paired with the registration in onCreate.
                super.onDestroy();
                if (!isCountIntegral && observeScreenOnOff != null) {
                        unregisterReceiver(observeScreenOnOff);
                }
        }

        /**
         * Extends the base hook by saving the course's counted study points for this course id.
         */
        @Override
        public void offScreenSave() {
                super.offScreenSave();
                OBLV10CountCourseScore.offScreenSavePoint(mDb, this,
                                String.valueOf(mCourseId));
        }

        /**
         * Counts the points gathered for this course. Only when the total is positive and a
         * network is available is it reported and a new counting period started; otherwise
         * counting is not restarted here.
         */
        @Override
        public void onScreenSave() {
                super.onScreenSave();
                int totalScore = OBLV10CountCourseScore.onCountCoursePoint(mDb,
                                this, String.valueOf(mCourseId));
                if ((totalScore > 0) && (OBNetUtil.checkNet(this))) {
                        ApiClient.apiService(this).AddOBUserCourseTotalTime(
                                        String.valueOf(mCourseId), String.valueOf(totalScore),
                                        null);
                        OBLV10CountCourseScore.startCountCoursePoint(mDb, this,
                                        String.valueOf(mCourseId));
                }
        }

        /**
         * Like onScreenSave, but ends the current counting period before reporting. Counting
         * restarts only after a positive total has been sent while the network is up.
         */
        @Override
        public void onHomeClicked() {
                super.onHomeClicked();
                int totalScore = OBLV10CountCourseScore.endCourseCountPoint(mDb,
                                this, String.valueOf(mCourseId));
                if ((totalScore > 0) && (OBNetUtil.checkNet(this))) {
                        ApiClient.apiService(this).AddOBUserCourseTotalTime(
                                        String.valueOf(mCourseId), String.valueOf(totalScore),
                                        null);
                        OBLV10CountCourseScore.startCountCoursePoint(mDb, this,
                                        String.valueOf(mCourseId));
                }
        }
}
