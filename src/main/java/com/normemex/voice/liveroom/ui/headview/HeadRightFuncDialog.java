/*
 * Fills a bottom sheet with one text row per FuncResEntity that LiveRoomHelper2.buildFuncResList
 * returns for the host and background flags. Every tap closes the sheet and then posts on LiveBus:
 * type 8 posts FINISH_ROOM, type 9 posts FLOAT_ROOM, each with true, and any other type posts the
 * entity under FUNC_CLICK for the room page. setFuncUi must run before the sheet is shown, since
 * the rows are built there.
 */
package com.normemex.voice.liveroom.ui.headview;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.chatutil.LiveBusKeys;
import com.normemex.voice.liveroom.chatutil.LiveRoomHelper2;
import com.normemex.voice.liveroom.data.model.FuncResEntity;
import com.normemex.voice.liveroom.ui.RoomViewModel;

/**
 * The room head's menu: invite, share to a platform, room management, background, exit, float,
 * room effects (LiveRoomHelper2.buildFuncResList). Exit and float go to the room screen; the
 * others are posted as FUNC_CLICK with their FuncResEntity for the room page.
 */
public class HeadRightFuncDialog {

    public static final String FUNC_CLICK = "room_head_func_click";

    public static class Builder extends Dialogs.Builder<Builder> {

        private final LinearLayout container;
        private RoomViewModel roomViewModel;
        /**
         * Stored by setFuncUi and only handed back through getEffectState.
         */
        private int effectState;

        public Builder(FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_head_right_func);
            setGravity(Gravity.BOTTOM);
            setAnimStyle(BaseDialog.AnimStyle.BOTTOM);
            container = findViewById(R.id.ll_func);
        }

        public void setRoomViewModel(RoomViewModel roomViewModel) {
            this.roomViewModel = roomViewModel;
        }

        public int getEffectState() {
            return effectState;
        }

        /** The entries for this user: the host sees management and background. */
        public void setFuncUi(boolean isHost, boolean canSetBackground, int roomType, int rid, int gameId, int effectState) {
            this.effectState = effectState;
            // Clears earlier rows so that calling setFuncUi again rebuilds the list instead of
            // adding duplicates.
            container.removeAllViews();
            for (FuncResEntity func : LiveRoomHelper2.buildFuncResList(isHost, canSetBackground, 0)) {
                TextView item = new TextView(getContext());
                item.setText(func.getName());
                item.setPadding(32, 24, 32, 24);
                item.setOnClickListener(v -> {
                    // Dismissed before posting, so the sheet is gone whatever the receiver of the
                    // event does.
                    dismiss();
                    if (func.getType() == 8) {
                        LiveBus.getInstance().post(EventKeys.FINISH_ROOM, true);
                    } else if (func.getType() == 9) {
                        LiveBus.getInstance().post(EventKeys.FLOAT_ROOM, true);
                    } else {
                        // Subscribers receive the FuncResEntity itself and branch on its type.
                        LiveBus.getInstance().post(FUNC_CLICK, func);
                    }
                });
                container.addView(item);
            }
        }
    }
}
