/*
 * Drives the label fill-in screen through Robolectric against TestServer for three cases: a text
 * label reached from the label list, an image label and a video label. The static helpers
 * setLabels and info put labels on a user and read a label's record back, so each test can compare
 * what the screen submitted with what the server then holds. The open helper adds the label,
 * passes its record to the screen and waits for the form. The pick and submit helpers pause before
 * tapping, since the screen drops taps that come too close to the previous one.
 */
package com.garledor.taofu.activity.set;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.garledor.taofu.R;
import com.garledor.taofu.TestServer;
import com.garledor.taofu.bean.LabelBean;
import com.garledor.taofu.bean.UserInfoBean;
import com.garledor.taofu.bean.param.ParamLarber;
import com.garledor.taofu.net.HttpService;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LarberReview3ActivityTest {

    /**
     * Sets the user's label list on the server to ids, given as one string such as "3". The open
     * helper builds it from a single int with id + "".
     */
    static void setLabels(UserInfoBean user, String ids) throws Exception {
        ParamLarber param = new ParamLarber();
        param.FuHao = user.FuHao;
        param.LabelIds = ids;
        TestServer.send(HttpService.requestApi().setlabel(param));
    }

    /**
     * Reads one label's record for the user and parses the JSON reply into LabelBean.Baber with
     * Gson. Tests check Status, AuditReason, Describe and PersonalPictureData on it after a
     * submit.
     */
    static LabelBean.Baber info(UserInfoBean user, int id) throws Exception {
        ParamLarber param = new ParamLarber();
        param.FuHao = user.FuHao;
        param.Id = id;
        return new Gson().fromJson(TestServer.send(HttpService.requestApi().labelinfo(param)), LabelBean.Baber.class);
    }

    /** A user with this label added, and its fill-in screen open once the form is built. */
    private static LarberReview3Activity open(UserInfoBean user, int id) throws Exception {
        // The label has to be on the user's list before its record is fetched and handed to the
        // screen as the info extra.
        setLabels(user, id + "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LarberReview3Activity.class)
                .putExtra("info", info(user, id));
        LarberReview3Activity a = Robolectric.buildActivity(LarberReview3Activity.class, intent).setup().get();
        // The form is filled in after setup() returns, so the helper waits until image_lin is
        // visible.
        TestServer.waitUntil(() -> a.image_lin.getVisibility() == android.view.View.VISIBLE);
        return a;
    }

    private static File file(String name, byte[] data) throws Exception {
        // The file goes in the app cache directory; FileOutputStream replaces any earlier file of
        // the same name.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    /** Taps the upload area, chooses the gallery and answers the pick with this file. */
    private static void pick(LarberReview3Activity a, File f) throws Exception {
        Thread.sleep(600); // taps within 500 ms of the last are dropped
        a.larber_upload_file.performClick();
        // setting_text2 is the dialog's gallery entry. The screen must then start ACTION_PICK,
        // which is answered with a file URI for f.
        ShadowDialog.getLatestDialog().findViewById(R.id.setting_text2).performClick();
        Intent request = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, request.getAction());
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    private static void submit(LarberReview3Activity a) throws Exception {
        // Same 600 ms pause as in pick, so this tap is not dropped as a repeat.
        Thread.sleep(600);
        a.login_login.performClick();
        // Idling the main looper runs posted work, such as toasts, before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    private static void toast(String text) throws Exception {
        // Used for messages that only appear once a pick result has been handled.
        TestServer.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void wordLabelFromTheListGoesToReview() throws Exception {
        TestServer.get();
        UserInfoBean user = TestServer.loginNewUser(true);
        // Label 3 alone gives the list a single row; tapping it opens the fill-in screen with a
        // two-field form.
        setLabels(user, "3");
        SetLaberActivity list = Robolectric.buildActivity(SetLaberActivity.class).setup().get();
        TestServer.waitUntil(() -> list.larber_layout.getChildCount() == 1);
        list.larber_layout.getChildAt(0).findViewById(R.id.larber).performClick();
        // The intent the list started is replayed by hand to build the fill-in screen.
        LarberReview3Activity a = Robolectric.buildActivity(LarberReview3Activity.class,
                SetLaberFirstActivityTest.started(list, LarberReview3Activity.class)).setup().get();
        TestServer.waitUntil(() -> a.larber_layout.getChildCount() == 2);
        assertEquals("公司", a.title_center.getText().toString());

        EditText company = a.larber_layout.getChildAt(0).findViewById(R.id.larber_edit1);
        EditText job = a.larber_layout.getChildAt(1).findViewById(R.id.larber_edit1);
        // With both fields empty, submit stops at the company-name prompt.
        submit(a);
        assertEquals("请输入您的公司名称", ShadowToast.getTextOfLatestToast());
        company.setText("桃福科技");
        job.setText("经理");
        submit(a);
        // The screen finishing marks a successful submit; only then is the server record read
        // back.
        TestServer.waitUntil(a::isFinishing);

        LabelBean.Baber held = info(user, 3);
        assertEquals(1, held.Status);
        assertEquals("审核中", held.AuditReason);
        // Describe joins the two fields with one space: "桃福科技" and "经理" give "桃福科技 经理".
        assertEquals("桃福科技 经理", held.Describe);
    }

    @Test
    public void imageLabelNeedsAnUploadedPngOrJpg() throws Exception {
        TestServer.get();
        UserInfoBean user = TestServer.loginNewUser(true);
        LarberReview3Activity a = open(user, 5);
        submit(a);
        assertEquals("请上传照片", ShadowToast.getTextOfLatestToast());

        // A .gif is refused by the format check and must leave url null.
        pick(a, file("me.gif", new byte[]{'G', 'I', 'F', '8'}));
        toast("仅支持jpg和png格式图片");
        assertNull(a.url);

        // the camera writes its photo into the file the screen handed it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Thread.sleep(600);
        a.larber_upload_file.performClick();
        // setting_text1 is the camera entry, and it must start ACTION_IMAGE_CAPTURE.
        ShadowDialog.getLatestDialog().findViewById(R.id.setting_text1).performClick();
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // An 8x8 PNG written to a.file before the result arrives gives the screen a real PNG to
        // read; the result itself carries a null intent.
        try (FileOutputStream out = new FileOutputStream(a.file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        // url is set only once the upload has finished, so submit waits for it.
        TestServer.waitUntil(() -> a.url != null);
        submit(a);
        TestServer.waitUntil(a::isFinishing);

        LabelBean.Baber held = info(user, 5);
        assertEquals(1, held.Status);
        // The uploaded address is stored as the label's first picture.
        assertEquals(a.url, held.PersonalPictureData.get(0));
    }

    @Test
    public void videoLabelTakesAnMp4UpTo20MAnd15Seconds() throws Exception {
        TestServer.get();
        UserInfoBean user = TestServer.loginNewUser(true);
        LarberReview3Activity a = open(user, 6);

        File big = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.mp4");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // One byte over the 20M limit: 20 * 1024 * 1024 + 1 = 20971521 bytes.
            f.setLength(20 * 1024 * 1024 + 1);
        }
        pick(a, big);
        toast("请选择 20M 以下视频");

        File longer = file("long.mp4", new byte[64]);
        // The shadow retriever reports 15001 ms for this path, 1 ms over 15 seconds, while the
        // 64-byte file stays under the size limit.
        ShadowMediaMetadataRetriever.addMetadata(longer.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "15001");
        pick(a, longer);
        toast("请选择15秒以下视频");
        assertNull(a.url);

        File clip = file("clip.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // 8 bytes and 5000 ms pass both checks, so this clip uploads.
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        pick(a, clip);
        TestServer.waitUntil(() -> a.url != null);
        assertTrue(a.url.endsWith(".mp4"));
        submit(a);
        TestServer.waitUntil(a::isFinishing);
        // For a video label, the uploaded address is stored in Describe rather than in the picture
        // list.
        assertEquals(a.url, info(user, 6).Describe);
    }
}
