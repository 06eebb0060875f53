// Stand-in for the hybrid web runtime's callback helper: it hands each callback to its webview.
package io.dcloud.common.util;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONObject;

public class JSUtil {
    public static final int OK = 1;

    public static void execCallback(IWebview webview, String callbackId, String message, int status, boolean keepCallback) {
        webview.onCallback(callbackId, message, status, keepCallback);
    }

    public static void execCallback(IWebview webview, String callbackId, JSONObject message, int status, boolean keepCallback) {
        webview.onCallback(callbackId, message.toString(), status, keepCallback);
    }
}
