/*
 * A plain mutable bean with one getter and setter per field and no other logic. Strings stay null
 * and the three flags stay false until a setter runs, and no setter checks its value.
 */
package com.obvitix.launcher.model;

/**
 * One wallpaper of the online list: its package name (also its file name), the image and
 * thumbnail addresses, and its download state.
 */
public class WallpaperItem {
	private String packageName;
	private String url;
	private String thumbnailUrl;
	/**
	 * The downloading and downloaded flags are separate fields, and nothing here clears one when
	 * the other is set, so callers must keep them consistent.
	 */
	private boolean downloading;
	private boolean downloaded;
	private boolean setAfterDownload;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public boolean isDownloading() {
		return downloading;
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public boolean isSetAfterDownload() {
		return setAfterDownload;
	}

	public void setSetAfterDownload(boolean setAfterDownload) {
		this.setAfterDownload = setAfterDownload;
	}
}
