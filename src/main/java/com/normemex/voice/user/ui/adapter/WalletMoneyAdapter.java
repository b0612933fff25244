/*
 * Shows one row per WalletDataBean from the caller's list, styled by the bean's checked flag, and
 * reports taps to a single listener. The list reference is kept as given, so the caller changes
 * the flags and notifies the adapter; this class only reads them.
 */
package com.normemex.voice.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.normemex.voice.user.R;
import com.normemex.voice.user.data.model.WalletDataBean;

import java.util.ArrayList;

/**
 * The recharge tiers: amount in yuan and the diamonds it buys (1000 a yuan); the chosen one is
 * marked. A tap reports the tier's amount and its index.
 */
public class WalletMoneyAdapter extends RecyclerView.Adapter<WalletMoneyAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int money, int position);
    }

    private final Context context;
    private final ArrayList<WalletDataBean> list;
    /**
     * The one listener kept; both setters replace it, and null leaves taps unanswered.
     */
    private OnItemClickListener listener;

    public WalletMoneyAdapter(Context context, ArrayList<WalletDataBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnItemCheckedListener(OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.user_item_wallet_money, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        WalletDataBean bean = list.get(position);
        holder.money.setText("¥" + bean.getMoney());
        // The L suffix makes the product a long, so an int amount of 6 shows "6000钻石" and large
        // amounts do not wrap as int would.
        holder.diamond.setText((bean.getMoney() * 1000L) + "钻石");
        // Background, both text colours and the status mark all follow isCheck, so a rebind after
        // changing the flag restyles the whole row.
        holder.itemView.setBackgroundResource(bean.isCheck() ? R.drawable.wallet_select_bg : R.drawable.wallet_unselect_bg);
        holder.money.setTextColor(ContextCompat.getColor(context, bean.isCheck() ? R.color.wallet_tv_select : R.color.wallet_tv_unselect));
        holder.diamond.setTextColor(ContextCompat.getColor(context, bean.isCheck() ? R.color.wallet_tv_select : R.color.wallet_tv_small_unselect));
        holder.status.setVisibility(bean.isCheck() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, not taken from the bind, so the index stays
            // current after rows move; NO_POSITION, seen while a row is being removed, is ignored.
            int index = holder.getAdapterPosition();
            if (listener != null && index != RecyclerView.NO_POSITION) {
                listener.onItemClick(list.get(index).getMoney(), index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView money, diamond;
        final View status;

        Holder(View itemView) {
            super(itemView);
            money = itemView.findViewById(R.id.item_mywallet_tv_money);
            diamond = itemView.findViewById(R.id.item_mywallet_tv_diamond);
            status = itemView.findViewById(R.id.item_mywallet_iv_stautes);
        }
    }
}
