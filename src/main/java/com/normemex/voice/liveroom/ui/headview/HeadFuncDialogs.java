/*
 * Builds three bottom sheets that share one list layout set up by listDialog: an invite list, a
 * background catalogue with a second list of the user's own backgrounds, and a manager list with a
 * room lock entry. Each builder wires its adapters, subscribes to LiveBus channels with its dialog
 * as the lifecycle owner, and then fires requests on the activity's shared RoomViewModel so the
 * answers fill the lists. A non-null answer on BACKGROUND_CHANGED or MANAGERS_CHANGED reloads the
 * user's backgrounds or the managers.
 */
package com.normemex.voice.liveroom.ui.headview;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.billy.cc.core.component.CC;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.data.model.custom.InvateMsgEntity;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.utils.JsonUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.chatutil.LiveBusKeys;
import com.normemex.voice.liveroom.data.model.MyManagerEntity;
import com.normemex.voice.liveroom.data.model.MyUserRoomBgEntity;
import com.normemex.voice.liveroom.data.model.RoomBgEntity;
import com.normemex.voice.liveroom.data.model.RoomInfoEntity;
import com.normemex.voice.liveroom.data.model.RoomManagerInvateEntity;
import com.normemex.voice.liveroom.ui.RoomViewModel;
import com.normemex.voice.liveroom.ui.headview.adapter.InvateAdapter;
import com.normemex.voice.liveroom.ui.headview.adapter.MyRoomBgAdapter;
import com.normemex.voice.liveroom.ui.headview.adapter.RoomBgAdapter;
import com.normemex.voice.liveroom.ui.roomfooter.RoomBackgroundModel;

import java.util.List;

/**
 * The head menu's lists: inviting a mutual follower into the room (an IM invite through cp_push),
 * the room backgrounds (buying, setting, deleting) and the room management (the lock, the managers).
 */
public class HeadFuncDialogs {

    /**
     * Sets up the shared sheet: the title, a vertical RecyclerView with the given adapter, and the
     * dialog itself. Callers pass their own builder and call this before getDialog.
     */
    private static Dialogs.Builder<?> listDialog(Dialogs.Builder<?> builder, String title, RecyclerView.Adapter<?> adapter) {
        builder.setContentView(R.layout.dialog_head_func_list);
        builder.setGravity(Gravity.BOTTOM);
        builder.setAnimStyle(BaseDialog.AnimStyle.BOTTOM);
        ((TextView) builder.findViewById(R.id.tv_title)).setText(title);
        RecyclerView list = builder.findViewById(R.id.rv_list);
        list.setLayoutManager(new LinearLayoutManager(builder.getContext()));
        list.setAdapter(adapter);
        builder.create(); // the dialog is the answers' observer: they end with it, not with the room screen
        return builder;
    }

    /** 邀请加入: the user's mutual follows; an invite goes to the chosen one as a room invite message. */
    public static class InviteDialog extends Dialogs.Builder<InviteDialog> {
        public InviteDialog(FragmentActivity activity, RoomInfoEntity room) {
            super(activity);
            InvateAdapter adapter = new InvateAdapter(activity);
            listDialog(this, "邀请好友", adapter);
            // The invite payload carries only the room id and room type; it is turned into JSON on
            // each tap and sent to the chosen follower.
            InvateMsgEntity invite = new InvateMsgEntity();
            invite.setRid(room.getRid());
            invite.setRoom_type(room.getRoom_type());
            // The send goes through the CC component cp_push with action a_task; kpm names the
            // task and kpm2 carries the receiver's uid.
            adapter.setInvateClickListener(item -> CC.obtainBuilder("cp_push").setContext(activity).setActionName("a_task")
                    .addParam("kpm", "send_invate_msg").addParam("kpm2", item.getUid())
                    .addParam("custom_invate_json", JsonUtils.toJson(invite)).build().call());
            // Observed with the dialog as owner so updates stop once it ends; the request is made
            // after this so its answer is caught.
            LiveBus.getInstance().with(RoomViewModel.MUTUAL_FOLLOWS, RoomManagerInvateEntity.class).observe(getDialog(), follows -> {
                if (follows != null) adapter.setNewData(follows.getList());
            });
            new ViewModelProvider(activity).get(RoomViewModel.class).requestMutualFollows();
        }
    }

    /** 背景设置: all backgrounds (a tap buys one) and mine (a tap sets it on the room, renew or delete an expired one). */
    public static class BackgroundDialog extends Dialogs.Builder<BackgroundDialog> {
        public BackgroundDialog(FragmentActivity activity, int rid) {
            super(activity);
            RoomViewModel viewModel = new ViewModelProvider(activity).get(RoomViewModel.class);
            // The full catalogue is loaded through this separate model, and its answer arrives on
            // LiveBusKeys.ROOM_BACKGROUND; the user's own list comes from the view model instead.
            RoomBackgroundModel backgrounds = new RoomBackgroundModel();
            RoomBgAdapter all = new RoomBgAdapter(activity);
            listDialog(this, "背景设置", all);
            MyRoomBgAdapter mine = new MyRoomBgAdapter();
            RecyclerView myList = findViewById(R.id.rv_mine);
            myList.setLayoutManager(new LinearLayoutManager(activity));
            myList.setAdapter(mine);
            // The second list and its title are made visible only in this sheet; the other two
            // sheets leave them as the layout defines them.
            myList.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_my_title).setVisibility(View.VISIBLE);
            all.setOnItemClickListener((a, v, position) -> {
                RoomBgEntity.ListBean bg = all.getItem(position);
                // A purchase sends the catalogue entry's id and price id together with the room.
                viewModel.buyBackground(bg.getId(), bg.getPrice_id(), rid);
            });
            mine.setOnItemClickListener((a, v, position) -> viewModel.setBackground(mine.getItem(position).getBackInfo().getId(), rid));
            // On one of the user's own backgrounds, the close icon deletes it; any other child tap
            // renews it by buying the same id with an empty price id.
            mine.setOnItemChildClickListener((a, v, position) -> {
                int id = mine.getItem(position).getBackInfo().getId();
                if (v.getId() == R.id.iv_close) viewModel.deleteBackground(id);
                else viewModel.buyBackground(id, "", rid);
            });
            LiveBus.getInstance().with(LiveBusKeys.ROOM_BACKGROUND, RoomBgEntity.class).observe(getDialog(), list -> {
                if (list != null) all.setNewData(list.getList());
            });
            LiveBus.getInstance().with(RoomViewModel.MY_BACKGROUNDS, MyUserRoomBgEntity.class).observe(getDialog(), list -> {
                if (list != null) mine.setNewData(list.getList());
            });
            // Any non-null change result reloads only the user's own list; the catalogue is not
            // fetched again.
            LiveBus.getInstance().with(RoomViewModel.BACKGROUND_CHANGED, BaseResponse.class).observe(getDialog(), response -> {
                if (response != null) viewModel.requestMyBackgrounds();
            });
            backgrounds.fetchRoomBackground(rid);
            viewModel.requestMyBackgrounds();
        }
    }

    /** 房间管理: the room lock, and the managers of my rooms (with the room's title), each one can be taken off. */
    @SuppressWarnings("unchecked")
    public static class ManageDialog extends Dialogs.Builder<ManageDialog> {
        public ManageDialog(FragmentActivity activity, View.OnClickListener lock) {
            super(activity);
            RoomViewModel viewModel = new ViewModelProvider(activity).get(RoomViewModel.class);
            // Null data gives an empty list until MANAGERS answers; each row's cancel button is
            // registered for child clicks.
            BaseQuickAdapter<MyManagerEntity, BaseViewHolder> managers = new BaseQuickAdapter<MyManagerEntity, BaseViewHolder>(R.layout.item_room_manager, null) {
                @Override
                protected void convert(BaseViewHolder helper, MyManagerEntity item) {
                    helper.setText(R.id.tv_nick_name, item.getNickname() + "（" + item.getTitle() + "）");
                    ImageLoader.getInstance().loadImage(mContext, item.getHeadimage(), (ImageView) helper.getView(R.id.iv_head));
                    helper.addOnClickListener(R.id.tv_cancel);
                }
            };
            listDialog(this, "房间管理", managers);
            TextView roomLock = findViewById(R.id.tv_room_lock);
            roomLock.setVisibility(View.VISIBLE);
            // The sheet closes first, then the caller's handler runs with the tapped view.
            roomLock.setOnClickListener(v -> {
                dismiss();
                lock.onClick(v);
            });
            managers.setOnItemChildClickListener((a, v, position) -> {
                MyManagerEntity m = managers.getItem(position);
                // The manager's uid must be a decimal integer string, or Integer.parseInt throws
                // NumberFormatException. The row's own rid is used because the list spans all of
                // the user's rooms.
                viewModel.removeManager(Integer.parseInt(m.getUid()), m.getRid());
            });
            // The channel is typed as a raw List, so the elements are cast to MyManagerEntity
            // unchecked; any other element type fails only when a row is bound.
            LiveBus.getInstance().with(RoomViewModel.MANAGERS, List.class).observe(getDialog(), list -> {
                if (list != null) managers.setNewData((List<MyManagerEntity>) list);
            });
            // Shows the server's message and reloads the list, so a removed manager disappears
            // after the server answers, not on the tap.
            LiveBus.getInstance().with(RoomViewModel.MANAGERS_CHANGED, BaseResponse.class).observe(getDialog(), response -> {
                if (response == null) return;
                ToastUtils.show(response.getMessage());
                viewModel.requestManagers();
            });
            viewModel.requestManagers();
        }
    }
}
