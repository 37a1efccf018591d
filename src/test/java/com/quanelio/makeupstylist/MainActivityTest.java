/*
 * Checks MainActivity under Robolectric in three areas. The first is start-up: it loads the
 * backlog page, starts CheckService, fills static screen values and asks the server for an update.
 * The second is that the JavaScript bridges store the user and the counts in preferences. The
 * third is how the web view client routes links, shows and hides the loading dialog, and handles
 * the back key.
 */
package com.quanelio.makeupstylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quanelio.makeupstylist.service.CheckService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stylistserver.StylistServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The page the activity should load first, and the history entry the first back press returns
     * to.
     */
    static final String BACKLOG = "http://m.stylist-visit.example/m/backlog.html";

    @Test
    public void startLoadsBacklogStartsCheckServiceAndChecksUpdate() throws Exception {
        // TestSupport.server() starts the server only once but resets its data and request log
        // each time, so the update request seen below comes from this test.
        StylistServer server = TestSupport.server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(BACKLOG, shadowOf(activity.mWebView).getLastLoadedUrl());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CheckService.class.getName(), started.getComponent().getClassName());
        assertEquals("1.0", MakeUpApplication.versionName);
        assertEquals(320, MakeUpApplication.width);
        // 288 is nine tenths of the 320-pixel width asserted above.
        assertEquals(288, MakeUpApplication.dialogWidth);
        // The update check goes over the network, so the test idles the main looper until the
        // server has logged it, failing after ten seconds.
        TestSupport.idleUntil(() -> server.requests.contains("UP_V_CHECK"));
    }

    @Test
    public void bridgesSaveUserAndCounts() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Each bridge is called by reflection, as the page's script would call it, with matching
        // argument types: strings for the user, ints for the counts.
        TestSupport.callBridge(activity, "android_user", "setUserInfo", "10086", "a1b2c3d4");
        TestSupport.callBridge(activity, "android_business", "setInfo", 2, 3, "今天14:00 上门化妆");

        // Values are read back through the application's shared MakeUpPreferences, so they must
        // have been saved to the preferences file.
        assertEquals("10086", MakeUpApplication.makeUpPreferences.getStringValue("USER_ID"));
        assertEquals("a1b2c3d4", MakeUpApplication.makeUpPreferences.getStringValue("ACCESS_TOKEN"));
        assertEquals(2, MakeUpApplication.makeUpPreferences.getIntValue("CONFIRM_COUNT"));
        assertEquals(3, MakeUpApplication.makeUpPreferences.getIntValue("ORDER_COUNT"));
        assertEquals("今天14:00 上门化妆", MakeUpApplication.makeUpPreferences.getStringValue("BACK_LOG"));
    }

    @Test
    public void linksProgressAndBackKey() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebViewClient client = shadowOf(activity.mWebView).getWebViewClient();

        // A tel: link goes to the system as an ACTION_VIEW intent instead of loading in the web
        // view.
        client.shouldOverrideUrlLoading(activity.mWebView, "tel:13800000000");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:13800000000", dial.getDataString());

        String order = "http://m.stylist-visit.example/m/order.html";
        // A link on the app's own site loads inside the web view. The link to another host below
        // opens outside and leaves the last loaded page unchanged.
        client.shouldOverrideUrlLoading(activity.mWebView, order);
        assertEquals(order, shadowOf(activity.mWebView).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(activity.mWebView, "http://other.example/page.html");
        assertEquals("http://other.example/page.html", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(order, shadowOf(activity.mWebView).getLastLoadedUrl());

        // Calling the client's callbacks directly shows that a page start opens the shared
        // progress dialog with the loading tip and a page finish dismisses it.
        client.onPageStarted(activity.mWebView, order, null);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("加载页面", ((TextView) progress.findViewById(R.id.tvProgressDialogTip)).getText().toString());
        assertTrue(progress.isShowing());
        client.onPageFinished(activity.mWebView, order);
        assertFalse(progress.isShowing());

        // With two history entries, the first back press goes back inside the web view. With one
        // page left, the second press finishes the activity.
        shadowOf(activity.mWebView).pushEntryToHistory(BACKLOG);
        shadowOf(activity.mWebView).pushEntryToHistory(order);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(BACKLOG, activity.mWebView.getUrl());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
