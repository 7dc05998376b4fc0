/*
 * Holds the upload URL and lazily reads the project name from the "project_name" manifest
 * meta-data, querying again while the name is null or empty.
 */
package com.cyradex.util;

import android.content.Context;

public final class StatConfig {
	
	public static String serverUrl = "http://stats.example/index.php?action=sendData";//上传数据接口
	private static String projectName = "";//项目名称
	public static String getProjectName(Context context){
		if((projectName == null) || (projectName.equals(""))){
			projectName = AppUtils.getMetaData(context, "project_name");
		}
		return projectName;
		
	}
	
}
