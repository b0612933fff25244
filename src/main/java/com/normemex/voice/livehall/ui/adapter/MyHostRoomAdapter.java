/*
 * Lists the host's rooms as cells with a cover, title, nickname, user count, an animated voice
 * icon and a tag label, and turns a tap into entering that room. A tap compares the room's rid
 * with AppMemContext.lastStatusCode and reads AppMemContext.pageIndex and musicPaused, static
 * state shared with the rest of the app, to decide whether the current room must be left first.
 * When it must, the calls go RoomNavigator.leaveCurrentRoom, then resetRoomState, then enterRoom
 * with the room serialized by JsonUtils. When pageIndex is not 0, a confirm dialog asks first and
 * only its cancel callback performs the switch. Positions reach onClick through the root view's
 * tag set in bindRoom.
 */
package com.normemex.voice.livehall.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.dialog.CommonDialog;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.utils.ClickUtils;
import com.normemex.voice.common.utils.JsonUtils;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ChatUtils.RoomNavigator;
import com.normemex.voice.livehall.R;
import com.normemex.voice.livehall.data.model.HomeRoomEntity;

import java.util.ArrayList;
import java.util.List;

public class MyHostRoomAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * The constructor replaces the initial null with an empty list, so getItemCount and
     * appendRooms work before the first replaceRooms.
     */
    private List<HomeRoomEntity> rooms = null;

    private Context context;


    public MyHostRoomAdapter(Context context) {

        this.context = context;

        rooms = new ArrayList<>();
    }


    /**
     * The previous list is cleared unless it is the list passed in, and then the caller's list is
     * held as is, not copied. Later
     * appendRooms calls therefore add into the caller's list, and a list handed in earlier is
     * emptied by the clear.
     */
    public void replaceRooms(List<HomeRoomEntity> homeRoomEntiryList) {
        LogUtils.log("Adapter", "----homeRoomEntiryList---"+homeRoomEntiryList.size());
        // The identity check matters when the same list is passed again: clearing it would empty
        // the incoming data itself and leave the adapter with no rooms.
        if (rooms != null && rooms != homeRoomEntiryList) {
            rooms.clear();
        }

        rooms = homeRoomEntiryList;

        this.notifyDataSetChanged();
    }


    /**
     * Because rooms may be the caller's list after replaceRooms, the added entities also show up
     * in that caller's list.
     */
    public void appendRooms(List<HomeRoomEntity> homeRoomEntiryList) {

        List<HomeRoomEntity> newList = new ArrayList<>();

        for (HomeRoomEntity homeRoomEntity : homeRoomEntiryList) {
            if (!rooms.contains(homeRoomEntity)) {
                newList.add(homeRoomEntity);
            }
        }
        rooms.addAll(newList);

        this.notifyDataSetChanged();

        newList.clear();

    }


    public HostRoomViewHolder inflateViewHolder(
            ViewGroup parent, int
            viewType
    ) {
        View view = LayoutInflater.from(context).inflate(
                R.
                        layout.hall_recycle_item_home_friend_recommend, parent, false
        );

        HostRoomViewHolder viewHolder = new HostRoomViewHolder(
                view
        );
        return viewHolder;
    }

    public void bindRoom(
            HostRoomViewHolder holder, int
            position
    ) {

        HomeRoomEntity currentItem = rooms.get(
                position
        );

        // The background is reset to transparent on each bind so that any colour a recycled cell
        // carried is cleared.
        holder.rootView.setBackgroundColor(
                context.getResources()
                        .getColor(
                                R.color.transparent
                        )
        );


        String imgUrl;
        if (TextUtils.isEmpty(
                currentItem.getPhone_hall_poster()
        )) imgUrl = currentItem.getHeadimage();
        else imgUrl = currentItem.getPhone_hall_poster();

        // The cover uses the poster when it is non-empty and otherwise the head image;
        // TextUtils.isEmpty treats null as empty.
        ImageLoader.getInstance().loadCover(context, imgUrl, holder.cover);

        holder.title.setText(
                currentItem.getMobile_live_title()
        );
        holder.nickname.setText(
                currentItem.getNickname()
        );
        holder.userAmount.setText(
                currentItem.getUsercount() + ""
        );
        holder.rootView.setTag(
                position
        );

        holder.rootView.setOnClickListener(
                this
        );

        applyRoomTag(currentItem, holder.tagLayout, holder.tagText, holder.animView);
    }

    /**
     * Each bind sets the background resource again and casts it to AnimationDrawable, so
     * hall_home_anim_voice has to be a frame animation or the cast throws. A non-empty gameTag
     * wins over the numeric tag: exactly "grapHat" gives the heartbeat label, and any other value
     * gives the battle label. With an empty gameTag, codes 1 to 5 pick a label, and any other code
     * leaves the text and background untouched. The mapping is the same as RoomTagHelper.applyTag.
     */
    private void applyRoomTag(HomeRoomEntity homeRoomEntity, RelativeLayout tagLayout, TextView tag, ImageView anim) {
        anim.setBackgroundResource(R.drawable.hall_home_anim_voice);
        AnimationDrawable animationDrawable = (AnimationDrawable) anim.getBackground();
        animationDrawable.start();

        if (!TextUtils.isEmpty(homeRoomEntity.getGameTag())) {
            if (homeRoomEntity.getGameTag().equals("grapHat")) {
                tag.setText("心动");
                tagLayout.setBackgroundResource(R.mipmap.cyclo_hall_item_icon_tag_heartbeat);
            } else {
                tag.setText("团战");
                tagLayout.setBackgroundResource(R.mipmap.cyclo_hall_item_icon_tag_battle);
            }
        } else {

            switch (homeRoomEntity.getTag()) {
                case 1:
                    tag.setText("故事社");
                    tagLayout.setBackgroundResource(R.mipmap.cyclo_hall_item_icon_tag_stary);
                    break;
                case 2:
                    tag.setText("情感");
                    tagLayout.setBackgroundResource(R.mipmap.cyclo_hall_item_icon_tag_qinggan);
                    break;
                case 3:
                    tag.setText("聊聊");
                    tagLayout.setBackgroundResource(R.mipmap.cyclo_hall_item_icon_tag_talk);
                    break;
                case 4:
                    tag.setText("伴听");
                    tagLayout.setBackgroundResource(R.mipmap.cyclo_hall_item_icon_tag_listen);
                    break;
                case 5:
                    tag.setText("陪玩");
                    tagLayout.setBackgroundResource(R.mipmap.cyclo_hall_item_icon_tag_play);
                    break;
            }

        }

    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    @Override
    public void onClick(View v) {
        // Uses ClickUtils' single-argument check, without the explicit window that the square
        // adapter passes.
        if (ClickUtils.isFastClick(
                v
        )) return;

        int pos = (int) v.getTag();

        LogUtils.log("onClick  pos = " + pos);

        HomeRoomEntity currentItem = rooms.get(
                pos
        );
        // Switching to another room may require leaving the current one first
        if (!TextUtils.equals(
                currentItem.getRid(), AppMemContext.
                        lastStatusCode + ""
        )) {
            // When lastStatusCode is 0 there is no current room to leave, so the room is entered
            // directly.
            if (AppMemContext.
                    lastStatusCode == 0) {
                RoomNavigator.enterRoom(
                        JsonUtils.
                                toJson(currentItem)
                );
            } else {
                // On page 0 the switch happens without asking, using the same leave, reset and
                // enter order as the dialog's cancel path.
                if (AppMemContext.
                        pageIndex == 0) {

                    RoomNavigator.leaveCurrentRoom();
                    RoomNavigator.resetRoomState();

                    RoomNavigator.enterRoom(
                            JsonUtils.
                                    toJson(currentItem)
                    );


                } else {
                    // The cast needs the adapter to have been built with a FragmentActivity
                    // context, or the tap throws ClassCastException. Because this branch runs only
                    // when pageIndex is not 0, getExitMessage never returns null here.
                    new CommonDialog.
                            ConfirmDialogBuilder(
                            (FragmentActivity) context
                    )
                            .setTitle(
                                    (CharSequence) null
                            )
                            .setMessage(
                                    getExitMessage()
                            )
                            .setCancelText(
                                    "退出"
                            )
                            .setConfirmText(
                                    "留在直播间"
                            )
                            .setCancelable(
                                    false
                            )
                            .setListener(
                                    new CommonDialog.ConfirmListener() {

                                        @Override
                                        public void onConfirm(
                                                BaseDialog dialog
                                        ) {
                                            // The confirm button only closes the dialog, so the
                                            // user stays in the current room.
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onCancel(BaseDialog
                                                                             dialog
                                        ) {
                                            // The cancel button is the exit action: it clears
                                            // AppMemContext.debugMode, then leaves, resets and
                                            // enters the tapped room, reading currentItem captured
                                            // from the enclosing tap.
                                            dialog.dismiss();
                                            AppMemContext.
                                                    debugMode = false;


                                            RoomNavigator.leaveCurrentRoom();
                                            RoomNavigator.resetRoomState();
                                            RoomNavigator.enterRoom(
                                                    JsonUtils.
                                                            toJson(currentItem)
                                            );

                                        }
                                    }
                            )
                            .show();
                }
            }
        } else {
            // The tapped room's rid matches lastStatusCode, so it is entered again without leaving
            // anything first.
            RoomNavigator.enterRoom(
                    JsonUtils.
                            toJson(currentItem)
            );
        }
    }

    /**
     * When musicPaused is set, pageIndex 1 or 2 returns one of the two fixed prompts at once.
     * Otherwise the second switch runs. pageIndex 0 yields null in both switches, and values other
     * than 0 to 2 fall through to the empty string. Example: musicPaused false with pageIndex 2
     * gives the third prompt, and pageIndex 3 gives "".
     */
    private String getExitMessage() {
        String string = "";

        if (AppMemContext.
                musicPaused) {
            switch (AppMemContext.
                    pageIndex) {
                case 0:
                    return null;
                case 1:
                    return "确认关闭电台吗?";
                case 2:
                    return "确认关闭电台吗？";
            }
        }

        switch (AppMemContext.
                pageIndex) {
            case 0:
                string = null;
                break;
            case 1:
                string = "退出后将断开连麦，是否退出房间?";

                break;
            case 2:
                string = "将断开连麦并于3分钟后关闭直播间，是否退出？";

                break;
        }

        return string;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindRoom((HostRoomViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Looks the cell's views up once per inflated item so bindRoom and applyRoomTag can reuse
     * them.
     */
    static class HostRoomViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public ImageView cover;
        public TextView title;
        public TextView nickname;
        public TextView userAmount;
        private ImageView lockIcon;
        private View lockView;
        private RelativeLayout tagLayout;
        private TextView tagText;
        private ImageView animView;

        public HostRoomViewHolder(
                @NonNull View
                        itemView
        ) {
            super(
                    itemView
            );

            this.rootView = itemView;

            this.cover = itemView.findViewById(
                    R.id.iv_img
            );
            this.title = itemView.findViewById(
                    R.id.tv_title
            );
            this.nickname = itemView.findViewById(
                    R.id.tv_nike
            );
            this.userAmount = itemView.findViewById(
                    R.id.tv_user_amount
            );
            this.lockIcon = itemView.findViewById(
                    R.id.iv_lock
            );
            this.lockView = itemView.findViewById(R.id.view_lock);

            this.tagLayout = itemView.findViewById(R.id.rl_tag);
            this.tagText = itemView.findViewById(R.id.tv_tag);
            this.animView = itemView.findViewById(R.id.iv_anim);
        }
    }
}
