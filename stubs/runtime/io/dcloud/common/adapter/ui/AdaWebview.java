// Stand-in for the hybrid web runtime's webview: a page on an activity, with a main view while
// the page is shown, keeping the callbacks it receives in order for the page to read.
package io.dcloud.common.adapter.ui;

import android.app.Activity;
import android.view.View;

import io.dcloud.common.DHInterface.IWebview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdaWebview implements IWebview {
    private final Activity activity;
    private final String url;
    private View mainView;
    private final List<String> callbacks = Collections.synchronizedList(new ArrayList<String>());

    public AdaWebview(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
        this.mainView = new View(activity);
    }

    @Override
    public String obtainUrl() {
        return url;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    public View obtainMainView() {
        return mainView;
    }

    /**
     * The page goes away: the webview has no main view from now on.
     */
    public void close() {
        mainView = null;
    }

    @Override
    public void onCallback(String callbackId, String message, int status, boolean keepCallback) {
        callbacks.add(callbackId + " " + status + (keepCallback ? " keep " : " ") + message);
    }

    /**
     * Every callback received so far, each as "id status [keep] message".
     */
    public List<String> getCallbacks() {
        synchronized (callbacks) {
            return new ArrayList<>(callbacks);
        }
    }
}
