/*
 * Builds a bottom-sheet card for one room user. setUser stores the uid, asks the shared
 * RoomViewModel for the card and shows or hides the manage row. The answer comes back over the
 * LiveBus USER_CARD channel into bind, which fills the views only when the card is for the stored
 * uid. The follow and home-page taps use that same uid, so setUser must run before any tap. The
 * card and follow observers are tied to the activity; they are dropped when the name view leaves
 * the window and added again when it returns.
 */
package com.normemex.voice.liveroom.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.utils.ChatUtils.RoomNavigator;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.data.model.UserInRoomEntity;

/**
 * The user card of the room: a user's name, head image, id and signature, with following them
 * and opening their page; the room's owner or host can put them out of the room, stop their chat or make them a manager.
 */
public class UserCardDialog {

    public static class Builder extends Dialogs.Builder<Builder> {

        /**
         * Taken from the activity's ViewModelProvider, so it is the same RoomViewModel the room
         * screen uses, and the card's requests and results go through that shared instance.
         */
        private final RoomViewModel viewModel;
        private final TextView nameText;
        private final TextView followText;
        private final Observer<UserInRoomEntity> cardObserver;
        private final Observer<BaseResponse> followObserver;
        /**
         * Set only by setUser; the click handlers and bind read it when they run, so they act on
         * the last user set.
         */
        private String uid;

        public Builder(FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_user_card);
            setGravity(Gravity.BOTTOM);
            setAnimStyle(BaseDialog.AnimStyle.BOTTOM);
            viewModel = new ViewModelProvider(activity).get(RoomViewModel.class);
            nameText = findViewById(R.id.tv_name);
            followText = findViewById(R.id.tv_follow);
            // Only sends the request; the label changes later, when followObserver sees a result.
            followText.setOnClickListener(v -> viewModel.followUser(uid));
            findViewById(R.id.tv_home_page).setOnClickListener(v -> {
                RoomNavigator.openUserPage(uid);
                dismiss();
            });
            // Kept in fields so the very same observer objects can be removed on detach and
            // registered again on attach.
            cardObserver = this::bind;
            // Any non-null result on the follow channel turns the label to followed, whatever user
            // or content it carries.
            followObserver = response -> {
                if (response != null) followText.setText(R.string.room_live_followed);
            };
            LiveBus.getInstance().with(RoomViewModel.USER_CARD, UserInRoomEntity.class).observe(activity, cardObserver);
            LiveBus.getInstance().with(RoomViewModel.FOLLOW_USER_RESULT, BaseResponse.class).observe(activity, followObserver);
            // nameText sits in the dialog's content, so its window attach and detach follow the
            // dialog being shown and dismissed; while it is off the window, the card gets no
            // updates from either channel.
            nameText.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    LiveBus.getInstance().with(RoomViewModel.USER_CARD, UserInRoomEntity.class).observe(activity, cardObserver);
                    LiveBus.getInstance().with(RoomViewModel.FOLLOW_USER_RESULT, BaseResponse.class).observe(activity, followObserver);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    LiveBus.getInstance().with(RoomViewModel.USER_CARD, UserInRoomEntity.class).removeObserver(cardObserver);
                    LiveBus.getInstance().with(RoomViewModel.FOLLOW_USER_RESULT, BaseResponse.class).removeObserver(followObserver);
                }
            });
        }

        /**
         * uid must be non-null because it is compared with equals. For the manage taps it must
         * also be a decimal integer string, since Integer.parseInt throws NumberFormatException
         * otherwise.
         */
        public Builder setUser(String uid, int rid) {
            this.uid = uid;
            viewModel.requestUserCard(uid, rid);
            // the room's owner or host manages the others: out of the room, no chat, a manager
            boolean manages = RoomManager.getInstance().getRoomState().getIsRoomOwnerOrHost()
                    && !uid.equals(AppMemContext.getUser().getUid());
            // Example: the host opening another user's card sees the row; the host opening their
            // own card, or a plain listener opening anyone's, does not.
            findViewById(R.id.ll_manage).setVisibility(manages ? View.VISIBLE : View.GONE);
            // Kick closes the card; ban and set-manager leave it open.
            findViewById(R.id.tv_kick).setOnClickListener(v -> {
                viewModel.kickUser(rid, Integer.parseInt(uid));
                dismiss();
            });
            findViewById(R.id.tv_ban).setOnClickListener(v -> viewModel.banSpeak(rid, Integer.parseInt(uid), 1));
            findViewById(R.id.tv_set_manager).setOnClickListener(v -> viewModel.addManager(Integer.parseInt(uid), rid));
            return this;
        }

        private void bind(UserInRoomEntity user) {
            // Drops answers for another user, such as a late card for a user shown earlier, so a
            // reused builder shows only the current uid.
            if (user == null || !user.getUid().equals(uid)) return;
            nameText.setText(user.getNickname());
            ((TextView) findViewById(R.id.tv_id)).setText(getContext().getString(R.string.room_live_user_id, user.getUid()));
            ((TextView) findViewById(R.id.tv_signature)).setText(user.getSignature());
            // Only 1 counts as followed; any other value shows the follow label.
            followText.setText(user.getIs_follow() == 1 ? R.string.room_live_followed : R.string.room_live_follow);
            ImageLoader.getInstance().loadHeadImage(getContext(), user.getHeadimage(), (ImageView) findViewById(R.id.iv_head));
        }
    }
}
