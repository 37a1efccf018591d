/*
 * Downloads the application package from HostAddress.HOST_DOWNLOAD into the app's external files
 * directory while an UpdateProgressDialog shows the percent done. On success it opens the system
 * installer on the saved file; on failure it shows a toast. In both cases it dismisses the dialog
 * and stops itself.
 */
package com.quanelio.makeupstylist.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.view.WindowManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.quanelio.makeupstylist.common.HostAddress;
import com.quanelio.makeupstylist.common.MakeUpUtils;
import com.quanelio.makeupstylist.dialog.UpdateProgressDialog;

import java.io.File;

import org.apache.http.Header;

/**
 * 下载新版本安装包，显示进度，完成后打开安装界面
 */
public class DownloadService extends Service {

    /**
     * Created anew on every start command and updated from the response handler's callbacks.
     */
    UpdateProgressDialog progressDialog;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        progressDialog = new UpdateProgressDialog(this);
        // A service has no activity window, so the dialog is given a system alert window type so
        // that it can show from here.
        progressDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // Every download targets the same file name in the app's external files directory.
        File apkFile = new File(getExternalFilesDir(null), "makeupstylist.apk");
        new AsyncHttpClient().get(HostAddress.HOST_DOWNLOAD, new FileAsyncHttpResponseHandler(apkFile) {

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                // An unknown length arrives as zero or less and would divide by zero, so progress
                // only updates when the size is known. The long multiply keeps bytesWritten * 100
                // from overflowing int: 30,000,000 of 60,000,000 bytes gives 3,000,000,000 /
                // 60,000,000 = 50.
                if (totalSize > 0) {
                    progressDialog.setUpdateProgress((int) (bytesWritten * 100L / totalSize));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                progressDialog.dismiss();
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                // The installer is started from a service rather than an activity, so it needs
                // FLAG_ACTIVITY_NEW_TASK.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(install);
                stopSelf();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                progressDialog.dismiss();
                MakeUpUtils.showShortToast(DownloadService.this, "下载失败");
                stopSelf();
            }
        });
        return START_NOT_STICKY;
    }
}
