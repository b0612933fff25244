// Stands in for the Tencent IM SDK (not rebuilt: its cloud and native library cannot run here): hears the messages that reach the signed-in user.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
