/*
 * Data holder for one server version entry, filled by VersionParser; versionCode is compared with
 * the app's own code, size is in bytes for the space check and MB display, and versionName, title
 * and description feed the dialog.
 */
package com.obvitix.launcher.update;

public class VersionInfo {

	/** apk名称,com.obvitix.home */
	public String name;

	/** 版本名称 */
	public String versionName;

	/** 版本号 */
	public int versionCode;

	/** 更新说明 */
	public String description;

	/** 安装包大小 */
	public long size;

	/** 强制升级 */
	public boolean forceUpdate;

	/** 地址 */
	public String url;

	public String title;

	@Override
	public String toString() {
		return "VersionInfo name:" + name + ", version_name:" + versionName
				+ ", version_code:" + versionCode + ", description:"
				+ description + ", size:" + size + ", force_update:"
				+ forceUpdate + ", url:" + url + ", title:" + title;
	}
}
