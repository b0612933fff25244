/*
 * Bottom sheet that shows the outcome of opening a red pack. After construction, setResultType
 * chooses truth or welfare artwork and whether the sender row is visible. showSender fills in the
 * sender's avatar and a line giving their nickname and envelope count. showObtainedDiamonds or
 * showResult writes either the amount won or a missed message, and showResult also puts the total
 * count in the title.
 */
package com.normemex.voice.liveroom.ui.redpack;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.data.model.RedPackBean;

public class RedPackResultDialogs {

    public static class RedPackResultDialog extends Dialogs.Builder<RedPackResultDialog> {

        /**
         * setResultType treats any value other than TYPE_TRUTH as welfare.
         */
        public static final int TYPE_TRUTH = 0, TYPE_WELFARE = 1;
        private ImageView backgroundIcon;
        private View sendContainer;
        private ImageView avatarIcon;
        private TextView sendCountText;
        private TextView obtainText;
        private TextView titleText;

        public RedPackResultDialog(FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_truth_red_pack_result);
            setAnimStyle(BaseDialog.AnimStyle.BOTTOM);
            setGravity(Gravity.BOTTOM);
            initViews();


        }

        public void setResultType(int type) {
            // The truth branch clears the title text because its title is an image. The welfare
            // branch leaves any earlier title text in place and keeps the sender row hidden.
            if (type == TYPE_TRUTH) {
                sendContainer.setVisibility(View.VISIBLE);
                backgroundIcon.setBackgroundResource(R.mipmap.bg_truth_red_open);
                titleText.setBackgroundResource(R.mipmap.ic_truth_red_open);
                titleText.setText("");
            } else {
                backgroundIcon.setBackgroundResource(R.mipmap.bg_welfare_open);
                sendContainer.setVisibility(View.GONE);
                titleText.setBackgroundResource(R.mipmap.bg_welfare_open_top);
            }
        }

        private void initViews() {
            backgroundIcon = findViewById(R.id.truthBg);
            sendContainer = findViewById(R.id.resultSendContainer);
            sendCountText = findViewById(R.id.resultSendCount);
            avatarIcon = findViewById(R.id.resultSrcAvatar);
            obtainText = findViewById(R.id.obtainResult);
            titleText = findViewById(R.id.title);
        }

        public void showSender(RedPackBean.DataBean bean) {
            // The avatar loads through the shared ImageLoader. The line combines the nickname with
            // the user count, so a count of 8 reads as the sender sending 8 envelopes in total.
            ImageLoader.getInstance().loadImage(getContext(), bean.getSrc_headimage(), avatarIcon);
            sendCountText.setText(String.format("%s发出共%d个红包", bean.getSrc_nickname(), bean.getUserCount()));
        }

        public void showObtainedDiamonds(int diamonds) {
            // Zero or a negative value means nothing was won and shows the all-taken message. For
            // example, 50 shows a congratulation for 50 diamonds.
            if (diamonds > 0)
                obtainText.setText(String.format("恭喜您抢到%d钻石", diamonds));
            else
                obtainText.setText("红包已抢完，擦肩而过呢");
        }

        /**
         * Uses the same message rule as showObtainedDiamonds, and additionally overwrites the
         * title text with the total count, for example 10 envelopes in total.
         */
        public void showResult(int diamonds, int count) {
            if (diamonds > 0)
                obtainText.setText(String.format("恭喜您抢到%d钻石", diamonds));
            else
                obtainText.setText("红包已抢完，擦肩而过呢");
            titleText.setText(String.format("共%d个红包", count));
        }

        @Override
        public BaseDialog create() {
            return super.create();
        }

        @Override
        public BaseDialog getDialog() {
            return super.getDialog();
        }
    }
}
