/*
 * A full-screen offer page on the same charge-offer layout, with its own fixed title and text. The
 * charge button calls RoomNavigator.pay with fixed arguments, and both buttons finish the
 * activity.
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
 * The 一元礼包 offer, shown over the room: charging pays one yuan (Alipay) on the payment page.
 */
public class OneChargeActivity extends AppCompatActivity {

    /**
     * Starts the page through CommUtils, passing the caller's context.
     */
    public static void open(Context context) {
        CommUtils.startActivity(context, new Intent(context, OneChargeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_offer);
        ((TextView) findViewById(R.id.tv_title)).setText("一元礼包");
        ((TextView) findViewById(R.id.tv_content)).setText("仅需1元，即可领取超值礼包");
        // The arguments to pay are fixed in this page, and the offer finishes right after the
        // request is handed on.
        findViewById(R.id.tv_charge).setOnClickListener(v -> {
            ChatUtils.RoomNavigator.pay(1, 100);
            finish();
        });
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
    }
}
