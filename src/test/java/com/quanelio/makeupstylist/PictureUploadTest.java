/*
 * Follows a picture upload from the page's uploadPicture bridge call. MainActivity starts a picker
 * for a result, then the crop screen on the picked picture, and after a saved crop uploads the
 * file to the server and hands the returned address to the page through a javascript: url. The
 * tests check three things: the square crop reaches the server intact, a refused upload shows a
 * toast and leaves the page alone, and cancelling either step uploads nothing.
 */
package com.quanelio.makeupstylist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.quanelio.makeupstylist.upload.CropImageActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import stylistserver.StylistServer;

@RunWith(RobolectricTestRunner.class)
public class PictureUploadTest {

    /**
     * Reset for each test by TestSupport.server(), which clears the recorded requests and
     * pictures.
     */
    StylistServer server;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // Setting the newest version to 1.0, the version the app reports, keeps an update dialog
        // from appearing during the flow.
        TestSupport.setData("newest.version", "1.0");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Every test starts with the picker already requested by this bridge call.
        TestSupport.callBridge(activity, "android_upload", "uploadPicture");
    }

    /** Picks a 60x30 picture, then the crop screen's save: the crop's result as MainActivity receives it. */
    private void pickAndCrop() throws Exception {
        // Cropped to a square, this 60x30 picture becomes the centred 30x30 area checked in the
        // first test.
        Bitmap bitmap = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked file's uri is the data of the pick result. MainActivity turns it into the
        // crop request read next.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The crop activity is built from the exact intent MainActivity started, so it reads the
        // same input and EXTRA_OUTPUT uri the app chose.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The cropper's result intent, which carries the output uri, is handed back as
        // MainActivity's activity result, and that starts the upload.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
    }

    @Test
    public void squareCropIsUploadedAndItsAddressHandedToPage() throws Exception {
        pickAndCrop();
        // The upload runs off the main thread, so the test waits until the page has been given a
        // javascript: url.
        TestSupport.idleUntil(() -> shadowOf(activity.mWebView).getLastLoadedUrl().startsWith("javascript:"));

        // The server stores the first kept picture as 1.jpg under its picture address.
        String address = StylistServer.PICTURE_ADDRESS + "1.jpg";
        assertEquals("javascript:setPictureUrl('" + address + "')", shadowOf(activity.mWebView).getLastLoadedUrl());
        // The kept bytes decode to 30x30, the centred square of the 60x30 picture. Fetching the
        // address returns exactly those bytes.
        byte[] kept = server.pictures.get("1.jpg");
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(kept));
        assertEquals(30, image.getWidth());
        assertEquals(30, image.getHeight());
        try (java.io.InputStream in = new URL(address).openStream()) {
            assertArrayEquals(kept, in.readAllBytes());
        }
    }

    @Test
    public void refusedUploadToastsAndCallsNoPage() throws Exception {
        // A limit of 10 bytes makes any real JPEG too large, so the server refuses the upload.
        TestSupport.setData("picture.maxbytes", "10");
        pickAndCrop();
        TestSupport.idleUntil(() -> "上传图片失败".equals(ShadowToast.getTextOfLatestToast()));
        // The request did reach the server, so the failure comes from the server's answer and not
        // from a missing request.
        assertTrue(server.requests.contains("/pic/uploadEx.action"));
        assertFalse(shadowOf(activity.mWebView).getLastLoadedUrl().startsWith("javascript:"));
    }

    @Test
    public void cancelledPickOrCropUploadsNothing() throws Exception {
        // A cancelled pick must not lead to a crop request.
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        TestSupport.callBridge(activity, "android_upload", "uploadPicture");
        pick = shadowOf(activity).getNextStartedActivityForResult();
        // The picked uri points to a file that does not exist. The crop is then answered as
        // cancelled, which is what CropImageActivity returns when it cannot read the image.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///none.jpg")));
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        // A 300 ms wait gives any background upload time to reach the server before the check that
        // none did.
        Thread.sleep(300);
        assertFalse(server.requests.contains("/pic/uploadEx.action"));
    }
}
