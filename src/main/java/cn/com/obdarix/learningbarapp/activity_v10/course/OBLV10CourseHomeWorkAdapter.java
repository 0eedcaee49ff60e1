/*
 * Shows exam tasks as list rows, each with a name, a start–end date range and a score. A caller
 * must supply the list through setExamTaskItem before the adapter is attached, because getCount
 * reads it directly. getView reuses convertView but creates a new ViewHolder on every call, which
 * looks up its child views again each time.
 */
package cn.com.obdarix.learningbarapp.activity_v10.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.bean.ExamTaskItem;
import cn.com.obdarix.learningbarapp.utils.OBUtil;

import java.util.ArrayList;
import java.util.Date;

public class OBLV10CourseHomeWorkAdapter extends BaseAdapter{
    private ArrayList<ExamTaskItem> mExamItems;
    private Context mContext;

    public OBLV10CourseHomeWorkAdapter(Context context) {
        mContext = context;
    }
    /**
     * Stores the list reference and does not call notifyDataSetChanged, so a caller replacing the
     * list on an attached adapter must refresh the view itself.
     */
    public void setExamTaskItem(ArrayList<ExamTaskItem> examItems){
        this.mExamItems=examItems;
    }
    @Override
    public int getCount() {
        return mExamItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mExamItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.course_homework_list_item, null);
        }
        // The holder is not stored as the view's tag, so findViewById runs on every bind.
        ViewHolder holder = new ViewHolder(convertView);
        holder.findView();

        ExamTaskItem examTaskItem = mExamItems.get(position);

        // Status 1 shows the name in opaque red and hides the score. Otherwise the name is black
        // and the score is shown unless it parses to -1. For example, "85" is shown and "-1" is
        // left blank. A score that is not a number throws NumberFormatException.
        if (examTaskItem.getExamTaskStudyStatus() == 1) {
            holder.mHomeworkName.setTextColor(0xffff0000);
            holder.mHomeworkTopPoint.setText("");
        } else {
            holder.mHomeworkName.setTextColor(0xff000000);
            if (Float.parseFloat(examTaskItem.getExamTaskTotalPoint()) != -1) {
                holder.mHomeworkTopPoint
                        .setText(String.valueOf(examTaskItem.getExamTaskTotalPoint()));
            } else
                holder.mHomeworkTopPoint.setText("");
        }

        // A task with zero answers always shows a blank score, whatever the branch above set.
        if(examTaskItem.examTaskAnswerTotalCount == 0){
            holder.mHomeworkTopPoint.setText("");
        }
        holder.mHomeworkName.setText(examTaskItem.getExamTaskName());
        holder.mHomeworkDate.setText(getDateData(examTaskItem));
        return convertView;
    }

    /**
     * findView resolves only the name, date and score views; getView never uses the two icon
     * getters.
     */
    public final class ViewHolder{
        private View mParentView;
        TextView mHomeworkName;
        TextView mHomeworkDate;
        TextView mHomeworkTopPoint;
        ImageView mHomeworkIcon;
        ImageView mHomeworkNewIcon;
        public ViewHolder(View v){
            this.mParentView = v;
        }

        public void findView(){
            mHomeworkName = getmHomeworkName();
            mHomeworkDate = getmHomeworkDate();
            mHomeworkTopPoint = getmHomeworkTopPoint();
        }

        public ImageView getmHomeworkIcon(){
            return (ImageView)mParentView.findViewById(R.id.homeworkIcon);
        }

        public ImageView getmHomeworkNewIcon(){
            return (ImageView)mParentView.findViewById(R.id.homeworkNewIcon);
        }

        public TextView getmHomeworkName(){
            return (TextView)mParentView.findViewById(R.id.homeworkName);
        }

        public TextView getmHomeworkDate(){
            return (TextView)mParentView.findViewById(R.id.homeworkDate);
        }

        public TextView getmHomeworkTopPoint(){
            return (TextView)mParentView.findViewById(R.id.homeworkTopPoint);
        }
    }

    /**
     * Builds "start ~ end"; a null date shows as "0000-00-00" on its side of the range.
     */
    public String getDateData(ExamTaskItem item) {
        StringBuffer syndate = new StringBuffer();

        syndate.append(getDateString(item.getExamStartDate()))
                .append(" ~ ")
                .append(getDateString(item.getExamEndDate()));

        return syndate.toString();
    }

    public String getDateString(Date date){
        return date != null ? OBUtil.getDateFormatHourString(date) : "0000-00-00";
    }
}
