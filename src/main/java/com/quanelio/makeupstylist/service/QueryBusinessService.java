/*
 * Polls the server in the background for a user's pending task counts and alerts when they change.
 * Executor threads only post a QUERY message, and the handler then runs requestUpdateData on the
 * thread that created the service. That method checks the 07:00 to 20:00 window, the cached
 * credentials and the network, posts the credentials, and hands the counts to judgeBusiness, which
 * compares them with cached values. Each outcome it handles schedules one follow-up poll, 15
 * minutes later normally or 5 minutes later once a change has set changeScheduled.
 */
package com.quanelio.makeupstylist.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quanelio.makeupstylist.MainActivity;
import com.quanelio.makeupstylist.R;
import com.quanelio.makeupstylist.common.Constant;
import com.quanelio.makeupstylist.common.HostAddress;
import com.quanelio.makeupstylist.common.MakeUpPreferences;
import com.quanelio.makeupstylist.common.MakeUpUtils;
import com.quanelio.makeupstylist.vo.BusinessResult;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;

public class QueryBusinessService extends Service {

    ScheduledThreadPoolExecutor executorLong;
    ScheduledThreadPoolExecutor executorShort;
    /**
     * Message code for the handler; every scheduled runnable sends it to trigger
     * requestUpdateData.
     */
    private final int QUERY = 0;
    AsyncHttpClient client;
    // 缓存
    MakeUpPreferences makeUpPreferences;

    /**
     * Selects the next delay: true uses executorShort with 5 minutes, false uses executorLong with
     * 15. judgeBusiness sets it on a change, and only a poll outside the daily window clears it.
     */
    boolean changeScheduled = false;

    /**
     * Bound to the looper of the thread that creates the service, so requestUpdateData runs there
     * and not on the executor threads.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case QUERY:
                    requestUpdateData();
                    break;
            }

        }

    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        client = new AsyncHttpClient();
        makeUpPreferences = new MakeUpPreferences(this);
        // 短时间轮询
        executorShort= new ScheduledThreadPoolExecutor(1);
        // 长时间轮询
        executorLong = new ScheduledThreadPoolExecutor(1);
        // The first poll comes 5 minutes after creation, whatever the time of day.
        executorLong.schedule(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(QUERY);
            }
        }, 5, TimeUnit.MINUTES);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Sticky, so the system recreates the service after killing it; nothing is scheduled here,
        // so repeated starts add no extra polls.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // shutdownNow drops any pending poll, so the instance restarted below begins again with
        // fresh executors from onCreate.
        executorLong.shutdownNow();
        executorShort.shutdownNow();
        Intent intent = new Intent(this, QueryBusinessService.class);
        startService(intent);
        super.onDestroy();
    }

    public void requestUpdateData() {
        final String userID = makeUpPreferences.getStringValue(Constant.USER_ID);
        final String accessToken = makeUpPreferences.getStringValue(Constant.ACCESS_TOKEN);
        Date currentDate = new Date();
        // The colon separates date from time, so split(":")[0] is today's date, and appending
        // ":07-00-00" or ":20-00-00" yields today at 07:00 or 20:00.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd:HH-mm-ss", Locale.CHINA);
        Date beginDate = sdf.parse(sdf.format(currentDate).split(":")[0] + ":07-00-00",
                new ParsePosition(0));
        // Both bounds are strict: a poll at 19:59 proceeds, while one at exactly 20:00:00 or at
        // 06:30 goes to the else branch.
        Date endDate = sdf.parse(sdf.format(currentDate).split(":")[0] + ":20-00-00",
                new ParsePosition(0));
        // 控制轮询时间段，在7-20点之间内请求，其他时间段内不请求
        if (currentDate.after(beginDate) && currentDate.before(endDate)) {
            // Without cached credentials no request is sent; the poll is only rescheduled.
            if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(accessToken)) {
                // 重新调用
                if (changeScheduled) {
                    shortExecutorRun();
                } else {
                    longExecutorRun();
                }
                return;
            }
            // 检查网络连接
            boolean isNetWork = MakeUpUtils.isConnectNetWork(this);
            if (!isNetWork) {
                // 重新调用
                if (changeScheduled) {
                    shortExecutorRun();
                } else {
                    longExecutorRun();
                }
                return;
            }

            RequestParams params = new RequestParams();
            params.put("userid", userID);
            params.put("accessToken", accessToken);
            client.post(HostAddress.HOST_PRODUCTION, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String json = new String(responseBody);
                    BusinessResult businessResult = JSON.parseObject(json, BusinessResult.class);
                    // Only result "1001" passes the counts on; any other code reschedules at the
                    // current cadence.
                    if (businessResult.result.equals("1001")) {
                        judgeBusiness(businessResult.content.confirmcount,
                                businessResult.content.ordercount,
                                businessResult.content.backlog);
                    } else {
                        if (changeScheduled) {
                            shortExecutorRun();
                        } else {
                            longExecutorRun();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Network or HTTP errors reschedule at the current cadence without changing
                    // it.
                    if (changeScheduled) {
                        shortExecutorRun();
                    } else {
                        longExecutorRun();
                    }
                }
            });
        } else {
            // Outside the window the cadence resets to 15 minutes, so the next day starts at the
            // slow rate.
            changeScheduled = false;
            longExecutorRun();
        }
    }

    /**
     * Treats any difference in the confirm count, the order count or the backlog text from the
     * cached values as a change.
     */
    public void judgeBusiness(int newConfirmCount, int newOrderCount, String newBackLog) {

        int confirmCount = makeUpPreferences.getIntValue(Constant.CONFIRM_COUNT);
        int orderCount = makeUpPreferences.getIntValue(Constant.ORDER_COUNT);
        String backLog = makeUpPreferences.getStringValue(Constant.BACK_LOG);
        // 判断代办是否改变
        if (newConfirmCount == confirmCount && newOrderCount == orderCount
                && newBackLog.equals(backLog)) {
            // 代办没有改变
            // 重新调用
            if (changeScheduled) {
                shortExecutorRun();
            } else {
                longExecutorRun();
            }
        } else {
            // 代办改变
            for (int i = 0; i < 3; i++) {
                // Delays are 0, 2000 and 4000 ms; all three share one notification ID, so each
                // replaces the last and plays its sound again.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendNotification();
                    }
                }, i * 2000);
            }
            // 重新调用
            changeScheduled = true;
            // After a change, polling switches to 5-minute intervals until a poll falls outside
            // the daily window.
            shortExecutorRun();
        }
    }

    /**
     * Schedules a single one-shot poll, not a repeating one; the next poll is scheduled only when
     * this one finishes.
     */
    public void longExecutorRun() {
        executorLong.schedule(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(QUERY);
            }
        }, 15, TimeUnit.MINUTES);
    }

    public void shortExecutorRun() {
        executorShort.schedule(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(QUERY);
            }
        }, 5, TimeUnit.MINUTES);
    }

    // 发出通知
    public void sendNotification() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(Constant.REFRESH_PAGE,Constant.REFRESH_PAGE);
        // FLAG_UPDATE_CURRENT puts this intent's extras into any matching PendingIntent that
        // already exists.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.app_icon);
        builder.setTicker("有新任务,要出门咯!");// 设置显示在手机最上边的状态栏的标题内容
        builder.setAutoCancel(true);
        // Plays the bundled raw sound through an android.resource URI built from the package name
        // and the resource ID.
        builder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notifi));// 设置声音方式
        builder.setContentTitle("新任务");
        builder.setContentText("您有新的待处理任务!");
        builder.setContentIntent(contentIntent);
        NotificationManager nManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.notify(Constant.NOTIFICATION_ID, builder.build());// 发出通知
    }
}
