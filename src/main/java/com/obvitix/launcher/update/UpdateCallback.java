/*
 * Listener that the update manager notifies of download progress, completion, numeric status codes
 * and the newest server version code.
 */
package com.obvitix.launcher.update;

public interface UpdateCallback {

	/** 下载完成 */
	public abstract void onDownloadFinished();

	/** 下载进度更改回调 */
	public abstract void onProgress(int progress);

	/**
	 * 状态改变回调，如下载失败，存储空间不够等
	 * */
	public abstract void onStatusChanged(int status);

	/** 最新版本号回调 */
	void onLatestVersion(int versionCode);
}
