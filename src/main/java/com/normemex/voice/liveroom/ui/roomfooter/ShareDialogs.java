/*
 * Builds the share sheet: a fixed row of four platform entries and a cancel area that closes the
 * dialog. Tapping an entry posts its platform on the SHARE_PLATFORM key.
 */
package com.normemex.voice.liveroom.ui.roomfooter;

import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.common.umeng.Platform;
import com.normemex.voice.common.umeng.ShareBean;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.chatutil.LiveBusKeys;
import com.normemex.voice.liveroom.ui.headview.adapter.ShareAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义弹窗
 */
public class ShareDialogs {


    //**************************************************************************************************************************//
    // 分享弹窗
    //**************************************************************************************************************************//
    public static class ShareDialog extends Dialogs.Builder<ShareDialog> implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

        private RecyclerView shareList;
        private ShareAdapter shareAdapter;
        private RelativeLayout cancelLayout;

        /**
         * Filled once by initShareItems. The list is both the adapter's data and the source of the
         * tapped item's platform.
         */
        private final List<ShareBean> shareItems = new ArrayList<>();

        public ShareDialog(@NonNull FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_live_room_share);
            setAnimStyle(BaseDialog.AnimStyle.BOTTOM);
            setGravity(Gravity.BOTTOM);
            setBackgroundDimEnabled(true);

            shareList = findViewById(R.id.rv_platform);
            cancelLayout = findViewById(R.id.rl_cancle);

            // Must run before the layout manager is built, since the column count comes from this
            // list's size; GridLayoutManager rejects a span count of 0.
            initShareItems();

            shareAdapter = new ShareAdapter(getContext());
            // One column per item keeps all four entries on a single row.
            shareList.setLayoutManager(new GridLayoutManager(getContext(), shareItems.size()));
            shareList.setAdapter(shareAdapter);
            shareList.setItemAnimator(null);
            shareAdapter.addData(shareItems);

            cancelLayout.setOnClickListener(this);
            shareAdapter.setOnItemClickListener(this);
        }


        private void initShareItems() {
            // The order here is the display order, and it is the position onItemClick receives.
            shareItems.add(new ShareBean(
                    R.mipmap.live_room_icon_wechat
                    , getString(R.string.share_platform_wechat)
                    , Platform.WECHAT
                    , false));
            shareItems.add(new ShareBean(
                    R.mipmap.live_room_icon_circle_of_friends
                    , getString(R.string.share_platform_friend_wechat)
                    , Platform.CIRCLE
                    , false));
            shareItems.add(new ShareBean(
                    R.mipmap.live_room_icon_qq
                    , getString(R.string.share_platform_qq)
                    , Platform.QQ
                    , false));
            shareItems.add(new ShareBean(
                    R.mipmap.live_room_icon_qzone
                    , getString(R.string.share_platform_qzone)
                    , Platform.QZONE
                    , false));
        }


        @Override
        public BaseDialog getDialog() {
            return super.getDialog();
        }

        @Override
        public void onClick(View v) {
            // Only the cancel area is registered for this listener, so a click here closes the
            // dialog.
            dismiss();
        }


        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // The position indexes shareItems, which matches the adapter data. The dialog is not
            // dismissed after posting.
            LiveBus.get().postEvent(LiveBusKeys.SHARE_PLATFORM, shareItems.get(position).getSharePlatform());
        }
    }


}
