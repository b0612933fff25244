/*
 * Binds the price options of the noble purchase dialog. convert casts each item to PriceListBean,
 * and bindPriceItem writes the label, price, bonus-day badge and selected look. The identity name
 * is looked up once from the constructor's level and reused in every row.
 */
package com.normemex.voice.user.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.NobleManager;
import com.normemex.voice.user.data.model.NobleBuyDialogEntity;

/**
 * 贵族购买弹窗 recycle适配器
 */
public class NobleBuyDialogRyDdapter extends BaseQuickAdapter {
	private Context context;
	/**
	 * 现在贵族的等级
	 */
	private int level;
	/**
	 * 贵族身份
	 */
	private String identityName;

	/**
	 * %d requires getDay to return an integer type. For example, identity name N with 30 days
	 * gives "N贵族 30天".
	 */
	private String format = "%s贵族 %d天";

	public NobleBuyDialogRyDdapter(int level, Context context) {
		super(R.layout.dialog_noble_buy_recy_item, null);
		this.level = level;
		this.context = context;
		identityName = NobleManager.getInstance().getIdentityName(level);

	}

	@Override protected void convert(BaseViewHolder helper, Object item) {

		bindPriceItem(helper, (NobleBuyDialogEntity.PriceListBean) item);

	}

	protected void bindPriceItem(BaseViewHolder helper, NobleBuyDialogEntity.PriceListBean item) {
		String currentIdentityName = String.format(format, identityName, item.getDay());
		helper.setText(R.id.item_mywallet_tv_diamond, currentIdentityName);
		// The price is prefixed with the yuan sign as-is, with no number formatting.
		helper.setText(R.id.item_mywallet_tv_money, "￥" + item.getPrice());

		// Zero bonus days hides both the gift icon and its text. Any other value shows both; 7
		// gives "赠送7天".
		if (item.getGiveAway() == 0) {
			helper.setVisible(R.id.noble_dialog_buy_item_iv, false);
			helper.setVisible(R.id.noble_dialog_buy_item_tv_give, false);


		} else {
			helper.setVisible(R.id.noble_dialog_buy_item_iv, true);
			helper.setVisible(R.id.noble_dialog_buy_item_tv_give, true);
            helper.setText(R.id.noble_dialog_buy_item_tv_give,"赠送"+item.getGiveAway()+"天");

		}

		// Both branches set the background, both text colors and the check icon, so a recycled row
		// never keeps the previous selection look. The selection comes only from the bean's
		// isChecked.
		if (item.isChecked()) {
			helper.setBackgroundRes(R.id.item_mywallet_cl_out, R.drawable.wallet_select_bg);
			helper.setTextColor(R.id.item_mywallet_tv_diamond, context.getResources().getColor(R.color.wallet_tv_select));
			helper.setTextColor(R.id.item_mywallet_tv_money, context.getResources().getColor(R.color.wallet_tv_select));
			helper.setVisible(R.id.item_mywallet_iv_stautes, true);
		} else {

			helper.setBackgroundRes(R.id.item_mywallet_cl_out, R.drawable.wallet_unselect_bg);
			helper.setTextColor(R.id.item_mywallet_tv_diamond, context.getResources().getColor(R.color.wallet_tv_unselect));
			helper.setTextColor(R.id.item_mywallet_tv_money, context.getResources().getColor(R.color.wallet_tv_small_unselect));
			helper.setVisible(R.id.item_mywallet_iv_stautes, false);
		}

	}

}
