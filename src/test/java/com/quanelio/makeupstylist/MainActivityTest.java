package com.quanelio.makeupstylist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quanelio.makeupstylist.service.CheckService;

import org.junit.Test;
import stylistserver.StylistServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startLoadsBacklogAndStartsCheckService() throws Exception {
        StylistServer server = TestSupport.server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("http://m.stylist-visit.example/m/backlog.html", shadowOf(MainActivity.mWebView).getLastLoadedUrl());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CheckService.class.getName(), started.getComponent().getClassName());
        assertEquals("1.0", MakeUpApplication.versionName);
        System.out.println("width " + MakeUpApplication.width + " dialog " + MakeUpApplication.dialogWidth);
        TestSupport.idleUntil(() -> server.requests.contains("UP_V_CHECK"));
    }
}
