/*
 * Search screen for live rooms that shows saved search history and a recommended room list until a
 * keyword search returns matches, then swaps in the result list. Keyword searches go through the
 * view model, and replies come back as LiveBus events subscribed in dataObserver, which also
 * reorder and cap the history list that onStop saves. Tapping a room in either list records the
 * room and which list it came from, then judgeFloatView decides whether the user must leave their
 * current room first before the lock status is requested. The lock-status reply either opens the
 * room list or asks for text input, and the reply to that input enters the room.
 */
package com.normemex.voice.livehall.ui.activitys;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.normemex.voice.arch.mvvm.base.AbsLifecycleActivity;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.data.model.LockStatusEntity;
import com.normemex.voice.common.dialog.CommonDialog;
import com.normemex.voice.common.dialog.input.InputDialogBuilder;
import com.normemex.voice.common.dialog.input.InputDialogListener;
import com.normemex.voice.common.dialog.LoadingHelper;
import com.normemex.voice.common.utils.HallSettings;
import com.normemex.voice.common.utils.ChatUtils.RoomNavigator;
import com.normemex.voice.common.utils.JsonUtils;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ScreenUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.livehall.R;
import com.normemex.voice.livehall.data.event.HttpEvent;
import com.normemex.voice.livehall.data.model.HomeRoomEntity;
import com.normemex.voice.livehall.ui.adapter.HallRoomListSquareAdapter;
import com.normemex.voice.livehall.ui.adapter.SearchHistoryAdapter;
import com.normemex.voice.livehall.ui.vm.SearchViewModel;
import com.normemex.voice.user.ui.itemdecoration.SearchItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Room taps from the recommended list arrive through this class's onClick(HomeRoomEntity, int),
 * while the search-result adapter uses its own lambda.
 */
public class SearchActivity extends AbsLifecycleActivity<SearchViewModel> implements View.OnClickListener, HallRoomListSquareAdapter.OnRoomClickListener {

    private ImageView iv_search;
    private EditText et_search;
    private TextView tv_cancle;
    private RelativeLayout rl_tips;
    private LinearLayout ll_del;
    private RecyclerView rlv_history;
    private RecyclerView rv_searchfollow;
    private RecyclerView rv_recommendfollow;
    private SearchHistoryAdapter searchHistoryAdapter;
    private HallRoomListSquareAdapter searchAdapter;
    private HallRoomListSquareAdapter recommendAdapter;
    private ArrayList<String> historyList;
    private LinearLayout rl_history;

    /**
     * True when the last tapped room came from the search-result adapter, so the lock handler
     * sends that adapter's unlocked rooms rather than the recommended ones.
     */
    private boolean searchClick = false;
    /**
     * Room of the last tap, read later by the lock-status handler, the input dialog and the
     * room-entry step; it stays null until a room is tapped.
     */
    private HomeRoomEntity mHomeRoomEntity;
    private int mPosition;
    /**
     * Holds the input dialog passed to onInput so the search_live_room reply can dismiss it once
     * the server answers.
     */
    private BaseDialog mBaseDialog;

    @Override
    public int getLayoutId() {
        return R.layout.hall_activity_search;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        iv_search = findViewById(R.id.iv_search);
        et_search = findViewById(R.id.et_search);
        tv_cancle = findViewById(R.id.tv_cancle);
        rl_tips = findViewById(R.id.rl_tips);
        ll_del = findViewById(R.id.ll_del);
        rlv_history = findViewById(R.id.search_rlv_history);
        rl_history = findViewById(R.id.rl_history);
        rv_searchfollow = findViewById(R.id.rv_follow);
        rv_recommendfollow = findViewById(R.id.search_rv_cachfollow);

        tv_cancle.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        ll_del.setOnClickListener(this);


        mViewModel.setupResultLists(this, rv_searchfollow, rv_recommendfollow,
                rlv_history);
        searchAdapter = new HallRoomListSquareAdapter(this, true);
        // Search-result taps set searchClick before the shared flow in judgeFloatView runs.
        searchAdapter.setListener((room, position) -> {
            searchClick = true;
            mHomeRoomEntity = room;
            mPosition = position;
            judgeFloatView();
        });

        recommendAdapter = new HallRoomListSquareAdapter(this);
        recommendAdapter.setListener(this);
        rv_recommendfollow.setAdapter(recommendAdapter);
        rv_searchfollow.setAdapter(searchAdapter);

        // Loaded under the key "search", the same key onStop writes back to, so history survives
        // between visits.
        historyList = HallSettings.getInstance().getList("search");
        searchHistoryAdapter = new SearchHistoryAdapter(this, historyList);

        rlv_history.addItemDecoration(new SearchItemDecoration(ScreenUtils.DpConverter.dpToPx(this, 5)));
        rlv_history.setAdapter(searchHistoryAdapter);
        // Blank entries are removed in place, and i is stepped back so the element shifted into
        // slot i is checked too; for ["a","","","b"], index 1 is removed twice before "b" is
        // reached.
        if (historyList != null && historyList.size() > 0) {
            rl_tips.setVisibility(View.GONE);
            rl_history.setVisibility(View.VISIBLE);
            for (int i = 0; i < historyList.size(); i++) {
                if (TextUtils.isEmpty(historyList.get(i))) {
                    historyList.remove(i);
                    i--;

                }
            }
        } else {
            rl_tips.setVisibility(View.VISIBLE);
            rl_history.setVisibility(View.GONE);
        }

        // Tapping a history item fills the box first, because the result handler later reads the
        // box text to record the keyword in history.
        searchHistoryAdapter.setOnItemClickListener(item -> {
            et_search.setText(item);
            mViewModel.searchByKeyword(item);
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only clearing the box changes the layout here: recommendations and history or
                // tips come back, while typing leaves the current view until a search reply
                // arrives.
                if (TextUtils.isEmpty(s)) {
                    rv_recommendfollow.setVisibility(View.VISIBLE);
                    rv_searchfollow.setVisibility(View.GONE);
                    if (historyList != null && historyList.size() > 0) {
                        rl_tips.setVisibility(View.GONE);
                        rl_history.setVisibility(View.VISIBLE);
                    } else {
                        rl_tips.setVisibility(View.VISIBLE);
                        rl_history.setVisibility(View.GONE);
                    }
                }
            }
        });
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Enter sends both a down and an up event, so checking ACTION_DOWN runs the search
                // once per press, and returning true consumes the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //隐藏键盘
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    // Moving focus to the search icon takes it off the edit text after the
                    // keyboard is hidden.
                    iv_search.requestFocus();
                    mViewModel.searchByKeyword(et_search.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        mViewModel.searchHot();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancle) {
            finish();
        } else if (v.getId() == R.id.iv_search) {
            // The icon rejects a blank keyword with a toast, unlike the Enter key path, which
            // searches with whatever was typed.
            if (TextUtils.isEmpty(et_search.getText().toString().trim())) {
                ToastUtils.show("请输入搜索关键词");
                return;
            } else {
                mViewModel.searchByKeyword(et_search.getText().toString().trim());
            }
        } else if (v.getId() == R.id.ll_del) {
            // Only the in-memory list is cleared here; the emptied list reaches storage when
            // onStop saves it.
            if (historyList != null) {
                historyList.clear();
                searchHistoryAdapter.clearData();
                searchHistoryAdapter.notifyDataSetChanged();
                rl_tips.setVisibility(View.VISIBLE);
                rl_history.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected void dataObserver() {
        // The recommended-rooms reply replaces the recommended list wholesale, and a null reply
        // leaves it as it was.
        LiveBus.getDefault().subscribe(HttpEvent.search_eyk, List.class)
                .observe(this, result -> {
                    if (result != null) {
                        recommendAdapter.replaceRooms(result);
                    }
                });
        LiveBus.getDefault().subscribe(HttpEvent.search_isuid, List.class).observe(this, r -> {
            // A non-empty result shows only the result list; an empty one shows a toast and falls
            // back to recommendations.
            if (r != null && r.size() > 0) {
                searchAdapter.replaceRooms(r);
                rl_tips.setVisibility(View.GONE);
                rl_history.setVisibility(View.GONE);
                rv_recommendfollow.setVisibility(View.GONE);
                rv_searchfollow.setVisibility(View.VISIBLE);

            } else {
                ToastUtils.show("您搜索的主播不存在~");
                rv_recommendfollow.setVisibility(View.VISIBLE);
                rv_searchfollow.setVisibility(View.GONE);
            }
            // The keyword is recorded in history whether or not it found rooms: an existing copy
            // is removed, the last entry is dropped when 10 are held, and the keyword goes to the
            // front, so a full list of 10 with a new keyword stays at 10.
            if (historyList.contains(et_search.getText().toString().trim())) {
                historyList.remove(et_search.getText().toString().trim());
            }
            if (historyList.size() >= 10) {
                historyList.remove(historyList.size() - 1);
            }

            historyList.add(0, et_search.getText().toString().trim());

        });
        // Reply to searchByTag, giving the lock status of the room stored in mHomeRoomEntity.
        LiveBus.getDefault().subscribe(HttpEvent.search_roomId, LockStatusEntity.class).observe(this, new Observer<LockStatusEntity>() {
            @Override
            public void onChanged(LockStatusEntity result) {
                handleLockStatus(result);
            }

            public void handleLockStatus(LockStatusEntity status) {
                // Hides the loading shown by judgeFloatView before any early return, so the
                // spinner never stays up.
                LoadingHelper.hide();
                if (status == null || TextUtils.isEmpty(status.getIs_lock())) {
                    LogUtils.i("HallFriendFragment", "onChanged: 2020/1/16状态null了。。。。。");
                    return;
                }

                // "0" opens the room directly, and any other non-empty value prompts for text
                // input before entry.
                if ("0".equals(status.getIs_lock())) {
                    // searchClick records which adapter the click came from; the tapped room's place
                    // in that adapter's unlocked rooms is the one entered.
                    if (searchClick) {
                        List<HomeRoomEntity> rooms = searchAdapter.getUnlockedRooms();
                        RoomNavigator.openRoomList(JsonUtils.toJson(rooms), rooms.indexOf(mHomeRoomEntity));
                    } else {
                        List<HomeRoomEntity> rooms = recommendAdapter.getUnlockedRooms();
                        RoomNavigator.openRoomList(JsonUtils.toJson(rooms), rooms.indexOf(mHomeRoomEntity));
                    }
                } else {
                    new InputDialogBuilder(SearchActivity.this)
                            .setListener(new InputDialogListener() {
                                @Override
                                public void onInput(BaseDialog dialog, final String content) {
                                    mBaseDialog = dialog;
                                    // The typed text is sent with the room's rid; the reply
                                    // arrives as search_live_room, where the dialog kept here is
                                    // dismissed.
                                    mViewModel.searchByPair(mHomeRoomEntity.getRid(), content);
                                }

                                @Override
                                public void onCancel(BaseDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
        });

        // Reply to searchByPair: any message is toasted, then the stored room is entered.
        LiveBus.getDefault().subscribe(HttpEvent.search_live_room, BaseResponse.class).observe(this, new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse baseResponse) {
                handleResponse(baseResponse);
            }

            public void handleResponse(BaseResponse response) {
                if (response == null) return;

                mBaseDialog.dismiss();

                if (!TextUtils.isEmpty(response.getMessage()))
                    ToastUtils.show(response.getMessage());

                RoomNavigator.enterRoom(JsonUtils.toJson(mHomeRoomEntity));
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving on stop rather than on destroy writes the history whenever the screen leaves
        // view.
        if (historyList != null) HallSettings.getInstance().saveList("search", historyList);
    }

    @Override
    public void onClick(HomeRoomEntity room, int position) {
        searchClick = false;
        mHomeRoomEntity = room;
        mPosition = position;
        judgeFloatView();
    }
    /**
     * Compares the tapped rid, as text, with AppMemContext.lastStatusCode, so rid "123" matches
     * the value 123; a different room goes through the leave-current-room checks, and the same
     * room is returned to or re-requested.
     */
    private void judgeFloatView() {
        if (!TextUtils.equals(mHomeRoomEntity.getRid(), AppMemContext.lastStatusCode + "")) {
            // A lastStatusCode of 0 requests the lock status with no reset and no prompt.
            if (AppMemContext.lastStatusCode == 0) {
                mViewModel.searchByTag(mHomeRoomEntity.getRid());
            } else if (AppMemContext.pageIndex == 0) {
                RoomNavigator.resetRoomState();
                RoomNavigator.clearRoomHistory();
                mViewModel.searchByTag(mHomeRoomEntity.getRid());
            } else {
                // Otherwise the user must confirm: confirming keeps them in the current room and
                // drops the tap, while cancelling resets the room state and continues to the
                // request.
                new CommonDialog.ConfirmDialogBuilder(this)
                        .setTitle(null)
                        .setMessage(getMessage()).setConfirmText("留在直播间")
                        .setCancelText("退出").setCancelable(false)
                        .setListener(new CommonDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                // The flag is cleared and the room state reset before the new
                                // request, so the request runs after the old room's state is gone.
                                AppMemContext.debugMode = false;
                                dialog.dismiss();
                                RoomNavigator.resetRoomState();
                                RoomNavigator.clearRoomHistory();

                                mViewModel.searchByTag(mHomeRoomEntity.getRid());
                            }
                        }).show();
            }
        } else {
            // For the same room, offlineMode returns straight to it; otherwise a loading view is
            // shown until the lock-status reply hides it.
            if (AppMemContext.offlineMode) {
                RoomNavigator.returnToRoom();
            } else {
                LoadingHelper.show(this, "");
                mViewModel.searchByTag(mHomeRoomEntity.getRid());
            }
        }
    }
    private void dumpLiveRoom() {
        RoomNavigator.enterRoom(JsonUtils.toJson(mHomeRoomEntity));
    }
    /**
     * Gives the confirm text for pageIndex 1 or 2; case 0 yields null and any other value an empty
     * string, but the dialog is only built when pageIndex is not 0.
     */
    private String getMessage() {
        switch (AppMemContext.pageIndex) {
            case 0:
                return null;
            case 1:
                return "退出后将断开连麦，是否退出房间?";
            case 2:
                return "将断开连麦并于3分钟后关闭直播间，是否退出？";
        }
        return "";
    }
}
