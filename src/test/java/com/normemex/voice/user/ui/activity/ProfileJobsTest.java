/*
 * Drives the user profile screens under Robolectric against the server from Backend.start(),
 * checking both what the screens show and what the server's state records. Each test signs in,
 * opens a screen through start(), and clicks views by id; start() remembers every controller so
 * tearDown can destroy them. Robolectric does not launch screens opened for a result, so the tests
 * start the requested screen themselves and hand its result back with receiveResult, and answer()
 * packs that round trip. Asynchronous work is awaited with Backend.await polls.
 */
package com.normemex.voice.user.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.normemex.voice.Backend;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import device.PhotoDeviceActivity;
import standin.StandInServer;

/** Editing the profile: nickname and signature with their limits, sex once, city, the avatar. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * A new server for each test; tests read its state to check what the screens sent.
     */
    private StandInServer server;
    /**
     * Every controller started through start(); tearDown destroys each one.
     */
    private final List<ActivityController<? extends Activity>> open = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        // the file provider keeps its folders per authority for the process: each test has its own
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        UserEntity me = Backend.signIn("10003", 1);
        // Two characters, one under the minimum of three that the first test checks.
        me.setNickname("木木");
        // The sex is already set, so the second test meets the change-once refusal.
        me.setSex("2");
    }

    @After
    public void tearDown() {
        // Ends the activities so nothing from one test runs on into the next.
        open.forEach(ActivityController::destroy);
        // The property is process-wide; clearing it keeps a later test from picking up this test's
        // file.
        System.clearProperty("device.photo");
    }

    private <A extends Activity> A start(Class<A> cls, Intent intent) {
        // setup() runs create, start and resume, so views exist and clicks work as soon as this
        // returns.
        ActivityController<A> controller = Robolectric.buildActivity(cls, intent).setup();
        open.add(controller);
        return controller.get();
    }

    /** The screen the intent opens answers, and its answer goes back to the page that asked. */
    private void answer(Activity asker, Class<? extends Activity> screen) {
        // Takes the next for-result request off the asker's queue, so two calls in a row answer
        // two successive requests; with no such request it is null and this throws.
        Intent request = shadowOf(asker).getNextStartedActivityForResult().intent;
        Activity answering = start(screen, new Intent(request));
        // Delivers the code and data the answering screen set as the asker's result, as if that
        // screen had finished.
        shadowOf(asker).receiveResult(request, shadowOf(answering).getResultCode(), shadowOf(answering).getResultIntent());
    }

    private static void awaitToast(String text) {
        // Polls until the latest toast equals the text; a matching toast that has since been
        // replaced does not count.
        Backend.await(() -> text.equals(Backend.toast()));
    }

    @Test
    public void nicknameAndSignatureKeepTheirLimitsAndAreSavedAndShown() {
        UserActivity profile = start(UserActivity.class, new Intent());
        profile.findViewById(R.id.cl_nickName).performClick();
        Intent request = shadowOf(profile).getNextStartedActivityForResult().intent;
        UpdateUserInfoActivity edit = start(UpdateUserInfoActivity.class, request);
        EditText text = edit.findViewById(R.id.et_text);
        // The edit screen opens holding the current nickname.
        assertEquals("木木", text.getText().toString());
        edit.findViewById(R.id.btn_confirm).performClick();
        assertEquals("昵称长度至少为3个字符～", Backend.toast()); // 2 characters are refused
        text.setText("一二三四五六七八九");
        // The field reverts to its previous text instead of keeping the first eight characters.
        assertEquals("木木", text.getText().toString()); // over 8: the edit is undone
        text.setText("木木的歌");
        // Four characters fall within 3 to 8, so this confirm is accepted.
        edit.findViewById(R.id.btn_confirm).performClick();
        // The profile started the edit for a result; only once that result is fed back does the
        // profile refresh its nickname row.
        shadowOf(profile).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        Backend.await(() -> "木木的歌".equals(((TextView) profile.findViewById(R.id.tv_nick_name_text)).getText().toString()));
        // The server must hold the new name too, not only the label.
        assertEquals("木木的歌", server.state().user("10003").nickname);

        profile.findViewById(R.id.cl_sign).performClick();
        request = shadowOf(profile).getNextStartedActivityForResult().intent;
        edit = start(UpdateUserInfoActivity.class, request);
        text = edit.findViewById(R.id.et_text);
        text.setText("一二三四五六七八九十一二三四五六七八九十多");
        // The signature field starts empty here, so undoing the 21-character edit leaves length 0.
        assertEquals(0, text.getText().length()); // over 20: the edit is undone
        text.setText("今晚八点开播");
        edit.findViewById(R.id.btn_confirm).performClick();
        shadowOf(profile).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        Backend.await(() -> "今晚八点开播".equals(((TextView) profile.findViewById(R.id.tv_signature_text)).getText().toString()));
        assertEquals("今晚八点开播", server.state().user("10003").signature);
    }

    @Test
    public void sexIsChosenOnceAndTheCityAndBirthdayAreSaved() {
        UserActivity profile = start(UserActivity.class, new Intent());
        profile.findViewById(R.id.cl_sex).performClick();
        // The sex set in setUp makes the row show only this toast.
        assertEquals("性别只允许修改一次哦~", Backend.toast());

        profile.findViewById(R.id.cl_city).performClick();
        Intent request = shadowOf(profile).getNextStartedActivityForResult().intent;
        RegionalChoiceActivity cities = start(RegionalChoiceActivity.class, request);
        ListView list = cities.findViewById(R.id.lv_regions);
        shadowOf(list).performItemClick(2); // 广东 广州
        shadowOf(profile).receiveResult(request, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        // The server is awaited first, then the province saved with the city is checked, then the
        // label.
        Backend.await(() -> "广州".equals(server.state().user("10003").city));
        assertEquals("广东", server.state().user("10003").province);
        Backend.await(() -> "广州".equals(((TextView) profile.findViewById(R.id.tv_city_text)).getText().toString()));

        profile.findViewById(R.id.cl_birthday).performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based: 2000, month 0, day 15 becomes 2000-01-15 on the screen
        // and on the server.
        picker.updateDate(2000, 0, 15);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> "2000-01-15".equals(((TextView) profile.findViewById(R.id.tv_birthday_text)).getText().toString()));
        assertEquals("2000-01-15", server.state().user("10003").birthday);
    }

    @Test
    public void aPhotoFromTheGalleryIsCroppedUploadedToTheImageStoreAndBecomesTheAvatar() throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, 5, (byte) 0xFF, (byte) 0xD9};
        Files.write(photo.toPath(), bytes);
        // Points device.photo at the file just written; tearDown clears it.
        System.setProperty("device.photo", photo.getPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        UserActivity profile = start(UserActivity.class, new Intent());
        profile.findViewById(R.id.iv_logo).performClick();
        // The avatar choices are a list inside the latest alert dialog's window.
        ListView options = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView().findViewById(R.id.shop_pop_listview);
        shadowOf(options).performItemClick(1); // the gallery
        answer(profile, PhotoDeviceActivity.class); // the picked picture
        // The first call answered the picture request; the profile then asks again for a result,
        // and this call answers that second request.
        answer(profile, PhotoDeviceActivity.class); // the crop screen
        awaitToast("头像上传成功");
        String avatar = server.state().user("10003").headimage;
        // The avatar URL is the image host followed by an /upload/ path.
        assertTrue(avatar.startsWith(StandInServer.IMG_URL + "/upload/"));
        // Stripping the IMG_URL prefix gives the key of the server's image map; the stored bytes
        // must equal the written ones, so the picture went through picking and cropping unchanged.
        assertArrayEquals(bytes, server.state().images.get(avatar.substring(StandInServer.IMG_URL.length())));
    }

    @Test
    public void theProfileCompletionTakesAnOwnPhotoAsTheAvatar() throws Exception {
        File photo = File.createTempFile("own", ".jpg");
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 7, 7, (byte) 0xFF, (byte) 0xD9};
        Files.write(photo.toPath(), bytes);
        System.setProperty("device.photo", photo.getPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Switches the session to account 10005, whose record the completion page updates.
        Backend.signIn("10005", 0);

        // SubPageActivity hosts the fragment whose class name the sub_page_fragment extra carries.
        Activity page = start(com.normemex.voice.common.base.SubPageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                com.normemex.voice.common.base.SubPageActivity.class).putExtra("sub_page_fragment",
                "com.normemex.voice.user.ui.mine.fragment.UserDataFragment"));
        page.findViewById(R.id.placeAvatar).performClick();
        // Here the options come from ShadowDialog.getLatestDialog rather than the alert-dialog
        // shadow used on the profile.
        ListView options = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.shop_pop_listview);
        shadowOf(options).performItemClick(1); // the gallery
        answer(page, PhotoDeviceActivity.class);
        answer(page, PhotoDeviceActivity.class); // the crop screen
        // The upload must finish before the nickname is typed and done tapped.
        awaitToast("头像上传成功");
        ((EditText) page.findViewById(R.id.et_nike_name)).setText("小明");
        page.findViewById(R.id.done).performClick();
        // Waiting on the saved nickname shows the completion was submitted before the avatar bytes
        // are checked.
        Backend.await(() -> "小明".equals(server.state().user("10005").nickname));
        String avatar = server.state().user("10005").headimage;
        assertArrayEquals(bytes, server.state().images.get(avatar.substring(StandInServer.IMG_URL.length())));
    }
}
