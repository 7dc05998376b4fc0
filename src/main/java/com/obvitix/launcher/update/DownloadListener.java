/*
 * Callback pair for a download's final result code and its progress percentage.
 */
package com.obvitix.launcher.update;

public interface DownloadListener {
	public void onDownloadFinished(int failType);

	public void onProgressChanged(int progress);
}
