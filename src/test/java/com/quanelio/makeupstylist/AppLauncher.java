/*
 * Runs the whole app once under Robolectric against a local StylistServer that reads
 * stubs/server/data.properties. It then prints what a user would see: the page in the web view,
 * the text of each dialog still showing, the latest toast, and the ticker text of every posted
 * notification. Pending main-thread work gets about three seconds before anything is printed.
 */
package com.quanelio.makeupstylist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.BindException;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stylistserver.StylistServer;

/**
 * Starts the app as Android would, with the stand-in server on stubs/server/data.properties, lets
 * pending work finish and prints what the screen shows. Not part of the test run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // A BindException means the server port is already taken, which is treated as a server
        // already running, so the launch goes on against that one.
        try {
            new StylistServer(Paths.get("stubs/server/data.properties")).start();
        } catch (BindException e) {
            System.out.println("stand-in server already running");
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 100 rounds of idling plus a 30 ms sleep, about three seconds in all, let answers from
        // background network threads post back and run on the main looper.
        for (int i = 0; i < 100; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        System.out.println("MainActivity shows " + activity.mWebView.getUrl());
        // Robolectric keeps every dialog that was ever shown, so only those still showing are
        // printed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("dialog:");
                print(dialog.getWindow().getDecorView());
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            System.out.println("notification: " + notification.tickerText);
        }
    }

    /**
     * Walks the view tree depth-first and prints the text of every TextView, including buttons,
     * which extend TextView. Other leaf views print nothing.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
