/*
 * Shows the signed-in user's own profile page: initViews binds the profile card, counter items and
 * menu items, then asks the view model for dress info, balance, viewer count and user info. The
 * results come back as LiveBus events, not return values, and are observed in initStatusHeight,
 * where each event updates the matching views or fields. User-info results and head-image update
 * events both end in showUser, which fills the card and starts the avatar load. onClick routes
 * taps by view id to other screens, recording a statistics event for several of them. The head
 * image path from the latest update event is kept in a static field, which the static openUserPage
 * forwards to the user page.
 */
package com.normemex.voice.user.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.immersionbar.ImmersionBar;
import com.opensource.svgaplayer.SVGAImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleFragment;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.base.SubPageActivity;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.common.utils.ChatUtils;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.utils.ImageViewHelper;
import com.normemex.voice.common.utils.statistics.StatisticsTracker;
import com.normemex.voice.common.widget.CircularImageView;
import com.normemex.voice.common.widget.NODataFragmeLayout;
import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.UserEventKeys;
import com.normemex.voice.user.data.model.BalanceData;
import com.normemex.voice.user.data.model.NewDressBean;
import com.normemex.voice.user.ui.activity.ToolsStoreActivity;
import com.normemex.voice.user.ui.activity.UserActivity;
import com.normemex.voice.user.ui.activity.UserSettingActivity;
import com.normemex.voice.user.ui.dynamic.DynamicActionListener;
import com.normemex.voice.user.ui.dynamic.FensFragment;
import com.normemex.voice.user.ui.dynamic.HomeViewerFragment;
import com.normemex.voice.user.ui.dynamic.adapter.UserDynamicAdapter;
import com.normemex.voice.user.ui.pay.MyWalletActivity;
import com.normemex.voice.user.widget.DynamicHeaderView;
import com.normemex.voice.user.widget.MineFragmentCommonItemView;
import com.normemex.voice.user.widget.MineFragmentNumItemView;

import java.util.List;

public class MineFragment extends AbsLifecycleFragment<MineViewModel> implements View.OnClickListener, DynamicActionListener, DynamicHeaderView.SignPlayListener {
    public static final String USER_INFO_PLAY_EVENT = "user_info_play_event";
    public static final String USER_INFO_RECORD_EVENT = "user_info_record_event";
    public static final String False = "false";
    public static final String HEAD_IMAGE_PATH = "HEAD_IMAGE_PATH";
    /**
     * Static, so it is shared by every instance and outlives the fragment; it is set from the
     * third element of a HEAD_IMAGE_UPDATE list and read by openUserPage, which adds it to the
     * intent only when it is non-empty.
     */
    private static String headImagePath = "";
    private static String frame = "";
    public static final String tabIndex = "";
    private NODataFragmeLayout mNoDataFrameLayout;

    private MineFragmentCommonItemView viewWallet;

    private MineFragmentCommonItemView viewDress;

    private MineFragmentCommonItemView viewGiftWall;

    private MineFragmentCommonItemView viewSetting;

    private TextView userName;

    private CircularImageView userAvatar;

    private TextView signTv;

    private TextView tvIdNum;

    private MineFragmentNumItemView comingManView;
    private MineFragmentNumItemView dynamicView;
    private MineFragmentNumItemView myForceView;
    private MineFragmentNumItemView myFansView;

    private ConstraintLayout clyCardFirst;

    private SVGAImageView decorateImg;

    /**
     * Filled by the newDressEvent observer and passed to ToolsStoreActivity.open on a dress tap;
     * it stays null until the first event arrives, so a tap before then passes null.
     */
    public NewDressBean dressBean;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DynamicHeaderView dynamicHeaderView;
    private UserDynamicAdapter dynamicAdapter;
    private SVGAImageView svgaPlayView;
    private ImmersionBar immersionBar;
    private View topView;
    private View titleView;


    private int scrollheighttotal = 0;
    private int loadedCount = 0;
    private int retryCount = 0;
    private int scrollTabIndex = 0;
    private int scrollOffset = 0;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine_ee_voice;
    }

    @Override
    public void initViews(Bundle state) {
        super.initViews(state);
        StatisticsTracker.onEvent("H1");     // 进入我的页面
        viewWallet = (MineFragmentCommonItemView) findViewById(R.id.item_view_wallet);
        viewDress = (MineFragmentCommonItemView) findViewById(R.id.item_view_dress);
        viewGiftWall = (MineFragmentCommonItemView) findViewById(R.id.item_view_gift_wall);
        viewSetting = (MineFragmentCommonItemView) findViewById(R.id.item_view_setting);
        userName = (TextView) findViewById(R.id.userName);
        userAvatar = (CircularImageView) findViewById(R.id.userAvatar);
        signTv = (TextView) findViewById(R.id.signTv);
        tvIdNum = (TextView) findViewById(R.id.tv_id_num);

        myForceView = (MineFragmentNumItemView) findViewById(R.id.my_force_view);
        myFansView = (MineFragmentNumItemView) findViewById(R.id.my_fans_view);
        comingManView = (MineFragmentNumItemView) findViewById(R.id.my_coming_man_view);
        dynamicView = (MineFragmentNumItemView) findViewById(R.id.my_dynamic_view);

        clyCardFirst = (ConstraintLayout) findViewById(R.id.cly_card_first);

        decorateImg = (SVGAImageView) findViewById(R.id.decorateImg);


        viewWallet.setOnClickListener(this);
        viewDress.setOnClickListener(this);
        viewGiftWall.setOnClickListener(this);
        viewSetting.setOnClickListener(this);
        clyCardFirst.setOnClickListener(this);

        comingManView.setOnClickListener(this);
        myForceView.setOnClickListener(this);
        dynamicView.setOnClickListener(this);
        myFansView.setOnClickListener(this);

        // Despite its name, this call starts the four data requests, and it runs only after every
        // click listener above is set.
        unregisterLiveBusKeys();

    }


    /**
     * Each request reports back through a LiveBus event observed in initStatusHeight. Nothing here
     * waits for a result, and no order is imposed between the four replies.
     */
    public void unregisterLiveBusKeys() {
        viewModel.getDressInfo();
        viewModel.getBalance(AppMemContext.getToken());
        viewModel.getViewerCount();
        // The reply arrives on userInfoEvent and is drawn by onUserUpdated.
        viewModel.getUserInfo();
    }


    /**
     * Draws from the cached AppMemContext user rather than a fresh server reply, so only the
     * avatar choice changes with the flag and path passed in.
     */
    private void loadUserInfo(String oldImf,String imf) {
        showUser(AppMemContext.getUser(),oldImf,imf);
    }

    /**
     * A null user returns before any view is touched. The avatar source depends on the two
     * strings: the local path imf is used only when oldImf is exactly "true" and imf is non-empty,
     * and otherwise the user's head image address is used. For example, onUserUpdated passes ""
     * and "", so the address branch runs and loadAvatar runs too.
     */
    public void showUser(UserEntity user,String oldImf,String imf) {
        if (user == null) return;
        // Traced: a head-image event carrying "true" and a non-empty path takes this branch, while
        // "false", or "true" with an empty path, falls to the else branch.
        if ("true".equals(oldImf) && !TextUtils.isEmpty(imf)){
            //本地知识头像
            ImageLoader.getInstance().loadImage(getContext(),imf,userAvatar);

        }else {
            ImageLoader.getInstance().loadImage(getContext(),user.getHeadimage(),userAvatar);

        }
        userName.setText(user.getNickname());
        if (!TextUtils.isEmpty(user.getSignature())) {
            this.signTv.setText(user.getSignature());
        } else {
            // This placeholder signature is shown when the user's signature is null or empty,
            // replacing any text left from a previous user.
            signTv.setText("鹅友的签名在这里~~");
        }

        tvIdNum.setText("ID:  " + user.getUid());
        // The three counters come from the same user object, so they refresh together whenever
        // showUser runs.
        dynamicView.setNum(String.valueOf(user.getDynamic_count()));
        myFansView.setNum(String.valueOf(user.getFanscount()));
        myForceView.setNum(String.valueOf(user.getFollow_num()));

        // This loads the user argument into the same userAvatar view, unless the local path was
        // chosen above. Whichever load finishes last decides the image shown.
        if (!("true".equals(oldImf) && !TextUtils.isEmpty(imf))) {
            loadAvatar(user);
        }
    }

    @Override
    protected void initStatusHeight() {
        super.initStatusHeight();
        // Every subscription is observed with this fragment as lifecycle owner, so LiveData stops
        // delivering to it once the fragment is destroyed.
        LiveBus.getDefault()
                .subscribe((Object) "ucenter/user/getBalance", BalanceData.class)
                .observe(this, (data) -> showBalance(data));
        LiveBus.getDefault()
                .subscribe(viewModel.newDressEvent, NewDressBean.class)
                .observe(this, new Observer<NewDressBean>() {
                    @Override
                    public void onChanged(NewDressBean newDressBean) {
                        dressBean = newDressBean;
                    }
                });
        // The viewer count from getViewerCount lands here and only updates the "coming man"
        // counter.
        LiveBus.getDefault().subscribe(UserEventKeys.VIEWER_COUNT, Integer.class).observe(this, integer -> {
            showComingManCount(integer);
        });

        // The event list is read by position: index 1 is the flag passed as oldImf, index 2 is the
        // head image path and index 3 is the frame, while index 0 is not read. A list shorter than
        // four elements throws IndexOutOfBoundsException, and each element is cast to String.
        LiveBus.getDefault()
                .subscribe(EventKeys.HEAD_IMAGE_UPDATE, List.class)
                .observe(this, new Observer<List>() {
                    @Override
                    public void onChanged(List s) {
                        String m = (String) s.get(1);
                        headImagePath = (String) s.get(2);
                        frame = (String) s.get(3);
                        // Redraws from the cached user with the new flag and path, so a "true"
                        // flag shows the local image without waiting for a refetch.
                        loadUserInfo(m, headImagePath);
                    }
                });

        /*
         *  修改用户信息回调
         * */
        LiveBus.getDefault()
                .subscribe(EventKeys.USER_INFO_MODIFIED, Boolean.class)
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean aBoolean) {
                        // Only a true value triggers a refetch, and the new user then comes back
                        // through userInfoEvent.
                        if (aBoolean) {
                            viewModel.getUserInfo();
                        }
                    }
                });

        LiveBus.getDefault()
                .subscribe(viewModel.userInfoEvent, UserEntity.class)
                .observe(this, (user) -> onUserUpdated(user));

    }

    /**
     * A null balance is ignored, so the wallet item keeps the value it showed before.
     */
    private void showBalance(BalanceData data) {
        if (data != null) {
            viewWallet.updateMoney(data);
        }
    }

    private void showComingManCount(Integer count) {
        // A null count goes to String.valueOf(Object) and is shown as the text null.
        comingManView.setNum(String.valueOf(count));


    }

    /**
     * The empty flag and path force showUser onto the address branch, so the server's head image
     * and the Glide load are used.
     */
    private void onUserUpdated(UserEntity user) {
        if (user == null) return;
        showUser(user,"","");
    }

    /**
     * Loads the head image through Glide as a circle-cropped bitmap, with a default head as
     * placeholder. Because a SimpleTarget is used, the callbacks below set the bitmap or the
     * failure drawable on userAvatar themselves. The avatar frame is decided only after a
     * successful load; on failure decorateImg keeps whatever visibility it had.
     */
    private void loadAvatar(final UserEntity user) {
        RequestOptions requestOptions = RequestOptions.circleCropTransform();
        Glide.with(getContext()).asBitmap().load(user.getHeadimage()).placeholder(R.mipmap.ic_comm_fanqie_default_head).apply(requestOptions).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                userAvatar.setVisibility(View.VISIBLE);
                userAvatar.setImageBitmap(bitmap);


                //设置动画
                if (!TextUtils.isEmpty(user.getAvatar_frame())) {
                    decorateImg.setVisibility(View.VISIBLE);
                    ImageViewHelper.loadImageWithRatio(getContext(), user.getAvatar_frame(), decorateImg,
                            SizeUtils.dp2px(90.0F), user.getFrame_ratio());
                } else {
                    decorateImg.setVisibility(View.GONE);
                }

            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // The view is made visible even on failure and shows whatever drawable Glide
                // reports for the failed request.
                userAvatar.setVisibility(View.VISIBLE);
                userAvatar.setImageDrawable(errorDrawable);
            }


        });
    }

    /**
     * Static so it can be called without a fragment instance; the uid goes under "key_id", and the
     * HEAD_IMAGE_PATH extra is added only when the static path is non-empty.
     */
    public static void openUserPage(Context context, String uid) {
        Intent i = new Intent(context, UserActivity.class);
        i.putExtra("key_id", uid);
        if (!TextUtils.isEmpty(headImagePath)) {
            i.putExtra(HEAD_IMAGE_PATH, headImagePath);
        }
        context.startActivity(i);
    }

    /**
     * Dispatches on the ids registered in initViews. The card and dynamic branches read the uid
     * from AppMemContext.getUser(), so they need a cached user.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cly_card_first) {//个人主页
            openUserPage(getContext(), AppMemContext.getUser().getUid());
            StatisticsTracker.onEvent("H5");
        } else if (v.getId() == R.id.item_view_wallet) {//钱包
            getContext().startActivity(new Intent(getContext(), MyWalletActivity.class));
            StatisticsTracker.onEvent("H2");
        }
        else if (v.getId() == R.id.item_view_dress) {//装扮
            StatisticsTracker.onEvent("H35");    //装扮商城
            StatisticsTracker.onEvent("I3");

            // Passes the most recent dress info, which is null until newDressEvent has been
            // delivered.
            ToolsStoreActivity.open(getContext(), dressBean);

        } else if (v.getId() == R.id.item_view_gift_wall) {//礼物墙

            StatisticsTracker.onEvent("H36");    //礼物墙
            StatisticsTracker.onEvent("I1");
            openGiftWall();


        } else if (v.getId() == R.id.item_view_setting) {//设置
            getContext().startActivity(new Intent(getContext(), UserSettingActivity.class));
            StatisticsTracker.onEvent("H3");
        }
        else if (v.getId() == R.id.my_coming_man_view) {//看过我
            StatisticsTracker.onEvent("H9");
            SubPageActivity.startSubPageActivity(getContext(), HomeViewerFragment.class, null);
        } else if (v.getId() == R.id.my_force_view) {//关注和真爱
            ChatUtils.RoomNavigator.openFollowPage(2);


        } else if (v.getId() == R.id.my_dynamic_view) {//我的动态
            //动态页面

            ChatUtils.RoomNavigator.openDynamicPage(AppMemContext.getUser().getUid());


        } else if (v.getId() == R.id.my_fans_view) {

            Bundle bundle = new Bundle();
            bundle.putInt("showType", 2);
            SubPageActivity.startSubPageActivity(getContext(), FensFragment.class, bundle);            //粉丝
        }
    }

    private void openGiftWall() {
        Bundle bundle = new Bundle();
        // The page address carries the session token and the uid as query parameters, joined by
        // plain string concatenation.
        bundle.putString("url", "https://h5.app.example/mobileapp/giftWall" + "?token=" + AppMemContext.getToken() + "&uid=" + AppMemContext.getUser().getUid());
        bundle.putString("title", "我的礼物墙");
        ChatUtils.RoomNavigator.openWebPage(bundle);
    }

    @Override
    public void deleteDynamic(int position, long dynamicId) {

    }

    @Override
    public void opTopDynamic(int position, long dynamicId) {

    }

    @Override
    public void praise(int position, long dynamicId, int number, int[] ids_, int userId__, int position_) {

    }

    @Override
    public void praise(int position, long dynamicId, int number) {

    }

    @Override
    public void playVoice(int position, String url) {

    }

    @Override
    public void signStartPlay() {

    }

    @Override
    public void follow(int position, String uid, int dynamic_type_int) {

    }
}
