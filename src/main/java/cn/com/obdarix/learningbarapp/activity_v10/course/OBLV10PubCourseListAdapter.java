/*
 * Backs a list of public courses in which each row shows the course name, a formatted play count,
 * a formatted average rating and a cover image loaded from its icon URL. Constructing the adapter
 * also hands a configuration to the shared ImageLoader singleton that getView then uses for the
 * covers. Row views are recycled through a ViewHolder stored as the row's tag, and the format
 * patterns come from Configuration by string resource id.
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
import cn.com.obdarix.learningbarapp.bean.PublicCourseItem;
import cn.com.obdarix.learningbarapp.bean.VideoItem;
import cn.com.obdarix.learningbarapp.utils.Configuration;
import cn.com.obdarix.learningbarapp.utils.ExtArrayList;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;

public class OBLV10PubCourseListAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Held by reference, as passed in, so changes made to this list elsewhere appear after
     * notifyDataSetChanged.
     */
    private ArrayList<PublicCourseItem> recommendCourses;

    public OBLV10PubCourseListAdapter(Context context,
                                      ArrayList<PublicCourseItem> list, int courseType) {
        mContext = context;
        recommendCourses = list;

        // Each construction passes this to the shared ImageLoader: disk cache capped at 100 MB and
        // 300 files with MD5 file names, one cached size per image in memory, loader threads at
        // priority 3 (NORM_PRIORITY 5 minus 2), and newest requests served first, which favours
        // rows just scrolled into view.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(100 * 1024 * 1024) // 100 Mb
                .diskCacheFileCount(300)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    @Override
    public int getCount() {
        return recommendCourses.size();
    }

    @Override
    public Object getItem(int position) {
        return recommendCourses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's child views so that a recycled row skips findViewById; one instance per
     * inflated view, kept as its tag.
     */
    class ViewHolder {
        ImageView videoImgView;
        TextView videoNameTextView;
        TextView videoCategoryTextView;
        TextView videoSizeTextView;
        ImageView videoDownLoadImgView;
        TextView videoStatusTextView;
        TextView videoPlayCountTextView;

    }

    public void fillMoreCourseDate(ExtArrayList<VideoItem> coursesList) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.v10_course_pub_list_item, null);
            viewHolder.videoImgView = (ImageView) convertView
                    .findViewById(R.id.imageView1);
            viewHolder.videoNameTextView = (TextView) convertView
                    .findViewById(R.id.pub_course_name);
            viewHolder.videoCategoryTextView = (TextView) convertView
                    .findViewById(R.id.pub_course_category);

            viewHolder.videoDownLoadImgView = (ImageView) convertView
                    .findViewById(R.id.videoDownloadIcon);
            // This field, bound to course_viewTime, is filled with the formatted average rating in
            // getView.
            viewHolder.videoStatusTextView = (TextView) convertView
                    .findViewById(R.id.course_viewTime);
            viewHolder.videoPlayCountTextView = (TextView) convertView
                    .findViewById(R.id.course_viewCount);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each pattern is applied to a single value, playCount and avgRatingScore, so each format
        // string must hold exactly one placeholder of a matching type.
        Configuration config = Configuration.getInstance(mContext);
        PublicCourseItem temp = recommendCourses.get(position);
        viewHolder.videoNameTextView.setText(temp.name);
        String countText = String.format(
                config.getProperty(R.string.public_course_view_count_fmt),
                temp.playCount);
        viewHolder.videoPlayCountTextView.setText(countText);
        String scoreText = String.format(
                config.getProperty(R.string.public_course_view_score_fmt),
                temp.avgRatingScore);
        viewHolder.videoStatusTextView.setText(scoreText);

        // Resetting to the placeholder first stops a recycled row from showing the previous
        // course's cover while the new one loads.
        viewHolder.videoImgView.setImageResource(R.drawable.img_default_image_bg);
        ImageLoader.getInstance().displayImage(temp.iconUrl,
                viewHolder.videoImgView);

        return convertView;
    }

}
