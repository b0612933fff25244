package com.normemex.voice.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.billy.cc.core.component.c;
import com.billy.cc.core.component.l;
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
public class UserComponent implements l {

    @Override
    public String a() {
        return "cp_user";
    }

    @Override
    public boolean a(c cc) {
        LogUtils.info("call id = " + cc.i() + " - act name = " + cc.c() + "cp name = " + cc.r());
        if ("a_start_act".equals(cc.c()) && TextUtils.equals(cc.c("kpm"), "edit_user")) {
            Bundle bundle = new Bundle();
            bundle.putString("callId", cc.i());
            SubPageActivity.startSubPageActivity(cc.b(), UserDataFragment.class, bundle);
            return true;
        }
        if ("a_start_act".equals(cc.c()) && TextUtils.equals(cc.c("kpm"), "bind_phone")) {
            CommUtils.startActivity(cc.b(), new Intent(cc.b(), BindPhoneActivity2.class).putExtra("callId", cc.i()));
            return true;
        }
        return false;
    }
}
