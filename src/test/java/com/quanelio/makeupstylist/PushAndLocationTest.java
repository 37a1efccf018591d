/*
 * Checks two kinds of outside event. A push broadcast with a payload must post notification 100,
 * whose custom view shows the text and opens MainActivity when clicked. The page's setLocation
 * bridge must call back the named JavaScript function with "latitude,longitude", or with "0,0"
 * when no fix is known.
 */
package com.quanelio.makeupstylist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushAndLocationTest {

    /**
     * The Robolectric application, used to send the broadcast and to read the posted notifications
     * and started activities.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pushMessageShowsNotificationThatOpensMainActivity() throws Exception {
        // The broadcast carries an action code and the message as bytes in payload. The
        // notification text checked below is those bytes decoded.
        app.sendBroadcast(new Intent(PushManager.ACTION).setPackage(app.getPackageName())
                .putExtra("action", 10001).putExtra("payload", "明天10:00 新订单".getBytes()));
        // A condition that is already true still idles the main looper once, which delivers the
        // broadcast to its receiver.
        TestSupport.idleUntil(() -> true);

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(100);
        assertEquals("明天10:00 新订单", notification.tickerText);
        assertEquals(R.layout.notify, notification.contentView.getLayoutId());
        // Applying the RemoteViews inflates real views, so the test can read the text and click
        // the layout to fire its intent.
        View shown = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("明天10:00 新订单", ((TextView) shown.findViewById(R.id.tv_content)).getText().toString());
        shown.findViewById(R.id.rlNotify).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void networkOrSatelliteFixReachesPageAndNoFixGivesZero() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.callBridge(activity, "android_location", "setLocation", "cb");
        TestSupport.idleUntil(() -> true);
        // No location has been simulated yet, so the callback gets '0,0'.
        assertEquals("javascript:cb('0,0')", shadowOf(activity.mWebView).getLastLoadedUrl());
        // Passing a null fix to the listener must not throw.
        activity.mMyLocationListener.onReceiveLocation(null);

        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The next request picks up this GPS fix. The later network fix then replaces it, and the
        // callback name passes through unchanged.
        shadowOf(manager).simulateLocation(location(LocationManager.GPS_PROVIDER, 22.5, 113.9));
        TestSupport.callBridge(activity, "android_location", "setLocation", "cb");
        TestSupport.idleUntil(() -> true);
        assertEquals("javascript:cb('22.5,113.9')", shadowOf(activity.mWebView).getLastLoadedUrl());

        shadowOf(manager).simulateLocation(location(LocationManager.NETWORK_PROVIDER, 30.5, 114.25));
        TestSupport.callBridge(activity, "android_location", "setLocation", "onLocation");
        TestSupport.idleUntil(() -> true);
        assertEquals("javascript:onLocation('30.5,114.25')", shadowOf(activity.mWebView).getLastLoadedUrl());
    }

    /**
     * Builds a fix from a provider name and coordinates for simulateLocation.
     */
    private static Location location(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }
}
