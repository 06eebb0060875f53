package com.syvivan.police.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syvivan.police.ARApplication;
import com.syvivan.police.ARFeatureImpl;
import com.syvivan.police.HikBaseActivity;
import com.syvivan.police.SDK_Runtime;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.adapter.ui.AdaWebview;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The web runtime's host part, under Robolectric: the app as the manifest declares it, the
 * launcher SDK_Runtime, the page on a HikBaseActivity with its webview, and the plug-in
 * ARFeatureImpl, which the page's calls reach by method name.
 */
public class PageHost {
    public static final String PAGE = "file:///android_asset/apps/police/www/index.html";

    public final ARApplication app;
    public final SDK_Runtime entry;
    public final HikBaseActivity page;
    public final AdaWebview webview;
    public final ARFeatureImpl feature;

    public PageHost() {
        // The idle runs the main-looper work that ARApplication.onCreate queued, such as the
        // ARService binding, before the activities are built.
        app = (ARApplication) RuntimeEnvironment.getApplication();
        idle();
        entry = Robolectric.buildActivity(SDK_Runtime.class).setup().get();
        page = Robolectric.buildActivity(HikBaseActivity.class).setup().get();
        webview = new AdaWebview(page, PAGE);
        feature = new ARFeatureImpl();
        feature.init(new AbsMgr(), "ARFeature");
    }

    /**
     * Runs every task already due on the main looper. Later-delayed tasks stay queued.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A call from the page: the plug-in method of that name with (webview, [args...]). */
    public void call(String method, Object... args) throws Exception {
        // The page's calls always come from the host's own webview.
        call(webview, method, args);
    }

    public void call(IWebview from, String method, Object... args) throws Exception {
        JSONArray array = new JSONArray();
        for (Object arg : args) {
            array.put(arg);
        }
        // Only public methods taking (IWebview, JSONArray) can be reached. Any other name throws
        // NoSuchMethodException. The idle afterwards runs what the call posted.
        ARFeatureImpl.class.getMethod(method, IWebview.class, JSONArray.class).invoke(feature, from, array);
        idle();
    }

    /** Waits, letting the main looper run, until the page has received this many callbacks. */
    public boolean awaitCallbacks(int count, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (webview.getCallbacks().size() < count && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        return webview.getCallbacks().size() >= count;
    }
}
