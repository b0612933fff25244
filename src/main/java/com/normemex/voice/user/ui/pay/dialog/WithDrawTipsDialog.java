/*
 * A DialogFragment that shows an income explanation, with a title chosen by type and the server's
 * tips as its body, and closes on its OK button. newInstance puts both values into the fragment
 * arguments, which onCreateView reads, so they survive when the fragment is recreated.
 */
package com.normemex.voice.user.ui.pay.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.normemex.voice.user.R;

/**
 * The explanation of the anchor's gold (TYPE_GOLD) or gift income (TYPE_GIFT), with the text the
 * server gave.
 */
public class WithDrawTipsDialog extends DialogFragment {
    public static final int TYPE_GOLD = 1;
    public static final int TYPE_GIFT = 2;

    /**
     * Create the dialog only through this method, because onCreateView's requireArguments throws
     * on a fragment without arguments.
     */
    public static WithDrawTipsDialog newInstance(int type, String tips) {
        WithDrawTipsDialog dialog = new WithDrawTipsDialog();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("tips", tips);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_dialog_withdraw_tips, container, false);
        // Any type other than TYPE_GOLD, including TYPE_GIFT, gets the income title.
        int type = requireArguments().getInt("type");
        ((TextView) view.findViewById(R.id.tv_title)).setText(type == TYPE_GOLD ? "金币说明" : "收益说明");
        ((TextView) view.findViewById(R.id.tv_content)).setText(requireArguments().getString("tips"));
        // The OK button only dismisses, and no result is reported back.
        view.findViewById(R.id.tv_ok).setOnClickListener(v -> dismiss());
        return view;
    }
}
