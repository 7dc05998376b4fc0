/*
 * Drives the about screen's update entry. onCreate loads the preference XML, registers this
 * fragment with the application's shared update manager, and sets the entry's title and summary
 * from the latest version code and info cached in launcher preferences. Tapping the entry checks
 * the network and whether this build is current; only then does it show the spinner and ask the
 * manager to check. The manager's callbacks hide the spinner and show its update dialog unless a
 * download is running. A header with a back label is inserted above the preference list, and the
 * listener is removed in onDestroy.
 */
package com.obvitix.launcher.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitix.home.R;
import com.obvitix.launcher.LauncherApplication;
import com.obvitix.launcher.preference.LauncherPreferences;

public class AboutFragment extends PreferenceFragment implements UpdateCallback{

    private VersionUpdatePreference updatePreference;
    private UpdateManager updateManager;
    private TextView versionView;
    private TextView backView;
    private LauncherApplication application;
    private  UpdateHelper updateHelper;

    /**
     * The 0 default means no check has stored a code yet, so that case counts as not current: a
     * stored 100102 gives true, while 100103 or a missing value gives false.
     */
    private boolean isUpToDate(){
        int latestVersionCode = LauncherPreferences.getPreferences(getActivity()).
                getInt("latest_version_code", 0);
        // 100102 is the version code of this build
        return (latestVersionCode > 0 && latestVersionCode <= 100102);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.about);

        application = (LauncherApplication)getActivity().getApplication();
        updateManager = application.getUpdateManager();
        updateHelper = new UpdateHelper(getActivity());
        // Paired with removeListener in onDestroy, so this fragment is registered only for its own
        // lifetime.
        updateManager.addListener(this);

        updatePreference = (VersionUpdatePreference)findPreference("update");
        // The summary shows the cached version name only when parsing yields a non-null info.
        VersionInfo info = VersionParser.parseVersion(LauncherPreferences.getPreferences(getActivity())
                .getString("latest_version_info", null));
        if (info != null) {
            updatePreference.setSummary(getActivity().getString(R.string.pref_summary_version_code) + info.versionName);
        }
        // The up-to-date branch replaces the summary set above, so the version name stays only
        // when no stored code exists or the stored code is newer than this build.
        if(isUpToDate()) {
            updatePreference.setTitle(getActivity().getResources().getString(R.string.update_title_check_version));
            updatePreference.setSummary(getActivity().getString(R.string.pref_summary_latest_version_code));
        }else{
            updatePreference.setTitle(getActivity().getResources().getString(R.string.update_title_has_new_version));
        }
        // hideProgress has no effect until the preference's views are bound; onBindView calls it
        // again then.
        updatePreference.hideProgress();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        updateManager.removeListener(this);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
                                         Preference preference) {
        String key = preference.getKey();
        // Checks run in order: no network gives one toast, a current build gives another, and only
        // otherwise does the spinner appear and a check start. The result arrives through
        // onLatestVersion.
        if(key.equals("update")) {
            UpdateLog.debug("onPreferenceTreeClick ----------------> ");
            if(!updateHelper.isNetworkAvailable()){
                Toast.makeText(getActivity(), getActivity().getString(R.string.update_toast_no_net),
                        Toast.LENGTH_SHORT).show();
            } else if(isUpToDate()){
                Toast.makeText(getActivity(), getActivity().getString(R.string.update_toast_latest_versioncode),
                        Toast.LENGTH_SHORT).show();
            } else {
                updatePreference.showProgress();
                updateManager.checkForUpdate();
            }
        }else if(key.equals("version_code")){
            // Opens the forum page with an ACTION_VIEW intent.
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://forum.example/")));
            return false;
        }
        // Returning false leaves the click to the default preference handling.
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View root = getView();
        if(root!=null){
            View listConent = root.findViewById(android.R.id.list);
            // The header is inflated without a parent and later added at index 0 of the list's
            // parent, which places it above the preferences.
            View myView = LayoutInflater.from(getActivity()).inflate(R.layout.about_title,null);
            backView=(TextView) myView.findViewById(R.id.txt_about_back);
            backView.setOnClickListener(new BackClickListener(this));
            versionView=(TextView) myView.findViewById(R.id.txt_version_code);
            versionView.setText("V1.0.2(beta)");

            // If the list or its parent is missing, the header is built but never shown.
            if (listConent != null && listConent.getParent() != null) {
                ((ViewGroup)listConent.getParent()).addView(myView, 0);
            }
        }
    }

    @Override
    public void onLatestVersion(int latestVersionCode) {
        // The code argument is only logged. While a download is running, the spinner stays and no
        // dialog is shown.
        UpdateLog.debug("notifyLatestVersion ----------> latestVersionCode:" + latestVersionCode);
        if(!updateManager.isDownloading()){
            updatePreference.hideProgress();
            updateManager.showUpdateDialog(getActivity());
        }
    }

    @Override
    public void onProgress(int progress) {
        // Progress is only logged, so this screen shows no download percentage.
        UpdateLog.debug("downloadProgress ----------> failType:" + progress);
    }

    @Override
    public void onDownloadFinished() {
        UpdateLog.debug("downloadComplete ----------> ");
        // Same guard as onLatestVersion, so the manager decides what dialog follows a finished
        // download.
        if(!updateManager.isDownloading()){
            updatePreference.hideProgress();
            updateManager.showUpdateDialog(getActivity());
        }
    }

    /**
     * Status changes leave this screen unchanged.
     */
    @Override
    public void onStatusChanged(int failType) {

    }
}
