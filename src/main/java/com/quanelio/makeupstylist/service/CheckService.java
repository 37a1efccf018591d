/*
 * Runs once for each start. When preferences hold both a user id and an access token, it starts
 * QueryBusinessService; either way it then stops itself. START_NOT_STICKY tells the system not to
 * restart it after it is killed.
 */
package com.quanelio.makeupstylist.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.quanelio.makeupstylist.common.Constant;
import com.quanelio.makeupstylist.common.MakeUpPreferences;

/**
 * 启动时检查：用户已登录则开启待办轮询服务
 */
public class CheckService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MakeUpPreferences makeUpPreferences = new MakeUpPreferences(this);
        if (!TextUtils.isEmpty(makeUpPreferences.getStringValue(Constant.USER_ID))
                && !TextUtils.isEmpty(makeUpPreferences.getStringValue(Constant.ACCESS_TOKEN))) {
            startService(new Intent(this, QueryBusinessService.class));
        }
        stopSelf();
        return START_NOT_STICKY;
    }
}
