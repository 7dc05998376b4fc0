/*
 * Runs on a background thread: it first stores a finished session's timing in the launch-info
 * table, then uploads session data for the current session. Every input comes through the
 * constructor, so each thread carries one fixed snapshot. The start-sent flag is set only after a
 * successful upload.
 */
package com.cyradex.upload;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.cyradex.core.SessionReporter;

public final class SendDataThread extends Thread {

	private String sessionId;
	private long startTime;
	private long endTime;
	private long totalTime;
	private int startSended = 0;
	private Context context;
	private String currentSessionId;
	private boolean isForeground;
	
	public SendDataThread(Context context,String sessionId,long startTime,long endTime,long totalTime,int startSended,String currentSessionId,boolean isForeground){
		this.sessionId = sessionId;
		this.startTime = startTime;
		this.endTime = endTime;
		this.totalTime = totalTime;
		this.startSended = startSended;
		this.context = context;
		this.currentSessionId = currentSessionId;
		this.isForeground = isForeground;
	}
	@Override
	public void run() {
		//保存数据
		if(!TextUtils.isEmpty(sessionId) && startTime>0){
			// A row is written only for a non-empty session id with a positive start time;
			// otherwise only the upload step runs.
			ContentValues initialValues = new ContentValues();
            initialValues.put("tj_session", sessionId);
            initialValues.put("tj_start", startTime);
            initialValues.put("tj_end", endTime);
            initialValues.put("tj_total_time", totalTime);
            initialValues.put("tj_start_sended", startSended);
            long id = SessionReporter.insertLaunchInfo(context, initialValues);
            SessionReporter.logErrorWithTag("TJStatistics", "保存到数据中id："+id);
		}
		
		//发送数据
		SessionReporter.logDebugWithTag("tj", "send data thread 发送数据");
		// The upload uses currentSessionId, which can differ from the saved sessionId. Its start
		// is marked sent only when sendSessionData returns true; a failed send leaves the flag
		// unchanged.
		if (SessionReporter.sendSessionData(context, currentSessionId, isForeground)) {
			SessionReporter.markStartSended(context,currentSessionId);
		}
	}

}
