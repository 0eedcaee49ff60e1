package cn.com.obdarix.learningbarapp.activity_v10.group;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.obdarix.learningbarapp.utils.ImageUtil;

import java.util.ArrayList;

/**
 * 全屏图片的分页适配器：每页一张图片，http地址从网络加载，其余按本地文件加载
 */
public class FullScreenImageAdapter extends PagerAdapter {

	private Activity mActivity;
	private ArrayList<String> mImagePaths;

	public FullScreenImageAdapter(Activity activity, ArrayList<String> imagePaths) {
		this.mActivity = activity;
		this.mImagePaths = imagePaths;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages, so the pager shows nothing instead of failing on
		// size().
		return mImagePaths == null ? 0 : mImagePaths.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so an identity check is
		// enough to match a view to its page.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mActivity);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		String path = mImagePaths.get(position);
		ImageUtil.getInstance(mActivity).displayImageNoDefault(imageView, path.startsWith("http") ? path : "file://" + path);
		// The adapter must add the page to the container itself before returning it.
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The cast works because every page object is the ImageView returned by instantiateItem.
		container.removeView((View) object);
	}
}
