/*
 * Hosts a web page in an AgentWeb view, with a spinning overlay that hides once loading reaches
 * 100 percent. The page calls back into the app through the myFun JavaScript object. Those calls
 * can open user cards or explain pages, record statistics, or enter a room through jump. jump
 * compares the requested room with AppMemContext state and either enters directly or first shows a
 * leave confirmation. Room entry replies arrive on the enterRoomKey LiveBus key, and locked rooms
 * prompt for a password whose reply arrives on passwordKey. Both paths end by calling closeRoom
 * with mRid and finishing.
 */
package com.normemex.voice.livehall.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import com.gyf.immersionbar.ImmersionBar;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleActivity;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.data.model.LockStatusEntity;
import com.normemex.voice.common.data.model.WebViewBuryingPointEntity;
import com.normemex.voice.common.data.model.WebViewHeaderEntity;
import com.normemex.voice.common.dialog.CommonDialog;
import com.normemex.voice.common.dialog.input.InputDialogBuilder;
import com.normemex.voice.common.dialog.input.InputDialogListener;
import com.normemex.voice.common.utils.ChatUtils;
import com.normemex.voice.common.utils.JsonUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.common.utils.statistics.StatisticsTracker;
import com.normemex.voice.livehall.R;
import com.normemex.voice.livehall.ui.vm.BuildRoomViewModel;

public class PlanListWebViewActivity extends AbsLifecycleActivity<BuildRoomViewModel> {

    private AgentWeb mAgentWeb;
    private ViewGroup mParentView;
    private RelativeLayout ly_rely;
    private ImageView ivLoading;
    /**
     * Holds the password dialog between onInput and the passwordKey response, so the response
     * handler can dismiss it.
     */
    private BaseDialog mBaseDialog;
    /**
     * Last room id received from the page. It is reused by the confirmation dialog and both
     * LiveBus observers, and is parsed with Integer.valueOf there, so it must be a decimal integer
     * string by then.
     */
    private String mRid = "";

    @Override
    public int getLayoutId() {
        return R.layout.hall_paln_list_webview_activity;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);


        mParentView = findViewById(R.id.rootView);

        ivLoading = findViewById(R.id.iv_loads);
        ly_rely = findViewById(R.id.ly_rely);
        Animation mRotateAnimation = AnimationUtils
                .loadAnimation(this, com.normemex.voice.common.R.anim.anim_loading);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        ivLoading.startAnimation(mRotateAnimation);


        // The url extra set by open; it is loaded immediately by go at the end of the builder
        // chain.
        String mUrl = getIntent().getStringExtra("url");
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mParentView, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        super.onProgressChanged(view, newProgress);
                        // Only the final value 100 hides the overlay; intermediate progress values
                        // just log.
                        if (newProgress == 100) {
                            ivLoading.clearAnimation();
                            ly_rely.setVisibility(View.GONE);
                        }
                        Log.e("HHH55", newProgress + "");
                    }
                })
                .createAgentWeb()
                .ready()
                .go(mUrl);

        // Exposed to page scripts under the name myFun. Only methods annotated with
        // @JavascriptInterface on WebJsBridge are callable from JavaScript.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("myFun", new WebJsBridge());
        // Stops the WebView from offering to store passwords typed into the page.
        mAgentWeb.getAgentWebSettings().getWebSettings().setSavePassword(false);
        mAgentWeb.getWebCreator().getWebView();
        // Static call: turns off remote debugging of WebView contents for every WebView in the app
        // process, not just this one.
        WebView.setWebContentsDebuggingEnabled(false);
    }


    /**
     * Methods here are invoked by the page's JavaScript. Android runs them on a WebView background
     * thread rather than the UI thread, which is why jump posts the dialog with runOnUiThread.
     */
    class WebJsBridge {

        @JavascriptInterface
        public void finishWeb() {
            finish();
        }

        @JavascriptInterface
        public void bangdanLivingClick(String rid) {
            Log.e("lzyh5data", rid);
            mRid = rid;
            jump(mRid, 1);
        }

        @JavascriptInterface
        public void bangdanHeaderClick(String uid) {
            ChatUtils.RoomNavigator.openUserCard(String.valueOf(uid));//打开个人主页
        }

        //榜单规则
        @JavascriptInterface
        public void bangdanExplainClick(String url) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            ChatUtils.RoomNavigator.openExplainPage(bundle);
        }

        @JavascriptInterface
        public void UMStatistic(String data) {
            // Expects a JSON object matching WebViewBuryingPointEntity; only its msg field is
            // forwarded to StatisticsTracker.
            WebViewBuryingPointEntity mEntity = JsonUtils.fromJson(data, WebViewBuryingPointEntity.class);
            StatisticsTracker.track(mEntity.getMsg());
        }

        @JavascriptInterface
        public void headClick(String data) {
            Log.e("----kkk", data);
            WebViewHeaderEntity mVirtualEntity = JsonUtils.fromJson(data, WebViewHeaderEntity.class);
            String rid = mVirtualEntity.getRid();
            String uid = mVirtualEntity.getUid();
            int state = mVirtualEntity.getState();
            // State 0 opens the uid's user card and state 1 enters the rid's room; any other state
            // does nothing.
            switch (state) {
                case 0:
                    ChatUtils.RoomNavigator.openUserCard(String.valueOf(uid));//打开个人主页
                    break;
                case 1:
                    mRid = rid;
                    jump(mRid, 1);
                    break;
            }
        }
    }


    /**
     * 进入房间，必要时先确认退出当前房间
     */
    private void jump(String roomId, int pageType) {

        // Both sides are prefixed with "" so an int and a String compare as text. For example,
        // roomId "123" with lastStatusCode 123 counts as equal and takes the lower branches. A
        // null roomId becomes "null" and never matches.
        if (!TextUtils.equals("" + roomId, "" + AppMemContext.lastStatusCode)) {
            // With lastStatusCode 0 the room is entered without any confirmation or state
            // clearing.
            if (AppMemContext.lastStatusCode == 0) {
                ChatUtils.RoomNavigator.enterRoom(String.valueOf(roomId), mViewModel.enterRoomKey);
            } else {
                // pageIndex 0 clears room and live state silently before entering; any other value
                // asks the user first.
                if (AppMemContext.pageIndex == 0) {
                    ChatUtils.RoomNavigator.clearRoomState();
                    ChatUtils.RoomNavigator.clearLiveState();
                    ChatUtils.RoomNavigator.enterRoom(String.valueOf(roomId), mViewModel.enterRoomKey);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showTipDIalog();
                        }
                    });
                }
            }
        } else if (!AppMemContext.offlineMode) {
            ChatUtils.RoomNavigator.enterRoom(String.valueOf(roomId), mViewModel.enterRoomKey);
        } else {
            ChatUtils.RoomNavigator.showOfflineNotice();
        }

    }


    private void dumpLiveRoom(int state2) {
        if (state2 == 2) {
            return;
        }
        ChatUtils.RoomNavigator.closeRoom(Integer.valueOf(mRid), 1);
    }

    //消息的弹框
    private String getMessage() {
        // While musicPaused is set, pageIndex 1 and 2 get the close-the-radio prompt. pageIndex 0
        // returns null in both cases. Values other than 0, 1 and 2 fall through to the empty
        // string at the end.
        if (AppMemContext.musicPaused) {
            if (AppMemContext.pageIndex == 0) {
                return null;
            }
            if (AppMemContext.pageIndex == 1) {
                return "确认关闭电台吗?";
            }
            if (AppMemContext.pageIndex == 2) {
                return "确认关闭电台吗？";
            }
        }

        if (AppMemContext.pageIndex == 0) {
            return null;
        }
        if (AppMemContext.pageIndex == 1) {
            return "退出后将断开连麦，是否退出房间?";
        }
        if (AppMemContext.pageIndex == 2) {
            return "将断开连麦并于3分钟后关闭直播间，是否退出？";
        }
        return "";

    }

    /**
     * The confirm button keeps the user where they are and only dismisses. The cancel button,
     * labelled as exit, leaves the current room and enters mRid.
     */
    private void showTipDIalog() {
        new CommonDialog.ConfirmDialogBuilder(this)
                .setTitle((CharSequence) null)
                .setMessage(getMessage())
                .setConfirmText("留在直播间")
                .setCancelText("退出")
                .setCancelable(false)
                .setListener(new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(BaseDialog baseDialog) {
                        baseDialog.dismiss();

                    }

                    @Override
                    public void onCancel(BaseDialog baseDialog) {
                        // Clears debugMode, then clears room and live state before entering,
                        // following the same order as the pageIndex 0 path in jump.
                        AppMemContext.debugMode = false;
                        baseDialog.dismiss();
                        ChatUtils.RoomNavigator.clearRoomState();
                        ChatUtils.RoomNavigator.clearLiveState();
                        ChatUtils.RoomNavigator.enterRoom(String.valueOf(mRid), mViewModel.enterRoomKey);

                    }
                })
                .show();
    }

    @Override
    protected void dataObserver() {
        super.dataObserver();
        // Receives the enterRoomKey reply for every enterRoom call made in jump or the
        // confirmation dialog.
        LiveBus.getInstance().subscribe(mViewModel.enterRoomKey, LockStatusEntity.class)
                .observe(this, new Observer<LockStatusEntity>() {
                    @Override
                    public void onChanged(LockStatusEntity lockStatusEntity) {
                        handleLockStatus(lockStatusEntity);
                    }

                    public void handleLockStatus(LockStatusEntity lockStatusEntity) {
                        if (null == lockStatusEntity) {
                            return;
                        }
                        // A null entity or an empty is_lock value is ignored, leaving the activity
                        // open.
                        if (TextUtils.isEmpty(lockStatusEntity.getIs_lock())) {
                            return;
                        }

                        // Only the exact string "0" counts as unlocked; any other non-empty value
                        // opens the password dialog.
                        if ("0".equals(lockStatusEntity.getIs_lock())) {//不上锁
                            ChatUtils.RoomNavigator.closeRoom(Integer.valueOf(mRid), 1);
                            finish();
                        } else { //上锁的 需要填入密码
                            new InputDialogBuilder(PlanListWebViewActivity.this)
                                    .setListener(new InputDialogListener() {
                                        @Override
                                        public void onInput(BaseDialog dialog, String content) {
                                            // The dialog is not dismissed here; it is kept so the
                                            // passwordKey handler can close it once the server
                                            // answers.
                                            mBaseDialog = dialog;
                                            ChatUtils.RoomNavigator.submitPassword(String.valueOf(mRid), content, mViewModel.passwordKey);
                                        }

                                        @Override
                                        public void onCancel(BaseDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    }
                });

        // Any non-null reply, success or failure, dismisses the password dialog and shows its
        // message if present. It then calls closeRoom for mRid and finishes this activity.
        LiveBus.getInstance().subscribe(mViewModel.passwordKey, BaseResponse.class)
                .observe(this, new Observer<BaseResponse>() {
                    @Override
                    public void onChanged(BaseResponse baseResponse) {
                        handleResponse(baseResponse);
                    }

                    public void handleResponse(BaseResponse baseResponse) {
                        if (null == baseResponse) {
                            return;
                        }
                        mBaseDialog.dismiss();
                        if (!TextUtils.isEmpty(baseResponse.getMessage())) {
                            ToastUtils.show(baseResponse.getMessage());

                        }
                        ChatUtils.RoomNavigator.closeRoom(Integer.valueOf(mRid), 1);
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the AgentWeb WebView after the superclass teardown; mAgentWeb is always set in
        // initViews.
        mAgentWeb.destroy();
    }


    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)//是否改变状态栏字体颜色(true:黑色 false白色)
                .init();//初始化
    }

    /**
     * Entry point for callers; the url passed here is the only page this activity loads.
     */
    public static void open(Context context, String url) {
        Intent intent = new Intent(context, PlanListWebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
