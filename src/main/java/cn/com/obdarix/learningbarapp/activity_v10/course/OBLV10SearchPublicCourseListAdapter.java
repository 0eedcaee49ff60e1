/*
 * Backs a list of public course search results in which each row shows the course name, college
 * name, subject name and a cover image fetched by URL. The result list can be swapped through
 * setCourseList, which redraws the list at once. Construction hands a fixed configuration to the
 * shared ImageLoader, and rows are recycled through a ViewHolder kept in each view's tag.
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
import cn.com.obdarix.learningbarapp.bean.SearchPublicCourseItem;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;

public class OBLV10SearchPublicCourseListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Read on every getCount, getItem and getView call, so it must be non-null while the adapter
     * is attached.
     */
    private ArrayList<SearchPublicCourseItem> courseList;

    public OBLV10SearchPublicCourseListAdapter(Context context,
                                               ArrayList<SearchPublicCourseItem> pcourseList) {
        super();
        mContext = context;
        this.courseList = pcourseList;
        inflater = LayoutInflater.from(mContext);

        // Disk cache capped at 100 MB and 300 files with MD5 file names, one memory-cached size
        // per image, loader threads at priority 3 (5 minus 2), and newest requests served first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(100 * 1024 * 1024) // 100 Mb
                .diskCacheFileCount(300)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Replaces the backing list by reference and notifies, so the ListView queries the count and
     * rows again.
     */
    public void setCourseList(ArrayList<SearchPublicCourseItem> courseList) {
        this.courseList = courseList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.courseList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.courseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Prints each position and the view passed in, which is null when a new row must be
        // inflated, to standard output.
        System.out
                .println("getView " + position + " " + convertView);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.course_public_search_listitem, null);
            viewHolder.ivCover = (ImageView) convertView.findViewById(R.id.pubCourseItemCover);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvPubCourseItemName);
            viewHolder.tvColName = (TextView) convertView.findViewById(R.id.tvPubCourseItemColName);
            viewHolder.tvSubjectName = (TextView) convertView.findViewById(R.id.tvPubCourseItemSubjectName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SearchPublicCourseItem temp = this.courseList.get(position);
        viewHolder.tvName.setText(temp.name);
        viewHolder.tvColName.setText(temp.collegeName);
        viewHolder.tvSubjectName.setText(temp.subjectName);
        // Resetting to the placeholder first stops a recycled row from showing the previous
        // result's cover while the new one loads.
        viewHolder.ivCover.setImageResource(R.drawable.img_default_image_bg);
        ImageLoader.getInstance().displayImage(temp.iconUrl, viewHolder.ivCover);

        return convertView;
    }

    /**
     * Holds one row's child views, created once per inflated view and stored as its tag.
     */
    class ViewHolder {
        ImageView ivCover;
        TextView tvName;
        TextView tvColName;
        TextView tvSubjectName;
    }


}
