/*
 * Shows a picker dialog listing college or subject names, with a fixed label at the top chosen by
 * the search type. The host activity receives the tapped position through
 * ChooseColOrSubDialogListener, which is picked up in onAttach. Position 0 is the label, and
 * position k is entry k-1 of the supplied list.
 */
package cn.com.obdarix.learningbarapp.activity_v10.course;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;

import cn.com.obdarix.learningbarapp.R;
import cn.com.obdarix.learningbarapp.bean.ColOrSub;
import cn.com.obdarix.learningbarapp.utils.Configuration;

import java.util.ArrayList;

public class OBLV10PublicCourseSearchDialogFragment extends DialogFragment {
    private Context context;
    private ArrayList<ColOrSub> dataItems;
    private int searchType;//2-按高校搜索；3-按专业搜索

    /**
     * The system rebuilds a showing dialog with this after a rotation or a restart. The list is
     * not kept then, so onCreate closes the dialog.
     */
    public OBLV10PublicCourseSearchDialogFragment() {
    }

    public OBLV10PublicCourseSearchDialogFragment(Context context,
                                                  ArrayList<ColOrSub> colOrSubs, int searchType) {
        this.context = context;
        this.dataItems = colOrSubs;
        this.searchType = searchType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setShowsDialog(false) comes first so the fragment does not build its dialog, whose
        // onCreateDialog would read the null list and the null context.
        if (dataItems == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Configuration config = Configuration.getInstance(context);

        int size = dataItems.size();
        // One extra slot at index 0 holds the label; with three entries the array has four slots
        // and the names fill indices 1 to 3.
        String items[] = new String[size + 1];

        String titleTip = null;
        // If searchType equals neither constant, the title and items[0] both stay null.
        if (searchType == OBLV10CourseSearchActivity.SEARCH_TYPE_COLLEGE) {
            titleTip = config
                    .getProperty(R.string.public_course_search_coll_choosetip);
            items[0] = config.getProperty(R.string.public_course_search_colleges);
        }
        if (searchType == OBLV10CourseSearchActivity.SEARCH_TYPE_SUBJECT) {
            titleTip = config
                    .getProperty(R.string.public_course_search_subj_choosetip);
            items[0] = config.getProperty(R.string.public_course_search_subjects);
        }

        for (int i = 0; i < size; i++) {
            items[i + 1] = dataItems.get(i).name;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(titleTip).setItems(items,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the array index, not the list index: a tap on the third name
                        // passes 3, which is dataItems index 2, and 0 means the label.
                        if (itemSelectListener != null) {
                            itemSelectListener.onItemClick(which);
                        }
                    }
                });
        return builder.create();
    }

    public interface ChooseColOrSubDialogListener {
        public void onItemClick(int index);
    }

    private ChooseColOrSubDialogListener itemSelectListener;

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity does not implement the interface, the error is logged and the listener
        // stays null, so a tap only closes the dialog.
        try {
            itemSelectListener = (ChooseColOrSubDialogListener) activity;
        } catch (ClassCastException e) {
            Log.e("OBLPublicCourseSearchDialogFragment", "call activity not implement ChooseColOrSubDialogListener");
        }
    }
}
