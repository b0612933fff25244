// Stands in for the Tencent IM SDK (not rebuilt: its cloud cannot run here): the signed-in user's
// block list, own profile and the profiles of others, kept in the in-memory IM cloud (TIMCloud).
package com.tencent.imsdk;

import com.tencent.imsdk.friendship.TIMFriendResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TIMFriendshipManager {
    public static final String TIM_PROFILE_TYPE_KEY_NICK = "Tag_Profile_IM_Nick";
    public static final String TIM_PROFILE_TYPE_KEY_FACEURL = "Tag_Profile_IM_Image";
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public void addBlackList(List<String> ids, TIMValueCallBack<List<TIMFriendResult>> callBack) {
        changeBlackList(ids, true, callBack);
    }

    public void deleteBlackList(List<String> ids, TIMValueCallBack<List<TIMFriendResult>> callBack) {
        changeBlackList(ids, false, callBack);
    }

    /**
     * Callbacks fire at once on the calling thread in this stub, while the SDK answers only after
     * its server replies.
     */
    private void changeBlackList(List<String> ids, boolean add, TIMValueCallBack<List<TIMFriendResult>> callBack) {
        String me = TIMManager.getInstance().getLoginUser();
        if (me == null) {
            callBack.onError(6014, "not logged in");
            return;
        }
        List<TIMFriendResult> results = new ArrayList<>();
        synchronized (TIMCloud.class) {
            for (String id : ids) {
                boolean changed = add ? TIMCloud.blackList(me).add(id) : TIMCloud.blackList(me).remove(id);
                results.add(new TIMFriendResult(id, changed ? 0 : 1));
            }
        }
        callBack.onSuccess(results);
    }

    /** The user's profile as the IM cloud keeps it. */
    public TIMUserProfile queryUserProfile(String identifier) {
        return TIMCloud.profile(identifier);
    }

    /**
     * Only the nickname and face URL keys take effect here, and other keys are dropped while
     * success is still reported; the SDK also sets fields such as gender and signature.
     */
    public void modifySelfProfile(Map<String, Object> profile, TIMCallBack callBack) {
        String me = TIMManager.getInstance().getLoginUser();
        if (me == null) {
            callBack.onError(6014, "not logged in");
            return;
        }
        TIMUserProfile p = TIMCloud.profile(me);
        if (profile.containsKey(TIM_PROFILE_TYPE_KEY_NICK)) p.nickName = String.valueOf(profile.get(TIM_PROFILE_TYPE_KEY_NICK));
        if (profile.containsKey(TIM_PROFILE_TYPE_KEY_FACEURL)) p.faceUrl = String.valueOf(profile.get(TIM_PROFILE_TYPE_KEY_FACEURL));
        callBack.onSuccess();
    }
}
