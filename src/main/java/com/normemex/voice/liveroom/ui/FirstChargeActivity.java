/*
 * A full-screen offer page that fills the shared charge-offer layout with fixed title and body
 * text. Its charge button opens the recharge page through RoomNavigator, and both that button and
 * the close icon finish the activity.
 */
package com.normemex.voice.liveroom.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.normemex.voice.common.utils.ChatUtils;
import com.normemex.voice.common.utils.CommUtils;
import com.normemex.voice.liveroom.R;

/**
 * The 首充礼包 offer, shown over the room: charging opens the wallet's recharge page.
 */
public class FirstChargeActivity extends AppCompatActivity {

    /**
     * Starts the page through CommUtils, passing the caller's context.
     */
    public static void open(Context context) {
        CommUtils.startActivity(context, new Intent(context, FirstChargeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_offer);
        ((TextView) findViewById(R.id.tv_title)).setText("首充礼包");
        ((TextView) findViewById(R.id.tv_content)).setText("首次充值任意金额，即送专属礼包");
        // The offer closes as soon as the recharge page is requested, so going back does not
        // return to it.
        findViewById(R.id.tv_charge).setOnClickListener(v -> {
            ChatUtils.RoomNavigator.openRecharge();
            finish();
        });
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
    }
}
