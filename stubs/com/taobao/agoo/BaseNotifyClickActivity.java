// Stands in for the Alibaba Agoo channel under the Umeng push SDK (not rebuilt): keeps the vendor
// message parsers that read a tapped vendor notification.
package com.taobao.agoo;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class BaseNotifyClickActivity {
    public interface INotifyListener {
        String parseMsgFromIntent(Intent intent);

        String getMsgSource();
    }

    static final List<INotifyListener> listeners = new ArrayList<>();

    public static void addNotifyListener(INotifyListener listener) {
        listeners.add(listener);
    }
}
