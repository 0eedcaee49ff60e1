package com.open.openteach;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.open.openteach.entity.DownloadInfo;

/**
 * One page of the shelf's pager; a subclass inflates its content into it.
 */
public abstract class PageViewContent extends FrameLayout {
	protected Context mContext;
	protected LayoutInflater mLayoutInflater;
	protected IconCache mIconCache;

	public PageViewContent(Context context) {
		super(context);
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	/** A book or chapter of this page changed (opened). */
	public abstract void refreshData(DownloadInfo info);

	/** A book or chapter finished downloading. */
	public abstract void downloadComplete(DownloadInfo info);
}
