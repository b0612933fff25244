package com.normemex.voice.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.IComponent;
import com.normemex.voice.common.base.SubPageActivity;
import com.normemex.voice.common.utils.CommUtils;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.user.ui.login.BindPhoneActivity2;
import com.normemex.voice.user.ui.mine.fragment.UserDataFragment;

/**
 * Component named "cp_user": screens of the user module that other modules open and wait for.
 * "edit_user" opens profile completion, "bind_phone" the phone binding, with the call id; the flow
 * answers the call when the user is done (RoomNavigator.navigate).
 */
public class UserComponent implements IComponent {

    @Override
    public String getName() {
        return "cp_user";
    }

    @Override
    public boolean onCall(CC cc) {
        LogUtils.info("call id = " + cc.getCallId() + " - act name = " + cc.getActionName() + "cp name = " + cc.getComponentName());
        if ("a_start_act".equals(cc.getActionName()) && TextUtils.equals(cc.getParamItem("kpm"), "edit_user")) {
            Bundle bundle = new Bundle();
            bundle.putString("callId", cc.getCallId());
            SubPageActivity.startSubPageActivity(cc.getContext(), UserDataFragment.class, bundle);
            return true;
        }
        if ("a_start_act".equals(cc.getActionName()) && TextUtils.equals(cc.getParamItem("kpm"), "bind_phone")) {
            CommUtils.startActivity(cc.getContext(), new Intent(cc.getContext(), BindPhoneActivity2.class).putExtra("callId", cc.getCallId()));
            return true;
        }
        return false;
    }
}
