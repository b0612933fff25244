/*
 * Drives messaging, IM and push: IM sign-in and sign-out with the app session, the messages tab,
 * chats, the like-me list, notices and push notifications. setUp starts the server, marks the app
 * as in the foreground through the SP_Notification_Status flag, and empties by reflection the
 * process-wide collections in TIMCloud and ConversationManagerKit so conversations, pins and seen
 * likes do not carry over between tests. signIn goes through UserSession.updateUser and waits for
 * TIMManager's login user, and receive injects a text message through TIMCloud as if another user
 * sent it. List checks turn rows into strings with rows(), which lays the root out and joins
 * visible texts with '|', so assertions match row prefixes and '|'-bounded pieces.
 */
package com.normemex.voice.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.billy.cc.core.component.CC;
import com.normemex.voice.Backend;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.base.SubPageActivity;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.common.data.repository.UserSession;
import com.normemex.voice.common.utils.AppConfig;
import com.normemex.voice.common.utils.CacheStore;
import com.normemex.voice.common.utils.ChatUtils;
import com.normemex.voice.ui.main.MainTabActivity;
import com.normemex.voice.msg.third.upush.receiver.MsgNotificationClickReceiver;
import com.normemex.voice.msg.third.upush.receiver.NotificationClickReceiver;
import com.normemex.voice.msg.third.upush.service.UmengNotificationService;
import com.normemex.voice.msg.ui.ImChatFragment;
import com.normemex.voice.msg.ui.NoticeListFragment;
import com.tencent.imsdk.TIMCloud;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.umeng.message.PushAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** Messages, IM and push: the messages tab, chats, like-me list, notices, IM sign-in and push notices. */
@RunWith(RobolectricTestRunner.class)
public class MsgJobsTest {

    private StandInServer server;
    private final List<ActivityController<? extends Activity>> open = new ArrayList<>();
    /**
     * The Robolectric application, used for component calls, services and notifications.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
        CacheStore.getInstance().putBoolean("SP_Notification_Status", true); // in the foreground
        // A new IM cloud and kit for each test (both live as long as the process).
        clear(TIMCloud.class, null, "conversations", "profiles", "blackLists");
        clear(ConversationManagerKit.class, ConversationManagerKit.getInstance(), "tops", "checked", "likeMeSeen");
    }

    /**
     * Empties each named field in place, static when owner is null; the field must hold a Map or a
     * Collection, or the cast fails.
     */
    private static void clear(Class<?> cls, Object owner, String... fields) throws ReflectiveOperationException {
        for (String name : fields) {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            Object v = f.get(owner);
            if (v instanceof Map) ((Map<?, ?>) v).clear();
            else ((Collection<?>) v).clear();
        }
    }

    @After
    public void tearDown() {
        open.forEach(ActivityController::destroy);
        // Logging out also signs the IM out, as the first test checks.
        UserSession.getInstance().logout();
    }

    /** Signs a seed user in as the login does, which signs the IM in too. */
    private void signIn(String uid) {
        UserEntity user = Backend.signIn(uid, 1);
        user.setPhone(server.state().user(uid).phone); // as the sign-in answers
        // Updating the session is what brings the IM sign-in; the wait ends when TIMManager
        // reports this uid.
        UserSession.getInstance().updateUser(user);
        Backend.await(() -> uid.equals(TIMManager.getInstance().getLoginUser()));
    }

    /** The other user writes to the signed-in one through the IM cloud. */
    private static void receive(String from, String to, String text) {
        // Wraps the text in a TIMMessage with one text element and sends it from one uid to the
        // other.
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        TIMCloud.send(from, to, msg);
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        open.add(c);
        return c.get();
    }

    /**
     * Hosts the intent in SubPageActivity and returns its first fragment once one is attached.
     */
    private Fragment page(Intent intent) {
        FragmentActivity host = start(SubPageActivity.class, intent);
        Backend.await(() -> !host.getSupportFragmentManager().getFragments().isEmpty());
        return host.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * A fixed 480 by 800 layout lets RecyclerViews create their children under Robolectric.
     */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** The texts of a list's rows, once laid out. */
    private static List<String> rows(RecyclerView list) {
        // Only rows laid out as children are read, not the whole adapter.
        layout(list.getRootView());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(texts(list.getChildAt(i)));
        return out;
    }

    /**
     * A TextView gives its text; a ViewGroup gives each visible child's texts followed by '|',
     * recursively, so TextViews A and B give "A|B|"; other views give an empty string.
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View child = ((ViewGroup) v).getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) sb.append(texts(child)).append('|');
            }
        }
        return sb.toString();
    }

    private Fragment messagesTab() {
        FragmentActivity host = start(FragmentActivity.class, new Intent());
        Fragment tab = ChatUtils.RoomNavigator.getMessageFragment(1);
        // commitNow attaches the tab at once, so its view exists when this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    private static RecyclerView conversations(Fragment tab) {
        // The second child of conversation_layout is the ConversationListLayout, itself a
        // RecyclerView.
        ConversationListLayout list = (ConversationListLayout) ((ViewGroup) tab.getView().findViewById(R.id.conversation_layout)).getChildAt(1);
        return list;
    }

    private ChatLayout openChat(String uid, String nickname) {
        ChatUtils.RoomNavigator.openChat(uid, nickname);
        // The chat opens as a sub page; its fragment must be an ImChatFragment.
        Fragment chat = page(Backend.awaitStarted());
        assertTrue(chat instanceof ImChatFragment);
        return chat.getView().findViewById(R.id.im_chat_layout);
    }

    private static void send(ChatLayout chat, String text) {
        chat.getInputLayout().getInputText().setText(text);
        chat.getInputLayout().getSendButton().performClick();
    }

    @Test
    public void imSignsInWithTheServersSignatureAndOutWithTheApp() {
        signIn("10002");
        UserSession.getInstance().logout();
        assertNull(TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void messagesTabShowsConversationsNoticesAndTheEmptyTip() {
        signIn("10002");
        Fragment tab = messagesTab();
        View empty = tab.getView().findViewById(R.id.ll_no_data);
        TextView notices = tab.getView().findViewById(R.id.tv_notice_unread_count);
        // Before any message the empty tip shows and the notice badge reads 2.
        Backend.await(() -> empty.getVisibility() == View.VISIBLE && "2".contentEquals(notices.getText()));

        receive("10003", "10002", "晚上一起开黑");
        RecyclerView list = conversations(tab);
        Backend.await(() -> rows(list).size() == 1);
        String row = rows(list).get(0);
        // The row starts with the sender id and has the text followed by the unread count 1.
        assertTrue(row, row.startsWith("10003|") && row.contains("晚上一起开黑|1|"));
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.title_bar).getVisibility());
    }

    @Test
    public void chatSendsAndShowsArrivingMessages() {
        signIn("10004");
        ChatLayout chat = openChat("10005", "小夜");
        send(chat, "你好呀");
        RecyclerView messages = chat.getMessageLayout();
        // The sent text shows as the first row at once and is the conversation's last IM message.
        assertTrue(rows(messages).get(0).contains("你好呀"));
        TIMMessage last = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "10005").getLastMsg();
        assertEquals("你好呀", ((TIMTextElem) last.getElement(0)).getText());

        receive("10005", "10004", "你也好");
        Backend.await(() -> rows(messages).size() == 2);
        assertTrue(rows(messages).get(1).contains("你也好"));
        // A message arriving in an open chat leaves nothing unread.
        assertEquals(0, TIMManager.getInstance().getConversation(TIMConversationType.C2C, "10005").getUnreadMessageNum());

        ((Activity) chat.getContext()).findViewById(R.id.tv_follow).performClick(); // the chat's follow bar
        // Following from the chat records the follow on the server and hides the follow bar.
        Backend.await(() -> server.state().follows("10004", "10005")
                && ((Activity) chat.getContext()).findViewById(R.id.cl_follow).getVisibility() == View.GONE);
        ((Activity) chat.getContext()).findViewById(R.id.iv_fqbar_right_btn).performClick(); // the chat's menu
        // The chat menu opens as a popup whose first item now offers to unfollow.
        RecyclerView menu = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rv_list);
        assertTrue(rows(menu).get(0).contains("|取消关注|"));
        menu.getChildAt(0).performClick();
        // Tapping it removes the follow and the item flips back to follow.
        Backend.await(() -> !server.state().follows("10004", "10005") && rows(menu).get(0).contains("|关注|"));
    }

    @Test
    public void messageToAClosedChatCountsUnreadAndItsNotificationOpensTheChat() {
        signIn("10006");
        CacheStore.getInstance().putBoolean("SP_Notification_Status", false); // in the background
        receive("10007", "10006", "在吗");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A message to a closed chat in the background is posted as notification 1102 with its
        // text.
        Backend.await(() -> shadowOf(nm).getNotification(1102) != null);
        assertEquals(1, TIMManager.getInstance().getConversation(TIMConversationType.C2C, "10007").getUnreadMessageNum());
        Notification n = shadowOf(nm).getNotification(1102);
        assertEquals("在吗", shadowOf(n).getContentText().toString());

        // Tapping it brings up the main screen, which opens the chat (its offlineType 4).
        new MsgNotificationClickReceiver().onReceive(app, shadowOf(n.contentIntent).getSavedIntent());
        // The tap opens MainTabActivity with offlineType 4 and the sender's id.
        Intent main = Backend.awaitStarted();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(4, main.getIntExtra("offlineType", -1));
        assertEquals("10007", main.getStringExtra("id"));
    }

    @Test
    public void inviteAndLikeAreSentAsCustomMessagesAndShowInTheChat() {
        signIn("10002");
        // Calls the cp_push a_task action; kpm names the job, kpm2 the receiver and
        // custom_invate_json the payload.
        CC.obtainBuilder("cp_push").setContext(app).setActionName("a_task").addParam("kpm", "send_invate_msg")
                .addParam("kpm2", "10008").addParam("custom_invate_json", "{\"rid\":1001,\"room_type\":1}").build().call();
        CC.obtainBuilder("cp_push").setContext(app).setActionName("a_task").addParam("kpm", "send_like_msg")
                .addParam("kpm2", "10008").addParam("custom_invate_json", "{\"data\":{\"nickName\":\"小星光\"}}").build().call();
        ChatLayout chat = openChat("10008", "阿木");
        List<String> shown = rows(chat.getMessageLayout());
        // Both custom messages show in the chat in the order sent.
        assertEquals(2, shown.size());
        assertTrue(shown.get(0).contains("[房间邀请]") && shown.get(1).contains("[喜欢]"));
    }

    @Test
    public void tappingThePartnersRoomInviteEntersTheRoom() {
        AppMemContext.lastStatusCode = 0;
        signIn("10002");
        TIMMessage invite = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        // A custom element with JSON data naming room 200001, and a desc that serves as its
        // summary.
        elem.setData("{\"type\":1,\"rid\":200001,\"room_type\":1}".getBytes(StandardCharsets.UTF_8));
        elem.setDesc("[房间邀请]");
        invite.addElement(elem);
        TIMCloud.send("10003", "10002", invite);
        ChatLayout chat = openChat("10003", "阿木");
        RecyclerView messages = chat.getMessageLayout();
        Backend.await(() -> rows(messages).size() == 1);
        ((ViewGroup) messages.getChildAt(0)).getChildAt(1).performClick();
        // The click enters room 200001 and finishes the chat screen.
        assertEquals(200001, Backend.roomRid(Backend.awaitRoom()));
        assertTrue(((Activity) chat.getContext()).isFinishing());
    }

    @Test
    public void likeMeListShowsWhoLikedChatOpensAndIgnoreRemoves() {
        signIn("10003");
        // 10003 and then 10004 each sign in and like 10005, then 10005 signs in to see both.
        CC.obtainBuilder("cp_push").setContext(app).setActionName("a_task").addParam("kpm", "send_like_msg")
                .addParam("kpm2", "10005").addParam("custom_invate_json", "{\"data\":{\"nickName\":\"x\",\"constellation\":\"天秤座\"}}").build().call();
        signIn("10004");
        CC.obtainBuilder("cp_push").setContext(app).setActionName("a_task").addParam("kpm", "send_like_msg")
                .addParam("kpm2", "10005").addParam("custom_invate_json", "{\"data\":{\"nickName\":\"y\"}}").build().call();
        signIn("10005");
        Fragment tab = messagesTab();
        tab.getView().findViewById(R.id.cy_like_layout).performClick();
        Fragment likes = page(Backend.awaitStarted());
        RecyclerView list = likes.getView().findViewById(R.id.rv_like_me_list);
        Backend.await(() -> rows(list).size() == 2);

        // Ignore on the second row; its text is kept to check it is gone.
        View ignore = list.getChildAt(1).findViewById(R.id.tv_like_me_ignore);
        String ignored = rows(list).get(1);
        ignore.performClick();
        Backend.await(() -> rows(list).size() == 1);
        // One row is left and it is not the ignored one.
        assertTrue(!rows(list).get(0).equals(ignored));

        String kept = rows(list).get(0);
        list.getChildAt(0).findViewById(R.id.tv_like_me_chat).performClick();
        Intent chat = Backend.awaitStarted();
        ChatInfo info = (ChatInfo) chat.getBundleExtra("sub_page_args").getSerializable("chatInfo");
        // The chat opens with the user whose id appears in the kept row.
        assertTrue(kept, kept.contains("|" + info.getId() + "|"));
    }

    @Test
    public void conversationMenuPinsUnpinsAndDeletes() {
        signIn("10005");
        receive("10006", "10005", "早");
        receive("10007", "10005", "晚");
        Fragment tab = messagesTab();
        RecyclerView list = conversations(tab);
        // The latest message comes first: 10007 is on top.
        Backend.await(() -> rows(list).size() == 2 && rows(list).get(0).startsWith("10007"));

        // Pinning 10006 moves it above 10007; unpinning puts 10007 back on top.
        menu(list, 1, "置顶聊天");
        Backend.await(() -> rows(list).get(0).startsWith("10006"));
        menu(list, 0, "取消置顶");
        Backend.await(() -> rows(list).get(0).startsWith("10007"));
        // Deleting the top chat leaves only 10006.
        menu(list, 0, "删除聊天");
        Backend.await(() -> rows(list).size() == 1 && rows(list).get(0).startsWith("10006"));
    }

    /**
     * rows() is called for its layout, so the child at position exists; the long press shows a
     * DialogFragment tagged msg, attached by executePendingTransactions, and its first view whose
     * text matches action is clicked.
     */
    private static void menu(RecyclerView list, int position, String action) {
        rows(list);
        list.getChildAt(position).performLongClick();
        FragmentActivity host = (FragmentActivity) list.getContext();
        host.getSupportFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("msg");
        View content = dialog.getDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        content.findViewsWithText(found, action, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void noticeListShowsTheServersNoticesAndReadsThem() {
        signIn("10002");
        // The a_start_act action with kpm notice_list opens the notice list as a sub page.
        CC.obtainBuilder("cp_push").setContext(app).setActionName("a_start_act").addParam("kpm", "notice_list").build().call();
        Fragment notices = page(Backend.awaitStarted());
        assertTrue(notices instanceof NoticeListFragment);
        RecyclerView list = notices.getView().findViewById(R.id.rv_list);
        Backend.await(() -> rows(list).size() == 2);
        // The first row is the activity notice.
        assertTrue(rows(list).get(0).startsWith("活动通知|"));
        // Reading the list stores the time of notice index 1 as the user's notice_seen.
        assertEquals(server.state().notices.get(1).time, server.state().user("10002").notice_seen);
    }

    @Test
    public void pushRegistersKeepsTheTokenAndShowsANoticeOfItsType() {
        // Waits until start-up has filled defaultText.
        Backend.await(() -> AppMemContext.defaultText != null);

        // A msgtype 2 push starts the push service among other start-up services.
        PushAgent.getInstance(app).dispatch("{\"body\":{\"ticker\":\"t\",\"custom\":\"{\\\"msgtype\\\":2,\\\"rid\\\":\\\"1001\\\",\\\"title\\\":\\\"开播啦\\\",\\\"text\\\":\\\"小星光开播了\\\"}\"}}");
        Intent service;
        do { // (the room module's start-up services come first)
            service = shadowOf(app).getNextStartedService();
        } while (!UmengNotificationService.class.getName().equals(service.getComponent().getClassName()));
        // Runs the push service's command by hand; it posts notification 1103 with the push's
        // title.
        Robolectric.buildService(UmengNotificationService.class, service).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(1103);
        assertEquals("开播啦", shadowOf(n).getContentTitle().toString());

        // The cancel action removes notification 1103.
        CC.obtainBuilder("cp_push").setContext(app).setActionName("action_cancel_zhibo_notify").build().call();
        assertNull(shadowOf(nm).getNotification(1103));

        // a live-room notice (type 4) is kept for the notices entry and counted unread
        PushAgent.getInstance(app).dispatch("{\"body\":{\"custom\":\"{\\\"msgtype\\\":4,\\\"title\\\":\\\"通知\\\",\\\"text\\\":\\\"你关注的人开播了\\\"}\"}}");
        // A msgtype 4 push posts notification 1101, raises the unread count to 1 and stores its
        // text in the notice JSON.
        Robolectric.buildService(UmengNotificationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 2);
        assertEquals("通知", shadowOf(shadowOf(nm).getNotification(1101)).getContentTitle().toString());
        assertEquals(1, AppConfig.AppCnfSpHelper.getInstance().getUnreadNoticeCount());
        assertTrue(AppConfig.AppCnfSpHelper.getInstance().getNoticeJson().contains("你关注的人开播了"));
    }

    /**
     * Sends a click to NotificationClickReceiver with the app-state flag, msgtype, url and rid,
     * and returns the next started activity.
     */
    private Intent tapPush(boolean foreground, int msgtype) {
        Intent tap = new Intent(app, NotificationClickReceiver.class).putExtra("pushAppstatus", foreground)
                .putExtra("msgtype", msgtype).putExtra("url", "http://h5.app.example/act").putExtra("rid", "1001");
        new NotificationClickReceiver().onReceive(app, tap);
        return Backend.awaitStarted();
    }

    @Test
    public void tappedPushRoutesByMsgtype() {
        // In the foreground, msgtype 1 opens the url in WebViewActivity.
        Intent web = tapPush(true, 1);
        assertTrue(web.getComponent().getClassName().endsWith("WebViewActivity"));
        assertEquals("http://h5.app.example/act", web.getStringExtra("url"));

        // msgtype 2 goes through the main screen with offlineType 3 and the push as notify_json.
        Intent room = tapPush(true, 2);
        assertEquals(3, room.getIntExtra("offlineType", -1));
        assertTrue(room.getStringExtra("notify_json").contains("\"rid\":\"1001\""));

        // The count is set to 3 so the notice tap's reset to 0 shows.
        AppConfig.AppCnfSpHelper.getInstance().setNoticeCount(3);
        Intent notices = tapPush(true, 4);
        assertEquals(NoticeListFragment.class.getName(), notices.getStringExtra("sub_page_fragment"));
        assertEquals(0, AppConfig.AppCnfSpHelper.getInstance().getUnreadNoticeCount());

        // msgtype 5 goes through as notify_json carrying msgtype 5.
        Intent task = tapPush(true, 5);
        assertTrue(task.getStringExtra("notify_json").contains("\"msgtype\":5"));

        // In the background even msgtype 1 goes through the main screen with offlineType 3, the
        // url inside notify_json.
        Intent whole = tapPush(false, 1);
        assertEquals(3, whole.getIntExtra("offlineType", -1));
        assertTrue(whole.getStringExtra("notify_json").contains("http://h5.app.example/act"));
    }
}
