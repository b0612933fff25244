/*
 * Maps a room's gameTag and numeric tag code to label text and a background, or to a single image,
 * using static methods that keep no state. Every method checks in the same order: a non-empty
 * gameTag decides first, with exactly "grapHat" set apart from any other value, and only an empty
 * or null gameTag falls back to codes 1 to 5. A code outside 1 to 5 changes nothing, so the views
 * keep whatever they showed before. applyTag and applyTextTag write the same texts and differ only
 * in the set of background resources. applyTagImage sets only an image and is the one
 * HallRoomListSquareAdapter calls.
 */
package com.normemex.voice.livehall.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.normemex.voice.livehall.R;

public class RoomTagHelper {

    /**
     * The background goes on tagLayout, which can be any View, while the label goes on tagText;
     * both are needed for each mapped case.
     */
    public static void applyTag(String gameTag, int tagCode, TextView tagText, View tagLayout) {

        if (!TextUtils.isEmpty(gameTag)) {
            // TextUtils.equals is null-safe, though the isEmpty check above has already ruled out
            // null here.
            if (TextUtils.equals(gameTag, "grapHat")) {
                tagText.setText("心动");
                tagLayout.setBackgroundResource(R.mipmap.cyclo_hall_item_icon_tag_heartbeat);
            } else {
                tagText.setText("团战");
                tagLayout.setBackgroundResource(R.mipmap.cyclo_hall_item_icon_tag_battle);
            }
        } else {

            switch (tagCode) {
                case 1:
                    tagText.setText("故事社");
                    tagLayout.setBackgroundResource(R.mipmap.cyclo_hall_item_icon_tag_stary);
                    break;
                case 2:
                    tagText.setText("情感");
                    tagLayout.setBackgroundResource(R.mipmap.cyclo_hall_item_icon_tag_qinggan);
                    break;
                case 3:
                    tagText.setText("聊聊");
                    tagLayout.setBackgroundResource(R.mipmap.cyclo_hall_item_icon_tag_talk);
                    break;
                case 4:
                    tagText.setText("伴听");
                    tagLayout.setBackgroundResource(R.mipmap.cyclo_hall_item_icon_tag_listen);
                    break;
                case 5:
                    tagText.setText("陪玩");
                    tagLayout.setBackgroundResource(R.mipmap.cyclo_hall_item_icon_tag_play);
                    break;
            }

        }

    }

    /**
     * Same branching and texts as applyTag, but with the hall_item_*_text backgrounds.
     */
    public static void applyTextTag(String gameTag, int tagCode, TextView tagText, View tagLayout) {

        if (!TextUtils.isEmpty(gameTag)) {
            if (TextUtils.equals(gameTag, "grapHat")) {
                tagText.setText("心动");
                tagLayout.setBackgroundResource(R.mipmap.hall_item_tag_heartbeat_text);
            } else {
                tagText.setText("团战");
                tagLayout.setBackgroundResource(R.mipmap.hall_item_tag_battle_text);
            }
        } else {

            switch (tagCode) {
                case 1:
                    tagText.setText("故事社");
                    tagLayout.setBackgroundResource(R.mipmap.hall_item_tag_stary_text);
                    break;
                case 2:
                    tagText.setText("情感");
                    tagLayout.setBackgroundResource(R.mipmap.hall_item_tag_qinggan_text);
                    break;
                case 3:
                    tagText.setText("聊聊");
                    tagLayout.setBackgroundResource(R.mipmap.hall_item_tag_talk_text);
                    break;
                case 4:
                    tagText.setText("伴听");
                    tagLayout.setBackgroundResource(R.mipmap.hall_item_tag_listen_text);
                    break;
                case 5:
                    tagText.setText("陪玩");
                    tagLayout.setBackgroundResource(R.mipmap.hall_item_tag_play_text);
                    break;
            }

        }

    }

    /**
     * Only the image changes, with no text; example: gameTag "grapHat" gives hall_bg_room_type_4
     * whatever tagCode is.
     */
    public static void applyTagImage(String gameTag, int tagCode, ImageView tagImage) {

        if (!TextUtils.isEmpty(gameTag)) {
            if (TextUtils.equals(gameTag, "grapHat")) {
                tagImage.setImageResource(R.mipmap.hall_bg_room_type_4);
            } else {
                tagImage.setImageResource(R.mipmap.hall_bg_room_type_3);
            }
        } else {

            // The image numbers do not follow the tag codes; for example, code 4 maps to
            // hall_bg_room_type_1 and code 1 to hall_bg_room_type_5.
            switch (tagCode) {
                case 1:
                    tagImage.setImageResource(R.mipmap.hall_bg_room_type_5);
                    break;
                case 2:
                    tagImage.setImageResource(R.mipmap.hall_bg_room_type_8);
                    break;
                case 3:
                    tagImage.setImageResource(R.mipmap.hall_bg_room_type_6);
                    break;
                case 4:
                    tagImage.setImageResource(R.mipmap.hall_bg_room_type_1);
                    break;
                case 5:
                    tagImage.setImageResource(R.mipmap.hall_bg_room_type_7);
                    break;
            }

        }

    }


}
