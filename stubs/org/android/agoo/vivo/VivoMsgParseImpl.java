// Stands in for the Umeng push SDK vendor channels (not rebuilt: the vendor push services are not on this device): reads the push message out of a tapped vivo notification.
package org.android.agoo.vivo;

import android.content.Intent;

import com.taobao.agoo.BaseNotifyClickActivity;

public class VivoMsgParseImpl implements BaseNotifyClickActivity.INotifyListener {
    @Override
    public String parseMsgFromIntent(Intent intent) {
        return intent == null ? null : intent.getStringExtra("body");
    }

    @Override
    public String getMsgSource() {
        return "vivo";
    }
}
