/*
 * A bottom sheet that lists the room's online users. The list comes from
 * RoomViewModel.requestOnlineUserList, and its answer arrives on the ONLINE_USERS bus key. The
 * observer fills the title count and the adapter. Tapping a user posts SHOW_USER_CARD with their
 * uid, which the room page turns into a user card, and then closes the sheet. The observer is
 * registered for as long as the list view is attached to a window.
 */
package com.normemex.voice.liveroom.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.chatutil.LiveBusKeys;
import com.normemex.voice.liveroom.data.model.OnLineUserInfoEntity;
import com.normemex.voice.liveroom.ui.headview.adapter.OnLineUserAdapter;

/**
 * The users in the room, from the head's avatars; a user opens their user card.
 */
public class OnlineUsersDialog {

    public static class Builder extends Dialogs.Builder<Builder> {

        private final OnLineUserAdapter adapter;

        /**
         * Setup runs entirely in the constructor: layout, bottom gravity and animation, list and
         * adapter, click handling, the bus observer, and finally the request. The observer
         * therefore exists before the list is asked for.
         */
        public Builder(FragmentActivity activity, RoomViewModel viewModel, int rid) {
            super(activity);
            setContentView(R.layout.dialog_online_users);
            setGravity(Gravity.BOTTOM);
            setAnimStyle(BaseDialog.AnimStyle.BOTTOM);
            RecyclerView users = findViewById(R.id.rv_users);
            users.setLayoutManager(new LinearLayoutManager(activity));
            adapter = new OnLineUserAdapter(activity);
            users.setAdapter(adapter);
            adapter.setOnItemClickListener((a, view, position) -> {
                UserEntity user = adapter.getItem(position);
                // Only the uid travels on the bus; the room page's SHOW_USER_CARD handler ignores
                // an empty uid.
                LiveBus.getInstance().post(LiveBusKeys.SHOW_USER_CARD, user.getUid());
                dismiss();
            });
            // A null info leaves the title and list as they were; otherwise the title shows info's
            // count through a format string, and the list is replaced as a whole.
            Observer<OnLineUserInfoEntity> observer = info -> {
                if (info == null) return;
                ((TextView) findViewById(R.id.tv_title)).setText(getContext().getString(R.string.room_live_online_users, info.getCount()));
                adapter.setNewData(info.getList());
            };
            LiveBus.getInstance().with(RoomViewModel.ONLINE_USERS, OnLineUserInfoEntity.class).observeForever(observer);
            // observeForever has no lifecycle, so this listener removes the observer when the list
            // leaves the window and adds it again on reattachment. This keeps a closed sheet from
            // receiving updates.
            users.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    LiveBus.getInstance().with(RoomViewModel.ONLINE_USERS, OnLineUserInfoEntity.class).observeForever(observer);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    LiveBus.getInstance().with(RoomViewModel.ONLINE_USERS, OnLineUserInfoEntity.class).removeObserver(observer);
                }
            });
            // Sent last, after the observer is registered; the answer is delivered under
            // ONLINE_USERS.
            viewModel.requestOnlineUserList(rid);
        }
    }
}
