/*
 * Shows the current anchor's hosted rooms in a two-column grid, or an empty-state tip with the
 * user's nickname. initViews loads the avatar, wires the close button and requests the anchor's
 * rooms from the view model. The reply comes through the anchorKey LiveData observed in
 * initStatusHeight, which stores it in rooms and calls unregisterLiveBusKeys to render either
 * state. A FINISH_HOST_ROOM_PAGE event or the close button finishes the hosting activity.
 */
package com.normemex.voice.livehall.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleFragment;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.utils.GridSpacingItemDecoration;
import com.normemex.voice.common.utils.ScreenUtils.DpConverter;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.widget.CircularImageView;
import com.normemex.voice.livehall.R;
import com.normemex.voice.livehall.data.model.HomeRoomEntity;
import com.normemex.voice.livehall.ui.adapter.MyHostRoomAdapter;
import com.normemex.voice.livehall.ui.vm.HallViewModel;

import java.util.ArrayList;
import java.util.List;

public class MyHostRoomListFragment extends AbsLifecycleFragment<HallViewModel> {


    private RecyclerView roomList;
    private CircularImageView headView;
    private TextView nicknameView;
    private TextView tipsView;
    private MyHostRoomAdapter adapter;
    private ImageView closeView;

    @Override
    public int getLayoutId() {
        return R.layout.hall_fragment_my_host_room;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        closeView = (ImageView) findViewById(R.id.iv_close);
        roomList = (RecyclerView) findViewById(R.id.rv_room);
        headView = (CircularImageView) findViewById(R.id.civ_head);
        nicknameView = (TextView) findViewById(R.id.tv_nikename);
        tipsView = (TextView) findViewById(R.id.tv_tips);
        // The avatar comes from the cached user in AppMemContext, not from the room data.
        ImageLoader.getInstance().loadImage(getContext(), AppMemContext.getUser().getHeadimage(), headView);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Any value posted on FINISH_HOST_ROOM_PAGE closes the page; the Boolean itself is not
        // checked.
        LiveBus.getDefault().subscribe(EventKeys.FINISH_HOST_ROOM_PAGE, Boolean.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onFinishPage((Boolean) o);
            }

            public void onFinishPage(Boolean o) {
                getActivity().finish();
            }
        });
        // Fires the request here; its result arrives later on anchorKey through the observer
        // registered in initStatusHeight.
        viewModel.requestAnchorRoom();
    }

    /**
     * Holds the last non-null room list; a null reply leaves the previous list and view untouched.
     */
    private ArrayList<HomeRoomEntity> rooms;

    @Override
    protected void initStatusHeight() {
        super.initStatusHeight();
        getLiveData(viewModel.anchorKey, List.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onRoomsLoaded((List) o);
            }

            public void onRoomsLoaded(List o) {
                if (o != null) {
                    // The posted list must be an ArrayList, since it is cast directly.
                    rooms = (ArrayList<HomeRoomEntity>) o;
                    unregisterLiveBusKeys();
                }
            }
        });
    }

    private void unregisterLiveBusKeys() {
        // Both null and empty lists show the tip state with the user's nickname and hide the grid.
        if (rooms == null || rooms.isEmpty()) {
            roomList.setVisibility(View.GONE);
            nicknameView.setText(AppMemContext.getUser().getNickname());
            tipsView.setVisibility(View.VISIBLE);
            return;
        }
        roomList.setVisibility(View.VISIBLE);
        tipsView.setVisibility(View.GONE);
        // Every non-empty load builds a new layout manager and adapter; the spacing decoration is
        // added only once.
        GridLayoutManager mGridManager = new GridLayoutManager(getContext(), 2);
        roomList.setLayoutManager(mGridManager);
        roomList.setHasFixedSize(true);
        adapter = new MyHostRoomAdapter(getContext());
        roomList.setAdapter(adapter);
        if (roomList.getItemDecorationCount() == 0) {
            // Adds a 7dp gap between the two grid columns, with edge spacing enabled.
            roomList.addItemDecoration(new GridSpacingItemDecoration(2, DpConverter.dp2px(getContext(), 7.0F), true));
        }
        adapter.replaceRooms(rooms);
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        // Sets dark status-bar icons on the hosting activity rather than on this fragment.
        ImmersionBar.with(getActivity()).statusBarDarkFont(true).init();
    }
}
