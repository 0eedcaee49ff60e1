/*
 * Display contract for a download list cell: byte progress plus one view per download state.
 */
package cn.com.obdarix.learningbarapp.activity_v10.more;

public interface DownloadCellViewHolder {
	public void showProgress(long fileSize, long downloadCount);

	public void showPrepareView();

	public void showCompletedView();

	public void showPausedView();

	public void showDownloadingView();

	public void showWaittingView();
}
