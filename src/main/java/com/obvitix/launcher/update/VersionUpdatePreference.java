/*
 * A preference row that shows either a progress bar or a new-version flag icon. Each constructor
 * sets hasNewVersion once from the stored latest version code. The row's views are found in
 * onBindView, so showProgress and hideProgress do nothing before binding. showProgress also
 * requires an available network, so without one the row keeps its current look.
 */
package com.obvitix.launcher.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.obvitix.home.R;
import com.obvitix.launcher.preference.LauncherPreferences;

public class VersionUpdatePreference extends Preference {
    private ImageView versionFlag;
    private View updateBar;
    /**
     * Computed only at construction, so a code stored later does not change it until a new
     * instance is created.
     */
    private boolean hasNewVersion;

    public VersionUpdatePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadLatestVersion();
    }

    public VersionUpdatePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadLatestVersion();
    }

    public VersionUpdatePreference(Context context) {
        super(context);
        loadLatestVersion();
    }

    public void showProgress() {
        if (versionFlag != null && updateBar != null && isNetworkAvailable()) {
            updateBar.setVisibility(View.VISIBLE);
            // The flag is made invisible rather than gone, so the row layout keeps its size while
            // the bar shows.
            versionFlag.setVisibility(View.INVISIBLE);
        }
    }

    public void hideProgress() {
        if (versionFlag != null && updateBar != null) {
            updateBar.setVisibility(View.INVISIBLE);
            // The flag is only ever made visible here. When no newer version is known, a flag
            // hidden by showProgress stays hidden.
            if (hasNewVersion) {
                versionFlag.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        updateBar = view.findViewById(R.id.bar);
        versionFlag = (ImageView)view.findViewById(R.id.img_version_code_flag);
        // Sets the initial bar and flag state each time the row's views are bound.
        hideProgress();

    }


    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network the result is false.
        return connectivityManager.getActiveNetworkInfo() == null ? false : connectivityManager
                .getActiveNetworkInfo().isAvailable();
    }

    private void loadLatestVersion(){
        SharedPreferences preferences = LauncherPreferences.getPreferences(getContext());
        int latestVersionCode = preferences.getInt("latest_version_code", 0);
        // 100102 is the version code of this build
        hasNewVersion = (latestVersionCode > 0 && latestVersionCode > 100102);
    }
}
