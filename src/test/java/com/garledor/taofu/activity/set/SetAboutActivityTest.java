/*
 * Checks the about screen: its version line, the two agreement pages it opens in WebDataActivity,
 * and the link to account cancellation. Each test first sets the version and download address
 * TestServer will report. The open helper sets them and waits for about_version to fill in. With
 * 1.0 and no address, tapping the version queues nothing; with 2.0 and an apk address, it queues
 * one DownloadManager request. TargetSdk28Request replaces Robolectric's request shadow for the
 * download test only, through @Config.
 */
package com.garledor.taofu.activity.set;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.garledor.taofu.R;
import com.garledor.taofu.TestServer;
import com.garledor.taofu.activity.WebDataActivity;
import com.garledor.taofu.server.StandInServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetAboutActivityTest {

    private SetAboutActivity open(String version, String address) throws Exception {
        // version and address are what the server will report. about_version gaining text shows
        // the reply has reached the screen.
        TestServer.get().setVersion(version, address);
        final SetAboutActivity activity = Robolectric.buildActivity(SetAboutActivity.class).setup().get();
        TestServer.waitUntil(() -> activity.about_version.getText().length() > 0);
        return activity;
    }

    private static ShadowDownloadManager downloads() {
        // This shadow of the app's DownloadManager is used to count queued requests and read their
        // URI and title.
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void showsVersionAndOpensBothAgreements() throws Exception {
        SetAboutActivity activity = open("1.0", "");
        assertEquals("关于我们", activity.title_center.getText().toString());
        assertEquals("V1.0", activity.about_version.getText().toString());
        activity.about_version.performClick();
        assertEquals(0, downloads().getRequestCount());

        String[] titles = {"用户协议", "隐私政策"};
        String[] pages = {"https://app.example/userservice.html", "https://app.example/privacy.html"};
        // type 1 taps about_user and type 2 taps about_priv; titles and pages are indexed by type
        // - 1.
        for (int type = 1; type <= 2; type++) {
            activity.findViewById(type == 1 ? R.id.about_user : R.id.about_priv).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebDataActivity.class.getName(), intent.getComponent().getClassName());
            // The started intent is built into a real WebDataActivity, so its title and the URL
            // its WebView loaded can be checked.
            WebDataActivity web = Robolectric.buildActivity(WebDataActivity.class, intent).setup().get();
            assertEquals(titles[type - 1], ((TextView) web.findViewById(R.id.title_center)).getText().toString());
            WebView page = web.findViewById(R.id.showdiarys);
            assertEquals(pages[type - 1], shadowOf(page).getLastLoadedUrl());
        }
    }

    /**
     * Robolectric's request allows only the standard public folders, as Android does for apps
     * targeting API 29+; this app targets 28, for which Android makes any public folder.
     */
    @Implements(DownloadManager.Request.class)
    public static class TargetSdk28Request extends ShadowDownloadManager.ShadowRequest {
        /**
         * This is the real Request behind the shadow. It is returned so that calls chain as they
         * do on the real method.
         */
        @RealObject
        DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            // Takes the system public folder for any dirType and creates it, then sets the
            // destination under it, instead of the shadow's folder check.
            File dir = Environment.getExternalStoragePublicDirectory(dirType);
            dir.mkdirs();
            setDestinationFromBase(dir, subPath);
            return request;
        }
    }

    @Test
    @Config(shadows = TargetSdk28Request.class)
    public void newerVersionIsDownloaded() throws Exception {
        StandInServer server = TestServer.get();
        // The apk address sits under the server's photo base, so the queued request's URI can be
        // compared with it exactly.
        String apk = server.photoBase() + "taofu-2.0.apk";
        SetAboutActivity activity = open("2.0", apk);
        // A newer version changes the label text before any tap.
        assertEquals("发现新版本 V2.0", activity.about_version.getText().toString());

        activity.about_version.performClick();
        assertEquals(1, downloads().getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads().getRequest(0));
        assertEquals(Uri.parse(apk), request.getUri());
        // The request is titled "新版本" and points at exactly the address the server reported.
        assertEquals("新版本", request.getTitle());
    }

    @Test
    public void deleteAccountEntryOpensCancellation() throws Exception {
        SetAboutActivity activity = open("1.0", "");
        activity.about_go_del.performClick();
        assertEquals(SetDelAcountActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
