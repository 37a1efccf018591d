/*
 * Stand-in for the push service's client library (not the real SDK): initialize() gives this
 * installation a client id and hands it to the app as the push service would, a broadcast to the
 * app's own receiver (action ACTION) with the extras action=10002 and clientid.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    /** The broadcast action the app's receiver listens for. */
    public static final String ACTION = "com.igexin.sdk.action.PUSH";

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        SharedPreferences store = context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
        String clientId = store.getString("clientid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            store.edit().putString("clientid", clientId).commit();
        }
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", 10002);
        intent.putExtra("clientid", clientId);
        context.sendBroadcast(intent);
    }
}
