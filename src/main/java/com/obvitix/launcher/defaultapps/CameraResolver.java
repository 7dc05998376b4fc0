/*
 * Resolves the camera app from the configured package list, falling back to the first launchable
 * app that handles the image-capture action.
 */
package com.obvitix.launcher.defaultapps;

import android.content.Intent;
import android.provider.MediaStore;

import com.obvitix.home.R;

class CameraResolver extends DefaultAppResolver
{
    Intent intent;

    CameraResolver(LaunchableApps l)
    {
        super(l);
        intent = new Intent();
        // Image capture matches camera apps even without a dedicated category, and resolveInfo
        // then maps the match to its package's launcher activity.
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        packageNames = l.context.getResources().getStringArray(R.array.packageapp_camera);
    }

    @Override
    ResolvedApp resolve(String key, String lang)
    {
        ResolvedApp resolvedApp = resolveFromList(launcher.resolveInfos, packageNames);
        if (resolvedApp == null)
            resolvedApp = resolveIntent(launcher.context, intent);

        return resolvedApp;
    }

    @Override
    String getKey()
    {
        return "CAMERA";
    }
}
