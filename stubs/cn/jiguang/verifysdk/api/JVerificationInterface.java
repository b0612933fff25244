// Stands in for the JVerification one-click phone sign-in SDK (not rebuilt): one-click sign-in is not available here, so its sign-in page is never shown and a dismiss answers "not available".
package cn.jiguang.verifysdk.api;

public class JVerificationInterface {
    private static final int CODE_UNAVAILABLE = -1;
    private static final String MSG_UNAVAILABLE = "一键登录不可用";

    // No one-click sign-in page is ever open; the callback hears so at once.
    public static void dismissLoginAuthActivity(boolean needCloseAnim, RequestCallback<String> callback) {
        if (callback != null) callback.onResult(CODE_UNAVAILABLE, MSG_UNAVAILABLE);
    }
}
