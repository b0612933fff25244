/*
 * Runs the decoration store screen: a three-tab pager of DressCategoryFragment pages, a picture
 * banner and a vertically scrolling notice banner, both filled from the store tip that the view
 * model loads. Most screen events arrive over LiveBus. The view model's tip key feeds both
 * banners. EVENT_SHOW_DIALOG opens a badge or frame dialog, and EVENT_PURCHASE_FRAME asks for a
 * purchase confirmation before calling the view model. The purchase key reports a Boolean or an
 * Integer code. A Boolean reloads the tip data and shows the new-decoration marker, while code 403
 * opens a prompt leading to the wallet. The three dialog builders are created once in initViews
 * and reused on every event.
 */
package com.normemex.voice.user.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.CollectionUtils;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleActivity;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.dialog.CommonDialog;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.statistics.StatisticsTracker;
import com.normemex.voice.common.widget.tablayout.SlidingTabLayout;
import com.normemex.voice.user.R;
import com.normemex.voice.user.data.model.DressBean;
import com.normemex.voice.user.data.model.DressNoticeEntity;
import com.normemex.voice.user.data.model.DressStoreBanner;
import com.normemex.voice.user.data.model.NewDressBean;
import com.normemex.voice.user.data.model.StoreTip;
import com.normemex.voice.user.ui.adapter.StoreBannerAdapter;
import com.normemex.voice.user.ui.adapter.StorePagerAdapter;
import com.normemex.voice.user.ui.adapter.TipBannerAdapter;
import com.normemex.voice.user.ui.mine.dialog.BadgeDialogs;
import com.normemex.voice.user.ui.mine.dialog.DressDialogs;
import com.normemex.voice.user.ui.mine.fragment.DressCategoryFragment;
import com.normemex.voice.user.ui.pay.MyWalletActivity;
import com.normemex.voice.user.ui.vm.StoreViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 装扮商城
 */
public class ToolsStoreActivity extends AbsLifecycleActivity<StoreViewModel> {
    /**
     * Intent extra key for the serialized NewDressBean; open writes it and initBundleData reads it
     * back.
     */
    public final static String KEY_NEW_DRESS_BEAN = "KEY_NEW_DRESS_BEAN";
    /**
     * LiveBus keys this screen subscribes to: the first two carry a DressBean, EVENT_JUMP_TAB
     * carries a tab index.
     */
    public final static String EVENT_SHOW_DIALOG = "EVENT_SHOW_DIALOG";
    public final static String EVENT_PURCHASE_FRAME = "EVENT_PURCHASE_FRAME";
    public final static String EVENT_JUMP_TAB = "EVENT_JUMP_TAB";

    /**
     * Tab titles, matched by index to the fragments built with newInstance(0), (1) and (2) in
     * initViews.
     */
    public static final String[] category = {"推荐", "勋章", "头像框"};
    private NewDressBean newDressBean;
    /**
     * Fragments in tab order; onPageSelected indexes this list by page position, so its order must
     * match category.
     */
    private List<Fragment> fragmentList = new ArrayList<>(3);
    private StorePagerAdapter myPagerAdapter;
    private View newDressTip;
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    private Banner<DressStoreBanner, StoreBannerAdapter> banner;
    private Banner<DressNoticeEntity, TipBannerAdapter> tipBanner;
    /**
     * Dialog builders are created once in initViews; later events reuse each built dialog through
     * getDialog() instead of building a new one.
     */
    private BadgeDialogs.BadgeDialogBuilder badgeBuilder;
    private DressDialogs.FrameDialogBuilder frameBuilder;
    private CommonDialog.ConfirmDialogBuilder messageDialog;
    /**
     * Confirmation message template; %s receives the DressBean name in confirmPurchase.
     */
    private String format = "是否购买“%s”头像框";
    /**
     * Tab index read from the "jump_fragment_pos" extra, defaulting to 0, which leaves the pager
     * on its first tab.
     */
    private int jumpFragmentPos;

    @Override
    public int getLayoutId() {
        return R.layout.activity_tools_store;
    }

    @Override
    protected void initBundleData() {
        super.initBundleData();
        Intent intent = getIntent();
        if (intent != null) {
            // open never puts "jump_fragment_pos", so screens started through it keep
            // jumpFragmentPos at 0.
            newDressBean = (NewDressBean) intent.getSerializableExtra(KEY_NEW_DRESS_BEAN);
            jumpFragmentPos = intent.getIntExtra("jump_fragment_pos", 0);
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        mSlidingTabLayout = findViewById(R.id.slidingTabLayout);
        mViewPager = findViewById(R.id.viewPager);
        banner = findViewById(R.id.banner);
        tipBanner = findViewById(R.id.tipBanner);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible tab's fragment reaches the
        // resumed state.
        myPagerAdapter = new StorePagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        fragmentList.add(DressCategoryFragment.newInstance(0));
        fragmentList.add(DressCategoryFragment.newInstance(1));
        fragmentList.add(DressCategoryFragment.newInstance(2));
        myPagerAdapter.setFragments(fragmentList);
        mViewPager.setAdapter(myPagerAdapter);
        mSlidingTabLayout.setViewPagerWithTitles(mViewPager, category);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.log("------SELECT_1----");
                ((DressCategoryFragment) fragmentList.get(position)).unregisterLiveBusKeys();
                // Page views are tracked only for tabs 1 and 2; selecting tab 0 sends nothing.
                if (position == 1)
                    StatisticsTracker.trackPage("I7");
                else if (position == 2)
                    StatisticsTracker.trackPage("I6");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        newDressTip = findViewById(R.id.redPoint);
        // The marker shows only when a bean was passed and it reports new dress; a null bean hides
        // it.
        if (newDressBean != null && newDressBean.hasNewDress()) {
            newDressTip.setVisibility(View.VISIBLE);
        } else {
            newDressTip.setVisibility(View.GONE);
        }
        // Opening my decorations clears the marker and forwards the same bean, which may be null.
        findViewById(R.id.tv_my_decoration).setOnClickListener(view -> {
            newDressTip.setVisibility(View.GONE);
            MyStoreActivity.open(this, newDressBean);
        });
        findViewById(R.id.iv_back).setOnClickListener(view -> {
            finish();
        });
        frameBuilder = new DressDialogs.FrameDialogBuilder(this);
        messageDialog = new CommonDialog.ConfirmDialogBuilder(this);
        badgeBuilder = new BadgeDialogs.BadgeDialogBuilder(this);
        // Starts the store tip request; the result comes back on storeTipEventKey, not as a return
        // value.
        initData();
        // Skipped for 0 because the pager already starts on the first tab.
        if (jumpFragmentPos != 0)
            mViewPager.setCurrentItem(jumpFragmentPos);
    }

    private void initData() {
        mViewModel.loadStoreTip();//请求商城首页消息
    }

    @Override
    protected void dataObserver() {
        super.dataObserver();
        // The notice list drives the tip banner and the banner list drives the picture banner; an
        // empty or null list hides that banner.
        LiveBus.getDefault().subscribe(mViewModel.storeTipEventKey, StoreTip.class).observe(this, new Observer<StoreTip>() {
            @Override
            public void onChanged(StoreTip storeTip) {
                showStoreTips(storeTip);
            }

            public void showStoreTips(StoreTip storeTip) {
                List<DressNoticeEntity> notice = storeTip.getNotice();
                List<DressStoreBanner> banner_list = storeTip.getBanner_list();
                startTipBanner(notice);
                startBanner(banner_list);
            }
        });
        LiveBus.getDefault().subscribe(EVENT_SHOW_DIALOG, DressBean.class).observe(this, new Observer<DressBean>() {
            @Override
            public void onChanged(DressBean dressBean) {
                showDressDialog(dressBean);
            }

            public void showDressDialog(DressBean bean) {
                // Null is ignored, and a bean that is neither badge nor frame type shows no dialog
                // and sends no tracking event.
                if (bean == null) return;
                if (bean.isBadgeType()) {
                    badgeBuilder.setDressBean(bean);
                    // setDressBean updates the builder first, so the reused dialog shows the new
                    // bean; show() builds the dialog the first time.
                    if (badgeBuilder.getDialog() != null) {
                        badgeBuilder.getDialog().show();
                    } else {
                        badgeBuilder.show();
                    }
                    StatisticsTracker.trackEvent("J", "badge_click", bean.getName());
                } else if (bean.isFrameType()) {
                    frameBuilder.setDressBean(bean);
                    if (frameBuilder.getDialog() != null) {
                        frameBuilder.getDialog().show();
                    } else {
                        frameBuilder.show();
                    }
                    StatisticsTracker.trackEvent("L", "frame_click", bean.getName());
                }
            }
        });
        LiveBus.getDefault().subscribe(EVENT_PURCHASE_FRAME, DressBean.class).observe(this, new Observer<DressBean>() {
            @Override
            public void onChanged(DressBean dressBean) {
                confirmPurchase(dressBean);
            }

            public void confirmPurchase(DressBean bean) {
                // A fresh builder is made on each event, so messageDialog's listener and texts
                // stay untouched.
                new CommonDialog.ConfirmDialogBuilder(ToolsStoreActivity.this)
                        .setCancelText("取消").setConfirmText("购买")
                        .setMessage(String.format(format, bean.getName()))
                        .setConfirmListener(new CommonDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                // Buys with the current user's uid and the bean's id; the outcome
                                // arrives later on purchaseEventKey.
                                mViewModel.purchaseDress(AppMemContext.currentUser.getUid(), bean.getId());
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {

                            }
                        }).show();
            }
        });

        LiveBus.getDefault().subscribe(mViewModel.purchaseEventKey, Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                onPurchaseSuccess(aBoolean);
            }

            public void onPurchaseSuccess(Boolean aBoolean) {
                // The Boolean's value is not read. The frame dialog is closed if one was built,
                // tip data is reloaded, the marker is shown and CHAT_EVENT_3 is posted with 1L.
                if (frameBuilder.getDialog() != null) {
                    frameBuilder.getDialog().dismiss();
                }
                initData();
                //提示更新布局
                newDressTip.setVisibility(View.VISIBLE);
                LiveBus.getDefault().post(EventKeys.CHAT_EVENT_3, 1L);
            }
        });

        LiveBus.getDefault().subscribe(mViewModel.purchaseEventKey, Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                onPurchaseFailed(integer);
            }

            public void onPurchaseFailed(Integer integer) {
                if (frameBuilder.getDialog() != null) {
                    frameBuilder.getDialog().dismiss();
                }
                // Only code 403 opens a prompt; any other code just closes the frame dialog.
                if (integer == 403) {
                    messageDialog.setCancelText("取消");
                    messageDialog.setConfirmText("去充值");
                    messageDialog.setMessage("你的钻石余额不足");
                    // The shared messageDialog gets its texts and listener reset on each 403, so
                    // the latest settings apply whether the dialog is reused or built.
                    messageDialog.setConfirmListener(new CommonDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            MyWalletActivity.open(ToolsStoreActivity.this);
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    if (messageDialog.getDialog() != null) {
                        messageDialog.getDialog().show();
                    } else {
                        messageDialog.show();
                    }
                }
            }
        });

        LiveBus.getDefault().subscribe(EVENT_JUMP_TAB, Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                jumpToTab(integer);
            }

            public void jumpToTab(Integer integer) {
                // The index goes to the tab layout, which moves the linked pager; for example,
                // posting 2 selects the third tab.
                mSlidingTabLayout.setCurrentTab(integer);
            }
        });
    }

    /**
     * Each call with data sets a new StoreBannerAdapter and indicator on the same banner and
     * starts it again.
     */
    public void startBanner(List<DressStoreBanner> mDivNotice) {
        // When this check holds, the banner is hidden. Later calls with data make it visible again.
        if (CollectionUtils.isEmpty(mDivNotice)) {
            banner.setVisibility(View.GONE);
            return;
        }
        banner.setVisibility(View.VISIBLE);
        banner.addBannerLifecycleObserver(this)//添加生命周期观察者
                .setAdapter(new StoreBannerAdapter(mDivNotice))
                .setIndicator(new CircleIndicator(this))
                .start();
    }

    public void startTipBanner(List<DressNoticeEntity> mDivNotice) {
        if (CollectionUtils.isEmpty(mDivNotice)) {
            tipBanner.setVisibility(View.GONE);
            return;
        }
        tipBanner.setVisibility(View.VISIBLE);
        // The tip banner changes every 2000 ms, vertically, with swiping disabled and the fade
        // transformer applied.
        tipBanner.addBannerLifecycleObserver(this)
                .setLoopTime(2000)
                .setUserInputEnabled(false)
                .setOrientation(ViewPager2.ORIENTATION_VERTICAL)
                .setAdapter(new TipBannerAdapter(mDivNotice))
                .setPageTransformer(new FadeScalePageTransformer())
                .start();
    }

    /**
     * Starts the store with the given bean as the extra; a null bean leaves the new-decoration
     * marker hidden.
     */
    public static void open(Context activity, NewDressBean mDressBean) {
        Intent intent = new Intent(activity, ToolsStoreActivity.class);
        intent.putExtra(KEY_NEW_DRESS_BEAN, mDressBean);
        activity.startActivity(intent);
    }

    /**
     * Fades pages by their offset from the current one.
     */
    static class FadeScalePageTransformer implements ViewPager2.PageTransformer {

        private static final float MAX_SCALE = 1.0f;
        private static final float MIN_ALPHA = 0.5f;

        private float minScale = MAX_SCALE;
        private float minAlpha = MIN_ALPHA;

        @Override
        public void transformPage(View page, float position) {
            // Pages more than one page away, on either side, are fully transparent.
            if (position < -1) {
                page.setAlpha(0);
            } else if (position <= 1) {
                // With minScale equal to MAX_SCALE, this yields 1.0 for every position in range;
                // for example, position 0.5 gives max(1.0, 0.5) = 1.0.
                float scaleFactor = Math.max(minScale, MAX_SCALE - Math.abs(position));
                page.setScaleY(scaleFactor);
                // Since minScale < MAX_SCALE is false here, pages in [-1, 1] get alpha 1.0; the
                // interpolation only applies when minScale is below 1.
                float alphaFactor = minScale < MAX_SCALE
                        ? minAlpha + (scaleFactor - minScale) / (MAX_SCALE - minScale) * (MAX_SCALE - minAlpha)
                        : MAX_SCALE;
                page.setAlpha(alphaFactor);
            } else {
                page.setAlpha(0);
            }
        }
    }
}
