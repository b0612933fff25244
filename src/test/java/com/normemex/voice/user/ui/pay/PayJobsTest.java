/*
 * Robolectric tests drive the wallet, recharge, pay and gift-gold screens against a backend
 * started fresh for each test, by clicking views and waiting for toasts, texts, orders or started
 * intents. Each test signs a user in and opens screens through controller(), which records them so
 * tearDown or closeAll can destroy them. Alipay is simulated through the static d.cashier:
 * alipayPays marks the server's order paid, credits diamonds and returns an answer signed by
 * alipayAnswer, which installs a freshly generated public key in SignVerifier. tearDown resets
 * both statics so no test inherits another's cashier or key. Server orders and diamonds are read
 * and changed only while holding the lock on server.state().
 */
package com.normemex.voice.user.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.d;
import com.normemex.voice.Backend;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.common.utils.ChatUtils;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.pay.SignVerifier;
import com.normemex.voice.user.ui.activity.WebViewActivity;
import com.normemex.voice.user.ui.advertise.AdvertiseActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.PayArea;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    /** The app's own (placeholder) Alipay key, put back after each test. */
    private static final String APP_KEY = SignVerifier.alipayPublicKey;

    /**
     * Started anew in each setUp; lastOrder and alipayPays synchronize on its state() before
     * touching orders or diamonds.
     */
    private StandInServer server;
    /**
     * The signed-in user, used to build expected URLs from its token; the paid-order test reads
     * getIs_one_bag on this same object after paying, so the app's changes land on it.
     */
    private UserEntity me;
    /**
     * Every controller built through controller(), destroyed by closeAll or tearDown.
     */
    private final List<ActivityController<? extends Activity>> open = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        // The cashier and the public key are static, so without these resets a cashier or
        // generated key set by one test would still be in place in the next.
        d.cashier = null;
        SignVerifier.alipayPublicKey = APP_KEY;
        open.forEach(ActivityController::destroy);
    }

    /**
     * Sets the anchor flag (1 = anchor) and seeds the user's money from the server's diamond count
     * for that uid, 0 when the server has none, so the user object agrees with the server before
     * any screen opens.
     */
    private void signIn(String uid, int anchor) {
        me = Backend.signIn(uid, 1);
        me.setIs_anchor(anchor);
        me.setMoney(String.valueOf(server.state().diamonds.getOrDefault(uid, 0L)));
    }

    private <A extends Activity> ActivityController<A> controller(Class<A> cls, Intent intent) {
        // setup() drives the activity through create, start and resume.
        ActivityController<A> c = Robolectric.buildActivity(cls, intent).setup();
        open.add(c);
        return c;
    }

    /** Closes the screens opened so far (a new payment page is the only one listening). */
    private void closeAll() {
        // Clearing the list after destroying keeps tearDown from destroying the same controllers a
        // second time.
        open.forEach(ActivityController::destroy);
        open.clear();
    }

    @SuppressWarnings("unchecked")
    private Activity follow(Intent intent) throws ClassNotFoundException {
        // Builds the class named in the started intent's component and launches it with that same
        // intent, so its extras reach the new screen; a name missing from the classpath throws
        // ClassNotFoundException.
        return controller((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void awaitToast(String text) {
        // The condition is handed to Backend.await and re-checked there, since the toast comes
        // only after the payment call has run.
        Backend.await(() -> text.equals(Backend.toast()));
    }

    /**
     * Keeps the last value in the map's iteration order, taken by the tests as the newest order;
     * null when the server holds no orders.
     */
    private PayArea.Order lastOrder() {
        synchronized (server.state()) {
            PayArea.Order last = null;
            for (PayArea.Order o : server.state().orders.values()) last = o;
            return last;
        }
    }

    /** Alipay's signed answer to an order string, with a key made here whose public half the app is given. */
    public static String alipayAnswer(String status, String orderInfo) throws Exception {
        // A fresh 1024-bit RSA pair per call, with its X.509-encoded public half installed as
        // Base64 in SignVerifier, so only answers made by this call verify.
        KeyPairGenerator keys = KeyPairGenerator.getInstance("RSA");
        keys.initialize(1024);
        KeyPair key = keys.generateKeyPair();
        SignVerifier.alipayPublicKey = Base64.getEncoder().encodeToString(key.getPublic().getEncoded());
        // These are exactly the bytes that get signed; any later change to them breaks
        // verification, which the forged-answer test relies on.
        String content = orderInfo + "&success=\"true\"";
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(key.getPrivate());
        signer.update(content.getBytes(StandardCharsets.UTF_8));
        String sign = Base64.getEncoder().encodeToString(signer.sign());
        // The answer is laid out as resultStatus, memo and result in braces, the same format d.a
        // returns, with the result carrying the signed content, sign_type RSA2 (matching
        // SHA256withRSA) and the sign.
        return "resultStatus={" + status + "};memo={};result={" + content + "&sign_type=\"RSA2\"&sign=\"" + sign + "\"}";
    }

    /** The user pays in Alipay: Alipay tells the server (which credits the diamonds) and answers signed. */
    private void alipayPays() {
        d.cashier = orderInfo -> {
            // The cashier takes the order id from out_trade_no; an order string without it fails
            // assertTrue inside the cashier.
            Matcher m = Pattern.compile("out_trade_no=\"(\\w+)\"").matcher(orderInfo);
            assertTrue(m.find());
            synchronized (server.state()) {
                PayArea.Order o = server.state().orders.get(m.group(1));
                o.paid = true;
                // Credits 1000 diamonds per yuan on top of any existing count: a 12-yuan order
                // takes 600 to 12600.
                server.state().diamonds.merge(o.uid, o.amount * 1000L, Long::sum);
            }
            try {
                return alipayAnswer("9000", orderInfo);
            } catch (Exception e) {
                // Signing throws checked exceptions that Cashier.pay cannot declare, so they are
                // rethrown unchecked.
                throw new AssertionError(e);
            }
        };
    }

    /** The wallet with its recharge overlay open, the custom amount typed and Alipay chosen. */
    private Activity walletPaying(String amount) {
        Activity wallet = controller(MyWalletActivity.class, new Intent()).get();
        // Waits until the balance has loaded (10003 starts with 600), then opens the recharge
        // overlay, chooses the custom amount and Alipay without confirming.
        Backend.await(() -> !"0".equals(text(wallet, R.id.mywallet_tv_diamonds_amount)));
        wallet.findViewById(R.id.chargeDiamond).performClick();
        wallet.findViewById(R.id.mywallet_tv_money).performClick();
        ((EditText) wallet.findViewById(R.id.mywallet_et_money)).setText(amount);
        wallet.findViewById(R.id.mywallet_fl_ali).performClick();
        return wallet;
    }

    @Test
    public void walletShowsTheBalanceAndAnUnpaidAlipayOrderLeavesIt() {
        signIn("10003", 0);
        Activity wallet = walletPaying("12");
        // 12 yuan is shown as 12000 diamonds, 1000 per yuan.
        assertEquals("12000", text(wallet, R.id.mywallet_tv_diamonds));
        wallet.findViewById(R.id.mywallet_btn_confirmpay).performClick();
        // With no cashier set, d.a answers status 4000, so the order is created unpaid and the
        // balance stays 600.
        awaitToast("支付失败，订单未支付");
        PayArea.Order order = lastOrder();
        assertEquals(12, order.amount);
        assertEquals(100, order.type);
        assertFalse(order.paid);
        assertEquals("600", text(wallet, R.id.mywallet_tv_diamonds_amount));
    }

    @Test
    public void aWeChatH5OrderIsCheckedOnReturnAndStaysUnpaid() {
        signIn("10003", 0);
        ActivityController<MyWalletActivity> c = controller(MyWalletActivity.class, new Intent());
        Activity wallet = c.get();
        Backend.await(() -> "600".equals(text(wallet, R.id.mywallet_tv_diamonds_amount)));
        wallet.findViewById(R.id.chargeDiamond).performClick();
        View decor = wallet.getWindow().getDecorView();
        // Measuring and laying out the window at 1080x1920 makes the RecyclerView create its item
        // views; without it getChildAt(1) would be null.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        ((RecyclerView) wallet.findViewById(R.id.mywallet_rv_diamonds)).getChildAt(1).performClick();
        // The second tier is 30 yuan; the order made from it has type 145.
        assertEquals("确认支付 (¥30.00)", text(wallet, R.id.mywallet_btn_confirmpay));
        wallet.findViewById(R.id.mywallet_btn_confirmpay).performClick();
        Backend.await(() -> lastOrder() != null);
        assertEquals(145, lastOrder().type);
        assertEquals(30, lastOrder().amount);
        // back from the wallet app: the order is checked
        Backend.await(() -> {
            // Each check pauses and resumes the wallet, as on coming back from another app, so the
            // resume path checks the order again until the unpaid toast appears.
            c.pause().resume();
            return "订单未支付".equals(Backend.toast());
        });
        assertEquals("600", text(wallet, R.id.mywallet_tv_diamonds_amount));
    }

    @Test
    public void aPaidAlipayOrderIsConfirmedAndTheNewBalanceShows() {
        signIn("10003", 0);
        alipayPays();
        List<Object> success = new ArrayList<>();
        // Records every RECHARGE_SUCCESS event; the paid recharge must post at least one.
        LiveBus.getDefault().subscribe(EventKeys.RECHARGE_SUCCESS, Object.class).observeForever(success::add);
        Activity wallet = walletPaying("12");
        wallet.findViewById(R.id.mywallet_btn_confirmpay).performClick();
        // 600 + 12 × 1000 = 12600.
        Backend.await(() -> "12600".equals(text(wallet, R.id.mywallet_tv_diamonds_amount)));
        assertEquals("(余额：12600)", text(wallet, R.id.diamondCount));
        assertFalse(success.isEmpty());
    }

    @Test
    public void theAmountMustBeFromOneToAMillion() {
        signIn("10003", 0);
        // 1234567 is above the limit, so a toast appears both on typing and on confirming, and no
        // order is made.
        Activity wallet = walletPaying("1234567");
        assertEquals("充值金额太大", Backend.toast());
        wallet.findViewById(R.id.mywallet_btn_confirmpay).performClick();
        assertEquals("单次最多充值金额太大", Backend.toast());
        ((EditText) wallet.findViewById(R.id.mywallet_et_money)).setText("12345678901234567890"); // past a long
        // A 20-digit amount, beyond the long range, is still shown with three zeros appended
        // rather than failing.
        assertEquals("12345678901234567890000", ((TextView) wallet.findViewById(R.id.mywallet_tv_diamonds)).getText().toString());
        ((EditText) wallet.findViewById(R.id.mywallet_et_money)).setText("");
        wallet.findViewById(R.id.mywallet_btn_confirmpay).performClick();
        assertEquals("请输入充值金额", Backend.toast());
        ((EditText) wallet.findViewById(R.id.mywallet_et_money)).setText("999999");
        wallet.findViewById(R.id.mywallet_btn_confirmpay).performClick();
        Backend.await(() -> lastOrder() != null);
        assertEquals(999999, lastOrder().amount);
    }

    @Test
    public void rechargePreselectsTheSmallestTierThatCoversTheNeedAndLinksToTheWallet() throws Exception {
        signIn("10003", 0);
        // Balance 600 against a need of 6600 leaves 6000 short; the 6-yuan tier gives 6000 and is
        // preselected.
        ChatUtils.RoomNavigator.startCharge(6600);
        Activity recharge = follow(Backend.awaitStarted());
        // 6000 short: the 6-yuan tier (6000 diamonds) covers it
        Backend.await(() -> "确认支付 (¥6.00)".equals(text(recharge, R.id.mywallet_btn_confirmpay)));
        assertEquals("(余额：600)", text(recharge, R.id.diamondCount));
        recharge.findViewById(R.id.tv_my_wallet).performClick();
        assertEquals(MyWalletActivity.class.getName(), Backend.awaitStarted().getComponent().getClassName());

        closeAll();
        // 6601 leaves 6001 short, which the 6-yuan tier no longer covers, so the next tier, 30
        // yuan, is chosen.
        ChatUtils.RoomNavigator.startCharge(6601);
        Activity more = follow(Backend.awaitStarted());
        Backend.await(() -> "确认支付 (¥30.00)".equals(text(more, R.id.mywallet_btn_confirmpay)));
        more.findViewById(R.id.mywallet_fl_ali).performClick();
        more.findViewById(R.id.mywallet_btn_confirmpay).performClick();
        awaitToast("支付失败，订单未支付");
        assertEquals(30, lastOrder().amount);
        closeAll();
        // more than the largest tier buys: the largest
        ChatUtils.RoomNavigator.startCharge(5000000);
        Activity most = follow(Backend.awaitStarted());
        Backend.await(() -> "确认支付 (¥998.00)".equals(text(most, R.id.mywallet_btn_confirmpay)));
    }

    @Test
    public void payPageReportsUnpaidAndCancelAndFinishesWhenPaid() throws Exception {
        signIn("10003", 0);
        // Type 100 is the Alipay order type; with no cashier the page shows a dialog, stays open
        // and the order stays unpaid.
        ChatUtils.RoomNavigator.pay(1, 100);
        Activity unpaid = follow(Backend.awaitStarted());
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(unpaid.isFinishing());
        assertFalse(lastOrder().paid);
        closeAll();

        // Status 6001 is a cancel; the page just finishes.
        d.cashier = info -> "resultStatus={6001};memo={用户中途取消};result={}";
        ChatUtils.RoomNavigator.pay(1, 100);
        Activity cancelled = follow(Backend.awaitStarted());
        Backend.await(cancelled::isFinishing);
        closeAll();

        alipayPays();
        List<Object> added = new ArrayList<>();
        // The paid order must finish the page, post a CHAT_EVENT_3 event and set is_one_bag to 1
        // on the signed-in user.
        LiveBus.getDefault().subscribe(EventKeys.CHAT_EVENT_3, Object.class).observeForever(added::add);
        ChatUtils.RoomNavigator.pay(1, 100);
        Activity paid = follow(Backend.awaitStarted());
        Backend.await(paid::isFinishing);
        assertTrue(lastOrder().paid);
        assertFalse(added.isEmpty());
        assertEquals(1, me.getIs_one_bag());
    }

    @Test
    public void payPageRefusesAForgedAlipayAnswerAndReportsAMissingWeChat() throws Exception {
        signIn("10003", 0);
        d.cashier = info -> {
            try {
                // signed for one yuan, claimed for another order string
                return alipayAnswer("9000", info).replace("1.00", "9.00");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        };
        ChatUtils.RoomNavigator.pay(1, 100);
        Activity forged = follow(Backend.awaitStarted());
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(forged.getString(R.string.check_sign_failed), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertFalse(lastOrder().paid);
        closeAll();

        // Type 110 with no WeChat installed: the order is still created with that type, then the
        // page toasts and finishes.
        ChatUtils.RoomNavigator.pay(1, 110);
        Activity wechat = follow(Backend.awaitStarted());
        Backend.await(wechat::isFinishing);
        assertEquals("未安装微信或微信版本过低", Backend.toast());
        assertEquals(110, lastOrder().type);
    }

    @Test
    public void giftGoldShowsTheAnchorsIncomeAndOpensItsPages() throws Exception {
        // 10001 is an anchor whose gold shows as 56000 in the wallet and as 5.6万 (56000 ÷ 10000)
        // on the gold page.
        signIn("10001", 1);
        Activity wallet = controller(MyWalletActivity.class, new Intent()).get();
        Backend.await(() -> "56000".equals(text(wallet, R.id.tv_gold_amount)));
        wallet.findViewById(R.id.goldContainer).performClick();
        FragmentActivity gold = (FragmentActivity) follow(Backend.awaitStarted());
        Backend.await(() -> "5.6万".equals(text(gold, R.id.currentGold)));
        assertEquals("180.5", text(gold, R.id.incomeCount));
        assertEquals("40%", text(gold, R.id.giftPercent));
        assertEquals("560.0", text(gold, R.id.cashCount));

        gold.findViewById(R.id.goldTips).performClick();
        // Runs the queued fragment transaction so the tips dialog can be found by its tag.
        shadowOf(gold.getMainLooper()).idle();
        DialogFragment tips = (DialogFragment) gold.getSupportFragmentManager().findFragmentByTag("withdrawtip");
        assertEquals(server.state().withdraw.pact, ((TextView) tips.getDialog().findViewById(R.id.tv_content)).getText().toString());
        tips.dismiss();

        gold.findViewById(R.id.withdrawal).performClick();
        Intent withdraw = Backend.awaitStarted();
        assertEquals(AdvertiseActivity.class.getName(), withdraw.getComponent().getClassName());
        // The cash figure shown on the gold page is the money passed in the withdrawal URL.
        assertTrue(withdraw.getStringExtra("url").contains("token=" + me.getToken() + "&money=560.0"));
        assertEquals(server.state().withdraw.introduce, withdraw.getStringExtra("tips_url"));
        gold.findViewById(R.id.withdrawRecord).performClick();
        assertTrue(Backend.awaitStarted().getStringExtra("url").endsWith("tixianList?token=" + me.getToken()));
        gold.findViewById(R.id.detailIncome).performClick();
        assertTrue(Backend.awaitStarted().getStringExtra("url").endsWith("giftList?token=" + me.getToken()));
        gold.findViewById(R.id.protocol).performClick();
        assertTrue(Backend.awaitStarted().getStringExtra("url").endsWith("serviceAgreement"));
        gold.findViewById(R.id.customQuestion).performClick();
        assertTrue(Backend.awaitStarted().getStringExtra("url").endsWith("commonProblem"));
    }

    @Test
    public void recordsOpenWithTheTokenAndHelpOpensTheServiceChat() {
        signIn("10002", 1);
        Activity wallet = controller(MyWalletActivity.class, new Intent()).get();
        wallet.findViewById(R.id.diamondRecord).performClick();
        Intent records = Backend.awaitStarted();
        assertEquals(WebViewActivity.class.getName(), records.getComponent().getClassName());
        assertTrue(records.getStringExtra("url").endsWith("rechargeList?token=" + me.getToken()));
        // an anchor without the withdrawal page sees the gift income records
        wallet.findViewById(R.id.goldRecord).performClick();
        assertTrue(Backend.awaitStarted().getStringExtra("url").endsWith("giftList?token=" + me.getToken()));

        TextView help = wallet.findViewById(R.id.tv_server);
        // Clicks the first clickable span in the help text on each check until an activity start
        // is seen; getNextStartedActivity takes that intent off the queue.
        ClickableSpan link = ((Spanned) help.getText()).getSpans(0, help.length(), ClickableSpan.class)[0];
        Intent[] chat = new Intent[1];
        Backend.await(() -> {
            link.onClick(help);
            return (chat[0] = shadowOf(wallet.getApplication()).getNextStartedActivity()) != null;
        });
        ChatInfo info = (ChatInfo) chat[0].getBundleExtra("sub_page_args").getSerializable("chatInfo");
        assertEquals("10007", info.getId());
        assertEquals("夜航", info.getChatName());

        wallet.findViewById(R.id.mywallet_tv_qq).performClick();
        assertEquals("请先安装QQ", Backend.toast());
        // The chat intent was already taken by the help-link poll, so null here shows the QQ click
        // started nothing.
        assertNull(shadowOf(wallet.getApplication()).getNextStartedActivity());
    }
}
