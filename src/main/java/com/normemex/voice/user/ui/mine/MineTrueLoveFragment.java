/*
 * Lists the user's "true love" entries and lets each one be endorsed or renewed. initViews builds
 * the RecyclerView and adapter and then requests the list; the list, the endorsement reply and the
 * renewal reply come back as LiveBus events observed in initStatusHeight. A child click stores the
 * tapped row in mEndorsePos and, for endorsement, the requested state in isEndorse. The reply
 * observers read both fields to patch adapter items in place instead of reloading, so each reply
 * is applied to the row clicked most recently.
 */
package com.normemex.voice.user.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AbstractCommonViewFragment;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.data.model.BuyTrueLoveEntity;
import com.normemex.voice.common.data.model.RankListBean;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.user.R;
import com.normemex.voice.user.ui.adapter.MineTrueLoveAdapter;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 我的真爱
 */

public class MineTrueLoveFragment extends AbstractCommonViewFragment<MineViewModel> {

    /**
     * Attaches an empty arguments bundle, since the fragment takes no parameters.
     */
    public static MineTrueLoveFragment newInstance() {
        Bundle args = new Bundle();
        MineTrueLoveFragment fragment = new MineTrueLoveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private RecyclerView recyclerView;

    private MineTrueLoveAdapter trueLoveAdapter;

    @Override
    public void initViews(Bundle state) {
        super.initViews(state);
        showSuccess();
        initRecyclerView();
        loadTrueLoveList();
    }

    private void loadTrueLoveList() {
        viewModel.getMyTrueLoveList();
    }


    /**
     * Shared by the click handler and both reply observers. It is set on every child click, for
     * renewals as well as endorsements.
     */
    private int mEndorsePos;       //背书的位置
    /**
     * True after a click on a row that was not endorsed, which sends type 1, and false after a
     * click on an endorsed row, which sends type 2. updateEndorsement uses it to decide which rows
     * to rewrite.
     */
    private boolean isEndorse;    //是否在背书




    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        trueLoveAdapter = new MineTrueLoveAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).color(getResources().getColor(R.color.room_color_F8F8F8)).build());
        recyclerView.setAdapter(trueLoveAdapter);
        trueLoveAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                mEndorsePos = position;
                // The row is read before the view id is checked, so both the endorse button and
                // the renew button use the same item.
                RankListBean info = (RankListBean) adapter.getData().get(position);
                if (view.getId() == R.id.tv_endorsement) {

                    // For example, a row whose is_spo is "1" sends type 2 and clears isEndorse,
                    // while any other value sends type 1 and sets it. A null is_spo throws a
                    // NullPointerException here.
                    if(info.getIs_spo().equals("1")){   //是背书
                        viewModel.setRepresent(info.getUid()+"",2);
                        isEndorse = false;
                    }else {
                        viewModel.setRepresent(info.getUid()+"",1);
                        isEndorse = true;
                    }
                } else if (view.getId() == R.id.tv_renew) {

                    // The renewal reply is written back to the row at mEndorsePos, which this
                    // click has just set.
                    viewModel.buyTrueLove(info.getUid()+"");
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_fragment_true_love;
    }

    /**
     * The listener argument is not used. The view is inflated against the list's parent for layout
     * parameters but not attached, so the adapter can add it as a footer.
     */
    private View createFooterView(View.OnClickListener onClickListener) {
        View foot = getLayoutInflater().inflate(R.layout.my_fragment_true_love_foot_view, (ViewGroup) recyclerView.getParent(), false);
        return foot;
    }

    @Override
    protected void initStatusHeight() {
        super.initStatusHeight();
        LiveBus.getDefault().subscribe("/room/trueLove/myTrueLoveList", List.class).observe(this, new Observer<List>() {
            @Override
            public void onChanged(List list) {
                // A non-empty list adds a footer and replaces the adapter data. A null or empty
                // list shows the empty view with a prompt instead.
                if (list != null && list.size() > 0) {
                    trueLoveAdapter.addFooterView(createFooterView(null));
                    trueLoveAdapter.setNewData(list);
                } else {  //真爱空了
                    showEmptyView(trueLoveAdapter, recyclerView, "暂无真爱主播，快去直播间看看吧~", 0);
                }

            }
        });

        LiveBus.getDefault().subscribe("/room/trueLove/setRepresent", BaseResponse.class).observe(this, new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse response) {
                // The server message is toasted only when present, but updateEndorsement runs for
                // every reply, whatever its content.
                if (!TextUtils.isEmpty(response.getMessage())) {
                    ToastUtils.show(response.getMessage());
                }


                updateEndorsement();
            }
        });

        LiveBus.getDefault().subscribe("/room/trueLove/buyTrueLove", BuyTrueLoveEntity.class).observe(this, new Observer<BuyTrueLoveEntity>() {
            @Override
            public void onChanged(BuyTrueLoveEntity buyTrueLoveEntity) {
                // endtime is multiplied by the long 1000L, so the product is computed in long
                // arithmetic; for example, 1,000,000 becomes 1,000,000,000 milliseconds before it
                // is formatted as year-month-day.
                String tiem = TimeUtils.millis2String(buyTrueLoveEntity.getEndtime() * 1000L, new SimpleDateFormat("yyyy-MM-dd"));
                RankListBean rankListBean = (RankListBean) trueLoveAdapter.getData().get(mEndorsePos);

                rankListBean.setExpire_str(tiem+"到期");
                // Marks the renewed row as not expired and redraws the whole list so the new
                // expiry text shows.
                rankListBean.setIs_expire("0");
                trueLoveAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * When endorsing, every row's is_spo is first set to "0" and then the clicked row is set to
     * "1", so at most one row ends up endorsed. For example, with three rows, row 0 endorsed and a
     * click on row 2, rows 0 to 2 become "0" and then row 2 becomes "1". When removing, only the
     * clicked row is cleared and redrawn.
     */
    private void updateEndorsement() {
        if (isEndorse) {
            for (int i = 0; i < trueLoveAdapter.getData().size(); i++) {
                RankListBean rankListBean = (RankListBean) trueLoveAdapter.getItem(i);
                rankListBean.setIs_spo("0");
            }
            RankListBean rankListBean = (RankListBean) trueLoveAdapter.getItem(mEndorsePos);
            rankListBean.setIs_spo("1");
            trueLoveAdapter.notifyDataSetChanged();
        } else {
            RankListBean rankListBean = (RankListBean) trueLoveAdapter.getItem(mEndorsePos);
            rankListBean.setIs_spo("0");
            trueLoveAdapter.notifyItemChanged(mEndorsePos);
        }
    }

    @Override
    public void unregisterLiveBusKeys() {

    }

    @Override
    public void initImmersionBar() {
        // Gives this page a white status bar with dark icons and keeps its content clear of the
        // system bars.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .init();
    }
}
