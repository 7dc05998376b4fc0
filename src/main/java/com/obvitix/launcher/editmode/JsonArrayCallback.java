/*
 * Volley response listener for the online wallpaper list. It hides the loading view, clears the
 * onlineLoading flag, and stores a non-empty array on the edit layer before refreshing the online
 * wallpaper data.
 */
package com.obvitix.launcher.editmode;

import com.obvitix.imageloader.AppNameUtils;

import org.json.JSONArray;

class JsonArrayCallback implements com.android.volley.Response.Listener<JSONArray> {
    final EditLayer editLayer;

    JsonArrayCallback(EditLayer editLayer) {
        this.editLayer = editLayer;
    }

    @Override
    public void onResponse(JSONArray jsonArray) {
        try {
            AppNameUtils.hideLoadingView(editLayer.loadingView);
            editLayer.onlineLoading = false;
            AppNameUtils.log("EditModeLayer", "length: " + jsonArray.length() + "   json array : " + jsonArray.toString());
            // An empty array leaves the previous onlineWallpaperArray in place.
            if (jsonArray != null && jsonArray.length() != 0) {
                editLayer.onlineWallpaperArray = jsonArray;
                editLayer.setOnlineWallpaperData(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
