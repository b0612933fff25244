/*
 * Shows an anchor's true-love group: a title, member count, join or renew button, and a ranked fan
 * list. getTrueLoveInfo records the host and room, then load() asks the ViewModel for the info and
 * the first page of fans. The answers come back on LiveBus keys observed by the dialog itself. A
 * successful purchase marks roomInfo as a member and reloads. setViewModel, and updateRoomInfo
 * when no rid is passed, should come before getTrueLoveInfo.
 */
package com.normemex.voice.liveroom.ui.headview;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.common.data.model.BuyTrueLoveEntity;
import com.normemex.voice.common.data.model.RankListBean;
import com.normemex.voice.common.data.model.TrueLoveInfoEntity;
import com.normemex.voice.common.data.model.TrueLoveListEntity;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.chatutil.LiveBusKeys;
import com.normemex.voice.liveroom.data.model.RoomInfoEntity;
import com.normemex.voice.liveroom.ui.RoomViewModel;

/**
 * An anchor's true-love group from the room head: its title and members, joining or renewing it
 * with diamonds, and its fans ranked by intimacy.
 */
public class TrueLoveUserDialog {

    public static class Builder extends Dialogs.Builder<Builder> {

        protected RoomViewModel viewModel;
        private RoomInfoEntity roomInfo;
        protected String hostId;
        private String rid;
        /**
         * Fan rows are numbered by position, so this order is taken to be the intimacy rank from
         * the server.
         */
        private final BaseQuickAdapter<RankListBean, BaseViewHolder> fans =
                new BaseQuickAdapter<RankListBean, BaseViewHolder>(R.layout.item_room_true_love_fan) {
                    @Override
                    protected void convert(BaseViewHolder helper, RankListBean item) {
                        // Position is zero-based: the third row reads "3. " and then the nickname.
                        helper.setText(R.id.tv_nick_name, (helper.getAdapterPosition() + 1) + ". " + item.getNickname());
                        helper.setText(R.id.tv_love, item.getExper());
                    }
                };

        public Builder(FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_true_love);
            setGravity(Gravity.BOTTOM);
            RecyclerView list = findViewById(R.id.rv_list);
            list.setLayoutManager(new LinearLayoutManager(activity));
            list.setAdapter(fans);
            // Uses hostId and rid from the last getTrueLoveInfo call; tapping before that sends
            // null values.
            findViewById(R.id.tv_buy).setOnClickListener(v -> viewModel.buyTrueLove(hostId, rid));
            LifecycleOwner owner = create(); // the dialog is the answers' observer: they end with it, not with the room screen
            LiveBus.getInstance().with(RoomViewModel.TRUE_LOVE_INFO, TrueLoveInfoEntity.class).observe(owner, this::showInfo);
            LiveBus.getInstance().with(RoomViewModel.TRUE_LOVE_FANS, TrueLoveListEntity.class).observe(owner, list1 -> {
                if (list1 != null) fans.setNewData(list1.getList());
            });
            LiveBus.getInstance().with(LiveBusKeys.BUY_TRUE_LOVE, BuyTrueLoveEntity.class).observe(owner, bought -> {
                // Buy answers are global on the bus, so only a showing dialog acts on one.
                if (bought == null || getDialog() == null || !getDialog().isShowing()) return;
                if (roomInfo != null) roomInfo.setIs_truelove(1); // the head opens the fan's tasks from now on
                ToastUtils.show(getString(R.string.room_true_love_joined));
                // Reloads so the count and the button switch to the member's renew text.
                load();
            });
        }

        public void setViewModel(RoomViewModel viewModel) {
            this.viewModel = viewModel;
        }

        public void updateRoomInfo(RoomInfoEntity roomInfo, boolean isFirst) {
            this.roomInfo = roomInfo;
        }

        /** Shows the true-love group of hostId (in room rid, where one joins it). */
        public void getTrueLoveInfo(String hostId, String... rid) {
            this.hostId = hostId;
            // An explicit rid wins; otherwise the current room's rid is used, and "" if no room is
            // known. For example, getTrueLoveInfo("88") with room rid 1024 gives rid "1024".
            this.rid = rid.length > 0 ? rid[0] : roomInfo == null ? "" : String.valueOf(roomInfo.getRid());
            ((TextView) findViewById(R.id.tv_title)).setText(getContext().getString(R.string.room_live_true_love_of, hostId));
            load();
        }

        /**
         * Page 1 is always requested, so the list shows only the first page of fans.
         */
        private void load() {
            viewModel.requestTrueLoveInfo(hostId);
            viewModel.requestTrueLoveFans(hostId, 1);
        }

        /**
         * The title from hostId is replaced here by the group's own title once it arrives.
         * is_truelove == 1 picks the member text and the renew label; price and days fill both
         * labels.
         */
        protected void showInfo(TrueLoveInfoEntity info) {
            if (info == null) return;
            ((TextView) findViewById(R.id.tv_title)).setText(info.getTitle());
            ((TextView) findViewById(R.id.tv_love_info)).setText(getContext().getString(R.string.room_true_love_info, info.getCount(),
                    info.getIs_truelove() == 1 ? getString(R.string.room_true_love_member) : getString(R.string.room_true_love_not_member)));
            ((TextView) findViewById(R.id.tv_buy)).setText(getContext().getString(info.getIs_truelove() == 1 ? R.string.room_true_love_renew
                    : R.string.room_true_love_join, info.getPrice(), info.getDays()));
        }

        /** The fan title editor is the host's. */
        protected void showTitleEditor(boolean show) {
            // GONE rather than INVISIBLE, so the hidden editor takes no space.
            findViewById(R.id.ll_fan_title).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
