/*
 * Dialog that plays a noble car video chosen by level. The constructor sets up and attaches the
 * player, setCarLevel maps the level to a video file, and releaseVideo frees the player
 * controller. Callers should invoke releaseVideo when they are done with the dialog.
 */
package com.normemex.voice.user.ui.mine.dialog;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.user.R;
import com.normemex.voice.user.widget.NobleCarAlphaVideoView;

public class NobleCarDialogs {
    /**
     * 贵族座驾
     */
    public static final class CarDialog extends Dialogs.Builder<CarDialog> implements View.OnClickListener {

        public NobleCarAlphaVideoView carView;


        public CarDialog(FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.noble_dialog_item_car);
            setAnimStyle(1);
            carView = findViewById(R.id.media_player_view);
            // Must run before setCarLevel, because startVideoGift relies on the attached player
            // controller.
            carView.initPlayerController(getActivity(), getActivity());

            carView.attachView();

        }

        public void setCarLevel(int level) {

            if (carView != null) {
                playVideo(level);
            }

        }

        private void playVideo(int level) {

            String videoName = "";
            // Levels below 5 use huli.mp4, 5 and 6 use tianma.mp4, 7 uses shizi.mp4 and 8 uses
            // qilin.mp4. Any level above 8 leaves the name empty, so nothing plays.
            if (level < 5) {
                videoName = "huli.mp4";
            } else if (level == 5 || level == 6) {
                videoName = "tianma.mp4";
            } else if (level == 7) {
                videoName = "shizi.mp4";
            } else if (level == 8) {
                videoName = "qilin.mp4";
            }
            if (TextUtils.isEmpty(videoName)) return;

            carView.startVideoGift(videoName);


        }


        @Override
        public void onClick(View v) {


        }

        @Override
        public BaseDialog create() {
            return super.create();
        }

        @Override
        public BaseDialog getDialog() {
            return super.getDialog();
        }

        @Override
        protected void dismiss() {
            LogUtils.log("---ff-dismiss-----");
            super.dismiss();
        }

        @Override
        public BaseDialog show() {
            LogUtils.log("---ff-show-----");
            return super.show();
        }

        /**
         * Safe to call more than once from the dialog's side, since it only checks that carView
         * exists before releasing.
         */
        public void releaseVideo() {
            if (carView != null) {
                carView.releasePlayerController();
            }
        }


    }

}
