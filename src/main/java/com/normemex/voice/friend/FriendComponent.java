/*
 * Exposes the friend module to the CC component bus under the name cp_friend. Incoming calls
 * become a fragment, a screen or a voice playback command. onCall switches first on the action
 * name and then on the string parameter kpm. It hands each case to a private helper, which reads
 * its own parameters from the same CC object. Playback commands go to the shared VoicePlayManager
 * instance, so every caller works on the same player state. Of all the actions, only the fragment
 * request sends a CCResult.
 */
package com.normemex.voice.friend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.billy.cc.core.component.IMainThread;
import com.normemex.voice.common.base.SubPageActivity;
import com.normemex.voice.common.utils.CommUtils;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.friend.ui.FindFriendFragment;
import com.normemex.voice.friend.ui.RecordVoiceActivity;
import com.normemex.voice.friend.ui.VoicePlayManager;

public class FriendComponent implements IComponent, IMainThread {


    @Override
    public String getName() {
        LogUtils.info("cp_friend");
        // Callers must use this exact name to reach the component.
        return "cp_friend";
    }

    @Override
    public boolean onCall(CC cc) {
        LogUtils.info("call id = " + cc.getCallId() + " - act name = " + cc.getActionName() + "cp name = " + cc.getComponentName());
        // kpm selects the sub-action within a_start_act and a_task. It is cast to String, so a
        // non-string value throws ClassCastException, while a missing value is null and matches no
        // branch.
        String kpm = (String) cc.getParamItem("kpm");
        switch (cc.getActionName()) {
            case "a_get_fg":
                // A new FindFriendFragment is built on every call and returned under the key
                // dt_friend_fg. The result is sent before onCall returns false.
                CC.sendCCResult(cc.getCallId(), CCResult.success("dt_friend_fg", new FindFriendFragment()));
                break;
            case "a_start_act":
                if (TextUtils.equals(kpm, "go_record_voice")) {
                    goRecordVoice(cc);
                } else if (TextUtils.equals(kpm, "find_friend")) {
                    openFindFriend(cc);
                }
                break;
            case "a_task":
                if (TextUtils.equals(kpm, "play_voice")) {
                    playVoice(cc);
                } else if (TextUtils.equals(kpm, "close_voice")) {
                    closeVoice(cc);
                } else if (TextUtils.equals(kpm, "pause_voice")) {
                    pauseVoice(cc);
                } else if (TextUtils.equals(kpm, "re_play_voice")) {
                    rePlayVoice(cc);
                }
                break;
        }
        return false;
    }

    private void goRecordVoice(CC cc) {
        Intent intent = new Intent(cc.getContext(), RecordVoiceActivity.class);
        // The value of key_upload_result is forwarded under a different extra name,
        // arg_upload_result.
        intent.putExtra("arg_upload_result", (String) cc.getParamItem("key_upload_result"));
        CommUtils.startActivity(cc.getContext(), intent);

    }

    private void openFindFriend(CC cc) {
        Bundle bundle = new Bundle();
        // The caller's call id travels in the page arguments under callId.
        bundle.putString("callId", cc.getCallId());
        SubPageActivity.startSubPageActivity(cc.getContext(), FindFriendFragment.class, bundle);
    }

    private void playVoice(CC cc) {
        // key_play_event is the same parameter that closeVoice passes to stop, so a caller ends
        // one playback by repeating the key it played with.
        VoicePlayManager.getInstance().play((String) cc.getParamItem("key_play_event"),
                (String) cc.getParamItem("key_play_url"));
    }

    private void closeVoice(CC cc) {
        String eventKey = (String) cc.getParamItem("key_play_event");
        // Without an event key every playback is stopped
        if (TextUtils.isEmpty(eventKey)) {
            VoicePlayManager.getInstance().stopAll();
        } else {
            VoicePlayManager.getInstance().stop(eventKey);
        }
    }

    private void rePlayVoice(CC cc) {
    }

    private void pauseVoice(CC cc) {
    }

    @Override
    public Boolean shouldActionRunOnMainThread(String cpName, CC cc) {
        return null;
    }
}
