/*
 * Shows a stack of user cards and lets the user like or skip the front card. Pages of users arrive
 * through live data under a UI event key and are appended to the adapter. Each like or skip is
 * sent to the view model, the front card is removed, and when no cards remain the next page is
 * requested. A slide-blocked event stops all further slides for the rest of the fragment's life.
 * Tapping a card's head opens the user's page, and tapping its find-friend view opens a chat with
 * that user.
 */
package com.normemex.voice.friend.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normemex.voice.arch.mvvm.base.AbsLifecycleFragment;
import com.normemex.voice.common.data.model.FindFriendListEntity;
import com.normemex.voice.common.utils.ChatUtils.RoomNavigator;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.friend.ui.layoutmanager.ScaleLayoutManager;
import com.normemex.voice.friend.util.FriendEvents;
import com.normemex.voice.user.R;
import com.normemex.voice.user.ui.dynamic.adapter.FriendInfoAdapter;

import java.util.List;

/**
 * The encounter page (cp_friend's fragment): the server's slide users as cards, the front card
 * liked or skipped; the next page is loaded when the cards run out.
 */
public class FindFriendFragment extends AbsLifecycleFragment<FindFriendViewModel> {

    private final FriendInfoAdapter adapter = new FriendInfoAdapter();
    private TextView tvEmpty;
    /**
     * Zero-based page index: the first load uses 0, and it grows by one only each time the cards
     * run out.
     */
    private int page;
    /**
     * Set by the slide-blocked event and never cleared, so once it is set no slide reaches the
     * server again.
     */
    private boolean blocked;

    @Override
    public int getLayoutId() {
        return R.layout.friend_fragment_find_friend;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        RecyclerView rvCards = findViewById(R.id.rv_cards);
        tvEmpty = findViewById(R.id.tv_empty);
        rvCards.setLayoutManager(new ScaleLayoutManager(getContext(), 0));
        rvCards.setAdapter(adapter);
        adapter.setOnItemChildClickListener((a, view, position) -> {
            if (view.getId() == R.id.iv_head) {
                RoomNavigator.openUserPage(adapter.getData().get(position).getUid());
            } else if (view.getId() == R.id.tv_find_friend) {
                FindFriendListEntity user = adapter.getData().get(position);
                RoomNavigator.openChat(user.getUid(), user.getNickname());
            }
        });
        findViewById(R.id.tv_like).setOnClickListener(v -> slide(true));
        findViewById(R.id.tv_skip).setOnClickListener(v -> slide(false));
        // The first page is requested with page still at 0.
        viewModel.loadSlideUsers(page);
    }

    private void slide(boolean like) {
        // A tap with no cards left, or after a block, does nothing and sends nothing.
        if (blocked || adapter.getData().isEmpty()) return;
        // The front card is always index 0, so its uid is read before the card is removed.
        viewModel.slide(adapter.getData().get(0).getUid(), like);
        adapter.getData().remove(0);
        adapter.notifyDataSetChanged();
        // Pre-increment, so the first time the cards run out page 1 is requested, then page 2, and
        // so on.
        if (adapter.getData().isEmpty()) viewModel.loadSlideUsers(++page);
    }

    @Override
    protected void dataObserver() {
        getLiveData(EventKeys.UI_EVENT_38, List.class).observe(this, list -> {
            // The new users are appended behind any cards still shown, not put in their place.
            adapter.addData((List<FindFriendListEntity>) list);
            // Visibility is decided after appending, so an empty page arriving when no cards are
            // left keeps the empty text shown.
            tvEmpty.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
        });
        getLiveData(FriendEvents.slideBlocked, Boolean.class).observe(this, b -> {
            blocked = true;
            ToastUtils.show(getString(R.string.friend_slide_blocked));
        });
    }
}
