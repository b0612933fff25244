/*
 * Lists one category of the user's dress items, chosen by the type argument, in a three-column
 * grid and tracks which items the user has picked. Data is requested with
 * StoreViewModel.loadDressCategory(type) and comes back on the LiveBus key dressCategoryKey. There
 * a header entry carrying the item count is put in front of the list before it reaches
 * MineDressAdapter. Taps change each bean's status and post the bean to MyStoreActivity: stock
 * type 2 items allow one pick held in selectedPosition, and stock type 1 items allow up to three
 * held in selectedQueue. REFRESH_FRAME and REFRESH_BADGE events each drop one of these selections
 * and reload the category.
 */
package com.normemex.voice.user.ui.mine.fragment;

import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CollectionUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleFragment;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.UserEventKeys;
import com.normemex.voice.user.data.model.MineDressBean;
import com.normemex.voice.user.data.model.MineDressCategory;
import com.normemex.voice.user.ui.activity.MyStoreActivity;
import com.normemex.voice.user.ui.mine.adapter.MineDressAdapter;
import com.normemex.voice.user.ui.vm.StoreViewModel;

import java.util.ArrayDeque;
import java.util.List;

/**
 * 用户个性装扮界面的子fragment
 */
public class UserDressCategoryFragment extends AbsLifecycleFragment<StoreViewModel> implements BaseQuickAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    /**
     * Read from the arguments under TYPE_KEY; sent with each loadDressCategory call, posted with
     * EVENT_JUMP_TAB and handed to the adapter.
     */
    public int type;//装扮类型
    private MineDressAdapter adapter;
    /**
     * Format with one %s placeholder, filled in initEmptyView for the tip line of the empty view.
     */
    private String emptyTipFormat = "\u60a8\u8fd8\u6ca1\u6709%s\u54e6,\u5feb\u5230";
    private String emptyLinkFormat = "";
    public static String TYPE_KEY = "key_type";
    /**
     * Data positions of the stock type 1 beans marked with status 2, oldest first. The constructor
     * argument is only an initial capacity; onItemClick evicts the oldest entry before a fourth is
     * added, which keeps the size at three or less.
     */
    private ArrayDeque<Integer> selectedQueue = new ArrayDeque<>(3);//队列里的数事三或者小于三
    /**
     * Data position of the single picked stock type 2 bean, or -1 when nothing is picked;
     * REFRESH_FRAME sets it back to -1.
     */
    private int selectedPosition = -1;

    /**
     * Keeps type in the arguments bundle rather than only in a field, so initArguments can read it
     * back when the fragment is recreated from its saved arguments.
     */
    public static UserDressCategoryFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        UserDressCategoryFragment fragment = new UserDressCategoryFragment();
        bundle.putInt(TYPE_KEY, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArguments(Bundle bundle) {
        super.initArguments(bundle);
        type = bundle.getInt(TYPE_KEY);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_dressup_cateory;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        recyclerView = findViewById2(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Starts with no data, so the empty view set in initEmptyView is what shows until
        // updateCategory supplies a non-empty list.
        adapter = new MineDressAdapter(R.layout.item_my_dress_list, R.layout.item_mine_dress_header, null, type);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        unregisterLiveBusKeys();
        // Must run after the adapter is created, because initEmptyView ends by calling
        // adapter.setEmptyView.
        initEmptyView();
        loadData3();
    }

    private void initEmptyView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_my_dress_empty, recyclerView, false);
        TextView tip = view.findViewById(R.id.tip);
        TextView tv = view.findViewById(R.id.emptyTv);
        TextPaint paint = tv.getPaint();
        // Underlines the link text so it reads as tappable.
        paint.setUnderlineText(true);
        tip.setText(String.format(emptyTipFormat, type == 1 ? "" : ""));
        tv.setText(String.format(emptyLinkFormat, type != 1 ? "" : ""));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选中底部tab,关闭界面
                LiveBus.getDefault().postEvent("EVENT_JUMP_TAB", type);
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        adapter.setEmptyView(view);
    }

    private void loadData3() {
        viewModel.loadDressCategory(type);
    }

    private void unregisterLiveBusKeys() {

    }

    @Override
    protected void initStatusHeight() {
        LiveBus.getDefault().subscribe(viewModel.dressCategoryKey, MineDressCategory.class).observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                updateCategory((MineDressCategory) o);
            }

            public void updateCategory(MineDressCategory category) {
                // A null category or an empty list returns without touching the adapter, so a list
                // shown earlier stays on screen and the empty view only appears if nothing was
                // ever set.
                if (category == null) {
                    return;
                }
                List<MineDressBean> list = category.getList();
                if (CollectionUtils.isEmpty(list)) {
                    return;
                }
                MineDressBean headerBean = new MineDressBean(true, type == 1 ? "" : "");
                // The count is taken before the header is inserted: 5 items give t = 5 and a
                // six-entry list with the header at index 0.
                headerBean.t = list.size();
                // Because the header sits at index 0, every position kept in selectedPosition or
                // selectedQueue counts it, and item n of the category list lives at position n +
                // 1.
                list.add(0, headerBean);
                adapter.setNewData(list);
            }
        });

        //更新数据
        LiveBus.getDefault().subscribe(UserEventKeys.REFRESH_FRAME, Boolean.class).observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                resetSelection((Boolean) o);
            }

            public void resetSelection(Boolean value) {
                // Clears only the single pick and leaves selectedQueue as it is, then reloads so
                // the beans are rebuilt from the new category data.
                selectedPosition = -1;
                viewModel.loadDressCategory(type);
            }
        });

        //更新数据
        LiveBus.getDefault().subscribe(UserEventKeys.REFRESH_BADGE, Boolean.class).observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                clearSelectedQueue((Boolean) o);
            }

            public void clearSelectedQueue(Boolean value) {
                // Clears only the multi-pick queue and leaves selectedPosition, then reloads.
                selectedQueue.clear();
                viewModel.loadDressCategory(type);
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the adapter's data list, which includes the header entry.
        List<MineDressBean> data = (List<MineDressBean>) adapter.getData();
        MineDressBean bean = data.get(position);
        if (bean.isHeader) {
            return;
        }
        // A bean in state 2 opens MyStoreActivity's dialog through EVENT_SHOW_MINE_DIALOG and
        // leaves both selections untouched.
        if (bean.getState() == 2) {
            LiveBus.getDefault().postEvent(MyStoreActivity.EVENT_SHOW_MINE_DIALOG, bean);
        } else {
            // Every non-header tap outside state 2 clears the new flag first, whichever branch
            // follows.
            bean.setIsnew(0);
            if (bean.getStock_type() == 2) {
                //空位
                if (selectedPosition == -1) {
                    if (bean.getStatus() > 0) {
                        bean.setStatus(0);
                    } else {
                        bean.setStatus(2);
                    }
                    selectedPosition = position;
                    //设置选中position
                    adapter.notifyItemChanged(position, "update_select");
                } else {//选中position不为空
                    //相等时，取消选择
                    if (selectedPosition == position) {
                        bean.setStatus(0);
                        //设置选中position
                        adapter.notifyItemChanged(position, "update_select");
                        selectedPosition = -1;
                    } else {//不相等时,
                        //重置上次选中位置
                        MineDressBean lastSelectedBean = (MineDressBean) adapter.getData().get(selectedPosition);
                        lastSelectedBean.setStatus(0);
                        adapter.notifyItemChanged(selectedPosition, "update_select");
                        //当前位置选中
                        bean.setStatus(2);
                        selectedPosition = position;
                        //设置选中position
                        adapter.notifyItemChanged(position, "update_select");
                    }
                }
                // After any stock type 2 tap, EVENT_CHANGE_FRAME carries the tapped bean while a
                // pick exists and null once the pick is cleared.
                if (selectedPosition != -1) {
                    LiveBus.getDefault().postEvent(MyStoreActivity.EVENT_CHANGE_FRAME, bean);
                } else {
                    LiveBus.getDefault().postEvent(MyStoreActivity.EVENT_CHANGE_FRAME, null);
                }

            } else if (bean.getStock_type() == 1) {
                // Stock type 1 beans without an id are ignored before any status change, although
                // their new flag was already cleared.
                if (TextUtils.isEmpty(bean.getId())) {
                    return;
                }

                // With an empty queue, status 0 becomes 2 and is queued, while status 1 or 2 drops
                // to 0 and nothing is queued.
                if (selectedQueue.isEmpty()) {
                    if (bean.getStatus() == 0) {
                        bean.setStatus(2);
                        selectedQueue.addLast(position);
                    } else if (bean.getStatus() == 1) {
                        bean.setStatus(0);
                    } else if (bean.getStatus() == 2) {
                        bean.setStatus(0);//取消选中
                    }
                } else {//队列至少已经有一个包
                    // A queued bean with status above 0 drops to 0 and leaves the queue; a queued
                    // bean at status 0 goes back to 2 and stays queued.
                    if (selectedQueue.contains(position)) {
                        //选中状态变成未选中
                        if (bean.getStatus() > 0) {
                            bean.setStatus(0);
                            // position is boxed to an Integer here, so ArrayDeque removes the
                            // matching value, not the element at that index.
                            selectedQueue.remove(position);
                        } else {
                            bean.setStatus(2);
                        }

                    } else {
                        if (bean.getStatus() == 0) {
                            //超过队列长度，移除队列顶端元素，更新界面
                            if (selectedQueue.size() >= 3) {
                                int lastPos = selectedQueue.removeFirst();
                                MineDressBean lastBean = (MineDressBean) adapter.getData().get(lastPos);
                                lastBean.setStatus(0);
                                //移除队列中的元素
                                selectedQueue.remove(lastPos);
                                adapter.notifyItemChanged(lastPos, "update_select");
                            }
                            bean.setStatus(2);
                            selectedQueue.addLast(position);
                        } else if (bean.getStatus() == 1) {
                            bean.setStatus(0);
                        } else if (bean.getStatus() == 2) {
                            bean.setStatus(0);//取消选中
                        }
                    }
                }
                // Every stock type 1 tap that gets past the id check refreshes its cell and posts
                // the bean under EVENT_CHANGE_BADGE.
                adapter.notifyItemChanged(position, "update_select");
                LiveBus.getDefault().postEvent(MyStoreActivity.EVENT_CHANGE_BADGE, bean);
            }
        }

    }
}
