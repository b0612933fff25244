// Stands in for the Tencent IM SDK (not rebuilt: its cloud and native library cannot run here): one part of a message.
package com.tencent.imsdk;

public class TIMElem {
    protected TIMElemType type = TIMElemType.Invalid;

    public TIMElemType getType() {
        return type;
    }
}
