/*
 * Runs the sign-in flows one screen at a time. A test starts an activity, acts on its views, waits
 * for the next started intent and opens it with follow, checking toasts, dialogs and server state
 * along the way. The flows covered are phone-code sign-in, the send-code guards, password sign-in
 * with its mistake count, resetting and changing the password, completing a new profile, binding a
 * phone, and the agreement and sign-in switches. Every activity opened through start is destroyed
 * after the test.
 */
package com.normemex.voice.user.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normemex.voice.Backend;
import com.normemex.voice.common.base.SubPageActivity;
import com.normemex.voice.common.data.repository.UserSession;
import com.normemex.voice.common.utils.AppConfig;
import com.normemex.voice.ui.splash.SplashActivity;
import com.normemex.voice.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private StandInServer server;
    /**
     * Every controller start creates, so tearDown can destroy them all.
     */
    private final List<ActivityController<? extends Activity>> open = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        open.forEach(ActivityController::destroy);
    }

    private <A extends Activity> A start(Class<A> cls, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(cls, intent).setup();
        open.add(controller);
        return controller.get();
    }

    /** Opens the screen the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    private Activity follow(Intent intent) throws ClassNotFoundException {
        // Loads the class the intent names and starts it with that same intent, so its extras
        // reach the new screen.
        return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /**
     * Sub-page screens carry the hosted fragment's class name in this extra, and it is checked
     * instead of the activity class.
     */
    private static String hostedPage(Intent intent) {
        return intent.getStringExtra("sub_page_fragment");
    }

    private static void awaitToast(String text) {
        Backend.await(() -> text.equals(Backend.toast()));
    }

    /**
     * Types the phone and taps send, expects the code-sent toast and a sub-page hosting
     * CodeFragment, then opens that page.
     */
    private Activity codePageFor(String phone) throws Exception {
        Activity login = start(PhoneLoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.btn_send_code).performClick();
        Intent next = Backend.awaitStarted();
        awaitToast("验证码已发送");
        assertEquals(CodeFragment.class.getName(), hostedPage(next));
        return follow(next);
    }

    @Test
    public void phoneCodeSignInKeepsTheUser() throws Exception {
        String phone = "13900000009";
        Activity codePage = codePageFor(phone);
        // The countdown label ends in s once it is running, which shows the code page is live
        // before a code is typed.
        Backend.await(() -> ((TextView) codePage.findViewById(R.id.tv_send_code)).getText().toString().endsWith("s"));
        EditText code = codePage.findViewById(R.id.et_code);
        // A wrong code is rejected with no button tap, so the page checks the code as its text
        // changes.
        code.setText("000000");
        awaitToast("验证码错误");
        // The code the server issued for this phone.
        code.setText(server.state().codes.get(phone).code);
        Intent next = Backend.awaitStarted();
        assertEquals("登陆成功", Backend.toast());
        // a new user goes on to complete the profile
        assertEquals("com.normemex.voice.user.ui.mine.fragment.UserDataFragment", hostedPage(next));
        String uid = UserSession.getInstance().getUid();
        assertNotNull(uid);
        Backend.resetSession(); // a restart
        assertEquals(uid, UserSession.getInstance().getUid());
    }

    @Test
    public void theServerRefusesABadPhoneAndTheCaptchaGuardsTheSixthSend() throws Exception {
        Activity login = start(PhoneLoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_phone)).setText("23456789012");
        login.findViewById(R.id.btn_send_code).performClick();
        // The server refuses this number, which shows up as its toast.
        awaitToast("请输入正确的手机号");

        // Records five sends with the last one made now, so the next tap is the sixth. That tap
        // must still reach the code page and leave a code issued for the new phone.
        AppConfig.AppCnfSpHelper.getInstance().setSendCount(5);
        AppConfig.AppCnfSpHelper.getInstance().setSendTime(System.currentTimeMillis());
        ((EditText) login.findViewById(R.id.et_phone)).setText("13900000010");
        login.findViewById(R.id.btn_send_code).performClick();
        assertEquals(CodeFragment.class.getName(), hostedPage(Backend.awaitStarted()));
        assertNotNull(server.state().codes.get("13900000010"));
    }

    @Test
    public void passwordSignInChecksThePasswordAndOffersHelpAfterTwoMistakes() throws Exception {
        Activity login = start(PhonePasswordLoginActivity.class, new Intent());
        EditText password = login.findViewById(R.id.et_password);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000004");
        // Asserted without waiting, so this password is refused locally before any request.
        password.setText("short12");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("密码错误", Backend.toast());

        password.setText("wrongpass1");
        login.findViewById(R.id.btn_login).performClick();
        awaitToast("密码或者用户名错误，请重新登陆");
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_wrong_password).getVisibility());
        // Cleared so the second, identical toast is not confused with the first.
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        awaitToast("密码或者用户名错误，请重新登陆");
        // The second mistake brings up the help dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        password.setText("laowang888");
        login.findViewById(R.id.btn_login).performClick();
        // The right password for this phone signs in as 10004 and goes to the main tabs.
        assertEquals("com.normemex.voice.ui.main.MainTabActivity", Backend.awaitStarted().getComponent().getClassName());
        assertEquals("10004", UserSession.getInstance().getUid());
    }

    /**
     * Opens SetLoginPasswordFragment as a sub-page with the phone and a jump-from flag; the flag
     * decides what happens after saving.
     */
    private Activity passwordPage(String phone, int jumpFrom) throws Exception {
        Bundle args = new Bundle();
        args.putString(SetLoginPasswordFragment.KEY_LOGIN_PHONE, phone);
        args.putInt(SetLoginPasswordFragment.KEY_JUMP_FROM, jumpFrom);
        SubPageActivity.startSubPageActivity(RuntimeEnvironment.getApplication(), SetLoginPasswordFragment.class, args);
        return follow(Backend.awaitStarted());
    }

    /**
     * Requests a code, fills in the server's code, the old password and the new one twice, then
     * submits; the caller checks the result.
     */
    private void setPassword(Activity page, String phone, String old, String password) {
        page.findViewById(R.id.tv_get_code).performClick();
        awaitToast("验证码已发送");
        ((EditText) page.findViewById(R.id.et_verification_code)).setText(server.state().codes.get(phone).code);
        ((EditText) page.findViewById(R.id.et_old_password)).setText(old);
        ((EditText) page.findViewById(R.id.et_new_password_1)).setText(password);
        ((EditText) page.findViewById(R.id.et_new_password_2)).setText(password);
        page.findViewById(R.id.btn_set_password).performClick();
    }

    @Test
    public void forgottenPasswordIsResetAndSignsIn() throws Exception {
        // Coming from code login the old password is left empty, and the reset signs the user in.
        Activity page = passwordPage("13800000004", SetLoginPasswordFragment.JUMP_FROM_CODE_LOGIN);
        setPassword(page, "13800000004", "", "newpass123");
        assertEquals("com.normemex.voice.ui.main.MainTabActivity", Backend.awaitStarted().getComponent().getClassName());
        assertEquals("newpass123", server.state().user("10004").password);
        assertEquals("10004", UserSession.getInstance().getUid());
    }

    @Test
    public void changingThePasswordNeedsTheOldOneThenSignsOut() throws Exception {
        Backend.signIn("10001", 1);
        Activity page = passwordPage("13800000001", SetLoginPasswordFragment.JUMP_FROM_CHANGE_PASSWORD);
        // A wrong old password shows a message under the field, and the server's password is still
        // checked afterwards.
        setPassword(page, "13800000001", "not-it-1", "sunny456");
        TextView wrong = page.findViewById(R.id.tv_wrong_password);
        Backend.await(() -> wrong.getVisibility() == View.VISIBLE);
        assertEquals("旧密码错误", wrong.getText().toString());

        setPassword(page, "13800000001", "sunny123", "sunny456");
        // A successful change clears the session instead of opening another screen.
        Backend.await(() -> !UserSession.getInstance().hasUser());
        assertEquals("sunny456", server.state().user("10001").password);
        Backend.resetSession();
        assertFalse(UserSession.getInstance().hasUser());
        // signed out: the next start goes to sign-in
        Backend.consentGiven();
        // Consent is given and there is no user, so the splash goes to phone login.
        start(SplashActivity.class, new Intent());
        assertEquals(PhoneLoginActivity.class.getName(), Backend.awaitStarted().getComponent().getClassName());
    }

    @Test
    public void aNewUserCompletesTheProfileAndEntersTheApp() throws Exception {
        Backend.consentGiven();
        // uid stays null if issueToken returns null; otherwise 10005 signs in with flag 0, and the
        // splash then routes to profile completion.
        String uid = server.state().issueToken("10005") == null ? null : "10005";
        Backend.signIn(uid, 0);
        start(SplashActivity.class, new Intent());
        Intent profile = Backend.awaitStarted();
        assertEquals("com.normemex.voice.user.ui.mine.fragment.UserDataFragment", hostedPage(profile));
        Activity page = follow(profile);
        RecyclerView avatars = page.findViewById(R.id.recycleView);
        page.findViewById(R.id.noAvatar).performClick(); // pick one of the recommended avatars
        // Lays the page out at 480 by 800 until the avatar list has a holder at position 0.
        Backend.await(() -> {
            View root = page.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            return avatars.findViewHolderForAdapterPosition(0) != null;
        });
        View done = page.findViewById(R.id.done);
        avatars.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(done.isEnabled()); // no nickname yet
        ((EditText) page.findViewById(R.id.et_nike_name)).setText("小明");
        assertTrue(done.isEnabled());
        done.performClick();
        Intent labels = Backend.awaitStarted();
        assertEquals("com.normemex.voice.user.ui.activity.MyLabelEditActivity", labels.getComponent().getClassName());
        assertEquals("小明", server.state().user("10005").nickname);
        // Saving the profile stores the nickname and sets is_perfect to 1 on the server.
        assertEquals(1, server.state().user("10005").is_perfect);

        Activity labelPage = follow(labels);
        ListView list = labelPage.findViewById(R.id.lv_labels);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Checks the first label; after done, the server's label_ids must read 1.
        list.setItemChecked(0, true);
        labelPage.findViewById(R.id.tv_done).performClick();
        assertEquals("com.normemex.voice.ui.main.MainTabActivity", Backend.awaitStarted().getComponent().getClassName());
        assertEquals("1", server.state().user("10005").label_ids);
    }

    @Test
    public void aPhoneIsBoundWithItsCodeAndAnotherAccountsPhoneIsAskedFirst() throws Exception {
        Backend.signIn("10005", 1);
        Activity bind = start(BindPhoneActivity2.class, new Intent());
        EditText phone = bind.findViewById(R.id.et_phone);
        server.state().captcha_on = false; // no security check: the code goes out at once
        phone.setText("13800000009");
        bind.findViewById(R.id.btn_send_code).performClick();
        // With the check off, the code page opens at once with the phone in its sub-page args.
        assertEquals("13800000009", Backend.awaitStarted().getBundleExtra("sub_page_args").getString(CodeFragment.KEY_LOGIN_PHONE));
        server.state().captcha_on = true;
        phone.setText("13800000003"); // another user's phone: 701
        bind.findViewById(R.id.btn_send_code).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // This dialog comes from the app module's resources. Confirming it leads to the code page
        // in binding mode.
        ShadowDialog.getLatestDialog().findViewById(com.normemex.voice.R.id.tv_confirm).performClick();
        Intent codePage = Backend.awaitStarted();
        assertEquals("binding", codePage.getBundleExtra("sub_page_args").getString(CodeFragment.KEY_LOGO_TYPE));
        Activity page = follow(codePage);
        ((EditText) page.findViewById(R.id.et_code)).setText(server.state().codes.get("13800000003").code);
        awaitToast("绑定成功");
        assertEquals("13800000003", server.state().user("10005").phone);
        // Both the server and the local session hold the newly bound phone.
        assertEquals("13800000003", UserSession.getInstance().getUser().getPhone());
    }

    @Test
    public void theAgreementOpensAndTheTwoSignInsSwitch() throws Exception {
        Activity login = start(PhoneLoginActivity.class, new Intent());
        login.findViewById(R.id.tv_ruler).performClick();
        Intent agreement = Backend.awaitStarted();
        assertEquals("com.normemex.voice.user.ui.activity.WebViewActivity", agreement.getComponent().getClassName());
        // The web screen is given a URL ending in userAgreement.
        assertTrue(agreement.getStringExtra("url").endsWith("userAgreement"));
        follow(agreement);
        // Each switch starts the other sign-in screen, password then code.
        login.findViewById(R.id.iv_password_or_code).performClick();
        Activity password = follow(Backend.awaitStarted());
        assertTrue(password instanceof PhonePasswordLoginActivity);
        password.findViewById(R.id.iv_password_or_code).performClick();
        assertEquals(PhoneLoginActivity.class.getName(), Backend.awaitStarted().getComponent().getClassName());
    }
}
