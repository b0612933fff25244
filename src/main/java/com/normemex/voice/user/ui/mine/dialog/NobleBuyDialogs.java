/*
 * Bottom-sheet dialog for buying a noble tier. It shows the price options in a two-column grid and
 * lets the user pick one, choose a payment row and toggle noble-point deduction, then sends the
 * order through MineViewModel.buyNoble. Call setNobleLevel before bindPriceList, because the
 * adapter is created only there, and call setViewModel before the confirm button is tapped.
 * bindPriceList resets the amounts and decides whether deduction is offered. Each item tap
 * recomputes the price, the deducted points and the payable amount into shared fields that onClick
 * reads later, and shows a popup with the bonus diamonds above the tapped item.
 */
package com.normemex.voice.user.ui.mine.dialog;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.common.utils.LifecycleUtils;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.NobleManager;
import com.normemex.voice.user.data.model.NobleBuyDialogEntity;
import com.normemex.voice.user.ui.adapter.NobleBuyDialogRyDdapter;
import com.normemex.voice.user.ui.itemdecoration.WalletItemDecoration;
import com.normemex.voice.user.ui.mine.MineViewModel;

import java.util.List;

public class NobleBuyDialogs {

    /**
     * 购买贵族界面
     */
    public static final class BuyDialog extends Dialogs.Builder<BuyDialog> implements View.OnClickListener {

        private TextView confirmButton;

        private RecyclerView diamondsRecycler;

        private NobleBuyDialogRyDdapter adapter;
        /**
         * Price of the tapped item. It is reset to 0 by bindPriceList and stays 0 until an item is
         * tapped.
         */
        private int price;
        private int day;
        private TextView aliText, wechatText;

        private ImageView aliIcon, wechatIcon;

        private View wechatLayout, aliLayout;
        private int nobleLevel;

        // 当前选中的价格项下标
        final int[] selectedIndex = {0};

        private ImageView useScoreView;
        private boolean decorationPending = true;
        private TextView scoreText, qqText;
        /**
         * Whether noble points are deducted. The score toggle flips it, and bindPriceList forces
         * it off when deduction is unavailable.
         */
        private boolean useScore = true;

        private com.example.zhouwei.library.CustomPopWindow popup;

        private TextView giveStoneText;

        private String giveStoneFormat = "可使用贵族积分抵用 %d元";
        private MineViewModel viewModel;

        /**
         * Payment type sent to buyNoble: 110 when the WeChat row is chosen (also the default) and
         * 100 for the Alipay row.
         */
        private int payType = 110;
        /**
         * maxScore is the whole number of points the user has, maxDeduct is the cap for the tapped
         * item, and deductScore is the smaller of the two.
         */
        private int maxScore, maxDeduct, deductScore;

        /**
         * 0 means nothing has been chosen yet, and the confirm button refuses to submit in that
         * case.
         */
        private int payAmount = 0;

        private String extraData = "";

        private String targetId;

        public BuyDialog(FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_noble_buy);//设置dialog布局文件
            setAnimStyle(BaseDialog.AnimStyle.BOTTOM);
            setGravity(Gravity.BOTTOM);
            // The popup is built here because the item-click handler writes into giveStoneText and
            // shows the popup.
            initViews();
            initGiveStonePopup();

        }

        private void initViews() {
            diamondsRecycler = findViewById(R.id.mywallet_rv_diamonds);
            useScoreView = findViewById(R.id.noble_use_my_noble_score);
            scoreText = findViewById(R.id.tv_use_noble_score);
            wechatLayout = findViewById(R.id.mywallet_fl_wechat);
            wechatText = findViewById(R.id.mywallet_tv_wechat);
            wechatIcon = findViewById(R.id.mywallet_iv_wechat);
            wechatLayout.setOnClickListener(this);
            aliLayout = findViewById(R.id.mywallet_fl_ali);
            aliIcon = findViewById(R.id.mywallet_iv_ali);
            aliText = findViewById(R.id.mywallet_tv_ali);
            qqText = findViewById(R.id.tv_recharge_problem_open_qq);
            aliLayout.setOnClickListener(this);
            confirmButton = findViewById(R.id.mywallet_btn_confirmpay);
            confirmButton.setOnClickListener(this);
            qqText.setOnClickListener(this);
            useScoreView.setOnClickListener(this);
            diamondsRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
            SpannableString spannableString = new SpannableString(getString(R.string.noble_recharge_problem_contact_qq_str));
            // Colours characters 20 up to 29 of the contact string. The string resource must be at
            // least 29 characters long, or setSpan throws.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FA5751")), 20, 29, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            qqText.setText(spannableString);
        }

        public void setViewModel(MineViewModel viewModel) {
            this.viewModel = viewModel;

        }

        /**
         * Creates a new adapter on every call, so any earlier list and click listener are dropped.
         */
        public void setNobleLevel(int level) {
            this.nobleLevel = level;
            adapter = new NobleBuyDialogRyDdapter(level, getActivity());
            diamondsRecycler.setAdapter(adapter);
            // RecyclerView adds every decoration it is given, so without this flag repeated calls
            // would stack the 10dp spacing.
            if (decorationPending) {
                WalletItemDecoration decoration = new WalletItemDecoration(SizeUtils.dp2px(10.0F));
                diamondsRecycler.addItemDecoration(decoration);
                decorationPending = false;
            }

        }

        public void setExtraData(String extraData) {
            this.extraData = extraData;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public void bindPriceList(NobleBuyDialogEntity entity, double currentPriceNoble) {

            // Floors the balance, so 12.9 points become 12.
            maxScore = (int) Math.floor(currentPriceNoble);

            List<NobleBuyDialogEntity.PriceListBean> priceList = entity.getPriceList();

            confirmButton.setText("确认支付");
            // Clears the previous purchase, so confirm is refused until an item is tapped again.
            payAmount = 0;
            price = 0;
            deductScore = 0;
            // selectedIndex survives earlier binds. An empty list, or a list shorter than the last
            // selection, closes the dialog instead of indexing out of range.
            if (priceList.size() <= selectedIndex[0]) {
                dismiss();
                return;
            }
            // Unchecks the previously selected item, so a fresh list opens with nothing visibly
            // selected.
            priceList.get(selectedIndex[0]).setChecked(false);
            // The first item's deduce decides below whether deduction is offered at all, for every
            // item.
            double initialDeduct = priceList.get(0).getDeduce();

            adapter.setNewData(priceList);
            // Tapping moves the check mark and recomputes all amounts from the tapped item.
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                    priceList.get(selectedIndex[0]).setChecked(false);
                    priceList.get(position).setChecked(true);
                    selectedIndex[0] = position;
                    BuyDialog.this.adapter.setNewData(priceList);

                    double deduce = priceList.get(position).getDeduce();

                    price = priceList.get(position).getPrice();
                    // Example: price 100 and deduce 0.3 give maxDeduct 30. With 50 points
                    // deductScore is 30 and payAmount is 70; with 20 points deductScore is 20 and
                    // payAmount is 80.
                    maxDeduct = (int) (price * deduce); // 最大抵扣积分
                    deductScore = maxScore <= maxDeduct ? maxScore : maxDeduct;//实际抵扣积分
                    payAmount = useScore ? (int) (price - deductScore) : price;
                    confirmButton.setText("确认支付 （ ¥ " + payAmount + " ）");

                    day = priceList.get(position).getDay();
                    // The tip is rewritten only when the user has points and this item allows
                    // deduction. Otherwise the text set by bindPriceList stays.
                    if (maxScore > 0 && deduce != 0) {
                        String tipText = String.format(giveStoneFormat, deductScore);
                        String scoreLength = String.valueOf(deductScore);
                        SpannableString tipText1 = new SpannableString(tipText);
                        // The span starts at the space before the number and runs to just past 元.
                        // For deductScore 30 the text "可使用贵族积分抵用 30元" has 13 characters, so
                        // characters 9 to 13 (" 30元") are coloured.
                        tipText1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.room_color_fb5752)), 9, scoreLength.length() + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        scoreText.setText(tipText1);
                    }
                    double divide = priceList.get(position).getDivide();
                    payAmount = (int) payAmount;
                    // Bonus diamonds are divide × 1000 × payAmount. For example, divide 0.5 and
                    // payAmount 70 give 35000, which is shown in k form.
                    giveStoneText.setText("开通赠送" + formatDiamondCount((int) ((float) divide * 1000.0F * payAmount)) + "钻石");
                    // A negative y offset of the item height plus 32dp places the popup above the
                    // tapped item instead of below it.
                    popup.showAsDropDown(view, 0, -(view.getHeight() + SizeUtils.dp2px(32.0F)));

                }
            });
            // Deduction is turned off and the toggle is made unclickable, so onClick cannot switch
            // it back on.
            if (initialDeduct == 0) {
                useScoreView.setBackgroundResource(R.mipmap.noble_not_use_noble_score);
                useScore = false;
                scoreText.setText("该贵族暂不支持积分抵用购买");
                useScoreView.setClickable(false);
            } else {
                // Deduction is allowed but the user has no whole points, so the toggle is disabled
                // the same way.
                if (maxScore <= 0) {
                    useScoreView.setBackgroundResource(R.mipmap.noble_not_use_noble_score);
                    useScore = false;

                    scoreText.setText("您暂无可用积分抵用");
                    useScoreView.setClickable(false);
                } else {
                    useScoreView.setBackgroundResource(R.mipmap.noble_use_my_noble_score);
                    useScore = true;
                    scoreText.setText("使用积分抵扣");
                    useScoreView.setClickable(true);

                }
            }

        }

        private void initGiveStonePopup() {

            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.buy_noble_give_stone_popupwindow, null);

            giveStoneText = contentView.findViewById(R.id.tv_pop_win_give_stone);

            // The popup is not focusable, so it does not take focus from the dialog.
            popup = new com.example.zhouwei.library.CustomPopWindow.PopupWindowBuilder(getContext()).setView(contentView).size(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT).setFocusable(false).create();

        }

        // 满1000时以k为单位显示
        private String formatDiamondCount(int diamondCount) {

            // Example: 800 is returned as "800", and 35000 becomes 35.0 passed to formatDecimal
            // with "k" appended.
            if (diamondCount < 1000) {
                return String.valueOf(diamondCount);
            }

            double count = diamondCount / (1000 + 0.0);

            LogUtils.log("----con----", "" + count);
            double countt = count;
            String formatDigit = NobleManager.getInstance().formatDecimal(countt);
            return formatDigit + "k";
        }


        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.noble_use_my_noble_score) {
                // Switches payAmount between the full price and the price minus deductScore.
                // Before any item is tapped both are 0, so confirm still refuses.
                if (useScore) {
                    payAmount = (int) price;
                    confirmButton.setText("确认支付 （ ¥ " + payAmount + " ）");
                    useScoreView.setBackgroundResource(R.mipmap.noble_not_use_noble_score);
                    useScore = false;
                } else {
                    payAmount = (int) (price - deductScore);
                    confirmButton.setText("确认支付 （ ¥ " + payAmount + " ）");
                    useScoreView.setBackgroundResource(R.mipmap.noble_use_my_noble_score);
                    useScore = true;
                }

            } else if (v.getId() == R.id.mywallet_fl_wechat) {
                payType = 110;
                wechatText.setTextColor(ContextCompat.getColor(getContext(), R.color.wallet_tv_select));
                wechatIcon.setImageResource(R.mipmap.user_wallet_icon_wechat_select);
                wechatLayout.setBackgroundResource(R.drawable.user_wallet_pay_bg_selected);
                aliIcon.setImageResource(R.mipmap.user_wallet_icon_ali_normal);
                aliText.setTextColor(ContextCompat.getColor(getContext(), R.color.user_login_et_black));
                aliLayout.setBackgroundResource(R.drawable.user_wallet_pay_bg_normal);
            } else if (v.getId() == R.id.mywallet_fl_ali) {
                payType = 100;
                wechatText.setTextColor(ContextCompat.getColor(getContext(), R.color.user_login_et_black));
                wechatIcon.setImageResource(R.mipmap.user_wallet_icon_wechat_normal);
                wechatLayout.setBackgroundResource(R.drawable.user_wallet_pay_bg_normal);
                aliIcon.setImageResource(R.mipmap.user_wallet_icon_ali_select);
                aliText.setTextColor(ContextCompat.getColor(getContext(), R.color.wallet_tv_select));
                aliLayout.setBackgroundResource(R.drawable.user_wallet_pay_bg_selected);
            } else if (v.getId() == R.id.mywallet_btn_confirmpay) {
                // Guards against submitting before an item is tapped, or when the item's price is
                // 0.
                if (payAmount == 0) {
                    ToastUtils.show("请选择购买");
                    return;
                }
                LogUtils.log("---payAmount----", "" + payAmount);
                int scoreUse = useScore ? 1 : 0;
                LogUtils.log("kkkkjj", "" + (nobleLevel + 1) + "---" + scoreUse + "---" + payAmount + "---" + payType + "---" + day + "---" + deductScore + "---" + extraData);

                // The level sent is one higher than the value given to setNobleLevel.
                viewModel.buyNoble((nobleLevel + 1), scoreUse, payAmount, payType, day, 1, deductScore, extraData, targetId);

                // Closes the built dialog when one exists, and otherwise falls back to the
                // builder's dismiss.
                if (getDialog() != null) {
                    getDialog().dismiss();
                } else {
                    dismiss();
                }

            } else if (v.getId() == R.id.tv_recharge_problem_open_qq) {

                LifecycleUtils.openQq(getActivity(), getString(R.string.NOBLE_OPEN_QQ));

            }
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

            super.dismiss();

        }

    }


}
