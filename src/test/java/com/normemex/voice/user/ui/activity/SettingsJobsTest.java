/*
 * Walks the settings menu and the pages it opens under Robolectric, checking screen text, switch
 * states and the server's state after each action. A test either starts a page directly with
 * start(), or goes through settingsPage(), which opens the settings list, lays it out so its rows
 * exist, taps a row and starts whatever activity the tap launched via follow().
 * Backend.awaitStarted waits for the next launch intent, and Backend.await polls until a server
 * round trip shows on screen or in state. AppMemContext.offlineMode is static and shared by all
 * tests, so setUp and tearDown both reset it to false.
 */
package com.normemex.voice.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normemex.voice.Backend;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.common.data.repository.UserSession;
import com.normemex.voice.common.utils.AppConfig;
import com.normemex.voice.user.R;
import com.normemex.voice.user.ui.UpdateAppDialog;
import com.normemex.voice.user.ui.advertise.AdvertiseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The settings menu and its pages: account, privacy, notifications, common, feedback, about, blacklist, sign-out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * A new server per test; its state is seeded before a page opens and read after an action.
     */
    private StandInServer server;
    /**
     * The signed-in session user.
     */
    private UserEntity me;
    private final List<ActivityController<? extends Activity>> open = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        me = Backend.signIn("10003", 1);
        // Gives the account and bind pages a number to show.
        me.setPhone("13800000003");
        // One test sets the flag to true mid-test; resetting it here and in tearDown makes every
        // test start with it false.
        AppMemContext.offlineMode = false;
    }

    @After
    public void tearDown() {
        open.forEach(ActivityController::destroy);
        AppMemContext.offlineMode = false;
    }

    private <A extends Activity> A start(Class<A> cls, Intent intent) {
        // setup() brings the activity to resumed, so its views can be found and clicked at once.
        ActivityController<A> controller = Robolectric.buildActivity(cls, intent).setup();
        open.add(controller);
        return controller.get();
    }

    @SuppressWarnings("unchecked")
    private Activity follow(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's explicit component; an implicit intent has none, and a
        // name that does not load throws ClassNotFoundException. The cast is unchecked because
        // Class.forName returns Class<?>.
        return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** The settings row at position opens its page. */
    private Activity settingsPage(int position) throws Exception {
        // A fresh menu is started on every call.
        Activity settings = start(UserSettingActivity.class, new Intent());
        RecyclerView rows = settings.findViewById(R.id.rv_list);
        layout(rows);
        // Positions used below: 0 account, 1 privacy, 2 notifications, 6 common.
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Waits for the intent the tap launched and starts it so the page is live.
        return follow(Backend.awaitStarted());
    }

    private static void layout(RecyclerView list) {
        // The whole window is measured, not the list alone, so the parents give the list its size.
        View root = list.getRootView();
        // RecyclerView creates view holders only during layout; without this exact 480 by 1600
        // pass findViewHolderForAdapterPosition returns null.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
    }

    private static void awaitToast(String text) {
        // Polls until the latest toast is exactly this text.
        Backend.await(() -> text.equals(Backend.toast()));
    }

    @Test
    public void signingOutAfterTheConfirmEndsTheSessionAndStartsTheAppOver() {
        // Read before signing out, while the session still holds the user.
        String token = me.getToken();
        Activity settings = start(UserSettingActivity.class, new Intent());
        layout(settings.findViewById(R.id.rv_list));
        settings.findViewById(R.id.exit_login).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm button comes from the common module's resources, hence that module's R.
        confirm.findViewById(com.normemex.voice.common.R.id.tv_confirm).performClick();
        Intent restart = Backend.awaitStarted();
        assertEquals("com.normemex.voice.ui.splash.SplashActivity", restart.getComponent().getClassName());
        // The local session is emptied and the server no longer knows the old token.
        assertNull(UserSession.getInstance().getUser());
        assertFalse(server.state().tokens.containsKey(token));
    }

    @Test
    public void theAccountPageShowsThePhoneAndWhetherAPasswordIsSet() throws Exception {
        Activity account = settingsPage(0);
        assertEquals("13800000003", ((TextView) account.findViewById(R.id.tv_phone)).getText().toString());
        TextView password = account.findViewById(R.id.tv_password_state);
        // The password state arrives from the server, so it is awaited; this account has none set.
        Backend.await(() -> "未设置".equals(password.getText().toString()));
        account.findViewById(R.id.rl_set_password).performClick();
        Intent next = Backend.awaitStarted();
        assertEquals("com.normemex.voice.user.ui.login.SetLoginPasswordFragment", next.getStringExtra("sub_page_fragment"));
        // jump_from 2 travels in the sub_page_args bundle beside the fragment name.
        assertEquals(2, next.getBundleExtra("sub_page_args").getInt("jump_from"));
        account.findViewById(R.id.rl_phone).performClick();
        // The phone row starts the bind page for a result rather than a plain start.
        assertEquals(BindPhoneActivity.class.getName(), shadowOf(account).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void theBoundPhoneIsChangedForANewOneWithACode() throws Exception {
        Activity bound = start(BindPhoneActivity.class, new Intent().putExtra("bind_type", "2"));
        // With bind_type "2" the page shows the currently bound number.
        assertEquals("13800000003", ((TextView) bound.findViewById(R.id.tv_mobile)).getText().toString());
        bound.findViewById(R.id.tv_update_phone).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.normemex.voice.common.R.id.tv_confirm).performClick();
        Intent request = Backend.awaitStarted();
        // The update page receives the same bind_type.
        assertEquals("2", request.getStringExtra("bind_type"));
        Activity update = start(UpdateBindPhoneActivity.class, request);
        ((EditText) update.findViewById(R.id.et_phone)).setText("13900000077");
        update.findViewById(R.id.btn_send_code).performClick();
        Intent codePage = Backend.awaitStarted();
        assertEquals("com.normemex.voice.user.ui.login.BindCodeFragment", codePage.getStringExtra("sub_page_fragment"));
        Activity code = follow(codePage);
        ((EditText) code.findViewById(R.id.et_code)).setText(server.state().codes.get("13900000077").code);
        code.findViewById(R.id.tv_bind_ok).performClick();
        // The bind only counts once the server's phone for 10003 is the new number.
        Backend.await(() -> "13900000077".equals(server.state().user("10003").phone));
    }

    @Test
    public void privacySwitchesAreSavedAndTheStealthSwitchIsForTheHighestNobleOutsideRoomsOnly() throws Exception {
        // Seeded before the page opens so the page loads it.
        server.state().user("10003").hide_room_state = true;
        Activity privacy = settingsPage(1);
        Switch roomState = privacy.findViewById(R.id.showRoomState);
        Switch message = privacy.findViewById(R.id.sw_message);
        // The message switch turns checked once the server's settings arrive.
        Backend.await(() -> message.isChecked());
        // With hide_room_state true the room-state switch shows unchecked, the inverse of the
        // stored flag.
        assertFalse(roomState.isChecked());
        // At this account's noble level the stealth switch is hidden.
        assertEquals(View.GONE, privacy.findViewById(R.id.sw_mysterious).getVisibility());
        message.performClick(); // off
        awaitToast("已关闭消息防打扰");
        // Turning the switch off stores notdisturb as true, again the inverse.
        assertTrue(server.state().user("10003").notdisturb);

        server.state().user("10003").noble_id = 8;
        AppMemContext.getUser().setNoble_id(8); // the session holds the user as loaded last
        // A new privacy page is opened so the switch's visibility is worked out again from
        // noble_id 8.
        Activity noble = start(com.normemex.voice.common.base.SubPageActivity.class, privacyIntent());
        Switch stealth = noble.findViewById(R.id.sw_mysterious);
        assertEquals(View.VISIBLE, stealth.getVisibility());
        AppMemContext.offlineMode = true; // in a room
        stealth.performClick();
        // With the offline flag set the tap is refused with a toast and the switch stays
        // unchecked.
        assertEquals("直播间内无法开关神秘人", Backend.toast());
        assertFalse(stealth.isChecked());
        AppMemContext.offlineMode = false;
        stealth.performClick();
        awaitToast("已开启神秘人");
        // Turned on, stealth is stored as 1.
        assertEquals(1, server.state().user("10003").stealth);
    }

    private static Intent privacyIntent() {
        // An explicit SubPageActivity intent whose extra names the privacy fragment class.
        return new Intent(RuntimeEnvironment.getApplication(), com.normemex.voice.common.base.SubPageActivity.class)
                .putExtra("sub_page_fragment", "com.normemex.voice.user.ui.fragment.PrivacyFragment");
    }

    @Test
    public void messageVibrationIsKeptOnTheDevice() throws Exception {
        Activity notify = settingsPage(2);
        Switch vibrator = notify.findViewById(R.id.vibrator);
        // Vibration is on by default.
        assertTrue(vibrator.isChecked());
        vibrator.performClick();
        // Stored in local preferences, not on the server; the default true passed to get would
        // hide a missing value, so reading false proves the tap wrote it.
        assertFalse(AppConfig.PreferenceUtils.get("sp_en_able_msg_vibrator", true));
    }

    @Test
    public void theUpdateCheckComparesVersionCodesAndOffersANewerVersion() throws Exception {
        Activity common = settingsPage(6);
        common.findViewById(R.id.rl_cache).performClick();
        // Clearing the cache leaves the size label at 0M.
        assertEquals("0M", ((TextView) common.findViewById(R.id.tv_cache_size)).getText().toString());
        common.findViewById(R.id.tv_check_update).performClick(); // the server offers this version (1000)
        awaitToast("已经是最新版本了~");

        // A code of 1001 is above the app's 1000, so the next check offers the update and shows
        // this version name.
        server.state().app_version.version_code = 1001;
        server.state().app_version.app_version = "1.0.1";
        common.findViewById(R.id.tv_check_update).performClick();
        // The dialog appears after a server round trip, so the test waits until the latest dialog
        // is an UpdateAppDialog.
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateAppDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("1.0.1", ((TextView) update.findViewById(R.id.tv_version_name)).getText().toString());
    }

    @Test
    public void feedbackNeedsContentAndReachesTheServer() throws Exception {
        Activity feedback = start(FeedBackActivity.class, new Intent());
        feedback.findViewById(R.id.tv_submit).performClick();
        // Empty content is refused with a toast.
        assertEquals("反馈内容不能为空", Backend.toast());
        ((EditText) feedback.findViewById(R.id.et_report_content)).setText("房间里听不到声音");
        ((EditText) feedback.findViewById(R.id.et_contactway)).setText("12345");
        feedback.findViewById(R.id.tv_submit).performClick();
        awaitToast("感谢您的反馈，我们会尽快处理");
        // The first stored feedback holds the typed text.
        assertEquals("房间里听不到声音", server.state().feedbacks.get(0).content);
        // After success the page closes.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aboutOpensTheAgreementsAndTheLicencePages() {
        Activity about = start(AboutUsActivity.class, new Intent());
        about.findViewById(R.id.tv_user_agreement).performClick();
        Intent agreement = shadowOf(about).getNextStartedActivity();
        // The agreement opens in WebViewActivity with its title passed as an extra.
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("示例语音用户协议", agreement.getStringExtra("title"));
        about.findViewById(R.id.tv_license).performClick();
        // The licence list is started from the intent the about page launched.
        Activity licences = start(LicenseActivity.class, shadowOf(about).getNextStartedActivity());
        licences.findViewById(R.id.license).performClick();
        Intent page = shadowOf(licences).getNextStartedActivity();
        assertEquals(AdvertiseActivity.class.getName(), page.getComponent().getClassName());
        AdvertiseActivity licence = start(AdvertiseActivity.class, page);
        assertEquals("营业执照", ((TextView) licence.findViewById(R.id.tv_fqbar_title)).getText().toString());
        // The licence page loads a URL ending in zizhi?type=4.
        assertTrue(page.getStringExtra("url").endsWith("zizhi?type=4"));
    }

    @Test
    public void theBlacklistListsBlockedUsersAndUnblocks() {
        // Adds 10005 to the blocked list before the page loads it.
        server.state().user("10003").blacks.add("10005");
        Activity blacklist = start(BlackListActivity.class, new Intent());
        RecyclerView rows = blacklist.findViewById(R.id.rv_list);
        // Lays out again on each poll, since rows arrive from the server after start; the wait
        // ends once a second row is bound.
        Backend.await(() -> {
            layout(rows);
            return rows.findViewHolderForAdapterPosition(1) != null;
        });
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("老王", ((TextView) row.findViewById(R.id.tv_nick_name)).getText().toString());
        row.findViewById(R.id.tv_black).performClick();
        // Both unblocks are in flight at once; blacks must still end empty, so neither request may
        // be lost.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_black).performClick(); // before the first answer
        Backend.await(() -> server.state().user("10003").blacks.isEmpty());
        // The adapter still reports one item while its data list is empty, so both checks together
        // wait for the last blocked user to leave the data.
        Backend.await(() -> rows.getAdapter().getItemCount() == 1 && ((com.chad.library.adapter.base.BaseQuickAdapter) rows.getAdapter()).getData().isEmpty());
    }

    @Test
    public void theWebPageOpensItsUrlWithItsTitleAndItsBridgeAnswersThePage() throws Exception {
        // The page reads the url and title extras.
        Intent intent = new Intent().putExtra("url", "http://h5.app.example/mobileapp/userAgreement/app").putExtra("title", "用户协议");
        Activity web = start(WebViewActivity.class, intent);
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.tv_fqbar_title)).getText().toString());
        // The WebView sits somewhere under ll_web_content, so it is searched for.
        android.webkit.WebView view = find(web.findViewById(R.id.ll_web_content));
        assertEquals("http://h5.app.example/mobileapp/userAgreement/app", shadowOf(view).getLastLoadedUrl());
        // The page registers a JavaScript interface named myFun; its type is only known as Object
        // here, so hello is called by reflection.
        Object bridge = shadowOf(view).getJavascriptInterface("myFun");
        bridge.getClass().getMethod("hello", String.class).invoke(bridge, "欢迎来到语音房");
        // hello shows its argument as a toast.
        assertEquals("欢迎来到语音房", Backend.toast());
    }

    private static android.webkit.WebView find(View view) {
        // Depth-first: the view itself, then each child in order; the first WebView found wins,
        // and null means the subtree has none.
        if (view instanceof android.webkit.WebView) return (android.webkit.WebView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
