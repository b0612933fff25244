/*
 * Registers with the CC component bus under the name "cp_hall" and routes each call by its action
 * name and its "kpm" parameter. A fragment request gets a new HallHomeFragment back as its result.
 * A task request starts a room lock-status query or a password check through a fresh
 * LiveHallRepository. An activity request opens PlanListWebViewActivity with a URL taken from
 * "kpm2", and an unrecognised action or kpm does nothing.
 */
package com.normemex.voice.livehall;

import android.content.Intent;
import android.text.TextUtils;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.billy.cc.core.component.IMainThread;
import com.normemex.voice.common.utils.CommUtils;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.livehall.data.repository.LiveHallRepository;
import com.normemex.voice.livehall.ui.activitys.PlanListWebViewActivity;
import com.normemex.voice.livehall.ui.fragment.HallHomeFragment;

public class HallComponent implements IComponent, IMainThread {


    @Override
    public String getName() {
        LogUtils.log("----getName----");
        return "cp_hall";
    }

    @Override
    public boolean onCall(CC cc) {

        // Chooses the sub-operation inside each action; a null or unknown kpm matches none of the
        // branches below.
        String kpm = (String) cc.getParamItem("kpm");

        // Dispatch is on cc.getActionName(), which must not be null: a Java switch on a null String throws
        // NullPointerException.
        LogUtils.log("call id = " + cc.getCallId()
                + " - act name = " + cc.getActionName()
                + "cp name = " + cc.getComponentName());

        switch (cc.getActionName()) {
            case "a_get_fg":
                if (TextUtils.equals(kpm, "hall")) {
                    // Sends the result under the key "dt_hall_fg", with a new fragment instance on
                    // each call.
                    CC.sendCCResult(cc.getCallId(), CCResult.success("dt_hall_fg", new HallHomeFragment()));
                }
                break;
            case "a_task":
                if (TextUtils.equals(kpm, "action_room_lock_status")) {
                    handleRoomLockStatus(cc);
                } else if (TextUtils.equals(kpm, "action_verification_room_password")) {
                    handleRoomPasswordVerify(cc);
                }
                break;
            case "a_start_act":
                if (TextUtils.equals(kpm, "immersive_bar_web_activity")) {
                    String kpm2 = (String) cc.getParamItem("kpm2");
                    openWebActivity(cc, kpm2);
                }
                break;
        }

        TextUtils.equals(cc.getActionName(), "tb_hall");

        // Every path returns false, whether or not a result was sent above.
        return false;

    }

    private void handleRoomLockStatus(CC cc) {
        // For this action "kpm2" holds the room id, while for a_start_act it holds the URL.
        String roomId = (String) cc.getParamItem("kpm2");
        String event = (String) cc.getParamItem("key_status_event");

        // The caller's event name is passed through with the room id, and each call creates its
        // own repository.
        LiveHallRepository liveHallRepository = new LiveHallRepository();
        liveHallRepository.queryLockStatus(event, roomId);
    }

    private void handleRoomPasswordVerify(CC cc) {
        String roomId = (String) cc.getParamItem("kpm2");
        String event = (String) cc.getParamItem("key_room_password_event");
        String password = (String) cc.getParamItem("key_room_password");

        LiveHallRepository liveHallRepository = new LiveHallRepository();
        liveHallRepository.verifyRoomPassword(event, roomId, password);
    }

    private void openWebActivity(CC cc, String url) {
        Intent intent = new Intent(cc.getContext(), PlanListWebViewActivity.class);
        intent.putExtra("url", url);
        CommUtils.startActivity(cc.getContext(), intent);
    }

    @Override
    public Boolean shouldActionRunOnMainThread(String actionName, CC cc) {
        // Returns null for every action name.
        return null;
    }
}
