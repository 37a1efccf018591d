/*
 * Checks the version check and the upload of the push client id against the StylistServer that
 * TestSupport runs. An older app version gets an update dialog whose confirm button starts
 * DownloadService, which shows its progress dialog and opens the installer on the downloaded
 * package. A wrong package path ends in a toast, and the newest version gets no dialog. With no
 * network nothing is sent, and a signed-in user's client id is sent with the result stored under
 * ISSEND.
 */
package com.quanelio.makeupstylist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.WindowManager;
import android.widget.TextView;

import com.quanelio.makeupstylist.dialog.SelectUpdateDialog;
import com.quanelio.makeupstylist.dialog.UpdateProgressDialog;
import com.quanelio.makeupstylist.service.DownloadService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stylistserver.StylistServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateAndClientIdTest {

    /**
     * Fresh for each test through TestSupport.server(), with an empty request log.
     */
    StylistServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        TestSupport.idleUntil(() -> true); // 推送替身的广播送达
    }

    @Test
    public void olderVersionGetsUpdateDialogThatDownloadsAndOpensInstaller() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The update answer arrives off the main thread, so the test idles until the select dialog
        // is the latest one shown.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SelectUpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本,是否更新", text(dialog, R.id.tvSelectDialogTitle));
        assertEquals("1. 新增待办提醒\n2. 修复已知问题", text(dialog, R.id.tvSelectDialogContent));
        // The dialog window takes the width the application computed.
        assertEquals(MakeUpApplication.dialogWidth, dialog.getWindow().getAttributes().width);
        // Cleared so that any service started by the cancel button would be the next one seen; the
        // test then checks that none was started.
        shadowOf(app).clearStartedServices();
        dialog.findViewById(R.id.btnSelectDialogCancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedService());

        // A second check shows a new dialog instance, detected as a latest dialog that differs
        // from the cancelled one.
        activity.checkUpdate();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != dialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSelectDialogDetermine).performClick();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());

        // The service is built from the intent the dialog started and given one start command with
        // startId 1.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof UpdateProgressDialog);
        // The progress dialog is shown from a service, so its window must have the system alert
        // type.
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, progress.getWindow().getAttributes().type);
        // Peeking leaves the installer intent in the queue for the next line to take.
        TestSupport.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file, read from the path in the installer intent, must match the server's
        // package byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/newest.apk")),
                Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        assertFalse(progress.isShowing());
    }

    @Test
    public void failedDownloadToastsAndStops() throws Exception {
        // Pointing the package path at another file makes the download fail.
        TestSupport.setData("package.path", "/elsewhere.apk");
        DownloadService service = Robolectric.buildService(DownloadService.class).create().startCommand(0, 1).get();
        // The failure callback stops the service. The test waits for that before checking the
        // toast and that no installer was opened.
        TestSupport.idleUntil(() -> shadowOf(service).isStoppedBySelf());
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void newestVersionGetsNoDialog() throws Exception {
        TestSupport.setData("newest.version", "1.0");
        Robolectric.buildActivity(MainActivity.class).setup();
        // UP_V_CHECK appears in the log once the request arrives. The 500 ms sleep and the extra
        // idle give its answer time to be handled before the test asserts that no dialog appeared.
        TestSupport.idleUntil(() -> server.requests.contains("UP_V_CHECK"));
        Thread.sleep(500);
        TestSupport.idleUntil(() -> true);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noNetworkToastsAndSendsNothing() throws Exception {
        // A null active network makes the connection check fail. The activity must then show a
        // toast and send no request at all.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        Thread.sleep(300);
        assertEquals("网络未连接!", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void pushClientIdIsSentOnceSignedIn() throws Exception {
        // A 32-character client id is already stored before any activity starts.
        String clientId = MakeUpApplication.makeUpPreferences.getStringValue("CLIENT_ID");
        assertEquals(32, clientId.length());
        // A stored user id and token mark the user as signed in, which lets the activity send the
        // client id.
        MakeUpApplication.makeUpPreferences.saveString("USER_ID", "10086");
        MakeUpApplication.makeUpPreferences.saveString("ACCESS_TOKEN", "a1b2c3d4");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idleUntil(() -> "推送绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the server accepts, ISSEND holds Ok and the server has recorded the client id
        // under the user id.
        assertEquals("Ok", MakeUpApplication.makeUpPreferences.getStringValue("ISSEND"));
        assertEquals(clientId, server.clientIds.get("10086"));
    }

    @Test
    public void unknownTokenLeavesIssendEmpty() throws Exception {
        // The server does not know this token and rejects the request, so ISSEND stays at its
        // empty default and the server records no client id.
        MakeUpApplication.makeUpPreferences.saveString("USER_ID", "10086");
        MakeUpApplication.makeUpPreferences.saveString("ACCESS_TOKEN", "stale");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idleUntil(() -> "用户验证失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", MakeUpApplication.makeUpPreferences.getStringValue("ISSEND"));
        assertTrue(server.clientIds.isEmpty());
    }

    /**
     * Returns the text of the TextView with the given id inside the dialog.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
