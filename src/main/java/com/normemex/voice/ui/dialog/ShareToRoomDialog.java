/*
 * Shows a card that offers to enter a room. The host adds the dialog, sets a ShareDialogListener,
 * and calls bindRoomInfo when room data arrives; bindRoomInfo fills the title and loads a circular
 * poster into the avatar. Close and enter taps both end in dismissAllowingStateLoss. Both dismiss
 * overrides report onDismissed, so the host hears about every close, and an enter tap calls
 * onEnterRoom before that.
 */
package com.normemex.voice.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.normemex.voice.R;
import com.normemex.voice.data.model.RoomInfo;

/**
 * <pre>
 *     desc   : 分享进房dialog
 * </pre>
 */
public class ShareToRoomDialog extends DialogFragment {
    private ImageView avatarView;
    private ImageView closeView;
    private TextView enterRoomView;
    private TextView userNameView;
    /**
     * Image URL picked by bindRoomInfo: the phone hall poster when it is non-empty, otherwise the
     * head image.
     */
    private String posterUrl;
    private ShareDialogListener listener;

    /**
     * The arguments bundle stays empty; all content comes later through bindRoomInfo.
     */
    public static ShareToRoomDialog newInstance() {
        Bundle args = new Bundle();
        ShareToRoomDialog instance = new ShareToRoomDialog();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Color 0 is fully transparent ARGB, so only the inflated layout itself is visible around
        // the card.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return inflater.inflate(R.layout.dialog_share_to_room, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    private void bindViews(View view) {
        avatarView = view.findViewById(R.id.avatar);
        closeView = view.findViewById(R.id.close);
        enterRoomView = view.findViewById(R.id.enterRoom);
        userNameView = view.findViewById(R.id.userName);

        closeView.setOnClickListener(this::onCloseClick);
        enterRoomView.setOnClickListener(this::onEnterClick);
    }

    private void onCloseClick(View view) {
        dismissAllowingStateLoss();
    }

    /**
     * Without a listener the tap does nothing and the dialog stays open; with one, onEnterRoom
     * runs first and the dismissal then also fires onDismissed.
     */
    private void onEnterClick(View v) {
        if (listener != null) {
            listener.onEnterRoom();
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.onDismissed();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        if (listener != null) {
            listener.onDismissed();
        }
    }

    /**
     * Writes into views found in bindViews, so it may only be called after onViewCreated has run;
     * before that userNameView and avatarView are still null.
     */
    public void bindRoomInfo(RoomInfo roomInfo) {
        userNameView.setText(roomInfo.getMobile_live_title());
        if (!TextUtils.isEmpty(roomInfo.getPhone_hall_poster())) {
            posterUrl = roomInfo.getPhone_hall_poster();
        } else {
            posterUrl = roomInfo.getHeadimage();
        }
        Glide.with(this)
                .load(posterUrl)
                .placeholder(R.mipmap.img_default_share_avatar)
                .apply(RequestOptions.circleCropTransform())
                .into(avatarView);
    }

    public void setListener(ShareDialogListener listener) {
        this.listener = listener;
    }

    public interface ShareDialogListener {
        void onEnterRoom();

        void onDismissed();
    }
}
