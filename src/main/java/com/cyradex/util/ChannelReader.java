/*
 * Finds the distribution channel name by scanning the installed APK's zip entries for one that
 * starts with "META-INF/channel_". The first match is cached in a static field, so later calls
 * skip the file.
 */
package com.cyradex.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ChannelReader {
	private static String channel = null;// 存储下渠道名字，这样不用多次去读文件

	public static String getChannel(Context context) {
		// 从APK的META-INF目录中查找渠道文件，文件名前缀之后的部分即渠道名
		if (context == null || (!TextUtils.isEmpty(channel))) {
			return channel;
		}
		// When no entry matches, channel stays null and each later call scans the APK again.
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		if (applicationInfo != null) {
			String sourceDir = applicationInfo.sourceDir;
			if (sourceDir != null) {
				ZipFile zipfile = null;
				try {
					zipfile = new ZipFile(sourceDir);
					Enumeration<?> entries = zipfile.entries();
					while (entries.hasMoreElements()) {
						ZipEntry entry = ((ZipEntry) entries
								.nextElement());

						if (entry.getName().startsWith("META-INF/channel_")) {
							// The prefix "META-INF/channel_" is 17 characters, so
							// "META-INF/channel_abc" gives "abc".
							channel = entry.getName().substring(17);
							break;
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if (zipfile != null) {
						try {
							zipfile.close();
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}
				}
			}
		}
		return channel;
	}
}
