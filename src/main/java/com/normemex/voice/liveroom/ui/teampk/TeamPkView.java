package com.normemex.voice.liveroom.ui.teampk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normemex.voice.liveroom.data.model.chat.GrabHatInfoBodyEntity;

/**
 * The team-PK bar above the seats: the punishment topic, the two teams' best players and the
 * result once the round ends.
 */
public class TeamPkView extends LinearLayout {

    private final TextView topicText;
    private final TextView infoText;

    public TeamPkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        topicText = new TextView(context);
        infoText = new TextView(context);
        addView(topicText);
        addView(infoText);
    }

    public void setPunishTopic(String topic) {
        topicText.setText(topic);
    }

    public void showPkResult(String result) {
        infoText.setText(result);
    }

    public void updatePkInfo(GrabHatInfoBodyEntity data) {
        String up = data.getUpMaxNickname(), down = data.getDownMaxNickname();
        infoText.setText((up == null ? "" : up) + " VS " + (down == null ? "" : down)); // a team with no one on its seats has no best player
    }
}
