// Stands in for the Tencent IM SDK (not rebuilt: its cloud and native library cannot run here): the answer of a call without a value.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
