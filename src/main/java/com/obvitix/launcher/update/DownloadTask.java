/*
 * Downloads the APK described by a VersionInfo on an AsyncTask worker thread. A partial
 * ".download" file is resumed with an HTTP Range request and renamed to the ".apk" file after a
 * successful run. Both files sit in the update manager's directory and are named by version code.
 * Progress percentages and the final result code reach the listener on the UI thread through
 * onProgressUpdate and onPostExecute. pause, resume and cancel only set flags that the copy loop
 * reads after each chunk is written.
 */
package com.obvitix.launcher.update;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class DownloadTask extends AsyncTask {

    private static final String DOWNLOAD_DIR = UpdateManager.updateDirectory;

    private DownloadListener listener;
    private Context context;
    private File tempFile;
    private File apkFile;
    private boolean paused = false;
    private boolean resumed = false;
    private boolean cancelled = false;
    private VersionInfo versionInfo;
    /**
     * Timeouts are in milliseconds (6000 each). Setting either to 0 makes download skip the setter
     * and keep the connection's default.
     */
    public static int connectTimeout = 1000 * 6;
    public static int readTimeout = 1000 *6;

    public DownloadTask(Context context, VersionInfo versionInfo,DownloadListener listener) {
        this.context = context;
        this.listener = listener;
        // Names depend only on versionCode, so a later run for the same version finds and resumes
        // the same partial file.
        tempFile = new File(DownloadTask.DOWNLOAD_DIR + File.separator + "com.obvitix.home" + versionInfo.versionCode
                + ".download");
        apkFile = new File(DownloadTask.DOWNLOAD_DIR + File.separator + "com.obvitix.home" + versionInfo.versionCode+ ".apk");
        this.versionInfo = versionInfo;
    }

    // Result codes: 1 finished, 2 failed, 4 paused or interrupted, 5 cancelled
    private int download(String url) {
        UpdateLog.debug("download() ----------> url:" + url);
        // Result 2 remains unless a completion check, the pause or cancel checks, or an exception
        // handler chooses another code.
        int resultCode = 2;

        if (tempFile == null) {
            tempFile = new File(DownloadTask.DOWNLOAD_DIR + File.separator + "com.obvitix.home" + versionInfo.versionCode
                    + ".download");
        }

        if (apkFile == null) {
            apkFile = new File(DownloadTask.DOWNLOAD_DIR + File.separator + "com.obvitix.home" + versionInfo.versionCode
                    + ".apk");
        }

        // The partial file's length is 0 when it does not exist. It serves as both the Range start
        // and the write offset.
        long tempFileLength = tempFile.length();

        HttpURLConnection connection = null;
        InputStream is = null;
        RandomAccessFile saveFile = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if(connectTimeout !=0 ) {
                connection.setConnectTimeout(connectTimeout);
            }
            if(readTimeout !=0 ) {
                connection.setReadTimeout(readTimeout);
            }
            // With 40960 bytes already on disk, the request asks for "bytes=40960-". The content
            // length then counts only the remaining bytes.
            if (tempFile.exists() && tempFileLength > 0) {
                UpdateLog.debug("download() ---------->continu download tempFileLength:" + tempFileLength);
                String range = "bytes=" + tempFileLength + "-";
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Range", range);
            }
            is = connection.getInputStream();
            // getContentLength gives an int, and -1 when the server sends no length.
            long total = connection.getContentLength();
            UpdateLog.debug("download() ----------> tempFileLength:" + tempFileLength);
            UpdateLog.debug("download() ----------> total:" + total);
            // These early checks can mark the download finished before copying starts, but the
            // outcome checks after the loop may still replace that code.
            if (apkFile != null && apkFile.exists() && apkFile.length() >= total) {
                resultCode = 1;
            } else if (tempFile != null && tempFile.exists() && tempFileLength == total) {
                resultCode = 1;
            }
            byte[] buffer = new byte[1024];
            int len;
            long current = 0;
            int lastProgress = 0;
            int progress = 0;

            // "rw" creates the file if needed. Seeking to the old length makes new bytes append
            // after the data already saved.
            saveFile = new RandomAccessFile(tempFile, "rw");
            saveFile.seek(tempFileLength);

            // The loop ends on AsyncTask cancellation, end of stream, or once the bytes read this
            // run reach total.
            while ((!isCancelled()) && (len = is.read(buffer)) != -1 && current < total) {
                saveFile.write(buffer, 0, len);
                current += len;

                // Bytes from earlier runs count on both sides of the ratio. With 40960 on disk,
                // 61440 remaining and 20480 read, the result is 61440 / 102400, which is 60.
                progress = (int) (((float) (current + tempFileLength) / (total + tempFileLength)) * 100);
                // A value is published only when it rises, so at most one update goes out per
                // whole percent.
                if (progress > lastProgress) {
                    lastProgress = progress;
                    if (progress > 100)
                        progress = 100;
                    publishProgress(new Integer[] { progress });
                }

                // The check comes after the write, so the last chunk is kept on disk for a later
                // resume.
                if (paused && !resumed) {
                    break;
                }
                if (cancelled) {
                    // Deleting the partial file makes the next run start from byte 0.
                    if (tempFile != null && tempFile.exists()) {
                        tempFile.delete();
                    }
                    break;
                }
            }

            // A full read wins, then pause (4), then cancel (5). Otherwise the earlier code stays.
            if (total == current) {
                resultCode = 1;
            } else if (paused && !resumed) {
                resultCode = 4;
            } else if (cancelled) {
                resultCode = 5;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            UpdateLog.error("MalformedURLException ----------->  " + e.getMessage());
            resultCode = 2;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            UpdateLog.error("FileNotFoundException ----------->  " + e.getMessage());
            resultCode = 2;
        } catch (ProtocolException e) {
            UpdateLog.error("ProtocolException ----------->  " + e.getMessage());
            e.printStackTrace();
            resultCode = 2;
        } catch (IOException e) {
            UpdateLog.error("IOException ----------->  " + e.getMessage());
            e.printStackTrace();
            // Other I/O errors give 4, the same code as a pause, so the partial file is kept for
            // resuming.
            resultCode = 4;
        } finally {
            UpdateLog.debug("finally  -----------> ");
            // Cleanup runs on every path, including after an exception.
            if (connection != null) {
                connection.disconnect();
            }
            if(saveFile != null){
                try {
                    saveFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        UpdateLog.debug("download() ---------->end");

        return resultCode;
    }

    protected Integer doDownload(String... params) {
        UpdateLog.debug("doInBackground ------------------> start download");
        int code;
        // Returns 2 without opening a connection when versionInfo is null. The params are not
        // used.
        if (versionInfo == null) {
            code = 2;
        } else {
            code = download(versionInfo.url);
        }
        return Integer.valueOf(code);
    }

    /**
     * Sets this class's own flag, which the copy loop reads. isCancelled in the loop reflects
     * AsyncTask's cancel(boolean) instead.
     */
    public void cancel() {
        cancelled = true;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on the UI thread. Only result 1 renames the temp file to the apk name before the
     * listener is told.
     */
    protected void handleResult(Integer result) {
        super.onPostExecute(result);
        if (1 == result && tempFile != null) {
            tempFile.renameTo(apkFile);
        }
        if (listener != null) {
            listener.onDownloadFinished(result);
        }
    }

    protected void handleProgress(Integer... values) {
        super.onProgressUpdate(values);
        if (listener != null) {
            // Only the first value is forwarded, matching the single-element array that download
            // publishes.
            listener.onProgressChanged(values[0]);
        }
    }

    /**
     * Stops the loop only while resume has not been called. The flags are never cleared, so resume
     * cancels every pause that follows.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        resumed = true;
    }


    /**
     * The raw AsyncTask overrides below bridge to the typed helpers.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return doDownload();
    }

    @Override
    protected void onPostExecute(Object o) {
        handleResult((Integer) o);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        // The cast relies on download passing publishProgress an Integer[] array.
        handleProgress((Integer[])values);
    }
}
