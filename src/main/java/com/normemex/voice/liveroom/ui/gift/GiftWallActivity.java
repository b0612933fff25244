/*
 * Opens with a target uid and shows that user's gift wall as a four-column grid, noting whether
 * the wall is the viewer's own. It listens on the GIFT_WALL channel for the list, then asks a
 * RoomViewModel scoped to this activity to load the wall for that uid. Each non-null answer
 * replaces the grid's data.
 */
package com.normemex.voice.liveroom.ui.gift;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.utils.CommUtils;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.data.model.GiftWallListEntity;
import com.normemex.voice.liveroom.ui.RoomViewModel;

import java.util.ArrayList;

/**
 * A user's gift wall: every gift, with how many of it the user received; on one's own wall the
 * gifts that came in since the last look carry a dot.
 */
public class GiftWallActivity extends AppCompatActivity {

    public static final String KEY_UID = "uid";

    public static void open(Context context, String uid) {
        CommUtils.startActivity(context, new Intent(context, GiftWallActivity.class).putExtra(KEY_UID, uid));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_wall);
        String uid = getIntent().getStringExtra(KEY_UID);
        // String.valueOf turns a missing extra into "null" rather than throwing. With no logged-in
        // user, the wall is never treated as the viewer's own.
        boolean own = AppMemContext.getUser() != null && String.valueOf(uid).equals(AppMemContext.getUser().getUid());
        GiftWallAdapter adapter = new GiftWallAdapter(R.layout.item_gift_wall, new ArrayList<>(), own);
        RecyclerView list = findViewById(R.id.rv_list);
        list.setLayoutManager(new GridLayoutManager(this, 4));
        list.setAdapter(adapter);
        // Registered before the request below so that the answer it triggers reaches this grid;
        // observing with this activity ties the subscription to its lifecycle.
        LiveBus.getInstance().with(RoomViewModel.GIFT_WALL, GiftWallListEntity.class).observe(this, wall -> {
            if (wall != null) adapter.setNewData(wall.getList());
        });
        new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()))
                .get(RoomViewModel.class).requestTargetGiftWall(uid);
    }
}
