/*
 * Handles push broadcasts whose extras carry an int "action" code. Code 10001 brings a byte
 * payload, which is decoded to text and shown as a custom notification that opens the app's main
 * activity when tapped. Code 10002 brings a client ID, which is saved to the application's
 * preferences under CLIENT_ID, and other codes are ignored.
 */
package com.quanelio.makeupstylist.receiver;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.quanelio.makeupstylist.MakeUpApplication;
import com.quanelio.makeupstylist.R;
import com.quanelio.makeupstylist.common.Constant;

public class PushDemoReceiver extends BroadcastReceiver {

    public static StringBuilder payloadData = new StringBuilder();

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // A missing "action" extra reads as 0 and falls to the default branch.
        switch (bundle.getInt("action")) {

            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // Decoded with the platform default charset.
                    String data = new String(payload);

                    NotificationManager mNotificationManager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);//实例一个通知控制
                    // 设置通知内容
                    Notification notification = new Notification();//实例通知对象
                    notification.icon = R.drawable.push;//通知图标
                    notification.tickerText = data;//显示在通知条上的文字
                    notification.when = System.currentTimeMillis();//执行通知的时间
                    notification.defaults = Notification.DEFAULT_SOUND; //设置提示音
                    // The custom layout shows the push icon and the payload text, and its root
                    // view rlNotify carries the tap action.
                    RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notify);
                    mRemoteViews.setImageViewResource(R.id.iv_head, R.drawable.push);
                    mRemoteViews.setTextViewText(R.id.tv_content, data);
                    Intent clickIntent = new Intent(
                            Intent.ACTION_MAIN);
                    clickIntent.addCategory(Intent.CATEGORY_LAUNCHER);// 设置启动项
                    // The target is the package name plus ".MainActivity", so this requires that
                    // activity to sit in the root package.
                    clickIntent.setComponent(new ComponentName(context.getPackageName(),
                            context.getPackageName() + ".MainActivity"));// 指定
                    // NEW_TASK is required when starting an activity from a receiver's context,
                    // which is not an activity.
                    clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    PendingIntent clickPendingIntent = PendingIntent.getActivity(context, 0,
                            clickIntent, 0);
                    mRemoteViews.setOnClickPendingIntent(R.id.rlNotify, clickPendingIntent);
                    notification.contentView = mRemoteViews;
                    // The fixed ID 100 makes each new payload replace the previous one, and keeps
                    // these apart from the service's alerts under ID 7.
                    mNotificationManager.notify(100, notification);//发出通知
                }
                break;

            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                MakeUpApplication.makeUpPreferences.saveString(Constant.CLIENT_ID, cid);
                break;

            default:
                break;
        }
    }
}
