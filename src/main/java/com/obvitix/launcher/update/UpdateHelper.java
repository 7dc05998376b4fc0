/*
 * Gathers the helpers the update flow needs: building the signed query string for the version
 * check, reading network and storage state, managing the update directory and validating a
 * downloaded package. The query string combines the channel id from the installed package's
 * meta-data, a fixed product name and version code, and an MD5 key over those values plus a salt.
 * isApkValid compares a package archive with the installed package by name and signatures and
 * deletes the file when they differ, so checking a file can remove it. cleanOldFiles keeps the
 * three most recently modified files in a directory.
 */
package com.obvitix.launcher.update;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UpdateHelper {

    private Context context;

    public UpdateHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns the lowercase 32-character hex MD5 of the string's UTF-8 bytes, or null for null
     * input or when MD5 or UTF-8 is unavailable.
     */
    private String md5Hex(String str) {
        char[] digits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            if (str != null) {
                java.security.MessageDigest md5 = MessageDigest
                        .getInstance("MD5");
                md5.update(str.getBytes("utf-8"));
                byte[] source = md5.digest();
                char[] value = new char[32];
                for (int i = 0, j = 0; i < 16; i++) {
                    byte b = source[i];
                    // The byte is sign-extended to int before the shift, so the 0x0F mask is
                    // needed to keep only the high nibble; e.g. byte 0xA5 gives index 10, 'a',
                    // then 5.
                    value[j++] = digits[b >>> 4 & 0x0F];
                    value[j++] = digits[b & 0x0F];
                }
                return new String(value);
            }
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Fixed own version code; UpdateManager treats a server version as new only when its code is
     * larger than this.
     */
    public int getVersionCode() {
        return 100102;
    }

    public String getChannelId() {
        PackageManager pm = context.getPackageManager();
        String channelId = "";
        try {
            // Reads LEWA_CHANNEL from the application meta-data; the empty string is returned if
            // the package is not found, and an absent key yields null.
            ApplicationInfo appInfo = pm.getApplicationInfo("com.obvitix.home", PackageManager.GET_META_DATA);
            channelId = appInfo.metaData.getString("LEWA_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelId;
    }

    public String getProductName() {
        // fl is the constant "open", so the else branch is always taken and the result is
        // "com.obvitix.home.open".
        String fl = "open";
        String product;
        if (TextUtils.isEmpty(fl)) {
            product = getPackageName();
        } else {
            product = getPackageName() + ".open";
        }
        return product;
    }

    /**
     * Example: versionCode 100103 gives "com.obvitix.home100103.apk"; UpdateManager builds the
     * same name to find and install the download.
     */
    public String getApkFileName(int versionCode) {
        return "com.obvitix.home" + versionCode + ".apk";
    }

    public void ensureDirectory(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // True only when a ConnectivityManager exists and reports an active network that is
        // available.
        boolean connected = manager != null
                && manager.getActiveNetworkInfo() != null
                && manager.getActiveNetworkInfo().isAvailable();

        return connected;
    }

    /**
     * Requires mounted external storage; otherwise returns false without checking space.
     */
    public boolean hasEnoughSpace(long size) {
        boolean hasSpace = false;
        // 判断System是否有可用的外部存储设备（SDCard等)
        String state = android.os.Environment.getExternalStorageState();
        if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
            File sdCardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdCardDir.getPath());
            // The block count times the long block size is computed in long; e.g. 1,000 free
            // blocks of 4,096 bytes give 4,096,000 bytes, enough for a package of up to 2,048,000
            // bytes because twice the size must fit.
            long blockSize = sf.getBlockSize();
            // SD卡空闲大小需不小于安装包大小的两倍
            if (sf.getAvailableBlocks() * blockSize >= size * 2)
                hasSpace = true;
        }
        return hasSpace;
    }

    public boolean fileExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Builds only the query part that checkVersion appends to the base address, with values
     * appended as they are, e.g.
     * "?product=com.obvitix.home.open&version_code=100102&key=<md5>&channel_id=<channel>&verify=1".
     */
    public String buildCheckUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("?product=").append(getProductName()).append("&version_code=")
                .append(getVersionCode()).append("&key=").append(getSignKey())
                .append("&channel_id=").append(getChannelId()).append("&verify=")
                .append("1");
        return sb.toString();
    }

    public String getSignKey() {
        // Concatenates channel id, product name, version code and a fixed salt before hashing; a
        // null channel id is concatenated as the text "null".
        String str = getChannelId() + getProductName() + getVersionCode() + "UPDATE_KEY_SALT";
        UpdateLog.debug("getKey ------------------> " + str);
        String md5Key = md5Hex(str);
        return md5Key;
    }

    /**
     * Leaves a missing or non-directory path untouched and keeps at most three files; e.g. with
     * five files, sorting newest first puts the two oldest at indices 3 and 4, and those are
     * deleted.
     */
    public void cleanOldFiles(String path) {
        File dir = new File(path);
        if (dir == null || !dir.isDirectory())
            return;
        File[] files = dir.listFiles();
        int len = files.length;
        int keep = 3;
        if (len <= keep) {
            return;
        }
        // Arrays.asList is backed by the array, so sorting in place works even though the list
        // cannot change size.
        List<File> list = Arrays.asList(files);
        Collections.sort(list, new FileModifiedComparator(this));
        for (int i = keep; i < len; i++) {
            File old = list.get(i);
            old.delete();
        }
        return;
    }

    /**
     * True only when Wi-Fi network info exists and reports connected; other network types do not
     * count.
     */
    public boolean isWifiConnected() {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        return connManager != null && wifiInfo != null
                && wifiInfo.isConnected();
    }

    /**
     * Valid only when the archive parses, has this app's package name and carries the same
     * signatures as the installed package; any exception, including the installed package being
     * absent, counts as invalid.
     */
    public boolean isApkValid(final String apkFilePath) {
        boolean valid = true;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageArchiveInfo(
                    apkFilePath, PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
            if (info != null && getPackageName().equals(info.packageName)
                    && hasSameSignatures(packageManager, info)) {
                UpdateLog
                        .debug("checkApkValidity --------------> apk Valid filePath:"
                                + apkFilePath
                                + ", versionCode:"
                                + info.versionCode);
            } else {
                UpdateLog
                        .debug("checkApkValidity --------------> apk unValid filePath:"
                                + apkFilePath);
                valid = false;
            }
        } catch (Exception e) {
            UpdateLog
                    .debug("checkApkValidity --------------> apk unValid filePath:"
                            + apkFilePath);
            valid = false;
        }

        // An invalid file is deleted here, so callers such as UpdateManager.isAlreadyDownloaded
        // also remove bad packages as a side effect.
        if (!valid) {
            File file = new File(apkFilePath);
            if (file != null && file.exists()) {
                file.delete();
            }
        }

        return valid;
    }

    /**
     * Fixed package name used for the product name and for the package and signature checks.
     */
    public String getPackageName() {
        return "com.obvitix.home";
    }

    /**
     * Arrays.equals compares the two signature arrays element by element in order; an archive with
     * no signatures never matches, and a missing installed package throws NameNotFoundException to
     * the caller.
     */
    private boolean hasSameSignatures(PackageManager pm, PackageInfo archive)
            throws PackageManager.NameNotFoundException {
        PackageInfo installed = pm.getPackageInfo(getPackageName(),
                PackageManager.GET_SIGNATURES);
        return archive.signatures != null && archive.signatures.length > 0
                && Arrays.equals(archive.signatures, installed.signatures);
    }
}
