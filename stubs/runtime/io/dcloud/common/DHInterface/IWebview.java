// Stand-in for the hybrid web runtime's webview: the page's URL, its activity, and the callbacks
// that reach the page.
package io.dcloud.common.DHInterface;

import android.app.Activity;

public interface IWebview {
    String obtainUrl();

    Activity getActivity();

    /**
     * Takes one callback for the page, in the order it was sent.
     */
    void onCallback(String callbackId, String message, int status, boolean keepCallback);
}
