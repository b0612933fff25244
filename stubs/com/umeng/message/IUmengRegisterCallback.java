// Stands in for the Umeng push SDK (not rebuilt: the push cloud cannot be reached here): the answer of the device registration.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
