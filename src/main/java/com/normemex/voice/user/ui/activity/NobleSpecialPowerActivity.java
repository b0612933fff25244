/*
 * Builds eight tabbed pages, one NobleSpecialPowerFragment per rank index 0 to 7, and keeps the
 * latest noble info from loadNobleInfo for the buy and protect dialogs. Buying asks the view model
 * for the shown rank's prices. The price answer opens the buy dialog, and the order it produces is
 * paid here with Alipay or WeChat. Rank ids sent to the view model are the tab index plus one,
 * while the dialogs take the 0-based index. A finished protect reloads the noble info.
 */
package com.normemex.voice.user.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.normemex.voice.arch.mvvm.base.AbsLifecycleActivity;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.widget.tablayout.SlidingTabLayout;
import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.NobleManager;
import com.normemex.voice.user.audio.pay.WxPayHelper;
import com.normemex.voice.user.data.model.NobleBuyDialogEntity;
import com.normemex.voice.user.data.model.OrderData;
import com.normemex.voice.user.data.model.UserNobleInfoEntity;
import com.normemex.voice.user.ui.adapter.StorePagerAdapter;
import com.normemex.voice.user.ui.fragment.NobleSpecialPowerFragment;
import com.normemex.voice.user.ui.mine.MineViewModel;
import com.normemex.voice.user.ui.mine.dialog.NobleBuyDialogs;
import com.normemex.voice.user.ui.mine.dialog.NobleExplainDialogs;
import com.normemex.voice.user.ui.mine.dialog.NobleProtectDialogs;

import java.util.ArrayList;
import java.util.List;

/**
 * The noble club: a page of privileges per rank; buying or renewing the rank shown, protecting
 * its score, and what the ranks mean.
 */
public class NobleSpecialPowerActivity extends AbsLifecycleActivity<MineViewModel> {

    /** My nobles, as the server lists them (null until loaded). */
    public List<UserNobleInfoEntity.NobleListBean> noble_list;
    /**
     * The last info posted on nobleInfoKey; null until then, and readers use a score of 0 in that
     * case.
     */
    private UserNobleInfoEntity nobleInfo;
    private ViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_noble_special_power;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        viewPager = findViewById(R.id.viewPager);
        SlidingTabLayout tabs = findViewById(R.id.slidingTabLayout);
        List<Fragment> pages = new ArrayList<>();
        // The array length sets the page count: each index i gets the fragment for i and the tab
        // title NobleManager gives for i.
        String[] titles = new String[8];
        for (int i = 0; i < titles.length; i++) {
            pages.add(NobleSpecialPowerFragment.newInstance(i));
            titles[i] = NobleManager.getInstance().getNobleName(i);
        }
        // With this behaviour only the page on screen is resumed; the others stay at most started.
        StorePagerAdapter adapter = new StorePagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        adapter.setFragments(pages);
        viewPager.setAdapter(adapter);
        tabs.setViewPager(viewPager, titles);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // The rank id is 1-based, so the first tab (index 0) asks for rank 1's prices.
        findViewById(R.id.buy).setOnClickListener(v -> mViewModel.loadNoblePrice(viewPager.getCurrentItem() + 1));
        findViewById(R.id.protect).setOnClickListener(v -> showProtect());
        findViewById(R.id.explain).setOnClickListener(v -> {
            NobleExplainDialogs.ExplainDialog dialog = new NobleExplainDialogs.ExplainDialog(this);
            dialog.showLevel(viewPager.getCurrentItem());
            dialog.show();
        });
        mViewModel.loadNobleInfo();
    }

    @Override
    protected void dataObserver() {
        super.dataObserver();
        LiveBus.getDefault().subscribe(mViewModel.nobleInfoKey, UserNobleInfoEntity.class).observe(this, info -> {
            nobleInfo = info;
            noble_list = info.getNoble_list();
        });
        LiveBus.getDefault().subscribe(mViewModel.noblePriceKey, NobleBuyDialogEntity.class).observe(this, prices -> {
            NobleBuyDialogs.BuyDialog dialog = new NobleBuyDialogs.BuyDialog(this);
            dialog.setViewModel(mViewModel);
            dialog.setNobleLevel(viewPager.getCurrentItem());
            // The score shown in the dialog comes from the loaded info, or 0 if no info has
            // arrived yet.
            dialog.bindPriceList(prices, nobleInfo == null ? 0 : nobleInfo.getNoble_score());
            dialog.show();
        });
        // Any answer to protecting reloads the info so that the score and noble_list reflect it.
        LiveBus.getDefault().subscribe(mViewModel.protectNobleKey, Boolean.class).observe(this, done -> mViewModel.loadNobleInfo());
        LiveBus.getDefault().subscribe(mViewModel.buyNobleKey, OrderData.class).observe(this, this::pay);
    }

    /** Pays the noble order as the wallet pays a recharge: 100 with Alipay, 110 with WeChat. */
    private void pay(OrderData order) {
        OrderData.Params p = order.getParams();
        // Any type other than 100 or 110 starts no payment.
        if (order.getType() == 100) {
            mViewModel.aliPay(this, order.getOrderid(), p.getSign());
        } else if (order.getType() == 110) {
            // The helper is set up with the order's app id before each WeChat payment; success
            // reports the order paid, while errors and cancels both report it unpaid.
            WxPayHelper.init(this, p.getAppid());
            WxPayHelper.getInstance().pay(p.getAppid(), p.getPartnerid(), p.getPrepayid(), p.getPackageX(),
                    p.getNoncestr(), p.getTimestamp(), p.getSign(), new WxPayHelper.WxPayCallback() {
                        @Override
                        public void onSuccess() {
                            mViewModel.onNoblePaid(order.getOrderid(), true);
                        }

                        @Override
                        public void onError(int code) {
                            mViewModel.onNoblePaid(order.getOrderid(), false);
                        }

                        @Override
                        public void onCancel() {
                            mViewModel.onNoblePaid(order.getOrderid(), false);
                        }
                    });
        }
    }

    /** Protecting the rank shown costs that rank's protect score. */
    private void showProtect() {
        // For index 2 this looks up nobleId 3 and takes its protect score; with no list or no
        // match the cost stays 0, and with duplicate ids the last match wins. The dialog is then
        // bound with index 2 again.
        int nid = viewPager.getCurrentItem() + 1;
        int cost = 0;
        if (noble_list != null) {
            for (UserNobleInfoEntity.NobleListBean noble : noble_list) {
                if (noble.getNobleId() == nid) {
                    cost = noble.getProtectScore();
                }
            }
        }
        NobleProtectDialogs.ProtectScoreDialog dialog = new NobleProtectDialogs.ProtectScoreDialog(this);
        dialog.bind(mViewModel, nid - 1);
        dialog.showScores(nobleInfo == null ? 0 : nobleInfo.getNoble_score(), cost);
        dialog.show();
    }
}
