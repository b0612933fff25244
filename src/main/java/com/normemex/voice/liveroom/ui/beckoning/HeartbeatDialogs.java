/*
 * Builds a dialog whose three-step progress track is painted from an integer stage, and passes its
 * two button clicks to a listener supplied by the caller. Callers construct the builder, which
 * inflates the layout and wires the click handlers. They then call setListener and setStage, and
 * setStage repaints the icons, labels and connector lines. A click on the next button gives the
 * listener the live dialog and the current stage, and the listener decides whether to advance or
 * close. A click on the intro button reports the stage and then closes the dialog.
 */
package com.normemex.voice.liveroom.ui.beckoning;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.liveroom.R;

public class HeartbeatDialogs {

    /**
     * Both callbacks receive the stage value the dialog held at the moment of the click.
     */
    public interface HeartbeatListener {
        void onNextClick(BaseDialog baseDialog, int type);

        void onIntroClick(int type);
    }

    public static class HeartbeatSceneDialog extends Dialogs.Builder<HeartbeatSceneDialog> implements View.OnClickListener {


        private TextView tvIntroToPlay, tvDistinguishedGuest, tvSelectBeckoning, tvHandEnd, tvNext;
        private ImageView ivChat, ivHeart, ivResult;
        private FrameLayout flHeartBeat;
        /**
         * Holds the last value passed to setStage. Until setStage is first called the views keep
         * their layout defaults, because refreshViews runs only from setStage.
         */
        private int stage;
        private View lineOne, lineTwo;
        private HeartbeatListener listener;


        public HeartbeatSceneDialog(FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_live_room_heartbeat_scene);
            initViews();
        }

        private void initViews() {

            tvIntroToPlay = findViewById(R.id.tv_introduction_to_play);
            tvDistinguishedGuest = findViewById(R.id.tv_distinguished_guest);
            tvSelectBeckoning = findViewById(R.id.tv_select_beckoning);
            tvHandEnd = findViewById(R.id.tv_hand_end);
            flHeartBeat = findViewById(R.id.fl_heart_beat);
            lineOne = findViewById(R.id.view_one);
            lineTwo = findViewById(R.id.view_two);
            ivChat = findViewById(R.id.iv_chat);
            ivHeart = findViewById(R.id.iv_heart);
            ivResult = findViewById(R.id.iv_result);
            tvNext = findViewById(R.id.tv_next);

            // Only the next and intro views get click handling. All other views are display-only
            // and change only through refreshViews.
            tvNext.setOnClickListener(this);
            tvIntroToPlay.setOnClickListener(this);
        }

        public HeartbeatSceneDialog setListener(HeartbeatListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public BaseDialog getDialog() {
            return super.getDialog();
        }

        /**
         * Stores the stage and repaints at once, so calling this again with a new value is how the
         * caller moves the track forward.
         */
        public void setStage(int stage) {
            this.stage = stage;
            refreshViews();
        }

        /**
         * Stage 1 lights only the first icon and keeps the later labels and both lines in the pink
         * tone. Stage 2 also lights the second icon, its label and the first line. Any other
         * value, including 0 or 4, falls to the last branch, which lights everything and switches
         * the button from the next-stage text to the next-round text.
         */
        private void refreshViews() {
            if (stage == 1) {
                tvNext.setText("下一阶段");
                ivChat.setSelected(true);
                ivHeart.setSelected(false);
                ivResult.setSelected(false);
                tvDistinguishedGuest.setTextColor(Color.parseColor("#ffffff"));
                tvSelectBeckoning.setTextColor(Color.parseColor("#FFC1C9"));
                tvHandEnd.setTextColor(Color.parseColor("#FFC1C9"));
                lineOne.setBackgroundColor(Color.parseColor("#FFAEC3"));
                lineTwo.setBackgroundColor(Color.parseColor("#FFAEC3"));

            } else if (stage == 2) {
                tvNext.setText("下一阶段");
                ivChat.setSelected(true);
                ivHeart.setSelected(true);
                ivResult.setSelected(false);
                tvDistinguishedGuest.setTextColor(Color.parseColor("#ffffff"));
                tvSelectBeckoning.setTextColor(Color.parseColor("#ffffff"));
                tvHandEnd.setTextColor(Color.parseColor("#FFC1C9"));
                lineOne.setBackgroundColor(Color.parseColor("#ffffff"));
                lineTwo.setBackgroundColor(Color.parseColor("#FFAEC3"));

            } else {
                tvNext.setText("开启下一轮");
                ivChat.setSelected(true);
                ivHeart.setSelected(true);
                ivResult.setSelected(true);
                tvDistinguishedGuest.setTextColor(Color.parseColor("#ffffff"));
                tvSelectBeckoning.setTextColor(Color.parseColor("#ffffff"));
                tvHandEnd.setTextColor(Color.parseColor("#ffffff"));
                lineOne.setBackgroundColor(Color.parseColor("#ffffff"));
                lineTwo.setBackgroundColor(Color.parseColor("#ffffff"));

            }
        }

        @Override
        public void onClick(View view) {
            // The intro click notifies the listener and dismisses the dialog, but only when a
            // listener is set. With no listener the click does nothing.
            if (view.getId() == R.id.tv_introduction_to_play) {
                if (listener != null){
                    listener.onIntroClick(stage);
                    getDialog().dismiss();
                }
            } else if (view.getId() == R.id.tv_next) {
                if (listener != null) {
                    // The dialog is not dismissed here, so the listener must either close it or
                    // call setStage for the next step.
                    listener.onNextClick(getDialog(), stage);
                }
            }
        }
    }
}
