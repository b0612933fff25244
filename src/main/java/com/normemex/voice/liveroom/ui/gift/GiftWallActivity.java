package com.normemex.voice.liveroom.ui.gift;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.normemex.voice.common.utils.CommUtils;

/**
 * A user's gift wall (the gifts they received). Only its opening is in the build yet; the wall's
 * list comes with the room's gifts.
 */
public class GiftWallActivity extends AppCompatActivity {

    public static final String KEY_UID = "uid";

    public static void open(Context context, String uid) {
        CommUtils.startActivity(context, new Intent(context, GiftWallActivity.class).putExtra(KEY_UID, uid));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("礼物墙");
        setContentView(title);
    }
}
