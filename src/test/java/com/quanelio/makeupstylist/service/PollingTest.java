package com.quanelio.makeupstylist.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.webkit.WebViewClient;

import com.quanelio.makeupstylist.MainActivity;
import com.quanelio.makeupstylist.TestSupport;
import com.quanelio.makeupstylist.common.MakeUpPreferences;

import java.util.TimeZone;
import java.util.concurrent.Delayed;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import stylistserver.StylistServer;

@RunWith(RobolectricTestRunner.class)
public class PollingTest {

    static final String BACKLOG = "http://m.stylist-visit.example/m/backlog.html";
    final Application app = RuntimeEnvironment.getApplication();
    final TimeZone zone = TimeZone.getDefault();
    final MakeUpPreferences preferences = new MakeUpPreferences(app);
    final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    StylistServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** A default time zone in which the local hour is now the given one. */
    static void setLocalHour(int hour) {
        int offset = Math.floorMod(hour - (int) (System.currentTimeMillis() / 3600000 % 24) + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    private QueryBusinessService signedInService(int confirmCount) {
        preferences.saveString("USER_ID", "10086");
        preferences.saveString("ACCESS_TOKEN", "a1b2c3d4");
        preferences.saveInt("CONFIRM_COUNT", confirmCount);
        preferences.saveInt("ORDER_COUNT", 3);
        preferences.saveString("BACK_LOG", "今天14:00 上门化妆");
        return Robolectric.buildService(QueryBusinessService.class).create().startCommand(0, 1).get();
    }

    /** The longest wait, in minutes, of what the executor has scheduled. */
    static long longestWait(ScheduledThreadPoolExecutor executor) {
        long minutes = -1;
        for (Runnable task : executor.getQueue()) {
            minutes = Math.max(minutes, ((Delayed) task).getDelay(TimeUnit.MINUTES));
        }
        return minutes;
    }

    @Test
    public void backlogTitleAndSignedInStartBeginPolling() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(app).clearStartedServices();
        shadowOf(activity.mWebView).getWebChromeClient().onReceivedTitle(activity.mWebView, "美上门-美妆师待办事项");
        assertEquals(QueryBusinessService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        CheckService check = Robolectric.buildService(CheckService.class).create().startCommand(0, 1).get();
        assertNull("nobody signed in", shadowOf(app).getNextStartedService());
        assertTrue(shadowOf(check).isStoppedBySelf());
        signedInService(2);
        Robolectric.buildService(CheckService.class).create().startCommand(0, 1);
        assertEquals(QueryBusinessService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void changedCountsNotifyAndPollEveryFiveMinutes() throws Exception {
        QueryBusinessService service = signedInService(0);
        setLocalHour(12);
        long start = SystemClock.uptimeMillis();
        service.requestUpdateData();
        TestSupport.idleUntil(() -> service.changeScheduled);
        assertEquals("main thread not held", start, SystemClock.uptimeMillis());

        Notification notification = notifications.getNotification(7);
        assertEquals("新任务", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("android.resource://com.quanelio.makeupstylist/2130968577", notification.sound.toString());
        assertEquals("REFRESH_PAGE", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("REFRESH_PAGE"));
        assertEquals(4, longestWait(service.executorShort));
    }

    @Test
    public void equalCountsPollEveryFifteenMinutesWithoutNotification() throws Exception {
        QueryBusinessService service = signedInService(2);
        setLocalHour(12);
        service.requestUpdateData();
        TestSupport.idleUntil(() -> longestWait(service.executorLong) >= 14);
        assertFalse(service.changeScheduled);
        assertTrue(notifications.getAllNotifications().isEmpty());
    }

    @Test
    public void outsideSevenToTwentyNothingIsPosted() throws Exception {
        QueryBusinessService service = signedInService(0);
        setLocalHour(2);
        service.requestUpdateData();
        Thread.sleep(300);
        assertTrue(server.requests.isEmpty());
        assertTrue(longestWait(service.executorLong) >= 14);
    }

    @Test
    public void destroyReleasesExecutorsAndStartsServiceAgain() {
        QueryBusinessService service = Robolectric.buildService(QueryBusinessService.class).create().destroy().get();
        assertTrue(service.executorLong.isShutdown());
        assertTrue(service.executorShort.isShutdown());
        assertEquals(QueryBusinessService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void notificationTapRefreshesBacklog() {
        QueryBusinessService service = Robolectric.buildService(QueryBusinessService.class).create().get();
        service.sendNotification();
        Intent tap = shadowOf(notifications.getNotification(7).contentIntent).getSavedIntent();
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        assertNull(notifications.getNotification(7));

        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = running.get();
        WebViewClient client = shadowOf(activity.mWebView).getWebViewClient();
        client.shouldOverrideUrlLoading(activity.mWebView, "http://m.stylist-visit.example/m/order.html");
        service.sendNotification();
        running.newIntent(tap);
        assertNull(notifications.getNotification(7));
        assertEquals(BACKLOG, shadowOf(activity.mWebView).getLastLoadedUrl());
    }
}
