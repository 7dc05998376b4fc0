package com.cyradex.core;

import android.content.Context;
import android.util.Log;

import com.cyradex.net.HttpPoster;
import com.cyradex.util.AppUtils;
import com.cyradex.util.StatConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class SessionSender extends Thread {
    /**
     * Both fields are static, so every sender shares them. Constructing any sender re-arms
     * cancel() and restarts the countdown for senders already waiting.
     */
    private static boolean running = true;
    private static int elapsedSeconds = 0;

    private int duration;
    private Context context;
    private int type; // 0. 启动 1，激活
    private int stage; // 1，第一个卡; 20, 双卡第二部分; 11,第一个卡激活; 22,双卡激活

    public SessionSender(Context context, int duration, int type, int stage) {
        this.duration = duration;
        this.context = context;
        this.type = type;
        this.stage = stage;

        running = true;
        elapsedSeconds = 0;
    }

    public static void cancel() {
        running = false;
        elapsedSeconds = 0;
    }

    @Override
    public final void run() {
        // Wait until the delay has passed or cancel() was called
        while (running) {
            // Counts in one-second steps, so the send happens about "duration" seconds after
            // start. A duration of 0 or less sends at once.
            if (elapsedSeconds < duration) {
                try {
                    // An interrupt does not end the wait; the counter still advances.
                    Thread.sleep(1 * 1000L);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                elapsedSeconds += 1;
                SessionReporter.logDebug("准备发送 start or activate data::" + elapsedSeconds + "flag:===" + running
                        + "duration==" + duration);
            } else {
                break;
            }
        }

        // The send is skipped if cancel() ran during the wait.
        if (running) {
            final Context context = this.context;

            final int type = this.type;
            final int stage = this.stage;

            JSONObject header = SessionReporter.buildHeader(context);
            final long ts = System.currentTimeMillis();
            final String date = SessionReporter.formatDate(ts, "yyyy-MM-dd");
            final String time = SessionReporter.formatDate(ts, "HH:mm:ss");

            // This reported duration is fixed by type: 30 for start, 60 for activate and 30 for
            // anything else. It shadows the wait field and does not depend on it.
            int duration = 30;
            switch (type) {
            case 0:
                duration = 30;
                break;
            case 1:
                duration = 60;

                break;

            default:
                break;
            }

            JSONObject jsonBody = new JSONObject();
            JSONObject jsonSession = new JSONObject();
            try {
                jsonBody.put("date", date);
                jsonBody.put("time", time);
                jsonBody.put("duration", duration);

                jsonSession.put("header", header);
                jsonSession.put("body", jsonBody);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String projectName = StatConfig.getProjectName(context);
            // The project name is appended after the JSON text, so the payload is not plain JSON.
            String data = jsonSession.toString() + projectName;

            switch (type) {
            case 0:
                SessionReporter.logDebugWithTag("TJLogDataService", "send  app start string :" + data);
                break;
            case 1:
                SessionReporter.logDebugWithTag("TJLogDataService", "send  app activate  string :" + data);
                break;
            default:
                break;
            }
            if (data == null)
                return;
            String response = null;
            try {
                String appKey = AppUtils.getMetaData(context, "app_key");
                // The payload is encoded with the manifest "app_key" before it is posted.
                data = SessionReporter.xorEncode(appKey, data);

                response = HttpPoster.getInstance().post("http://app.stats.example/index.php?action=session",
                        StatConfig.serverUrl, data, context);

                if (!(response == null || "".equals(response))) {
                    if (SessionTracker.isDebugMode()) {
                        Log.i("send app start response:", response);
                    }
                    // The response must be JSON with a boolean "status". A missing key or bad JSON
                    // lands in the catch below.
                    JSONObject respJson = new JSONObject(response);
                    boolean resp = respJson.getBoolean("status");
                    if (resp) {
                        // Only these four type/stage pairs persist anything. Other pairs do
                        // nothing even on success.
                        if (type == 0 && stage == 1) {
                            SessionReporter.setRespCode(context, 1);
                            // "st" is read as an int and then widened to long.
                            long st = respJson.getInt("st");
                            SessionReporter.saveNewAddDate(context, st);
                            AppUtils.saveFirstImsi(context);
                            SessionReporter.logDebugWithTag("TJLogDataService", "start code :"
                                    + SessionReporter.getRespCode(context)
                                    + "服务端 新增时间："
                                    + SessionReporter.getNewAddTimestamp(context));
                        } else if (type == 1 && stage == 11) {
                            SessionReporter.setActivate(context, 1);
                            // 保存IMSI
                            AppUtils.saveFirstImsi(context);
                            SessionReporter.logDebugWithTag("send activate",
                                    "frist sim activate code:" + SessionReporter.getActivate(context));
                        } else if (type == 0 && stage == 20) {
                            AppUtils.markSecondImsiAdded(context);
                            long st = respJson.getInt("st");
                            SessionReporter.saveNewAddDate(context, st);
                        } else if (type == 1 && stage == 22) {
                            AppUtils.markSecondImsiActivated(context);

                            // 保存IMSI
                            AppUtils.saveFirstImsi(context);
                        }
                    }
                }

            } catch (Exception e) {
                // Any failure clears the stored flag for the type whatever the stage is, so a
                // failed second-SIM send also clears the first-SIM flag.
                if (type == 1) {
                    SessionReporter.setActivate(context, 0);
                } else if (type == 0) {
                    SessionReporter.setRespCode(context, 0);
                }
            }

        }
    }
}
