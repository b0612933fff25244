/*
 * Shows the true-love screen and picks its layout from the current user's anchor flag. Anchors get
 * a two-tab pager with a manage page and a personal page, while other users get only the personal
 * page, placed in a frame container. A tips button opens AdvertiseActivity on a fixed web page,
 * and the toolbar back button closes the screen.
 */
package com.normemex.voice.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.normemex.voice.arch.mvvm.base.AbsLifecycleActivity;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.widget.tablayout.SlidingTabLayout;
import com.normemex.voice.user.R;
import com.normemex.voice.user.ui.advertise.AdvertiseActivity;
import com.normemex.voice.user.ui.mine.ManagerTrueLoveFragment;
import com.normemex.voice.user.ui.mine.MineTrueLoveFragment;
import com.normemex.voice.user.ui.mine.MineViewModel;

import java.util.ArrayList;

public class TrueLoveActivity extends AbsLifecycleActivity<MineViewModel> {
    /**
     * Passed as the "url" extra when the tips button opens AdvertiseActivity.
     */
    public static final String URL = "http://h5.example/mobileapp/mobile_love";
    private ImageButton mIbTips;
    private TrueLoveTabAdapter mAdapter;
    private FrameLayout mFlTrueLove;
    /**
     * Filled only for anchors, in mTitles order; the adapter reads both lists by position.
     */
    private ArrayList<Fragment> mFragments = new ArrayList();
    private final String[] mTitles = {"管理真爱", "我的真爱"};
    private SlidingTabLayout mTl;
    private ViewPager mViewPager;

    public int getLayoutId() {
        return R.layout.my_activity_true_love;
    }

    @Override
    protected boolean isScreenCapture() {
        return false;
    }

    @Override
    protected void initStatusBar() {
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        mFlTrueLove = (FrameLayout) this.findViewById(R.id.fl_true_love);
        mTl = (SlidingTabLayout) this.findViewById(R.id.tl);
        mViewPager = (ViewPager) this.findViewById(R.id.vp);

        mIbTips = this.findViewById(R.id.ib_tips);
        mIbTips.setVisibility(View.VISIBLE);
        ((TextView) this.findViewById(R.id.tv_fqbar_title)).setText("真爱");
        mIbTips.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent mIntent = new Intent(TrueLoveActivity.this, AdvertiseActivity.class);
                mIntent.putExtra("ad_title", "真爱团");
                mIntent.putExtra("url", URL);
                TrueLoveActivity.this.startActivity(mIntent);
            }
        });

        //如果是主播 0:否，1：是
        if (AppMemContext.getUser().getIs_anchor() == 1) {
            mTl.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
            mFlTrueLove.setVisibility(View.GONE);
            this.initView();
        } else {
            mTl.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
            mFlTrueLove.setVisibility(View.VISIBLE);
            //加载我的真爱Fragment
            changeFragment(MineTrueLoveFragment.class, null);
        }

        // Set after either branch; for anchors it replaces the identical listener that initView
        // set.
        this.findViewById(R.id.iv_fqbar_left_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        this.findViewById(R.id.iv_fqbar_left_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Added in the same order as mTitles: the manage page first, then the personal page.
        this.mFragments.add(ManagerTrueLoveFragment.newInstance());
        this.mFragments.add(MineTrueLoveFragment.newInstance());
        this.mAdapter = new TrueLoveTabAdapter(this.getSupportFragmentManager());
        this.mViewPager.setAdapter(this.mAdapter);
        this.mTl.setViewPager(this.mViewPager);
    }

    /**
     * Creates the fragment reflectively, which needs a public no-argument constructor; a failure
     * is only printed, leaving the container empty.
     */
    private void changeFragment(Class<? extends Fragment> clazz, Bundle bundle) {
        LogUtils.log("changeFragment ----------------");
        try {
            FragmentManager mFragmentManager = this.getSupportFragmentManager();
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            Fragment mFragment = clazz.newInstance();
            mFragment.setArguments(bundle);
            mFragmentTransaction.replace(R.id.fl_true_love, mFragment);
            // commitAllowingStateLoss lets the replace run even after state was saved, at the cost
            // of the transaction possibly being lost on restore.
            mFragmentTransaction.commitAllowingStateLoss();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * The count comes from mFragments while titles come from mTitles, so both must have the same
     * length.
     */
    private class TrueLoveTabAdapter extends FragmentPagerAdapter {
        public TrueLoveTabAdapter(FragmentManager fm) {
            super(fm);
        }

        public int getCount() {
            return TrueLoveActivity.this.mFragments.size();
        }

        public CharSequence getPageTitle(int position) {
            return TrueLoveActivity.this.mTitles[position];
        }

        public Fragment getItem(int position) {
            return (Fragment) TrueLoveActivity.this.mFragments.get(position);
        }
    }
}
