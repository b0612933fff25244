/*
 * Fragment for the square's newest-dynamics tab; it adds only a factory to DynamicFragment's list.
 */
package com.normemex.voice.user.ui.dynamic;

import android.os.Bundle;

/**
 * The square's "新鲜事" tab: everybody's newest dynamics.
 */
public class FindFragment extends DynamicFragment {

    public static FindFragment newInstance(int type) {
        FindFragment fragment = new FindFragment();
        Bundle args = new Bundle();
        // The type is stored under FriendFragment's key, so both tabs use one argument name.
        args.putInt(FriendFragment.dynamicTypeKey, type);
        fragment.setArguments(args);
        return fragment;
    }
}
