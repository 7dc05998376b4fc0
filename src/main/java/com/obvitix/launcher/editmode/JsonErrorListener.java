package com.obvitix.launcher.editmode;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvitix.imageloader.AppNameUtils;

/**
 * The online wallpaper list could not be fetched: the loading state ends.
 */
class JsonErrorListener implements Response.ErrorListener {
    final EditLayer editLayer;

    JsonErrorListener(EditLayer editLayer) {
        this.editLayer = editLayer;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every error ends all three loading states, whatever its cause.
        AppNameUtils.hideLoadingView(editLayer.loadingView);
        // onlineLoading no longer reports a fetch under way.
        editLayer.onlineLoading = false;
        editLayer.movedLayer.onRefreshComplete();
    }
}
