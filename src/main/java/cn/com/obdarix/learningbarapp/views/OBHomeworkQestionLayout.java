/*
 * Builds the on-screen form for one homework question from an assessment item, restores any
 * earlier answer and turns the current input back into a scored result. Construction reads the
 * template of the item's first response processing and inflates one of five layouts, then fills it
 * with radio groups, check boxes or text fields. Each answer widget is tagged with its interaction
 * or choice and kept in mView. Question and option text goes through setViewText, which renders
 * HTML and, when img tags are present, downloads the pictures on a background task and inserts
 * them as image spans. Radio, check box and text listeners set isChange, and getQusetionData uses
 * that flag together with the saved result to decide whether to build a new OBResultItemResult.
 */
package cn.com.obdarix.learningbarapp.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.activity_v10.course.OBLV10HomeWorkDoActivity;
import cn.com.obdarix.learningbarapp.bean.exam.OBAssessmentItem;
import cn.com.obdarix.learningbarapp.bean.exam.OBChoiceInteraction;
import cn.com.obdarix.learningbarapp.bean.exam.OBCorrectResponse;
import cn.com.obdarix.learningbarapp.bean.exam.OBExtendedTextInteraction;
import cn.com.obdarix.learningbarapp.bean.exam.OBItemBody;
import cn.com.obdarix.learningbarapp.bean.exam.OBMapEntry;
import cn.com.obdarix.learningbarapp.bean.exam.OBMapping;
import cn.com.obdarix.learningbarapp.bean.exam.OBOutComeDeclaration;
import cn.com.obdarix.learningbarapp.bean.exam.OBQestionContent;
import cn.com.obdarix.learningbarapp.bean.exam.OBResponseDeclareation;
import cn.com.obdarix.learningbarapp.bean.exam.OBResponseProcessing;
import cn.com.obdarix.learningbarapp.bean.exam.OBResultItemResult;
import cn.com.obdarix.learningbarapp.bean.exam.OBResultItemSession;
import cn.com.obdarix.learningbarapp.bean.exam.OBResultOutcome;
import cn.com.obdarix.learningbarapp.bean.exam.OBResultResponseVariable;
import cn.com.obdarix.learningbarapp.bean.exam.OBSimpleChoice;
import cn.com.obdarix.learningbarapp.bean.exam.OBTextEntryInteraction;
import cn.com.obdarix.learningbarapp.bean.exam.OBValue;
import cn.com.obdarix.learningbarapp.utils.OBUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;

/**
 * The layout registers itself as the listener for every radio group and check box it creates, so
 * any selection change reaches onCheckedChanged and marks the answer as changed.
 */
@SuppressLint("NewApi")
public class OBHomeworkQestionLayout extends LinearLayout implements RadioGroup.OnCheckedChangeListener,
        CompoundButton.OnCheckedChangeListener {

    private OBAssessmentItem mAssessmentItem;
    private Context mContext;
    private String mTemplate;
    /**
     * Previously saved answer for this question, or null when the question has not been answered
     * before; restored selections and text are read only from it.
     */
    private OBResultItemResult mItemResult;
    private OBItemBody mItemBody;
    private ArrayList<OBQestionContent> mContents;
    private ArrayList<OBQestionContent> mQestionContents;
    private ArrayList<OBChoiceInteraction> mChoiceInteractions;
    private ArrayList<OBResponseDeclareation> mResponseDeclareations;
    private ArrayList<OBCorrectResponse> mCorrectResponses;
    private ArrayList<OBResultOutcome> mResultOutcomes;
    private ArrayList<OBResultResponseVariable> mResultResponseVariables;
    private ArrayList<OBMapping> mMappings;
    private ArrayList<OBOutComeDeclaration> mComeDeclarations;
    private ArrayList<OBTextEntryInteraction> mEntryInteractions;
    private LinearLayout mAnswerLayout;
    /**
     * Answer widgets in creation order: radio groups for single and composite choice, check boxes
     * for multiple choice, edit texts for the text templates. getResultItemSession casts each
     * entry according to mTemplate, so only one kind of view may be stored per question.
     */
    private ArrayList<View> mView;

    private static final int RESPONSE_ID_NUM = 100011;

    private TextView mQestionText;
    private Button mSubmitBtn;
    private EditText answerText;
    private TextView mQestionTypeView;
    /**
     * Number shown in bold in front of the question text by getQeustionTitle.
     */
    private int mQuestionNumber;
    private View mSubmitView;

    /**
     * True only for the ExtendedText and SubjectiveTextEntry templates, whose answers are free
     * text with no score computed here.
     */
    private boolean isSubjective;
    /**
     * Set by the text watcher and both checked-change callbacks; it is never reset, so once any
     * input changes, getQusetionData always builds a result.
     */
    private boolean isChange;

    public OBHomeworkQestionLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public OBHomeworkQestionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public boolean isSubjective() {
        return isSubjective;
    }
    /**
     * Returns the line height for a text size as descent minus ascent, rounded up; ascent is
     * negative, so both extents add, e.g. ascent -18.5 and descent 4.8 give 23.3, returned as 24.
     */
    public int getFontHeight(float fontSize)
    {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    /**
     * Fields are assigned before init runs because initHomeworkQuestion immediately reads
     * mAssessmentItem and mItemResult to build the view.
     */
    public OBHomeworkQestionLayout(Context context, OBAssessmentItem assessmentItem,
                                   OBResultItemResult itemResult, int questionIndex, OBLV10HomeWorkDoActivity activity) {
        super(context);
        this.mAssessmentItem = assessmentItem;
        this.mItemResult = itemResult;
        this.mQuestionNumber = questionIndex;

        parentActivity = activity;

        init(context);
    }

    OBLV10HomeWorkDoActivity parentActivity;

    /**
     * mView must exist before initHomeworkQuestion, since every init method adds its answer
     * widgets to it.
     */
    private void init(Context context) {
        this.mContext = context;
        mView = new ArrayList<View>();
        initHomeworkQuestion();
    }

    /**
     * Reads only the first response processing and the first item body. getmObMappings on the
     * first declaration requires at least one response declaration to exist.
     */
    public void initHomeworkQuestion() {
        OBResponseProcessing processing = mAssessmentItem.getmResponseProcessings().get(0);
        mItemBody = mAssessmentItem.getmIObItemBodies().get(0);
        mResponseDeclareations = mAssessmentItem.getmResponseDeclareations();
        mComeDeclarations = mAssessmentItem.getmObOutComeDeclarations();
        mMappings = mResponseDeclareations.get(0).getmObMappings();

        // Saved answers come only from the first item session of the previous result; with no
        // previous result, the find methods fall back to -1, an empty list, an empty string or an
        // empty map.
        if (mItemResult != null) {
            mResultOutcomes = mItemResult.getmItemResults().get(0).getmOutcomes();
            mResultResponseVariables = mItemResult.getmItemResults().get(0).getmResponseVariables();
        }
        initQeustionLayout(processing);
    }

    View mQestionView = null;

    /**
     * Picks the layout from the processing template, compared case-insensitively. An unknown
     * template leaves mQestionView null, so nothing is added and the submit button fields stay
     * null.
     */
    private void initQeustionLayout(OBResponseProcessing processing) {
        mTemplate = processing.getmTemplate();
        // Single choice reuses the composite builder, so it restores per-group answers by index
        // and only shows prompts and points when there is more than one interaction.
        if (mTemplate.equalsIgnoreCase("SingleChoice")) { //单选题
            mQestionView = LayoutInflater.from(mContext).inflate(R.layout.course_homework_question_single, null);
            initComspositeQeustion(mQestionView);
        } else if (mTemplate.equalsIgnoreCase("ExtendedText")) { //问答题
            mQestionView = LayoutInflater.from(mContext).inflate(R.layout.course_homework_question_extendedtext, null);
            initExtendedQeustion(mQestionView);
        } else if (mTemplate.equalsIgnoreCase("CompositeChoice")) { // 综合
            mQestionView = LayoutInflater.from(mContext).inflate(R.layout.course_homework_question_composite, null);
            initComspositeQeustion(mQestionView);
        } else if (mTemplate.equalsIgnoreCase("MultipleChoice")) { // 多选题
            mQestionView = LayoutInflater.from(mContext).inflate(R.layout.course_homework_question_multiple, null);
            initMultipleQeustion(mQestionView);
        } else if (mTemplate.equalsIgnoreCase("SubjectiveTextEntry")) { // 带输入框的
            mQestionView = LayoutInflater.from(mContext).inflate(R.layout.course_homework_question_subjectivetext, null);
            initSubjuectiveTextQeustion(mQestionView);
        }

        // Every inflated layout must contain submitLayout, SubmitHomeworkBtn and questionType,
        // since they are looked up and used without null checks.
        if (mQestionView != null) {
            mSubmitView = mQestionView.findViewById(R.id.submitLayout);
            mSubmitBtn = (Button) mQestionView.findViewById(R.id.SubmitHomeworkBtn);
            mQestionTypeView = (TextView) mQestionView.findViewById(R.id.questionType);
            mQestionTypeView.setTag("mQestionTypeView");

            // The header shows the question type and the total score with one decimal, summed from
            // all response declarations; mResponseDeclareations is already set by
            // initHomeworkQuestion at this point.
            setViewText(mQestionTypeView, OBUtil.getString(mContext, R.string.ob_homework_string_questionPoint, mAssessmentItem.getmQustionType(), OBUtil.getOneDecimal(getQeustionTotalPoint())), false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            addView(mQestionView, layoutParams);
        }
    }

    private void initSingleQeustion(View view, int index) {
        mQestionText = (TextView) view.findViewById(R.id.QuestionText);
        mAnswerLayout = (LinearLayout) view.findViewById(R.id.AnswerLayout);
        setViewText(mQestionText, getQeustionTitle(mItemBody.getmQestionContents().get(0).getmContent()), true);

        mChoiceInteractions = mItemBody.getmObChoiceInteractions();
        int selected = findSinglerAnswer();
        for (int i = 0; i < mChoiceInteractions.size(); i++) {
            RadioGroup radioGroup = getQestionRadioGroup();
            ArrayList<OBSimpleChoice> arrayList = mChoiceInteractions.get(i).getmSimpleChoices();

            radioGroup.setTag(mChoiceInteractions.get(i));
            for (int j = 0; j < arrayList.size(); j++) {
                OBSimpleChoice choice = arrayList.get(j);
                RadioButton radioButton = getQuestionRadioButton(choice, index);
                radioButton.setTag(choice);
                radioGroup.addView(radioButton);
                if (j == selected) {
                    radioButton.setChecked(true);
                }
            }
            radioGroup.setOnCheckedChangeListener(this);
            mAnswerLayout.addView(radioGroup);
            mView.add(radioGroup);
        }
    }


    /**
     * Builds one check box per option of the first choice interaction only; further interactions
     * are ignored for this template.
     */
    private void initMultipleQeustion(View view) {
        mQestionText = (TextView) view.findViewById(R.id.QuestionText);
        mAnswerLayout = (LinearLayout) view.findViewById(R.id.AnswerLayout);

        setViewText(mQestionText, getQeustionTitle(mItemBody.getmQestionContents().get(0).getmContent()), true);
        mChoiceInteractions = mItemBody.getmObChoiceInteractions();

        ArrayList<OBSimpleChoice> arrayList = mChoiceInteractions.get(0).getmSimpleChoices();
        // The saved values are compared with option positions j, so a box is restored correctly
        // only when its stored value equals its zero-based position.
        ArrayList<Integer> integers = findMultipleAnswer();
        for (int j = 0; j < arrayList.size(); j++) {
            OBSimpleChoice choice = arrayList.get(j);
            CheckBox checkBox = getQusetionCheckBox(j, choice);
            checkBox.setTag(choice);

            mAnswerLayout.addView(checkBox);
            if (integers.contains(j)) {
                checkBox.setChecked(true);
            }
            // The listener is already attached inside getQusetionCheckBox, so checking a restored
            // box above sets isChange. This is harmless because restoration only happens when
            // mItemResult is non-null, and then getQusetionData builds a result anyway.
            checkBox.setOnCheckedChangeListener(this);
            mView.add(checkBox);
        }
    }


    /**
     * Builds one radio group per choice interaction, restores its saved option and, when there are
     * several interactions, surrounds each group with a numbered prompt and its point value.
     */
    private void initComspositeQeustion(View view) {
        mQestionText = (TextView) view.findViewById(R.id.QuestionText);
        mAnswerLayout = (LinearLayout) view.findViewById(R.id.AnswerLayout);
        setViewText(mQestionText, getQeustionTitle(mItemBody.getmQestionContents().get(0).getmContent()), true);
        mChoiceInteractions = mItemBody.getmObChoiceInteractions();
        int count = mChoiceInteractions.size();
        int totalRadioCount = 0;
        for (int i = 0; i < count; i++) {
            RadioGroup radioGroup = getQestionRadioGroup();
            // Points for group i come from response declaration i, so declarations must be in the
            // same order as the interactions and at least as many.
            float point = getQuestionPoint(mResponseDeclareations.get(i).getmObMappings());
            ArrayList<OBSimpleChoice> arrayList = mChoiceInteractions.get(i).getmSimpleChoices();
            // -1 when nothing was saved for this group. Otherwise it is matched against option
            // position j, so the restore assumes stored values equal option positions.
            int selected = findComspositeAnswer(i);

            radioGroup.setTag(mChoiceInteractions.get(i));
            for (int j = 0; j < arrayList.size(); j++) {
                OBSimpleChoice choice = arrayList.get(j);
                // totalRadioCount keeps counting across groups, so the index passed in is the
                // option's position in the whole question, not within its group.
                RadioButton radioButton = getQuestionRadioButton(choice, totalRadioCount++);
                radioGroup.addView(radioButton);
                // This tag replaces the identifier tag set in getQuestionRadioButton;
                // getResultItemSession reads the tag back as an OBSimpleChoice, so this order must
                // stay.
                radioButton.setTag(choice);
                if (selected != -1) {
                    if (j == selected) {
                        radioButton.setChecked(true);
                    }
                }
            }
            radioGroup.setOnCheckedChangeListener(this);
            String title = mChoiceInteractions.get(i).getmPrompt();
            // With a single interaction, the question text already acts as the prompt, so no
            // numbered label or per-part points are added.
            if (count > 1) {
                View v = getFlagTextView(i, title);
                mAnswerLayout.addView(v);
            }
            mAnswerLayout.addView(radioGroup);
            if (count > 1) {
                mAnswerLayout.addView(getPointView(point));
            }
            mView.add(radioGroup);
        }
    }


    /**
     * Builds a fill-in question: all content parts are joined into one question text, then each
     * text entry interaction gets a numbered row with an edit text and its point value.
     */
    private void initSubjuectiveTextQeustion(View view) {
        isSubjective = true;
        mQestionText = (TextView) view.findViewById(R.id.QuestionText);
        mAnswerLayout = (LinearLayout) view.findViewById(R.id.AnswerLayout);
        mQestionContents = mItemBody.getmQestionContents();
        mEntryInteractions = mItemBody.getmTextEntryInteractions();
        // Saved text keyed by response identifier; getQuestionEditText looks it up with each
        // interaction's ID.
        HashMap<String, String> hashMap = findSubjectiveTextAnswer();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < mQestionContents.size(); i++) {
            if (i < mQestionContents.size()) {
                // A numbered marker from ob_homework_string_Line follows every part except the
                // last. For three parts the text reads part1, marker 1, part2, marker 2, part3.
                // The enclosing i < size test always holds inside the loop.
                if ((i + 1) == mQestionContents.size()) {
                    buffer.append(mQestionContents.get(i).getmContent());
                } else {
                    buffer.append(mQestionContents.get(i).getmContent() + OBUtil.getString(mContext, R.string.ob_homework_string_Line, i + 1));
                }
            }
        }
        setViewText(mQestionText, getQeustionTitle(buffer.toString()), true);
        for (int i = 0; i < mEntryInteractions.size(); i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            mAnswerLayout.addView(getQuestionEditText(mEntryInteractions.get(i), hashMap, i + 1), layoutParams);
            // Points for entry i come from response declaration i, so declarations must follow the
            // order of the entry interactions.
            float point = getQuestionPoint(mResponseDeclareations.get(i).getmObMappings());
            mAnswerLayout.addView(getPointView(point));
        }
    }


    /**
     * Builds a single free-text answer field from the layout, tagged with the first extended text
     * interaction, which getResultItemSession reads back for its response identifier.
     */
    private void initExtendedQeustion(View view) {
        isSubjective = true;
        TextView mQeustionView = (TextView) view.findViewById(R.id.QuestionText);
        setViewText(mQeustionView, getQeustionTitle(mItemBody.getmQestionContents().get(0).getmContent()), true);
        ArrayList<OBExtendedTextInteraction> extendedTextInteractions = mItemBody.getmInteractions();
        answerText = (EditText) view.findViewById(R.id.answerEditText);
        // The watcher is attached before any saved answer is set, so restoring the text also marks
        // the answer as changed.
        answerText.addTextChangedListener(mTextWatcher);
        answerText.setTag(extendedTextInteractions.get(0));
        answerText.setHint(OBUtil.getString(mContext, R.string.ob_homework_string_question_hint, mAssessmentItem.getmQustionType()));

        // An empty string means nothing saved; otherwise the stored text is passed through
        // OBUtil.getFormatContent with a <br/> argument before display.
        String answer = findExtentedTextAnswer();
        if (answer != null && !answer.equals("")) {
            setViewText(answerText, OBUtil.getFormatContent(answer, "<br/>"), false);
        }

        mView.add(answerText);
    }

    /**
     * 显示html内容，图片异步加载后以ImageSpan插入
     */
    private void setViewText(final View target, String htmlInfo, final boolean fillWidth) {
        // 匹配图片的正则表达式
        String regexImage = "<img[^>]*src=(.*?)[^>]*?>";
        // Each img tag is replaced in htmlInfo by a placeholder [img_N], where N is the index of
        // its src in imgsAddress, so the two stay paired when the pictures arrive. For example,
        // text with two pictures becomes "a [img_0] b [img_1]" with two addresses.
        Pattern patternImage = Pattern.compile(regexImage, Pattern.CASE_INSENSITIVE);
        Matcher matcherImage = patternImage.matcher(htmlInfo);
        int i = 0;
        ArrayList<String> imgsAddress = new ArrayList<String>();
        boolean isHtml = false;
        while (matcherImage.find()) {
            isHtml = true;
            String group = matcherImage.group();
            // The src value is taken up to the first quote, closing bracket or whitespace, so an
            // opening quote is skipped but other quoting may remain and is stripped later in
            // doInBackground.
            Matcher m = Pattern.compile("src=\"?(.*?)(\"|>|\\s+)").matcher(group);
            while (m.find()) {
                String src = m.group(1);
                imgsAddress.add(src);
                htmlInfo = htmlInfo.replace(group, "[img_" + (i++) + "]");
            }
        }
        // Jsoup reduces the placeholder text to plain text, so any other markup such as the bold
        // question number is lost when a picture is present; the no-image branch keeps it through
        // Html.fromHtml.
        final String src = Jsoup.parse(htmlInfo).text();
        final SpannableStringBuilder builder = new SpannableStringBuilder(src);
        // Screen metrics are read here on the calling thread because onPostExecute uses the screen
        // width to scale pictures when fillWidth is set.
        final DisplayMetrics metric = new DisplayMetrics();
        final WindowManager mWm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mWm.getDefaultDisplay().getMetrics(metric);

        // With pictures, the target's text is set only after all downloads finish, so until then
        // the view shows whatever text it had before.
        if (isHtml) {
            new AsyncTask<ArrayList<String>, Void, Bitmap[]>() {
                @Override
                protected Bitmap[] doInBackground(ArrayList<String>... imgSrc) {
                    // The result array has one slot per address; a slot stays null when its
                    // download or decode fails, and onPostExecute skips such slots.
                    Bitmap[] bitmap = new Bitmap[imgSrc[0].size()];
                    ArrayList<String> l = imgSrc[0];
                    for (int i = 0; i < l.size(); i++) {
                        String imgArg = l.get(i);
                        // Any entity escaping and remaining single or double quotes are removed
                        // from the address before it is parsed as a URL.
                        imgArg = Jsoup.parse(imgArg).text().replaceAll("\"", "").replaceAll("'", "");
                        try {
                            URL imageUrl = new URL(imgArg);
                            InputStream in = imageUrl.openConnection().getInputStream();
                            try {
                                // The decoded bitmap is copied into a mutable ARGB_8888 bitmap. If
                                // decodeStream returns null, the copy throws, the exception is
                                // caught below and that slot stays null.
                                bitmap[i] = BitmapFactory.decodeStream(in).copy(Bitmap.Config.ARGB_8888, true);
                            } finally {
                                in.close();
                            }
                        } catch (Exception e) {
                            // A failed picture only leaves its slot empty; the other pictures are
                            // still loaded and the placeholder text stays visible in place of the
                            // missing one.
                            e.printStackTrace();
                        }
                    }
                    return bitmap;
                }

                @Override
                protected void onPostExecute(android.graphics.Bitmap[] result) {
                    if (result != null) {
                        for (int i = 0; i < result.length; i++) {
                            if (result[i] == null) {
                                continue;
                            }
                            Drawable drawable = new BitmapDrawable(result[i]);
                            int w = drawable.getIntrinsicWidth();
                            int h = drawable.getIntrinsicHeight();
                            // With fillWidth, the picture is stretched to the full screen width
                            // and the height keeps the aspect ratio, e.g. 200x100 on a 1080-pixel
                            // screen becomes 1080x540.
                            if (fillWidth) {
                                int _width = metric.widthPixels;
                                int _height = metric.widthPixels * h / w;
                                drawable.setBounds(0, 0, _width, _height);
                            } else {
                                // Without fillWidth, pictures shorter than 100 pixels are scaled
                                // up to height 100 with the same aspect ratio, e.g. 50x40 becomes
                                // 125x100; taller ones keep their own size.
                                int _height = h < 100 ? 100 : h;
                                int _width = (int) (h < 100 ? w * (100 / (double) h) : w);

                                drawable.setBounds(0, 0, _width, _height);
                            }
                            String imgId = "[img_" + i + "]";
                            // The placeholder is searched in the plain text, and the span covers
                            // exactly its characters, so the image replaces the [img_N] label when
                            // drawn.
                            int startPos = src.indexOf(imgId);
                            if (startPos < 0) {
                                continue;
                            }
                            int endPos = startPos + imgId.length();
                            builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), startPos, endPos,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        // CheckBox and EditText are both TextView subclasses, so the specific
                        // cases must be tested first; every branch ends in the same setText call
                        // with the spanned text.
                        if (target instanceof CheckBox) {
                            ((CheckBox) target).setText(builder);
                        } else if (target instanceof EditText) {
                            ((EditText) target).setText(builder);
                        } else if (target instanceof TextView) {
                            ((TextView) target).setText(builder);
                        }
                    }
                }
            }.execute(imgsAddress);
        } else {
            // Without pictures, the original HTML is rendered synchronously, keeping simple tags
            // such as bold.
            if (target instanceof CheckBox) {
                ((CheckBox) target).setText(Html.fromHtml(htmlInfo, null, null));
            } else if (target instanceof EditText) {
                ((EditText) target).setText(Html.fromHtml(htmlInfo, null, null));
            } else if (target instanceof TextView) {
                ((TextView) target).setText(Html.fromHtml(htmlInfo, null, null));
            }
        }
    }

    /**
     * 获取选项栏的Radio给控件
     *
     * @param choice 选择值
     * @param index  当前个数　
     * @return RadioButton
     */
    private RadioButton getQuestionRadioButton(OBSimpleChoice choice, int index) {
        // Creates one full-width option button whose label is the choice's HTML, loaded through
        // setViewText.
        RadioButton radioButton = new RadioButton(mContext);
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);//设置新建控件宽高
        radioButton.setLayoutParams(params);
        // Callers overwrite this identifier tag with the choice object itself, which is what
        // getResultItemSession reads back.
        radioButton.setTag(choice.getmIdentifier());
        setViewText(radioButton, choice.getmNameP(), false);
        radioButton.setGravity(Gravity.CENTER_VERTICAL);
        radioButton.setTextSize(20);
        return radioButton;
    }

    /**
     * 获取选项栏
     *
     * @return RadioGroup
     */
    public RadioGroup getQestionRadioGroup() {
        // Each group is full width with a 20-pixel left indent and reports checked changes to this
        // layout, so answer changes set isChange.
        RadioGroup group = new RadioGroup(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 20;
        group.setLayoutParams(layoutParams);
        group.setOnCheckedChangeListener(this);
        return group;
    }


    /**
     * 返回多选checkbox
     *
     * @param index
     * @param choice
     * @return
     */
    public CheckBox getQusetionCheckBox(int index, OBSimpleChoice choice) {
        // Creates one full-width check box for a multiple-choice option, labelled with the
        // choice's HTML.
        CheckBox checkBox = new CheckBox(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        checkBox.setLayoutParams(layoutParams);
        setViewText(checkBox, choice.getmNameP(), false);
        checkBox.setTextSize(16);
        // Registering here means any later setChecked, including the restore in
        // initMultipleQeustion, reaches onCheckedChanged and sets isChange.
        checkBox.setOnCheckedChangeListener(this);
        return checkBox;
    }

    /**
     * 获取前面标识的textView
     *
     * @param index 选择的个数
     * @return TextView
     */
    public TextView getFlagTextView(int index, String content) {
        TextView textView = new TextView(mContext);
        textView.setTextSize(18);
        textView.getPaint().setFakeBoldText(true);
        // The prompt is first turned into a Spanned and then concatenated into a String, which
        // keeps only its plain text; the label reads like "(2)  prompt" for index 1.
        setViewText(textView, "(" + (index + 1) + ")" + "  " + Html.fromHtml(content, null, null), false);
        return textView;
    }


    public TextView getPointView(float point) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(mContext);
        textView.setLayoutParams(layoutParams);
        textView.setTextSize(16);
        textView.setTextColor(OBUtil.getColor(mContext, R.color.ob_course_homewok_top_point_color));
        // The point value is formatted through the ob_homework_string_question_point resource and
        // shown in the course point colour.
        textView.setText(OBUtil.getString(mContext, R.string.ob_homework_string_question_point, point));
        return textView;
    }


    /**
     * 主观题目的试图
     *
     * @param interaction    用户回答值
     * @param hashMap        用户回答初始值
     * @param index：-当前条数
     * @return LinearLayout
     */
    private LinearLayout getQuestionEditText(OBTextEntryInteraction interaction, HashMap<String, String> hashMap, int index) {
        // The saved answer is looked up by the interaction's ID; a missing key gives null, and
        // then the field starts empty.
        String key = interaction.getmID();
        String value = hashMap.get(key);

        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        TextView txtView = new TextView(mContext);
        txtView.setText(OBUtil.getString(mContext, R.string.ob_homework_string_Flag, index));
        txtView.setTextSize(16);
        txtView.setGravity(Gravity.CENTER_VERTICAL);
        // Each field is inflated from its own layout, tagged with its interaction so
        // getResultItemSession can find the response declaration by that interaction's ID.
        EditText editText = (EditText) LayoutInflater.from(mContext).inflate(R.layout.course_homework_edittext, null);
        editText.setTag(interaction);
        editText.addTextChangedListener(mTextWatcher);
        LinearLayout.LayoutParams editTextLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        editTextLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        editTextLayoutParams.leftMargin = 15;
        // The watcher is already attached, so filling in a saved answer also sets isChange.
        if (value != null && !value.equals("")) {
            setViewText(editText, OBUtil.getFormatContent(value, "<br/>"), false);
        }
        linearLayout.addView(txtView);
        linearLayout.addView(editText, editTextLayoutParams);
        // The edit text itself, not the row holding the label, goes into mView because
        // getResultItemSession casts each entry to EditText.
        mView.add(editText);
        return linearLayout;
    }


    /**
     * Shared by every answer field; only onTextChanged matters, and it marks the question as
     * changed.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            isChange = true;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * 得到总分
     *
     * @return float
     */
    public float getQeustionTotalPoint() {
        // Sums the points of every response declaration; with no declarations the total is 0. For
        // parts worth 2 and 3 the header shows 5.0.
        float point = 0;
        if (mResponseDeclareations != null) {
            for (int i = 0; i < mResponseDeclareations.size(); i++) {
                ArrayList<OBMapping> mappings = mResponseDeclareations.get(i).getmObMappings();
                float partPoint = getQuestionPoint(mappings);
                point += partPoint;
            }
            return point;
        }
        return point;
    }

    /**
     * 得到每小题的分数
     *
     * @param mappings
     * @return float
     */
    private float getQuestionPoint(ArrayList<OBMapping> mappings) {
        // A part's points are the sum of the upper bounds of its mappings, e.g. bounds 2.0 and 3.0
        // give 5.0; a null list gives 0.
        float point = 0;
        if (mappings != null) {
            for (int j = 0; j < mappings.size(); j++) {
                float upperBound = (float) mappings.get(j).getmUpperBound();
                point += upperBound;
            }
            return point;
        }
        return point;
    }


    /**
     * 得到单选选择的值
     *
     * @return
     */
    private int findSinglerAnswer() {
        // Only the first saved variable is read. Empty values and the text "null" are skipped, and
        // the last remaining value wins; -1 means nothing was selected.
        int selected = -1;
        if (mResultResponseVariables != null) {
            ArrayList<OBValue> obValues = mResultResponseVariables.get(0).getmValues();
            for (int i = 0; i < obValues.size(); i++) {
                if (obValues.get(i).getmValue().equals("null") || obValues.get(i).getmValue().equals("")) {
                    continue;
                }
                // Values must be numeric, since Integer.parseInt throws on any other text.
                selected = Integer.parseInt(obValues.get(i).getmValue());
            }
            return selected;
        }
        return selected;
    }

    /**
     * 获取多选选择的值
     *
     * @return ArrayList<Integer>
     */
    private ArrayList<Integer> findMultipleAnswer() {
        // Collects every non-empty, non-"null" value of the first saved variable as an integer, in
        // stored order; an empty list means nothing is restored.
        ArrayList<Integer> selected = new ArrayList<Integer>();
        if (mResultResponseVariables != null) {
            ArrayList<OBValue> obValues = mResultResponseVariables.get(0).getmValues();
            for (int i = 0; i < obValues.size(); i++) {
                if (obValues.get(i).getmValue().equals("null") || obValues.get(i).getmValue().equals("")) {
                    continue;
                }
                selected.add(Integer.parseInt(obValues.get(i).getmValue()));
            }
            return selected;
        }
        return selected;
    }


    /**
     * 得到问答题的值
     *
     * @return String
     */
    private String findExtentedTextAnswer() {
        // Joins all values of the first saved variable with no separator; the result is empty when
        // there is no saved answer.
        StringBuffer buffer = new StringBuffer();
        if (mResultResponseVariables != null) {
            ArrayList<OBValue> obValues = mResultResponseVariables.get(0).getmValues();
            for (int i = 0; i < obValues.size(); i++) {
                buffer.append(obValues.get(i).getmValue());
            }
        }
        return buffer.toString();
    }

    /**
     * 得到综合题的值
     *
     * @return int
     */
    private int findComspositeAnswer(int index) {
        // Reads the saved variable at the same index as the radio group; a missing variable, or
        // one holding only empty or "null" values, gives -1.
        int selected = -1;
        if (mResultResponseVariables != null) {
            if (mResultResponseVariables.size() > index) {
                OBResultResponseVariable obResultResponseVariable = mResultResponseVariables.get(index);
                ArrayList<OBValue> obValues = obResultResponseVariable.getmValues();

                for (int i = 0; i < obValues.size(); i++) {
                    if (obValues.get(i).getmValue().equals("null") || obValues.get(i).getmValue().equals("")) {
                        continue;
                    }
                    selected = Integer.parseInt(obValues.get(i).getmValue());
                }

                return selected;
            }
            return selected;
        }
        return selected;
    }


    /**
     * 得到主观题的值
     *
     * @return HashMap<String, String>
     */
    private HashMap<String, String> findSubjectiveTextAnswer() {
        // Maps each saved variable's identifier to its value; if a variable holds several values,
        // the last one overwrites the others.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        if (mResultResponseVariables != null) {
            for (int i = 0; i < mResultResponseVariables.size(); i++) {
                ArrayList<OBValue> obValues = mResultResponseVariables.get(i).getmValues();
                String key = mResultResponseVariables.get(i).getmIdentifier();
                for (int j = 0; j < obValues.size(); j++) {
                    hashMap.put(key, obValues.get(j).getmValue());
                }
            }
            return hashMap;
        }
        return hashMap;
    }

    /**
     * 获取每个对象的值
     *
     * @return OBResultItemResult
     */
    public OBResultItemResult getQusetionData() {
        // Returns the answer to submit: null when the question was never answered and nothing
        // changed, or when no session could be built; otherwise a result carrying the item ID and
        // one session.
        OBResultItemResult itemResult;
        if (mItemResult == null && !isChange) {//没有已有作答结果，且答题未发生改变
            itemResult = null;
        } else {
            itemResult = new OBResultItemResult();
            itemResult.setmIdentifier(mAssessmentItem.getmID());
            ArrayList<OBResultItemSession> itemSessions = new ArrayList<OBResultItemSession>();
            OBResultItemSession itemSession = getResultItemSession();
            itemSessions.add(itemSession);
            itemResult.setmItemResults(itemSessions);
            // A null session means nothing usable was entered or a declaration was missing, so the
            // whole result is dropped rather than sent with an empty session.
            if (itemSession == null) itemResult = null;
        }
        return itemResult;
    }


    /**
     * 得到ResultItemSession
     *
     * @return OBResultItemSession
     */
    private OBResultItemSession getResultItemSession() {
        // Builds one outcome and one response variable per answered part, chosen by mTemplate, and
        // returns null when nothing was answered or a part has no matching declaration.
        OBResultItemSession itemSession = new OBResultItemSession();
        ArrayList<OBResultResponseVariable> variables = new ArrayList<OBResultResponseVariable>();
        ArrayList<OBResultOutcome> outcomes = new ArrayList<OBResultOutcome>();
        if (mTemplate.equalsIgnoreCase("SingleChoice") || mTemplate.equalsIgnoreCase("CompositeChoice")) {
            for (int i = 0; i < mView.size(); i++) {
                RadioGroup group = (RadioGroup) mView.get(i);
                OBChoiceInteraction choiceInteraction = (OBChoiceInteraction) group.getTag();
                String identfier = choiceInteraction.getmResponseIdentifier();
                OBResponseDeclareation declareation = getOBResponseDeclareation(identfier);
                ArrayList<Integer> selectArray = new ArrayList<Integer>();
                int selectID = group.getCheckedRadioButtonId();

                // Groups without a selection are skipped. The checked id can be resolved because
                // RadioGroup gives its added buttons generated ids when they have none.
                if (selectID != -1) {
                    RadioButton button = (RadioButton) group.findViewById(selectID);
                    OBSimpleChoice choice = (OBSimpleChoice) button.getTag();
                    selectArray.add(choice.getmIdentifier());
                    // A missing declaration for any answered group discards the whole session, not
                    // just that part.
                    if (declareation == null) return null;
                    OBResultOutcome outcome = getNOSubjectiveResultOutcome(declareation, selectArray);
                    OBResultResponseVariable obResultResponseVariable = getResponseVariable(declareation, selectArray);
                    outcomes.add(outcome);
                    variables.add(obResultResponseVariable);
                }
            }
            // If no group was answered, there is nothing to submit.
            if (outcomes.size() == 0 || variables.size() == 0) return null;
            itemSession.setmOutcomes(outcomes);
            itemSession.setmResponseVariables(variables);
        } else if (mTemplate.equalsIgnoreCase("MultipleChoice")) { // 多选
            // Only the first interaction is scored, matching initMultipleQeustion, which builds
            // check boxes for that interaction alone.
            OBChoiceInteraction choiceInteraction = mChoiceInteractions.get(0);
            String identfier = choiceInteraction.getmResponseIdentifier();
            OBResponseDeclareation declareation = getOBResponseDeclareation(identfier);
            if (declareation == null) return null;
            ArrayList<Integer> selectArray = new ArrayList<Integer>();
            for (int i = 0; i < mView.size(); i++) {
                CheckBox box = (CheckBox) mView.get(i);
                boolean isCheck = box.isChecked();
                if (isCheck) {
                    OBSimpleChoice choice = (OBSimpleChoice) box.getTag();
                    selectArray.add(choice.getmIdentifier());
                }
            }

            // Submitting with no box checked yields no session, so getQusetionData returns null.
            if (selectArray.size() == 0) return null;

            OBResultOutcome outcome = getNOSubjectiveResultOutcome(declareation, selectArray);
            OBResultResponseVariable obResultResponseVariable = getResponseVariable(declareation, selectArray);
            outcomes.add(outcome);
            variables.add(obResultResponseVariable);
            itemSession.setmOutcomes(outcomes);
            itemSession.setmResponseVariables(variables);
        } else if (mTemplate.equalsIgnoreCase("ExtendedText")) { //问答题
            // Every text field is included even when empty; subjective outcomes carry only the
            // identifier, with no score computed here.
            for (int i = 0; i < mView.size(); i++) {
                EditText edittext = (EditText) mView.get(i);
                OBExtendedTextInteraction extendedTextInteraction = (OBExtendedTextInteraction) edittext.getTag();
                String identfier = extendedTextInteraction.getmResponseIdentifier();
                OBResponseDeclareation declareation = getOBResponseDeclareation(identfier);
                if (declareation == null)
                    return null;
                String textValue = edittext.getText().toString();
                OBResultOutcome outcome = getSubjectiveResultOutcome(declareation);
                OBResultResponseVariable obResultResponseVariable = getSubjectiveResponseVariable(declareation, textValue);
                outcomes.add(outcome);
                variables.add(obResultResponseVariable);
            }
            if (outcomes.size() == 0 || variables.size() == 0) return null;
            itemSession.setmOutcomes(outcomes);
            itemSession.setmResponseVariables(variables);

        } else if (mTemplate.equalsIgnoreCase("SubjectiveTextEntry")) { //主观题
            // Fields are matched to declarations through the entry interaction's ID, the same key
            // used to restore saved text.
            for (int i = 0; i < mView.size(); i++) {
                EditText edittext = (EditText) mView.get(i);
                OBTextEntryInteraction textEntryInteraction = (OBTextEntryInteraction) edittext.getTag();
                String identfier = textEntryInteraction.getmID();
                OBResponseDeclareation declareation = getOBResponseDeclareation(identfier);
                if (declareation == null)
                    return null;
                String textValue = edittext.getText().toString();
                OBResultOutcome outcome = getSubjectiveResultOutcome(declareation);
                OBResultResponseVariable obResultResponseVariable = getSubjectiveResponseVariable(declareation, textValue);
                outcomes.add(outcome);
                variables.add(obResultResponseVariable);
            }
            if (outcomes.size() == 0 || variables.size() == 0) return null;
            itemSession.setmOutcomes(outcomes);
            itemSession.setmResponseVariables(variables);

        }
        return itemSession;
    }


    /**
     * 根据ID得到相应的作答变量
     *
     * @param identfier
     * @return OBResponseDeclareation
     */
    private OBResponseDeclareation getOBResponseDeclareation(String identfier) {
        // Returns the first declaration whose identifier matches case-insensitively, or null when
        // none does.
        for (int i = 0; i < mResponseDeclareations.size(); i++) {
            OBResponseDeclareation declareation = mResponseDeclareations.get(i);
            if (declareation.getmIdentifier().equalsIgnoreCase(identfier)) {
                return declareation;
            }
        }
        return null;
    }

    /**
     * 获取客观题的作答变量
     *
     * @param declareation
     * @param selectArray
     * @return OBResultResponseVariable
     */
    private OBResultResponseVariable getResponseVariable(OBResponseDeclareation declareation, ArrayList<Integer> selectArray) {
        // Stores each selected choice identifier as its decimal string, in selection order, under
        // the declaration's identifier.
        OBResultResponseVariable variable = new OBResultResponseVariable();
        variable.setmIdentifier(declareation.getmIdentifier());
        ArrayList<OBValue> obValues = new ArrayList<OBValue>();
        for (int i = 0; i < selectArray.size(); i++) {
            OBValue obValue = new OBValue();
            obValue.setmValue(String.valueOf(selectArray.get(i)));
            obValues.add(obValue);
        }
        variable.setmValues(obValues);
        return variable;
    }

    /**
     * 获取主观题的作答变量
     *
     * @param declareation
     * @param values
     * @return OBResultResponseVariable
     */
    private OBResultResponseVariable getSubjectiveResponseVariable(OBResponseDeclareation declareation, String values) {
        // Wraps the whole typed text as a single value under the declaration's identifier.
        OBResultResponseVariable variable = new OBResultResponseVariable();
        variable.setmIdentifier(declareation.getmIdentifier());
        ArrayList<OBValue> obValues = new ArrayList<OBValue>();
        OBValue obValue = new OBValue();
        obValue.setmValue(values);
        obValues.add(obValue);
        variable.setmValues(obValues);
        return variable;
    }


    /**
     * 获取客观题的结果分
     *
     * @param declareation
     * @return OBResultOutcome
     */
    private OBResultOutcome getNOSubjectiveResultOutcome(OBResponseDeclareation declareation, ArrayList<Integer> selectArray) {
        // The score uses only the first mapping of the declaration, so each objective declaration
        // needs at least one mapping.
        OBResultOutcome obResultOutcome = new OBResultOutcome();
        obResultOutcome.setmIdentifier(declareation.getmIdentifier());
        ArrayList<OBCorrectResponse> correctResponses = declareation.getmResponses();
        ArrayList<OBMapping> mappings = declareation.getmObMappings();
        ArrayList<OBMapEntry> entries = new ArrayList<OBMapEntry>();
        for (int i = 0; i < mappings.size(); i++) {
            OBMapping mapping = mappings.get(i);
            entries.addAll(mapping.getMapEntries());
        }
        obResultOutcome.setmValue(getQeustionPoint(mappings.get(0), correctResponses, selectArray));

        return obResultOutcome;
    }


    /**
     * 获取得主观题的ResultOutcome的对象
     *
     * @param declareation
     */
    private OBResultOutcome getSubjectiveResultOutcome(OBResponseDeclareation declareation) {
        // Only the identifier is set; the subjective score is left for grading elsewhere.
        OBResultOutcome obResultOutcome = new OBResultOutcome();
        obResultOutcome.setmIdentifier(declareation.getmIdentifier());
        return obResultOutcome;
    }


    /**
     * 获取每一个题的得分
     *
     * @param mapping
     * @param correctResponses
     * @param selects
     * @return
     */
    private float getQeustionPoint(OBMapping mapping, ArrayList<OBCorrectResponse> correctResponses, ArrayList<Integer> selects) {
        // Scores one choice answer: any wrong selection gives the mapping's lower bound, all
        // correct ones give the upper bound, and a partly complete correct answer gets half.
        float point = 0.0f;
        ArrayList<Integer> integers = new ArrayList<Integer>();
        // Correct response values are parsed as integers, so they must be numeric and in the same
        // form as the choice identifiers.
        for (int i = 0; i < correctResponses.size(); i++) {
            integers.add(Integer.valueOf(correctResponses.get(i).getmValue()));
        }
        for (int j = 0; j < selects.size(); j++) {
            int selectValue = selects.get(j);
            // Checking stops at the first wrong choice. With correct {1,3}, lower 0 and upper 2,
            // selecting [1,2] gives 0.
            if (!integers.contains(selectValue)) {
                point = (float) mapping.getmLowerBound();
                break;
            } else {
                point = (float) mapping.getmUpperBound();
            }
        }

        // With the same bounds, selecting [1,3] keeps 2, but selecting only [1] scores 2 in the
        // loop and is halved here to 1. An empty selection stays 0.
        if ((point == mapping.getmUpperBound()) && (selects.size() != correctResponses.size())) {
            point /= 2.0f;
        }

        return point;
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Called for both radio group changes and check box toggles through the two overloads, so
        // any selection change marks the question as changed.
        isChange = true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        isChange = true;
    }

    private String getQeustionTitle(String content) {
        // Prepends the bold question number, e.g. number 3 gives "<b>3</b> ." followed by the
        // content.
        return "<b>" + mQuestionNumber + "</b> ." + content;
    }


    public void setSubmitOnClickListener(View.OnClickListener clickListener) {
        // Requires a recognised template, since mSubmitBtn is only found when a layout was
        // inflated.
        mSubmitBtn.setOnClickListener(clickListener);
    }

    public void setSubmitVisiliby() {
        // Shows the submit row found in the inflated layout; like the listener setter, it needs a
        // recognised template.
        mSubmitView.setVisibility(VISIBLE);
    }
}
