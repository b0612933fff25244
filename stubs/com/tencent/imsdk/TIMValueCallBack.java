// Stands in for the Tencent IM SDK (not rebuilt: its cloud and native library cannot run here): the answer of an asynchronous call.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
